// Stand-in for the WebRTC Android SDK class org.webrtc.Logging: log lines go to android.util.Log.
package org.webrtc;

import android.util.Log;

public class Logging {
  public static void d(String tag, String message) { Log.d(tag, message); }
  public static void v(String tag, String message) { Log.v(tag, message); }
  public static void w(String tag, String message) { Log.w(tag, message); }
  public static void w(String tag, String message, Throwable e) { Log.w(tag, message, e); }
  public static void e(String tag, String message) { Log.e(tag, message); }
  public static void e(String tag, String message, Throwable e) { Log.e(tag, message, e); }
}
