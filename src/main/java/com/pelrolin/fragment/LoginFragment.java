/*
 * Runs the account-and-password login screen. onCreateView binds the views, registers
 * LoginReceiver and wires the listeners. The login button checks the server address, the login id
 * and the password before it calls performLogin; when FuncManager's reAuth flag is 1, it first
 * goes through an image captcha, an SMS code and verifySmsCode. Login results are not returned by
 * the login calls. They arrive as broadcasts, which LoginReceiver turns into stored session data
 * and a handler message that opens the home tab. The fields reAuthToken, codeVerifyResult,
 * captchaDateTime and countdownSeconds carry state from one network step to the next.
 */
package com.pelrolin.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.ui2.PhoneEntryFragment;
import app.ui2.ResetPasswordFragment;

import common.SimpleClickListener;
import session.UserSession;

import com.selbemex.R;
import com.selbemex.SELBEMEXPreferences;
import com.selbemex.registration.VCRegistrationUtil;
import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.LoginBySmsFragment;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.LaunchParamModule;
import com.pelrolin.parser.MessageCode;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.UserInfo;
import com.pelrolin.fragment.mine.MeetSetUrlFragment;
import com.pelrolin.register.cloud.RegisterCloudActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BiConsumer;

import app.meeting.ContactManager;
import app.meeting.FuncManager;
import app.meeting.MeetingRecordCache;
import app.meeting.ScheduleCache;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.ButtonUtil;
import app.net.DisplayUtils;
import app.net.LocalHttpClient;
import app.net.LogUtils;
import app.net.PrefsHelper;

import app.calllog.WebViewFragment;

