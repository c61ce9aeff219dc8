/*
 * Lets a host enter a meeting number, fetch that meeting's details and open the meeting screen,
 * asking for the host password first when one is required. getMeetingInfo issues an OkHttp GET
 * whose callback runs off the main thread and reports back only by posting codes to mHandler,
 * which then shows a toast, opens the password popup or starts the meeting. The response's "ver"
 * field picks the check: for version 2 the typed password goes to the server through checkJoin,
 * otherwise it is compared with the fetched host password. mMeetingInfo and ver are written by the
 * network callback and read later by the popup and joinConference, so a fetch must precede both.
 */
package com.pelrolin.fragment.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.ManageMeetModule.ZjMeetActivity;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import app.meeting.FuncManager;
import com.pelrolin.parser.MeetingInfo;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.util.ButtonUtil;
import app.net.DisplayUtils;
import app.net.LocalHttpClient;
import com.pelrolin.util.SoftKeyboardUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主持会议
 * */
public class ManagerMeetJoinFragment extends Fragment implements View.OnClickListener{

    /**
     * Log tag used only by the checkJoin callbacks.
     */
    private final String TAG = "ManagerMeetJoinFragment";

    private View rootView;

    private ZjMainActivity mActivity;
    private PopupWindow pwdPop;
    private EditText address;
    private TextView ok;
    private FrameLayout flContainer;

    /**
     * Message codes for mHandler; the GET callback posts exactly one of them per outcome.
     */
    private final int SHOW_POPUP = 0;
    private final int JOIN_CONFERENCE = 1;
    private final int SHOW_TOAST = 2;
    /**
     * Replaced by a fresh object on every 200 response, then read by the password popup, checkJoin
     * and joinConference.
     */
    private MeetingInfo mMeetingInfo;
    private String pwd;

