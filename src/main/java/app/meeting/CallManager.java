/*
 * Joins a meeting or places a direct call for the address held in a ZjCall. It resolves the target
 * over HTTP, chooses host or guest rights, asks for a password when needed and then opens the call
 * screen. makeCall or startJoin starts the chain: a platform lookup for name@host addresses, then
 * a meeting-info request, then either a local password check (apiVersion 1) or a server checkJoin
 * request (apiVersion 2). An address that is no meeting becomes a user lookup for a point-to-point
 * call. Network callbacks reach the UI as handler messages. meetingInfo, apiVersion, pendingView
 * and the two popups are state shared by these steps.
 */
package app.meeting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import session.UserSession;

import com.selbemex.SELBEMEXPreferences;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.MeetingInfo;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.UserInfo;
import com.pelrolin.parser.ZjCall;

import java.util.HashMap;
import java.util.Map;

import app.net.CallLauncher;
import app.net.DisplayUtils;
import app.net.KeyboardUtil;
import app.net.LocalHttpClient;
import app.net.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the dismiss listener of the host/guest menu, so closing that menu shows the status
 * bar again.
 */
public class CallManager implements PopupWindow.OnDismissListener {

    private final String tag = "ZJCallManager";
    /**
     * Handler message codes: msgError carries an Integer string resource or a text in obj,
     * msgProceed carries nothing, and msgUserInfo carries a UserInfo.
     */
    private final int msgError = 1, msgProceed = 2, msgUserInfo = 3;
    /**
     * View pressed in makeCall; it stays unclickable while requests run and is released, then
     * cleared, by handleMessage or by proceed in fetchMeetingInfo.
     */
    private View pendingView;

    /**
     * True when the caller asked to join as chair; it picks the chair branches in proceedToJoin,
     * proceedWithCall and onHostOption.
     */
    private boolean chairMode;
    private ZjCall call;
    private ZjMainActivity activity;
    private PopupWindow menuPopup, passwordPopup;
    /**
     * Set to 2 when the meeting-info response reports ver 2, otherwise 1; fetchMeetingInfo resets
     * it before each request. It decides between server checking (checkJoinApi) and local
     * comparison in verifyPassword, and it picks the close icon in showPasswordPopup.
     */
    private int apiVersion = 1;
    /**
     * Assigned at the start of each meeting-info success callback, before any path that reads it.
     */
    private MeetingInfo meetingInfo;

    /**
     * Runs on the looper of the thread that built this CallManager (no-argument Handler
     * constructor), so results from HTTP callbacks reach the UI here. Each handled message first
     * makes the pending view clickable again and finally forgets it. Runnables given to post or
     * postDelayed are dispatched without handleMessage, so they do not release the view.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            setViewClickable(true);
            if (msg.what == msgError) {
                activity.stopLoading();
                // An Integer is a string resource id and is shown by id; any other object is shown
                // through its toString text.
                Object err = msg.obj;
                if (err instanceof Integer) {
                    showErrorRes((Integer) err);
                } else {
                    showErrorMessage(err.toString());
                }
                // Lets the preference entries be tapped again after a failed attempt.
                activity.setPreferenceCanClick(true);
            } else if (msg.what == msgProceed) {
                proceedWithCall();
            } else if (msg.what == msgUserInfo) {
                applyUserInfo((UserInfo) msg.obj);
            }
            pendingView = null;
            super.handleMessage(msg);
        }
    };

    /**
     * The fragment argument is not kept; the activity is taken from the ZjMainActivity singleton
     * at construction time.
     */
    public CallManager(Fragment fragment, boolean asAdmin, ZjCall call) {
        this.chairMode = asAdmin;
        this.call = call;
        this.activity = ZjMainActivity.getInstance();
    }

    /**
     * Non-chair path. It points the call at the meeting's name, SIP key and alias, then asks for
     * the guest password if one is set. With no guest password, it joins at once with an empty
     * password when FuncManager reports isApplyHost, or offers the host/guest menu otherwise.
     */
    private void joinAsGuest() {
        call.setName(meetingInfo.getName());
        call.setSipkey(meetingInfo.getSipkey());
        call.setAddress(meetingInfo.getAlias());

        if (!TextUtils.isEmpty(meetingInfo.getGuestpwd())) {
            showPasswordPopup(false);
        } else {
            if (FuncManager.instance.isApplyHost()) {
                call.setPwd("");
                startCall();
            } else {
                showMenuPopup();
            }
            activity.hideIputKeyboard();
        }
    }

