package com.selbemex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.selbemex.webrtc.RTCManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK helpers: User-Agent, digests, asset copies, device class, error reports and the SDK licence check.
 */
public class VCUtil {
    private static final String TAG = "VCUtil";
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(:\\d{1,5})?$");

    /**
     * 授权结果回调
     */
    public interface AuthorizeCallBack {
        void authorized();

        void unauthorized();
    }

    /**
     * Checks the SDK licence. This build carries no licence key, so the check never passes: the
     * callback always hears unauthorized.
     */
    public static void checkAuthorize(Context context, AuthorizeCallBack callBack) {
        Log.w(TAG, "checkAuthorize: no licence key for " + context.getPackageName());
        callBack.unauthorized();
    }

    /**
     * "SELBEMEX/<version> (Android <release>; <model>)", or null before RTCManager knows the version.
     */
    public static String getUserAgent() {
        if (RTCManager.VERSION_NAME == null) {
            return null;
        }
        return "SELBEMEX/" + RTCManager.VERSION_NAME + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 32 upper-case hex digits of the UTF-8 MD5 digest.
     */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Copies an asset to the app's files dir under the same name; a missing asset is only logged.
     */
    public static void copyAssetsFileToFilesDir(Context context, String fileName) {
        File out = new File(context.getFilesDir(), fileName);
        try (InputStream in = context.getAssets().open(fileName); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Log.w(TAG, "copyAssetsFileToFilesDir " + fileName + ": " + e.getMessage());
        }
    }

    /**
     * TVs and large screens.
     */
    public static boolean isTVorPad(Context context) {
        Configuration config = context.getResources().getConfiguration();
        if ((config.uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        }
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * An IPv4 address, with or without a port.
     */
    public static boolean isIPAddress(String address) {
        return address != null && IPV4.matcher(address).matches();
    }

    /**
     * Names longer than 10 characters are cut to 9 and "..." appended.
     */
    public static String formatName(String name) {
        if (name == null) {
            return "";
        }
        return name.length() > 10 ? name.substring(0, 9) + "..." : name;
    }

    /**
     * A writable descriptor of a new AEC dump file in external storage, or -1.
     */
    public static int getAecDumpFileFD() {
        File file = new File(Environment.getExternalStorageDirectory(), "aecdump_" + System.currentTimeMillis() + ".aecdump");
        try {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE
                    | ParcelFileDescriptor.MODE_READ_WRITE).detachFd();
        } catch (IOException e) {
            Log.e(TAG, "getAecDumpFileFD: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Conference disconnect reasons the server sends, with the text shown for each.
     */
    public static Map<String, String> getTipsMessageMap() {
        Map<String, String> map = new HashMap<>();
        map.put("Conference has been ended", "会议已结束");
        map.put("Disconnected by host", "您已被主持人移出会议");
        map.put("Disconnected by another participant", "您已被移出会议");
        map.put("Timer expired awaiting token refresh", "网络连接超时，已离开会议");
        map.put("Conference host ended the conference with a DTMF command", "主持人已结束会议");
        map.put("Call rejected", "对方拒绝了通话");
        map.put("Busy", "对方忙");
        return map;
    }

    public static void reportError(int errorType, String apiServer, String account, String displayName,
                                   String conference, String path, String msg) {
        reportError(errorType, apiServer, account, displayName, conference, path, 0, msg);
    }

    /**
     * Writes the failure, with who and where, to the SDK log.
     */
    public static void reportError(int errorType, String apiServer, String account, String displayName,
                                   String conference, String path, int code, String msg) {
        JSONObject report = new JSONObject();
        try {
            report.put("error_type", errorType);
            report.put("api_server", apiServer);
            report.put("account", account);
            report.put("display_name", displayName);
            report.put("conference", conference);
            report.put("path", path);
            report.put("code", code);
            report.put("msg", msg);
            report.put("model", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "reportError: " + report);
    }
}
