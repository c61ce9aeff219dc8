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

import okio.BufferedSink;

import u8.Call;
import u8.Callback;
import u8.ConnectionPool;
import u8.FormBody;
import u8.MediaType;
import u8.MultipartBody;
import u8.OkHttpClient;
import u8.Request;
import u8.RequestBody;
import u8.Response;

public class OkHttpUtil
{
    public static SELBEMEXPreferences preferences;
    private static OkHttpClient client;
    private static final int TIMEOUT = 40;

    // Signs the request with the device id, token, timestamp and URL path
    private static void appendHeader(Request.Builder builder, String url)
    {
        if (preferences == null) {
            return;
        }
        
        if (url.contains("/api/services/platform")) {
            return;
        }
        if (!preferences.isNeedSecurityHead()) {
            return;
        }

        String ts = String.valueOf(System.currentTimeMillis());
        String path = "";
        try {
            URL u = new URL(url);
            path = u.getPath();
        } catch (MalformedURLException e){
           e.printStackTrace();
        }

        String deviceId = preferences.getDeviceId();
        String data = deviceId + "," + preferences.getToken() + "," + ts + "," + path;
        	
        String md5Token = MD5Utils.MD5(data);
        builder.a("devid", deviceId);
        builder.a("randdtm", ts);
        builder.a("md5token", md5Token);
    }

    public static void doDelete(String url, Map<String, String> headers, Callback callback){

        Request.Builder builder = new Request.Builder();
        if (VCUtil.getUserAgent() != null){
            builder.j("User-Agent")
                    .a("User-Agent", VCUtil.getUserAgent());
        }

        if (headers != null){
            for (String key : headers.keySet()) {
                builder.a(key, headers.get(key));
            }
        }

        Request request = builder
                .k(url)
                .c()
                .b();
        OkHttpUtil.getInstance().newCall(request).enqueue(callback);
    }

