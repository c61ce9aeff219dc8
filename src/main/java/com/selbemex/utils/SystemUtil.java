package com.selbemex.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts the SDK's callers ask for: the network MAC address (part of a call's duplicate
 * check key) and the audio features shown in the call statistics.
 */
public class SystemUtil {

    private static final String NO_MAC = "02:00:00:00:00:00";

    /** MAC of wlan0 (else the first interface that has one), as "aa:bb:..."; a fixed placeholder when none can be read. */
    public static String getMac(Context context) {
        try {
            String first = null;
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
                }
                if ("wlan0".equalsIgnoreCase(nif.getName())) {
                    return sb.toString();
                }
                if (first == null) {
                    first = sb.toString();
                }
            }
            return first == null ? NO_MAC : first;
        } catch (Exception e) {
            return NO_MAC;
        }
    }

    public static boolean hasLowLatencyFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
    }

    public static boolean hasProFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO);
    }
}
