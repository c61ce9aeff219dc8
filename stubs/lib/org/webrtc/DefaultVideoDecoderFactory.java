// Stand-in for the WebRTC Android SDK class org.webrtc.DefaultVideoDecoderFactory in the fork's form
// (H.264 hardware decoding can be switched off; the platform decoder can be preferred).
package org.webrtc;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
  private final VideoDecoderFactory hardwareVideoDecoderFactory;
  private final VideoDecoderFactory softwareVideoDecoderFactory = new SoftwareVideoDecoderFactory();
  private final boolean disableH264Hardware;
  private final boolean usePlatformDecoder;

  public DefaultVideoDecoderFactory(EglBase.Context eglContext, boolean disableH264Hardware,
      boolean usePlatformDecoder, boolean unused) {
    this.hardwareVideoDecoderFactory = new HardwareVideoDecoderFactory(eglContext);
    this.disableH264Hardware = disableH264Hardware;
    this.usePlatformDecoder = usePlatformDecoder;
  }

  @Override
  public VideoDecoder createDecoder(VideoCodecInfo info) {
    VideoDecoder software = softwareVideoDecoderFactory.createDecoder(info);
    VideoDecoder hardware = disableH264Hardware && "H264".equalsIgnoreCase(info.name)
        ? null : hardwareVideoDecoderFactory.createDecoder(info);
    if (hardware != null && software != null) {
      return usePlatformDecoder ? new VideoDecoderFallback(software, hardware) : software;
    }
    return hardware != null ? hardware : software;
  }

  @Override
  public VideoCodecInfo[] getSupportedCodecs() {
    LinkedHashSet<VideoCodecInfo> codecs = new LinkedHashSet<>();
    codecs.addAll(Arrays.asList(softwareVideoDecoderFactory.getSupportedCodecs()));
    codecs.addAll(Arrays.asList(hardwareVideoDecoderFactory.getSupportedCodecs()));
    return codecs.toArray(new VideoCodecInfo[0]);
  }
}
