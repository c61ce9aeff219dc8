// Stand-in for the WebRTC fork's class org.webrtc.CastVideoEncoderFactory: the encoder factory of the
// screen-cast connection, fixed to one size, frame rate and bitrate; key frame requests reach the
// encoders it made.
package org.webrtc;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CastVideoEncoderFactory implements VideoEncoderFactory {
  private final SoftwareVideoEncoderFactory software = new SoftwareVideoEncoderFactory();
  private final List<RawFrameCodec> encoders = new CopyOnWriteArrayList<>();
  final int width;
  final int height;
  final int framerate;
  final int bitrate;

  public CastVideoEncoderFactory(EglBase.Context eglContext, CastVideoDecoderFactory decoderFactory,
      int width, int height, int framerate, int bitrate) {
    this.width = width;
    this.height = height;
    this.framerate = framerate;
    this.bitrate = bitrate;
    decoderFactory.encoderFactory = this;
  }

  @Override
  public VideoEncoder createEncoder(VideoCodecInfo info) {
    VideoEncoder encoder = software.createEncoder(info);
    if (encoder instanceof RawFrameCodec) {
      encoders.add((RawFrameCodec) encoder);
    }
    return encoder;
  }

  @Override
  public VideoCodecInfo[] getSupportedCodecs() {
    return software.getSupportedCodecs();
  }

  @Override
  public void requestKeyFrame(boolean isPresentation) {
    for (RawFrameCodec e : encoders) {
      e.requestKeyFrame();
    }
  }
}
