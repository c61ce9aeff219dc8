package com.pelrolin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelrolin.AppHost;
import com.pelrolin.LoginBySmsFragment;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.fragment.LoginFragment;
import com.pelrolin.fragment.ReAuthFragment;
import com.pelrolin.fragment.home.HomeCloudConferenceFragment;
import com.pelrolin.fragment.home.HomeVirtualMCUFragment;
import com.pelrolin.fragment.home.JoinFragment;
import com.pelrolin.fragment.UnLoginFragment;
import com.pelrolin.fragment.mine.MeetSetFragment;
import com.pelrolin.register.RegisterActivity;
import com.pelrolin.register.cloud.RegisterByPhoneFragment;
import com.pelrolin.register.cloud.RegisterCloudActivity;
import com.pelrolin.register.cloud.RegisterInfoFragment;
import com.pelrolin.share.ShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.booking.CallListFragment;
import app.net.PrefsHelper;
import app.ui2.ForgetPasswordFragment;
import app.ui2.PhoneEntryFragment;
import app.ui2.ResetPasswordFragment;
import session.UserSession;
import stubserver.LoginState;

/**
 * The logged-out tab and what it leads to, from the app's start against the stand-in server: password
 * and SMS login, both registrations, both password resets, the second-factor check.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private AppHost host;
    private LoginState server;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        server = host.server.state.login;
        new PrefsHelper(host.app(), "privacyPolicyMarkup").putInt("privacyPolicyMarkup", 1);
        UserSession.getInstance().clearLocalSession();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Launcher -> main screen, which shows the logged-out tab. */
    private void start() {
        host.launch();
        assertNotNull(host.runUntilScreen(ZjMainActivity.class, 20000));
        // the server set from the launch link logs out and shows the logged-out tab once the main screen is up
        host.runUntil(() -> false, 1000);
        waitFor(UnLoginFragment.class);
    }

    private Fragment shown() {
        Activity a = host.current();
        if (!(a instanceof FragmentActivity)) {
            return null;
        }
        List<Fragment> fragments = ((FragmentActivity) a).getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).isVisible()) {
                return fragments.get(i);
            }
        }
        return null;
    }

    private void waitFor(Class<? extends Fragment> screen) {
        assertTrue("shows " + screen.getSimpleName() + ", not " + shown(),
                host.runUntil(() -> screen.isInstance(shown()), 10000));
    }

    private View view(int id) {
        View v = host.current().findViewById(id);
        assertNotNull("view on " + host.current(), v);
        return v;
    }

    private void click(int id) {
        view(id).performClick();
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** The SMS code the stand-in server sent to the phone. */
    private String smsTo(String phone) {
        assertTrue("an SMS code went to " + phone, host.runUntil(() -> server.smsCodes.containsKey(phone), 10000));
        return server.smsCodes.get(phone);
    }

    private void toast(String text) {
        assertTrue("toast " + text + ", not " + ShadowToast.getTextOfLatestToast(),
                host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    private void loggedIn(String account) {
        assertTrue("logged in", host.runUntil(() -> UserSession.getInstance().isLoggedIn(), 15000));
        assertEquals(account, UserSession.getInstance().getAccount());
    }

    private void openLogin() {
        click(R.id.login_register_text);
        waitFor(LoginFragment.class);
    }

    private void back() {
        host.current().onBackPressed();
        waitFor(UnLoginFragment.class);
    }

    @Test
    public void loggedOutTabOpensLoginSettingsJoinSignUpAndShare() {
        start();
        click(R.id.login_register_text);
        waitFor(LoginFragment.class);
        back();
        click(R.id.login_title_back);
        waitFor(MeetSetFragment.class);
        back();
        click(R.id.login_enter_btn);
        waitFor(CallListFragment.class);
        back();
        click(R.id.login_signup);
        assertNotNull(host.runUntilScreen(RegisterActivity.class, 5000));
        host.current().finish();
        assertNotNull(host.runUntilScreen(ZjMainActivity.class, 5000));
        click(R.id.login_group_share);
        assertNotNull(host.runUntilScreen(ShareActivity.class, 5000));
    }

    /** The logged-out tab's join page: a camera turned off turns back on once its permission is granted. */
    @Test
    public void joinPageCameraTurnsBackOn() {
        shadowOf(host.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        start();
        click(R.id.login_enter_btn);
        waitFor(CallListFragment.class);
        View camera = view(R.id.call_camera_enable);
        camera.performClick();
        assertTrue("off", camera.isSelected());
        camera.performClick();
        assertTrue("back on", host.runUntil(() -> !camera.isSelected(), 5000));
    }

    @Test
    public void passwordLogin() {
        server.addAccount("zhangsan", "Pass1234", "13812345678", "张三");
        start();
        openLogin();
        type(R.id.edit_login_id, "zhangsan");
        type(R.id.edit_password, "wrong");
        click(R.id.btn_login);
        toast("登录失败：账号或密码错误");
        type(R.id.edit_password, "Pass1234");
        click(R.id.btn_login);
        loggedIn("zhangsan");
        // login_success: the home tab, loading over
        ZjMainActivity main = (ZjMainActivity) host.current();
        assertTrue(host.runUntil(() -> main.findViewById(R.id.loading).getVisibility() != View.VISIBLE, 10000));
        assertEquals(ZjMainActivity.TAB_HOME, main.getCurrentTab());
    }

    /** With the second factor on, the login asks for the bound phone's SMS code behind a picture code. */
    @Test
    public void passwordLoginWithPictureAndSmsCodes() {
        host.server.state.funcEnabled.put("re_auth", 1);
        server.addAccount("wang", "Pass1234", "13812340000", "王");
        start();
        openLogin();
        type(R.id.edit_login_id, "wang");
        type(R.id.edit_password, "Pass1234");
        type(R.id.edit_phone, "13812340000");
        click(R.id.btn_get_code);
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog pictureCode = ShadowDialog.getLatestDialog();
        assertTrue(host.runUntil(() -> ((ImageView) pictureCode.findViewById(R.id.iv_captcha)).getDrawable() != null, 10000));
        ((EditText) pictureCode.findViewById(R.id.et_captcha_input)).setText(server.captchas.values().iterator().next());
        pictureCode.findViewById(R.id.tv_next).performClick();
        type(R.id.edit_sms_code, smsTo("13812340000"));
        click(R.id.btn_login);
        loggedIn("wang");
    }

    @Test
    public void smsLoginOfANewNumberRegisters() {
        host.server.state.funcEnabled.put("accept_sms_login", 1);
        start();
        openLogin();
        assertTrue(view(R.id.tv_sms_login_link).isShown());
        smsLoginWithANewNumber();
        completeRegistration("李四");
        loggedIn("13900001111");
    }

    /** SMS login with 13900001111, a number no account has: it leads to the registration's second step. */
    private void smsLoginWithANewNumber() {
        click(R.id.tv_sms_login_link);
        waitFor(LoginBySmsFragment.class);
        type(R.id.et_phone, "13900001111");
        click(R.id.tv_send_sms);
        type(R.id.et_password, smsTo("13900001111"));
        click(R.id.tv_login);
        // no account has this number: the registration's second step, with the number and its code
        assertNotNull(host.runUntilScreen(RegisterCloudActivity.class, 10000));
        waitFor(RegisterInfoFragment.class);
    }

    @Test
    public void smsCodeNotSentToAClearedNumber() {
        host.server.state.funcEnabled.put("accept_sms_login", 1);
        start();
        openLogin();
        click(R.id.tv_sms_login_link);
        waitFor(LoginBySmsFragment.class);
        type(R.id.et_phone, "13900001111");
        type(R.id.et_phone, "");
        click(R.id.tv_send_sms);
        toast("手机号不正确");
        assertTrue(server.smsCodes.isEmpty());
    }

    @Test
    public void cloudRegistrationCodeNotSentToAClearedNumber() {
        host.server.state.funcEnabled.put("accept_sms_login", 1);
        openCloudRegistration();
        type(R.id.login_phone_num, "13600003333");
        click(R.id.iv_delete_phone);
        click(R.id.tv_send_sms);
        toast("手机号不正确");
        assertTrue(server.smsCodes.isEmpty());
    }

    /** The registration's second step: nickname and the password the domain's rule accepts. */
    private void completeRegistration(String nickname) {
        host.runUntil(() -> false, 500);
        type(R.id.et_nick_name, nickname);
        type(R.id.et_pwd, "Abc12345");
        type(R.id.et_check_pwd, "Abc12345");
        click(R.id.tv_complete);
    }

    @Test
    public void cloudRegistration() {
        host.server.state.funcEnabled.put("accept_sms_login", 1);
        start();
        openLogin();
        assertTrue(view(R.id.tv_register_link).isShown());
        click(R.id.tv_register_link);
        assertNotNull(host.runUntilScreen(RegisterCloudActivity.class, 10000));
        type(R.id.login_phone_num, "13600003333");
        click(R.id.tv_send_sms);
        String code = smsTo("13600003333");
        type(R.id.login_sms, "000000".equals(code) ? "111111" : "000000");
        click(R.id.tv_next);
        toast("验证码错误");
        type(R.id.login_sms, code);
        click(R.id.tv_next);
        waitFor(RegisterInfoFragment.class);
        completeRegistration("赵六");
        loggedIn("13600003333");
        assertEquals("赵六", server.accounts.get("13600003333").name);
    }

    /** From the start, through the login page's register link, to the cloud registration screen. */
    private void openCloudRegistration() {
        start();
        openLogin();
        click(R.id.tv_register_link);
        assertNotNull(host.runUntilScreen(RegisterCloudActivity.class, 10000));
    }

    /** The device turned: the system makes the screen again from its saved state. */
    private FragmentActivity turned() {
        Activity[] made = new Activity[1];
        host.app().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle saved) { if (saved != null) made[0] = a; }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle out) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
        host.current().recreate();
        assertTrue("the screen is made again", host.runUntil(() -> made[0] != null, 5000));
        return (FragmentActivity) made[0];
    }

    private static <T extends Fragment> T shownIn(FragmentActivity screen, Class<T> cls) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isVisible()) {
                return cls.cast(f);
            }
        }
        return null;
    }

    @Test
    public void cloudRegistrationPhoneStepSurvivesTurningTheDevice() {
        openCloudRegistration();
        assertNotNull(shownIn(turned(), RegisterByPhoneFragment.class));
    }

    @Test
    public void registrationInfoStepSurvivesTurningTheDevice() {
        host.server.state.funcEnabled.put("accept_sms_login", 1);
        start();
        openLogin();
        smsLoginWithANewNumber();
        RegisterInfoFragment info = shownIn(turned(), RegisterInfoFragment.class);
        assertNotNull(info);
        assertEquals("13900001111", info.getPhone());
    }

    /** A domain without a password rule: the two password entries alone decide, and the registration completes. */
    @Test
    public void cloudRegistrationWithoutPasswordRule() {
        server.pwdRegulation = "";
        host.server.state.funcEnabled.put("accept_sms_login", 1);
        openCloudRegistration();
        type(R.id.login_phone_num, "13600004444");
        click(R.id.tv_send_sms);
        type(R.id.login_sms, smsTo("13600004444"));
        click(R.id.tv_next);
        waitFor(RegisterInfoFragment.class);
        completeRegistration("钱七");
        loggedIn("13600004444");
    }

    /** From the logged-out tab's sign-up to the phone registration's first step, with 13700002222 typed. */
    private void openPhoneRegistration() {
        start();
        click(R.id.login_signup);
        assertNotNull(host.runUntilScreen(RegisterActivity.class, 10000));
        host.runUntil(() -> host.current().findViewById(R.id.editPhone) != null, 5000);
        type(R.id.editPhone, "13700002222");
    }

    /** The server refuses the code (one went to this phone a moment ago): the send button is free again at once. */
    @Test
    public void phoneRegistrationCodeRefusedFreesTheSendButton() {
        openPhoneRegistration();
        server.smsResendMillis = 60000;
        server.smsSentAt.put("13700002222", System.currentTimeMillis());
        click(R.id.tvCode);
        toast(host.app().getString(R.string.sms_timer_failed));
        assertEquals("重新发送", ((TextView) view(R.id.tvCode)).getText().toString());
    }

    @Test
    public void phoneRegistration() {
        openPhoneRegistration();
        click(R.id.tvCode);
        type(R.id.editCode, smsTo("13700002222"));
        click(R.id.tvNextStep);
        assertTrue(host.runUntil(() -> host.current().findViewById(R.id.tvRegister) != null, 10000));
        type(R.id.editName, "王五");
        type(R.id.editPwd, "abc123");
        type(R.id.editPwdSec, "abc124");
        click(R.id.tvRegister);
        toast("两次输入的密码不一致");
        type(R.id.editPwdSec, "abc123");
        click(R.id.tvRegister);
        // the registration returns phone and password to the logged-out tab, which logs in with them
        assertNotNull(host.runUntilScreen(ZjMainActivity.class, 10000));
        loggedIn("13700002222");
    }

    @Test
    public void forgottenPasswordOnTheEnterprisePlatform() {
        openEnterpriseResetForLiu();
        type(R.id.phone_edit, "");
        click(R.id.next);
        toast("请输入正确的手机号");
        type(R.id.phone_edit, "13500004444");
        click(R.id.next);
        waitFor(ForgetPasswordFragment.class);
        type(R.id.code_edit, smsTo("13500004444"));
        type(R.id.password_edit, "New12345");
        type(R.id.confirm_password_edit, "New12345");
        click(R.id.submit);
        toast("密码已重置，请使用新密码登录");
        assertEquals("New12345", server.accounts.get("liu").password);
        waitFor(LoginFragment.class);
    }

    /** Adds the account liu (phone 13500004444) and opens the login's reset link, at the phone entry. */
    private void openEnterpriseResetForLiu() {
        server.addAccount("liu", "Old12345", "13500004444", "刘");
        start();
        openLogin();
        click(R.id.tv_settings_link);
        waitFor(PhoneEntryFragment.class);
    }

    /** The reset cannot reach the server: the loading cover goes and the failure is said. */
    @Test
    public void forgottenPasswordResetWithTheServerUnreachable() {
        openEnterpriseResetForLiu();
        type(R.id.phone_edit, "13500004444");
        click(R.id.next);
        waitFor(ForgetPasswordFragment.class);
        type(R.id.code_edit, smsTo("13500004444"));
        type(R.id.password_edit, "New12345");
        type(R.id.confirm_password_edit, "New12345");
        host.server.stop();
        click(R.id.submit);
        toast(host.app().getString(R.string.operation_failed));
        assertEquals(View.GONE, view(R.id.loading).getVisibility());
    }

    /** On the cloud platform the login reports the account's model: a cloud-conference or a virtual-MCU home. */
    @Test
    public void cloudPlatformLoginShowsTheHomeOfTheAccountsModel() throws Exception {
        host.server.cloudPlatform();
        server.addAccount("yun", "Pass1234", "13100001111", "云").publicModel = true;
        server.addAccount("xu", "Pass1234", "13100002222", "徐");
        start();
        ZjMainActivity main = (ZjMainActivity) host.current();
        host.logInOnScreen(main, "yun", "Pass1234");
        assertTrue(AppHost.top(main) instanceof HomeCloudConferenceFragment);

        main.logout();
        main.showUnLoginTab();
        host.logInOnScreen(main, "xu", "Pass1234");
        assertTrue(AppHost.top(main) instanceof HomeVirtualMCUFragment);
    }

    @Test
    public void forgottenPasswordOnTheCloudPlatform() throws Exception {
        server.addAccount("chen", "Old12345", "13300006666", "陈");
        host.server.cloudPlatform();
        start();
        openLogin();
        click(R.id.tv_settings_link);
        waitFor(ResetPasswordFragment.class);
        type(R.id.editPhone, "13300006666");
        click(R.id.tvCode);
        toast("验证码已发送");
        type(R.id.editCode, smsTo("13300006666"));
        type(R.id.editPwd, "New12345");
        type(R.id.editPwdSec, "New12345");
        click(R.id.tvNextStep);
        toast("修改成功");
        assertEquals("New12345", server.accounts.get("chen").password);
    }

    @Test
    public void reAuthenticationBeforeJoining() {
        host.server.state.funcEnabled.put("re_auth", 1);
        start();
        click(R.id.login_enter_btn);
        waitFor(ReAuthFragment.class);
        type(R.id.et_phone, "13800005555");
        click(R.id.tv_send_sms);
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog pictureCode = ShadowDialog.getLatestDialog();
        assertTrue(host.runUntil(() -> ((ImageView) pictureCode.findViewById(R.id.iv_code)).getDrawable() != null, 10000));
        ((EditText) pictureCode.findViewById(R.id.et_code)).setText(server.captchas.values().iterator().next());
        pictureCode.findViewById(R.id.tv_commit).performClick();
        type(R.id.et_sms, smsTo("13800005555"));
        click(R.id.tv_auth);
        assertTrue(host.runUntil(() -> !UserSession.getInstance().getReAuthToken().isEmpty(), 10000));
        waitFor(JoinFragment.class);
    }
}
