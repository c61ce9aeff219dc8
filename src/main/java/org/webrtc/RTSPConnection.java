/*
 * Wraps a native RTSP session handle that the constructor creates from the URL and consumer. Start
 * connects only if the handle is non-zero, and Stop and Release pass the same handle back to
 * native code.
 */
package org.webrtc;

public class RTSPConnection {
  private long native_rtspid;
  private String url;
  private RTSPConsumer callback;
  private boolean connected;

  public RTSPConnection(String url, RTSPConsumer callback) {
    this.url = url;
    this.callback = callback;
    this.native_rtspid = nativeInitRTSP(url, callback);
    this.connected = false;
  }

  public void Release() {
    nativeRelease(this.native_rtspid);
  }

  public boolean Start() {
    if (this.native_rtspid == 0) {
      return false;
    }
    boolean ret = nativeCreateRTSPConnection(this.native_rtspid);
    if (ret == true) {
      this.connected = true;
    }
    return ret;
  }

  public void Stop() {
    nativeStop(this.native_rtspid);
  }

  /**
   * Returns the handle that the other native methods take; a 0 makes Start return false.
   */
  static native long nativeInitRTSP(String url, RTSPConsumer callback);

  static native boolean nativeCreateRTSPConnection(long native_rtspid);

  static native void nativeStop(long native_rtspid);

  static native void nativeRelease(long native_rtspid);
}
