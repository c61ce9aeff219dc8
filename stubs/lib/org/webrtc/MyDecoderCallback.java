// Stand-in for the WebRTC fork's interface org.webrtc.MyDecoderCallback: frames from H264Decoder.
package org.webrtc;

public interface MyDecoderCallback {
  void onDecodedFrame(VideoFrame frame);
}
