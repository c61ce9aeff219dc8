// Stand-in for the WebRTC Android SDK class org.webrtc.HardwareVideoDecoderFactory: offers the codecs
// the platform's MediaCodecList has hardware decoders for.
package org.webrtc;

import java.util.List;

public class HardwareVideoDecoderFactory implements VideoDecoderFactory {
  private final EglBase.Context sharedContext;

  public HardwareVideoDecoderFactory(EglBase.Context sharedContext) {
    this.sharedContext = sharedContext;
  }

  @Override
  public VideoDecoder createDecoder(VideoCodecInfo info) {
    for (VideoCodecInfo c : getSupportedCodecs()) {
      if (c.name.equalsIgnoreCase(info.name)) {
        return new RawFrameCodec(c.name);
      }
    }
    return null;
  }

  @Override
  public VideoCodecInfo[] getSupportedCodecs() {
    List<VideoCodecInfo> codecs = MediaCodecUtils.platformCodecs(false, new String[] {"VP8", "VP9", "H264", "H265"});
    return codecs.toArray(new VideoCodecInfo[0]);
  }
}
