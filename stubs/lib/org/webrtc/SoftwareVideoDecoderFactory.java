// Stand-in for the WebRTC Android SDK class org.webrtc.SoftwareVideoDecoderFactory.
package org.webrtc;

public class SoftwareVideoDecoderFactory implements VideoDecoderFactory {
  @Override
  public VideoDecoder createDecoder(VideoCodecInfo info) {
    for (VideoCodecInfo c : SoftwareVideoEncoderFactory.CODECS) {
      if (c.name.equalsIgnoreCase(info.name)) {
        return new RawFrameCodec(c.name);
      }
    }
    return null;
  }

  @Override
  public VideoCodecInfo[] getSupportedCodecs() {
    return SoftwareVideoEncoderFactory.CODECS.clone();
  }
}
