// Stand-in for the WebRTC Android SDK interface org.webrtc.VideoEncoderFactory (with the fork's
// requestKeyFrame).
package org.webrtc;

public interface VideoEncoderFactory {
  interface VideoEncoderSelector {
    void onCurrentEncoder(VideoCodecInfo info);

    VideoCodecInfo onAvailableBitrate(int kbps);

    VideoCodecInfo onEncoderBroken();
  }

  VideoEncoder createEncoder(VideoCodecInfo info);

  VideoCodecInfo[] getSupportedCodecs();

  default VideoCodecInfo[] getImplementations() {
    return getSupportedCodecs();
  }

  default VideoEncoderSelector getEncoderSelector() {
    return null;
  }

  /** Asks the encoders made by this factory for a key frame (main or presentation stream). */
  default void requestKeyFrame(boolean isPresentation) {}
}
