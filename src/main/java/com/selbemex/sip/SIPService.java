/*
 * Runs the SIP stack as an Android service that keeps three SIPRegister transports (TCP, UDP and
 * TLS) and sends call operations to the one named by `protocol`. Commands arrive as
 * started-service intents built by the static helpers and dispatched in onStartCommand, while call
 * operations arrive through the bound AIDL binder. Results go out either as broadcasts (register
 * status, incoming call, protocol, exit conference) or through the registered remote callbacks
 * (SDP exchange, key frames, disconnect, decline). ACTION_INIT_SIP has to be handled before
 * anything else, because it creates the preferences and the registers. Register errors and network
 * changes feed a single five-second delayed reset on the Handler, which closes and reinitialises
 * all three transports.
 */
package com.selbemex.sip;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.selbemex.ISIPAidlCallback;
import com.selbemex.ISIPAidlInterface;
import com.selbemex.SELBEMEXPreferences;
import com.selbemex.utils.VCNetworkListener;
import com.selbemex.utils.VCUtil;

import java.io.File;
import java.util.HashMap;

public class SIPService extends Service {
    public static final String ACTION_HANGUP = "action_hangup";
    public static final String ACTION_SET_PROTOCOL = "action_set_protocol";
    public static final String ACTION_INIT_SIP = "action_init_sip";
    public static final String ACTION_GET_PROTOCOL = "action_get_protocol";
    public static final String ACTION_PROTOCOL = "action_protocol";
    public static final String ACTION_CHECK_SIP_REGISTER = "action_check_sip_register";
    public static final String ACTION_INCOMING_CALL = "action_incoming_call";
    public static final String ACTION_REGISTER_STATUS = "action_register_status";
    public static final String ACTION_GET_REGISTER_STATUS = "action_get_register_status";
    public static final String ACTION_SET_DISPLAYNAME = "action_set_displayname";
    public static final String ACTION_SET_SIP_REGISTER_ENABLE = "action_set_sip_register_enable";
    public static final String ACTION_EXIT_CONFERENCE = "action_exit_conference";
    /**
     * Bound clients drive calls through this stub. Each call method picks its transport through
     * getSIPRegister, so it depends on init having created the registers and on protocol being
     * TCP, UDP or TLS.
     */
    ISIPAidlInterface.Stub binder = new ISIPAidlInterface.Stub() {
        @Override
        public void registerCallback(ISIPAidlCallback callback) throws RemoteException {
            Log.d(TAG, "registerCallback");
            // The callbacks kept here are the only receivers of the SDP, key-frame, re-invite,
            // disconnect and decline events that registerListener relays. RemoteCallbackList drops
            // a callback whose client process dies.
            remoteCallbackList.register(callback);
        }

        @Override
        public void unregisterCallback(ISIPAidlCallback callback) throws RemoteException {
            Log.d(TAG, "unregisterCallback");
            remoteCallbackList.unregister(callback);
        }

        @Override
        public void makeCall(String from, String sdp) throws RemoteException {
            Log.d(TAG, protocol + " makeCall:" + from);
            getSIPRegister().makeCallAsync(from, sdp);
        }

        @Override
        public void endCall() throws RemoteException {
            Log.d(TAG, protocol + " endCall");
            getSIPRegister().endCallAsync();
            // After a call ends, protocol falls back to the stored preference, because
            // onIncomingCall overwrites it with the transport of the incoming call. For example,
            // with UDP stored, a call arriving over TLS sets protocol to TLS so answerCall reaches
            // sipTls, and endCall then restores UDP.
            protocol = vcPrefs.getSipProtocol();
        }

        @Override
        public void answerCall(String sdp) throws RemoteException {
            Log.d(TAG, protocol + " answerCall");
            getSIPRegister().answerCallAsync(sdp);
        }

        @Override
        public void sendFurRequest(String gdr) throws RemoteException {
            getSIPRegister().sendFurRequestAsync(gdr);
        }

        @Override
        public void sendReinvite(String sdp) throws RemoteException {
            Log.d(TAG, "sendReinvite");
            getSIPRegister().sendReinviteAsync(sdp);
        }
    };
    /**
     * Values carried in the "register_status" extra of ACTION_REGISTER_STATUS broadcasts.
     */
    public static final int STATUS_REGISTER_SUCCESS = 1;
    public static final int STATUS_REGISTER_FAILED = 2;
    public static final int STATUS_UNREGISTERED = 3;
    public static final int STATUS_REGISTERING = 4;
    /**
     * Every switch on protocol compares against these exact upper-case strings, so any other
     * spelling matches no case.
     */
    public static final String TCP = "TCP", TLS = "TLS", UDP = "UDP";
    private final String TAG = SIPService.class.getSimpleName();

