// Stand-in for the WebRTC fork's interface org.webrtc.IHdmiInterface: commands to an HDMI-in encoder.
package org.webrtc;

public interface IHdmiInterface {
  void createHdmiContext(String url);

  void destoryHdmiContext();

  void changeCodec(String json);

  void changeCodecParam(String json);
}
