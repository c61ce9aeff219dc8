// Stand-in for the WebRTC fork's interface org.webrtc.RawH264Consumer: receives H.264 NAL units.
package org.webrtc;

public interface RawH264Consumer {
  void OnH264Nal(byte[] payload);

  /** The provider's stream changed size. */
  void change_resolution(int width, int height);
}
