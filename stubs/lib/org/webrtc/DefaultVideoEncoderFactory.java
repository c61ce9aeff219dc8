// Stand-in for the WebRTC Android SDK class org.webrtc.DefaultVideoEncoderFactory in the fork's form:
// hardware encoders first (when enabled) with software fallback; forceSoft() drops to software only.
package org.webrtc;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
  private final VideoEncoderFactory hardwareVideoEncoderFactory;
  private final VideoEncoderFactory softwareVideoEncoderFactory = new SoftwareVideoEncoderFactory();
  private final boolean useHardware;
  private volatile boolean forceSoftware;

  public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean useHardware,
      boolean enableH264HighProfile) {
    this(eglContext, useHardware, enableH264HighProfile, false);
  }

  public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean useHardware,
      boolean enableH264HighProfile, boolean enableH265) {
    this.useHardware = useHardware;
    hardwareVideoEncoderFactory =
        new HardwareVideoEncoderFactory(eglContext, true, enableH264HighProfile, enableH265);
  }

  public void forceSoft() {
    forceSoftware = true;
  }

  /** True when hardware encoding is in use and the platform has an H.265 encoder. */
  public boolean realSupportH265() {
    if (!useHardware || forceSoftware) {
      return false;
    }
    for (VideoCodecInfo info : hardwareVideoEncoderFactory.getSupportedCodecs()) {
      if ("H265".equalsIgnoreCase(info.name)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public VideoEncoder createEncoder(VideoCodecInfo info) {
    VideoEncoder software = softwareVideoEncoderFactory.createEncoder(info);
    if (!useHardware || forceSoftware) {
      return software;
    }
    VideoEncoder hardware = hardwareVideoEncoderFactory.createEncoder(info);
    if (hardware != null && software != null) {
      return new VideoEncoderFallback(software, hardware);
    }
    return hardware != null ? hardware : software;
  }

  @Override
  public VideoCodecInfo[] getSupportedCodecs() {
    LinkedHashSet<VideoCodecInfo> codecs = new LinkedHashSet<>();
    codecs.addAll(Arrays.asList(softwareVideoEncoderFactory.getSupportedCodecs()));
    if (useHardware && !forceSoftware) {
      codecs.addAll(Arrays.asList(hardwareVideoEncoderFactory.getSupportedCodecs()));
    }
    return codecs.toArray(new VideoCodecInfo[0]);
  }
}
