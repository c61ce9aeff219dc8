/*
 * Wraps one shared OkHttp client for the app's GET, DELETE, form POST, JSON POST, multipart upload
 * and image download calls. Each request method builds a Request, adds caller headers, and in most
 * cases replaces the User-Agent with the value from VCUtil and signs the request through
 * appendHeader using the static preferences, which setApplicationContext must populate first or
 * signing is skipped. Every call goes through getInstance, which lazily builds the client with a
 * 40 second timeout and custom TLS settings. Most methods are asynchronous and hand results to the
 * caller's Callback, while doPostBySync and syncDoGet block the calling thread.
 */
package com.selbemex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selbemex.SELBEMEXPreferences;
import com.selbemex.callbacks.VCCallback;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.pelrolin.util.MD5Utils;

import okio.BufferedSink;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil
{
    /**
     * Null until setApplicationContext runs; while it is null, appendHeader adds no signing
     * headers.
     */
    public static SELBEMEXPreferences preferences;
    /**
     * Created lazily by getInstance and shared by every request method in this class.
     */
    private static OkHttpClient client;
    /**
     * Seconds, applied alike to the connect, read and write timeouts of the shared client.
     */
    private static final int TIMEOUT = 40;

    // Signs the request with the device id, token, timestamp and URL path
    private static void appendHeader(Request.Builder builder, String url)
    {
        if (preferences == null) {
            return;
        }
        
        // Requests whose URL contains the platform services path are sent unsigned.
        if (url.contains("/api/services/platform")) {
            return;
        }
        // Signing is also skipped when the preferences say no security header is needed.
        if (!preferences.isNeedSecurityHead()) {
            return;
        }

        // The same timestamp string is both sent as randdtm and hashed, so header and digest
        // always agree.
        String ts = String.valueOf(System.currentTimeMillis());
        String path = "";
        try {
            URL u = new URL(url);
            path = u.getPath();
        } catch (MalformedURLException e){
           e.printStackTrace();
        }

        String deviceId = preferences.getDeviceId();
        // Fields are joined with commas in the order device id, token, timestamp, path; md5token
        // is the MD5 of that whole string.
        String data = deviceId + "," + preferences.getToken() + "," + ts + "," + path;
        	
        String md5Token = MD5Utils.MD5(data);
        builder.addHeader("devid", deviceId);
        builder.addHeader("randdtm", ts);
        builder.addHeader("md5token", md5Token);
    }

    /**
     * Sends an asynchronous DELETE with the caller's headers; unlike the GET and POST variants it
     * adds no signing headers.
     */
    public static void doDelete(String url, Map<String, String> headers, Callback callback){

        Request.Builder builder = new Request.Builder();
        // The User-Agent override applies only when VCUtil supplies one; removing first leaves a
        // single User-Agent value.
        if (VCUtil.getUserAgent() != null){
            builder.removeHeader("User-Agent")
                    .addHeader("User-Agent", VCUtil.getUserAgent());
        }

        if (headers != null){
            // addHeader appends rather than replaces, so a caller key that matches an existing
            // header is sent twice.
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        }

        Request request = builder
                .url(url)
                .delete()
                .build();
        OkHttpUtil.getInstance().newCall(request).enqueue(callback);
    }

    /**
     * Fire-and-forget GET with no signing or User-Agent override; both outcomes are ignored.
     */
    public static void doGet(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        OkHttpUtil.getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the response returns its connection to the pool even though the body is
                // never read.
                response.close();
            }
        });
    }

    public static void doGet(String url, Callback callback) {

        Request.Builder builder = new Request.Builder();
        if (VCUtil.getUserAgent() != null){
            builder.removeHeader("User-Agent")
                    .addHeader("User-Agent", VCUtil.getUserAgent());
        }
        // appendHeader reads the URL from its argument, so it can run before url() is set on the
        // builder.
        appendHeader(builder, url);
        Request request = builder
                .url(url)
                .build();
        OkHttpUtil.getInstance().newCall(request).enqueue(callback);
    }

    /**
     * Same as the two-argument doGet, plus caller headers added after the signing headers.
     */
    public static void doGet(String url, Map<String, String> headers, Callback callback) {

        Request.Builder builder = new Request.Builder();
        if (VCUtil.getUserAgent() != null){
            builder.removeHeader("User-Agent")
                    .addHeader("User-Agent", VCUtil.getUserAgent());
        }
        appendHeader(builder, url);


        if  (headers != null){
            Set<String> keys = headers.keySet();
            for (String key : keys){
                builder.addHeader(key, headers.get(key));
            }
        }
        Request request = builder
                .url(url)
                .build();
        OkHttpUtil.getInstance().newCall(request).enqueue(callback);
    }

    /**
     * Form-encoded POST: formParams become the body fields, caller headers follow the signing
     * headers, and a User-Agent override then replaces any caller-supplied User-Agent.
     */
    public static void doPost(String url, Map<String, String> formParams, Map<String, String> headers, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (formParams != null) {
            Set<String> keys = formParams.keySet();
            for (String key : keys) {
                String value = formParams.get(key);
                builder.add(key, value);
            }
        }
        Request.Builder requestBuilder = new Request.Builder();
        appendHeader(requestBuilder, url);
        if (headers != null) {
            Set<String> headerkeys = headers.keySet();
            for (String key : headerkeys) {
                String value = headers.get(key);
                requestBuilder.addHeader(key, value);
            }
        }
        if (VCUtil.getUserAgent() != null) {
            requestBuilder.removeHeader("User-Agent")
                    .addHeader("User-Agent", VCUtil.getUserAgent());
        }
        Request request = requestBuilder.url(url).post(builder.build()).build();
        OkHttpUtil.getInstance().newCall(request).enqueue(callback);
    }

    /**
     * Blocking JSON POST, so it cannot run on the Android main thread. It returns null when
     * execute throws an IOException; otherwise the caller owns the Response and must close it.
     */
    public static Response doPostBySync(String url,String value, Map<String, String> headers){
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, value);
        Request.Builder builder = new Request.Builder();
        if (headers !=null){
            Set<String> headerKeys = headers.keySet();
            for (String key : headerKeys){
                builder.addHeader(key,headers.get(key));
            }
        }
        appendHeader(builder, url);
        if (VCUtil.getUserAgent() != null){
            builder.removeHeader("User-Agent").addHeader("User-Agent", VCUtil.getUserAgent());
        }
        Request request = builder.url(url).post(requestBody).build();
        Call call = OkHttpUtil.getInstance().newCall(request);
        Response response = null;
        try {
            response = call.execute();
        } catch (IOException e) {
            return null;
        }
        return response;
    }

    /**
     * Asynchronous counterpart of doPostBySync, sending value as a UTF-8 JSON body.
     */
    public static void doPost(String url, String value, Map<String, String> headers, Callback callback) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, value);
        Request.Builder builder = new Request.Builder();
        if (headers !=null){
            Set<String> keys = headers.keySet();
            for (String key : keys){
                builder.addHeader(key,headers.get(key));
            }
        }
        appendHeader(builder, url);
        if (VCUtil.getUserAgent() != null){
            builder.removeHeader("User-Agent").addHeader("User-Agent", VCUtil.getUserAgent());
        }
        Request request = builder.url(url).post(requestBody).build();
        OkHttpUtil.getInstance().newCall(request).enqueue(callback);
    }

    /**
     * synchronized so that concurrent first calls create only one client.
     */
    public static synchronized OkHttpClient getInstance() {
    	
       if (client == null) {
            client = getNewClient(TIMEOUT);
       }
       return client;
    }

    /**
     * Builds a new client on each call; only the one stored by getInstance is shared.
     */
    public static OkHttpClient getNewClient(int timeout) {

        OkHttpRetryInterceptor retryInterceptor = new OkHttpRetryInterceptor
                .Builder()
                .executionCount(3)
                .retryInterval(1000)
                .build();

        // Keeps at most 5 idle connections, each evicted after 10 idle minutes.
        ConnectionPool connectionPool = new ConnectionPool(5, 10, TimeUnit.MINUTES);

        // The socket factory, trust manager and hostname verifier come from the
        // OkHttpSSLSocketFactoryCompat and OkHttpSSLSocketClient helpers.
        return new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectionPool(connectionPool)
            .readTimeout(timeout, TimeUnit.SECONDS)
            .connectTimeout(timeout, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS)
            .sslSocketFactory(OkHttpSSLSocketFactoryCompat.getSSLSocketFactory(), OkHttpSSLSocketFactoryCompat.getX509TrustManager())
            .hostnameVerifier(OkHttpSSLSocketClient.getHostnameVerifier())
            .build();
    }

    /**
     * Delegates with no extra headers.
     */
    public static void loadImage(String url, final VCCallback callback) {
        loadImage(url, null, callback);
    }

    /**
     * Downloads and decodes an image on OkHttp's background thread; callback gets a Bitmap on
     * response or the string "load failed." on network failure.
     */
    public static void loadImage(String url, Map<String, String> headers, final VCCallback callback) {

        Request.Builder builder = new Request.Builder();
        if (headers != null){
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        }
        appendHeader(builder, url);
        Request request = builder
                .url(url)
                .build();
        OkHttpUtil.getInstance()
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        callback.invoke("load failed.");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        byte[] bytes = response.body().bytes();
                        // decodeByteArray returns null for bytes it cannot decode, so the callback
                        // can receive null.
                        Bitmap bmp = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                        callback.invoke(bmp);
                    }
                });
    }

    /**
     * Clearing client makes the next getInstance call build a new one.
     */
    public static void resetClient() {
        OkHttpUtil.client = null;
        getNewClient(TIMEOUT);
    }

    /**
     * Must run before signed requests are sent, since it creates the preferences appendHeader
     * reads.
     */
    public static void setApplicationContext(Context applicationContext) {
        OkHttpUtil.preferences = new SELBEMEXPreferences(applicationContext);
    }

    /**
     * Blocking unsigned GET returning the whole body as a String, or null on IOException; string()
     * reads the body fully and closes it.
     */
    public static String syncDoGet(String url){
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = OkHttpUtil.getInstance().newCall(request);
        Response response = null;
        try {
            response = call.execute();
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uploads at JPEG quality 100 with no extra form fields.
     */
    public static void uploadBitmap(String url, Bitmap bitmap, Map<String, String> headers, Callback callback){
        uploadBitmap(url,bitmap,100,headers,null,callback);
    }
    
    /**
     * Uploads the file as multipart field frame labelled image/jpeg regardless of its real type;
     * when file is null or missing, no request is made and callback is never called.
     */
    public static void uploadFile(String url, File file, Map<String, String> headers, Callback callback){
        if (file != null && file.exists()){
            MultipartBody multipartBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("frame",file.getName(),RequestBody.create(MediaType.parse("image/jpeg"),file))
                    .build();
            Request.Builder builder = new Request.Builder();
            if (headers != null){
                Set<String> headerKeys = headers.keySet();
                for (String key : headerKeys){
                    builder.addHeader(key,headers.get(key));
                }
            }
            Request request = builder.url(url).post(multipartBody).build();
            OkHttpUtil.getInstance().newCall(request).enqueue(callback);
        }
    }

    /**
     * Multipart upload of bitmap as field frame plus params as text fields, unsigned; the JPEG is
     * encoded only when OkHttp writes the body. A null bitmap sends nothing and never calls
     * callback.
     */
    public static void uploadBitmap(String url, final Bitmap bitmap, int quality, Map<String, String> headers, Map<String, String> params, final Callback callback){
        if (bitmap != null){
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("frame","",new BitmapRequestBody(bitmap,quality));
            if (params != null){
                Set<String> paramKeys = params.keySet();
                for (String key : paramKeys){
                    builder.addFormDataPart(key,params.get(key));
                }
            }
            MultipartBody multipartBody = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            if (headers != null){
                Set<String> headerKeys = headers.keySet();
                for (String key : headerKeys){
                    requestBuilder.addHeader(key,headers.get(key));
                }
            }
            Request request = requestBuilder.url(url).post(multipartBody).build();
            OkHttpUtil.getInstance().newCall(request).enqueue(callback);
        }

    }

    /**
     * Request body that compresses the bitmap to JPEG straight into the sink, so no intermediate
     * byte array is held; it reports no content length.
     */
    private static class BitmapRequestBody extends RequestBody {

        private Bitmap bitmap;
        private int quality;

        public BitmapRequestBody(Bitmap bitmap,int quality) {
            this.bitmap = bitmap;
            this.quality = quality;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("image/jpeg");
        }

        @Override
        public void writeTo(BufferedSink sink) {
            bitmap.compress(Bitmap.CompressFormat.JPEG,quality,sink.outputStream());
            if (bitmap.isRecycled()){
                bitmap.recycle();
                bitmap = null;
            }
        }


    }
}
