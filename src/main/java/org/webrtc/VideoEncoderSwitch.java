/*
 * Wraps a fallback encoder and a primary encoder into one native encoder and selects which of them
 * is active through isMaster.
 */
package org.webrtc;

public class VideoEncoderSwitch extends WrappedNativeVideoEncoder {

  @Override
  public boolean isHardwareEncoder() {
    return primary.isHardwareEncoder();
  }

  private final VideoEncoder fallback;
  private final VideoEncoder primary;
  private long current_id;
  private boolean isMaster;

  public VideoEncoderSwitch(VideoEncoder fallback, VideoEncoder primary, boolean isMaster) {
    this.fallback = fallback;
    this.primary = primary;
    this.isMaster = isMaster;
    current_id = 0;
  }

  /**
   * A zero id from native creation is returned as is, and no selection is applied.
   */
  @Override
  public long createNativeVideoEncoder() {
    current_id = nativeCreateEncoder(fallback, primary);

    if(current_id != 0){
        nativeSetCurrentEncoder(current_id, isMaster);
    }
    return current_id;
  }

  /**
   * The choice is stored even before the native encoder exists, so createNativeVideoEncoder
   * applies it later.
   */
  public void setCurrentEncoder(boolean isMaster){
    this.isMaster = isMaster;
    if(current_id != 0){
        nativeSetCurrentEncoder(current_id, isMaster);
    }
  }

  private static native long nativeCreateEncoder(VideoEncoder fallback, VideoEncoder primary);
  private static native void nativeSetCurrentEncoder(long id, boolean isMaster);
}
