// Stand-in for the WebRTC Android SDK class org.webrtc.SoftwareVideoEncoderFactory.
package org.webrtc;

public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {
  static final VideoCodecInfo[] CODECS = {
      new VideoCodecInfo("VP8", null),
      new VideoCodecInfo("VP9", null),
      new VideoCodecInfo("H264", H264Utils.getDefaultH264Params(false)),
  };

  @Override
  public VideoEncoder createEncoder(VideoCodecInfo info) {
    for (VideoCodecInfo c : CODECS) {
      if (c.name.equalsIgnoreCase(info.name)) {
        return new RawFrameCodec(c.name);
      }
    }
    return null;
  }

  @Override
  public VideoCodecInfo[] getSupportedCodecs() {
    return CODECS.clone();
  }
}