    /**
     * Created on the fragment's thread and bound to its Looper, so network callbacks post here
     * instead of touching views directly; messages that arrive after the fragment lost its
     * activity are dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) return;
            if (msg.what == SHOW_POPUP)
                showEditPwd();
            else if (msg.what == JOIN_CONFERENCE)
                joinConference();
            else if (msg.what == SHOW_TOAST) {
                // SHOW_TOAST carries either a string resource id or a ready text, e.g. a bad
                // address sends R.string.join_address_wrong as an Integer, while a network failure
                // sends the already resolved string.
                if (msg.obj instanceof Integer) {
                    ZjMainActivity.getInstance().showToastRes((Integer) msg.obj);
                } else {
                    ZjMainActivity.getInstance().showToast(msg.obj.toString());
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = ZjMainActivity.getInstance();
        rootView = inflater.inflate(R.layout.meet_manager_join, container, false);
        // Registers the root view with the activity's soft keyboard tracking; onDestroyView
        // removes it again.
        ZjMainActivity.getInstance().softKeyBoard.add(rootView);
        initViews();
        // Must run after initViews because it resizes the ok button found there.
        refreshUI();
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.meetM_back).setOnClickListener(this);
        ok = rootView.findViewById(R.id.meetM_ok);
        ok.setOnClickListener(this);
        address = rootView.findViewById(R.id.meetM_address);

        address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluates the ok button on every edit, passing the current field text as the
                // only parameter.
                ButtonUtil.Companion.checkParams(ok, new String[]{s.toString()}, getActivity());
            }
        });

        flContainer = rootView.findViewById(R.id.fl_container);

        // Sets the initial button state for the field's starting text, since the watcher fires
        // only on later edits.
        ButtonUtil.Companion.checkParams(ok, new String[] {address.getText().toString()}, getActivity());
    }

    private void refreshUI() {

        if (getActivity() == null) {
            return;
        }

        //平板横屏时调整按钮宽度
        if (DisplayUtils.isLargeScreen(getActivity())) {
            if (DisplayUtils.isPortrait(getActivity())) {
                ok.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                ok.getLayoutParams().width = (int) getResources().getDimension(R.dimen.pad_button_width);
            }
        } else {
            // just for phone
            ok.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation may change, which switches between the portrait and landscape widths in
        // refreshUI.
        refreshUI();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.meetM_back:
                mActivity.hideIputKeyboard();
                getActivity().getSupportFragmentManager().popBackStack();
                mActivity.setBottomBarVisible(false);
                break;
            case R.id.meetM_ok:
                // The click handler repeats the empty check itself, so an empty number never
                // starts a request even if the button was enabled.
                if (TextUtils.isEmpty(address.getText().toString())) {
                    mActivity.showToastRes(R.string.manage_join_input_meet_number);
                } else {
                    getMeetingInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 1 for the local password check, 2 when the meeting response carries "ver" 2; getMeetingInfo
     * resets it to 1 before every fetch.
     */
    private int ver = 1;
    private void showEditPwd() {
        ZjMainActivity.getInstance().stopLoading();
        View view = LayoutInflater.from(mActivity).inflate(R.layout.input_password, null);
        if (DisplayUtils.isLargeScreen(mActivity)) {
            // On large screens the popup uses a fixed pad width; phones get the full width.
            pwdPop = new PopupWindow(view, (int) getResources().getDimension(R.dimen.pad_window_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            pwdPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        pwdPop.setAnimationStyle(R.style.pop_bottom_anim_style);
        pwdPop.setBackgroundDrawable(mActivity.getResources().getDrawable(R.color.transparent));
        // Focusable so the password field inside the popup can take keyboard input; touches
        // outside do not dismiss it.
        pwdPop.setFocusable(true);
        pwdPop.setOutsideTouchable(false);
        pwdPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        pwdPop.setOnDismissListener(() -> mActivity.setBackgroundAlpha(1f));

        EditText editText = view.findViewById(R.id.et_password);
        ImageView dismiss = view.findViewById(R.id.iv_dismiss);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        dismiss.setImageResource(R.mipmap.icon_close);
        // Posted so that focus and the keyboard request run only after the popup's view has been
        // attached.
        editText.post(() -> {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager imInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imInputMethodManager.showSoftInput(editText, 0);
        });

        dismiss.setOnClickListener(v -> {
            pwdPop.dismiss();
            mActivity.setBackgroundAlpha(1f);
        });
        tvSure.setOnClickListener(v -> {
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
            if (TextUtils.isEmpty(editText.getText().toString())) {
                mActivity.showToastRes(R.string.manage_join_input_host_password);
            } else {
                pwd = editText.getText().toString();
                // In version 2 the fetched host password is masked, so the typed value is stored
                // in mMeetingInfo and verified by the server; the popup stays open until checkJoin
                // reports success.
                if (ver == 2) {
                    mMeetingInfo.setHostpwd(pwd);
                    checkJoin();
                } else {
                    // Local check against the fetched host password; on a mismatch the popup stays
                    // open so the user can retry.
                    if (!pwd.equals(mMeetingInfo.getHostpwd())) {
                        mActivity.showToastRes(R.string.manage_join_password_wrong);
                    } else {
                        joinConference();
                        pwdPop.dismiss();
                        mActivity.setBackgroundAlpha(1f);
                    }
                }
            }
        });
        // Replaces the listener set right after showAtLocation; both restore full alpha, so any
        // dismissal undims the activity.
        pwdPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mActivity.setBackgroundAlpha(1f);
            }
        });
        // Dims the activity while the popup is showing.
        mActivity.setBackgroundAlpha(0.9f);
    }

