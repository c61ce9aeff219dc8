/*
 * Lets a user type a meeting ID, looks the meeting up on the server and opens ZjMeetActivity with
 * the resulting MeetingInfo, asking for a password first when one is needed. A tap on the hint
 * view calls fetchMeetingInfo. Its OkHttp callback posts MSG_SHOW_POPUP, MSG_JOIN or MSG_ERROR to
 * handler, so the UI work runs on the thread that built the fragment. The password popup then
 * checks the entry either locally or through requestJoinCheck, depending on joinMode.
 * fetchMeetingInfo sets the meetingInfo and joinMode state that these steps share, so the popup
 * and the join check only make sense after a lookup has finished.
 */
package app.booking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.meeting.FuncManager;

import session.UserSession;

import app.net.ButtonUtil;
import app.net.DisplayUtils;
import app.net.KeyboardUtil;
import app.net.LocalHttpClient;
import app.net.LogUtils;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.ManageMeetModule.ZjMeetActivity;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.MeetingInfo;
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

public class ManagerMeetJoinFragment extends Fragment implements View.OnClickListener {

    private final String TAG = "ManagerMeetJoinFragment";
    private View rootView;
    private TextView hintView;
    private EditText idInput;
    private FrameLayout frame;
    private ZjMainActivity activity;
    ///////////////////////////////////////////////////////////////////////////
    // 成员变量
    ///////////////////////////////////////////////////////////////////////////
    private PopupWindow popupWindow;
    /**
     * Replaced by a new object on every lookup that gets an HTTP 200; the popup, the join check
     * and startMeetActivity all read it.
     */
    private MeetingInfo meetingInfo;
    /**
     * The last non-empty entry confirmed in the password popup.
     */
    private String enteredPassword;
    ///////////////////////////////////////////////////////////////////////////
    // 消息类型
    ///////////////////////////////////////////////////////////////////////////
    private final int MSG_SHOW_POPUP = 0;     // 显示弹窗
    private final int MSG_JOIN = 1;           // 加入会议
    private final int MSG_ERROR = 2;          // 错误

    ///////////////////////////////////////////////////////////////////////////
    // 会议信息 会议密码模式
    ///////////////////////////////////////////////////////////////////////////
    private int joinMode = 1;

