// Stand-in for the WebRTC fork's interface org.webrtc.IUVCInterface: control of an H.264 UVC camera.
package org.webrtc;

public interface IUVCInterface {
  boolean Start(int width, int height, int framerate, int bitrate, int profile, boolean useH265);

  void Stop();

  void Release();

  boolean Reset();

  void change_bitrate(int bitrate);

  void change_resolution(int width, int height);

  void request_keyframe(boolean forceNow);

  boolean PTZControl(int cmd, int offset);

  boolean PTZPreset(int cmd, int preset);

  int getPTZPosition(int cmd);

  void setPTZPosition(int pan, int tilt, int zoom);

  void setUVCConsumer(UVCConsumer consumer);
}
