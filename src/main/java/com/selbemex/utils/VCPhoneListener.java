/*
 * Turns telephony events into two callbacks, onIdle and onOffhook, for one registered
 * MyPhoneStateListener. startListen registers PhoneReceiver for PHONE_STATE and NEW_OUTGOING_CALL
 * broadcasts. An outgoing-call broadcast reports onOffhook directly. Any other matching broadcast
 * subscribes the receiver's PhoneStateListener to call-state changes, and that listener then
 * reports idle and offhook. stopListen undoes both the broadcast registration and the telephony
 * subscription, so it should follow a startListen on the same instance.
 */
package com.selbemex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class VCPhoneListener {
    public static final String TAG = "VCPhoneListener";

    private IntentFilter mPhoneIntentFilter;
    private PhoneReceiver mPhoneReceiver;
    /**
     * Read when each event arrives, not at registration, so setPhoneListener may be called before
     * or after startListen; while it is null, events are dropped.
     */
    private MyPhoneStateListener mPhoneListener;
    private Context mContext;

    class PhoneReceiver extends BroadcastReceiver {
        /**
         * One listener object per receiver, so stopListen can unsubscribe this same instance with
         * LISTEN_NONE.
         */
        PhoneStateListener listener=new PhoneStateListener(){
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                super.onCallStateChanged(state, phoneNumber);
                switch (state){
                    case TelephonyManager.CALL_STATE_IDLE: {
                        // 无任何状态时
                        if (mPhoneListener!=null){
                            mPhoneListener.onIdle();
                        }
                        break;
                    }
                    case TelephonyManager.CALL_STATE_OFFHOOK: {
                        // 接听电话时或拨打电话时
                        if (mPhoneListener!=null){
                            mPhoneListener.onOffhook();
                        }
                        break;
                    }
                    // Ringing produces no callback; only idle and offhook reach the listener.
                    case TelephonyManager.CALL_STATE_RINGING: {
                        // 电话打进时
                        break;
                    }
                }

            }
        };
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An outgoing call is reported as offhook straight from the broadcast, without waiting
            // for the call-state listener.
            if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
                if (mPhoneListener!=null){
                    mPhoneListener.onOffhook();
                }
            } else {
                // 监听来电事件
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Runs on every PHONE_STATE broadcast, subscribing the same listener object again
                // each time.
                tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);// 监听电话状态
            }

        }
    }

    public interface MyPhoneStateListener{
        void onIdle();
        void onOffhook();
    }

    public VCPhoneListener(Context mContext) {
        this.mContext = mContext;
        mPhoneIntentFilter = new IntentFilter();
        // Both actions go to the same receiver, and onReceive tells them apart by action.
        mPhoneIntentFilter.addAction("android.intent.action.PHONE_STATE");
        mPhoneIntentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        mPhoneReceiver = new PhoneReceiver();
    }

    public void setPhoneListener(MyPhoneStateListener phoneListener) {
        mPhoneListener = phoneListener;
    }

    public void startListen() {
        if (mContext != null) {
            mContext.registerReceiver(mPhoneReceiver, mPhoneIntentFilter);
        } else {
            Log.e(TAG, "context is null and startPhoneListen fail");
        }
    }

    public void stopListen() {
        if (mContext != null) {
            mContext.unregisterReceiver(mPhoneReceiver);
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Uses the receiver's own listener field, the object that onReceive subscribed.
            tm.listen(mPhoneReceiver.listener, PhoneStateListener.LISTEN_NONE);
        } else {
            Log.e(TAG, "context is null and stopPhoneListen fail");
        }
    }
}