    /**
     * server, domain, username and password hold the values that getParams last read from
     * preferences for a registering transport. checkSipRegister compares them with the current
     * preferences to decide whether to register again.
     */
    private String protocol, displayName, username, password, server, domain;

    private RemoteCallbackList<ISIPAidlCallback> remoteCallbackList = new RemoteCallbackList<>();
    /**
     * RemoteCallbackList allows only one beginBroadcast/finishBroadcast pass at a time, so every
     * pass over the callbacks holds this lock.
     */
    private Object broadcastLock = new Object();
    /**
     * A Handler built without a Looper argument binds to the thread that constructs the service,
     * so delayReset runs on that thread.
     */
    private Handler mHandler = new Handler();

    private int registerStatus = STATUS_UNREGISTERED;
    private SELBEMEXPreferences vcPrefs;
    /**
     * Whether the selected transport registers with the server. The other two transports are
     * always initialised with autoRegister false.
     */
    private boolean isRegister;
    private VCNetworkListener networkListener;
    /**
     * onCreate copies the asset with this name into the files directory and stores the resulting
     * path in keystoreFilePath. These fields are static, so they can be read without a service
     * instance.
     */
    public static String keystoreFileName = "server.pfx";
    public static String keystoreFilePath;
    public static String keystorePassword = "KEYSTORE_PASSWORD";

    /**
     * Each static helper starts the service with one action and its extras. onStartCommand then
     * dispatches on the action, so the work happens inside the service and not in the caller.
     */
    public static void setDisplayName(Context context, String displayName) {
        context.startService(new Intent(context, SIPService.class).setAction(ACTION_SET_DISPLAYNAME).putExtra("displayName", displayName));
    }

    /**
     * 初始化sip
     *
     * @param context     context
     * @param displayName 显示名称
     */
    public static void init(Context context, String displayName) {
        context.startService(new Intent(context, SIPService.class).setAction(ACTION_INIT_SIP).putExtra("displayName", displayName));
    }

    /**
     * 设置sip协议
     *
     * @param context  context
     * @param protocol 设置新的协议，支持TCP、UDP和TLS
     */
    public static void setProtocol(Context context, String protocol) {
        context.startService(new Intent(context, SIPService.class).setAction(ACTION_SET_PROTOCOL).putExtra("protocol", protocol));
    }

    public static void getProtocol(Context context) {
        context.startService(new Intent(context, SIPService.class).setAction(ACTION_GET_PROTOCOL));
    }

    public static void hangup(Context context) {
        context.startService(new Intent(context, SIPService.class).setAction(ACTION_HANGUP));
    }

    public static void close(Context context) {
        // Stopping the service runs onDestroy, which stops network listening, cancels any pending
        // reset and closes all three transports.
        context.stopService(new Intent(context, SIPService.class));
    }

    public static void checkSIPRegister(Context context) {
        context.startService(new Intent(context, SIPService.class).setAction(ACTION_CHECK_SIP_REGISTER));
    }

    public static void getRegisterStatus(Context context) {
        context.startService(new Intent(context, SIPService.class).setAction(ACTION_GET_REGISTER_STATUS));
    }

