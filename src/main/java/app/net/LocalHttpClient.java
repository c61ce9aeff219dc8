/*
 * Wraps OkHttpUtil's asynchronous GET and POST calls so every ResponseCallback result reaches the
 * main thread through one shared main-looper Handler. handleResponse sends a 200 response with a
 * body to onSuccess and everything else to onError, using the body's result field or the HTTP
 * status message. Network failures and exceptions thrown while starting a request also end in
 * onError. cancelAll removes deliveries still waiting on that Handler.
 */
package app.net;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.ZjMainActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LocalHttpClient {

    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance; the lock
     * is taken only while instance is still null.
     */
    private static volatile LocalHttpClient instance=null;
    public static LocalHttpClient getInstance() {

        if (instance == null) {
            synchronized (LocalHttpClient.class) {
                if (instance == null) {
                    instance = new LocalHttpClient();
                }
            }
        }
        return instance;
    }


    /**
     * 请求结果回调接口
     */
    public interface ResponseCallback {
        //请求成功时回调
        void onSuccess(String result);
        //请求错误时回调
        void onError(String msg);

    }
    /**
     * Bound to the main looper so callbacks can touch views; being static, it is shared by every
     * request, and cancelAll clears them all at once.
     */
    @SuppressLint("HandlerLeak")
    private static Handler mainHandler = new Handler(Looper.getMainLooper());



    /**
     * 执行回调接口
     */
    private static void deliverSuccess(final ResponseCallback callback, final String result) {
        callback.onSuccess(result);
    }

    private static void deliverError(final ResponseCallback callback, final IOException e) {
        callback.onError(e.getMessage());
    }
    /**
     * Non-200 path: the error text is the body's result field, or the HTTP status message when the
     * body is not JSON or has no result. Example: body {"result":"no room"} gives onError("no
     * room"), while a plain-text body gives response.message().
     */
    private static void deliverBody(String json, final Response response, final ResponseCallback callback) {
        JSONObject data = null;
        try {
            data = new JSONObject(json);
        } catch (JSONException e) {
            LogUtils.debug("OkLocalUtil===handleMessage: " + json);

        }
        String result = "";
        if (data != null) {
            result = data.optString("result");
        }
        callback.onError(TextUtils.isEmpty(result)?response.message():result);
    }
    /**
     * If OkHttpUtil throws at once, for example on a malformed URL, the callback gets onError.
     * The user only sees a toast, and only if the main activity exists.
     */
    public void getWithParams(String url, Map<String, String> params, ResponseCallback callback) {

        try {
            OkHttpUtil.doGet(url,  params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mainHandler.post(() -> deliverError(callback, e));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {


                    handleResponse(response,callback);
                }
            });
        } catch (Exception e){
            if(ZjMainActivity.isInstantiated()) {
                ZjMainActivity.getInstance().showToast("服务器地址错误");
            }
            LogUtils.debug("OkLocalUtil===" + url);
            // The error is posted rather than delivered directly so the callback still runs on the
            // main thread and only after the caller's own call has returned.
            mainHandler.post(() -> callback.onError(e.getMessage()));
        }
    }
    /**
     * Same as getWithParams without query parameters, including the toast and posted error when
     * starting the request throws.
     */
    public void get(String url, ResponseCallback callback) {

        try {
            OkHttpUtil.doGet(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mainHandler.post(() -> deliverError(callback, e));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    handleResponse(response,callback);
                }
            });
        } catch (Exception e){
            if(ZjMainActivity.isInstantiated()) {
                ZjMainActivity.getInstance().showToast("服务器地址错误");
            }
            LogUtils.debug("OkLocalUtil===" + url);
            mainHandler.post(() -> callback.onError(e.getMessage()));
        }
    }
    /**
     * Sends json as the request body with an empty map in place of parameters; results arrive on
     * the main thread as in getWithParams.
     */
    public void postWithoutParams(String url,String json, String json1, ResponseCallback callback) {

        try {
            OkHttpUtil.doPost(url, json,  new HashMap<>(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mainHandler.post(() -> deliverError(callback, e));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    handleResponse(response,callback);
                }
            });
        } catch (Exception e){
            if(ZjMainActivity.isInstantiated()) {
                ZjMainActivity.getInstance().showToast("服务器地址错误");
            }
            LogUtils.debug("OkLocalUtil===" + url);
            mainHandler.post(() -> callback.onError(e.getMessage()));
        }
    }
    /**
     * Like postWithoutParams but passes map to OkHttpUtil.doPost; when starting the request
     * throws, it shows the toast and posts the error but logs no URL.
     */
    public void postWithParams(String url,String json, Map<String,String> map, ResponseCallback callback) {

        try {
            OkHttpUtil.doPost(url, json,map, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mainHandler.post(() -> deliverError(callback, e));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    handleResponse(response,callback);
                }
            });
        } catch (Exception e){
            if(ZjMainActivity.isInstantiated()) {
                ZjMainActivity.getInstance().showToast("服务器地址错误");
            }
            mainHandler.post(() -> callback.onError(e.getMessage()));
        }

    }
    /**
     * Runs on OkHttp's callback thread; the body is read there and only the finished string is
     * posted, so callbacks on the main thread never read the response stream.
     */
    public void handleResponse(Response response,  ResponseCallback callback) throws IOException {
        LogUtils.debug("OkLocalUtil===code: " + response.code());

        if (response.code() == 200 && response.body() != null) {
            String responseString = response.body().string();
            LogUtils.debug("OkLocalUtil===res: " + responseString);


                mainHandler.post(() -> deliverSuccess(callback, responseString));
        } else {
            String responseString = response.body().string();
            LogUtils.debug("OkLocalUtil===res: " + responseString);
                mainHandler.post(() -> deliverBody(responseString, response,callback));

        }
    }

    /**
     * Drops deliveries still queued on the main handler; requests already in flight keep running,
     * and results they post afterwards are still delivered.
     */
    public void cancelAll() {

        mainHandler.removeCallbacksAndMessages(null);
    }


}
