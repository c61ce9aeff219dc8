// Stand-in for the WebRTC fork's class org.webrtc.CastVideoDecoderFactory: the decoder factory of the
// screen-cast connection; request_keyframe asks the paired cast encoders for a key frame.
package org.webrtc;

public class CastVideoDecoderFactory implements VideoDecoderFactory {
  private final SoftwareVideoDecoderFactory software = new SoftwareVideoDecoderFactory();
  CastVideoEncoderFactory encoderFactory;

  public CastVideoDecoderFactory(EglBase.Context eglContext) {}

  @Override
  public VideoDecoder createDecoder(VideoCodecInfo info) {
    return software.createDecoder(info);
  }

  @Override
  public VideoCodecInfo[] getSupportedCodecs() {
    return software.getSupportedCodecs();
  }

  public void request_keyframe() {
    if (encoderFactory != null) {
      encoderFactory.requestKeyFrame(true);
    }
  }
}
