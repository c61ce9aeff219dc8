/*
 * Runs the screen shown before login: clicks go through the main activity to the call list, a
 * re-authentication page, the login fragment, meeting settings or sharing. A registration
 * activity's result starts a login. Its outcome returns through LoginReceiver, which onCreateView
 * registers and onDestroyView unregisters, so the two calls must stay paired. user_info broadcasts
 * reach handleUserInfo, which fills UserSession. login_success is queued to the handler, which
 * reloads caches and shows the home tab. The password field carries the registration password from
 * onActivityResult until handleUserInfo saves and blanks it.
 */
package com.pelrolin.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import session.UserSession;

import app.meeting.FuncManager;
import app.meeting.ContactManager;
import app.meeting.MeetingRecordCache;
import app.meeting.ScheduleCache;
import app.meeting.WeChatShare;

import com.selbemex.SELBEMEXPreferences;
import com.selbemex.registration.VCRegistrationUtil;
import com.selbemex.webrtc.RTCManager;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.MessageCode;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.UserInfo;
import com.pelrolin.share.ShareActivity;
import com.pelrolin.register.RegisterActivity;

import java.util.ArrayList;

import app.booking.CallListFragment;

import app.net.LogUtils;
import app.net.PrefsHelper;
import app.net.DisplayUtils;

