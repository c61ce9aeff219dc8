// Stand-in for the WebRTC Android SDK class org.webrtc.VideoEncoderFallback: uses the primary encoder
// and moves to the fallback when the primary fails or asks for software.
package org.webrtc;

public class VideoEncoderFallback implements VideoEncoder {
  private final VideoEncoder fallback;
  private final VideoEncoder primary;
  private VideoEncoder current;
  private Settings settings;
  private Callback callback;

  public VideoEncoderFallback(VideoEncoder fallback, VideoEncoder primary) {
    this.fallback = fallback;
    this.primary = primary;
    this.current = primary;
  }

  @Override
  public boolean isHardwareEncoder() {
    return current.isHardwareEncoder();
  }

  @Override
  public VideoCodecStatus initEncode(Settings settings, Callback callback) {
    this.settings = settings;
    this.callback = callback;
    current = primary;
    VideoCodecStatus status = primary.initEncode(settings, callback);
    if (status != VideoCodecStatus.OK) {
      current = fallback;
      status = fallback.initEncode(settings, callback);
    }
    return status;
  }

  @Override
  public VideoCodecStatus release() {
    return current.release();
  }

  @Override
  public VideoCodecStatus encode(VideoFrame frame, EncodeInfo info) {
    VideoCodecStatus status = current.encode(frame, info);
    if (status == VideoCodecStatus.FALLBACK_SOFTWARE && current != fallback) {
      current.release();
      current = fallback;
      fallback.initEncode(settings, callback);
      status = fallback.encode(frame, info);
    }
    return status;
  }

  @Override
  public VideoCodecStatus setRateAllocation(BitrateAllocation allocation, int framerate) {
    return current.setRateAllocation(allocation, framerate);
  }

  @Override
  public ScalingSettings getScalingSettings() {
    return current.getScalingSettings();
  }

  @Override
  public String getImplementationName() {
    return current.getImplementationName();
  }
}
