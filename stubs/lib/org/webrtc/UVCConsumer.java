// Stand-in for the WebRTC fork's interface org.webrtc.UVCConsumer: receives a UVC camera's encoded data.
package org.webrtc;

public interface UVCConsumer {
  void OnCameraCapturedData(byte[] data, int len, int offset);

  void OnH264Nal(byte[] nal, boolean isH265);
}
