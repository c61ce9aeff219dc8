// Stand-in for the WebRTC Android SDK interface org.webrtc.CapturerObserver.
package org.webrtc;

public interface CapturerObserver {
  void onCapturerStarted(boolean success);

  void onCapturerStopped();

  void onFrameCaptured(VideoFrame frame);
}
