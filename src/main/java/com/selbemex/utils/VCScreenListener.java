/*
 * Reports screen-on, screen-off and user-present (unlock) events to one ScreenStateListener.
 * startListen registers ScreenBroadcastReceiver for those three system broadcasts, and stopListen
 * unregisters it. getScreenState gives a one-off report of the current state through the same
 * listener, for use before any broadcast arrives.
 */
package com.selbemex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

public class VCScreenListener {
    public static final String TAG = "VCScreenListener";

    private IntentFilter screenIntentFilter;
    private ScreenBroadcastReceiver mScreenReceiver;
    private ScreenStateListener screenStateListener;
    private Context mContext;

    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        /**
         * Holds the action of the latest broadcast and is overwritten on every onReceive.
         */
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            // With no listener set, events are discarded rather than queued.
            if (screenStateListener == null) {
                return;
            }
            if (Intent.ACTION_SCREEN_ON.equals(action)) // 开屏
            {
                screenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) // 锁屏
            {
                screenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) // 解锁
            {
                screenStateListener.onUserPresent();
            }
        }
    }

    public interface ScreenStateListener {// 返回给调用者屏幕状态信息
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    public VCScreenListener(Context mContext) {
        this.mContext = mContext;
        screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        mScreenReceiver = new ScreenBroadcastReceiver();
    }

    /**
     * Asks PowerManager once and calls onScreenOn or onScreenOff; it never calls onUserPresent and
     * does nothing if no listener is set.
     */
    public void getScreenState() {
        PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (manager.isScreenOn()) {
            if (screenStateListener != null) {
                screenStateListener.onScreenOn();
            }
        } else {
            if (screenStateListener != null) {
                screenStateListener.onScreenOff();
            }
        }
    }

    /**
     * May be swapped at any time, because the receiver reads the field on each broadcast.
     */
    public void setScreenStateListener(ScreenStateListener screenStateListener) {
        this.screenStateListener = screenStateListener;
    }

    public void startListen() {
        if (mContext != null) {
            mContext.registerReceiver(mScreenReceiver, screenIntentFilter);
        } else {
            Log.e(TAG, "context is null and startHomeListen fail");
        }
    }

    /**
     * Must follow startListen, since it unregisters the receiver registered there.
     */
    public void stopListen() {
        if (mContext != null) {
            mContext.unregisterReceiver(mScreenReceiver);
        } else {
            Log.e(TAG, "context is null and stopHomeListen fail");
        }
    }
}
