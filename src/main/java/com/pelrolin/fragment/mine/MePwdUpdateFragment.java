/*
 * Changes the account password: the user types the current password and the new one twice, the
 * entries are checked on the device, and only then is the new password posted to
 * Protocol.URL_UPDATE_PWD with the session id. The network callback runs off the UI thread, so it
 * reports through mHandler, which shows the result toast and, on success, blanks the stored
 * password and logs the user out to the login screen.
 */
package com.pelrolin.fragment.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MePwdUpdateFragment extends Fragment implements View.OnClickListener {

    /**
     * Taken from the ZjMainActivity singleton in onCreateView, so the handler and onClick depend
     * on the view having been created first.
     */
    private ZjMainActivity mActivity;
    private EditText edit1, edit2, edit3;

    private final int SHOW_TOAST_SUCCESS = 0;
    private final int SHOW_TOAST_FALIED = 1;

    /**
     * Built with the no-argument constructor, it is bound to the looper of the thread that creates
     * the fragment, which lets the OkHttp callbacks hand results back to that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_TOAST_SUCCESS:
                    mActivity.showToastRes(R.string.personal_update_success);
                    // 重新登录
                    ZjPreferences.instance().setAccountPwd("");
                    // With the stored password blanked, upload status goes to 0 and the session
                    // ends before the login screen appears, so the user must sign in again with
                    // the new password.
                    ZjMainActivity.getInstance().upLoadUtil.changeStatus(0);
                    ZjMainActivity.getInstance().logout();
                    ZjMainActivity.getInstance().showLoginScreen();
                    break;
                case SHOW_TOAST_FALIED:
                    mActivity.showToastRes(R.string.personal_update_failed);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = ZjMainActivity.getInstance();

        View contentView = inflater.inflate(R.layout.me_pwd_update, container, false);
        edit1 = contentView.findViewById(R.id.me_update_pwd_edit);
        edit2 = contentView.findViewById(R.id.me_update_pwd_edit2);
        edit3 = contentView.findViewById(R.id.me_update_pwd_edit3);

        contentView.findViewById(R.id.me_update_pwd_back).setOnClickListener(this);
        contentView.findViewById(R.id.me_update_pwd_save).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_update_pwd_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.me_update_pwd_save:
                // Checks run in order and stop at the first failure: an empty current password
                // toasts first, then an empty new or repeated password.
                if(TextUtils.isEmpty(edit1.getText().toString())) {
                    mActivity.showToastRes(R.string.personal_input_current_pwd);
                    return;
                }
                if(TextUtils.isEmpty(edit2.getText().toString()) || TextUtils.isEmpty(edit3.getText().toString())) {
                    mActivity.showToastRes(R.string.personal_input_new_pwd);
                    return;
                }
                confirmSavedPwd();
                break;
            default:
                break;
        }
    }

    private void confirmSavedPwd() {
        String savedPwd = ZjPreferences.instance().getAccountPwd();
        // The current password is compared only with the copy saved in preferences, and no request
        // is sent when it differs; example: saved "abc", typed "abd" gives the saved-password
        // error toast.
        if(!edit1.getText().toString().equals(savedPwd)) {
            mActivity.showToastRes(R.string.personal_error_saved_pwd);
            return;
        }
        // Example: new "x1" and repeat "x2" stop here with the not-same toast.
        if(!edit2.getText().toString().equals(edit3.getText().toString())) {
            mActivity.showToastRes(R.string.personal_new_pwd_not_same);
            return;
        }
        updatePwd();
    }

    private void updatePwd() {
        String url = Protocol.URL_UPDATE_PWD;
        JSONObject json = new JSONObject();
        try {
            json.put("account", ZjPreferences.instance().getAccountAlias());
            // Only the account alias and the new password go in the body; the current password was
            // checked locally.
            json.put("newPwd", edit2.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Charset", "utf-8");
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        OkHttpUtil.doPost(url, json.toString(), headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(SHOW_TOAST_FALIED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Success is decided by Parser.parseResult from the body text together with the
                // HTTP status code; a transport failure in onFailure and an unsuccessful parse
                // both end in the same failure toast.
                String res = response.body().string();
                if (Parser.parseResult(res, response.code()).isSuccess()) {
                    mHandler.sendEmptyMessage(SHOW_TOAST_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(SHOW_TOAST_FALIED);
                }
            }
        });
    }
}
