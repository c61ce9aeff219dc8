/*
 * Looks up a live broadcast by the address typed into the box, then plays it, asks for a watch
 * password first, or shows a toast, depending on the reply. loadWatchInfo and watchVerify send
 * OkHttp requests that carry the session id header. Their callbacks store the results in fields
 * and post one of four message codes to mHandler, which does the UI work. liveInfo and liveAddress
 * carry the lookup result into the password check and playback, so a check only makes sense after
 * a successful lookup.
 */
package com.pelrolin.fragment.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.WatchLiveInfo;
import com.pelrolin.player.MediaPlayerVideo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchLiveFragment extends Fragment implements View.OnClickListener{
    private ZjMainActivity mActivity;
    private EditText edit;
    private WatchLiveInfo liveInfo;
    private String liveAddress;
    /**
     * Message codes passed from the network callbacks to mHandler; each must be distinct.
     */
    private final int LOAD_SUCCESS = 0;
    private final int LOAD_FAILED = 1;
    private final int VERIFY_SUCCESS = 2;
    private final int VERIFY_FAILED = 3;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = ZjMainActivity.getInstance();
        View rootView = inflater.inflate(R.layout.watch_live, container, false);
        rootView.findViewById(R.id.watch_back).setOnClickListener(this);
        rootView.findViewById(R.id.watch_btn).setOnClickListener(this);
        edit = rootView.findViewById(R.id.watch_address);
        return rootView;
    }

        @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.watch_back:
                mActivity.hideIputKeyboard();
                getActivity().getSupportFragmentManager().popBackStack();
                mActivity.setBottomBarVisible(false);
                break;
            case R.id.watch_btn:
                loadWatchInfo();
                break;
        }
    }

    /**
     * The account alias and the box's text at the moment of the tap are formatted into the lookup
     * URL; an empty box is sent as it is.
     */
    private void loadWatchInfo() {
        String aliace = ZjPreferences.instance().getAccountAlias();
        String address = edit.getText().toString();
        String url = String.format(Protocol.URL_WATCH_INFO, aliace, address);
        Map<String, String> headerMap = new HashMap();
        headerMap.put("sessionId", ZjPreferences.instance().getSessionId());
        OkHttpUtil.doGet(url, headerMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls back off the main thread, so the outcome is handed to mHandler
                // before the UI is touched. liveInfo and the address it was looked up for are
                // assigned before the message is sent.
                liveInfo = new WatchLiveInfo();
                liveAddress = address;
                // The body is parsed together with its HTTP status; only a successful parse lets
                // mHandler act on liveInfo.
                if (Parser.parseWatchLiveInfo(response.body().string(), response.code(), liveInfo).isSuccess()) {
                    mHandler.sendEmptyMessage(LOAD_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(LOAD_FAILED);
                }
            }
        });
    }

    /**
     * Posts the account, the looked-up conference and the entered password. The outcome comes back
     * as VERIFY_SUCCESS or VERIFY_FAILED.
     */
    private void watchVerify(String editStr) {
        String url = Protocol.URL_WATCH_VERIFY;
        Map<String, String> headerMap = new HashMap();
        headerMap.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject obj = new JSONObject();
        try {
            obj.put("account", ZjPreferences.instance().getAccountAlias());
            // The conference is the address that was looked up, not what the input box holds now.
            obj.put("conference", liveAddress);
            obj.put("pwd", editStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtil.doPost(url, obj.toString(), headerMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (Parser.parseResult(response.body().string(), response.code()).isSuccess()) {
                    mHandler.sendEmptyMessage(VERIFY_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(VERIFY_FAILED);
                }
            }
        });

    }

    /**
     * Created without a looper argument, so it runs on the looper of the thread that constructs
     * the fragment. Every request result is handled here, where the views can be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An answer that arrives after the screen was left is dropped.
            if (getActivity() == null) return;
            switch (msg.what) {
                case LOAD_SUCCESS:
                    // "no" means not live and only a toast is shown. Otherwise watchLimit decides:
                    // 0 plays at once, 1 or 3 ask for a password, 2 shows the payment toast, and
                    // any other value does nothing.
                    if (liveInfo.getIsLiving().equals("no")) {
                        mActivity.showToastRes(R.string.watch_room_not_living);
                    } else {
                        if (liveInfo.getWatchLimit() == 0) {
                            playVideo();
                        } else if (liveInfo.getWatchLimit() == 1 || liveInfo.getWatchLimit() == 3) {
                            showEditPwd();
                        } else if (liveInfo.getWatchLimit() == 2) {
                            mActivity.showToastRes(R.string.watch_live_require_payment);
                        }
                    }
                    break;

                case LOAD_FAILED:
                    mActivity.showToastRes(R.string.watch_address_wrong);
                    break;

                case VERIFY_FAILED:
                    mActivity.showToastRes(R.string.watch_password_wrong);
                    break;

                case VERIFY_SUCCESS:
                    playVideo();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void showEditPwd() {
        final EditText editText = new EditText(getActivity());
        // The password field takes digits only and masks them.
        editText.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(R.string.watch_input_watch_pwd)
                .setView(editText)
                .setNegativeButton(R.string.watch_cancel, null)
                .setPositiveButton(R.string.watch_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed password goes to watchVerify; the cancel button just closes
                        // the dialog.
                        watchVerify(editText.getText().toString());
                    }
                })
                .show();
        showKeyboard(editText);
    }

    private void showKeyboard(final EditText editText) {
        // Focus and the soft keyboard are requested 200 ms later, after the dialog has been shown.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                if (editText != null) {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(editText, 0);
                }
            }

        }, 200);
    }

    /**
     * Hands the stored HLS url and description to MediaPlayerVideo.action; nothing happens before
     * a lookup reply has come in.
     */
    private void playVideo() {
        if (liveInfo != null) {
            MediaPlayerVideo.action(getActivity(), liveInfo.getHls_url(), liveInfo.getP_desc(), true);
        }
    }
}
