/*
 * Sends a user problem report: the text typed in one field is wrapped in a JSON body with the
 * account alias, the platform name, the Android release and the device model, then posted to
 * Protocol.URL_REPORT through LocalHttpClient. The callback's outcome goes through mHandler, which
 * shows a toast and, on success, returns to the previous screen.
 */
package com.pelrolin.fragment.mine;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.Protocol;

import java.util.HashMap;
import java.util.Map;

import app.net.LocalHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class MeReportFragment extends Fragment implements View.OnClickListener {

    private EditText edit;

    private final int COMMIT_SUCCESS = 0;
    private final int COMMIT_FAILED = 1;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply can arrive after the fragment is removed, and getString and getActivity
            // need an attached fragment, so such messages are dropped.
            if (!isAdded()) {
                return;
            }
            if (msg.what == COMMIT_SUCCESS) {
                ZjMainActivity.getInstance().showToast(getString(R.string.problem_submit_success));
                // Only a successful submit leaves the screen; a failure keeps the typed text so it
                // can be sent again.
                getActivity().getSupportFragmentManager().popBackStack();
            } else if (msg.what == COMMIT_FAILED) {
                ZjMainActivity.getInstance().showToast(getString(R.string.problem_submit_fail));
            }
            super.handleMessage(msg);
        }
    };

    public MeReportFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.about_report, container, false);
        edit = contentView.findViewById(R.id.report_content);
        contentView.findViewById(R.id.report_back).setOnClickListener(this);
        contentView.findViewById(R.id.report_send).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_back :
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.report_send :
                // TextUtils.isEmpty checks only for zero length, so text made only of spaces is
                // still sent.
                if (TextUtils.isEmpty(edit.getText().toString())) {
                    ZjMainActivity.getInstance().showToast(getString(R.string.input_content));
                } else {
                    sendReport();
                }
                break;
            default:
                break;
        }
    }

    private void sendReport() {
        String url = Protocol.URL_REPORT;
        // No entries are added to params; all report data travels in the JSON body.
        Map<String, String> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("account", ZjPreferences.instance().getAccountAlias());
            json.put("platform_type", "android");
            // Build.VERSION.RELEASE is the user-visible Android version string and Build.MODEL the
            // device model name.
            json.put("mobel_os_version", Build.VERSION.RELEASE);
            json.put("model", Build.MODEL);
            json.put("descript", edit.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks only post a message; all UI work happens in mHandler.
        LocalHttpClient.getInstance().postWithParams(url, json.toString(), params, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                mHandler.sendEmptyMessage(COMMIT_SUCCESS);
            }

            @Override
            public void onError(String errorMsg) {
                mHandler.sendEmptyMessage(COMMIT_FAILED);
            }
        });
    }

}