import com.pelrolin.fragment.mine.MeetSetFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnLoginFragment extends Fragment implements View.OnClickListener {

    private final String tag = "UnLoginFragment";
    /**
     * Request code for the app-details settings screen; onActivityResult acts only on 10000, so
     * returning from settings triggers nothing here.
     */
    private final int settingsRequestCode = 1001;
    private final int msgShowError = 0;
    private final int msgLoginSuccess = 1;
    private final int msgFallback = 1;
    private final int loginRequestCode = 100;
    private ImageView backImage, shareImage;
    private TextView loginEntry;
    private TextView loginRegisterText;
    private TextView registerLink;
    private RelativeLayout layoutContainer;
    private UserInfo userInfo;
    private PrefsHelper aiRegisterStore;
    /**
     * Stored flag read in onCreateView; only the value 1 initializes WeChatShare and RTCManager.
     */
    private int privacyPolicyState;
    private SELBEMEXPreferences preferences;
    private LoginReceiver loginReceiver;
    /**
     * Set from the registration result before the login call, so it must still hold the password
     * when the user_info broadcast reaches handleUserInfo.
     */
    String password;

    // @SuppressLint("HandlerLeak") 抑制 Android Lint 检查工具中的警告，该警告通常用于提示开发者在使用 Handler 时可能存在的内存泄漏问题
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        // Bound to the looper of the thread that built the fragment. For msgShowError, obj must be
        // a String message or an Integer string resource; any other type fails the cast. Both
        // branches end by stopping the loading indicator.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgLoginSuccess:
                    ContactManager.getInstance().loadDepartments();
                    ScheduleCache.getInstance().refresh();
                    MeetingRecordCache.getInstance().refresh();
                    ZjMainActivity.getInstance().showHomeTab();
                    ZjMainActivity.getInstance().stopLoading();
                    break;
                case msgShowError:
                    if (msg.obj instanceof String) {
                        ZjMainActivity.getInstance().showToast(String.valueOf(msg.obj));
                    } else {
                        ZjMainActivity.getInstance().showToastRes((Integer) msg.obj);
                    }
                    ZjMainActivity.getInstance().stopLoading();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Each open helper swaps the main activity's content for a fresh fragment instance.
     */
    private void openMainPageE() {
        ZjMainActivity.getInstance().replaceFragment(new CallListFragment());
    }

    private void openLoginFragment() {
        ZjMainActivity.getInstance().replaceFragment(new LoginFragment());
    }

    private void openPageG() {
        ZjMainActivity.getInstance().replaceFragment(new MeetSetFragment());
    }

    private void openPageH() {
        ZjMainActivity.getInstance().replaceFragment(new ReAuthFragment());
    }

    /**
     * Returns when detached. Both buttons set the prompted flag that onCreateView checks, but
     * cancelling with back does not, so the dialog appears again on the next view creation.
     */
    private void showXiaomiPermissionDialog() {
        if (getActivity() == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.tips));
        builder.setMessage(getString(R.string.xiaomi_background_permission));
        builder.setPositiveButton(getString(R.string.go_settings), this::openAppSettings);
        builder.setNegativeButton(getString(R.string.cancel), UnLoginFragment::dismissAndSkip);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * The prompted flag is set and the dialog is dismissed even when no activity is attached and
     * settings never open.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        if (getActivity() != null) {
            String pkgName = getActivity().getPackageName();
            startActivityForResult(
                    new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkgName)),
                    settingsRequestCode);
        }
        UserSession.getInstance().setXiaomiPermissionPrompted(true);
        dialog.dismiss();
    }

    private static void dismissAndSkip(DialogInterface dialog, int which) {
        UserSession.getInstance().setXiaomiPermissionPrompted(true);
        dialog.dismiss();
    }

    /**
     * Request code 10000 is the one onActivityResult matches to pick up the username and password
     * extras.
     */
    private void onRegisterClick(View view) {
        startActivityForResult(new Intent(getActivity(), RegisterActivity.class), 10000);
    }

    /**
     * Resets the senior department lists first, so a failed parse or a different platform leaves
     * none from an earlier login. The password is saved only on a successful parse, but the
     * company id and name are copied either way. Platform type: the isShiTongPlatform branch gives
     * enterprise_cloud with departments and a session id, a public model gives cloud_conference,
     * anything else gives virtual_mcu.
     */
    private void handleUserInfo(String msg) {
        userInfo = new UserInfo();
        Parser.ParsedResult r = Parser.parseUserVerify(msg, 200, userInfo);
        UserSession.getInstance().setSeniorDepIds(new ArrayList<>());
        UserSession.getInstance().setSeniorDepNames(new ArrayList<>());
        if (r.isSuccess() && null != userInfo) {
            //保存user和pwd
            UserSession.getInstance().saveLogin(userInfo, password);
            password = "";
        }
        //App内传输的用户信息
        UserSession.getInstance().setCompanyId(userInfo.getCompanyId());
        UserSession.getInstance().setUserName(userInfo.getName());
        if (preferences.isShiTongPlatform()) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // Only the first nested array of each key is used; a missing or empty key leaves
                // an empty array, so the loop below does not run.
                JSONArray jsonArray1 = jsonObject.optJSONArray("allSeniorDepIds");
                JSONArray depIds = new JSONArray();
                JSONArray depNames = new JSONArray();
                if (jsonArray1 != null && jsonArray1.length() > 0) {
                    depIds = jsonArray1.getJSONArray(0);
                }
                JSONArray jsonArray2 = jsonObject.optJSONArray("allSeniorDepNames");
                if (jsonArray2 != null && jsonArray2.length() > 0) {
                    depNames = jsonArray2.getJSONArray(0);
                }
                ZjMainActivity.getInstance().seniorDepIds.clear();
                ZjMainActivity.getInstance().seniorDepNames.clear();
                // The last entry is the company (id -1), not a department, so it is left out.
                for (int i = 0; i < depIds.length() - 1; i++) {
                    // Inserting at index 0 reverses the order: ids [a, b, c, -1] become [c, b, a].
                    // The names array needs at least as many entries, otherwise getString throws
                    // and the catch stops the copy midway.
                    ZjMainActivity.getInstance().seniorDepIds.add(0, depIds.getString(i));
                    ZjMainActivity.getInstance().seniorDepNames.add(0, depNames.getString(i));
                }
                // Session lists are replaced only when at least one department was found;
                // otherwise they stay as the empty lists set at the start.
                if (ZjMainActivity.getInstance().seniorDepIds.size() != 0) {
                    UserSession.getInstance().setSeniorDepIds(ZjMainActivity.getInstance().seniorDepIds);
                    UserSession.getInstance().setSeniorDepNames(ZjMainActivity.getInstance().seniorDepNames);
                }
            } catch (JSONException e) {
                // A JSON error only prints; the session id and platform type below are still set.
                e.printStackTrace();
            }
            UserSession.getInstance().setSessionId(userInfo.getSessionId());
            UserSession.getInstance().setPlatformType("enterprise_cloud");
        } else if (userInfo.isPublicModel()) {
            UserSession.getInstance().setPlatformType("cloud_conference");
        } else {
            UserSession.getInstance().setPlatformType("virtual_mcu");
        }
        UserSession.getInstance().setDisplayName(userInfo.getName());
        UserSession.getInstance().setLoginMode(0);
    }

    private static void onServerLinkClick(View view) {
        // Opens a fixed web portal address through ACTION_VIEW, using the clicked view's context,
        // so no fragment state is needed.
        Uri uri = Uri.parse("https://203.0.113.10/portal/#!/login");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(uri);
        view.getContext().startActivity(intent);
    }

    /**
     * Handles only the registration result that carries data. It shows the loading indicator and
     * starts the login; LoginReceiver later stops loading, either on failure or through the
     * handler on success.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 && data != null) {
            String username = data.getStringExtra("username");
            password = data.getStringExtra("password");
            ZjMainActivity.getInstance().showLoading();
            VCRegistrationUtil.login(getActivity(), "webrtcand", username, password);
        }
    }

    /**
     * Any orientation value other than portrait counts as landscape for updateLayoutWidth.
     */
    public boolean isPortrait() {
        int ori = getResources().getConfiguration().orientation;
        return ori == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onClick(View view) {
        // The entry button goes to re-authentication only while the feature flag is 1 and no token
        // is stored; otherwise it goes to the call list.
        switch (view.getId()) {
            case R.id.login_title_back:
                openPageG();
                break;
            case R.id.login_enter_btn:
                // 需要重新认证且没有认证码时先进入认证页面
                if (FuncManager.INSTANCE.getReAuth() == 1 && TextUtils.isEmpty(UserSession.getInstance().getReAuthToken())) {
                    openPageH();
                } else {
                    openMainPageE();
                }
                break;
            case R.id.login_register_text:
                openLoginFragment();
                break;
            case R.id.login_group_share:
                startActivity(new Intent(getActivity(), ShareActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Android calls this only when the host activity handles the change without being recreated,
     * so the widths must be reset by hand.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutWidth();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // preferences is created here, before the receiver is registered at the end, because
        // handleUserInfo reads it when a broadcast arrives.
        String appPackageName = getActivity().getPackageName();
        View v = inflater.inflate(R.layout.fragment_unlogin, container, false);
        preferences = new SELBEMEXPreferences(ZjMainActivity.getInstance());
        registerLink = v.findViewById(R.id.login_signup);
        layoutContainer = v.findViewById(R.id.login_layout_container);
        loginEntry = v.findViewById(R.id.login_enter_btn);

        aiRegisterStore = new PrefsHelper(getActivity(), "aiRegister");
        // Defaults to 0 when nothing is stored, which skips the SDK initialization below.
        privacyPolicyState = new PrefsHelper(getActivity(), "privacyPolicyMarkup").getInt("privacyPolicyMarkup", 0);

        if (privacyPolicyState == 1) {
            WeChatShare.init(getActivity());
            RTCManager.init(getActivity());
        }

        LinearLayout hotlineSection = v.findViewById(R.id.login_hotline_container);

        loginRegisterText = v.findViewById(R.id.login_register_text);
        backImage = v.findViewById(R.id.login_title_back);
        shareImage = v.findViewById(R.id.login_group_share);
        TextView linkLabel = v.findViewById(R.id.emc_link);
        shareImage.setOnClickListener(this);
        registerLink.setOnClickListener(this::onRegisterClick);
        linkLabel.setOnClickListener(UnLoginFragment::onServerLinkClick);
        // For package names containing either substring the hotline section is hidden but still
        // takes space; for any other package a centered short toast is shown on each view
        // creation.
        if (appPackageName.contains("ixvatix") || appPackageName.contains("zgcloudmeeting")) {
            hotlineSection.setVisibility(View.INVISIBLE);
        } else {
            Toast toast = Toast.makeText(getActivity(), "当前服务器地址或端口不可用，请检查vpn或重新设置", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(getString(R.string.nav_signup_link_main));
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        builder.setSpan(blackSpan, 0, getString(R.string.nav_signup_link_main).indexOf("号") + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        loginRegisterText.setText(builder);
        if (FuncManager.INSTANCE.isAcceptSmsLogin()) {
            loginRegisterText.setText("登录/注册");
        } else {
            loginRegisterText.setText("登录");
        }

        loginEntry.setOnClickListener(this);
        loginRegisterText.setOnClickListener(this);
        backImage.setOnClickListener(this);

        // Exact, case-sensitive manufacturer match; the dialog repeats until one of its buttons
        // sets the prompted flag.
        if ("Xiaomi".equals(Build.MANUFACTURER) && !UserSession.getInstance().isXiaomiPermissionPrompted()
        ) {
            showXiaomiPermissionDialog();
        }
        updateLayoutWidth();
        // The login a finished registration starts (onActivityResult) reports back to this screen.
        loginReceiver = new LoginReceiver();
        loginReceiver.fragment = this;
        // Delivers only broadcasts with this action whose senders hold the named permission. Each
        // view creation registers a new receiver, balanced by the unregister in onDestroyView.
        getActivity().registerReceiver(loginReceiver, new IntentFilter("VCService.intent.action"), "android.permission.registers", null);
        return v;
    }

    /**
     * Both the register text and the entry button get 336 dp in portrait and 665 dp otherwise; the
     * casts require their parent to be a RelativeLayout.
     */
    private void updateLayoutWidth() {
        if (getActivity() == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loginRegisterText.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) loginEntry.getLayoutParams();
        if (isPortrait()) {
            layoutParams.width = DisplayUtils.dpToPx(getActivity(), 336.0F);
            layoutParams2.width = DisplayUtils.dpToPx(getActivity(), 336.0F);
        } else {
            layoutParams.width = DisplayUtils.dpToPx(getActivity(), 665.0F);
            layoutParams2.width = DisplayUtils.dpToPx(getActivity(), 665.0F);
        }
        loginRegisterText.setLayoutParams(layoutParams);
        loginEntry.setLayoutParams(layoutParams2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration from onCreateView; without it the receiver would keep a
        // reference to this fragment after its view is gone.
        getActivity().unregisterReceiver(loginReceiver);
        backImage = null;
        loginEntry = null;
        loginRegisterText = null;
        super.onDestroyView();
    }

    /**
     * The fragment reference is assigned after construction in onCreateView; onReceive relies on
     * it for handleUserInfo, the handler and string lookup.
     */
    public class LoginReceiver extends BroadcastReceiver {
        UnLoginFragment fragment;

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast from the accepted package without a msg extra makes the switch below
            // throw NullPointerException.
            String action = intent.getStringExtra("msg");
            String pkg_name = intent.getStringExtra("package_name");

            // Broadcasts whose package_name extra differs from the fixed value are ignored.
            if (!"com.ixvatix".equals(pkg_name)) {
                return;
            }

            switch (action) {
                case "user_info":
                    LogUtils.debug("UnLoginFragmentonReceive: MSG_USER_INFO");
                    String str = intent.getStringExtra("data_broadcast");
                    LogUtils.info("mmkv_logonReceive: un");
                    fragment.handleUserInfo(str);
                    break;
                case "login_failed":
                    String strError = intent.getStringExtra("data_broadcast");
                    ZjMainActivity.getInstance().stopLoading();
                    ZjMainActivity.getInstance().showToast(fragment.getString(R.string.login_failed) + " " + MessageCode.getMessage(strError));
                    break;
                case "login_success":
                    LogUtils.debug("UnLoginFragmentonReceive: MSG_LOGIN_SUCCESS");
                    ZjMainActivity.getInstance().upLoadUtil.changeStatus(1);
                    // Marks the upload status as 1, then leaves the cache refresh and tab switch
                    // to the handler's msgLoginSuccess branch.
                    fragment.handler.sendEmptyMessage(msgLoginSuccess);
                    break;
                default:
                    break;
            }
        }
    }
}