    /**
     * Chair path for apiVersion 1; both the literal "null" and "" mean no password. With guests
     * allowed: both passwords set, the stored password is checked; host password only, a chair
     * call checks it and any other call joins as non-chair with no password; no host password, the
     * call joins as chair. Without guests, a host password means checking the stored one,
     * otherwise a chair join. Example: allow_guests "yes", hostpwd "1234", guestpwd "null" and a
     * non-chair call give an empty password and a guest join.
     */
    private void joinAllowingGuests() {
        if (meetingInfo.getAllow_guests().equals("yes")) {
            if (!meetingInfo.getHostpwd().equals("null") && !meetingInfo.getHostpwd().equals("")
                    && !meetingInfo.getGuestpwd().equals("null") && !meetingInfo.getGuestpwd().equals("")) {
                joinWithStoredPassword();
            } else if (!meetingInfo.getHostpwd().equals("null") && !meetingInfo.getHostpwd().equals("")
                    && (meetingInfo.getGuestpwd().equals("null") || meetingInfo.getGuestpwd().equals(""))) {
                if (call.isChair() == 1) {
                    joinWithStoredPassword();
                } else {
                    call.setIsNotChair();
                    call.setPwd("");
                    startCall();
                }
                activity.hideIputKeyboard();
            } else {
                call.setIsChair();
                startCall();
            }
        } else {
            if (!meetingInfo.getHostpwd().equals("null") && !meetingInfo.getHostpwd().equals("")) {
                joinWithStoredPassword();
            } else {
                call.setIsChair();
                startCall();
            }
        }
    }

    /**
     * Both error helpers stop the loading indicator before the toast.
     */
    private void showErrorRes(int resId) {
        activity.stopLoading();
        activity.showToastRes(resId);
    }

    private void showErrorMessage(String msg) {
        activity.stopLoading();
        activity.showToast(msg);
    }

    /**
     * Used after a ver 2 meeting-info response. A status flag of "del" or "wait" is refused; a
     * chair join is checked by the server through checkJoinApi, and any other join takes the guest
     * path.
     */
    private void proceedToJoin() {
        if (meetingInfo.getStatflag().equals("del") || meetingInfo.getStatflag().equals("wait")) {
            showErrorRes(R.string.uc_call_meetingfailed);
        } else {
            if (chairMode) {
                checkJoinApi();
            } else {
                joinAsGuest();
            }
        }
    }

    /**
     * Same status gate as proceedToJoin, reached through msgProceed for apiVersion 1, but a chair
     * join is decided locally by joinAllowingGuests.
     */
    private void proceedWithCall() {
        if (meetingInfo.getStatflag().equals("del") || meetingInfo.getStatflag().equals("wait")) {
            showErrorRes(R.string.uc_call_meetingfailed);
        } else {
            if (chairMode) {
                joinAllowingGuests();
            } else {
                joinAsGuest();
            }
        }
    }

    /**
     * Last step of each path that joins: it closes any open popup and the keyboard, sets the
     * simulcast preference, then opens the call screen one second later.
     */
    private void startCall() {
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        if (passwordPopup != null && passwordPopup.isShowing()) {
            passwordPopup.dismiss();
        }

        if (ZjMainActivity.isInstantiated()) {
            KeyboardUtil.hideKeyboard(ZjMainActivity.getInstance());
        }

        SELBEMEXPreferences prefs = new SELBEMEXPreferences(activity);
        // Off the shitong platform, simulcast is on only for dot calls, meetings or chair calls.
        // Even then, it is on only when the session's video quality is neither the fixed label
        // below nor "SD". Example: a chair call at quality "SD" gets simulcast off.
        if (!prefs.isShiTongPlatform()) {
            if (call.isDot() == 1 || meetingInfo.isMeeting() || call.isChair() == 1) {
                prefs.setSimulcast(!"\u6d41\u7545".equals(UserSession.getInstance().getVideoQuality())
                        && !"SD".equals(UserSession.getInstance().getVideoQuality()));
            } else {
                prefs.setSimulcast(false);
            }
        }

        // Posted as a Runnable, so handleMessage does not run for it and the pending view is not
        // touched here.
        handler.postDelayed(() -> openCallScreen(), 1000);
    }

