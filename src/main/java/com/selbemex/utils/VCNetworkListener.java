package com.selbemex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Relays connectivity changes to one NetworkListener: losing the network reports onNetworkDisconnect
 * once, and a network of another type (or one coming back) reports onNetworkChange with the type held
 * before (-1 when there was none). The state found at startListen is the starting point, not a change.
 */
public class VCNetworkListener {
    private final Context mContext;
    private NetworkListener mNetworkListener;
    private int lastType = -1;
    private boolean listening;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = activeType();
            if (type == lastType || mNetworkListener == null) {
                lastType = type;
                return;
            }
            int before = lastType;
            lastType = type;
            if (type == -1) {
                mNetworkListener.onNetworkDisconnect();
            } else {
                mNetworkListener.onNetworkChange(before);
            }
        }
    };

    public interface NetworkListener {
        void onNetworkDisconnect();

        void onNetworkChange(int lastType);
    }

    public VCNetworkListener(Context context) {
        this.mContext = context;
    }

    public void setmNetworkListener(NetworkListener listener) {
        this.mNetworkListener = listener;
    }

    public void startListen() {
        if (listening) {
            return;
        }
        lastType = activeType();
        mContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        listening = true;
    }

    public void stopListen() {
        if (!listening) {
            return;
        }
        mContext.unregisterReceiver(receiver);
        listening = false;
    }

    private int activeType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