/**
 * 登录
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Prefix for log lines; it is joined to the message with no separator, so lines read like
     * "LoginFragmentsms verify request".
     */
    private final String tag = "LoginFragment";
    /**
     * Created and registered in onCreateView, then unregistered and set to null in onDestroyView;
     * the null check there keeps a second unregister from running.
     */
    private LoginReceiver loginReceiver;
    /**
     * Created in onCreateView; handleUserInfo and openPlatformFragment read its isShiTongPlatform
     * flag to pick their platform branch.
     */
    private SELBEMEXPreferences prefs;

    private EditText loginIdEdit;//登录ID输入框
    private EditText passwordEdit;//密码输入框
    private EditText phoneEdit;//手机号输入框
    private EditText smsCodeEdit;//短信验证码输入框
    private ImageView loginIdClear;//登录ID（账号）清除按钮
    private ImageView passwordClear;//密码清除按钮
    private ImageView phoneClear;//手机号清除按钮
    private ImageView passwordToggle;//密码可见开关按钮
    private TextView loginButton;//登录按钮
    private TextView getCodeButton;//获取验证码按钮
    private TextView settingsLink;
    private TextView agreementText;//用户协议文字
    private TextView hintText;//提示文字
    private TextView titleText;//登录标题
    private TextView domainText;//企业域名显示
    private TextView smsLoginLink;//短信登录链接
    private TextView registerLink;//注册链接
    private RelativeLayout backLayout;//返回按钮布局
    private RelativeLayout phoneLayout;//手机号输入布局
    private RelativeLayout smsLayout;//短信验证码输入布局
    private RelativeLayout registerLayout;//注册布局
    private RelativeLayout extraLayout;//额外功能布局
    private LinearLayout formLayout;//表单容器布局
    /**
     * Set from a successful SMS verification and handed to loginByAuth by performLogin. It is
     * cleared when a new SMS is requested, when verification fails and when a login_failed
     * broadcast arrives.
     */
    private String reAuthToken;//重认证令牌
    /**
     * Taken from a successful captcha check and sent back unchanged in the send-SMS request, so
     * verifyImageCode must set it before sendSmsCode runs.
     */
    private double codeVerifyResult;
    /**
     * Overwritten each time a captcha image loads and sent with the typed answer, so the answer is
     * always paired with the newest image.
     */
    private double captchaDateTime;
    /**
     * At most one task is kept here; startCountdown cancels the previous task before scheduling a
     * new one, so two tasks never decrement countdownSeconds together.
     */
    private TimerTask countdownTask;//倒计时定时器任务
    /**
     * Stored through setLoginMode once a user_info broadcast parses successfully.
     */
    private final int loginModeId = 0;
    private final int loginModePhone = 1;
    /**
     * Replaced by a fresh UserInfo on every user_info broadcast, before parsing starts.
     */
    private UserInfo userInfo;
    /**
     * When not empty, the non-platform branch of handleUserInfo saves this value in place of the
     * typed password, then clears it so it is used for one login only.
     */
    String savedPassword;
    /**
     * A single Timer thread for the fragment's countdowns. onDetach cancels it and sets it to
     * null, and startCountdown creates a new one if needed.
     */
    private Timer countdownTimer = new Timer();//倒计时定时器
    /**
     * Decremented once per countdown tick; resetCountdownButton and onDestroyView put it back to
     * 60.
     */
    private int countdownSeconds = 60;//倒计时秒数
    /**
     * The no-argument Handler uses the looper of the thread that builds the fragment. Network
     * callbacks and the countdown timer send to it so that their UI work runs there.
     */
    @SuppressLint("HandlerLeak")
    private final Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // msg.obj must be either a String, shown as is, or a boxed int string resource
                    // id; any other type fails the int cast.
                    if (msg.obj instanceof String) {
                        ZjMainActivity.getInstance().showToast(String.valueOf(msg.obj));
                    } else {
                        ZjMainActivity.getInstance().showToastRes((int) msg.obj);
                    }
                    ZjMainActivity.getInstance().stopLoading();
                    break;
                case 1:
                    // Unless the login came from single sign-on, an empty session id is treated as
                    // an incomplete login: a toast is shown and the screen stays as it is.
                    String session = UserSession.getInstance().getSessionId();
                    if (!UserSession.getInstance().isSingleSignOn() && TextUtils.isEmpty(session)) {
                        Toast.makeText(getActivity(), "sessionId为null,请正确登录程序", Toast.LENGTH_SHORT).show();
                    } else {
                        // Records "0" as loginStatus in the "Login" preferences before the data
                        // loads start.
                        new PrefsHelper(getActivity(), "Login").putString("loginStatus", 0 + "");
                        // Starts loading departments, schedules and meeting records for the
                        // logged-in user before switching to the home tab.
                        ContactManager.getInstance().loadDepartments();
                        ScheduleCache.getInstance().refresh();
                        MeetingRecordCache.getInstance().refresh();

                        ZjMainActivity.getInstance().showHomeTab();
                        ZjMainActivity.getInstance().stopLoading();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public LoginFragment() {
    }

    /**
     * Shown when Protocol has no API server. Because it cannot be cancelled, the user must press
     * go, which opens MeetSetUrlFragment, or cancel, which only closes the dialog.
     */
    private void showServerConfigDialog() {
        AlertDialog.Builder completion = new AlertDialog.Builder(ZjMainActivity.getInstance());
        completion.setTitle(R.string.main_tips);
        completion.setMessage(ZjMainActivity.getInstance().getString(R.string.config_server_message));
        completion.setPositiveButton(R.string.config_server_go, (dialog, which) -> this.onServerConfigConfirm(dialog, which));
        completion.setNegativeButton(R.string.config_server_cancel, (dialog, which) -> onDialogCancel(dialog, which));
        completion.setCancelable(false);
        completion.create();
        completion.show();
    }

    /**
     * Replaces this screen through the main activity, so the user leaves the login flow to enter a
     * server address.
     */
    private void openServerSettings() {
        MeetSetUrlFragment settingsFragment = new MeetSetUrlFragment();
        ZjMainActivity.getInstance().replaceFragment(settingsFragment);
    }

    /**
     * Does nothing unless both the phone and SMS fields have text. When the phone field holds
     * "****", as a masked number would, the login id is sent in place of the phone number.
     */
    private void verifySmsCode() {
        if (phoneEdit.length() != 0 && smsCodeEdit.length() != 0) {
            JSONObject json = new JSONObject();
            try {
                json.put("cmdid", "sms_verify_req");
                if (!phoneEdit.getText().toString().contains("****")) {
                    json.put("phone", phoneEdit.getText().toString());
                } else {
                    json.put("login_id", loginIdEdit.getText().toString());
                }
                json.put("sms_code", smsCodeEdit.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String url = Protocol.URL_SMS_VERIFY;
            String params = json.toString();
            // 请求参数含短信验证码，不写入日志
            LogUtils.info(tag + "sms verify request");
            OkHttpUtil.doPost(url, params, null, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failures go through messageHandler (what 0), so the toast and
                    // stopLoading run on the handler's thread.
                    messageHandler.obtainMessage(0, "验证码校验失败，请检查网络后重试").sendToTarget();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Only a 200 reply whose result is exactly "0/success" stores the token, in
                    // the field and in UserSession, and calls performLogin. Any other status,
                    // another result or unparsable JSON falls through to the reset below.
                    onUiThreadWithBody(response, (code, res) -> {
                        try {
                            // 响应含重认证令牌，只记录状态码
                            LogUtils.info(tag + "sms verify response code:" + code);
                            if (code == 200) {
                                JSONObject reply = new JSONObject(res);
                                String result = reply.optString("result");
                                if (result.equals("0/success")) {
                                    reAuthToken = reply.optString("re_auth_token");
                                    UserSession.getInstance().setReAuthToken(reAuthToken);
                                    performLogin();
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // After a failed check the token is cleared and the SMS field emptied, so
                        // the next attempt needs a newly requested code.
                        reAuthToken = "";
                        smsCodeEdit.setText("");
                        ZjMainActivity.getInstance().showToast("验证码输入错误, 请重新获取");
                    });
                }
            });
        }
    }

    /**
     * Schedules a tick every 1000 ms with no first delay. Trace from 60: the first tick shows
     * "60s" and drops the count to 59; the tick after the one that shows "1s" finds 0, restores
     * the button and cancels, for 61 ticks in all.
     */
    private void startCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Timer runs run() on its own thread, so the button changes are posted to
                // messageHandler to run on the UI thread.
                messageHandler.post(() -> {
                    if (countdownSeconds > 0) {
                        updateCountdown();
                    } else {
                        resetCountdownButton();
                        countdownTask.cancel();
                    }
                });
            }
        };
        // The timer is null after onDetach has cancelled it, and a cancelled Timer cannot take new
        // tasks, so a fresh one is made.
        if (countdownTimer == null) {
            countdownTimer = new Timer();
        }
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Shows loading, then picks one of three calls. In reAuth mode it uses loginByAuth with
     * reAuthToken. With no enterprise domain it uses the plain login id. Otherwise it appends "@"
     * and the domain, so id "u1" and domain "d1" become "u1@d1". Success or failure comes back
     * later as a broadcast.
     */
    private void performLogin() {
        ZjMainActivity.getInstance().showLoading();
        if (FuncManager.INSTANCE.getReAuth() == 1) {
            //使用短信验证码重认证登录
            VCRegistrationUtil.loginByAuth(getActivity(), "webrtcand",
                    loginIdEdit.getText().toString(), passwordEdit.getText().toString(), reAuthToken);
        } else if (TextUtils.isEmpty(UserSession.getInstance().getCompletion())) {
            LogUtils.debug("getCompletion===true");
            VCRegistrationUtil.login(getActivity(), "webrtcand",
                    loginIdEdit.getText().toString(), passwordEdit.getText().toString());
        } else {
            LogUtils.debug("getCompletion===false");
            //企业域名登录
            VCRegistrationUtil.login(getActivity(), "webrtcand",
                    loginIdEdit.getText().toString() + "@" + UserSession.getInstance().getCompletion(), passwordEdit.getText().toString());
        }
    }

    /**
     * Sends the typed captcha with the captchaDateTime of the image shown. A network failure is
     * ignored, so the dialog stays open with its input untouched.
     */
    private void verifyImageCode(Dialog dialog, EditText captchaInput, TextView hintText, ImageView captchaImage) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmdid", "code_verify_req");
            json.put("cert_code", captchaInput.getText().toString());
            json.put("date_time", captchaDateTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = Protocol.URL_CODE_VERIFY;
        String params = json.toString();
        LogUtils.info(tag + "code verify params:" + params);
        OkHttpUtil.doPost(url, params, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                onUiThreadWithBody(response, (code, res) -> {
                    try {
                        LogUtils.info(tag + "code verify response code:" + code + " res:" + res);
                        if (code == 200) {
                            JSONObject reply = new JSONObject(res);
                            String result = reply.optString("result");
                            if (result.equals("0/success")) {
                                // The steps keep this order: sendSmsCode reads codeVerifyResult,
                                // so it is stored first, and the countdown starts only once the
                                // dialog is closed.
                                codeVerifyResult = reply.optDouble("code_verify_result");
                                smsCodeEdit.requestFocus();
                                dialog.dismiss();
                                sendSmsCode();
                                startCountdown();
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // On a wrong answer the input is cleared, a red hint is shown and a new image
                    // is loaded, which also replaces captchaDateTime.
                    captchaInput.setText("");
                    hintText.setText("验证失败，请重试");
                    hintText.setTextColor(Color.parseColor("#E02020"));
                    loadCaptchaImage(captchaImage);
                });
            }
        });
    }

    /**
     * Asks the server for the phone number bound to a login id. A non-empty number fills the phone
     * field and locks it. A success with an empty number, or any other result, clears and unlocks
     * the field. A non-200 status or a network failure leaves the field unchanged.
     */
    private void fetchPhoneNumber(String mLoginId) {
        JSONObject json = new JSONObject();
        try {
            json.put("cmdid", "get_phone_no_req");
            json.put("login_id", mLoginId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = Protocol.URL_GET_PHONE_NO;
        String params = json.toString();
        LogUtils.info(tag + "get phone no params:" + params);
        OkHttpUtil.doPost(url, params, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A reply that arrives after the fragment has left its activity is dropped without
                // reading its body.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        try {
                            int code = response.code();
                            // Here the body is read inside the UI-thread runnable, unlike the
                            // replies handled through onUiThreadWithBody.
                            String res = response.body().string();
                            LogUtils.info(tag + "get phone no response code:" + code + " res:" + res);
                            if (code == 200) {
                                JSONObject reply = new JSONObject(res);
                                String result = reply.optString("result");
                                if (result.equals("0/success")) {
                                    String phone = reply.optString("phone");
                                    if (!TextUtils.isEmpty(phone)) {
                                        phoneEdit.setText(phone);
                                        phoneEdit.setEnabled(false);
                                    } else {
                                        phoneEdit.setText("");
                                        phoneEdit.setEnabled(true);
                                    }
                                } else {
                                    phoneEdit.setText("");
                                    phoneEdit.setEnabled(true);
                                }
                            }
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads a captcha image. On a 200 reply the date_time and base64 fields are read and the
     * bitmap is shown; any other status, or a network failure while the fragment is attached, ends
     * in a toast.
     */
    private void loadCaptchaImage(ImageView captchaImage) {
        OkHttpUtil.doGet(Protocol.URL_WEB_VERIFY_CODE, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        showLoadFailed();
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                onUiThreadWithBody(response, (code, res) -> {
                    showCaptcha(code, res, captchaImage);
                });
            }

            private void showLoadFailed() {
                ZjMainActivity.getInstance().showToast("验证码获取失败，请刷新重试");
            }

            private void showCaptcha(int code, String res, ImageView captchaImage) {
                if (code == 200) {
                    try {
                        LogUtils.info(tag + "web verify code response:" + res);
                        JSONObject reply = new JSONObject(res);
                        // Stored for verifyImageCode, which sends it with the answer to identify
                        // this image.
                        captchaDateTime = reply.optDouble("date_time");
                        String base64 = reply.optString("base64");
                        byte[] imageBytes = Base64.decode(base64, Base64.DEFAULT);
                        // BitmapFactory.decodeByteArray returns null for bytes it cannot decode,
                        // and setImageBitmap(null) then leaves the view empty.
                        captchaImage.setImageBitmap(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ZjMainActivity.getInstance().showToast("验证码获取失败，请刷新重试");
                }
            }
        });
    }

    /**
     * Clears any earlier re-auth token, in the field and in the session, so a token from a
     * previous verification is not reused. The phone text is read before the request so the reply
     * handler can show it masked.
     */
    private void sendSmsCode() {
        reAuthToken = "";
        UserSession.getInstance().setReAuthToken(reAuthToken);
        String phone = phoneEdit.getText().toString();
        JSONObject json = new JSONObject();
        try {
            json.put("cmdid", "send_sms_to_phone");
            if (!phoneEdit.getText().toString().contains("****")) {
                json.put("phone", phone);
            } else {
                json.put("login_id", loginIdEdit.getText().toString());
            }
            // for_reason is sent as 1, and code_verify_result repeats the value returned by the
            // captcha check.
            json.put("for_reason", 1);
            json.put("code_verify_result", codeVerifyResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = Protocol.URL_GET_SMS_CODE_2;
        String params = json.toString();
        LogUtils.info(tag + "send sms 2 params:" + params);
        OkHttpUtil.doPost(url, params, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                onUiThreadWithBody(response, (code, res) -> {
                    try {
                        LogUtils.info(tag + "send sms 2 response code:" + code + " res:" + res);
                        if (code == 200) {
                            JSONObject reply = new JSONObject(res);
                            String result = reply.optString("result");
                            if (result.equals("0/success")) {
                                // Masks the fourth to seventh characters: "12345678901" becomes
                                // "123" + "****" + "8901".
                                String hiddenNumber = "验证码发送到手机号\n" + phone.substring(0, 3) + "****" + phone.substring(7) + "请主意查收";
                                ZjMainActivity.getInstance().showToast(hiddenNumber);
                            } else if (result.equals("1148/please try later")) {
                                ZjMainActivity.getInstance().showToast("验证码发送过于频繁，请稍后再试");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    /**
     * Clickable part of the agreement text: a tap opens the agreement page and closes tipDialog if
     * it is showing. Links are drawn in blue without an underline.
     */
    private class AgreementSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            openAgreementFragment();
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#0E8CEE"));
            ds.setUnderlineText(false);
        }
    }

    Dialog tipDialog = null;

    /**
     * Runs only when the fragment was created with arguments, and reads a LaunchParamModule under
     * "launchParam". Its code is posted as a single_sign_on request. certmode is filled only when
     * the appkey equals LaunchParamModule's constant and is empty otherwise.
     */
    private void loginWithLaunchParam() {
        LaunchParamModule launchParam = (LaunchParamModule) getArguments().getSerializable("launchParam");
        LogUtils.debug("launchParam: " + launchParam.toString());
        JSONObject json = new JSONObject();
        try {
            json.put("cmdid", "single_sign_on");
            json.put("code", launchParam.getCode());
            json.put("certmode", LaunchParamModule.Companion.getZHONGTIE().equals(launchParam.getAppkey()) ? "ZhongtieETong" : "");
            String url = Protocol.URL_CHECKCODE;
            LogUtils.debug("launchParam" + "url: " + url);

            LocalHttpClient.getInstance().postWithParams(url, json.toString(), new HashMap<>(1), new LocalHttpClient.ResponseCallback() {
                @Override
                public void onError(String e) {
                    LogUtils.debug("launchParam" + "onFail" + "Local: " + e);
                    ZjMainActivity.getInstance().showToast("登录失败" + e);
                    // A failed request resets the single sign-on state, so a later failure
                    // broadcast is not treated as coming from single sign-on.
                    UserSession.getInstance().resetSingleSignOn();
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // A reply carrying errinfo counts as a failure. Otherwise the access_token
                        // and usr_info.loginName are passed to loginByToken, whose result comes
                        // back to LoginReceiver as a broadcast.
                        if (object.has("errinfo")) {
                            LogUtils.debug("launchParam" + "error: " + object.optString("errinfo"));
                            UserSession.getInstance().resetSingleSignOn();
                        } else {
                            // 响应含访问令牌，不写入日志
                            LogUtils.debug("launchParam" + "success");
                            String token = object.optString("access_token");
                            JSONObject userInfo = object.optJSONObject("usr_info");
                            String phoneNum = userInfo.optString("loginName");
                            VCRegistrationUtil.loginByToken(getActivity(), "webrtcand", phoneNum, token, "ZhongtieETong");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view and makes this fragment the click listener for nine of them; the login
     * button gets its own listener in setupListeners. The settings link starts hidden. In reAuth
     * mode the title shows a welcome text and the register and extra layouts are shown.
     */
    private void initViews(View view) {

        backLayout = view.findViewById(R.id.layout_back);
        formLayout = view.findViewById(R.id.layout_form);
        loginIdEdit = view.findViewById(R.id.edit_login_id);
        passwordEdit = view.findViewById(R.id.edit_password);
        phoneEdit = view.findViewById(R.id.edit_phone);
        smsCodeEdit = view.findViewById(R.id.edit_sms_code);

        loginIdClear = view.findViewById(R.id.iv_clear_account);
        passwordClear = view.findViewById(R.id.iv_clear_password);
        phoneClear = view.findViewById(R.id.iv_clear_phone);
        passwordToggle = view.findViewById(R.id.iv_password_toggle);

        loginButton = view.findViewById(R.id.btn_login);
        getCodeButton = view.findViewById(R.id.btn_get_code);
        settingsLink = view.findViewById(R.id.tv_settings_link);
        agreementText = view.findViewById(R.id.tv_agreement);
        hintText = view.findViewById(R.id.tv_hint);
        titleText = view.findViewById(R.id.tv_title);
        domainText = view.findViewById(R.id.tv_domain_login);

        phoneLayout = view.findViewById(R.id.layout_phone);
        smsLayout = view.findViewById(R.id.layout_sms_code);
        registerLayout = view.findViewById(R.id.layout_register);
        extraLayout = view.findViewById(R.id.layout_other_layouts);
        smsLoginLink = view.findViewById(R.id.tv_sms_login_link);
        registerLink = view.findViewById(R.id.tv_register_link);

        backLayout.setOnClickListener(this);
        loginIdClear.setOnClickListener(this);
        passwordClear.setOnClickListener(this);
        phoneClear.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        settingsLink.setOnClickListener(this);
        smsLoginLink.setOnClickListener(this);
        registerLink.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);


        settingsLink.setVisibility(View.GONE);
        if (FuncManager.INSTANCE.getReAuth() == 1) {
            titleText.setText(String.format("%s%s", getString(R.string.welcome_login), getString(R.string.app_name)));
            registerLayout.setVisibility(View.VISIBLE);
            extraLayout.setVisibility(View.VISIBLE);
        }

        String agreementOri = getString(R.string.login_agreement_tip);
        SpannableString spannableString = new SpannableString(agreementOri);
        AgreementSpan span = new AgreementSpan();
        // Everything from character index 6 to the end is clickable and the first six characters
        // are plain, so the string resource must be at least six characters long.
        spannableString.setSpan(span, 6, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is needed for taps to reach the ClickableSpan in a TextView.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(spannableString);

        // The hint and agreement texts are hidden after setup, so the span is ready but not
        // visible at this point.
        hintText.setVisibility(View.GONE);
        agreementText.setVisibility(View.GONE);
    }

    /**
     * The clear icon shows only while the field is focused and not empty, and is hidden once focus
     * leaves.
     */
    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (!TextUtils.isEmpty(phoneEdit.getText())) {
                phoneClear.setVisibility(View.VISIBLE);
            }
        } else {
            phoneClear.setVisibility(View.INVISIBLE);
        }
    }

    private void onLoginIdFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (!TextUtils.isEmpty(loginIdEdit.getText())) {
                loginIdClear.setVisibility(View.VISIBLE);
            }

        } else {
            loginIdClear.setVisibility(View.INVISIBLE);
            // Each time the login id field loses focus with text in it, a new phone-number lookup
            // is sent.
            if (loginIdEdit.getText().length() > 0) {
                fetchPhoneNumber(loginIdEdit.getText().toString());
            }
        }
    }

    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (!TextUtils.isEmpty(passwordEdit.getText())) {
                passwordClear.setVisibility(View.VISIBLE);
            }

        } else {
            passwordClear.setVisibility(View.INVISIBLE);
        }
    }

    private void onVerifyImageClick(Dialog dialog, EditText captchaInput, TextView hintText, ImageView captchaImage, View view1) {
        verifyImageCode(dialog, captchaInput, hintText, captchaImage);
    }

    /**
     * Tapping the captcha image loads a new image and clears the typed answer.
     */
    private void onCaptchaRefreshClicked(ImageView captchaImage, EditText captchaInput, View view1) {
        loadCaptchaImage(captchaImage);
        captchaInput.setText("");
    }

    /**
     * The back icon does the same as a refresh: it reloads the image and clears the input without
     * closing the dialog.
     */
    private void onCaptchaClearClicked(ImageView captchaImage, EditText captchaInput, View view1) {
        loadCaptchaImage(captchaImage);
        captchaInput.setText("");
    }

    private static void dismissDialog(Dialog dialog, View view1) {
        dialog.dismiss();
    }

    /**
     * Opens the server settings first and then closes the dialog.
     */
    private void onServerConfigConfirm(DialogInterface dialog, int which) {
        openServerSettings();
        dialog.dismiss();
    }

    private static void onDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Portrait gives the form no side margins and gives the button and title 20 dp; landscape
     * gives the form 158 dp on each side and the button and title 168 dp. The title gets only a
     * left margin. Each view's parent must use RelativeLayout.LayoutParams, or the casts fail.
     */
    private void adjustLayoutMargins() {
        RelativeLayout.LayoutParams paramsTitle = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        RelativeLayout.LayoutParams paramsForm = (RelativeLayout.LayoutParams) formLayout.getLayoutParams();
        RelativeLayout.LayoutParams paramsLogin = (RelativeLayout.LayoutParams) loginButton.getLayoutParams();

        int horizontal = DisplayUtils.isPortrait(getActivity()) ? DisplayUtils.dpToPx(getActivity(), 0) : DisplayUtils.dpToPx(getActivity(), 158);
        int horizontalEnd = DisplayUtils.isPortrait(getActivity()) ? DisplayUtils.dpToPx(getActivity(), 0) : DisplayUtils.dpToPx(getActivity(), 158);

        int horizontalBtn = DisplayUtils.isPortrait(getActivity()) ? DisplayUtils.dpToPx(getActivity(), 20) : DisplayUtils.dpToPx(getActivity(), 168);

        paramsForm.leftMargin = horizontal;
        paramsForm.rightMargin = horizontalEnd;

        paramsLogin.leftMargin = horizontalBtn;
        paramsLogin.rightMargin = horizontalBtn;

        paramsTitle.leftMargin = horizontalBtn;

        // Setting the params again makes the views lay out with the new margins.
        titleText.setLayoutParams(paramsTitle);
        formLayout.setLayoutParams(paramsForm);
        loginButton.setLayoutParams(paramsLogin);
    }

    /**
     * Parses a user_info broadcast into a fresh UserInfo. The session's senior department lists
     * are set to empty first, so a failed parse leaves them empty.
     */
    private void handleUserInfo(String data_broadcast) {
        //解析返回的json数据
        Parser.ParsedResult parsedResult = Parser.parseUserVerify(data_broadcast, 200, this.userInfo = new UserInfo());
        UserSession.getInstance().setSeniorDepIds(new ArrayList<>());
        UserSession.getInstance().setSeniorDepNames(new ArrayList<>());

        if (parsedResult.isSuccess() && this.userInfo != null) {
            // Chooses the password to save. On the platform branch, the main activity's
            // savedPassword is used if set, otherwise the typed password. On the other branch,
            // this fragment's savedPassword is used if set, otherwise the typed one.
            if (prefs.isShiTongPlatform()) {
                UserSession.getInstance().saveLogin(this.userInfo, TextUtils.isEmpty(ZjMainActivity.getInstance().savedPassword) ? passwordEdit.getText().toString() : ZjMainActivity.getInstance().savedPassword);
            } else {
                if (TextUtils.isEmpty(savedPassword)) {
                    UserSession.getInstance().saveLogin(this.userInfo, passwordEdit.getText().toString());
                } else {
                    UserSession.getInstance().saveLogin(this.userInfo, savedPassword);
                    savedPassword = "";
                }
            }
            UserSession.getInstance().setCompanyId(this.userInfo.getCompanyId());
            UserSession.getInstance().setUserName(this.userInfo.getName());
            if (prefs.isShiTongPlatform()) {
                JSONArray allSeniorDepIds;
                JSONArray allSeniorDepNames;
                try {
                    JSONObject jsonObject = new JSONObject(data_broadcast);
                    allSeniorDepIds = jsonObject.optJSONArray("allSeniorDepIds");
                    JSONArray tmpSeniorDepIds = new JSONArray();
                    JSONArray tmpSeniorDepNames = new JSONArray();
                    // Only the first inner array of each field is used; a missing or empty field
                    // leaves an empty array, and the loop below then adds nothing.
                    if (allSeniorDepIds != null && allSeniorDepIds.length() > 0) {
                        tmpSeniorDepIds = allSeniorDepIds.getJSONArray(0);
                    }
                    allSeniorDepNames = jsonObject.optJSONArray("allSeniorDepNames");
                    if (allSeniorDepNames != null && allSeniorDepNames.length() > 0) {
                        tmpSeniorDepNames = allSeniorDepNames.getJSONArray(0);
                    }
                    ZjMainActivity.getInstance().seniorDepNames.clear();
                    ZjMainActivity.getInstance().seniorDepIds.clear();
                    // The last entry is the company (id -1), not a department, so it is left out.
                    for (int i = 0; i < tmpSeniorDepIds.length() - 1; i++) {
                        // Inserting at index 0 reverses the order: entries 0, 1 and 2 of a
                        // four-entry array end up in the list as 2, 1, 0.
                        ZjMainActivity.getInstance().seniorDepNames.add(0, tmpSeniorDepIds.getString(i));
                        ZjMainActivity.getInstance().seniorDepIds.add(0, tmpSeniorDepNames.getString(i));
                    }

                    // The lists are written to the session only when at least one entry was added;
                    // otherwise the empty lists set above remain.
                    if (ZjMainActivity.getInstance().seniorDepNames.size() != 0) {
                        UserSession.getInstance().setSeniorDepIds(ZjMainActivity.getInstance().seniorDepNames);
                        UserSession.getInstance().setSeniorDepNames(ZjMainActivity.getInstance().seniorDepIds);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the platform branch stores the session id and the "enterprise_cloud" type.
                // The other branch picks "cloud_conference", with the company name, or
                // "virtual_mcu" from isPublicModel.
                UserSession.getInstance().setSessionId(this.userInfo.getSessionId());
                UserSession.getInstance().setPlatformType("enterprise_cloud");
            } else {
                if (this.userInfo.isPublicModel()) {
                    UserSession.getInstance().setCompanyName(this.userInfo.getCompanyName());
                    UserSession.getInstance().setPlatformType("cloud_conference");
                } else {
                    UserSession.getInstance().setPlatformType("virtual_mcu");
                }
            }
            UserSession.getInstance().setDisplayName(this.userInfo.getName());
            UserSession.getInstance().setLoginMode(loginModeId);
        }
    }

    /**
     * Wires focus and text listeners. Each text change recomputes whether the login button is
     * enabled: in reAuth mode the login id and password watchers pass all four fields, and
     * otherwise only the login id and password. The phone and SMS watchers always pass all four
     * fields.
     */
    private void setupListeners() {
        phoneEdit.setOnFocusChangeListener((v, hasFocus) -> onPhoneFocusChanged(v, hasFocus));
        loginIdEdit.setOnFocusChangeListener((v, hasFocus) -> onLoginIdFocusChanged(v, hasFocus));
        passwordEdit.setOnFocusChangeListener((v, hasFocus) -> onPasswordFocusChanged(v,hasFocus));
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ButtonUtil.Companion.updateButtonState(loginButton,
                        new String[]{s.toString(), smsCodeEdit.getText().toString(), loginIdEdit.getText().toString(), passwordEdit.getText().toString()}, getActivity());
                // The clear icon is also hidden for masked numbers holding "****", such as one
                // filled in by fetchPhoneNumber.
                if (s.length() == 0 || s.toString().contains("****")) {
                    phoneClear.setVisibility(View.INVISIBLE);
                } else {
                    phoneClear.setVisibility(View.VISIBLE);
                }
            }
        });
        smsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ButtonUtil.Companion.updateButtonState(loginButton,
                        new String[]{s.toString(), phoneEdit.getText().toString(), loginIdEdit.getText().toString(), passwordEdit.getText().toString()}, getActivity());
            }
        });
        loginIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ButtonUtil.Companion.updateButtonState(loginButton,
                        FuncManager.INSTANCE.getReAuth() == 1 ? new String[]{s.toString(), phoneEdit.getText().toString(), smsCodeEdit.getText().toString(), passwordEdit.getText().toString()} : new String[]{s.toString(), passwordEdit.getText().toString()}, getActivity());

                if (s.length() == 0) {
                    loginIdClear.setVisibility(View.INVISIBLE);
                } else {
                    loginIdClear.setVisibility(View.VISIBLE);
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ButtonUtil.Companion.updateButtonState(loginButton,
                        FuncManager.INSTANCE.getReAuth() == 1 ? new String[]{s.toString(), phoneEdit.getText().toString(), smsCodeEdit.getText().toString(), loginIdEdit.getText().toString()} : new String[]{s.toString(), loginIdEdit.getText().toString()}, getActivity());
                if (s.length() == 0) {
                    passwordClear.setVisibility(View.INVISIBLE);
                } else {
                    passwordClear.setVisibility(View.VISIBLE);
                }
            }
        });
        loginButton.setOnClickListener(new SimpleClickListener() {
            @Override
            public void onViewClick(View v) {
                // The checks run in this order: a missing server opens the config dialog before
                // the fields are looked at, then the empty id and empty password each get a toast,
                // and only then does login start, through SMS verification in reAuth mode.
                if (TextUtils.isEmpty(Protocol.getApiServer())) {
                    showServerConfigDialog();
                } else if (TextUtils.isEmpty(loginIdEdit.getText())) {
                    ZjMainActivity.getInstance().showToastRes(R.string.login_id_empty);
                } else if (TextUtils.isEmpty(passwordEdit.getText())) {
                    ZjMainActivity.getInstance().showToastRes(R.string.login_pwd_empty);
                } else if (FuncManager.INSTANCE.getReAuth() == 1) {
                    verifySmsCode();
                } else {
                    performLogin();
                }
            }
        });
    }

    /**
     * Listens for the "VCService.intent.action" action. Android delivers it only from senders that
     * hold the permission named here. Registration happens on each onCreateView and is undone in
     * onDestroyView.
     */
    private void registerLoginReceiver() {
        loginReceiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter("VCService.intent.action");
        getActivity().registerReceiver(loginReceiver, filter, "android.permission.registers", null);
        LogUtils.debug(tag + "registerReceiver: " + loginReceiver);
    }

    /**
     * Makes the button clickable again with its blue text and resets the count to 60 for the next
     * request.
     */
    private void resetCountdownButton() {
        getCodeButton.setText("发送验证码");
        getCodeButton.setTextColor(Color.parseColor("#408CFF"));
        getCodeButton.setClickable(true);
        countdownSeconds = 60;
    }

    /**
     * Shows the current count and then decrements it, so the text runs from 60s down to 1s.
     */
    private void updateCountdown() {
        getCodeButton.setText(countdownSeconds + "s后重新获取");
        getCodeButton.setTextColor(Color.parseColor("#BFC4CC"));
        getCodeButton.setClickable(false);
        countdownSeconds--;
    }

    /**
     * Needs a server address first. On the platform flag it opens PhoneEntryFragment, and
     * otherwise ResetPasswordFragment; both are added over this hidden fragment on the back stack,
     * so going back shows it again and triggers onHiddenChanged(false).
     */
    private void openPlatformFragment() {
        if (TextUtils.isEmpty(Protocol.getApiServer())) {
            showServerConfigDialog();
        } else if (prefs.isShiTongPlatform()) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.pop_right_in,
                            R.anim.pop_left_out,
                            R.anim.pop_left_in,
                            R.anim.pop_right_out);
            PhoneEntryFragment fragment = new PhoneEntryFragment();
            transaction.hide(this);
            transaction.add(R.id.fragmentContainer, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.pop_right_in,
                            R.anim.pop_left_out,
                            R.anim.pop_left_in,
                            R.anim.pop_right_out);
            ResetPasswordFragment fragment = ResetPasswordFragment.Factory.create();
            transaction.hide(this);
            transaction.add(R.id.fragmentContainer, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Prefills the SMS login screen with the login id only when PhoneEntryFragment.isValidPhone
     * accepts it. Here replace is used rather than hide/add, so this view is destroyed, including
     * its receiver, and rebuilt when the user comes back.
     */
    private void openSmsLoginFragment() {
        LoginBySmsFragment frag = PhoneEntryFragment.isValidPhone(loginIdEdit.getText().toString()) ? LoginBySmsFragment.create(loginIdEdit.getText().toString())
                : LoginBySmsFragment.create("");
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.pop_right_in,
                        R.anim.pop_left_out,
                        R.anim.pop_left_in,
                        R.anim.pop_right_out);
        transaction.replace(R.id.fragmentContainer, frag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Builds the captcha dialog and starts loading the first image at once. The next button's
     * state follows whether the input is empty, and the close icon only dismisses the dialog.
     */
    private void showImageVerifyDialog() {
        View layoutDialog = getLayoutInflater().inflate(R.layout.dialog_captcha, null);
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_FS);
        dialog.setContentView(layoutDialog);
        dialog.getWindow().setBackgroundDrawable(null);
        ImageView ivBack = layoutDialog.findViewById(R.id.iv_back);
        ImageView ivClose = layoutDialog.findViewById(R.id.iv_close);
        ImageView ivCaptcha = layoutDialog.findViewById(R.id.iv_captcha);
        EditText etInput = layoutDialog.findViewById(R.id.et_captcha_input);
        TextView tvNext = layoutDialog.findViewById(R.id.tv_next);
        TextView tvHint = layoutDialog.findViewById(R.id.tv_hint);

        loadCaptchaImage(ivCaptcha);

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ButtonUtil.Companion.updateButtonState(tvNext, new String[]{s.toString()}, getActivity());
            }
        });
        ivCaptcha.setOnClickListener(v -> {
            onCaptchaRefreshClicked(ivCaptcha, etInput, v);
          });

        ivBack.setOnClickListener(v -> {
            onCaptchaClearClicked(ivCaptcha, etInput, v);
        });

        ivClose.setOnClickListener(v -> dismissDialog(dialog, v));
        // Next sends the answer, and on success verifyImageCode closes this dialog and requests
        // the SMS.
        tvNext.setOnClickListener(v -> {
            onVerifyImageClick(dialog, etInput, tvHint, ivCaptcha, v);
        });
        dialog.show();
    }

    /**
     * Adds the agreement WebViewFragment over this hidden fragment, with the same animations and
     * back-stack behaviour as openPlatformFragment.
     */
    private void openAgreementFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.pop_right_in,
                        R.anim.pop_left_out,
                        R.anim.pop_left_in,
                        R.anim.pop_right_out);
        WebViewFragment agreementFragment = new WebViewFragment();
        transaction.hide(this);
        transaction.add(R.id.fragmentContainer, agreementFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /** Reads a reply's body on the callback thread; an unreadable body reads as "". */
    /**
     * Reads the reply's status and body on the calling thread, then hands both to the UI thread;
     * nothing is handed on once the fragment has left its activity.
     */
    private void onUiThreadWithBody(Response response, BiConsumer<Integer, String> onUi) {
        // The status and body are read before the activity check, so the body is used up even when
        // the result is dropped.
        int code = response.code();
        String res = readBody(response);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> onUi.accept(code, res));
    }

    /**
     * A failed read gives "", which makes callers' new JSONObject(res) throw a JSONException that
     * they catch; verifySmsCode, for example, then clears the token and the code field.
     */
    private static String readBody(Response response) {
        try {
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Called on every onResume and whenever the fragment is shown again after being hidden.
     */
    private void clearLoginState() {
        UserSession.getInstance().clearLocalSession();
    }

    /**
     * Starts registration with type 0, passed as a Bundle inside the "bundle" extra.
     */
    private void openRegisterActivity() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        Intent intent = new Intent(getActivity(), RegisterCloudActivity.class);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_settings_link:
                openPlatformFragment();
                break;

            case R.id.iv_clear_account:
                loginIdEdit.setText("");
                break;

            case R.id.iv_clear_password:
                passwordEdit.setText("");
                break;
            case R.id.layout_back:
                // The back layout pops the latest back-stack entry of the activity.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.iv_clear_phone:
                phoneEdit.setText("");
                break;

            case R.id.iv_password_toggle:
                // The selected state records that the password is visible, and the switch changes
                // the transformation; the selection then puts the cursor back at the end of the
                // text.
                if (passwordToggle.isSelected()) {
                    passwordToggle.setSelected(false);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordToggle.setSelected(true);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                passwordEdit.setSelection(passwordEdit.getText().length());
                break;

            case R.id.btn_get_code:
                // The button acts only in reAuth mode and needs exactly 11 characters in the phone
                // field before it opens the captcha dialog; in any other mode a tap does nothing.
                if (FuncManager.INSTANCE.getReAuth() == 1) {
                    if (phoneEdit.length() == 11) {
                        showImageVerifyDialog();
                    } else {
                        ZjMainActivity.getInstance().showToast("手机号格式有误");
                    }
                }
                break;

            case R.id.tv_register_link:
                openRegisterActivity();
                break;

            case R.id.tv_sms_login_link:
                openSmsLoginFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the margins when the orientation changes while the view stays alive.
        super.onConfigurationChanged(newConfig);
        adjustLayoutMargins();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the views are bound before the listeners are attached, and the
        // receiver is registered before the single sign-on login starts, so its result broadcast
        // has a receiver.
        View view = inflater.inflate(R.layout.login_password, container, false);
        prefs = new SELBEMEXPreferences(ZjMainActivity.getInstance());
        initViews(view);
        registerLoginReceiver();
        setupListeners();
        if (getArguments() != null) {
            loginWithLaunchParam();
        }
        adjustLayoutMargins();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancels only the task and resets the count; the Timer is kept until onDetach, so a
        // rebuilt view can schedule on it again.
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        countdownSeconds = 60;
        if (loginReceiver != null) {
            getActivity().unregisterReceiver(loginReceiver);
            loginReceiver = null;
            LogUtils.debug(tag + "onDestroy: " + loginReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the fragment becomes visible again, for example after popping a fragment
            // added over it, the local session is cleared.
            clearLoginState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FuncManager managerInstance = FuncManager.INSTANCE;
        // Recomputes the login button state with the same field sets that the text watchers use
        // for the current mode.
        ButtonUtil.Companion.updateButtonState(loginButton,
                managerInstance.getReAuth() == 1 ? new String[]{phoneEdit.getText().toString(), smsCodeEdit.getText().toString(), loginIdEdit.getText().toString(), passwordEdit.getText().toString()} : new String[]{loginIdEdit.getText().toString(), passwordEdit.getText().toString()}, getActivity());

        // When SMS login is not accepted, both the register and SMS login links are hidden, and
        // the hint asks for a login name only.
        if (!managerInstance.isAcceptSmsLogin()) {
            registerLink.setVisibility(View.GONE);
            smsLoginLink.setVisibility(View.GONE);
        }
        loginIdEdit.setHint(managerInstance.isAcceptSmsLogin() ? "请输入手机号/登录名" : "请输入登录名");
        // The last login id is filled in only when both the id and password fields are empty. With
        // an enterprise domain, the part from "@" on is dropped and the domain is shown apart:
        // last id "u1@d1" fills "u1" next to "@d1".
        if (TextUtils.isEmpty(UserSession.getInstance().getCompletion())) {
            if (TextUtils.isEmpty(loginIdEdit.getText().toString()) &&
                    TextUtils.isEmpty(passwordEdit.getText().toString())) {
                loginIdEdit.setText(UserSession.getInstance().getLastLoginId());
            }
            domainText.setVisibility(View.GONE);
        } else {
            domainText.setVisibility(View.VISIBLE);
            domainText.setText("@" + UserSession.getInstance().getCompletion());
            if (TextUtils.isEmpty(loginIdEdit.getText().toString()) &&
                    TextUtils.isEmpty(passwordEdit.getText().toString())) {
                if (!TextUtils.isEmpty(UserSession.getInstance().getLastLoginId())
                        && UserSession.getInstance().getLastLoginId().contains("@")) {
                    loginIdEdit.setText(UserSession.getInstance().getLastLoginId().substring(0, UserSession.getInstance().getLastLoginId().indexOf("@")));
                } else {
                    loginIdEdit.setText(UserSession.getInstance().getLastLoginId());
                }
            }
        }
        clearLoginState();
        // In reAuth mode the bound phone number is looked up again when an id is present and the
        // phone field does not hold exactly 11 characters.
        if (managerInstance.getReAuth() == 1 && loginIdEdit.getText().length() > 0 && phoneEdit.getText().length() != 11) {
            fetchPhoneNumber(loginIdEdit.getText().toString());
        }
    }

    /**
     * Acts only on intents whose package_name extra equals the fixed value below, and switches on
     * the msg extra. user_info saves the parsed session data, login_success finishes the login
     * through the handler, and login_failed reports the error.
     */
    public class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("msg");
            if ("com.ixvatix".equals(intent.getStringExtra("package_name"))) {
                switch (msg) {
                    case "user_info": {
                        LogUtils.debug(tag + "onReceive: MSG_USER_INFO");
                        String data_broadcast = intent.getStringExtra("data_broadcast");
                        handleUserInfo(data_broadcast);
                    }
                    break;
                    case "login_success": {
                        LogUtils.debug(tag + "onReceive: MSG_LOGIN_SUCCESS");
                        // Sets the upload status to 1, then queues handler message 1 so the
                        // session check and the data loads run after this broadcast has been
                        // handled.
                        ZjMainActivity.getInstance().upLoadUtil.changeStatus(1);
                        messageHandler.sendEmptyMessage(1);
                    }
                    break;
                    case "login_failed":
                        // A failed login clears the re-auth token, so a retry in reAuth mode has
                        // to verify a new SMS code first.
                        reAuthToken = "";
                        if (ZjMainActivity.isInstantiated()) {
                            String data_broadcast = intent.getStringExtra("data_broadcast");
                            // The raw value is replaced only when MessageCode has a non-empty
                            // message for it, so the comparison below sees either the mapped text
                            // or the raw value.
                            String errorMsg = MessageCode.getMessage(data_broadcast);
                            if (!TextUtils.isEmpty(errorMsg)) {
                                data_broadcast = errorMsg;
                            }
                            ZjMainActivity.getInstance().stopLoading();
                            // No toast is shown when the value equals "1141"; any other value is
                            // shown after "登录失败：".
                            if (!"1141".equals(data_broadcast)) {
                                LogUtils.debug("launchParam" + "MSG_LOGIN_FAILED: " + data_broadcast);
                                ZjMainActivity.getInstance().showToast("登录失败：" + data_broadcast);
                            }
                            // For a single sign-on login, a failure goes back to the logged-out
                            // tab and resets the single sign-on state.
                            if (UserSession.getInstance().isSingleSignOn()) {
                                ZjMainActivity.getInstance().showUnLoginTab();
                                UserSession.getInstance().resetSingleSignOn();
                            }
                        }
                        LogUtils.debug(tag + "onReceive: MSG_LOGIN_FAILED");
                        break;
                }
            }
        }
    }
}