    private void openCallScreen() {
        CallLauncher.startCall(activity, call);
    }

    private void dismissPasswordPopup(View v) {
        passwordPopup.dismiss();
    }

    /**
     * An input that trims to empty shows the password error and checks nothing; otherwise loading
     * starts and verifyPassword decides.
     */
    private void submitPassword(EditText input, View v) {
        String secret = input.getText().toString().trim();
        if ("".equals(secret)) {
            activity.showToastRes(R.string.uc_meeting_pwd_error);
        } else {
            activity.showLoading();
            verifyPassword(secret);
        }
    }

    /**
     * Makes the field focusable and focused first, since showSoftInput works on the view that
     * holds input focus.
     */
    private void showKeyboard(EditText input) {
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
    }

    private void dismissMenuPopup(View v) {
        menuPopup.dismiss();
    }

    /**
     * Host choice in the menu. In chair mode the stored password is checked directly; otherwise
     * the call is marked chair and the password popup opens.
     */
    private void onHostOption(View v) {
        if (chairMode) {
            joinWithStoredPassword();
        } else {
            call.setIsChair();
            showPasswordPopup(true);
        }
    }

    /**
     * Guest choice joins with an empty password.
     */
    private void onGuestOption(View v) {
        call.setPwd("");
        startCall();
        menuPopup.dismiss();
    }

