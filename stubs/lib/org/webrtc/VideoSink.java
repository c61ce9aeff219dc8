// Stand-in for the WebRTC Android SDK interface org.webrtc.VideoSink.
package org.webrtc;

public interface VideoSink {
  void onFrame(VideoFrame frame);
}
