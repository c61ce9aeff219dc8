/*
 * Collects a free-text problem report, posts it to the report URL and closes the screen on
 * success. The commit button checks the description first. submitFeedback then builds a JSON body
 * from the session account, device details and the text. The HTTP callback only forwards the
 * outcome to the handler as msgSuccess or msgFailure, so the toast and back-stack pop happen on
 * the handler's thread rather than inside the callback.
 */
package app.ui2;

import android.annotation.SuppressLint;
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

import session.UserSession;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.Protocol;

import java.util.HashMap;

import app.net.LocalHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment implements View.OnClickListener {
    /**
     * Message codes passed from the HTTP callback to the handler; their only role is to be told
     * apart in handleMessage.
     */
    private final int msgSuccess = 0;
    private final int msgFailure = 1;
    private EditText descriptionView;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // getString and getActivity need the fragment still attached, so a reply that comes
            // after the user has left the screen is dropped.
            if (!isAdded()) {
                return;
            }
            if (msg.what == msgSuccess) {
                ZjMainActivity.getInstance().showToast(getString(R.string.label_feedback_success));
                // Success pops this fragment off the back stack, back to the previous screen; a
                // failure only shows a toast, so the typed text stays for another try.
                getActivity().getSupportFragmentManager().popBackStack();
            } else if (msg.what == msgFailure) {
                ZjMainActivity.getInstance().showToast(getString(R.string.label_feedback_failure));
            }
            super.handleMessage(msg);
        }
    };

    private void submitFeedback() {
        String url = Protocol.URL_REPORT;
        JSONObject jsonObject = new JSONObject();
        // A JSONException here is only printed, and the request still goes out with whichever
        // fields were added before it.
        try {
            jsonObject.put("account", UserSession.getInstance().getAccount());
            jsonObject.put("platform_type", "android");
            jsonObject.put("mobel_os_version", Build.VERSION.RELEASE);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("descript", descriptionView.getText().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty header map is passed, and neither callback reads the response body, only which
        // path was taken.
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), new HashMap<String, String>(), new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String body) {
                handler.sendEmptyMessage(msgSuccess);
            }

            @Override
            public void onError(String body) {
                handler.sendEmptyMessage(msgFailure);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);

        descriptionView = rootView.findViewById(R.id.et_description);
        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_commit).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.btn_commit:
                // isEmpty rejects only a zero-length string, so a description made of spaces
                // passes and is sent.
                if (TextUtils.isEmpty(descriptionView.getText().toString())) {
                    ZjMainActivity.getInstance().showToast(getString(R.string.label_information_not_complete));
                    return;
                }
                submitFeedback();
                break;
        }
    }

}