    public static void doGet(String url) {
        Request request = new Request.Builder()
                .k(url)
                .b();
        OkHttpUtil.getInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {

            }
        });
    }

    public static void doGet(String url, Callback callback) {

        Request.Builder builder = new Request.Builder();
        if (VCUtil.getUserAgent() != null){
            builder.j("User-Agent")
                    .a("User-Agent", VCUtil.getUserAgent());
        }
        appendHeader(builder, url);
        Request request = builder
                .k(url)
                .b();
        OkHttpUtil.getInstance().newCall(request).enqueue(callback);
    }

    public static void doGet(String url, Map<String, String> headers, Callback callback) {

        Request.Builder builder = new Request.Builder();
        if (VCUtil.getUserAgent() != null){
            builder.j("User-Agent")
                    .a("User-Agent", VCUtil.getUserAgent());
        }
        appendHeader(builder, url);


        if  (headers != null){
            Set<String> keys = headers.keySet();
            for (String key : keys){
                builder.a(key, headers.get(key));
            }
        }
        Request request = builder
                .k(url)
                .b();
        OkHttpUtil.getInstance().newCall(request).enqueue(callback);
    }

    public static void doPost(String url, Map<String, String> formParams, Map<String, String> headers, Callback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        if (formParams != null) {
            Set<String> keys = formParams.keySet();
            for (String key : keys) {
                String value = formParams.get(key);
                builder.a(key, value);
            }
        }
        Request.Builder requestBuilder = new Request.Builder();
        appendHeader(requestBuilder, url);
        if (headers != null) {
            Set<String> headerkeys = headers.keySet();
            for (String key : headerkeys) {
                String value = headers.get(key);
                requestBuilder.a(key, value);
            }
        }
        if (VCUtil.getUserAgent() != null) {
            requestBuilder.j("User-Agent")
                    .a("User-Agent", VCUtil.getUserAgent());
        }
        Request request = requestBuilder.k(url).i(builder.build()).b();
        OkHttpUtil.getInstance().newCall(request).enqueue(callback);
    }

    public static Response doPostBySync(String url,String value, Map<String, String> headers){
        MediaType mediaType = MediaType.d("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, value);
        Request.Builder builder = new Request.Builder();
        if (headers !=null){
            Set<String> headerKeys = headers.keySet();
            for (String key : headerKeys){
                builder.a(key,headers.get(key));
            }
        }
        appendHeader(builder, url);
        if (VCUtil.getUserAgent() != null){
            builder.j("User-Agent").a("User-Agent", VCUtil.getUserAgent());
        }
        Request request = builder.k(url).i(requestBody).b();
        Call call = OkHttpUtil.getInstance().newCall(request);
        Response response = null;
        try {
            response = call.n();
        } catch (IOException e) {
            return null;
        }
        return response;
    }

    public static void doPost(String url, String value, Map<String, String> headers, Callback callback) {
        MediaType mediaType = MediaType.d("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(mediaType, value);
        Request.Builder builder = new Request.Builder();
        if (headers !=null){
            Set<String> keys = headers.keySet();
            for (String key : keys){
                builder.a(key,headers.get(key));
            }
        }
        appendHeader(builder, url);
        if (VCUtil.getUserAgent() != null){
            builder.j("User-Agent").a("User-Agent", VCUtil.getUserAgent());
        }
        Request request = builder.k(url).i(requestBody).b();
        OkHttpUtil.getInstance().newCall(request).enqueue(callback);
    }

    public static synchronized OkHttpClient getInstance() {
    	
       if (client == null) {
            client = getNewClient(TIMEOUT);
       }
       return client;
    }

    public static OkHttpClient getNewClient(int timeout) {

        OkHttpRetryInterceptor retryInterceptor = new OkHttpRetryInterceptor
                .Builder()
                .executionCount(3)
                .retryInterval(1000)
                .build();

        ConnectionPool connectionPool = new ConnectionPool(5, 10, TimeUnit.MINUTES);

        return new OkHttpClient.Builder()
            .h(true)
            .connectionPool(connectionPool)
            .g(timeout, TimeUnit.SECONDS)
            .b(timeout, TimeUnit.SECONDS)
            .k(timeout, TimeUnit.SECONDS)
            .sslSocketFactory(OkHttpSSLSocketFactoryCompat.getSSLSocketFactory(), OkHttpSSLSocketFactoryCompat.getX509TrustManager())
            .hostnameVerifier(OkHttpSSLSocketClient.getHostnameVerifier())
            .build();
    }

    public static void loadImage(String url, final VCCallback callback) {
        loadImage(url, null, callback);
    }

    public static void loadImage(String url, Map<String, String> headers, final VCCallback callback) {

        Request.Builder builder = new Request.Builder();
        if (headers != null){
            for (String key : headers.keySet()) {
                builder.a(key, headers.get(key));
            }
        }
        appendHeader(builder, url);
        Request request = builder
                .k(url)
                .b();
        OkHttpUtil.getInstance()
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        callback.invoke("load failed.");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        byte[] bytes = response.b().bytes();
                        Bitmap bmp = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
                        callback.invoke(bmp);
                    }
                });
    }

    public static void resetClient() {
        OkHttpUtil.client = null;
        getNewClient(TIMEOUT);
    }

    public static void setApplicationContext(Context applicationContext) {
        OkHttpUtil.preferences = new SELBEMEXPreferences(applicationContext);
    }

    public static String syncDoGet(String url){
        Request request = new Request.Builder()
                .k(url)
                .e()
                .b();
        Call call = OkHttpUtil.getInstance().newCall(request);
        Response response = null;
        try {
            response = call.n();
            return response.b().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void uploadBitmap(String url, Bitmap bitmap, Map<String, String> headers, Callback callback){
        uploadBitmap(url,bitmap,100,headers,null,callback);
    }
    
    public static void uploadFile(String url, File file, Map<String, String> headers, Callback callback){
        if (file != null && file.exists()){
            MultipartBody multipartBody = new MultipartBody.Builder()
                    .setType(MultipartBody.j)
                    .addFormDataPart("frame",file.getName(),RequestBody.create(MediaType.d("image/jpeg"),file))
                    .build();
            Request.Builder builder = new Request.Builder();
            Set<String> headerKeys = headers.keySet();
            for (String key : headerKeys){
                builder.a(key,headers.get(key));
            }
            Request request = builder.k(url).i(multipartBody).b();
            OkHttpUtil.getInstance().newCall(request).enqueue(callback);
        }
    }

    public static void uploadBitmap(String url, final Bitmap bitmap, int quality, Map<String, String> headers, Map<String, String> params, final Callback callback){
        if (bitmap != null){
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.j)
                    .addFormDataPart("frame","",new BitmapRequestBody(bitmap,quality));
            if (params != null){
                Set<String> paramKeys = params.keySet();
                for (String key : paramKeys){
                    builder.addFormDataPart(key,params.get(key));
                }
            }
            MultipartBody multipartBody = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            Set<String> headerKeys = headers.keySet();
            for (String key : headerKeys){
                requestBuilder.a(key,headers.get(key));
            }
            Request request = requestBuilder.k(url).i(multipartBody).b();
            OkHttpUtil.getInstance().newCall(request).enqueue(callback);
        }

    }

    private static class BitmapRequestBody extends RequestBody {

        private Bitmap bitmap;
        private int quality;

        public BitmapRequestBody(Bitmap bitmap,int quality) {
            this.bitmap = bitmap;
            this.quality = quality;
        }

        @Override
        public MediaType contentType() {
            return MediaType.d("image/jpeg");
        }

        @Override
        public void writeTo(BufferedSink sink) {
            bitmap.compress(Bitmap.CompressFormat.JPEG,quality,sink.I());
            if (bitmap.isRecycled()){
                bitmap.recycle();
                bitmap = null;
            }
        }


    }
}
