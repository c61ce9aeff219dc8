/*
 * Runs a phone re-authentication flow: a picture code dialog, then an SMS code, then an SMS check
 * that yields a re-auth token. Tapping send with an 11-character phone opens showPictureCode, and
 * getPictureCode loads the image together with dateTime. codeVerify posts the typed code with that
 * dateTime; on success it stores codeVerifyResult, which getSmsCode sends when requesting the SMS,
 * and it starts the 60-second resend countdown. Tapping auth runs smsVerify, which on success
 * saves the token and phone, then swaps to JoinFragment. Every network callback runs off the UI
 * thread, reads the body there, and returns to the UI thread only while getActivity() is non-null.
 */
package com.pelrolin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.home.JoinFragment;
import com.pelrolin.parser.Protocol;
import com.pelrolin.util.ButtonUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ReAuthFragment extends Fragment implements View.OnClickListener {
    private final String TAG = "ReAuthFragment";
    private ImageView ivBack, ivClearPhone;
    private EditText etPhone, etSms;
    private TextView tvSendSms, tvAuth;

    /**
     * Carry server values between requests: dateTime comes from the latest picture fetch and goes
     * into codeVerify; codeVerifyResult comes from a successful codeVerify and goes into
     * getSmsCode. Both stay 0.0 until set.
     */
    private double dateTime, codeVerifyResult;//两次鉴权需要传的值
    /**
     * One Timer per fragment instance, reused by every countdown and cancelled only in onDestroy,
     * after which java.util.Timer accepts no new tasks.
     */
    private Timer timer = new Timer();
    /**
     * The countdown task currently scheduled, or null; startSmsTimer replaces it and onDestroyView
     * cancels it.
     */
    private TimerTask smsTimer;
    /**
     * Seconds left before the resend button is restored; setSmsWaiting decrements it and
     * setSmsSend resets it to 60.
     */
    private int time = 60;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_re_auth, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        ivBack = v.findViewById(R.id.iv_back);
        ivClearPhone = v.findViewById(R.id.iv_delete_phone);
        etPhone = v.findViewById(R.id.et_phone);
        etSms = v.findViewById(R.id.et_sms);
        tvSendSms = v.findViewById(R.id.tv_send_sms);
        tvAuth = v.findViewById(R.id.tv_auth);

        ivBack.setOnClickListener(this);
        ivClearPhone.setOnClickListener(this);
        tvSendSms.setOnClickListener(this);
        tvAuth.setOnClickListener(this);

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes both the new phone text and the current SMS text, so the auth button's
                // state reflects both fields whichever one changed.
                ButtonUtil.Companion.checkParams(tvAuth, new String[]{s.toString(), etSms.getText().toString()}, getActivity());
                // INVISIBLE rather than GONE keeps the clear icon's space, so the phone field does
                // not shift as text appears or disappears.
                if (s.length() == 0) {
                    ivClearPhone.setVisibility(View.INVISIBLE);
                } else {
                    ivClearPhone.setVisibility(View.VISIBLE);
                }
            }
        });
        etSms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ButtonUtil.Companion.checkParams(tvAuth, new String[]{s.toString(), etPhone.getText().toString()}, getActivity());
            }
        });

        // Set after both watchers are registered, so the prefilled phone fires the watcher and
        // updates the clear icon and auth button at once.
        etPhone.setText(ZjPreferences.instance().getPhone());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates the auth button whenever the fragment returns to the foreground, using
        // whatever text the fields hold at that moment.
        ButtonUtil.Companion.checkParams(tvAuth, new String[]{etPhone.getText().toString(), etSms.getText().toString()}, getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.iv_delete_phone:
                etPhone.setText("");
                break;
            case R.id.tv_send_sms://发送短信
                // Only the length is checked, so exactly 11 characters passes and 10 or 12 shows
                // the format toast; the picture code must succeed before any SMS is requested.
                if (etPhone.length() == 11) {
                    showPictureCode();
                } else {
                    ZjMainActivity.getInstance().showToast("手机号格式有误");
                }
                break;
            case R.id.tv_auth:
                // This is the last case, so the missing break has no effect.
                smsVerify();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown when the view goes away, because its ticks write to tvSendSms and
        // call getActivity(); the shared Timer stays alive for a recreated view.
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The Timer's thread is ended only here, since the fragment may build a new view and start
        // another countdown before this point.
        timer.cancel();
        super.onDestroy();
    }

    //图形验证码
    private void showPictureCode() {
        // Inflated without a parent; the Dialog supplies the container once setContentView is
        // called.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_picture_code, null);
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_FS);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawable(null);
        ImageView ivRefresh = dialogView.findViewById(R.id.iv_refresh);
        ImageView ivClose = dialogView.findViewById(R.id.iv_close);
        ImageView ivCode = dialogView.findViewById(R.id.iv_code);
        EditText etCode = dialogView.findViewById(R.id.et_code);
        TextView tvCommit = dialogView.findViewById(R.id.tv_commit);
        TextView tvTip = dialogView.findViewById(R.id.tv_tip);

        // Fetches the first image right away; each fetch overwrites dateTime, so verification
        // always pairs with the most recently loaded image.
        getPictureCode(ivCode);

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The commit button depends only on the picture code text.
                ButtonUtil.Companion.checkParams(tvCommit, new String[]{s.toString()}, getActivity());
            }
        });
        // Tapping the image and tapping refresh both load a new image and clear the input, because
        // the old answer belongs to the old image and dateTime.
        ivCode.setOnClickListener(v -> {
            getPictureCode(ivCode);
            etCode.setText("");
        });
        ivRefresh.setOnClickListener(v -> {
            getPictureCode(ivCode);
            etCode.setText("");
        });
        ivClose.setOnClickListener(v -> dialog.dismiss());
        // Hands the dialog and its views to codeVerify so it can close the dialog on success or
        // reset the tip, input and image on failure.
        tvCommit.setOnClickListener(v -> codeVerify(dialog, etCode, tvTip, ivCode));
        dialog.show();
    }


    //获取图形验证码
    private void getPictureCode(ImageView ivCode) {
        // Asynchronous GET; both callbacks arrive on an OkHttp worker thread, not the UI thread.
        OkHttpUtil.doGet(Protocol.URL_WEB_VERIFY_CODE, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(() -> ZjMainActivity.getInstance().showToast("验证码获取失败，请刷新重试"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the worker thread because string() does blocking I/O and can
                // be consumed only once.
                String res = response.body().string();
                Activity activity = getActivity();
                // Skips the UI update when the fragment is no longer attached to an activity.
                if (activity == null) return;
                activity.runOnUiThread(() -> {
                    if (response.code() == 200) {
                        try {
                            Log.i(TAG, "web verify code response:" + res);
                            JSONObject jsonObject = new JSONObject(res);
                            // optDouble yields NaN if date_time is absent, and that NaN is what
                            // codeVerify would later send.
                            dateTime = jsonObject.optDouble("date_time");
                            // The base64 field is decoded to raw bytes; decodeByteArray returns
                            // null for bytes that are not an image, which leaves the view empty.
                            byte[] imageByte = Base64.decode(jsonObject.optString("base64"), Base64.DEFAULT);
                            ivCode.setImageBitmap(BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length));
                        } catch (JSONException e) {
                            // A malformed response is only logged; the previous image and dateTime
                            // stay in place.
                            e.printStackTrace();
                        }
                    } else {
                        ZjMainActivity.getInstance().showToast("验证码获取失败，请刷新重试");
                    }
                });
            }
        });
    }

    //验证码验证
    private void codeVerify(Dialog dialog, EditText etCode, TextView tvTip, ImageView ivCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmdid", "code_verify_req");
            jsonObject.put("cert_code", etCode.getText().toString());
            // Sends back the dateTime from the latest getPictureCode, tying the answer to the
            // image the user saw.
            jsonObject.put("date_time", dateTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        Log.i(TAG, "code verify params:" + params);
        OkHttpUtil.doPost(Protocol.URL_CODE_VERIFY, params, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String res = response.body().string();
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(() -> {
                    try {
                        Log.i(TAG, "code verify response code:" + code + " res:" + res);
                        if (code == 200) {
                            JSONObject jsonObject1 = new JSONObject(res);
                            String result = jsonObject1.optString("result");
                            // Only the exact string "0/success" counts as success; any other
                            // result, a non-200 status or a parse error falls through to the
                            // failure handling below.
                            if (result.equals("0/success")) {
                                // Must be stored before getSmsCode runs, because getSmsCode reads
                                // this field when it builds its request.
                                codeVerifyResult = jsonObject1.optDouble("code_verify_result");
                                etSms.requestFocus();
                                dialog.dismiss();
                                getSmsCode();//获取短信
                                // The countdown starts as soon as the picture code passes,
                                // whatever the SMS request later returns.
                                startSmsTimer();//60秒倒计时
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Failure path: clear the answer, show a red tip and load a fresh image, which
                    // also brings a new dateTime.
                    etCode.setText("");
                    tvTip.setText("验证失败，请重试");
                    tvTip.setTextColor(Color.parseColor("#E02020"));
                    getPictureCode(ivCode);
                });
            }
        });
    }

    private void startSmsTimer() {
        if (smsTimer != null) {
            smsTimer.cancel();
            smsTimer = null;
        }
        // run executes on the Timer thread, so all reads and writes of time are moved to the UI
        // thread via runOnUiThread.
        smsTimer = new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(() -> {
                    if (time > 0) {
                        setSmsWaiting();
                    } else {
                        setSmsSend();
                        // Cancelling the task from inside its own run stops further ticks while
                        // leaving the Timer usable for the next countdown.
                        smsTimer.cancel();
                    }
                });
            }
        };
        // The zero delay makes the first tick show "60s" immediately; ticks at 0 to 59 seconds
        // show 60 down to 1, and the tick at 60 seconds restores the button.
        timer.schedule(smsTimer, 0, 1000);
    }

    private void setSmsWaiting() {
        // Shows the value before decrementing, so the first tick reads 60 and leaves time at 59.
        tvSendSms.setText(time + "s后重新获取");
        tvSendSms.setTextColor(Color.parseColor("#BFC4CC"));
        tvSendSms.setClickable(false);
        time--;
    }

    private void setSmsSend() {
        tvSendSms.setText("发送验证码");
        tvSendSms.setTextColor(Color.parseColor("#408CFF"));
        tvSendSms.setClickable(true);
        // Reset here so the next countdown starts again from 60.
        time = 60;
    }

    //二次鉴权获取验证码
    private void getSmsCode() {
        // Captured when the request is built, so the masked number in the toast matches the phone
        // actually sent, even if the field is edited meanwhile.
        String etPhoneStr = etPhone.getText().toString();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmdid", "send_sms_to_phone");
            jsonObject.put("phone", etPhoneStr);
            jsonObject.put("for_reason", 1);
            jsonObject.put("code_verify_result", codeVerifyResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        Log.i(TAG, "send sms 2 params:" + params);
        OkHttpUtil.doPost(Protocol.URL_GET_SMS_CODE_2, params, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String res = response.body().string();
                Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(() -> {
                    try {
                        Log.i(TAG, "send sms 2 response code:" + code + " res:" + res);
                        if (code == 200) {
                            JSONObject jsonObject = new JSONObject(res);
                            String result = jsonObject.optString("result");
                            if (result.equals("0/success")) {
                                // Masks the middle digits: for 13812345678, substring(0, 3) gives
                                // 138 and substring(7) gives 5678, producing 138****5678.
                                String str = "验证码发送到手机号\n" + etPhoneStr.substring(0, 3) +
                                        "****" + etPhoneStr.substring(7) + "请主意查收";
                                ZjMainActivity.getInstance().showToast(str);
                                return;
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

    //二次鉴权
    private void smsVerify() {
        // Only checks that both fields are non-empty; the 11-character rule from the send button
        // is not applied here.
        if (etPhone.length() != 0 && etSms.length() != 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("cmdid", "sms_verify_req");
                jsonObject.put("phone", etPhone.getText().toString());
                jsonObject.put("sms_code", etSms.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String params = jsonObject.toString();
            Log.i(TAG, "sms verify request");
            OkHttpUtil.doPost(Protocol.URL_SMS_VERIFY, params, null, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    int code = response.code();
                    String res = response.body().string();
                    Activity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(() -> {
                        try {
                            // Only the status code is logged here, while the response body carries
                            // re_auth_token.
                            Log.i(TAG, "sms verify response code:" + code);
                            if (code == 200) {
                                JSONObject jsonObject1 = new JSONObject(res);
                                String result = jsonObject1.optString("result");
                                if (result.equals("0/success")) {
                                    String token = jsonObject1.optString("re_auth_token");
                                    // Stores the token, and stores the phone so the next visit
                                    // prefills it through initView.
                                    ZjPreferences.instance().setReAuthToken(token);
                                    //保存手机号
                                    ZjPreferences.instance().setPhone(etPhone.getText().toString());
                                    //跳转到加入界面
                                    getActivity().getSupportFragmentManager().popBackStack();
                                    // This fragment is popped off the back stack first, and the
                                    // activity then replaces the content with JoinFragment.
                                    ZjMainActivity.getInstance().replaceFragment(new JoinFragment());
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached on every path except success, including non-200 status codes and
                        // unparseable bodies.
                        ZjMainActivity.getInstance().showToast("验证码输入错误");
                    });
                }
            });
        }
    }
}