    /**
     * Hides the soft keyboard for the window that holds the given view, skipping the call if no
     * input manager is returned.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void getMeetingInfo() {
        // Fills the URL template with the typed meeting number, the account alias and the constant
        // 2.
        String url = String.format(Protocol.URL_GETMEETING_INFO_MANAGER, address.getText().toString(), ZjPreferences.instance().getAccountAlias(), 2);
        // The re-auth token is appended only when FuncManager reports re-auth mode 1.
        if (FuncManager.INSTANCE.getReAuth() == 1) {
            url += "&re_auth_token=" + ZjPreferences.instance().getReAuthToken();
        }
        // Resetting here keeps a previous version 2 meeting from sending a legacy meeting's
        // password to the server.
        ver = 1;
        OkHttpUtil.doGet(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = Message.obtain();
                msg.what = SHOW_TOAST;
                msg.obj = mActivity.getString(R.string.main_no_network);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only an HTTP 200 body is parsed; any other status shows the wrong-address toast.
                if (response.code() == 200) {
                    String result = response.body().string();
                    mMeetingInfo = new MeetingInfo();
                    if (Parser.parseMeetingInfo(result, response.code(), mMeetingInfo).isSuccess()) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // optInt yields 0 when "ver" is absent, so such responses fall through
                            // to the legacy branch.
                            int version = json.optInt("ver");
                            if (version == 2) {
                                ver = version;
                                // Example: ver 2 with host password "****" shows the popup, while
                                // ver 2 with any other value joins at once; the return skips the
                                // legacy branch.
                                if (mMeetingInfo.getHostpwd().equals("****")) {
                                    mHandler.sendEmptyMessage(SHOW_POPUP);
                                } else {
                                    mHandler.sendEmptyMessage(JOIN_CONFERENCE);
                                }
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Legacy rule: an empty host password or the literal text "null" means
                        // none is set, so the meeting opens directly; anything else opens the
                        // popup.
                        if ("".equals(mMeetingInfo.getHostpwd()) || "null".equals(mMeetingInfo.getHostpwd())) {
                            mHandler.sendEmptyMessage(JOIN_CONFERENCE);
                        } else {
                            mHandler.sendEmptyMessage(SHOW_POPUP);
                        }
                    } else {
                        Message msg = Message.obtain();
                        msg.what = SHOW_TOAST;
                        msg.obj = R.string.join_address_wrong;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = Message.obtain();
                    msg.what = SHOW_TOAST;
                    msg.obj = R.string.join_address_wrong;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    private void checkJoin() {
        // The JSON body holds the meeting's sipkey, the typed host password, the display name and,
        // in re-auth mode, the token.
        String url = "https://" + Protocol.getApiServer() + "/api/v3/meet/checkJoin.shtml";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("joinAccount", mMeetingInfo.getSipkey());
            jsonObject.put("joinPwd", mMeetingInfo.getHostpwd());
            jsonObject.put("participantName", ZjPreferences.instance().getDisplayName());
            if (FuncManager.INSTANCE.getReAuth() == 1) {
                jsonObject.put("re_auth_token", ZjPreferences.instance().getReAuthToken());
            }
        } catch (JSONException e) {
            // If a put fails, the body built so far is still sent.
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>(2);
        headers.put("Accept", "application/json");
        headers.put("Content-type", "application/json");

        LocalHttpClient.getInstance().postWithoutParams(url, jsonObject.toString(), headers.toString(), new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "checkjoin success " + response);
                // Skips the result if the fragment has lost its activity while the request was
                // running.
                if (getActivity() == null) return;
                try {
                    JSONObject joJoin = new JSONObject(response);
                    int joinCode = joJoin.optInt("code");
                    // The "code" inside the body decides the result: 200 closes the popup and
                    // joins, while any other code or an unreadable body shows the wrong-password
                    // toast with the popup left open.
                    if (joinCode == 200) {
                        if (pwdPop != null && pwdPop.isShowing()) {
                            pwdPop.dismiss();
                        }
                        joinConference();
                    } else {
                        mActivity.showToastRes(R.string.manage_join_password_wrong);
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "checkjoin exception " + e.getMessage());
                    e.printStackTrace();
                    mActivity.showToastRes(R.string.manage_join_password_wrong);
                }
            }

            @Override
            public void onError(String errorMsg) {
                Log.d(TAG, "newOutgoingCall: checkjoin " + errorMsg);
                // Transport errors show the same no-network toast as a failed GET.
                mActivity.showToast(mActivity.getString(R.string.main_no_network));
            }
        });
    }

    private void joinConference() {
        Intent intent = new Intent(ZjMainActivity.getInstance(), ZjMeetActivity.class);
        // Without fetched meeting info nothing starts; otherwise the info travels to the meeting
        // activity under the "meetInfo" extra.
        if (mMeetingInfo != null) {
            intent.putExtra("meetInfo", mMeetingInfo);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the view registered in onCreateView from the activity's keyboard tracking.
        if (rootView != null) {
            ZjMainActivity.getInstance().softKeyBoard.remove(rootView);
        }
    }
}
