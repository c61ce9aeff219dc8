/*
 * Changes the signed-in user's password. The submit button runs checks in onClick and then
 * checkPasswords, after which requestChangePassword posts the account and new password with a
 * session id header. The HTTP callback only sends a code message to resultHandler, which shows a
 * toast and, on success, clears the access token and calls the activity's logout and login screen.
 * The three eye icons switch their field between masked and plain text, using each icon's selected
 * state.
 */
package app.ui2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import session.UserSession;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 修改密码
 */
public class PasswordChangeFragment extends Fragment implements View.OnClickListener {

    private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
    private ImageView oldPasswordToggle, newPasswordToggle, confirmPasswordToggle;
    private TextView titleView;

    private ZjMainActivity mainActivity;

    /**
     * Message codes passed from the HTTP callback to resultHandler.
     */
    private final int codeOk = 0;
    private final int codeFail = 1;


    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case codeOk:
                    mainActivity.showToastRes(R.string.change_psw_ok);//修改密码成功
                    // On success the access token is cleared before logout and showLoginScreen are
                    // called.
                    UserSession.getInstance().setAccessToken("");
                    ZjMainActivity.getInstance().upLoadUtil.changeStatus(0);
                    ZjMainActivity.getInstance().logout();
                    ZjMainActivity.getInstance().showLoginScreen();

                    break;
                case codeFail:
                    mainActivity.showToastRes(R.string.change_psw_fail);//修改密码失败
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached from the activity singleton; resultHandler uses it for toasts.
        mainActivity = ZjMainActivity.getInstance();

        View view = inflater.inflate(R.layout.fragment_password_change, container, false);
        oldPasswordInput = view.findViewById(R.id.oldPasswordEdit);//旧密码
        newPasswordInput = view.findViewById(R.id.newPasswordEdit);//新密码
        oldPasswordToggle = view.findViewById(R.id.imgToggleOldPassword);//旧切换
        newPasswordToggle = view.findViewById(R.id.imgToggleNewPassword);//新切换
        confirmPasswordToggle = view.findViewById(R.id.imgToggleConfirmPassword);//新确认切换
        confirmPasswordInput = view.findViewById(R.id.newConfirmPasswordEdit);//确认密码
        titleView = view.findViewById(R.id.titleName);
        oldPasswordToggle.setOnClickListener(this);
        newPasswordToggle.setOnClickListener(this);
        confirmPasswordToggle.setOnClickListener(this);
        view.findViewById(R.id.myBackButton).setOnClickListener(this);
        // 提交修改密码
        view.findViewById(R.id.passwordChangeButton).setOnClickListener(this);
        titleView.setText(R.string.change_password);//修改密码
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgToggleOldPassword://切换显示
                // The selected state records that the field shows plain text, so tapping a
                // selected icon masks the field again.
                if (oldPasswordToggle.isSelected()) {
                    oldPasswordToggle.setSelected(false);
                    oldPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

                } else {
                    oldPasswordToggle.setSelected(true);
                    oldPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation method
                // changes.
                oldPasswordInput.setSelection(oldPasswordInput.getText().length());
                break;
            case R.id.imgToggleNewPassword:
                if (newPasswordToggle.isSelected()) {
                    newPasswordToggle.setSelected(false);
                    newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

                } else {
                    newPasswordToggle.setSelected(true);
                    newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                newPasswordInput.setSelection(newPasswordInput.getText().length());
                break;

            case R.id.imgToggleConfirmPassword:
                if (confirmPasswordToggle.isSelected()) {
                    confirmPasswordToggle.setSelected(false);
                    confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

                } else {
                    confirmPasswordToggle.setSelected(true);
                    confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                confirmPasswordInput.setSelection(confirmPasswordInput.getText().length());
                break;
            case R.id.myBackButton:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.passwordChangeButton:

                // Checks stop at the first failure: the old field is empty, then either new field
                // is empty, then the strength rule fails; only after all three pass does
                // checkPasswords compare the values.
                if (TextUtils.isEmpty(oldPasswordInput.getText().toString())){
                    mainActivity.showToastRes(R.string.msg_old_password_not_null);
                    return;
                }
                if (TextUtils.isEmpty(newPasswordInput.getText().toString()) || TextUtils.isEmpty(confirmPasswordInput.getText().toString())){
                    mainActivity.showToastRes(R.string.msg_new_password_not_null);
                    return;
                }

                if (!isPasswordValid(newPasswordInput.getText().toString())){
                    // This message is a literal string, while the other messages here come from
                    // resources.
                    mainActivity.showToast("请输入大小写字母、数字加特殊字符，密码长度至少4位");

                }else{

                    checkPasswords();
                }
                break;

        }
    }

    private void checkPasswords() {
        String oldPass = UserSession.getInstance().getPassword();
        String oldPass2 = oldPasswordInput.getText().toString();
        // The old password is checked locally against the one held in UserSession, without asking
        // the server.
        if (!oldPass2.equals(oldPass)) {
            mainActivity.showToastRes(R.string.old_password_is_not_correct);//旧密码不正确
            return;
        }
        String newPass = newPasswordInput.getText().toString();

        String newPassConfirm = confirmPasswordInput.getText().toString();
        // The confirmation must match exactly, including letter case.
        if (!newPass.equals(newPassConfirm)) {
            mainActivity.showToastRes(R.string.confirm_new_password);//二次输入的新密码不一致
            return;
        }

        requestChangePassword();
    }

    // 修改密码
    private void requestChangePassword() {
        String url = Protocol.URL_UPDATE_PWD;

        JSONObject paramObj = new JSONObject();
        try {
            // Each put has its own try, so a failure on one key still lets the other be added, and
            // the request is sent either way.
            paramObj.put("account", UserSession.getInstance().getAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            paramObj.put("newPwd", newPasswordInput.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();//头部
        // The session id travels as a header.
        headers.put("Accept-Charset", "utf-8");
        headers.put("sessionId", UserSession.getInstance().getSessionId());

        OkHttpUtil.doPost(url, paramObj.toString(), headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                resultHandler.sendEmptyMessage(codeFail);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as a string, and Parser.parseResult judges success from
                // that content together with the HTTP status code.
                String content = response.body().string(); //服务器返回的内容
                int code = response.code();

                if (Parser.parseResult(content, code).isSuccess()) { //解析
                    resultHandler.sendEmptyMessage(codeOk);

                } else {
                    resultHandler.sendEmptyMessage(codeFail);

                }

            }
        });
    }

    /**
     * The lookaheads require at least one lowercase letter, one uppercase letter, one digit and
     * one of the listed symbols, and forbid whitespace; .{4,} sets a minimum of 4 characters. For
     * example, "Ab1!" passes, "ab1!" fails for lack of an uppercase letter, and "Ab1! x" fails
     * because of the space. matches tests the whole string.
     */
    public boolean isPasswordValid(String password) {
        // 密码正则表达式：至少包含大小写字母、数字和特殊字符，长度至少为4个字符
        String regex = "(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[-!@#$%^&*()_+{}|:<>?=\\[\\];',./\\\\])(?=\\S+$).{4,}";
        return password.matches(regex);
    }
}