    ///////////////////////////////////////////////////////////////////////////
    // 网络请求
    ///////////////////////////////////////////////////////////////////////////
    private void requestJoinCheck() {
        // Join-check endpoint on the configured API server, used only in joinMode 2 after the user
        // has typed a password.
        String url = "https://" + Protocol.getApiServer() + "/api/v3/meet/checkJoin.shtml";
        JSONObject body = new JSONObject();
        try {
            body.put("joinAccount", meetingInfo.getSipkey());
            // hostpwd holds the user's entry here, because onPasswordConfirm overwrites it with
            // the typed text before calling this method.
            body.put("joinPwd", meetingInfo.getHostpwd());
            body.put("participantName", UserSession.getInstance().getDisplayName());
            // The re-auth token is added only when FuncManager reports re-auth mode 1;
            // fetchMeetingInfo applies the same rule to its query string.
            if (FuncManager.instance.getReAuth() == 1) {
                body.put("re_auth_token", UserSession.getInstance().getReAuthToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> args = new HashMap<>(2);
        args.put("Accept", "application/json");
        args.put("Content-type", "application/json");
        LocalHttpClient.getInstance().postWithoutParams(url, body.toString(), args.toString(),
                new LocalHttpClient.ResponseCallback() {
                    @Override
                    public void onError(String s) {
                        // A transport error is reported as a network problem, not as a wrong
                        // password, and the popup stays open.
                        LogUtils.debug(TAG + "newOutgoingCall: checkjoin " + s);
                        activity.showToast(activity.getString(R.string.networkNotAvaliable));
                    }

                    @Override
                    public void onSuccess(String string) {
                        LogUtils.debug(TAG + "checkjoin success " + string);
                        // Stops once the fragment is detached, so no toast or meeting screen
                        // appears after the user has left.
                        if (getActivity() == null) return;
                        try {
                            JSONObject json = new JSONObject(string);
                            // Only a JSON code of 200 lets the user in, and the popup is closed
                            // before the meeting screen starts. Any other code, and any body that
                            // is not valid JSON, is shown as a wrong password.
                            if (json.optInt("code") == 200) {
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                                startMeetActivity();
                            } else {
                                activity.showToastRes(R.string.mp_joinFail_password);
                            }
                        } catch (JSONException jsonException) {
                            LogUtils.debug(TAG + "checkjoin exception " + jsonException.getMessage());
                            jsonException.printStackTrace();
                            activity.showToastRes(R.string.mp_joinFail_password);
                        }
                    }
                });
    }


    /**
     * Looks up the meeting whose ID is in idInput. The URL template is filled with that ID, the
     * user ID and the constant 2, and the re-auth token is appended as an extra query parameter
     * when needed.
     */
    private void fetchMeetingInfo() {
        String paramOpt = "";
        String url = "";
        url = String.format(Protocol.URL_GETMEETING_INFO_MANAGER, idInput.getText().toString(),
                UserSession.getInstance().getUserId(), 2);
        if (FuncManager.instance.getReAuth() == 1) {
            paramOpt = "&re_auth_token=" + UserSession.getInstance().getReAuthToken();
        }
        url += paramOpt;
        // Resets to local password checking before each lookup; only a ver 2 response switches to
        // the server-side check.
        joinMode = 1;
        OkHttpUtil.doGet(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = Message.obtain();
                msg.what = MSG_ERROR;
                msg.obj = activity.getString(R.string.networkNotAvaliable);
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-200 status and a failed parse both end as the integer resource for the
                // nonexistent-meeting message, which handler shows through showToastRes.
                if (response.code() == 200) {
                    String body = response.body().string();
                    // A new MeetingInfo is assigned before parsing, so the field is replaced even
                    // when parsing then fails.
                    meetingInfo = new MeetingInfo();
                    if (Parser.parseMeetingInfo(body, response.code(), meetingInfo).isSuccess()) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            // For ver 2 the server checks the password. A host password of exactly
                            // "****" opens the popup, and any other value joins at once. The
                            // return skips the local branch below, and a body that is not valid
                            // JSON falls through to that branch.
                            int ver = jsonObject.optInt("ver");
                            if (ver == 2) {
                                joinMode = 2;
                                if (meetingInfo.getHostpwd().equals("****")) {
                                    handler.sendEmptyMessage(MSG_SHOW_POPUP);
                                } else {
                                    handler.sendEmptyMessage(MSG_JOIN);
                                }
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Otherwise the check is local. An empty hostpwd or the literal text
                        // "null" joins straight away. A value such as "1234" opens the popup, and
                        // the entry must then equal "1234".
                        if ("".equals(meetingInfo.getHostpwd()) || "null".equals(meetingInfo.getHostpwd())) {
                            handler.sendEmptyMessage(MSG_JOIN);
                        } else {
                            handler.sendEmptyMessage(MSG_SHOW_POPUP);
                        }
                    } else {
                        Message msg = Message.obtain();
                        msg.what = MSG_ERROR;
                        msg.obj = R.string.mp_joinFail_nonexist;
                        handler.sendMessage(msg);
                    }
                } else {
                    Message m = Message.obtain();
                    m.what = MSG_ERROR;
                    m.obj = R.string.mp_joinFail_nonexist;
                    handler.sendMessage(m);
                }
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // 界面和组件初始化
    ///////////////////////////////////////////////////////////////////////////

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the looper of the thread that created the fragment, bringing network results
        // onto the UI; messages that arrive after detach are dropped. MSG_ERROR carries either an
        // Integer string resource ID or a String, and its type chooses the toast method.
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (getActivity() == null) return;
            if (msg.what == MSG_SHOW_POPUP) {
                showPasswordPopup();
            } else if (msg.what == MSG_JOIN) {
                startMeetActivity();
            } else if (msg.what == MSG_ERROR) {
                if (msg.obj instanceof Integer) {
                    ZjMainActivity.getInstance().showToastRes((Integer) msg.obj);
                } else {
                    ZjMainActivity.getInstance().showToast(msg.obj.toString());
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 初始化View
     */
    private void initViews() {
        // The back image and the hint view both route to onClick.
        rootView.findViewById(R.id.mp_img_back).setOnClickListener(this);
        hintView = rootView.findViewById(R.id.mp_view_hint);
        hintView.setOnClickListener(this);
        idInput = rootView.findViewById(R.id.mp_edit_id);
        idInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint view serves as the submit button. Its state follows whether the ID
                // field has text, on every edit and once more at startup below.
                ButtonUtil.Companion.updateButtonState(hintView, new String[]{s.toString()},
                        getActivity());
            }
        });
        frame = rootView.findViewById(R.id.mp_frame);
        ButtonUtil.Companion.updateButtonState(hintView, new String[]{idInput.getText().toString()},
                getActivity());
    }

    ///////////////////////////////////////////////////////////////////////////
    // 辅助方法和工具方法
    ///////////////////////////////////////////////////////////////////////////
    private void startMeetActivity() {
        Intent intent = new Intent(ZjMainActivity.getInstance(), ZjMeetActivity.class);
        // Nothing starts until a lookup has produced meetingInfo; the object travels as the
        // "meetInfo" extra.
        if (meetingInfo != null) {
            intent.putExtra("meetInfo", meetingInfo);
            startActivity(intent);
        }
    }

    private void resetAlpha() {
        activity.setBackgroundAlpha(1);
    }

    /**
     * Both focus flags are set before requestFocus so the field can take focus in touch mode; the
     * soft keyboard is then requested from the input method service.
     */
    private void focusAndShowKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Dismissing also fires the popup's dismiss listener, which sets the alpha to 1 as well.
     */
    private void onPopupCancel(View view) {
        popupWindow.dismiss();
        activity.setBackgroundAlpha(1);
    }

    /**
     * Empty input only shows an error and leaves the popup open. In joinMode 2 the entry is stored
     * in meetingInfo and requestJoinCheck decides. In joinMode 1 it is compared with the looked-up
     * host password, and a match starts the meeting, then closes the popup and restores the
     * background.
     */
    private void onPasswordConfirm(EditText editText, View view) {
        KeyboardUtil.hideKeyboard(getActivity(), editText);
        if (TextUtils.isEmpty(editText.getText().toString())) {
            activity.showToastRes(R.string.mp_joinConfirm_error);
        } else {
            enteredPassword = editText.getText().toString();
            if (joinMode == 2) {
                meetingInfo.setHostpwd(enteredPassword);
                requestJoinCheck();
            } else {
                if (!enteredPassword.equals(meetingInfo.getHostpwd())) {
                    activity.showToastRes(R.string.mp_joinFail_password);
                } else {
                    startMeetActivity();
                    popupWindow.dismiss();
                    activity.setBackgroundAlpha(1);
                }
            }
        }
    }

    private void onPasswordPopupDismissed() {
        activity.setBackgroundAlpha(1);
    }

    /**
     * On a large screen in landscape the hint view gets a fixed width from dimens; otherwise it
     * fills its parent. Called when the view is created and on each configuration change.
     */
    private void updateLayoutWidth() {
        if (getActivity() == null) return;
        if (DisplayUtils.isLargeScreen(getActivity()) && !DisplayUtils.isPortrait(getActivity())) {
            hintView.getLayoutParams().width = (int) getResources().getDimension(R.dimen.manager_join_hint_width);
        } else {
            hintView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 生命周期和交互事件回调
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 显示密码弹窗
     */
    @SuppressLint("WrongConstant")
    private void showPasswordPopup() {
        // Called from handler after a lookup, so the activity's loading indicator is stopped
        // before the popup appears.
        ZjMainActivity.getInstance().stopLoading();
        View popupView = LayoutInflater.from(activity).inflate(R.layout.activity_dialog_join, null);
        // Large screens get a fixed-width popup and others span the full width; the height always
        // wraps the layout.
        if (DisplayUtils.isLargeScreen(activity)) {
            popupWindow = new PopupWindow(popupView, (int) getResources().getDimension(R.dimen.activity_desktop_popup_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent));
        // Focusable so the password field can receive the keyboard. Outside touches do not dismiss
        // it, which leaves cancel and confirm as the only controls in the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        popupWindow.setOnDismissListener(() -> resetAlpha());

        final EditText editText = popupView.findViewById(R.id.et_password);
        ImageView img_cancel = popupView.findViewById(R.id.popup_clean);
        TextView tv_confirm = popupView.findViewById(R.id.popup_send);
        img_cancel.setImageResource(R.mipmap.net_popup_clean);
        // Posting defers focus and the keyboard until the field is attached to the shown popup.
        editText.post(() -> focusAndShowKeyboard(editText));
        img_cancel.setOnClickListener(view -> onPopupCancel(view));
        tv_confirm.setOnClickListener(view -> onPasswordConfirm(editText, view));
        // This replaces the listener set above; both of them only restore the background alpha to
        // 1.
        popupWindow.setOnDismissListener(() -> onPasswordPopupDismissed());
        // Dims the activity background while the popup is open; every close path resets it to 1.
        activity.setBackgroundAlpha(0.9f);
    }

    @Override
    public void onClick(View v) {
        // Back hides the keyboard, pops this fragment and hides the bottom bar. The hint view
        // starts a lookup only when an ID has been typed.
        switch (v.getId()) {
            case R.id.mp_img_back:
                activity.hideIputKeyboard();
                getActivity().getSupportFragmentManager().popBackStack();
                activity.setBottomBarVisible(false);
                break;
            case R.id.mp_view_hint:
                if (TextUtils.isEmpty(idInput.getText().toString())) {
                    activity.showToastRes(R.string.idEmpty_hint);
                } else {
                    fetchMeetingInfo();
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutWidth();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity is taken from its static instance rather than from the attached context.
        activity = ZjMainActivity.getInstance();
        rootView = inflater.inflate(R.layout.activity_manager_join_meeting, container, false);
        // The root view is registered in the activity's softKeyBoard collection and removed again
        // in onDestroyView.
        ZjMainActivity.getInstance().softKeyBoard.add(rootView);
        initViews();
        updateLayoutWidth();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null) {
            ZjMainActivity.getInstance().softKeyBoard.remove(rootView);
        }
    }
}
