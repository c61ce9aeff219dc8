/*
 * Starts an outgoing call or meeting join for a ZjCall target. When the address has an "@host"
 * part, it first asks that host which platform it runs; it then fetches meeting info, or falls
 * back to user info, applies the password and role rules, and starts the call through
 * ZjRtcCallUtil. HTTP callbacks mostly report back through mHandler, which re-enables the tapped
 * view and either shows a toast or moves the flow on. Steps share state in fields: zjCall is
 * rewritten along the way, mMeetingInfo is filled by loadInfoAndCall and read by the join and
 * password steps, and ver picks server-side password checking (2) or local comparison (1).
 */
package com.pelrolin.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selbemex.SELBEMEXPreferences;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.MeetingInfo;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.UserInfo;
import com.pelrolin.parser.ZjCall;
import app.meeting.FuncManager;
import app.net.DisplayUtils;
import app.net.LocalHttpClient;
import com.pelrolin.util.SoftKeyboardUtil;
import com.pelrolin.util.ZjRtcCallUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the dismiss listener for the role popup, so the status bar comes back when that
 * popup closes.
 */
public class ZJCallManager implements PopupWindow.OnDismissListener {
    private final String TAG = "ZJCallManager";
    /**
     * Message codes for mHandler. SHOW_TOAST carries either an Integer string resource id or any
     * other object whose toString() is shown.
     */
    private final int SHOW_TOAST = 1;
    private final int JOIN_MEET = 2;
    private final int CALL_USER = 3;
    /**
     * The call target. It is mutated as the flow advances: the address is split, name and sipkey
     * are copied from meeting or user info, and the password and chair flag are set.
     */
    private ZjCall zjCall;
    private ZjMainActivity mActivity;
    private boolean callByHistory;
    private PopupWindow pwdPop;
    /**
     * The view that started the call. It is kept non-clickable until mHandler processes the next
     * message, then cleared.
     */
    private View view;
    /**
     * Set only after a successful meeting-info request, so joinConference, joinMeeting and the
     * password methods must not run before loadInfoAndCall has answered.
     */
    private MeetingInfo mMeetingInfo;
    private PopupWindow rolePop;
    private int ver = 1; // 默认为老接口
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this manager. Messages sent from the HTTP callbacks are handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Re-enabling happens before branching, so the tapped view is usable again whatever
            // the outcome, including when the flow continues to joinMeeting or callUser.
            setViewClickable(true);
            if (msg.what == SHOW_TOAST) {
                mActivity.stopLoading();
                // Integer payloads are resource ids and go to showToastRes. Anything else, such as
                // a server error text, is shown as a plain string.
                if (msg.obj instanceof Integer) {
                    displayCustomToast((Integer) msg.obj);
                } else {
                    displayCustomToast(msg.obj.toString());
                }
                mActivity.setPreferenceCanClick(true);
            } else if (msg.what == JOIN_MEET) {
                joinMeeting();
            } else if (msg.what == CALL_USER) {
                callUser((UserInfo) msg.obj);
            }
            // Dropping the reference means a later message will not toggle a view from an earlier
            // tap.
            view = null;
            super.handleMessage(msg);

        }
    };

    /**
     * The activity is taken from the ZjMainActivity singleton rather than from the fragment, so
     * that activity must already exist when the manager is constructed.
     */
    public ZJCallManager(Fragment fragment, boolean callByHistory, ZjCall zjCall) {
        this.callByHistory = callByHistory;
        this.zjCall = zjCall;
        mActivity = ZjMainActivity.getInstance();
    }

    /**
     * Locks the view against repeated taps while the requests run. The lock is released by the
     * first message mHandler handles, or by the posted runnable on the ver 2 path.
     */
    public void makeCall(View view) {
        this.view = view;
        setViewClickable(false);
        makeCall();
    }

    private void setViewClickable(boolean isClickable) {
        if (view != null) {
            view.setClickable(isClickable);
        }
    }

    /**
     * Entry point of the flow. Loading is shown at once and stopped by whichever toast or popup
     * ends the attempt.
     */
    public void makeCall() {
        mActivity.showLoading();
        SELBEMEXPreferences vcPrefs = new SELBEMEXPreferences(mActivity);

        // An address like "1234@srv" names its own server. Without "@", the server and MCU host
        // saved in preferences are used instead.
        if (zjCall.getAddress().contains("@")) {
            // split drops trailing empty strings, so "1234@" gives a length of 1 and is rejected
            // here before [1] could be read.
            if (zjCall.getAddress().split("@").length <= 1) {
                mHandler.sendMessage(mHandler.obtainMessage(SHOW_TOAST, R.string.join_address_wrong));
                return;
            }
            String url = String.format(Protocol.URL_GET_PLATFORM, zjCall.getAddress().split("@")[1]);
            // All spaces are stripped from the formatted platform URL before the request.
            url = url.replaceAll(" ", "");
            LocalHttpClient.getInstance().get(url, new LocalHttpClient.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            // 从@后面取出apiserver
                            String dataStr = jsonObject.optString("data");
                            JSONObject dataObject = new JSONObject(dataStr);
                            String platform = dataObject.optString("platform");
                            // On the "shitong" platform simulcast is forced on and the feature
                            // flags and tips are loaded. A missing func_enabled object is applied
                            // as an empty JSON object.
                            if (platform.equals("shitong")) {
                                zjCall.setShitongPlatform(true);
                                vcPrefs.setSimulcast(true);
                                FuncManager.INSTANCE.setReleaseVersion(dataObject.optString("release_version"));
                                JSONObject funcEnabled = dataObject.optJSONObject("func_enabled");
                                if (funcEnabled == null) {
                                    FuncManager.INSTANCE.applyFuncEnabled(new JSONObject());
                                } else {
                                    FuncManager.INSTANCE.applyFuncEnabled(funcEnabled);
                                }
                                Protocol.setApiServer(zjCall.getAddress().split("@")[1], "");
                                // The host is stored as the saved API server only when none is
                                // saved yet, so an existing saved server is kept.
                                if ("".equals(vcPrefs.getApiServer())) {
                                    vcPrefs.setApiServer(zjCall.getAddress().split("@")[1]);
                                }
                                FuncManager.INSTANCE.loadTips(mActivity);
                            } else if (platform.equals("yunshi")) {
                                zjCall.setShitongPlatform(false);
                                // On "yunshi" the API server is configured only when both mcuHost
                                // and livePushAddr are non-empty. Other platform values configure
                                // nothing but still continue the call.
                                if (!"".equals(dataObject.optString("mcuHost")) && !"".equals(dataObject.optString("livePushAddr"))) {
                                    Protocol.setApiServer(zjCall.getAddress().split("@")[1], dataObject.optString("mcuHost"));

                                    if ("".equals(vcPrefs.getApiServer())) {
                                        vcPrefs.setApiServer(zjCall.getAddress().split("@")[1]);
                                        vcPrefs.setMcuHost(dataObject.optString("mcuHost"));
                                        vcPrefs.setLivingRecorderServer(dataObject.optString("livePushAddr"));
                                    }
                                }
                            }
                            // The order matters: the full address must be read for the sipkey
                            // server and the host split out before setAddress overwrites it. For
                            // "1234@srv" this gives sipkey server "1234@srv", API server "srv" and
                            // address "1234".
                            zjCall.setSipkeyServer(zjCall.getAddress());
                            zjCall.setApiServer(zjCall.getAddress().split("@")[1]);
                            zjCall.setAddress(zjCall.getAddress().split("@")[0]);
                            loadInfoAndCall();
                        } else {
                            // Any non-200 code becomes a toast. "Meeting is not found" maps to the
                            // wrong-address text, host-resolution failures map to the no-network
                            // text, and any other result text is shown as is.
                            Message msg = Message.obtain();
                            msg.what = SHOW_TOAST;
                            JSONObject jsonObjectStr = null;
                            try {
                                jsonObjectStr = new JSONObject(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String errorMsg = "";
                            if (jsonObjectStr != null) {
                                errorMsg = jsonObjectStr.optString("result");
                            }
                            if (errorMsg.equals("Meeting is not found")) {
                                msg.obj = R.string.join_address_wrong;
                            } else if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("Unable to resolve host")) {
                                msg.obj = mActivity.getString(R.string.main_no_network);
                            } else {
                                msg.obj = errorMsg;
                            }
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // Unparseable platform responses are reported as a network problem.
                        e.printStackTrace();
                        mHandler.sendMessage(mHandler.obtainMessage(SHOW_TOAST, R.string.main_no_network));
                    }

                }

                @Override
                public void onError(String error) {
                    Message msg = Message.obtain();
                    msg.what = SHOW_TOAST;
                    msg.obj = R.string.main_no_network;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            Protocol.setApiServer(vcPrefs.getApiServer(), vcPrefs.getMcuHost());
            loadInfoAndCall();
        }

    }

    private void loadInfoAndCall() {
        String url = String.format(Protocol.URL_GETMEETING_INFO, zjCall.getAddress(), 2);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // When re-authentication is enabled, the saved token is appended as an extra query
        // parameter.
        if (FuncManager.INSTANCE.getReAuth() == 1) {
            url += "&re_auth_token=" + ZjPreferences.instance().getReAuthToken();
        }
        // Resets to the old-interface mode on every attempt, so a ver 2 answer from an earlier
        // call does not carry over.
        ver = 1; //重置
        LocalHttpClient.getInstance().get(url, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                mMeetingInfo = new MeetingInfo();
                Parser.ParsedResult result = Parser.parseMeetingInfo(response, 200, mMeetingInfo);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // This local shadows the field, which is why the field is written through
                    // ZJCallManager.this.
                    int ver = jsonObject.optInt("ver");
                    if (ver == 2) { // 如果是2 使用新接口
                        ZJCallManager.this.ver = 2;
                        // The ver 2 path does not go through handleMessage, so it re-enables and
                        // clears the view itself before joinConference runs on the handler thread.
                        mHandler.post(() -> {
                            setViewClickable(true);
                            view = null;
                            joinConference();
                        });
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // On ver 1, a parsed meeting continues through JOIN_MEET. A failed parse on the
                // shitong platform means a wrong address; on other platforms the address is
                // retried as a user.
                if (result.isSuccess()) {
                    mHandler.sendEmptyMessage(JOIN_MEET);
                } else {
                    if (new SELBEMEXPreferences(mActivity).isShiTongPlatform()) {
                        Message msg = Message.obtain();
                        msg.what = SHOW_TOAST;
                        msg.obj = R.string.join_address_wrong;
                        mHandler.sendMessage(msg);
                    } else {
                        loadUserInfo();
                    }
                }
            }

            @Override
            public void onError(String error) {
                Message msg = Message.obtain();
                msg.what = SHOW_TOAST;
                // Same error mapping as the platform request. Unknown error texts are shown to the
                // user unchanged.
                if (error.equals("Meeting is not found")) {
                    msg.obj = R.string.join_address_wrong;
                } else if (!TextUtils.isEmpty(error) && error.contains("Unable to resolve host")) {
                    msg.obj = mActivity.getString(R.string.main_no_network);
                } else {
                    msg.obj = error;
                }
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Looks the address up as a user or device. A success hands the parsed UserInfo to callUser
     * via CALL_USER; a 404 becomes the wrong-address toast, and other failures show the parser's
     * error message.
     */
    private void loadUserInfo() {
        String codeStr = zjCall.getAddress();
        String url = String.format(Protocol.URL_GETUSER_INFO, codeStr);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        LocalHttpClient.getInstance().get(url, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                UserInfo userInfo = new UserInfo();
                Parser.ParsedResult result = Parser.parseUserInfo(response, 200, userInfo);
                if (result.isSuccess()) {
                    Message msg = Message.obtain();
                    msg.what = CALL_USER;
                    msg.obj = userInfo;
                    mHandler.sendMessage(msg);
                } else {
                    if (result.code == 404) {
                        Message msg = Message.obtain();
                        msg.what = SHOW_TOAST;
                        msg.obj = R.string.join_address_wrong;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = SHOW_TOAST;
                        msg.obj = result.getErrorMessage();
                        mHandler.sendMessage(msg);
                    }
                }

            }

            @Override
            public void onError(String error) {
                Message msg = Message.obtain();
                msg.what = SHOW_TOAST;
                msg.obj = error;
                mHandler.sendMessage(msg);

            }
        });
    }

    /**
     * 发起呼叫
     */
    private void joinMeetingOrCall() {
        // Closes any open role or password popup and the soft keyboard before the call screen
        // starts.
        if (rolePop != null && rolePop.isShowing()) rolePop.dismiss();
        if (pwdPop != null && pwdPop.isShowing()) pwdPop.dismiss();
        if (ZjMainActivity.isInstantiated()) {
            SoftKeyboardUtil.hideSoftKeyboard(ZjMainActivity.getInstance());
        }
        SELBEMEXPreferences preferences = new SELBEMEXPreferences(mActivity);
        // Only non-shitong platforms adjust simulcast here, since shitong already forced it on in
        // makeCall. It is enabled for dot calls, meetings or chair joins unless the saved video
        // size is one of the two labels compared.
        if (!preferences.isShiTongPlatform()) {
            if (zjCall.isDot() == 1 || mMeetingInfo.isMeeting() || zjCall.isChair() == 1) {
                preferences.setSimulcast("流畅".equals(ZjPreferences.instance().getVideoSize()) || "SD".equals(ZjPreferences.instance().getVideoSize()) ? false : true);
            } else {
                preferences.setSimulcast(false);
            }
        }
        // The call starts one second later on the handler's thread. Nothing cancels this post, so
        // dismissing the popups cannot stop a started call.
        mHandler.postDelayed(() -> ZjRtcCallUtil.newOutgoingCall(mActivity, zjCall), 1000);
    }

    /**
     * Both overloads stop the loading indicator before showing text, so every error path ends the
     * spinner.
     */
    private void displayCustomToast(int id) {
        mActivity.stopLoading();
        mActivity.showToastRes(id);
    }

    private void displayCustomToast(String code) {
        mActivity.stopLoading();
        mActivity.showToast(code);
    }

    /**
     * Join path for the ver 2 interface. Meetings whose status flag is "del" or "wait" are
     * refused; history calls verify their saved password on the server, and others go to the
     * password prompt logic.
     */
    private void joinConference() {
        String status = mMeetingInfo.getStatflag();
        if (status.equals("del") || status.equals("wait")) {
            displayCustomToast(R.string.join_address_wrong);
            return;
        }
        if (callByHistory) {
            checkJoin();
        } else {
            confirmPwdByEdit();
        }
    }

    private void checkJoin() {

        // The API server split from the address takes precedence. Without one, the server set in
        // Protocol is used.
        String url = TextUtils.isEmpty(zjCall.getApiServer()) ?
                "https://" + Protocol.getApiServer() + "/api/v3/meet/checkJoin.shtml" : "https://" + zjCall.getApiServer() + "/api/v3/meet/checkJoin.shtml";

        JSONObject jsonObject = new JSONObject();
        // The account sent is the sipkey when it is non-empty, otherwise the conference number.
        String joinAccount = !"".equals(zjCall.getSipkey()) ? zjCall.getSipkey() : zjCall.getConference();
        try {
            jsonObject.put("joinAccount", joinAccount);
            jsonObject.put("joinPwd", zjCall.getPwd());
            jsonObject.put("participantName", ZjPreferences.instance().getDisplayName());
            if (FuncManager.INSTANCE.getReAuth() == 1) {
                jsonObject.put("re_auth_token", ZjPreferences.instance().getReAuthToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headerParams = new HashMap<>(2);
        headerParams.put("Accept", "application/json");
        headerParams.put("Content-type", "application/json");
        // The server decides whether the password is accepted: code 200 continues to
        // joinMeetingOrCall, and any other code shows the meeting-failed toast.
        LocalHttpClient.getInstance().postWithoutParams(url, jsonObject.toString(), headerParams.toString(), new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "checkjoin success " + response);
                JSONObject responseJson = null;
                try {
                    responseJson = new JSONObject(response);
                    if (responseJson.optInt("code") == 200) {
                        joinMeetingOrCall();
                    } else {
                        mHandler.sendMessage(mHandler.obtainMessage(SHOW_TOAST, R.string.uc_call_meetingfailed));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "checkjoin exception " + e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {
                Log.d(TAG, "checkjoin " + error);
                // Called straight from the callback rather than through mHandler, so it runs on
                // whatever thread LocalHttpClient delivers errors on.
                displayCustomToast(mActivity.getString(R.string.main_no_network));
            }
        });
    }

    /**
     * 直接通过preference的中的信息发起进入会议或发起呼叫
     */
    private void joinMeeting() {
        // Join path for the ver 1 interface. It uses the same status check as joinConference, but
        // history calls compare the saved password locally.
        String status = mMeetingInfo.getStatflag();
        if (status.equals("del") || status.equals("wait")) {
            displayCustomToast(R.string.join_address_wrong);
            return;
        }
        if (callByHistory) {
            confirmPwdBySaved();
        } else {
            confirmPwdByEdit();
        }
    }

    /**
     * Copies the user's name, sipkey and alias into zjCall and marks it as a dot call. Plain users
     * must have user status "yes" and network status "yes"; other types only need network status
     * "yes".
     */
    private void callUser(UserInfo userInfo) {
        zjCall.setName(userInfo.getName());
        zjCall.setSipkey(userInfo.getSipkey());
        zjCall.setAddress(userInfo.getAlias());
        zjCall.setChannel(userInfo.getSipkey());
        zjCall.setIsDot();
        String type = userInfo.getType();
        if (type.equals("user")) {
            String userStatus = userInfo.getUserStatus();
            if (userStatus.equals("yes")) {
                String netStatus = userInfo.getNetworkStatus();
                if (netStatus.equals("yes")) {
                    joinMeetingOrCall();
                } else {
                    mActivity.setPreferenceCanClick(true);
                    displayCustomToast(R.string.join_not_in_network);
                }
            } else {
                mActivity.setPreferenceCanClick(true);
                displayCustomToast(R.string.join_other_address_wrong);
            }
        } else {
            String netStatus = userInfo.getNetworkStatus();
            if (netStatus.equals("yes")) {
                joinMeetingOrCall();
            } else {
                mActivity.setPreferenceCanClick(true);
                displayCustomToast(R.string.join_not_in_network);
            }
        }
    }

    /**
     * 从preference中读取密码发起呼叫
     */
    private void confirmPwdBySaved() {
        // Both the literal text "null" and an empty string count as no password. With guests
        // allowed and both passwords set, the saved password is verified; with only a host
        // password, only a chair request is verified; with none, the user joins as chair.
        if (mMeetingInfo.getAllow_guests().equals("yes")) {
            if ((!mMeetingInfo.getHostpwd().equals("null") && !mMeetingInfo.getHostpwd().equals(""))
                    && !mMeetingInfo.getGuestpwd().equals("null") && !mMeetingInfo.getGuestpwd().equals("")) {
                pwdIsRightBySaved();
            } else if ((!mMeetingInfo.getHostpwd().equals("null") && !mMeetingInfo.getHostpwd().equals(""))
                    && (mMeetingInfo.getGuestpwd().equals("null") || mMeetingInfo.getGuestpwd().equals(""))) {
                if (zjCall.isChair() == 1) {//请求主持人
                    pwdIsRightBySaved();
                } else {   //成员密码为空，以成员身份直接进入
                    // Members need no password in this case, so the chair flag and saved password
                    // are cleared and the member joins directly.
                    zjCall.setIsNotChair();
                    zjCall.setPwd("");
                    joinMeetingOrCall();
                }
                mActivity.hideIputKeyboard();
            } else {     //会议无密码进入会议
                zjCall.setIsChair();
                joinMeetingOrCall();
            }
        } else { //不允许成员入会
            // When guests are not allowed, only the host password matters: a set one is verified,
            // and an unset one lets the user in as chair.
            if ((!mMeetingInfo.getHostpwd().equals("null") && !mMeetingInfo.getHostpwd().equals("")))
                pwdIsRightBySaved();
            else {//主持人密码为空直接进入会议
                zjCall.setIsChair();
                joinMeetingOrCall();
            }
        }
    }

    /**
     * 从编辑框读取密码发起呼叫
     */
    private void confirmPwdByEdit() {
        // Copies the meeting's identity into zjCall first, so the call uses the meeting's sipkey
        // and alias rather than what the user typed.
        zjCall.setName(mMeetingInfo.getName());
        zjCall.setSipkey(mMeetingInfo.getSipkey());
        zjCall.setAddress(mMeetingInfo.getAlias());
        // A guest password always requires the prompt. Without one, either the join goes ahead
        // with an empty password when host application is enabled, or the user picks a role.
        if (!TextUtils.isEmpty(mMeetingInfo.getGuestpwd())) {
            //要求输密码
            showEditPwd(false);
        } else {
            if (FuncManager.INSTANCE.isApplyHost()) { //新接口，不输入密码也可看是否需要申请主持人
                zjCall.setPwd("");
                joinMeetingOrCall();
            } else {
                //会议有主持人密码，请求主持人选择
                showSelectRolePop();
            }
            mActivity.hideIputKeyboard();
        }
    }

    /**
     * On ver 2 the typed password is sent to checkJoin for the server to judge. On ver 1 it is
     * compared locally, host first: with host "111" and guest "222", typing "222" joins as member,
     * and typing "111" joins as chair.
     */
    private void pwdIsRightByEdit(String pwd) {
        zjCall.setName(mMeetingInfo.getName());
        zjCall.setSipkey(mMeetingInfo.getSipkey());
        zjCall.setAddress(mMeetingInfo.getAlias());
        if (ver == 2) {
            zjCall.setPwd(pwd);
            checkJoin();
        } else {
            if (pwd.equals(mMeetingInfo.getHostpwd())) {
                zjCall.setPwd(mMeetingInfo.getHostpwd());
                zjCall.setIsChair();
                joinMeetingOrCall();
            } else if (pwd.equals(mMeetingInfo.getGuestpwd())) {
                zjCall.setPwd(mMeetingInfo.getGuestpwd());
                joinMeetingOrCall();
            } else {
                // A wrong password leaves the popup open so the user can retry.
                mActivity.showToastRes(R.string.join_password_wrong);
                mActivity.stopLoading();
            }
        }
    }

    /**
     * The saved password is checked against the host password and then the guest password. A
     * mismatch opens the prompt instead of failing.
     */
    private void pwdIsRightBySaved() {
        if (zjCall.getPwd().equals(mMeetingInfo.getHostpwd())) {
            zjCall.setIsChair();
            joinMeetingOrCall();
        } else if (zjCall.getPwd().equals(mMeetingInfo.getGuestpwd())) {
            joinMeetingOrCall();
        } else {
            showEditPwd(false);
        }
    }

    /**
     * 选择成员或主持人
     */
    private void showSelectRolePop() {
        // Nothing is shown if the activity singleton is gone, since the popup needs its resources
        // and window.
        if (!ZjMainActivity.isInstantiated()) return;
        mActivity.stopLoading();
        View chooseView = LayoutInflater.from(mActivity).inflate(R.layout.join_select_role_pop, null);
        // Large screens get a fixed dimension width and other screens use the full width. The same
        // sizing is used for the password popup.
        rolePop = new PopupWindow(chooseView, DisplayUtils.isLargeScreen(ZjMainActivity.getInstance()) ? (int) ZjMainActivity.getInstance().getResources().getDimension(R.dimen.pad_window_width) : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rolePop.setAnimationStyle(R.style.pop_bottom_anim_style);
        rolePop.setBackgroundDrawable(mActivity.getResources().getDrawable(R.color.transparent));
        // 设置弹出窗体可获取焦点
        rolePop.setFocusable(true);
        rolePop.setOutsideTouchable(true);

        // 显示PopupWindow
        rolePop.showAtLocation(chooseView, Gravity.BOTTOM, 0, 0);
        rolePop.setOnDismissListener(this);

        ImageView ivClose;            //关闭按钮
        LinearLayout selectHost;      //主持人按钮
        LinearLayout selectGuest;     //成员按钮
        ivClose = chooseView.findViewById(R.id.iv_close);
        selectHost = chooseView.findViewById(R.id.select_host);
        selectGuest = chooseView.findViewById(R.id.select_guest);
        ivClose.setOnClickListener(v -> rolePop.dismiss());
        // From history, the saved password is verified directly. Otherwise the chair flag is set
        // before prompting, so a matching password keeps the user as chair.
        selectHost.setOnClickListener(v -> {
            if (callByHistory) {
                pwdIsRightBySaved();
            } else {
                zjCall.setIsChair();
                showEditPwd(true);
            }
        });
        // Choosing member drops any password and joins at once. joinMeetingOrCall already
        // dismisses this popup, so the extra dismiss only matters if it is still showing.
        selectGuest.setOnClickListener(v -> {
            zjCall.setPwd("");
            joinMeetingOrCall();
            rolePop.dismiss();
        });

        // Hidden while the popup shows. The status bar is restored in onDismiss.
        ZjMainActivity.getInstance().hideStausbar(true);
    }

    /**
     * 请输入密码
     */
    private void showEditPwd(boolean isHost) {
        ImageView ivDismiss;
        final EditText et_password;
        TextView tv_sure;
        ZjMainActivity.getInstance().stopLoading();
        View chooseView = LayoutInflater.from(mActivity).inflate(R.layout.input_password, null);
        // Outside touches do not close this popup, unlike the role popup, so it closes only
        // through its buttons or a successful join.
        pwdPop = new PopupWindow(chooseView, DisplayUtils.isLargeScreen(ZjMainActivity.getInstance()) ? (int) ZjMainActivity.getInstance().getResources().getDimension(R.dimen.pad_window_width) : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pwdPop.setAnimationStyle(R.style.pop_bottom_anim_style);
        pwdPop.setBackgroundDrawable(mActivity.getResources().getDrawable(R.color.transparent));
        // 设置弹出窗体可获取焦点
        pwdPop.setFocusable(true);
        pwdPop.setOutsideTouchable(false);

        // 显示PopupWindow
        pwdPop.showAtLocation(chooseView, Gravity.BOTTOM, 0, 0);
        pwdPop.setOnDismissListener(this);

        et_password = chooseView.findViewById(R.id.et_password);
        ivDismiss = chooseView.findViewById(R.id.iv_dismiss);
        tv_sure = chooseView.findViewById(R.id.tv_sure);

        // The dismiss icon switches to the back arrow when only a host password applies: on ver 2
        // when the host password is the four-asterisk text and there is no guest password, and on
        // ver 1 when the host password is set and the guest password is unset or the text "null".
        if (ver == 2) {
            if (mMeetingInfo.getHostpwd().equals("****") && TextUtils.isEmpty(mMeetingInfo.getGuestpwd())) {
                ivDismiss.setImageResource(R.mipmap.btn_zuojiantou);
            } else {
                ivDismiss.setImageResource(R.mipmap.icon_close);
            }
        } else {
            if ((!mMeetingInfo.getHostpwd().equals("null") && !mMeetingInfo.getHostpwd().equals(""))
                    && (mMeetingInfo.getGuestpwd().equals("null") || mMeetingInfo.getGuestpwd().equals(""))) {
                ivDismiss.setImageResource(R.mipmap.btn_zuojiantou);
            } else {
                ivDismiss.setImageResource(R.mipmap.icon_close);
            }
        }

        // This replaces the listener set just above, so closing this popup re-enables the
        // preference and undims the window instead of calling this class's onDismiss.
        pwdPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ZjMainActivity.getInstance().setPreferenceCanClick(true);
                //设置背景颜色变化
                backgroundAlpha(1.0f);
            }
        });

        ivDismiss.setOnClickListener(v -> pwdPop.dismiss());

        // The input is trimmed, and a blank entry shows the wrong-password toast without any
        // request or comparison.
        tv_sure.setOnClickListener(v -> {
            String pwd = et_password.getText().toString().trim();
            if ("".equals(pwd)) {
                mActivity.showToastRes(R.string.join_password_wrong);
            } else {
                mActivity.showLoading();
                pwdIsRightByEdit(pwd);
            }
        });
        //设置背景颜色变换
        backgroundAlpha(0.9f);
        // Focus and the soft keyboard are requested half a second later, once the popup is on
        // screen.
        et_password.postDelayed(() -> {
            et_password.setFocusable(true);
            et_password.setFocusableInTouchMode(true);
            et_password.requestFocus();
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et_password, 0);
        }, 500);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float alpha) {
        // Changes the alpha of the whole activity window, not just the popup. 1.0 is fully opaque
        // and 0.9 is the dimmed value used by the password prompt.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha; //0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss() {
        // Undoes the hideStausbar(true) done when the role popup was shown.
        ZjMainActivity.getInstance().hideStausbar(false);
    }

}
