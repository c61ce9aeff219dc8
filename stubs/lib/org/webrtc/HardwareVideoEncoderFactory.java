// Stand-in for the WebRTC Android SDK class org.webrtc.HardwareVideoEncoderFactory (the fork's
// four-argument form): offers the codecs the platform's MediaCodecList has hardware encoders for.
package org.webrtc;

import java.util.List;

public class HardwareVideoEncoderFactory implements VideoEncoderFactory {
  private final EglBase.Context sharedContext;
  private final boolean enableH264HighProfile;
  private final boolean enableH265;

  public HardwareVideoEncoderFactory(EglBase.Context sharedContext, boolean enableIntelVp8Encoder,
      boolean enableH264HighProfile, boolean enableH265) {
    this.sharedContext = sharedContext;
    this.enableH264HighProfile = enableH264HighProfile;
    this.enableH265 = enableH265;
  }

  @Override
  public VideoEncoder createEncoder(VideoCodecInfo info) {
    for (VideoCodecInfo c : getSupportedCodecs()) {
      if (c.name.equalsIgnoreCase(info.name)) {
        return new RawFrameCodec(c.name) {
          @Override
          public boolean isHardwareEncoder() {
            return true;
          }
        };
      }
    }
    return null;
  }

  @Override
  public VideoCodecInfo[] getSupportedCodecs() {
    List<VideoCodecInfo> codecs = MediaCodecUtils.platformCodecs(true,
        enableH265 ? new String[] {"VP8", "VP9", "H264", "H265"} : new String[] {"VP8", "VP9", "H264"});
    return codecs.toArray(new VideoCodecInfo[0]);
  }
}
