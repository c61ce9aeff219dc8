/*
 * Obtains and keeps alive a login session id for the account stored in ZjPreferences.
 * requestSessionID posts the credentials to the verify endpoint and stores the returned id.
 * startRefreshSessionID then begins a chain of "get_changes" POSTs through a private OkHttpClient
 * that init must build first. A reply of 200 starts the next POST; any other code ends the chain
 * and logs in again. A failed login retries itself every 10 seconds. The static isRefresh flag
 * decides whether the chain goes on, and stopRefreshSessionID clears it and sends a logout.
 */
package com.pelrolin.manager;

import android.util.Log;

import com.selbemex.utils.OkHttpRetryInterceptor;
import com.selbemex.utils.OkHttpSSLSocketClient;
import com.selbemex.utils.OkHttpUtil;
import com.selbemex.utils.VCUtil;
import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.UserInfo;
import com.pelrolin.util.MD5Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionIDManager {
    private static final String TAG = "SessionIDManager";
    /**
     * Built only by init and used only by doPost, so init must run before any refresh.
     */
    private static OkHttpClient client;
    /**
     * True while the refresh chain should keep going.
     */
    private static boolean isRefresh;

    public static void init() {

        OkHttpRetryInterceptor okHttpRetryInterceptor = new OkHttpRetryInterceptor.Builder().executionCount(3)//重试次数
                .retryInterval(1000)
                .build();

        // At most one idle connection is kept, for up to ten minutes.
        ConnectionPool connectionPool = new ConnectionPool(1, 10, TimeUnit.MINUTES);

        // The 30-second timeouts leave room above the block_secs value of 10 sent in each refresh
        // request.
        client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true) // default is true
                .connectionPool(connectionPool)
                .addInterceptor(okHttpRetryInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .sslSocketFactory(OkHttpSSLSocketClient.getSSLSocketFactory())
                .hostnameVerifier(OkHttpSSLSocketClient.getHostnameVerifier())
                .build();
    }

    /**
     * The flag is checked and set under the class lock, so concurrent callers start a single
     * chain.
     */
    public static synchronized void startRefreshSessionID() {
        if (!isRefresh) {
            refreshSessionID();
            isRefresh = true;
        }
    }

    /**
     * Clearing the flag stops the chain once the request in flight returns; the logout reply is
     * just closed.
     */
    public static synchronized void stopRefreshSessionID() {
        isRefresh = false;

        Map<String, String> params = new HashMap<>();
        params.put("sessionId", ZjPreferences.instance().getSessionId());

        OkHttpUtil.doGet(Protocol.URL_LOGOUT, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

    /**
     * Logs in through OkHttpUtil, not the private client. A network failure or an unsuccessful
     * parse sleeps 10 seconds on the callback thread and then calls this method again, with no
     * limit.
     */
    public static void requestSessionID() {
        JSONObject json = new JSONObject();
        try {
            json.put("account", ZjPreferences.instance().getAccountAlias());
            json.put("pwd", ZjPreferences.instance().getAccountPwd());
            json.put("host", Protocol.getApiServer());
            json.put("plat_type", "webrtcand");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        params.put("Accept-Charset", "utf-8");

        OkHttpUtil.doPost(Protocol.URL_USER_VERIFY, json.toString(), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.getMessage());
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e1) {
                    e.printStackTrace();
                }
                requestSessionID();
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                UserInfo userInfo = new UserInfo();
                // The body can be read only once, so it is kept in a variable before parsing.
                String body = response.body().string();
                Log.i(TAG, "requestSessionID:" + response.code());
                Parser.ParsedResult result = Parser.parseUserVerify(body, response.code(), userInfo);
                if (result.isSuccess()) {
                    // The id must be stored before refreshing starts, because refreshSessionID
                    // builds both its URL and its signing path from the stored id.
                    ZjPreferences.instance().setSessionId(userInfo.getSessionId());
                    // If a chain is already running, this call does nothing.
                    startRefreshSessionID();
                } else {
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    requestSessionID();
                }
            }
        });
    }

    private static void refreshSessionID() {

        String refreshUrl = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/data/";
        String path = "/rest/v1/app1/manager/sessions/" + ZjPreferences.instance().getSessionId() + "/data/";
        // The token is the MD5 of "devid,secret,timestamp,path" in milliseconds. For session id
        // "abc", the path is "/rest/v1/app1/manager/sessions/abc/data/". The server receives the
        // devid, the timestamp and the token, not the secret.
        String timestamp = String.valueOf(System.currentTimeMillis());

        String token = MD5Utils.MD5("YOUR_DEV_ID" + "," + "YOUR_APP_SECRET" + ","
                + timestamp + "," + path);

        Map<String, String> params = new HashMap<>();
        params.put("devid", "YOUR_DEV_ID");
        params.put("randdtm", timestamp);
        params.put("md5token", token);

        JSONObject json = new JSONObject();
        try {
            json.put("cmdid", "get_changes");
            json.put("block_secs", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // doPost sends this map as request headers, not as query parameters.
        doPost(refreshUrl, json.toString(), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", e.getMessage());
                // A network failure retries at once, without delay, as long as the flag is set.
                if (isRefresh) {
                    refreshSessionID();
                }
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                // body().string() is read inside the log call, which consumes and closes the body.
                Log.i(TAG, "refreshSessionID: isRefresh:" + isRefresh + " response.code()" + response.code() + " onResponse.body().string():" +
                        response.body().string());
                // The loop has no delay of its own; each request follows the previous reply.
                if (response.code() == 200) {
                    if (isRefresh) {
                        refreshSessionID();
                    }
                } else {
                    // Clearing the flag under the lock lets only one callback log in again, and
                    // none does if stopRefreshSessionID already cleared it; a successful login
                    // then restarts the chain through startRefreshSessionID.
                    synchronized (SessionIDManager.class) {
                        if (!isRefresh) {
                            return;
                        }
                        isRefresh = false;
                    }
                    requestSessionID();
                }
            }
        });
    }

    /**
     * Headers are added in the map's iteration order. The User-Agent is replaced whenever VCUtil
     * supplies one, and enqueue returns at once, with the callback running on an OkHttp thread.
     */
    private static void doPost(String url, String str, Map<String, String> headers, Callback callback) {
        String MEDIA_TYPE_JSON = "application/json; charset=utf-8";
        RequestBody body = RequestBody.create(MediaType.parse(MEDIA_TYPE_JSON), str);
        Request.Builder requestBuilder = new Request.Builder();

        if (headers != null) {
            for (String key : headers.keySet()) {
                requestBuilder.addHeader(key, headers.get(key));
            }
        }

        // OkHttp3 重写UA
        if (VCUtil.getUserAgent() != null) {
            requestBuilder.removeHeader("User-Agent").addHeader("User-Agent", VCUtil.getUserAgent());
        }

        Request request = requestBuilder.url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }
}
