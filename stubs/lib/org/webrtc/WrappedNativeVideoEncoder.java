// Stand-in for the WebRTC Android SDK class org.webrtc.WrappedNativeVideoEncoder: an encoder that lives
// in native code, so its Java encode methods are not to be called.
package org.webrtc;

public abstract class WrappedNativeVideoEncoder implements VideoEncoder {
  @Override
  public abstract long createNativeVideoEncoder();

  @Override
  public abstract boolean isHardwareEncoder();

  @Override
  public final VideoCodecStatus initEncode(Settings settings, Callback encodeCallback) {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override
  public final VideoCodecStatus release() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override
  public final VideoCodecStatus encode(VideoFrame frame, EncodeInfo info) {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override
  public final VideoCodecStatus setRateAllocation(BitrateAllocation allocation, int framerate) {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override
  public final ScalingSettings getScalingSettings() {
    throw new UnsupportedOperationException("Not implemented.");
  }

  @Override
  public final String getImplementationName() {
    throw new UnsupportedOperationException("Not implemented.");
  }
}
