package app.net;

import android.util.Log;

/** The app's call-site logger: one tag, four levels. */
public final class LogUtils {
    private static final String TAG = "CloudMeeting";

    private LogUtils() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
