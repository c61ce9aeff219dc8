// Stand-in for the WebRTC Android SDK interface org.webrtc.VideoDecoderFactory.
package org.webrtc;

public interface VideoDecoderFactory {
  VideoDecoder createDecoder(VideoCodecInfo info);

  default VideoCodecInfo[] getSupportedCodecs() {
    return new VideoCodecInfo[] {};
  }
}
