/*
 * Logs a user in against one of two server setups and keeps the user reachable for incoming
 * events. login posts credentials over OkHttp and passes a 200 reply to handleResponse. On the
 * isShiTongPlatform branch, handleResponse stores the session id and starts a long-poll chain
 * (refreshSessionID, falling back to the requestSessionID re-login loop). On the other branch it
 * reads host names from the reply and opens a WebSocket that authenticates when it opens and
 * reconnects ten seconds after a close or error. Results reach the app only through listener
 * callbacks, and isLogined gates every reconnect and re-login loop.
 */
package com.selbemex.registration;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.selbemex.SELBEMEXPreferences;
import com.selbemex.utils.AESUtil;
import com.selbemex.utils.OkHttpSSLSocketClient;
import com.selbemex.utils.OkHttpUtil;
import com.selbemex.utils.VCUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class VCRegistration {
    private static final String TAG = "VCRegister";
    /**
     * Templates starting with %s get a scheme prefixed and then the API server;
     * SERVICES_END_SESSION carries its own https scheme and takes a host, a URL-encoded call id
     * and a token.
     */
    private static String VERIFY_USER = "%s/api/v3/app/user/login/verify_user.shtml";
    private static String SERVICES_END_SESSION = "https://%s/api/services/%s/end_session?token=%s";
    private static String REJECT_LISTEN_URL = "%s/api/v3/app/registrations/reject_listen";
    private static String REFRESH_SESSIONID = "%s/rest/v1/app1/manager/sessions/%s/data/";
    private static String LOGOUT_URL = "%s/api/v3/app/user/logout";
    private static String TEMP_URL = "/rest/v1/app1/manager/sessions/%s/data/";

    /**
     * These hosts are static, so every instance shares them and they hold whatever the last
     * successful non-ShiTong handleResponse wrote.
     */
    private static String registerHost;//接入云
    private static String registerHostVia;//接入云盲转
    private static String mcuHost;//直属云
    private static String mcuHostVia;//直属云盲转

    private String account;
    private String password;
    private String accessToken;
    private String certMode;
    private String platType;
    private String sessionId;
    private String nickname;

    /**
     * While true, each successful poll in refreshSessionID starts the next one at once;
     * stopRefreshSessionID clears it to end the chain.
     */
    private boolean isRefresh;
    /**
     * Written by handleResponse and logout but read on OkHttp callback, Timer and WebSocket
     * threads; volatile makes each write visible to those threads.
     */
    private volatile boolean isLogined;

    /**
     * Both flags are static: isVia comes from the login reply and picks the WebSocket host, while
     * pushVia is reset by every incoming socket message and picks the host and body that hangUp
     * uses.
     */
    private static boolean isVia = false;//是否是盲转
    private static boolean pushVia = false;//推送的呼叫是否是盲转

    private VCRegistraionListener listener;
    private WebSocketClient mWebSocketClient;

    /**
     * A single Timer thread per instance runs delayed reconnects; connectWebSocketTask keeps the
     * pending one so disconnectWebSocket can cancel it.
     */
    private Timer timer = new Timer();
    private TimerTask connectWebSocketTask;

    /**
     * A Handler built without a Looper argument binds to the constructing thread's Looper, so the
     * constructor must run on a thread that has one.
     */
    private Handler mHandler = new Handler();
    /**
     * login replaces this with a lambda holding its full arguments before posting it, and removes
     * the current one on entry, so a manual login call cancels a pending retry.
     */
    private Runnable retryLogin = () -> loginByPassword(platType, account, password);

    private SELBEMEXPreferences vcPrefs;

    public VCRegistration(SELBEMEXPreferences vcPrefs, VCRegistraionListener listener) {
        this.vcPrefs = vcPrefs;
        this.listener = listener;
        isLogined = false;
    }

    private void createWebSocket() {
        String server = "wss://" + (isVia ? registerHostVia : registerHost);
        Log.i(TAG, "createWebSocket:" + server);
        URI url = null;
        try {
            url = new URI(server);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // An existing client is left alone, so a new connection is only built after
        // disconnectWebSocket has nulled the field.
        if (mWebSocketClient == null) {
            try {
                mWebSocketClient = new WebSocketClient(url) {
                    @Override
                    public void onOpen(ServerHandshake handshakedata) {
                        Log.i(TAG, "WebSocket onOpen: ");
                        // Credentials go out as the first frame, and the server's verdict comes
                        // back as an authentication event in onMessage.
                        sendAuth();
                    }

                    @Override
                    public void onMessage(String message) {
                        Log.i(TAG, "WebSocket onMessage: " + message);
                        try {
                            JSONObject object = new JSONObject(message);
                            // An authentication event maps its code to online status (200 means
                            // online, anything else offline) and is not passed on to onMessage.
                            if (object.has("_eventName") && "authentication".equals(object.optString("_eventName"))) {
                                listener.onlineStatus(object.optInt("code") == 200);
                            } else {
                                // Other messages set pushVia before they are forwarded. This is a
                                // substring test on the raw text, so a message whose text contains
                                // the word platform takes this branch. A platform value other than
                                // zjcloud, including an empty one from a missing key, makes
                                // pushVia true.
                                if (message.contains("platform")) {
                                    pushVia = !"zjcloud".equals(object.optString("platform"));
                                } else {
                                    pushVia = false;
                                }
                                listener.onMessage(message);
                            }
                        } catch (JSONException e) {
                            // Text that is not JSON is still forwarded, and pushVia keeps the
                            // value the previous message gave it.
                            e.printStackTrace();
                            listener.onMessage(message);
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        Log.i(TAG, "WebSocket onError: " + ex);
                        // Error and close both report offline and ask for a reconnect, which does
                        // nothing once logout has cleared isLogined.
                        listener.onlineStatus(false);
                        reconnectWebSocket();
                    }

                    @Override
                    public void onClose(int code, String reason, boolean remote) {
                        Log.i(TAG, "WebSocket onClose: code:" + code + " reason:" + reason + " remote:" + remote);
                        listener.onlineStatus(false);
                        reconnectWebSocket();
                    }
                };
                // The socket uses the SSL factory from OkHttpSSLSocketClient, and the library
                // checks for a lost connection every 60 seconds.
                mWebSocketClient.setSocketFactory(OkHttpSSLSocketClient.getSSLSocketFactory());
                mWebSocketClient.setConnectionLostTimeout(60);
                // connect returns at once; the handshake runs on the library's own thread and ends
                // in onOpen, onError or onClose.
                mWebSocketClient.connect();
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "WebSocket connect exception:" + e.getMessage());
            }
        }
    }

    /**
     * The field is nulled so the next createWebSocket builds a fresh client, and the pending task
     * is cancelled so a scheduled reconnect does not fire.
     */
    private void disconnectWebSocket() {
        if (mWebSocketClient != null) {
            mWebSocketClient.close();
            mWebSocketClient = null;
        }
        if (connectWebSocketTask != null) {
            connectWebSocketTask.cancel();
        }
    }

    /**
     * The hash is the current time in milliseconds, and the password sent is the lowercase MD5 of
     * password + "__" + hash. For example, password abc at time 1000 gives MD5("abc__1000"), so
     * each frame carries a fresh digest and the plain password never goes over the socket.
     */
    private String getAuth() {
        String hash = String.valueOf(System.currentTimeMillis());
        String pwd = VCUtil.MD5(password + "__" + hash).toLowerCase(); //生成密码
        JSONObject data = new JSONObject();
        try {
            data.put("action", "auth");
            data.put("device_type", "ps");//固定
            data.put("hash", hash);
            data.put("password", pwd);
            data.put("username", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * Synchronized, so concurrent error and close callbacks cannot interleave the cancel and
     * schedule steps; the new client is built 10000 ms later on the Timer thread.
     */
    private synchronized void reconnectWebSocket() {
        if (isLogined) {
            disconnectWebSocket();
            connectWebSocketTask = new TimerTask() {

                @Override
                public void run() {
                    createWebSocket();
                }
            };
            timer.schedule(connectWebSocketTask, 10000);
        }
    }

    /**
     * Long poll that posts cmdid get_changes with block_secs 10. A 200 means online, and a body
     * that is neither empty nor {} is forwarded as an event. Any failure or other status marks
     * offline and falls back to requestSessionID to obtain a new session.
     */
    private void refreshSessionID() {
        String url = String.format((vcPrefs.isUseSecure() ? "https://" : "http://") + REFRESH_SESSIONID, vcPrefs.getApiServer(), sessionId);
        JSONObject object = new JSONObject();
        try {
            object.put("cmdid", "get_changes");
            object.put("block_secs", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtil.doPost(url, object.toString(), null, new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                listener.onlineStatus(false);
                requestSessionID();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string reads and closes the body, so it is read once here and reused for both
                // the log and the dispatch.
                String body = response.body().string();
                Log.i(TAG, "refreshSessionID: isRefresh:" + isRefresh + " response.code()" + response.code() + " onResponse.body().string():" + body);
                if (response.code() == 200) {
                    listener.onlineStatus(true);
                    if (!TextUtils.isEmpty(body) && !"{}".equals(body)) {
                        listener.onMessage(body);
                    }
                    if (isRefresh) {
                        refreshSessionID();
                    }
                } else {
                    listener.onlineStatus(false);
                    requestSessionID();
                }
            }
        });
    }

    /**
     * Re-login loop: each attempt waits 10 s and posts verify_user again. A network failure,
     * non-200 status, bad JSON or reply code other than 200 calls this method again. Success
     * stores the new session id and restarts polling. The only way out of a failing loop is
     * isLogined turning false.
     */
    private void requestSessionID() {
        //已退出登录时不再获取sessionID，防止无限重试
        if (!isLogined) {
            return;
        }
        try {
            // This wait spaces attempts 10 s apart on the calling thread; an interrupt only cuts
            // it short.
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String loginServer = String.format((vcPrefs.isUseSecure() ? "https://" : "http://") + VERIFY_USER, vcPrefs.getApiServer());
        JSONObject object = new JSONObject();
        try {
            object.put("account", account);
            // With AES on, pwd is "j:" followed by the AESUtil ciphertext; if encryption throws,
            // the pwd field is left out entirely.
            if (vcPrefs.isUseAES()) {
                try {
                    String pwd = AESUtil.encrypt("YOUR_AES_KEY_HERE", password);
                    object.put("pwd", "j:" + pwd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                object.put("pwd", password);
            }
            if (!TextUtils.isEmpty(accessToken)) {
                object.put("access_token", accessToken);
            }
            if (!TextUtils.isEmpty(certMode)) {
                object.put("certmode", certMode);
            }
            // host is the API server without its port. A bracketed form with a port such as [h]:p
            // gives [h], a value ending in ] is kept whole, and otherwise the text before the
            // first colon is used, so h:8080 gives h.
            if (vcPrefs.getApiServer().contains("]")) {
                if (vcPrefs.getApiServer().split("]").length == 1) {
                    object.put("host", vcPrefs.getApiServer());
                } else {
                    object.put("host", vcPrefs.getApiServer().split("]")[0] + "]");
                }
            } else if (vcPrefs.getApiServer().contains(":")) {
                object.put("host", vcPrefs.getApiServer().split(":")[0]);
            } else {
                object.put("host", vcPrefs.getApiServer());
            }
            object.put("login_url", loginServer);
            object.put("plat_type", platType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> header = new HashMap<>();
        header.put("Accept-Charset", "utf-8");
        OkHttpUtil.doPost(loginServer, object.toString(), header, new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                requestSessionID();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseResult = response.body().string();
                Log.i(TAG, "requestSessionID -> response:" + responseResult);
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseResult);
                        int code = jsonObject.optInt("code");
                        String results = jsonObject.optString("results");
                        if (code == 200) {
                            // results is itself a JSON string, so it is parsed a second time to
                            // read session_id.
                            JSONObject resultObject = new JSONObject(results);
                            sessionId = resultObject.optString("session_id");
                            listener.onlineStatus(true);
                            listener.onSessionID(sessionId);
                            refreshSessionID();
                        } else {
                            requestSessionID();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        requestSessionID();
                    }
                } else {
                    requestSessionID();
                }
            }
        });
    }

    /**
     * Reached only from onOpen, after mWebSocketClient was assigned and connected.
     */
    private void sendAuth() {
        String auth = getAuth();
        mWebSocketClient.send(auth);
        Log.i(TAG, "sendAuth");
    }

    /**
     * Ignored once logged in, so a repeated reply cannot start a second session. A reply code
     * other than 200 passes results to onLoginFailed. Credentials are then reloaded from vcPrefs
     * rather than from the login arguments, and later re-logins and WebSocket auth use those
     * stored values.
     */
    public void handleResponse(String response) {
        if (isLogined) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("code");
            String results = jsonObject.optString("results");
            if (code != 200) {
                listener.onLoginFailed(results);
                return;
            }
            listener.onUserInfo(results);
            // isLogined is set before the steps below because the reconnect and re-login loops
            // they can start check it.
            isLogined = true;
            listener.onLoginSuccess();
            account = vcPrefs.getAccount();
            password = vcPrefs.getPassword();
            platType = vcPrefs.getPlatType();
            // This branch takes the session id straight from the reply and uses polling only; the
            // other branch uses the WebSocket only.
            if (vcPrefs.isShiTongPlatform()) {
                //使用实时返回的用户信息
                sessionId = new JSONObject(results).optString("session_id");
                listener.onSessionID(sessionId);
                startRefreshSessionID();
            } else {
                JSONObject resultObject = new JSONObject(results);
                nickname = resultObject.optString("trueName");
                // A userName in the reply replaces the stored account, and getAuth then sends it
                // as the socket username.
                if (resultObject.has("userName")) {
                    account = resultObject.optString("userName");
                }
                isVia = "viazijing".equals(resultObject.optString("platform"));
                mcuHost = resultObject.optString("mcuHost");
                mcuHostVia = resultObject.optString("mcuHostVia");
                // The keys are read exactly as reqisterHost and reqisterHostVia.
                registerHost = resultObject.optString("reqisterHost");
                registerHostVia = resultObject.optString("reqisterHostVia");
                createWebSocket();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onLoginFailed(e.getMessage());
        }
    }

    /**
     * Cancels any pending retry, reports success at once if already logged in, and silently
     * ignores an empty account. The arguments are kept on the instance before the request is sent.
     */
    public void login(String _platType, String _account, String _password, String _accessToken, String _certMode, String reAuthToken, String smsCode) {
        mHandler.removeCallbacks(retryLogin);
        if (isLogined) {
            listener.onLoginSuccess();
            return;
        }
        if (TextUtils.isEmpty(_account)) {
            return;
        }
        this.account = _account;
        this.password = _password;
        this.accessToken = _accessToken;
        this.certMode = _certMode;
        this.platType = _platType;
        String loginServer;
        if (vcPrefs.isShiTongPlatform()) {
            loginServer = String.format((vcPrefs.isUseSecure() ? "https://" : "http://") + VERIFY_USER, vcPrefs.getApiServer());
        } else {
            // Other platforms always use https and getNewApiServer for the URL, while the host
            // field below still comes from getApiServer.
            loginServer = String.format("https://" + VERIFY_USER, vcPrefs.getNewApiServer());
        }
        JSONObject object = new JSONObject();
        try {
            object.put("account", account);
            // AES applies only on ShiTong with a non-empty password, so token and SMS logins send
            // their empty password as is.
            if (vcPrefs.isShiTongPlatform() && vcPrefs.isUseAES() && !TextUtils.isEmpty(password)) {
                try {
                    String pwd = AESUtil.encrypt("YOUR_AES_KEY_HERE", password);
                    object.put("pwd", "j:" + pwd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                object.put("pwd", password);
            }
            // On ShiTong, sms_code wins over access_token (sent with certmode), which wins over
            // re_auth_token. For example, loginByAuth passes an empty token and a digest, so
            // re_auth_token is sent. Other platforms send none of these fields.
            if (vcPrefs.isShiTongPlatform()) {
                if (!TextUtils.isEmpty(smsCode)) {
                    object.put("sms_code", smsCode);
                } else {
                    if (!TextUtils.isEmpty(accessToken)) {
                        object.put("access_token", accessToken);
                        object.put("certmode", certMode);
                    } else if (!TextUtils.isEmpty(reAuthToken)) {
                        object.put("re_auth_token", reAuthToken);
                    }
                }
            }
            if (vcPrefs.getApiServer().contains("]")) {
                if (vcPrefs.getApiServer().split("]").length == 1) {
                    object.put("host", vcPrefs.getApiServer());
                } else {
                    object.put("host", vcPrefs.getApiServer().split("]")[0] + "]");
                }
            } else if (vcPrefs.getApiServer().contains(":")) {
                object.put("host", vcPrefs.getApiServer().split(":")[0]);
            } else {
                object.put("host", vcPrefs.getApiServer());
            }
            object.put("login_url", loginServer);
            object.put("plat_type", platType);
            object.put("del_jpush_token", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> header = new HashMap<>();
        header.put("Accept-Charset", "utf-8");
        OkHttpUtil.doPost(loginServer, object.toString(), header, new Callback() {
            @Override
            public void onFailure(Call call, IOException ex) {
                String msg = ex.getMessage();
                // Only the exact message "No route to host" schedules a retry, 30000 ms later with
                // the same arguments on the Handler's thread; every other failure is reported.
                if ("No route to host".equals(msg)) {
                    retryLogin = () -> login(_platType, _account, _password, _accessToken, _certMode, reAuthToken, smsCode);
                    mHandler.postDelayed(retryLogin, 30000);
                } else {
                    listener.onLoginFailed(msg);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseResult = response.body().string();
                Log.i(TAG, "login -> response:" + responseResult);
                // A 200 status leaves the JSON code check to handleResponse; any other status
                // reports the code joined to the body, so 500 with body err gives 500err.
                if (response.code() == 200) {
                    handleResponse(responseResult);
                } else {
                    listener.onLoginFailed(response.code() + responseResult);
                }
            }
        });
    }

    /**
     * On ShiTong only the sessionId header and the reason are sent; callId and token go only into
     * the end_session URL on the other branch.
     */
    public void hangUp(String callId, String token, int reason) {
        if (vcPrefs.isShiTongPlatform()) {
            Map<String, String> header = new HashMap<>();
            header.put("sessionId", sessionId);
            String url = String.format((vcPrefs.isUseSecure() ? "https://" : "http://") + REJECT_LISTEN_URL, vcPrefs.getApiServer());
            JSONObject object = new JSONObject();
            try {
                object.put("cmdid", "reject_listen");
                object.put("reason", reason);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpUtil.doPost(url, object.toString(), header, new Callback() {

                @Override
                public void onFailure(Call call, IOException ex) {
                    Log.i(TAG, "hangup -> onFailure:" + ex.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i(TAG, "hangup -> onResponse:" + response.body().string());
                }
            });
        } else {
            String id = callId;
            try {
                // The call id is URL-encoded because it becomes a path segment of the end_session
                // URL.
                id = URLEncoder.encode(id, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                id = null;
            }
            String url = String.format(SERVICES_END_SESSION, pushVia ? mcuHostVia : mcuHost, id, token);
            JSONObject object = new JSONObject();
            try {
                // The via body carries reject_call with token, account, nickname and the numeric
                // reason. The direct body maps reason 1 to busy and every other value to refuse.
                if (pushVia) {
                    object.put("action", "reject_call");
                    object.put("token", token);
                    object.put("account", account);
                    object.put("nickname", nickname);
                    object.put("reason", reason);
                } else {
                    if (reason == 1) {
                        object.put("reason", "busy");
                    } else {
                        object.put("reason", "refuse");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpUtil.doPost(url, object.toString(), null, new Callback() {

                @Override
                public void onFailure(Call call, IOException ex) {
                    Log.i(TAG, "hangup -> onFailure:" + ex.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i(TAG, "hangup -> onResponse:" + response.body().string());
                }
            });
        }
    }

    /**
     * isLogined is cleared first, so the reconnect triggered by the socket close and any running
     * requestSessionID loop stop instead of starting again.
     */
    public void logout() {
        isLogined = false;
        stopRefreshSessionID();
        disconnectWebSocket();
    }

    public void loginByPassword(String plattype, String account, String pwd) {
        login(plattype, account, pwd, "", "", "", "");
    }

    public void loginByToken(String plattype, String account, String token, String certmode) {
        login(plattype, account, "", token, certmode, "", "");
    }

    /**
     * The digest travels as login's reAuthToken argument.
     */
    public void loginByAuth(String plattype, String account, String pwd, String digest) {
        login(plattype, account, pwd, "", "", digest, "");
    }

    public void loginBySms(String platType, String account, String smsCode) {
        login(platType, account, "", "", "", "", smsCode);
    }

    /**
     * Reports online before the first reply arrives, then starts the poll chain.
     */
    public void startRefreshSessionID() {
        listener.onlineStatus(true);
        isRefresh = true;
        refreshSessionID();
    }

    /**
     * Stops successful polls from scheduling the next one. If a session id was ever set, it also
     * sends a logout GET carrying that id as a header; sessionId itself is not cleared.
     */
    public void stopRefreshSessionID() {
        listener.onlineStatus(false);
        isRefresh = false;
        if (sessionId != null) {
            String url = String.format((vcPrefs.isUseSecure() ? "https://" : "http://") + LOGOUT_URL, vcPrefs.getApiServer());
            Map<String, String> header = new HashMap<>();
            header.put("sessionId", sessionId);
            OkHttpUtil.doGet(url, header, new Callback() {

                @Override
                public void onFailure(Call call, IOException ex) {
                    Log.i(TAG, "logout -> onFailure:" + ex.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i(TAG, "logout -> onResponse:" + response.body().string());
                }
            });
        }
    }
}