    /**
     * Fills Protocol.URL_GETMEETING_INFO with the address and the number 2, and appends the
     * re-auth token when FuncManager asks for re-auth.
     */
    private void fetchMeetingInfo() {
        String url = String.format(Protocol.URL_GETMEETING_INFO, call.getAddress(), 2);
        // An empty URL ends the attempt here without any handler message.
        if (TextUtils.isEmpty(url)) return;

        if (FuncManager.instance.getReAuth() == 1) {
            url += "&re_auth_token=" + UserSession.getInstance().getReAuthToken();
        }

        // Reset so that a ver 2 answer from an earlier attempt does not carry over.
        apiVersion = 1;
        LocalHttpClient.getInstance().get(url, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onError(String error) {
                // Maps server texts: "Meeting is not found" becomes the meeting-failed string
                // resource, and a text containing "Unable to resolve host" becomes the
                // network-check string. Any other text is shown as it is.
                Message msg = Message.obtain();
                msg.what = msgError;
                if (error.equals("Meeting is not found")) {
                    msg.obj = R.string.uc_call_meetingfailed;
                } else if (!TextUtils.isEmpty(error) && error.contains("Unable to resolve host")) {
                    msg.obj = activity.getString(R.string.uc_call_checknettfailed);
                } else {
                    msg.obj = error;
                }
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String response) {
                meetingInfo = new MeetingInfo();
                // Parsed into the new MeetingInfo before the version check, so meetingInfo is
                // filled for both version paths.
                Parser.ParsedResult result = Parser.parseMeetingInfo(response, 200, meetingInfo);
                try {
                    JSONObject json = new JSONObject(response);
                    // Version 2 meetings are checked through the checkJoin API
                    if (json.optInt("ver") == 2) {
                        apiVersion = 2;
                        // Posted as a Runnable, which skips handleMessage, so proceed releases the
                        // pending view itself. The parse result is not consulted on this path.
                        handler.post(this::proceed);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A version 1 response that parses goes on through msgProceed. One that does not
                // parse is refused on shitong; elsewhere the address is looked up as a user for a
                // direct call.
                if (result.isSuccess()) {
                    handler.sendEmptyMessage(msgProceed);
                } else {
                    SELBEMEXPreferences prefs = new SELBEMEXPreferences(activity);
                    if (prefs.isShiTongPlatform()) {
                        Message msg = Message.obtain();
                        msg.what = msgError;
                        msg.obj = R.string.uc_call_meetingfailed;
                        handler.sendMessage(msg);
                    } else {
                        fetchUserInfo();
                    }
                }
            }

            // Does what handleMessage does around each message, then continues with proceedToJoin.
            private void proceed() {
                setViewClickable(true);
                pendingView = null;
                proceedToJoin();
            }
        });
    }

    /**
     * A parsed user answer reaches applyUserInfo through msgUserInfo. A 404 code becomes the
     * meeting-failed message, and any other failure shows the parser's error text.
     */
    private void fetchUserInfo() {
        String account = call.getAddress();
        String url = String.format(Protocol.URL_GETUSER_INFO, account);
        if (TextUtils.isEmpty(url)) return;

        LocalHttpClient.getInstance().get(url, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onError(String error) {
                Message msg = Message.obtain();
                msg.what = msgError;
                msg.obj = error;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String response) {
                UserInfo userInfo = new UserInfo();
                Parser.ParsedResult result = Parser.parseUserInfo(response, 200, userInfo);
                if (result.isSuccess()) {
                    Message msg = Message.obtain();
                    msg.what = msgUserInfo;
                    msg.obj = userInfo;
                    handler.sendMessage(msg);
                } else if (result.code == 404) {
                    Message msg = Message.obtain();
                    msg.what = msgError;
                    msg.obj = R.string.uc_call_meetingfailed;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = msgError;
                    msg.obj = result.getErrorMessage();
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Rebinds the call to the meeting's identity, then checks the typed password. Version 2 hands
     * it to the server through checkJoinApi. Version 1 compares it with the host password first,
     * so a text equal to both passwords joins as chair, and then with the guest password. Example:
     * hostpwd "1234", guestpwd "5678" and input "5678" give a non-chair call with password "5678".
     */
    private void verifyPassword(String pwd) {
        call.setName(meetingInfo.getName());
        call.setSipkey(meetingInfo.getSipkey());
        call.setAddress(meetingInfo.getAlias());

        if (apiVersion == 2) {
            call.setPwd(pwd);
            checkJoinApi();
        } else if (pwd.equals(meetingInfo.getHostpwd())) {
            call.setPwd(meetingInfo.getHostpwd());
            call.setIsChair();
            startCall();
        } else if (pwd.equals(meetingInfo.getGuestpwd())) {
            call.setPwd(meetingInfo.getGuestpwd());
            startCall();
        } else {
            // Nothing dismisses the popup here, so the user can type again.
            activity.showToastRes(R.string.uc_meeting_pwd_error);
            activity.stopLoading();
        }
    }

    /**
     * Checks the password already on the call. A match with the host password joins as chair, a
     * match with the guest password joins normally, and anything else opens the password popup.
     * The host comparison runs first.
     */
    private void joinWithStoredPassword() {
        if (call.getPwd().equals(meetingInfo.getHostpwd())) {
            call.setIsChair();
            startCall();
        } else if (call.getPwd().equals(meetingInfo.getGuestpwd())) {
            startCall();
        } else {
            showPasswordPopup(false);
        }
    }

    /**
     * Does nothing when no view is pending, as for joins started through startJoin instead of
     * makeCall.
     */
    private void setViewClickable(boolean enabled) {
        if (pendingView != null) {
            pendingView.setClickable(enabled);
        }
    }

    /**
     * Bottom popup for typing a meeting password; it dims the activity window to 0.9 while open.
     */
    @SuppressLint("WrongConstant")
    private void showPasswordPopup(boolean isHost) {
        ZjMainActivity.getInstance().stopLoading();
        View popupView = LayoutInflater.from(activity).inflate(R.layout.vc_meeting_pwd_popview, null);
        // Width is a fixed dimension on large screens and the full width otherwise.
        int width = DisplayUtils.isLargeScreen(ZjMainActivity.getInstance())
                 ? (int) ZjMainActivity.getInstance().getResources().getDimension(R.dimen.uc_log_pop_width)
                : ViewGroup.LayoutParams.MATCH_PARENT;

        passwordPopup = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        passwordPopup.setAnimationStyle(R.style.UC_Popwindow_Anim_Style);
        passwordPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        passwordPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        passwordPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.color.translucent));
        // Focusable so the EditText can take keyboard input; touches outside do not close it.
        passwordPopup.setFocusable(true);
        passwordPopup.setOutsideTouchable(false);
        passwordPopup.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        passwordPopup.setOnDismissListener(this);

        EditText pwdInput = popupView.findViewById(R.id.input_meeting_pwd);
        ImageView closeBtn = popupView.findViewById(R.id.input_pwd_cancel);
        TextView submitBtn = popupView.findViewById(R.id.input_pwd_ok);

        // Picks the close icon. The back icon is used when only a host password guards the
        // meeting, the down arrow otherwise. For version 2 that case is a host password shown as
        // "****" with an empty guest password. For version 1 it is a host password that is neither
        // "null" nor "", while the guest password is one of those.
        if (apiVersion == 2) {
            if (meetingInfo.getHostpwd().equals("****") && TextUtils.isEmpty(meetingInfo.getGuestpwd())) {
                closeBtn.setImageResource(R.mipmap.icon_pop_bac);
            } else {
                closeBtn.setImageResource(R.mipmap.ic_arrow_bottom2);
            }
        } else {
            boolean hostPasswordOnly = !meetingInfo.getHostpwd().equals("null") && !meetingInfo.getHostpwd().equals("")
                    && (meetingInfo.getGuestpwd().equals("null") || meetingInfo.getGuestpwd().equals(""));
            if (hostPasswordOnly) {
                closeBtn.setImageResource(R.mipmap.icon_pop_bac);
            } else {
                closeBtn.setImageResource(R.mipmap.ic_arrow_bottom2);
            }
        }

        // Replaces the dismiss listener set above. Dismissing this popup therefore re-enables
        // preference clicks and restores full window opacity.
        passwordPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ZjMainActivity.getInstance().setPreferenceCanClick(true);
                setWindowAlpha(1.0f);
            }
        });

        closeBtn.setOnClickListener(v -> dismissPasswordPopup(v));
        submitBtn.setOnClickListener(v -> submitPassword(pwdInput, v));
        setWindowAlpha(0.9f);
        // The keyboard is requested 500 ms after showAtLocation has put the popup on screen.
        pwdInput.postDelayed(() -> showKeyboard(pwdInput), 500);
    }