    /**
     * 设置sip注册服务是否启用
     *
     * @param context  context
     * @param isEnable 是否启用
     */
    public static void setSIPRegisterEnable(Context context, boolean isEnable) {
        context.startService(new Intent(context, SIPService.class).setAction(ACTION_SET_SIP_REGISTER_ENABLE).putExtra("enable", isEnable));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    /**
     * Maps reason strings from the registers and the network listener to user-facing text.
     * onCallDisconnect and onDecline forward the mapped text, or the raw reason when there is no
     * entry or the mapped text is empty.
     */
    public static HashMap<String, String> tipsMap = new HashMap<String, String>() {{
        put("disconnected by peer!", "远端挂断！");
        put("remote is busy", "远端繁忙，呼叫失败！");
        put("call failed: IO Error sending request", "呼叫失败，请求发送失败");
        put("call failed, error address", "呼叫失败，地址无效");
        put("answer failed, error local sdp", "应答失败");
        put("network disconnect", "网络异常，通话断开");
        put("network changed", "网络切换，通话断开");

    }};
    /**
     * All three registers share registerListener, so events from any transport land in the same
     * handlers and the same shared state.
     */
    private SIPRegister sipUdp;
    private SIPRegister sipTcp;
    private SIPRegister sipTls;

    //注册监听
    private SIPRegister.RegisterListener registerListener = new SIPRegister.RegisterListener() {
        @Override
        public void onRegistered() {
            Log.d(TAG, "onRegistered");
            // A successful registration clears the failure count and any pending delayed reset.
            cancelReset();
            registerStatus = STATUS_REGISTER_SUCCESS;
            sendBroadcast(new Intent(ACTION_REGISTER_STATUS).putExtra("register_status", registerStatus));
        }

        @Override
        public void onUnRegistered() {
            Log.d(TAG, "onUnRegistered");
            registerStatus = STATUS_UNREGISTERED;
            sendBroadcast(new Intent(ACTION_REGISTER_STATUS).putExtra("register_status", registerStatus));
        }

        @Override
        public void onIncomingCall(String protocol, String username, String number, String remoteSdp) {
            Log.d(TAG, "onIncomingCall transport:" + protocol + " displayName:" + username + " address:" + number);
            // The transport name is stored in upper case so that getSIPRegister's switch matches
            // it. answerCall, sendReinvite and endCall then go to the transport that received the
            // call.
            SIPService.this.protocol = protocol.toUpperCase();
            Intent intent = new Intent(ACTION_INCOMING_CALL);
            intent.putExtra("transport", protocol);
            intent.putExtra("displayName", username);
            intent.putExtra("address", number);
            intent.putExtra("remoteOfferSDP", remoteSdp);
            sendBroadcast(intent);
        }

        @Override
        public String getLocalSDP() {
            // Every callback is asked for an SDP. The value returned is the one from the last
            // callback that answered without a RemoteException. With two callbacks returning A and
            // B the result is B, and with no callbacks it is null.
            synchronized (broadcastLock) {
                String sdp = null;
                int num = remoteCallbackList.beginBroadcast();
                for (int i = 0; i < num; i++) {
                    try {
                        sdp = remoteCallbackList.getBroadcastItem(i).getLocalSDP();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                remoteCallbackList.finishBroadcast();
                return sdp;
            }
        }

        @Override
        public void setRemoteSDP(String remoteAnswerSDP, boolean isTCP) {
            synchronized (broadcastLock) {
                int num = remoteCallbackList.beginBroadcast();
                for (int i = 0; i < num; i++) {
                    try {
                        remoteCallbackList.getBroadcastItem(i).setRemoteSDP(remoteAnswerSDP, isTCP);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                remoteCallbackList.finishBroadcast();
            }
        }

        /**
         * @param reason 描述具体错误的字长
         */
        @Override
        public void onError(String reason) {
            Log.d(TAG, "onError:" + reason);
            // Errors containing "Address already in use" are only logged. Any other error notifies
            // the callbacks of a disconnect and schedules a full reset five seconds later.
            if (!reason.contains("Address already in use")) {
                onCallDisconnect(reason);
                delayReset();
            }
        }

        @Override
        public void onRegisterFailed(String reason) {
            Log.d(TAG, "onRegisterFailed:" + reason);
            registerStatus = STATUS_REGISTER_FAILED;
            sendBroadcast(new Intent(ACTION_REGISTER_STATUS).putExtra("register_status", registerStatus));
            // The count is cleared only by cancelReset. Failures one to four only broadcast the
            // status. From the fifth failure onward, each failure that finds no registered
            // callback reinitialises the current transport without registration and schedules the
            // full reset. That reset's cancelReset sets the count back to zero, and its initSIP
            // registers again if isRegister is set.
            registerFailedCount++;
            if (registerFailedCount >= 5) {
                synchronized (broadcastLock) {
                    // beginBroadcast is used here only to count live callbacks, but
                    // finishBroadcast still has to follow it, or the next broadcast pass would
                    // fail.
                    if (remoteCallbackList.beginBroadcast() == 0) {
                        resetSIP(protocol, false);
                        delayReset();
                    }
                    remoteCallbackList.finishBroadcast();
                }

            }
        }

        @Override
        public void requestKeyFrame(boolean isTcp) {
            synchronized (broadcastLock) {
                int num = remoteCallbackList.beginBroadcast();
                for (int i = 0; i < num; i++) {
                    try {
                        remoteCallbackList.getBroadcastItem(i).requestKeyFrame(isTcp);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                remoteCallbackList.finishBroadcast();
            }
        }

        @Override
        public String onReInvite(String offer) {
            synchronized (broadcastLock) {
                String sdp = null;
                int num = remoteCallbackList.beginBroadcast();
                for (int i = 0; i < num; i++) {
                    try {
                        // Uses the same rule as getLocalSDP: the answer comes from the last
                        // callback that did not throw, or null when there are none.
                        sdp = remoteCallbackList.getBroadcastItem(i).onReInvite(offer);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                remoteCallbackList.finishBroadcast();
                return sdp;
            }
        }

        @Override
        public void onCallDisconnect(String reason) {
            synchronized (broadcastLock) {
                // For example, "remote is busy" is forwarded as its mapped text, while a reason
                // with no entry is forwarded unchanged.
                String tips = tipsMap.get(reason);
                if (TextUtils.isEmpty(tips)) {
                    tips = reason;
                }
                int num = remoteCallbackList.beginBroadcast();
                Log.d(TAG, "onCallDisconnect remoteCallbackList.len:" + num + " reason:" + reason);
                for (int i = 0; i < num; i++) {
                    try {
                        remoteCallbackList.getBroadcastItem(i).onCallDisconnect(tips);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                remoteCallbackList.finishBroadcast();
                /**
                 * 如果当前没有有效的callback，则广播退出会议
                 */
                if (num == 0) {
                    Intent intent = new Intent(ACTION_EXIT_CONFERENCE);
                    sendBroadcast(intent);
                }
            }
        }

        @Override
        public void onDecline(String reason) {
            synchronized (broadcastLock) {
                String tips = tipsMap.get(reason);
                if (TextUtils.isEmpty(tips)) {
                    tips = reason;
                }
                int num = remoteCallbackList.beginBroadcast();
                Log.d(TAG, "onDecline remoteCallbackList.len:" + num + " reason:" + reason);
                for (int i = 0; i < num; i++) {
                    try {
                        remoteCallbackList.getBroadcastItem(i).onDecline(tips);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                remoteCallbackList.finishBroadcast();
            }
        }
    };
    /**
     * Counts the register failures since the last cancelReset, whether it came from a success, a
     * reset, or a protocol or enable change.
     */
    private int registerFailedCount = 0;
    private VCNetworkListener.NetworkListener netlistener = new VCNetworkListener.NetworkListener() {
        @Override
        public void onNetworkDisconnect() {
            // Loss of the network is treated as the end of a call. Registration is shown as failed
            // only when registering is enabled, and unlike onNetworkChange, no reset is scheduled
            // here.
            registerListener.onCallDisconnect("network disconnect");
            if (isRegister) {
                registerStatus = STATUS_REGISTER_FAILED;
                sendBroadcast(new Intent(ACTION_REGISTER_STATUS).putExtra("register_status", registerStatus));
            }
        }

        @Override
        public void onNetworkChange(int lastType) {
            registerListener.onCallDisconnect("network changed");
            Log.d(TAG, "network change cause reset sip");
            delayReset();
        }
    };
    /**
     * This single Runnable instance is what cancelReset removes, so at most one delayed reset is
     * ever pending.
     */
    private Runnable delayReset = () -> {
        resetSIP();
    };

    /**
     * Every caller also restarts the five-failure count, because the count is zeroed here.
     */
    private void cancelReset() {
        registerFailedCount = 0;

        mHandler.removeCallbacks(delayReset);
    }

    /**
     * Removing the pending reset before posting pushes the reset back rather than stacking resets.
     * Errors at 0 s and 3 s give one reset at 8 s.
     */
    private void delayReset() {
        cancelReset();
        mHandler.postDelayed(delayReset, 5 * 1000);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before the first onStartCommand, so keystoreFilePath is set before any
        // transport is initialised.
        keystoreFilePath = getFilesDir() + File.separator + keystoreFileName;
        VCUtil.copyAssetsFileToFilesDir(this, keystoreFileName);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent with no action, including the null intent of a sticky restart, is ignored.
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case ACTION_GET_REGISTER_STATUS:
                    sendBroadcast(new Intent(ACTION_REGISTER_STATUS).putExtra("register_status", registerStatus));
                    break;
                case ACTION_SET_SIP_REGISTER_ENABLE:
                    // A missing "enable" extra reads as false and turns registration off.
                    setSipRegisterEnable(intent.getBooleanExtra("enable", false));
                    checkSipRegister();
                    break;
                case ACTION_HANGUP:
                    hangup();
                    break;
                case ACTION_INIT_SIP:
                    init(intent.getStringExtra("displayName"));
                    break;
                case ACTION_SET_PROTOCOL:
                    setProtocol(intent.getStringExtra("protocol"));
                    break;
                case ACTION_CHECK_SIP_REGISTER:
                    checkSipRegister();
                    break;
                case ACTION_GET_PROTOCOL:
                    sendBroadcast(new Intent(ACTION_PROTOCOL).putExtra("protocol", protocol));
                    break;
                case ACTION_SET_DISPLAYNAME:
                    setDisplayName(intent.getStringExtra("displayName"));
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Every other action and binder call relies on the preferences and registers created here, so
     * ACTION_INIT_SIP must arrive first. A second init stops and closes those of the first, as
     * onDestroy does, before replacing them.
     */
    private void init(String displayName) {
        if (networkListener != null) {
            networkListener.stopListen();
        }
        closeSIP();
        networkListener = new VCNetworkListener(this);
        vcPrefs = new SELBEMEXPreferences(this);
        sipTcp = new SIPRegister(registerListener);
        sipUdp = new SIPRegister(registerListener);
        sipTls = new SIPRegister(registerListener);
        protocol = vcPrefs.getSipProtocol();
        this.displayName = displayName;
        isRegister = vcPrefs.isSipRegisterEnable();
        networkListener.setmNetworkListener(netlistener);
        networkListener.startListen();
        initSIP();
    }

    private void setDisplayName(String displayName) {
        this.displayName = displayName;
        // displayname is part of every transport's params, so all three transports are closed and
        // reinitialised.
        resetSIP();
    }

    private void setProtocol(String protocol) {
        // This drops any pending full reset and restarts the failure count before the transports
        // change.
        cancelReset();
        // Passing the current value changes nothing. When registering, the old transport is
        // reinitialised without registration and the new one with it. When not registering, only
        // the field and the preference change, because all three transports are already
        // initialised without registration.
        if (!protocol.equals(this.protocol)) {
            if (isRegister) {
                resetSIP(this.protocol, false);
                resetSIP(protocol, true);
            }
            this.protocol = protocol;
            vcPrefs.setSipProtocol(protocol);
        }
    }

    /**
     * Closes and reinitialises all three transports, taking isRegister, protocol and displayName
     * at the moment it runs.
     */
    private void resetSIP() {
        closeSIP();
        initSIP();
    }

    private void initSIP() {
        // Only the selected transport receives isRegister, and the other two are still initialised
        // without registration. A protocol value other than the three constants initialises
        // nothing.
        switch (protocol) {
            case TCP:
                initSIP(sipTcp, TCP, isRegister);
                initSIP(sipUdp, UDP, false);
                initSIP(sipTls, TLS, false);
                break;
            case UDP:
                initSIP(sipTcp, TCP, false);
                initSIP(sipUdp, UDP, isRegister);
                initSIP(sipTls, TLS, false);
                break;
            case TLS:
                initSIP(sipTcp, TCP, false);
                initSIP(sipUdp, UDP, false);
                initSIP(sipTls, TLS, isRegister);
                break;
        }
    }


    private void initSIP(SIPRegister sipRegister, String protocol, boolean autoRegister) {
        // The unfiltered params, password included, are passed to the register. Only the logged
        // copy has the password removed.
        HashMap<String, String> params = getParams(autoRegister);
        HashMap<String, String> loggedParams = new HashMap<>(params);
        // keep the SIP password out of the log
        loggedParams.remove("password");
        Log.d(TAG, "initSIP " + protocol + " autoRegister:" + autoRegister + " params:" + loggedParams.toString());
        sipRegister.initSIPAsync(params, protocol, autoRegister);
    }

    private void resetSIP(String protocol, boolean autoRegister) {
        // Unlike resetSIP(), this touches only the named transport and leaves the other two
        // running.
        switch (protocol) {
            case TCP:
                resetSIP(sipTcp, TCP, autoRegister);
                break;
            case UDP:
                resetSIP(sipUdp, UDP, autoRegister);
                break;
            case TLS:
                resetSIP(sipTls, TLS, autoRegister);
                break;
        }
    }

    private void resetSIP(SIPRegister sipRegister, String protocol, boolean autoRegister) {
        Log.d(TAG, "closeSIP " + protocol);
        closeSIP(sipRegister);
        initSIP(sipRegister, protocol, autoRegister);
    }

    /**
     * @return 获取sip配置
     */
    private HashMap<String, String> getParams(boolean autoRegister) {
        // Without registration the map holds two entries: displayname and the fixed username
        // "user". With registration it holds five keys, because the preference username replaces
        // "user" and server, domain and password are added. Those values are also kept in the
        // fields for checkSipRegister.
        HashMap<String, String> params = new HashMap<>();
        params.put("displayname", displayName);
        params.put("username", "user");
        if (autoRegister) {
            server = vcPrefs.getSipServer();
            domain = vcPrefs.getSipDomain();
            username = vcPrefs.getSipUsername();
            password = vcPrefs.getSipPassword();
            params.put("server", server);
            params.put("domain", domain);
            params.put("username", username);
            params.put("password", password);

        }
        return params;
    }

    private void hangup() {
        // Does the same as the binder's endCall, including restoring the stored protocol.
        getSIPRegister().endCallAsync();
        protocol = vcPrefs.getSipProtocol();
    }

    private void checkSipRegister() {
        if (isRegister) {
            // The stored fields are filled when the registering transport is initialised. The
            // transport is reset with registration only if one of the four values differs from the
            // preferences; if all are identical, nothing is reset and nothing is broadcast.
            if (!server.equals(vcPrefs.getSipServer()) || !domain.equals(vcPrefs.getSipDomain()) || !username.equals(vcPrefs.getSipUsername()) || !password.equals(vcPrefs.getSipPassword())) {
                registerStatus = STATUS_REGISTERING;
                sendBroadcast(new Intent(ACTION_REGISTER_STATUS).putExtra("register_status", registerStatus));
                resetSIP(protocol, true);
            }
        } else {
            registerStatus = STATUS_UNREGISTERED;
            sendBroadcast(new Intent(ACTION_REGISTER_STATUS).putExtra("register_status", registerStatus));
        }
    }

    private void setSipRegisterEnable(boolean enable) {
        cancelReset();
        // Only a change of state resets the transport. Enabling twice just saves the same value
        // again.
        if (enable && !isRegister) {
            /**
             * 上一次未注册，此次注册
             */
            resetSIP(protocol, true);
        } else if (!enable && isRegister) {
            /**
             * 上一次已注册，此次取消注册
             */
            resetSIP(protocol, false);
            registerStatus = STATUS_UNREGISTERED;
            sendBroadcast(new Intent(ACTION_REGISTER_STATUS).putExtra("register_status", registerStatus));
        }
        isRegister = enable;
        // The flag is saved, so the next init reads it back through isSipRegisterEnable.
        vcPrefs.setSipRegisterEnable(enable);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        // Stops network events and drops a pending reset before closing the transports.
        if (networkListener != null) {
            networkListener.stopListen();
        }
        cancelReset();
        closeSIP();
        super.onDestroy();
    }

    private void closeSIP() {
        closeSIP(sipTcp);
        closeSIP(sipUdp);
        closeSIP(sipTls);
    }

    private void closeSIP(SIPRegister sipRegister) {
        // The registers are null until init runs, so closing before init does nothing.
        if (sipRegister != null) {
            sipRegister.closeSIPAsync();
        }
    }

    private SIPRegister getSIPRegister() {
        // Returns the register named by protocol. Any other non-null value falls through to null.
        switch (protocol) {
            case TCP:
                return sipTcp;
            case UDP:
                return sipUdp;
            case TLS:
                return sipTls;
        }
        return null;
    }
}
