// Stand-in for the WebRTC Android SDK class org.webrtc.SurfaceTextureHelper: a named capture thread
// with its handler (no GL texture on the JVM).
package org.webrtc;

import android.os.Handler;
import android.os.HandlerThread;

public class SurfaceTextureHelper {
  private final HandlerThread thread;
  private final Handler handler;
  private final EglBase.Context sharedContext;

  private SurfaceTextureHelper(String threadName, EglBase.Context sharedContext) {
    this.sharedContext = sharedContext;
    thread = new HandlerThread(threadName);
    thread.start();
    handler = new Handler(thread.getLooper());
  }

  public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
    return new SurfaceTextureHelper(threadName, sharedContext);
  }

  public Handler getHandler() {
    return handler;
  }

  public void dispose() {
    thread.quitSafely();
  }
}