    /**
     * Host/guest choice offered to non-chair joiners when the meeting has no guest password. It
     * returns without showing anything when ZjMainActivity reports no instance.
     */
    private void showMenuPopup() {
        if (!ZjMainActivity.isInstantiated()) return;
        activity.stopLoading();

        View popupView = LayoutInflater.from(activity).inflate(R.layout.vc_call_host_guest_popview, null);
        int width = DisplayUtils.isLargeScreen(ZjMainActivity.getInstance())
                 ? (int) ZjMainActivity.getInstance().getResources().getDimension(R.dimen.uc_log_pop_width)
                : ViewGroup.LayoutParams.MATCH_PARENT;

        menuPopup = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setAnimationStyle(R.style.UC_Popwindow_Anim_Style);
        menuPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.color.translucent));
        menuPopup.setFocusable(true);
        // Unlike the password popup, a touch outside closes this one. The dismiss listener then
        // shows the status bar again, which this method hides at its end.
        menuPopup.setOutsideTouchable(true);
        menuPopup.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
        menuPopup.setOnDismissListener(this);

        ImageView cancelBtn = popupView.findViewById(R.id.button_cancel_popview);
        LinearLayout hostOption = popupView.findViewById(R.id.item_host);
        LinearLayout guestOption = popupView.findViewById(R.id.item_guest);

        cancelBtn.setOnClickListener(v -> dismissMenuPopup(v));
        hostOption.setOnClickListener(v -> onHostOption(v));
        guestOption.setOnClickListener(v -> onGuestOption(v));

        ZjMainActivity.getInstance().hideStausbar(true);
    }

    /**
     * Turns the call into a point-to-point call: the identity comes from UserInfo, the channel is
     * the SIP key and dot mode is on. A "user" account needs both user status and network status
     * "yes"; other account types need only network status "yes". Each refusal re-enables
     * preference clicks and shows the conflict or not-online message.
     */
    private void applyUserInfo(UserInfo userInfo) {
        call.setName(userInfo.getName());
        call.setSipkey(userInfo.getSipkey());
        call.setAddress(userInfo.getAlias());
        call.setChannel(userInfo.getSipkey());
        call.setIsDot();

        if (userInfo.getType().equals("user")) {
            if (userInfo.getUserStatus().equals("yes")) {
                if (userInfo.getNetworkStatus().equals("yes")) {
                    startCall();
                } else {
                    activity.setPreferenceCanClick(true);
                    showErrorRes(R.string.uc_call_userconflictfailed);
                }
            } else {
                activity.setPreferenceCanClick(true);
                showErrorRes(R.string.uc_call_usernotonlinefailed);
            }
        } else {
            if (userInfo.getNetworkStatus().equals("yes")) {
                startCall();
            } else {
                activity.setPreferenceCanClick(true);
                showErrorRes(R.string.uc_call_userconflictfailed);
            }
        }
    }

    /**
     * Asks the server whether a version 2 join may go ahead. It posts the account, password,
     * display name and optional re-auth token as JSON to checkJoin. The call's API server is used,
     * or Protocol's default when the call has none. Code 200 starts the call.
     */
    private void checkJoinApi() {
        String baseUrl;
        if (TextUtils.isEmpty(call.getApiServer())) {
            baseUrl = "https://" + Protocol.getApiServer() + "/api/v3/meet/checkJoin.shtml";
        } else {
            baseUrl = "https://" + call.getApiServer() + "/api/v3/meet/checkJoin.shtml";
        }

        JSONObject params = new JSONObject();
        // The SIP key is the join account unless it is the empty string; then the conference value
        // is used.
        String joinAccount = !"".equals(call.getSipkey()) ? call.getSipkey() : call.getConference();

        try {
            params.put("joinAccount", joinAccount);
            params.put("joinPwd", call.getPwd());
            params.put("participantName", UserSession.getInstance().getDisplayName());
            if (FuncManager.instance.getReAuth() == 1) {
                params.put("re_auth_token", UserSession.getInstance().getReAuthToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>(2);
        headers.put("Accept", "application/json");
        headers.put("Content-type", "application/json");

        // The header map is passed in its toString form.
        LocalHttpClient.getInstance().postWithoutParams(baseUrl, params.toString(), headers.toString(), new LocalHttpClient.ResponseCallback() {
            @Override
            public void onError(String error) {
                LogUtils.debug(tag+"checkjoin "+error);
                // Runs inside the HTTP callback and shows the network-check text directly, not
                // through the handler.
                showErrorMessage(activity.getString(R.string.uc_call_checknettfailed));
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.debug(tag+"checkjoin success "+response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") == 200) {
                        startCall();
                    } else {
                        // Any non-200 code reaches the handler as the meeting-failed message.
                        handler.sendMessage(handler.obtainMessage(msgError, R.string.uc_call_meetingfailed));
                    }
                } catch (JSONException e) {
                    LogUtils.debug(tag+"checkjoin exception "+e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts a join with the loading indicator shown. A name@host address first asks that host
     * which platform it runs and applies the server settings it returns. Meeting info is then
     * fetched for the name part.
     */
    public void startJoin() {
        activity.showLoading();
        SELBEMEXPreferences prefs = new SELBEMEXPreferences(activity);

        // An address of the form name@host is resolved through the host's platform info first
        if (call.getAddress().contains("@")) {
            // An address such as "8001@" splits into a single part and is refused as a failed
            // meeting.
            if (call.getAddress().split("@").length <= 1) {
                handler.sendMessage(handler.obtainMessage(msgError, R.string.uc_call_meetingfailed));
                return;
            }

            String url = String.format(Protocol.URL_GET_PLATFORM, call.getAddress().split("@")[1]);
            // Spaces are removed from the whole URL before the request.
            LocalHttpClient.getInstance().get(url.replaceAll(" ", ""), new LocalHttpClient.ResponseCallback() {
                @Override
                public void onError(String error) {
                    Message msg = Message.obtain();
                    msg.what = msgError;
                    msg.obj = R.string.uc_call_checknettfailed;
                    handler.sendMessage(msg);
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        int code = json.optInt("code");
                        if (code == 200) {
                            String data = json.optString("data");
                            JSONObject platformData = new JSONObject(data);
                            String platform = platformData.optString("platform");

                            // For shitong: simulcast is forced on, and the release version, the
                            // enabled-function set (an empty object when absent) and the tips are
                            // loaded. The host part becomes the API server, and it is saved to
                            // preferences only when none is saved yet.
                            if (platform.equals("shitong")) {
                                call.setShitongPlatform(true);
                                prefs.setSimulcast(true);
                                FuncManager.instance.setReleaseVersion(platformData.optString("release_version"));
                                JSONObject funcEnabled = platformData.optJSONObject("func_enabled");
                                if (funcEnabled == null) {
                                    FuncManager.instance.applyFuncEnabled(new JSONObject());
                                } else {
                                    FuncManager.instance.applyFuncEnabled(funcEnabled);
                                }
                                Protocol.setApiServer(call.getAddress().split("@")[1], "");
                                if ("".equals(prefs.getApiServer())) {
                                    prefs.setApiServer(call.getAddress().split("@")[1]);
                                }
                                FuncManager.instance.loadTips(activity);
                            } else if (platform.equals("yunshi")) {
                                // For yunshi: server settings are applied only when both mcuHost
                                // and livePushAddr are non-empty. They are saved to preferences
                                // only when no API server is saved yet.
                                call.setShitongPlatform(false);
                                if (!"".equals(platformData.optString("mcuHost")) &&
                                        !"".equals(platformData.optString("livePushAddr"))) {
                                    Protocol.setApiServer(call.getAddress().split("@")[1], platformData.optString("mcuHost"));
                                    if ("".equals(prefs.getApiServer())) {
                                        prefs.setApiServer(call.getAddress().split("@")[1]);
                                        prefs.setMcuHost(platformData.optString("mcuHost"));
                                        prefs.setLivingRecorderServer(platformData.optString("livePushAddr"));
                                    }
                                }
                            }
                            // Runs for every platform value. The full address becomes the SIP key
                            // server and the address is split: "8001@hostA" leaves address "8001"
                            // and API server "hostA".
                            call.setSipkeyServer(call.getAddress());
                            call.setApiServer(call.getAddress().split("@")[1]);
                            call.setAddress(call.getAddress().split("@")[0]);
                            fetchMeetingInfo();
                        } else {
                            // On a non-200 code, the response's result text is mapped to a message
                            // in the same way as in fetchMeetingInfo.
                            Message msg = Message.obtain();
                            msg.what = msgError;
                            JSONObject errorJson = null;
                            try {
                                errorJson = new JSONObject(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String result = errorJson != null ? errorJson.optString("result") : "";
                            if (result.equals("Meeting is not found")) {
                                msg.obj = R.string.uc_call_meetingfailed;
                            } else if (!TextUtils.isEmpty(result) && result.contains("Unable to resolve host")) {
                                msg.obj = activity.getString(R.string.uc_call_checknettfailed);
                            } else {
                                msg.obj = result;
                            }
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON, or a data field that is not a JSON object, is
                        // reported as a network-check failure.
                        e.printStackTrace();
                        handler.sendMessage(handler.obtainMessage(msgError, R.string.uc_call_checknettfailed));
                    }
                }
            });
        } else {
            // Without a host part, the API server and MCU host saved in preferences are reused.
            Protocol.setApiServer(prefs.getApiServer(), prefs.getMcuHost());
            fetchMeetingInfo();
        }
    }

    /**
     * Entry point for a button. The view is kept and made unclickable, so a second press cannot
     * start another join until the handler or proceed releases it.
     */
    public void makeCall(View v) {
        pendingView = v;
        setViewClickable(false);
        startJoin();
    }

    @Override
    public void onDismiss() {
        ZjMainActivity.getInstance().hideStausbar(false);
    }

    /**
     * Changes the alpha of the whole activity window; the password popup uses 0.9 while shown and
     * 1.0 after.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
