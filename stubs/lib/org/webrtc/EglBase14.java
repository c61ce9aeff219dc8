// Stand-in for the WebRTC Android SDK class org.webrtc.EglBase14: holds a context token, no GL.
package org.webrtc;

import java.util.concurrent.atomic.AtomicLong;

public class EglBase14 implements EglBase {
  private static final AtomicLong NEXT = new AtomicLong(1);
  private final EglBase.Context context;

  EglBase14(EglBase.Context sharedContext, int[] configAttributes) {
    final long id = sharedContext != null ? sharedContext.getNativeEglContext() : NEXT.getAndIncrement();
    context = () -> id;
  }

  @Override
  public EglBase.Context getEglBaseContext() {
    return context;
  }

  @Override
  public void release() {}
}
