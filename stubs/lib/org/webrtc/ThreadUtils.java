// Stand-in for the WebRTC Android SDK class org.webrtc.ThreadUtils: thread checks and joins.
package org.webrtc;

public class ThreadUtils {
  /** Remembers the first thread that checks and refuses any other until detached. */
  public static class ThreadChecker {
    private Thread thread = Thread.currentThread();

    public void checkIsOnValidThread() {
      if (thread == null) {
        thread = Thread.currentThread();
      }
      if (Thread.currentThread() != thread) {
        throw new IllegalStateException("Wrong thread");
      }
    }

    public void detachThread() {
      thread = null;
    }
  }

  public static boolean joinUninterruptibly(Thread thread, long timeoutMs) {
    long deadline = System.currentTimeMillis() + timeoutMs;
    boolean interrupted = false;
    long left = timeoutMs;
    while (left > 0) {
      try {
        thread.join(left);
        break;
      } catch (InterruptedException e) {
        interrupted = true;
        left = deadline - System.currentTimeMillis();
      }
    }
    if (interrupted) {
      Thread.currentThread().interrupt();
    }
    return !thread.isAlive();
  }

  public static void checkIsOnMainThread() {
    if (Thread.currentThread() != android.os.Looper.getMainLooper().getThread()) {
      throw new IllegalStateException("Not on main thread!");
    }
  }
}
