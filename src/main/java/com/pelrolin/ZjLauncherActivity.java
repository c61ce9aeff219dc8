/*
 * Shows the splash screen, asks for privacy consent on first run, works out which meeting server
 * to use, and then opens the guide or main screen. Until consent is stored, a popup must be
 * accepted; accepting runs the same entry flow that later launches run straight from onCreate.
 * That flow reads server settings from the launch URI, the launchParam extra or a bundled flavor
 * config, queries the server's platform endpoint, and writes the result to preferences, Protocol
 * and UserSession. A background thread polls until the service runs and serverReady is set, then
 * navigateNext opens the next screen.
 */
package com.pelrolin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import session.UserSession;

import app.meeting.ContactManager;
import app.meeting.FuncManager;
import app.meeting.MeetingRecordCache;
import app.meeting.OemLogoLoader;
import app.meeting.ScheduleCache;
import app.meeting.WeChatShare;

import com.selbemex.SELBEMEXPreferences;
import com.selbemex.registration.VCRegistrationUtil;
import com.selbemex.webrtc.RTCManager;
import com.pelrolin.parser.LaunchParamModule;
import com.pelrolin.parser.Protocol;
import com.pelrolin.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.net.GsonProvider;
import app.net.IpUtil;
import app.net.LocalHttpClient;
import app.net.LogUtils;
import app.net.PrefsHelper;
import app.net.ServerConfigLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZjLauncherActivity extends BaseActivity {
    /**
     * Title text view; it is also the anchor whose post() delays the privacy popup until the
     * window exists.
     */
    private TextView titleView;
    /**
     * Popup that blocks touches on the activity window while it is showing (see
     * dispatchTouchEvent).
     */
    private PopupWindow activePopup;
    private PopupWindow agreementPopup;
    private ImageView splashImage;
    private String packageName;
    /**
     * Stored launch choice; navigateNext only picks ZjMainActivity for values 0 or 1, and 0 is the
     * default when nothing was stored.
     */
    private int selectStatus;
    /**
     * Gate for leaving the splash. Every server-resolution path, whether it succeeds, fails or has
     * no host to query, is meant to end by setting it to true. It is written from network
     * callbacks and read by ServiceWaitThread.
     */
    private boolean serverReady = false;
    private String logTag = "launchHHH";
    /**
     * Guide image URLs filled by fetchGuidePages. The list is an ArrayList, so the cast in
     * openGuideActivity holds.
     */
    private List<String> guideImageUrls = new ArrayList<>();
    private ServiceWaitThread serviceWaitThread;
    private SELBEMEXPreferences preferences;
    /**
     * Only assigned in handleLaunchIntent when the launch intent carries a data URI. The message
     * handler and applyServerUrl, which use it, are only reached on that path.
     */
    private UserSession appSettings;

    /**
     * Message 0 is sent by applyServerUrl after a server was applied from a launch URI. It signs
     * the user out so the old account does not stay bound to the new platform.
     */
    @SuppressLint("HandlerLeak")
    private Handler mainHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Drops cached contacts, schedules and meeting records that belonged to the
                // previous server before logging out.
                case 0:
                    Toast.makeText(getApplicationContext(), R.string.update_platform_type_tip, Toast.LENGTH_SHORT).show();
                    ContactManager.getInstance().release();
                    ScheduleCache.getInstance().release();
                    MeetingRecordCache.getInstance().release();
                    // If the main screen does not exist yet, logout is retried every 500 ms by
                    // logoutWhenReady, because showUnLoginTab needs a ZjMainActivity instance.
                    if (!ZjMainActivity.isInstantiated()) {
                        new Handler().postDelayed(logoutWhenReady, 500);
                    } else {
                        VCRegistrationUtil.logout(getApplicationContext());
                        if (appSettings.isLoggedIn() && ZjMainActivity.isInstantiated()) {
                            appSettings.clearLocalSession();
                        }
                        ZjMainActivity.getInstance().showUnLoginTab();
                    }

                    // Credentials are cleared at once on both branches, even while the deferred
                    // logout is still waiting.
                    appSettings.setAccount("");
                    appSettings.setPassword("");
                    break;
            }
        }
    };
    /**
     * Re-posts itself every 500 ms until ZjMainActivity is instantiated, then logs out, clears the
     * local session if one is logged in, and switches the main screen to its logged-out tab.
     */
    Runnable logoutWhenReady = new Runnable() {

        @Override
        public void run() {
            if (ZjMainActivity.isInstantiated()) {
                VCRegistrationUtil.logout(getApplicationContext());
                if (appSettings.isLoggedIn() && ZjMainActivity.isInstantiated()) {
                    appSettings.clearLocalSession();
                }
                ZjMainActivity.getInstance().showUnLoginTab();
            } else {
                new Handler().postDelayed(logoutWhenReady, 500);
            }
        }
    };

    /**
     * The privacy flag is 1 only after the user has accepted the popup; any other stored value, or
     * none, shows the popup instead of entering the app.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        LogUtils.debug(logTag + "== onCreate: start");
        int privacyPolicyMarkup = new PrefsHelper(ZjApplication.getAppContext(),"privacyPolicyMarkup").getInt("privacyPolicyMarkup",0);
        titleView = findViewById(R.id.title);

        preferences = new SELBEMEXPreferences(this);
        if (privacyPolicyMarkup == 1) {
            enterAppFlow();
        }else {
            // Posting to the view defers the popup until the view is attached. showAtLocation
            // needs a window token, which does not exist yet during onCreate.
            titleView.post(this::showPrivacyPopup);
        }
    }

    /**
     * Main startup path, run from onCreate or from the popup's agree button. Server resolution
     * starts first in handleLaunchIntent. The splash is then set up, the service is started, and
     * polling begins.
     */
    private void enterAppFlow() {
        packageName = this.getPackageName();
        // Read here so navigateNext can choose the target activity later.
        selectStatus = new PrefsHelper(this,"select").getInt("selectStatus",0);
        handleLaunchIntent();
        Typeface fontGoogle = Typeface.createFromAsset(getAssets(),
                "fonts/SourceHanSansCN_Medium.ttf");
        titleView.setTypeface(fontGoogle);


        // When the activity is brought to the front of an existing task without a data URI, it
        // finishes immediately and never starts the service or the wait thread.
        if (getIntent() != null && ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)) {
            LogUtils.debug(logTag + "== onCreate: getIntent()");
            if (getIntent().getData() == null) {
                finish();
                return;
            }
        }

        // Two-pass decode: the first pass with inJustDecodeBounds only reads the image size, then
        // the second decodes with inSampleSize 2. For example, a 1080x1920 drawable is loaded as
        // 540x960, a quarter of the pixels.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The background drawable is looked up by name in a fixed package rather than through R,
        // so a missing resource gives identifier 0.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(),
                getResources().getIdentifier("launch_bg", "drawable", "com.ixvatix"),
                options);
        // Calculate inSampleSize
        options.inSampleSize = 2;
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                getResources().getIdentifier("launch_bg", "drawable", "com.ixvatix"),
                options);
        ((ImageView) findViewById(R.id.splash)).setImageBitmap(bitmap);
        // Titles start hidden so only the splash image shows; the branches below reveal them with
        // fixed text for two package-name families.
        titleView.setVisibility(View.INVISIBLE);
        findViewById(R.id.title_child).setVisibility(View.INVISIBLE);
        findViewById(R.id.splash).setVisibility(View.VISIBLE);
        if (packageName.contains("ixvatix") || packageName.contains("tjkstcloudmeeting")){
            TextView tvTitle = findViewById(R.id.title);
            TextView tvChildTitle = findViewById(R.id.title_child);
            tvTitle.setVisibility(View.VISIBLE);
            tvChildTitle.setVisibility(View.VISIBLE);
            tvTitle.setText("云协作");
            tvChildTitle.setText("让 企 业 协 作   更 容 易   更 高 效");
        }else if (packageName.contains("com.zgcloudmeeting")){
            TextView tvTitle = findViewById(R.id.title);
            TextView tvChildTitle = findViewById(R.id.title_child);
            tvTitle.setVisibility(View.VISIBLE);
            tvChildTitle.setVisibility(View.VISIBLE);
            tvTitle.setText("星联会议");
            tvChildTitle.setText("让 企 业 协 作   更 容 易   更 高 效");
        }
            // Shortcut when the service is already running and a server path has already finished;
            // otherwise the service is started and polled.
            if (ZjService.isRunning() && serverReady) {
                LogUtils.debug(logTag + "==  onServiceReady: serviceReady" + serverReady);
                navigateNext();
            } else {
                // From API 26, starting a service from the background requires
                // startForegroundService, and the service must then call startForeground itself.
                if (Build.VERSION.SDK_INT >= 26){
                    LogUtils.debug(logTag + "== onServiceReady+高于12");
                    startForegroundService(new Intent(Intent.ACTION_MAIN)
                            .setClass(this, ZjService.class));
                }
                else {
                    LogUtils.debug(logTag + "== onServiceReady+低于12");
                    startService(new Intent(Intent.ACTION_MAIN)
                            .setClass(this, ZjService.class));
                }
                // The thread clears this field itself once it has handed off to navigateNext.
                serviceWaitThread = new ServiceWaitThread();
                serviceWaitThread.start();
            }
    }

    /**
     * Polls once per second until ZjService reports running and serverReady is true. Each loop
     * iteration that does not find both re-sends the start request to the service. When ready, it
     * posts navigateNext to the main thread, because starting activities and using mainHandler
     * belong on the UI thread.
     */
    private class ServiceWaitThread extends Thread {
        @Override
        public void run() {
            while (true) {
                if (ZjService.isRunning() && serverReady) {
                    // Posting through mainHandler runs onReady on the main looper, not on this
                    // worker thread.
                    mainHandler.post(this::onReady);
                    serviceWaitThread = null;
                    return;
                } else {
                    try {
                        LogUtils.debug(logTag + "== run: sleep !ZjService.isReady() " + !ZjService.isRunning());
                        LogUtils.debug(logTag + "== run: sleep !isServerReady" + !serverReady);
                        if (Build.VERSION.SDK_INT >= 26){
                            LogUtils.debug(logTag + "== onServiceReady+高于12");
                            startForegroundService(new Intent(Intent.ACTION_MAIN)
                                    .setClass(ZjLauncherActivity.this, ZjService.class));
                        }
                        else {
                            LogUtils.debug(logTag + "== onServiceReady+低于12");
                            startService(new Intent(Intent.ACTION_MAIN)
                                    .setClass(ZjLauncherActivity.this, ZjService.class));
                        }
                        // A one-second pause between checks. Navigation can therefore lag
                        // serverReady by up to a second, and by 3.5 seconds once the 2.5 s delay
                        // in navigateNext is added.
                        Thread.sleep(1000);
                    } catch (InterruptedException ignored) {
                        // An interrupt is turned into a RuntimeException, which ends this thread
                        // without ever calling navigateNext.
                        throw new RuntimeException("waiting thread sleep() has been interrupted");
                    }
                }
            }
        }

        private void onReady() {
            navigateNext();
        }

    }


    //本地获取配置配置服务器
    private void applyServerConfig(String strHost, String https_port, String http_port, String domain, String
            OEMID) {
        // Resolves the server from the bundled flavor config. It queries the platform endpoint
        // and, for a recognized platform, stores the API server, ports, domain and OEM id. These
        // locals shadow the fields of the same name.
        SELBEMEXPreferences preferences = new SELBEMEXPreferences(this);
        UserSession appSettings = UserSession.getInstance();
        String url="";
        // Bracketed hosts, and hosts for which checkAddress returns 2, take the bracket path;
        // others are split on the first colon.
        if (IpUtil.INSTANCE.containsBrackets(strHost) || IpUtil.INSTANCE.checkAddress(strHost) == 2){
            if (!IpUtil.INSTANCE.containsBrackets(strHost)){
                strHost = IpUtil.INSTANCE.bracketIpv6(strHost);
            }
            // Java's split drops trailing empty strings. "[fe80::1]" gives one part (no port),
            // while "[fe80::1]:9443" gives two, and the host is cut back to "[fe80::1]".
            if (strHost.split("]").length != 1){
                url = String.format(Protocol.URL_GET_PLATFORM, strHost);
                strHost = strHost.split("]")[0]+ "]";
            }else {
                // Ports fall back to 8180 and 8143 only for a bracketed host without a port and
                // with no HTTPS port configured.
                if (TextUtils.isEmpty(https_port)){
                    http_port = "8180";
                    https_port = "8143";
                }
                url = String.format(Protocol.URL_GET_PLATFORM, strHost + ":" + https_port);
            }
        }else {
            if (strHost.contains(":")){
                url = String.format(Protocol.URL_GET_PLATFORM, strHost);
                strHost = strHost.split(":")[0];
            }else {
                url = String.format(Protocol.URL_GET_PLATFORM, strHost + ":" + https_port);
            }
        }

        // Final copies so the anonymous callback can read the normalized host and ports.
        final String host = strHost;
        final String httpsPort = https_port;
        final String httpPort = http_port;

        try {
            LocalHttpClient.getInstance().get(url, new LocalHttpClient
                    .ResponseCallback() {
                // 获取本地平台类型成功
                @Override
                public void onSuccess(String jsonData) {
                    try {
                        JSONObject defaultJSONObjectData = new JSONObject(jsonData);
                        int code = defaultJSONObjectData.optInt("code");
                        // Only a JSON body whose code is 200, with a nested data object, is acted
                        // on; other codes leave settings unchanged.
                        if (code == 200) {
                            // 获取数据
                            String strData = defaultJSONObjectData.optString("data");
                            JSONObject dataObject = new JSONObject(strData);
                            String available_server = dataObject.optString("available_server");
                            String platform = dataObject.optString("platform");
                            // For this platform value, the feature switches and release version
                            // come from the response, and a missing func_enabled applies an empty
                            // object rather than null.
                            if (platform.equals("shitong")) {
                                FuncManager.INSTANCE.setReleaseVersion(dataObject.optString("release_version"));
                                FuncManager.INSTANCE.loadTips(ZjLauncherActivity.this);
                                JSONObject funcEnabled = dataObject.optJSONObject("func_enabled");
                                if (funcEnabled == null) {
                                    FuncManager.INSTANCE.applyFuncEnabled(new JSONObject());
                                }else {
                                    FuncManager.INSTANCE.applyFuncEnabled(funcEnabled);
                                }
                                preferences.setShiTongPlatform(true);
                                applyVideoQuality();
                                if (TextUtils.isEmpty(available_server)) {
                                    preferences.setApiServer(host + ":" + httpsPort);
                                    Protocol.setApiServer(host + ":" + httpsPort, "");
                                } else {
                                    if (IpUtil.INSTANCE.checkAddress(available_server) == 2){
                                        available_server = IpUtil.INSTANCE.bracketIpv6(available_server);
                                    }
                                    preferences.setApiServer(available_server + ":" + httpsPort);
                                    Protocol.setApiServer(available_server + ":" + httpsPort, "");
                                }
                                // Persists the normalized host (port removed) together with the
                                // ports, domain and OEM id for later launches.
                                UserSession.getInstance().setServerHost(host);
                                UserSession.getInstance().setOemId(OEMID);
                                UserSession.getInstance().setHttpsPort(httpsPort);
                                UserSession.getInstance().setHttpPort(httpPort);
                                UserSession.getInstance().setDomain(domain);
                                appSettings.setServerHost(host);
                                LogUtils.debug(logTag+"== getConfig: 配置服务器成功");
                                // When the session counts as configured, fetchGuidePages sets
                                // serverReady itself after its request finishes, so the guide URLs
                                // are known before navigation.
                                if (UserSession.getInstance().isConfigured()){
                                    fetchGuidePages();
                                } else {
                                    serverReady = true;
                                }

                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }


                @Override
                public void onError(String errorString) {
                    // A failed request still releases the splash, so the app continues with
                    // whatever settings were stored before.
                    serverReady = true;
                    Toast.makeText(getApplicationContext(), getString(R.string.set_server_host_error_tip), Toast
                            .LENGTH_SHORT).show();

                }


            });
        } catch (Exception e) {
            // Also covers a failure thrown while issuing the request, for example from a malformed
            // URL.
            serverReady = true;
            Toast.makeText(getApplicationContext(), getString(R.string.set_server_host_error_tip), Toast
                    .LENGTH_SHORT).show();

        }

    }


    /**
     * Both branches wait 2.5 seconds before switching, so the splash stays visible. The guide
     * screen is chosen only when the session is configured and at least one guide URL arrived.
     */
    protected void navigateNext() {
        LogUtils.debug(logTag + "== onServiceReady: serviceReady");
        if (UserSession.getInstance().isConfigured() && guideImageUrls.size() != 0){
            final Intent intent = new Intent(this, GuideActivity.class);
            mainHandler.postDelayed(() -> openGuideActivity(intent), 2500);

        }else {
            LogUtils.debug(logTag + "== onServiceReady: other");
            Class InitCls = null;
            // Only values 0 and 1 set a target class.
            if (selectStatus == 0 || selectStatus == 1) {
                InitCls = ZjMainActivity.class;
            }
            // The intent is built now; the data URI and launchParam extra are copied in
            // openMainActivity when the delay ends.
            final Intent intent = new Intent(this, InitCls);
            mainHandler.postDelayed(() -> openMainActivity(intent), 2500);
        }
    }

    /**
     * While the privacy popup (or any popup set as active) is showing, touches on the activity
     * window are swallowed. The popup lives in its own window, so its controls still respond.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (activePopup != null && activePopup.isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Maps the saved quality name, in English or Chinese, to capture settings. HD is 960x540 and
     * UHD is 1280x720, both at 1024 bandwidth, 30 fps camera, 10 fps presentation and simulcast
     * on. Any other value leaves the preferences untouched.
     */
    public void applyVideoQuality() {
        SELBEMEXPreferences preferences = new SELBEMEXPreferences(this);
        if ("HD".equals(UserSession.getInstance().getVideoQuality()) || "高清".equals(UserSession.getInstance().getVideoQuality())) {
            UserSession.getInstance().setVideoQualityLabel(getString(R.string.hd));
            preferences.setVideoSize(960, 540);
            preferences.setBandwidth(1024);
            preferences.setVideoFps(30);
            preferences.setPresentationVideoFps(10);
            preferences.setSimulcast(true);
        } else if ("UHD".equals(UserSession.getInstance().getVideoQuality()) || "超清".equals(UserSession.getInstance().getVideoQuality())) {
            UserSession.getInstance().setVideoQualityLabel(getString(R.string.uhd));
            preferences.setVideoSize(1280, 720);
            preferences.setBandwidth(1024);
            preferences.setVideoFps(30);
            preferences.setPresentationVideoFps(10);
            preferences.setSimulcast(true);
        }

    }


    /**
     * Registers the popup that dispatchTouchEvent checks.
     */
    public void setActivePopup(PopupWindow actived) {
        activePopup = actived;
    }

    /**
     * Asks the server for the mobile guide page images of the current OEM id. Each outcome of the
     * request (success, malformed JSON or error) sets serverReady, so this call also ends the
     * splash wait.
     */
    private void fetchGuidePages() {
        // 请求本服务器指导页
        String url = Protocol.URL_GET_GUIDE;
        // A JSONException here only skips the remaining fields; the request is still sent with
        // whatever was put.
        JSONObject body = new JSONObject();
        try {
            body.put("cmdid", "get_guide_page");
            body.put("request_url", url);
            body.put("oem_id", UserSession.getInstance().getOemId());
            body.put("guide_type", "mobile");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 发起请求
        LocalHttpClient.getInstance().postWithParams(url, body.toString(), new HashMap<>(0), new LocalHttpClient
                .ResponseCallback() {
            // 请求成功，返回的Data是指导页url列表
            @Override
            public void onSuccess(String jsonData) {
                try {
                    // Cleared before parsing so a repeated call does not append duplicates.
                    guideImageUrls.clear();
                    JSONObject jsonObject = new JSONObject(jsonData);

                    // getJSONArray throws when download_urls is absent, which falls into the catch
                    // and leaves the list empty, so navigateNext goes to the main screen.
                    JSONArray jsonArray = jsonObject.getJSONArray("download_urls");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        guideImageUrls.add(jsonArray.getString(i));
                    }
                    serverReady = true;
                    LogUtils.debug(logTag + "== onResponseLocal: " + guideImageUrls.size());
                } catch (JSONException e) {
                    e.printStackTrace();
                    guideImageUrls.clear();
                    serverReady = true;
                }
            }


            @Override
            public void onError(String errorString) {
                // On error no guide screen is shown, because navigateNext requires a non-empty
                // list.
                guideImageUrls.clear();
                serverReady = true;
            }


        });
    }

    /**
     * Passes the guide URLs to GuideActivity and removes the launcher from the back stack.
     */
    private void openGuideActivity(Intent activity) {
        LogUtils.debug(logTag + "== onServiceReady: GuideActivity");
        activity.putStringArrayListExtra("image_list", (ArrayList<String>) guideImageUrls);
        startActivity(activity);
        finish();
    }


    private void openMainActivity(Intent activity) {
        // Forwards the original launch URI and launchParam extra, so the main screen can act on
        // the same deep link after the splash.
        activity.setData(getIntent().getData());
        activity.putExtra("launchParam", getIntent().getStringExtra("launchParam"));
        LogUtils.debug("launchParam==: " + getIntent().getStringExtra("launchParam"));
        startActivity(activity);
        finish();
    }

    /**
     * On the platform the flag marks, a cached image saved under the key "guide" replaces the
     * bundled splash when it exists. It is fetched through OemLogoLoader in handleLaunchIntent, so
     * it may only appear on a later launch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (preferences.isShiTongPlatform()) {
            Bitmap bitmap = OemLogoLoader.loadLocalBitmap(getApplicationContext(), "guide");
            if (bitmap != null) {
                LogUtils.debug("launchBitmapSize==net size : " + bitmap.getByteCount());
                splashImage = findViewById(R.id.splash);
                splashImage.setVisibility(View.VISIBLE);
                splashImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Only defers to the superclass; no focus handling is added.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * Entry point posted from onCreate.
     */
    private void showPrivacyPopup() {
        showPrivacyDialog();
    }

    /**
     * Builds the consent popup. Its text holds two clickable links, to the service agreement and
     * the privacy policy, each opened in WebViewActivity. Agreeing needs the checkbox ticked,
     * stores the consent flag and runs enterAppFlow; disagreeing ends the process.
     */
    private void showPrivacyDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.popup_privacy, null,false);
        TextView toolTipText = view.findViewById(R.id.tv_tip);
        TextView tvAgree = view.findViewById(R.id.tv_agree);
        TextView tvDisagree = view.findViewById(R.id.tv_disagree);
        CheckBox cbHasRead = view.findViewById(R.id.cbHasRead);
        // Created as focusable, then made non-focusable and non-dismissable by outside touches
        // below, so only the agree and disagree buttons close it.
        agreementPopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,true);
        agreementPopup.setTouchable(false);
        // Dims the activity window to 70% opacity while the popup is up; the dismiss listener
        // restores full opacity.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        agreementPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // A transparent background drawable, colour 0, so the layout's own background shows
        // without a default frame.
        agreementPopup.setBackgroundDrawable(new ColorDrawable(0));
        agreementPopup.setFocusable(false);
        agreementPopup.setOutsideTouchable(false);
        agreementPopup.setTouchable(true);
        Rect rect = new Rect();
        // Must be registered before showing so dispatchTouchEvent blocks the screen behind the
        // popup at once.
        setActivePopup(agreementPopup);
        agreementPopup.showAtLocation(toolTipText, Gravity.CENTER, 0, 0);
        String strfirstHint = getResources().getString(R.string.text_popup_privacy_notice);
        String strSecondHint = getResources().getString(R.string.text_popup_privacy_tip);
        String strServiceAgreement = getResources().getString(R.string.text_service_protocol);
        String strPrivacyPolicy = getResources().getString(R.string.text_privacy_policy);
        String strEnd = getResources().getString(R.string.text_popup_privacy_end);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        toolTipText.setMovementMethod( LinkMovementMethod.getInstance() );//开始响应点击事件
        // Highlight colour 0 removes the tinted box drawn over a link while it is pressed.
        toolTipText.setHighlightColor(0);
        // The text is assembled as notice, agreement link, tip, policy link and closing text, in
        // that order.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(strfirstHint);
        SpannableString clickPolicy = new SpannableString(strServiceAgreement);
        clickPolicy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ZjLauncherActivity.this, WebViewActivity.class);
                intent.putExtra("serviceAgreement","https://portal.example:8143/nda/v1/userprotocol.html");
                intent.putExtra("protocolName", "服务协议");
                startActivity(intent);
            }

            // Overriding without calling super drops the default link underline and colour; the
            // ForegroundColorSpan added next supplies the blue.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        },0,clickPolicy.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文本的颜色
        clickPolicy.setSpan(new ForegroundColorSpan(Color.parseColor("#FF408BFE")),0, clickPolicy.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(clickPolicy);
        spannableStringBuilder.append(strSecondHint);

        SpannableString clickServiceAgreement = new SpannableString(strPrivacyPolicy);
        clickServiceAgreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(ZjLauncherActivity.this, WebViewActivity.class);
                intent.putExtra("serviceAgreement","https://portal.example:8143/nda/v1/privacyRules.html");
                intent.putExtra("protocolName", "隐私政策");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 0, clickServiceAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickServiceAgreement.setSpan(new ForegroundColorSpan(Color.parseColor("#FF408BFE")), 0, clickServiceAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(clickServiceAgreement);
        spannableStringBuilder.append(strEnd);
        toolTipText.setText(spannableStringBuilder);
        // Order on agree: the entry flow starts, the sharing and RTC components are initialised,
        // consent is persisted so onCreate skips the popup next time, and then the popup is
        // dismissed, which restores the window opacity.
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cbHasRead.isChecked()) {
                    ZjLauncherActivity.this.enterAppFlow();
                    WeChatShare.init(ZjLauncherActivity.this);
                    RTCManager.init(ZjLauncherActivity.this);
                    LogUtils.debug(" RTCManager.getInstance()====="+ RTCManager.getInstance());
                    new PrefsHelper(ZjLauncherActivity.this,"privacyPolicyMarkup").putInt("privacyPolicyMarkup",1);
                    agreementPopup.dismiss();
                }else {
                    Toast.makeText(ZjLauncherActivity.this,"点击同意前，请先勾选后点击同意按钮",Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing consent ends the whole process instead of only finishing the activity.
                System.exit(0);
            }
        });
    }

    /**
     * Chooses the server source. A data URI with a host query parameter goes to applyServerUrl. A
     * URI without one, no URI, or no intent falls back to loadLaunchConfig. Logos are then
     * requested when the stored platform flag is set.
     */
    private void handleLaunchIntent() {
        // Uses the host saved from an earlier launch, before this launch has resolved a new one.
        FuncManager.INSTANCE.initFromServer(this, UserSession.getInstance().getServerHost());
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                LogUtils.debug(logTag + "== getConfig: config");

                appSettings = UserSession.getInstance();

                String http_port = data.getQueryParameter("http_port");
                String https_port = data.getQueryParameter("https_port");
                String strHost = data.getQueryParameter("host");
                String strPort = data.getQueryParameter("port");
                String strOEMID = data.getQueryParameter("oemid");
                String domain = data.getQueryParameter("domain");
                String host_lan = data.getQueryParameter("host_lan");
                // The host parameter decides the path; the other query values are only used when
                // it is present.
                if (strHost == null) {
                    loadLaunchConfig();
                } else {
                    // The https_port value is passed both as the HTTPS port and as the port
                    // argument, so the port applyServerUrl queries and stores comes from
                    // https_port.
                    applyServerUrl(strHost, https_port, strOEMID, https_port, http_port,data.getQueryParameter("domain"));
                }
            } else {
                loadLaunchConfig();
            }
        }else {
            loadLaunchConfig();
        }
        if (preferences.isShiTongPlatform()) {
            OemLogoLoader.fetchLogos(getApplicationContext());
        }

    }

    /**
     * Server source when no URI host is given. With no saved host, the bundled flavor config is
     * used. With a saved host, a JSON launchParam extra can override it. The block at the end then
     * decides whether guide pages are fetched or serverReady is set directly.
     */
    private void loadLaunchConfig() {
        String launchParam = getIntent().getStringExtra("launchParam");
        // First run, or no host saved yet.
        if (isHostUnset()) {
            ServerConfigLoader config = new ServerConfigLoader(this,"cloudmeeting");
            config.applyFlavorConfig(this,"cloudmeeting");
            String mOEMID = config.getOemId();
            String mHttpPort = config.getHttpPort();
            String mHtttpsPort = config.getHttpsPort();
            String mDomain = config.getDomain();
            String mServerAddr = config.getServerAddr();
            // With no address in the config there is nothing to query, so the splash is released
            // at once.
            if (TextUtils.isEmpty(mServerAddr)) {
                serverReady = true;
            } else {
                applyServerConfig(mServerAddr, mHtttpsPort, mHttpPort, mDomain, mOEMID);
            }
        }else {
            if (!TextUtils.isEmpty(launchParam)) {
                // Gson maps the launchParam JSON onto LaunchParamModule; only its host and port
                // fields are read here.
                LaunchParamModule serverModule = GsonProvider.getInstance().fromJson(launchParam, LaunchParamModule.class);
                if (!TextUtils.isEmpty(serverModule.getHost())){
                    String host = serverModule.getHost();
                    // For IPv6 hosts, the bracketed address, with any ":port" after "]" removed,
                    // must equal the saved host for the parameters to be applied.
                    if (IpUtil.INSTANCE.isIpv6(host)){
                        if (!IpUtil.INSTANCE.containsBrackets(host)) {
                            host = IpUtil.INSTANCE.bracketIpv6(host);
                        }
                        if (host.split("]").length == 1){
                            if (host.equals(UserSession.getInstance().getServerHost())){
                                applyLaunchParam(serverModule);
                            }
                        }else if (host.split("]").length == 2){
                            if (host.split("]")[0].equals(UserSession.getInstance().getServerHost())){
                                applyLaunchParam(serverModule);
                            }
                        }
                    }else {
                        // For other hosts, the part before the first colon is compared with the
                        // saved host, and the parameters are applied only when the two differ.
                        if (!serverModule.getHost().split(":")[0].equals(UserSession.getInstance().getServerHost())){
                            applyLaunchParam(serverModule);
                        }
                    }
                    if (UserSession.getInstance().isConfigured()){
                        fetchGuidePages();
                    }else {
                        serverReady = true;
                    }
                }
            }
        }
        // Runs after every branch above: a saved host plus a configured session triggers a guide
        // fetch, otherwise serverReady is set now.
        if (!TextUtils.isEmpty(UserSession.getInstance().getServerHost()) && UserSession.getInstance().isConfigured()){
            fetchGuidePages();
        }else {
            serverReady = true;
        }
    }


    /**
     * Resolves the server from a launch URI. It normalizes the host, queries the platform
     * endpoint, and for either recognized platform stores the API server. It then signs the user
     * out through message 0 and fetches guide pages or releases the splash.
     */
    private void applyServerUrl(String strHost, String https_port, String OEMID, String port, String http_port, String domain) {
        String url="";
        // Unlike applyServerConfig, IPv6 is detected with isIpv6 here.
        if (IpUtil.INSTANCE.isIpv6(strHost)){
            if (!IpUtil.INSTANCE.containsBrackets(strHost)){
                strHost = IpUtil.INSTANCE.bracketIpv6(strHost);
            }

            // A bracketed host without a port, for example "[fe80::1]", gets the 8143 and 8180
            // defaults when no port was given and is queried as "[fe80::1]:8143".
            if (strHost.split("]").length == 1) {
                if (TextUtils.isEmpty(port)){
                    port = "8143";
                    http_port = "8180";
                    https_port = "8143";
                }
                // Here port, not https_port, is what gets appended to the query URL.
                url = String.format(Protocol.URL_GET_PLATFORM, strHost +":"+  port);
            } else{
                url = String.format(Protocol.URL_GET_PLATFORM, strHost);
                strHost = strHost.split("]")[0]+ "]";
            }
        }else {
            if (strHost.contains(":")){
                url = String.format(Protocol.URL_GET_PLATFORM, strHost);
                strHost = strHost.split(":")[0];
            }else {
                if (TextUtils.isEmpty(port)){
                    port = "8143";
                    http_port = "8180";
                    https_port = "8143";
                }
                url = String.format(Protocol.URL_GET_PLATFORM, strHost + ":" + port);
            }
        }

        // Captured as finals for the callback; serverPort is what ends up stored as the session's
        // HTTPS port.
        final String host = strHost;
        final String httpsPort = https_port;
        final String serverPort = port;
        final String httpPort = http_port;

        try {
            LocalHttpClient.getInstance().get(url, new LocalHttpClient
                    .ResponseCallback() {
                // Shared failure handling: release the splash and report that the server could not
                // be set.
                private void showServerError() {
                    serverReady = true;
                    Toast.makeText(getApplicationContext(), getString(R.string.set_server_host_error_tip), Toast
                            .LENGTH_SHORT).show();

                }
                // 获取本地平台类型成功
                @Override
                public void onSuccess(String jsonData) {
                    try {
                        JSONObject defaultJSONObjectData = new JSONObject(jsonData);
                        int code = defaultJSONObjectData.optInt("code");
                        if (code == 200) {
                            // 获取数据
                            String strData = defaultJSONObjectData.optString("data");
                            JSONObject dataObject = new JSONObject(strData);
                            String platform = dataObject.optString("platform");
                            // This branch matches applyServerConfig, except that the stored HTTPS
                            // port is serverPort rather than httpsPort.
                            if (platform.equals("shitong")) {
                                FuncManager.INSTANCE.loadTips(ZjLauncherActivity.this);
                                String available_server = dataObject.optString("available_server");
                                FuncManager.INSTANCE.setReleaseVersion(dataObject.optString("release_version"));
                                JSONObject funcEnabled = dataObject.optJSONObject("func_enabled");
                                if (funcEnabled == null) {
                                    FuncManager.INSTANCE.applyFuncEnabled(new JSONObject());
                                }else {
                                    FuncManager.INSTANCE.applyFuncEnabled(funcEnabled);
                                }
                                preferences.setShiTongPlatform(true);
                                applyVideoQuality();

                                if (TextUtils.isEmpty(available_server)) {
                                    preferences.setApiServer(host + ":" + httpsPort);
                                    Protocol.setApiServer(host + ":" + httpsPort, "");
                                } else {
                                    if (IpUtil.INSTANCE.checkAddress(available_server) == 2){
                                        available_server = IpUtil.INSTANCE.bracketIpv6(available_server);
                                    }
                                    preferences.setApiServer(available_server + ":" + httpsPort);
                                    Protocol.setApiServer(available_server + ":" + httpsPort, "");
                                }

                                UserSession.getInstance().setServerHost(host);
                                UserSession.getInstance().setOemId(OEMID);
                                UserSession.getInstance().setHttpsPort(serverPort);
                                UserSession.getInstance().setHttpPort(httpPort);
                                UserSession.getInstance().setDomain(domain);
                                LogUtils.debug(logTag+"== setDisplayServer: checkurl");
                                appSettings.setServerHost(host);
                            } else if (platform.equals("yunshi")) {
                                preferences.setShiTongPlatform(false);
                                preferences.setApiServer(host);

                                // The MCU host and live push address are stored only when both are
                                // present; otherwise Protocol is not updated in this branch.
                                if (!"".equals(dataObject.optString("mcuHost")) && !"".equals(dataObject.optString("livePushAddr"))) {
                                    preferences.setMcuHost(dataObject.optString("mcuHost"));
                                    preferences.setLivingRecorderServer(dataObject.optString("livePushAddr"));
                                    Protocol.setApiServer(host, dataObject.optString("mcuHost"));
                                }
                            }
                            // Runs for any platform value once code is 200, including unrecognized
                            // ones.
                            if (UserSession.getInstance().isConfigured()){
                                fetchGuidePages();
                            } else {
                                serverReady = true;
                            }
                            // Triggers the logout handler after a server switch. The message is
                            // queued to the main looper, so the toast and UI work happen on the
                            // main thread.
                            mainHandler.sendEmptyMessage(0);


                        } else {
                            // A non-200 code still releases the splash, but without the error
                            // toast.
                            serverReady = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        serverReady = true;
                    }


                }


                @Override
                public void onError(String errorString) {
                    // runOnUiThread makes the toast and the flag update run on the main thread
                    // whatever thread delivers the error.
                    runOnUiThread(() -> showServerError());
                }


            });
        } catch (Exception e) {
            // Catches failures thrown while issuing the request.
            runOnUiThread(this::onServerUnavailable);
        }

    }

    /**
     * Same effect as showServerError, for failures raised outside the callback.
     */
    private void onServerUnavailable() {
        serverReady = true;
        Toast.makeText(getApplicationContext(), getString(R.string.set_server_host_error_tip), Toast
                .LENGTH_SHORT).show();
    }

    /**
     * Applies a server passed through the launchParam extra. Ports that are empty or the literal
     * "undefined" fall back to 8180 and 8143. The host is stored without any port in Protocol,
     * preferences and the session.
     */
    private void applyLaunchParam(LaunchParamModule serverModule) {
        // The "undefined" literal is treated the same as an empty value.
        if (TextUtils.isEmpty(serverModule.getHttp_port()) || "undefined".equals(serverModule.getHttp_port())){
            UserSession.getInstance().setHttpPort("8180");
        } else{
            UserSession.getInstance().setHttpPort(serverModule.getHttp_port());
        }
        if (TextUtils.isEmpty(serverModule.getHttps_port()) || "undefined".equals(serverModule.getHttps_port())){
            UserSession.getInstance().setHttpsPort("8143");
        } else{
            UserSession.getInstance().setHttpsPort(serverModule.getHttps_port());
        }
        // Bracketed hosts, or those for which checkAddress returns 2, keep their brackets; for
        // example "[fe80::1]:9443" is stored as "[fe80::1]".
        if (IpUtil.INSTANCE.containsBrackets(serverModule.getHost()) || IpUtil.INSTANCE.checkAddress(serverModule.getHost()) == 2){
            if (!IpUtil.INSTANCE.containsBrackets(serverModule.getHost())){
                String host = IpUtil.INSTANCE.bracketIpv6(serverModule.getHost());
                serverModule.setHost(host);
            }
            if (serverModule.getHost().split("]").length == 1){
                Protocol.setApiServer( serverModule.getHost(), "");
                preferences.setApiServer( serverModule.getHost());
                // The session host is read back from preferences, so it matches exactly what
                // setApiServer stored.
                UserSession.getInstance().setServerHost(preferences.getApiServer());
            }else {
                Protocol.setApiServer( serverModule.getHost().split("]")[0]+"]", "");
                preferences.setApiServer( serverModule.getHost().split("]")[0]+"]");
                UserSession.getInstance().setServerHost(preferences.getApiServer());
            }
        }else {
            Protocol.setApiServer( serverModule.getHost().split(":")[0], "");
            preferences.setApiServer( serverModule.getHost().split(":")[0]);
            UserSession.getInstance().setServerHost(preferences.getApiServer());
        }
    }

    /**
     * True when no server host has been saved in the session, which is what routes
     * loadLaunchConfig to the bundled config.
     */
    private boolean isHostUnset() {
        return TextUtils.isEmpty(UserSession.getInstance().getServerHost());
    }


}
