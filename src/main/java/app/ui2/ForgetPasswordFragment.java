/*
 * Drives the password-reset page: it requests an SMS verification code for the phone given through
 * setPhone, then sends that code with a new password. Each step picks one of two endpoint sets
 * from a preferences platform check: a local protocol with cmdid JSON bodies, or a cloud protocol
 * that also sends the session id as a parameter. OkHttp callbacks run off the UI thread, so they
 * only post MSG_ constants to messageHandler, which does all view, toast and navigation work.
 * setPhone must be called before the view is created, because onCreateView requests a code at
 * once.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

import session.UserSession;

import com.selbemex.SELBEMEXPreferences;
import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.Protocol;

import java.io.IOException;
import java.util.HashMap;

import app.net.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.widget.SmsCodeTimer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ForgetPasswordFragment extends Fragment implements View.OnClickListener {
    private LayoutInflater inflater;

    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private TextView tipText;
    private String phone;
    private ImageView backButton;
    /**
     * The six MSG_ values are the what codes passed from the network callbacks to messageHandler;
     * they must stay distinct for its switch to route each result correctly.
     */
    private final int MSG_UNREGISTERED = 0;
    private final int MSG_CODE_SENT = 1;
    private final int MSG_TOO_FREQUENT = 2;
    private final int MSG_RESET_SUCCESS = 3;
    private final int MSG_RESET_FAILED = 4;
    private final int MSG_SHOW_DIALOG = 5;
    private TextView codeButton;
    private TextView submitButton;
    /**
     * Created in onCreateView and read by sendCode and submit to choose local or cloud endpoints,
     * so neither may run before the view exists.
     */
    SELBEMEXPreferences preferences;

    /**
     * The phone is sent unchanged in every request and shown in the code-sent tip; it is never
     * validated here, PhoneEntryFragment checks it before calling this.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; back pops only this page's back-stack entry, returning to the
        // phone entry page.
        switch (view.getId()) {
            case R.id.back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.code:
                sendCode();
                break;
            case R.id.submit:
                submit();
                break;
        }
    }

    private void sendCode() {
        if (preferences.isShiTongPlatform()) {
            requestCodeLocal();
        } else {
            requestCodeCloud();
        }
    }


    /**
     * Local reset posts cmdid reset_pwd_byphone with phone, code and new password; the
     * confirmation field is not sent, since submit has already compared the two. Any HTTP 200
     * counts as success, while a non-200 status or a transport failure both end in
     * MSG_RESET_FAILED; the parsed result field does not change that outcome. The loading
     * indicator shown here is cleared by messageHandler, which calls stopLoading for every
     * message.
     */
    public void resetPasswordPhone() {
        ZjMainActivity.getInstance().showLoading();
        String url = Protocol.URL_RESETPWD;
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmdid", "reset_pwd_byphone");
            jsonObject.put("phone_no", phone);
            jsonObject.put("code", codeEdit.getText().toString());
            jsonObject.put("password", passwordEdit.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtil.doPost(url, jsonObject.toString(), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                messageHandler.sendEmptyMessage(MSG_RESET_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                if (response.code() == 200) {
                    messageHandler.sendEmptyMessage(MSG_RESET_SUCCESS);
                } else {
                    try {
                        JSONObject json = new JSONObject(res);
                        String result = json.getString("result");
                        messageHandler.sendEmptyMessage(MSG_RESET_FAILED);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        messageHandler.sendEmptyMessage(MSG_RESET_FAILED);
                    }
                }
            }
        });
    }

    /**
     * Cloud code request sends the phone plus the session id and, on HTTP 200, maps the JSON code
     * field: "-5" to MSG_CODE_SENT, "-9" to MSG_SHOW_DIALOG, "-10" to MSG_UNREGISTERED. Any other
     * code, an unparseable body, a non-200 status or a transport failure posts nothing, so the
     * page stays as it is.
     */
    private void requestCodeCloud() {
        String url = Protocol.URL_GETMESSAGE_CLOUD;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtil.doPost(url, jsonObject.toString(), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                if (response.code() == 200) {
                    // Starts empty so a parse failure matches none of the branches below instead
                    // of throwing on a null string.
                    String resultJsonString = "";
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        resultJsonString = jsonObject.getString("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (resultJsonString.equals("-5")) {
                        messageHandler.sendEmptyMessage(MSG_CODE_SENT);
                    } else if (resultJsonString.equals("-9")) {
                        messageHandler.sendEmptyMessage(MSG_SHOW_DIALOG);
                    } else if (resultJsonString.equals("-10")) {
                        messageHandler.sendEmptyMessage(MSG_UNREGISTERED);
                    }

                }
                Log.d("Forget", "onResponse: " + res);
            }
        });
    }

    /**
     * Cloud reset sends both password fields as newPasswd1 and newPasswd2 with the code and
     * session id. Status 200 posts MSG_RESET_SUCCESS and any other status MSG_RESET_FAILED; a
     * transport failure posts nothing.
     */
    private void resetPasswordCloud() {
        String url = Protocol.URL_RESETPWD_CLOUD;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("code", codeEdit.getText().toString());
            jsonObject.put("newPasswd1", passwordEdit.getText().toString());
            jsonObject.put("newPasswd2", confirmPasswordEdit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtil.doPost(url, jsonObject.toString(), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                if (response.code() == 200) {
                    messageHandler.sendEmptyMessage(MSG_RESET_SUCCESS);
                } else {
                    messageHandler.sendEmptyMessage(MSG_RESET_FAILED);
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor while the fragment is constructed, so it binds to
     * that thread's looper, the main thread in normal fragment use, and handleMessage can touch
     * views.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs before the detach check so the indicator from showLoading is cleared even when
            // the fragment has already left its activity.
            ZjMainActivity.getInstance().stopLoading();
            // Messages can arrive after the user has left the page; without an activity, getString
            // and the fragment manager calls below would fail.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_UNREGISTERED:
                    ZjMainActivity.getInstance().showToast(getActivity().getString(R.string.phone_unregistered));
                    break;
                case MSG_CODE_SENT:
                    // For phone 13812345678 the tip reads code_tip1, then "+86 13812345678", then
                    // code_tip2, with no spaces added around the two resource strings.
                    tipText.setText(String.format("%s+86 %s%s", getString(R.string.code_tip1), phone, getString(R.string.code_tip2)));
                    // A new timer is started on the code button with 60000 ms and 1000 ms each
                    // time a code is confirmed sent.
                    SmsCodeTimer countDownTimerUtils = new SmsCodeTimer(codeButton, 60000, 1000, getActivity());
                    countDownTimerUtils.start();
                    break;
                case MSG_TOO_FREQUENT:
                    ZjMainActivity.getInstance().showToast(getActivity().getString(R.string.verification_code_send_too_frequent));
                    break;
                case MSG_RESET_SUCCESS:
                    // Two pops remove this page's entry and the one beneath it, so a successful
                    // reset leaves the phone entry page as well.
                    getActivity().getSupportFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().popBackStack();
                    ZjMainActivity.getInstance().showToast(getActivity().getString(R.string.reset_password_success));
                    break;
                case MSG_RESET_FAILED:
                    ZjMainActivity.getInstance().showToast(getActivity().getString(R.string.operation_failed));
                    break;
                case MSG_SHOW_DIALOG:
                    // Shown only for the cloud "-9" result; the dialog offers leaving both pages
                    // or staying.
                    showExitDialog();
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_forget_password, container, false);
        tipText = view.findViewById(R.id.tip_text);
        codeButton = view.findViewById(R.id.code);
        submitButton = view.findViewById(R.id.submit);
        codeEdit = view.findViewById(R.id.code_edit);
        passwordEdit = view.findViewById(R.id.password_edit);
        backButton = view.findViewById(R.id.back);
        confirmPasswordEdit = view.findViewById(R.id.confirm_password_edit);
        backButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Must be assigned before sendCode below, which reads it to choose the endpoint.
        preferences=new SELBEMEXPreferences(getActivity());

        // A code is requested as soon as the page opens; the code button repeats the same request.
        sendCode();
        return view;
    }

    /**
     * OK dismisses and pops two entries, the same exit as a successful reset; Cancel only
     * dismisses, leaving the user on this page.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getActivity().getText(R.string.dialog_title));

        builder.setMessage(getActivity().getText(R.string.not_registered));

        builder.setPositiveButton(getActivity().getText(R.string.ok),
                (dialog, which) -> closeAndPopBack(dialog, which));
        builder.setNegativeButton(getActivity().getText(R.string.cancel),
                (dialog, which) -> dismissDialog(dialog, which));
        builder.create().show();
    }

    private void closeAndPopBack(DialogInterface dialog, int which) {
        dialog.dismiss();
        getActivity().getSupportFragmentManager().popBackStack();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Local code request posts cmdid phone_for_reset_pwd. HTTP 200 posts MSG_CODE_SENT and a
     * transport failure MSG_RESET_FAILED; on other statuses the result field picks unregistered or
     * too frequent, and any other result posts nothing.
     */
    private void requestCodeLocal() {
        ZjMainActivity.getInstance().showLoading();
        String url = Protocol.URL_GETMESSAGE;
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmdid", "phone_for_reset_pwd");
            jsonObject.put("phone_no", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtil.doPost(url, jsonObject.toString(), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                messageHandler.sendEmptyMessage(MSG_RESET_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                if (response.code() == 200) {
                    messageHandler.sendEmptyMessage(MSG_CODE_SENT);
                } else {
                    try {
                        JSONObject json = new JSONObject(res);
                        String result = json.getString("result");
                        // Substring checks, so a result such as "err1009" also counts as
                        // unregistered.
                        if (result.contains("1009")) {
                            messageHandler.sendEmptyMessage(MSG_UNREGISTERED);
                        } else if (result.contains("1127")) {
                            messageHandler.sendEmptyMessage(MSG_TOO_FREQUENT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                LogUtils.debug("ForgetonResponse: " + res);
            }
        });
    }

    /**
     * Exact, case-sensitive comparison with no trimming, so a trailing space in either field makes
     * them differ.
     */
    private boolean passwordsMatch() {
        String pass1 = passwordEdit.getText().toString();
        String pass2=confirmPasswordEdit.getText().toString();
        return pass1.equals(pass2);
    }

    /**
     * Checks run in order and stop at the first failure with a toast: code present, password
     * present, password at least 6 characters, then both password fields equal. Only when all pass
     * is a reset sent to the endpoint chosen by the platform check.
     */
    public void submit() {
        if (null == codeEdit.getText() || "".equals(codeEdit.getText().toString())) {
            ZjMainActivity.getInstance().showToast(getActivity().getString(R.string.enter_phone_number));
            return;
        }

        if (null == passwordEdit.getText() || "".equals(passwordEdit.getText().toString())) {
            ZjMainActivity.getInstance().showToast(getActivity().getString(R.string.enter_password));
            return;
        }
        // Length counts characters, so "12345" is rejected while "123456" passes on to the match
        // check.
        if(passwordEdit.getText().length()<6){
            ZjMainActivity.getInstance().showToast(getActivity().getString(R.string.password_error));
            return;
        }
        if(!passwordsMatch()){
            ZjMainActivity.getInstance().showToast(getActivity().getString(R.string.password_not_match));
            return;
        }

        if (preferences.isShiTongPlatform()) {
            resetPasswordPhone();
        } else {
            resetPasswordCloud();
        }

    }

}
