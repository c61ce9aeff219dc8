/*
 * An Android started service that takes commands from the "cmd" extra of start intents and hands
 * them to a VCRegistration built in onCreate, so onCreate must run before onStartCommand.
 * Registration callbacks come back through the listener and become broadcasts with action
 * VC_ACTION, limited to this app's package. Platform messages are parsed as JSON: the preference
 * flag picks either the command format (a JSON object or array keyed by "cmdid") or the event
 * format. The last parsed incoming call is kept in a field, and the hangup command reads it.
 * Binding is not supported.
 */
package com.selbemex.registration;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.selbemex.SELBEMEXPreferences;
import com.selbemex.entities.IncomingCall;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VCService extends Service {

    /**
     * Action of every broadcast sent through sendMyBroadcast, so receivers filter on it.
     * onStartCommand ignores the action of incoming intents and reads only the cmd extra.
     */
    public static final String VC_ACTION = "VCService.intent.action";

    /**
     * 广播的携带数据的key:cmd
     */
    public static final String CMD = "cmd";

    /**
     * 广播的"cmd"命令：登录
     */
    public static final String CMD_LOGIN = "login";

    /**
     * 广播的"cmd"命令：注销
     */
    public static final String CMD_LOGOUT = "logout";

    /**
     * 广播的"cmd"命令：挂断
     */
    public static final String CMD_HANGUP = "hangup";

    /**
     * 广播的"cmd"命令：处理用户认证
     */
    public static final String CMD_HANDLE_VERIFY_USER = "handle_verify_user";

    /**
     * 广播的"cmd"命令：登陆时的平台类型：数据Key
     */
    public static final String DATA_PLAT_TYPE = "data_plat_type";

    /**
     * 广播的"cmd"命令：登陆时的用户名：数据Key
     */
    public static final String DATA_ACCOUNT = "data_account";

    /**
     * 广播的"cmd"命令：登陆时的密码：数据Key
     */
    public static final String DATA_PASSWORD = "data_password";

    /**
     * 广播的"cmd"命令：登陆时的accessToken：数据Key
     */
    public static final String DATA_ACCESS_TOKEN = "data_access_token";

    /**
     * 广播的"cmd"命令：登陆时的证书模式：数据Key
     */
    public static final String DATA_CERT_MODE = "data_cert_mode";

    /**
     * 广播的"cmd"命令：登陆时的短信验证码：数据Key
     */
    public static final String DATA_SMS_CODE = "data_sms_code";

    /**
     * 广播的"cmd"命令：登陆时的auth_token：数据Key
     */
    public static final String DATA_AUTH_TOKEN = "data_auth_token";

    /**
     * 广播的"cmd"命令：VerifyUserRespond:数据Key
     */
    public static final String DATA_VERIFY_USER_JSON = "verify_user_json";

    /**
     * 广播的"cmd"命令：挂断原因:数据Key
     */
    public static final String DATA_HANGUP_REASON = "data_hangup_reason";


    /**
     * 广播携带数据：这个广播是由哪个应用发出的（包名）
     */
    public static final String PACKAGE_NAME = "package_name";

    /**
     * 广播携带数据：广播中的信息
     */
    public static final String MSG = "msg";
    /**
     * 广播携带的信息：广播中的数据
     */
    public static final String DATA_BROADCAST = "data_broadcast";

    /**
     * 登陆成功后返回的SessionID
     */
    public static final String MSG_SESSION_ID = "session_id";
    /**
     * 收到呼叫：
     */
    public static final String MSG_INCOMING = "incoming";
    /**
     * 取消呼叫
     */
    public static final String MSG_INCOMING_CANCELLED = "incoming_cancelled";
    /**
     * 平台在线状态：
     */
    public static final String MSG_ONLINE_STATUS = "online_status";

    /**
     * 登陆失败
     */
    public static final String MSG_LOGIN_FAILED = "login_failed";

    /**
     * USerInfo
     */
    public static final String MSG_USER_INFO = "user_info";

    /**
     * 登陆成功
     */
    public static final String MSG_LOGIN_SUCCESS = "login_success";

    /**
     * 注销成功
     **/
    public static final String MSG_LOGOUT = "logout";

    /**
     * 广播携带的信息：平台发过来的命令。如logout_now
     */
    public static final String MSG_CMD = "msg_cmd";


    private static final String TAG = "VCService";
    /**
     * Last call parsed from an incoming message. It is overwritten on each incoming event and
     * becomes null when parsing fails. Cancel messages leave it as it is, so a later hangup still
     * targets the last parsed call.
     */
    private IncomingCall incomingCall;
    /**
     * Created in onCreate from the preferences and listener; null before that.
     */
    private VCRegistration vcRegistration;
    private SELBEMEXPreferences selbemexPreferences;

    public VCService() {
    }

    /**
     * 创建通知渠道，以及在状态栏显示一条通知
     */
    private void createNotificationChannel() {
        //通知管理器
        NotificationManager manager = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
        //创建通知渠道
        NotificationChannel mChannel = new NotificationChannel("my_channel_01", "channel_name", NotificationManager.IMPORTANCE_LOW);
        mChannel.setDescription("channel_description");
        //设置通知出现时的闪灯(如果 android 设备支持的话)
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        //设置通知出现时的震动（如果 android 设备支持的话）
        mChannel.enableVibration(true);
        // Android reads this array as alternating off/on durations in milliseconds, starting with
        // the wait before the first vibration.
        mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        manager.createNotificationChannel(mChannel);

        //通知栏显示
        Notification notification = new Notification.Builder(this)
                .setContentTitle("New Message")
                .setContentText("You've received new messages.")
                .setChannelId("my_channel_01")//设置通知渠道
                .build();
        // Makes this a foreground service. The channel id set on the builder has to match the
        // channel created above for the notification to show on Android 8.0 and later.
        startForeground(1, notification);
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so clients control the service only through start
        // intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On versions below 8.0 no channel is created and startForeground is never called, so the
        // service runs in the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0 Notification需要通知渠道
            createNotificationChannel();
        }

        // Preferences are created first because the VCRegistration constructor takes them. The
        // listener field is initialised during construction, so it is already non-null here.
        selbemexPreferences = new SELBEMEXPreferences(this);
        vcRegistration = new VCRegistration(selbemexPreferences, listener);
    }


    /**
     * Each callback turns into one broadcast: MSG names the event and DATA_BROADCAST carries its
     * payload. The exception is onMessage, which hands the text to one of the JSON parsers.
     */
    VCRegistraionListener listener = new VCRegistraionListener() {
        @Override
        public void onLoginFailed(String errorInfo) {
            Log.i(TAG, "onLoginFailed:" + errorInfo);
            Intent intent = new Intent(VC_ACTION);
            intent.putExtra(MSG, MSG_LOGIN_FAILED);
            intent.putExtra(DATA_BROADCAST, errorInfo);
            sendMyBroadcast(intent);
        }

        @Override
        public void onLoginSuccess() {
            Log.i(TAG, "onLoginSuccess");
            Intent intent = new Intent(VC_ACTION);
            intent.putExtra(MSG, MSG_LOGIN_SUCCESS);
            sendMyBroadcast(intent);
        }

        @Override
        public void onUserInfo(String userInfo) {
            Log.i(TAG, "onUserInfo:" + userInfo);
            Intent intent = new Intent(VC_ACTION);
            intent.putExtra(MSG, MSG_USER_INFO);
            intent.putExtra(DATA_BROADCAST, userInfo);
            sendMyBroadcast(intent);
        }

        @Override
        public void onSessionID(String sessionID) {
            Log.i(TAG, "onSessionID");

            Intent intent = new Intent(VC_ACTION);
            intent.putExtra(MSG, MSG_SESSION_ID);
            intent.putExtra(DATA_BROADCAST, sessionID);
            sendMyBroadcast(intent);
        }

        @Override
        public void onMessage(String message) {
            Log.i(TAG, "onMessage:" + message);
            //视通平台按命令解析（json对象或json数组），其他平台按消息解析
            if (selbemexPreferences.isShiTongPlatform())
                parseCMDJson(message);
            else
                parseMSGJson(message);
        }

        @Override
        public void onlineStatus(boolean status) {
            Log.i(TAG, "onlineStatus:" + status);

            Intent intent = new Intent(VC_ACTION);
            intent.putExtra(MSG, MSG_ONLINE_STATUS);
            // The payload is a boolean extra here, unlike the string payloads of the other
            // callbacks.
            intent.putExtra(DATA_BROADCAST, status);
            sendMyBroadcast(intent);
        }
    };


    /**
     * 处理JSONOBJ
     *
     * @param jsonObject
     */
    private void handleJsonObj(JSONObject jsonObject) {
        // optString gives an empty string when "cmdid" is missing, so such objects fall to the
        // default branch and are forwarded whole.
        switch (jsonObject.optString("cmdid")) {
            case "logout_now":
                // Logout is requested before MSG_LOGOUT is broadcast. MSG_LOGOUT has the same text
                // as CMD_LOGOUT but travels under the MSG key.
                vcRegistration.logout();

                Intent intent = new Intent(VC_ACTION);
                intent.putExtra(MSG, MSG_LOGOUT);
                sendMyBroadcast(intent);
                break;

            case "webrtc_terminal_incoming": //呼入视频通话信息
                // The call details arrive as a nested "results" string. If it fails to parse,
                // incomingCall becomes null and null is broadcast as the payload.
                incomingCall = parseIncomingMsg(jsonObject.optString("results"));
                Intent data = new Intent(VC_ACTION);
                data.putExtra(MSG, MSG_INCOMING);
                data.putExtra(DATA_BROADCAST, incomingCall);
                sendMyBroadcast(data);
                break;

            default:
                Intent cmd = new Intent(VC_ACTION);
                cmd.putExtra(MSG, MSG_CMD);
                // Any other command is forwarded as its JSON text under MSG_CMD, so receivers can
                // handle platform commands this service does not know.
                cmd.putExtra(DATA_BROADCAST, jsonObject.toString());
                sendMyBroadcast(cmd);
                break;
        }
    }

    /**
     * 解析“视通”平台返回的json数组命令，进行相应的处理
     *
     * @param jsonString 收到的“视通”平台json字符串
     */
    private void parseCMDJson(String jsonString) {
        // The object form is tried first; array text makes the JSONObject constructor throw, which
        // leads to the array attempt. For example, [{"cmdid":"logout_now"}] fails as an object and
        // then parses as a one-element array, so handleJsonObj runs once.
        try {//尝试解析为json对象
            JSONObject jsonObject = new JSONObject(jsonString);
            handleJsonObj(jsonObject);
        } catch (JSONException jsonObjException) {
            jsonObjException.printStackTrace();

            try {//尝试解析为json数组
                JSONArray jsonArray = new JSONArray(jsonString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws if an element is not an object. That stops the loop,
                    // and elements already handled keep their effects.
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    handleJsonObj(jsonObject);
                }
            } catch (JSONException jsonArrExccption) {
                // Text that is neither an object nor an array is dropped after the stack trace is
                // printed.
                jsonArrExccption.printStackTrace();
            }
        }

    }


    /**
     * 解析来电的json数据
     *
     * @param objectMsg 来电的json数据
     * @return IncomingCall 来电对象
     */
    private IncomingCall parseIncomingMsg(String objectMsg) {
        // Missing fields come back from optString as empty strings, so a partial object still
        // builds an IncomingCall. Null is returned only when the text is not a JSON object. The
        // raw text is passed on as the last constructor argument.
        try {
            JSONObject results = new JSONObject(objectMsg);
            String conference_alias = results.optString("conference_alias");
            String remote_alias = results.optString("remote_alias");
            String remote_display_name = results.optString("remote_display_name");
            String conference_name = results.optString("conference_name");
            String service_type = results.optString("service_type");

            String owner = results.optString("owner");
            String token = results.optString("token");
            String time = results.optString("time");
            String bsskey = results.optString("bsskey");
            String platform = results.optString("platform");

            IncomingCall incomingCall = new IncomingCall(conference_alias,
                    remote_alias,
                    remote_display_name,
                    conference_name,
                    service_type,
                    owner,
                    token,
                    time,
                    bsskey,
                    platform,
                    objectMsg);
            Log.i(TAG, "inComingCall:" + incomingCall.toString());
            return incomingCall;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 解析非视通平台返回的命令，进行相应的处理
     *
     * @param jsonMsg
     */
    private void parseMSGJson(String jsonMsg) {
        try {
            JSONObject object = new JSONObject(jsonMsg);
            // Event-format messages have "_command" equal to "event" and name the event in
            // "_eventName", with the call details in "data".
            if (object.has("_command") && object.optString("_command").equals("event")) {
                switch (object.optString("_eventName")) {
                    case "incoming"://呼叫
                        incomingCall = parseIncomingMsg(object.optString("data"));

                        Intent incomingIntent = new Intent(VC_ACTION);
                        incomingIntent.putExtra(MSG, MSG_INCOMING);
                        incomingIntent.putExtra(DATA_BROADCAST, incomingCall);
                        sendMyBroadcast(incomingIntent);
                        break;

                    case "incoming_cancelled"://取消来电
                        Intent cancelIntent = new Intent(VC_ACTION);
                        cancelIntent.putExtra(MSG, MSG_INCOMING_CANCELLED);
                        sendMyBroadcast(cancelIntent);
                        break;

                    default:
                        // Other event names are ignored without a broadcast.
                        break;
                }

            } else {
                // Messages without that marker are switched on their "event" key instead.
                switch (object.optString("event")) {
                    case "create_pushcall"://发起呼叫
                        // Here the whole message is parsed as the call, not a nested field.
                        incomingCall = parseIncomingMsg(jsonMsg);

                        Intent incomingIntent = new Intent(VC_ACTION);
                        incomingIntent.putExtra(MSG, MSG_INCOMING);
                        incomingIntent.putExtra(DATA_BROADCAST, incomingCall);
                        sendMyBroadcast(incomingIntent);
                        break;

                    case "cancel_pushcall"://取消呼叫
                        Intent cancelIntent = new Intent(VC_ACTION);
                        cancelIntent.putExtra(MSG, MSG_INCOMING_CANCELLED);
                        sendMyBroadcast(cancelIntent);
                        break;

                    default:
                        // Unrecognised events are dropped silently.
                        break;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendMyBroadcast(Intent intent) {
        // The sender package goes into the extras, and setPackage restricts delivery to receivers
        // in this same app.
        intent.putExtra(PACKAGE_NAME, this.getPackageName());
        intent.setPackage(this.getPackageName());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.addFlags(0x01000000);//8.0 BroadcastReceiver静态注册无法自动启动的解决
        }
        this.sendBroadcast(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service. The super call returns the
        // default restart mode, and that case falls through to the stored-credential login below.
        Log.i(TAG, "onStartCommand:" + intent);

        String account, password, accessToken, sms_code, auth_token;
        String plat_type;
        String cmd, certMode;
        if (intent != null) {
            cmd = intent.getStringExtra(CMD);
            Log.i(TAG, "onStartCommand cmd:" + cmd);
            if (cmd != null) {
                // Unknown cmd values match no case and do nothing.
                switch (cmd) {
                    case CMD_LOGIN://登录注册
                        plat_type = intent.getStringExtra(DATA_PLAT_TYPE);
                        account = intent.getStringExtra(DATA_ACCOUNT);
                        password = intent.getStringExtra(DATA_PASSWORD);
                        accessToken = intent.getStringExtra(DATA_ACCESS_TOKEN);
                        certMode = intent.getStringExtra(DATA_CERT_MODE);
                        sms_code = intent.getStringExtra(DATA_SMS_CODE);
                        auth_token = intent.getStringExtra(DATA_AUTH_TOKEN);

                        // Credentials and platform type are saved before logging in, so later
                        // starts without a cmd can log in again by password. The password is saved
                        // even when another login method is used.
                        selbemexPreferences.setAccount(account);
                        selbemexPreferences.setPassword(password);
                        selbemexPreferences.setPlatType(plat_type);

                        // Login methods are tried in order: SMS code, then access token, then auth
                        // token, then password. For example, with sms_code empty and accessToken
                        // set, loginByToken runs even if auth_token is also present.
                        if (!TextUtils.isEmpty(sms_code)) {
                            vcRegistration.loginBySms(plat_type, account, sms_code);
                        } else if (!TextUtils.isEmpty(accessToken)) {
                            vcRegistration.loginByToken(plat_type, account, accessToken, certMode);
                        } else if (!TextUtils.isEmpty(auth_token)) {
                            vcRegistration.loginByAuth(plat_type, account, password, auth_token);
                        } else {
                            vcRegistration.loginByPassword(plat_type, account, password);
                        }
                        break;

                    case CMD_HANGUP://挂断电话和离开会议
                        // The reason defaults to 2 when the extra is absent.
                        int reason = intent.getIntExtra(DATA_HANGUP_REASON, 2);
                        // Without a parsed incoming call the hangup request is ignored; the
                        // conference alias and token come from the last incoming message.
                        if (incomingCall != null) {
                            vcRegistration.hangUp(incomingCall.getConferenceAlias(), incomingCall.getToken(), reason);
                        }
                        break;

                    case CMD_LOGOUT://注销登录
                        vcRegistration.logout();
                        break;

                    case CMD_HANDLE_VERIFY_USER://回复平台的用户认证接口
                        // The reply JSON is passed on unchanged and is null if the extra is
                        // missing.
                        String verifyUserRespond = intent.getStringExtra(DATA_VERIFY_USER_JSON);
                        vcRegistration.handleResponse(verifyUserRespond);
                        break;
                }
            } else {
                // A start intent without a cmd logs in again with the stored platform type,
                // account and password.
                vcRegistration.loginByPassword(selbemexPreferences.getPlatType(), selbemexPreferences.getAccount(), selbemexPreferences.getPassword());
            }
        } else {
            vcRegistration.loginByPassword(selbemexPreferences.getPlatType(), selbemexPreferences.getAccount(), selbemexPreferences.getPassword());
        }

        return super.onStartCommand(intent, flags, startId);
    }

}
