// Stand-in for the WebRTC fork's interface org.webrtc.MTDecoderConsumer: frames from the MT130 decoder.
package org.webrtc;

public interface MTDecoderConsumer {
  void OnCameraCapturedData(VideoFrame videoFrame);
}
