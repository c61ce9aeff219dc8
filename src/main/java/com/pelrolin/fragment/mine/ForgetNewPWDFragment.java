/*
 * Final step of password recovery: it requests a reset code for the number given to setPhoneNum
 * and submits that code with a new password. Each request takes one of two paths depending on
 * prefs.isShiTongPlatform(). The platform path posts a cmdid body (getNum, submit). The cloud path
 * posts with the session id header (getNumByCloud, submitByCloud). The network callbacks never
 * touch views; they post a message code to mHandler, whose handleMessage updates the screen, stops
 * the loading indicator and, on success, pops back out. setPhoneNum must be called before the view
 * is created, because onCreateView already sends the first code request.
 */
package com.pelrolin.fragment.mine;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbemex.SELBEMEXPreferences;
import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.Protocol;
import com.pelrolin.widget.CountDownTimerUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetNewPWDFragment extends Fragment implements View.OnClickListener {

    private LayoutInflater mInflater;
    private EditText etPassword;
    private EditText etPasswordS;
    private EditText etNum;
    private TextView tvNotify;
    private TextView tvGetNum;
    private TextView tvSubmit;
    private ImageView back;
    /**
     * Set only through setPhoneNum. It is used in every request body and in the ALREADY_SEND_PHONE
     * notice.
     */
    private String phoneNum;

    /**
     * What-codes for mHandler. Each callback posts at most one of them, and handleMessage maps
     * each to a toast, text change, dialog or back-stack pop.
     */
    private final int NO_CONTACT = 0;
    private final int ALREADY_SEND_PHONE = 1;
    private final int ALREADY_SEND = 2;
    private final int MODIFY_SUCCESS = 3;
    private final int MODIFY_FAIL = 4;
    private final int SHOW = 5;
    /**
     * Created in onCreateView and read by sendMessage and submitPwd to choose between the platform
     * and cloud requests.
     */
    SELBEMEXPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_forget_new_pwd, container, false);

        tvNotify = rootView.findViewById(R.id.tvNotify);
        tvGetNum = rootView.findViewById(R.id.tvGetNum);
        tvSubmit = rootView.findViewById(R.id.tvSubmit);
        etNum = rootView.findViewById(R.id.etNum);
        etPassword = rootView.findViewById(R.id.etPassword);
        back = rootView.findViewById(R.id.me_update_pwd_back);
        etPasswordS = rootView.findViewById(R.id.etPasswordS);

        back.setOnClickListener(this);
        tvGetNum.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        prefs = new SELBEMEXPreferences(getActivity());
        // A code is requested as soon as the screen appears, and tapping tvGetNum repeats the same
        // request.
        sendMessage();

        return rootView;
    }

    private void sendMessage() {
        if (prefs.isShiTongPlatform()) {
            getNum();
        } else {
            getNumByCloud();
        }

    }

    public void submitPwd() {
        // Checks run in this order and stop at the first failure with its own toast: code empty,
        // password empty, password shorter than 6, then the two password fields differing. For
        // example, code "1234" with password "12345" stops at the length check with pwd_over_six.
        if (etNum.getText() == null || "".equals(etNum.getText().toString())) {
            ZjMainActivity.getInstance().showToast(getActivity().getString(R.string.input_code));
            return;
        }
        if (etPassword.getText() == null || "".equals(etPassword.getText().toString())) {
            ZjMainActivity.getInstance().showToast(getActivity().getString(R.string.input_new_pwd));
            return;
        }
        if (etPassword.getText().length() < 6) {
            ZjMainActivity.getInstance().showToast(getActivity().getString(R.string.pwd_over_six));
            return;
        }
        if (checkInput()) {
            if (prefs.isShiTongPlatform()) {
                submit();
            } else {
                submitByCloud();
            }
        } else {
            ZjMainActivity.getInstance().showToast(getActivity().getString(R.string.check_not));
        }
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void submit() {
        // Loading is shown here and hidden in handleMessage. Every outcome of this request reaches
        // handleMessage through MODIFY_SUCCESS or MODIFY_FAIL.
        ZjMainActivity.getInstance().showLoading();
        String url = Protocol.URL_RESETPWD;
        Map<String, String> head = new HashMap<>();
        JSONObject parameter = new JSONObject();
        try {
            parameter.put("cmdid", "reset_pwd_byphone");
            parameter.put("phone_no", phoneNum);
            parameter.put("code", etNum.getText().toString());
            parameter.put("password", etPassword.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtil.doPost(url, parameter.toString(), head, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(MODIFY_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                // Only status 200 counts as success. Any other status posts MODIFY_FAIL, whether or
                // not the body is JSON with a "result" field.
                if (response.code() == 200) {
                    mHandler.sendEmptyMessage(MODIFY_SUCCESS);
                } else {
                    String errormsg = null;
                    try {
                        errormsg = new JSONObject(msg).getString("result");
                        mHandler.sendEmptyMessage(MODIFY_FAIL);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MODIFY_FAIL);
                    }

                }
            }
        });
    }


    /**
     * Handler() takes the Looper of the thread that constructs the fragment, so handleMessage runs
     * there rather than in the network callbacks. Every message first stops the loading indicator,
     * including messages from requests that never showed it.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            ZjMainActivity.getInstance().stopLoading();
            switch (msg.what) {
                case NO_CONTACT:
                    ZjMainActivity.getInstance().showToast(getActivity().getString(R.string.contact_manager));
                    break;
                case ALREADY_SEND_PHONE:
                    // With phoneNum "13812345678", the text is already + "+86 13812345678" +
                    // already_sendsms. The countdown (60000, 1000) on tvGetNum starts only once a
                    // send is reported.
                    tvNotify.setText(String.format("%s+86 %s%s", getString(R.string.already), phoneNum, getString(R.string.already_sendsms)));

                    new CountDownTimerUtils(tvGetNum, 60000, 1000, getActivity()).start();//开始计时
                    break;
                case ALREADY_SEND:
                    ZjMainActivity.getInstance().showToast(getActivity().getString(R.string.already_send));
                    break;
                case SHOW:
                    showDialog();
                    break;
                case MODIFY_SUCCESS:
                    // The first pop reverses the transaction from ForgetPWDFragment that hid it
                    // and added this fragment. The second pop removes the back-stack entry before
                    // that one.
                    getActivity().getSupportFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().popBackStack();
                    ZjMainActivity.getInstance().showToast(getActivity().getString(R.string.modify_success));
                    break;
                case MODIFY_FAIL:
                    ZjMainActivity.getInstance().showToast(getActivity().getString(R.string.modify_fail));
                    break;
            }
            super.handleMessage(msg);

        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_update_pwd_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tvGetNum:
                sendMessage();
                break;
            case R.id.tvSubmit:
                submitPwd();
                break;
        }
    }

    private void getNum() {
        ZjMainActivity.getInstance().showLoading();
        String url = Protocol.URL_GETMESSAGE;
        Map<String, String> head = new HashMap<>();

        JSONObject parameter = new JSONObject();
        try {
            parameter.put("cmdid", "phone_for_reset_pwd");
            parameter.put("phone_no", phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtil.doPost(url, parameter.toString(), head, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure while asking for a code reports through MODIFY_FAIL, so it
                // shows the same toast as a failed reset.
                mHandler.sendEmptyMessage(MODIFY_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                // Status 200 posts ALREADY_SEND_PHONE. Otherwise the "result" field is searched:
                // one containing "1009" posts NO_CONTACT, and one containing "1127" posts
                // ALREADY_SEND. Any other result, or a body that is not JSON, posts nothing.
                if (response.code() == 200) {
                    mHandler.sendEmptyMessage(ALREADY_SEND_PHONE);
                } else {
                    String errormsg = null;
                    try {
                        errormsg = new JSONObject(msg).getString("result");

                        if (errormsg.contains("1009")) {
                            //未设置联系人
                            mHandler.sendEmptyMessage(NO_CONTACT);

                        } else if (errormsg.contains("1127")) {
                            //已发送
                            mHandler.sendEmptyMessage(ALREADY_SEND);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("Forget", "onResponse: " + msg);
            }
        });
    }

    /**
     * Only compares the two password fields. An empty pair never gets here, because submitPwd
     * rejects an empty password first.
     */
    private boolean checkInput() {
        if (etPassword.getText().toString().equals(etPasswordS.getText().toString())) {
            return true;
        } else {
            return false;
        }

    }

    private void getNumByCloud() {
        String url = Protocol.URL_GETMESSAGE_CLOUD;
        Map<String, String> head = new HashMap<>();
        // The cloud code request shows no loading indicator, and its onFailure does nothing.
        head.put("sessionId", ZjPreferences.instance().getSessionId());

        JSONObject parameter = new JSONObject();
        try {
            parameter.put("phone", phoneNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtil.doPost(url, parameter.toString(), head, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String msg = response.body().string();
                // Only a 200 response is inspected. Its "code" field "-5" posts
                // ALREADY_SEND_PHONE, "-9" posts SHOW and "-10" posts NO_CONTACT. A missing field
                // leaves code as "" and posts nothing, and so does any other status.
                if (response.code() == 200) {
                    String code = "";
                    //{"code":-5}
                    try {
                        code = new JSONObject(msg).getString("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (code.equals("-5")) {
                        //已发送
                        mHandler.sendEmptyMessage(ALREADY_SEND_PHONE);
                    } else if (code.equals("-9")) {
                        mHandler.sendEmptyMessage(SHOW);
                    } else if (code.equals("-10")) {
                        mHandler.sendEmptyMessage(NO_CONTACT);
                    }
                }
                Log.d("Forget", "onResponse: " + msg);
            }
        });
    }

    private void submitByCloud() {
        String url = Protocol.URL_RESETPWD_CLOUD;
        Map<String, String> head = new HashMap<>();
        head.put("sessionId", ZjPreferences.instance().getSessionId());

        JSONObject parameter = new JSONObject();
        try {
            // Both password fields are sent, and submitPwd has already checked that they are
            // equal.
            parameter.put("phone", phoneNum);
            parameter.put("code", etNum.getText().toString());
            parameter.put("newPasswd1", etPassword.getText().toString());
            parameter.put("newPasswd2", etPasswordS.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtil.doPost(url, parameter.toString(), head, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(MODIFY_FAIL);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is not read; the status alone decides between MODIFY_SUCCESS and
                // MODIFY_FAIL.
                if (response.code() == 200) {
                    mHandler.sendEmptyMessage(MODIFY_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(MODIFY_FAIL);
                }


            }
        });
    }

    /**
     * Shown for the cloud "-9" code. Confirming pops the same two back-stack entries as
     * MODIFY_SUCCESS; cancelling only closes the dialog and keeps this screen.
     */
    private void showDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getActivity().getText(R.string.manage_tips));
        dialogBuilder.setMessage(getActivity().getText(R.string.contact_phone));
        dialogBuilder.setPositiveButton(getActivity().getText(R.string.join_sure), (dialog, which) -> {
            dialog.dismiss();
            getActivity().getSupportFragmentManager().popBackStack();
            getActivity().getSupportFragmentManager().popBackStack();
        });

        dialogBuilder.setNegativeButton(getActivity().getText(R.string.join_cancel), (dialog, which) -> {
            dialog.dismiss();
        });
        dialogBuilder.create().show();
    }
}
