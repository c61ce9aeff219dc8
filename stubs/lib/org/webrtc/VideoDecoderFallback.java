// Stand-in for the WebRTC Android SDK class org.webrtc.VideoDecoderFallback: uses the primary decoder
// and moves to the fallback when the primary fails or asks for software.
package org.webrtc;

public class VideoDecoderFallback implements VideoDecoder {
  private final VideoDecoder fallback;
  private final VideoDecoder primary;
  private VideoDecoder current;
  private Settings settings;
  private Callback callback;

  public VideoDecoderFallback(VideoDecoder fallback, VideoDecoder primary) {
    this.fallback = fallback;
    this.primary = primary;
    this.current = primary;
  }

  @Override
  public VideoCodecStatus initDecode(Settings settings, Callback callback) {
    this.settings = settings;
    this.callback = callback;
    current = primary;
    VideoCodecStatus status = primary.initDecode(settings, callback);
    if (status != VideoCodecStatus.OK) {
      current = fallback;
      status = fallback.initDecode(settings, callback);
    }
    return status;
  }

  @Override
  public VideoCodecStatus release() {
    return current.release();
  }

  @Override
  public VideoCodecStatus decode(EncodedImage frame, DecodeInfo info) {
    VideoCodecStatus status = current.decode(frame, info);
    if (status == VideoCodecStatus.FALLBACK_SOFTWARE && current != fallback) {
      current.release();
      current = fallback;
      fallback.initDecode(settings, callback);
      status = fallback.decode(frame, info);
    }
    return status;
  }

  @Override
  public String getImplementationName() {
    return current.getImplementationName();
  }
}
