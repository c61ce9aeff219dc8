package com.pelrolin.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.pelrolin.R;
import com.pelrolin.fragment.mine.ForgetNewPWDFragment;
import com.pelrolin.fragment.mine.ForgetPWDFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.LoginState;

/** First family, cloud platform: a wrong SMS code does not reset the password, the right one does (and the enterprise platform offline). */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordCloudTest {
    private MineHost mine;

    @Before
    public void setUp() throws Exception {
        mine = new MineHost();
        mine.host.server.cloudPlatform();
        mine.main = mine.host.startConsented();
        // the launcher's platform check signs out once the main screen is up
        mine.host.runUntil(() -> false, 1500);
    }

    @After
    public void tearDown() {
        mine.stop();
    }

    private void submit(String code) {
        ((EditText) mine.main.findViewById(R.id.etNum)).setText(code);
        ((EditText) mine.main.findViewById(R.id.etPassword)).setText("New12345");
        ((EditText) mine.main.findViewById(R.id.etPasswordS)).setText("New12345");
        mine.click(R.id.tvSubmit);
    }

    @Test
    public void wrongCodeFailsRightCodeResets() {
        LoginState.Account chen = mine.host.server.state.login.addAccount("chen", "Old12345", "13300006666", "陈");
        mine.main.replaceFragment(new ForgetPWDFragment());
        mine.waitFor(ForgetPWDFragment.class);
        ((EditText) mine.main.findViewById(R.id.etPhone)).setText("13300006666");
        mine.click(R.id.tvNextStep);
        assertTrue("the code is sent", mine.host.runUntil(() ->
                mine.host.server.state.login.smsCodes.containsKey("13300006666"), 10000));
        String code = mine.host.server.state.login.smsCodes.get("13300006666");
        mine.waitFor(ForgetNewPWDFragment.class);

        submit(code.equals("000000") ? "111111" : "000000");
        String failed = mine.main.getString(R.string.modify_fail);
        assertTrue(mine.host.runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("Old12345", chen.password);
        assertTrue(mine.top() instanceof ForgetNewPWDFragment);

        submit(code);
        String done = mine.main.getString(R.string.modify_success);
        assertTrue(mine.host.runUntil(() -> done.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("New12345", chen.password);
    }

    /** Enterprise platform: the reset request fails on the network; the loading ends and the failure shows. */
    @Test
    public void platformResetOfflineEndsLoading() throws Exception {
        mine.stop();
        mine = new MineHost();
        mine.host.server.state.login.addAccount("chen", "Old12345", "13300006666", "陈");
        mine.main = mine.host.startConsented();
        mine.host.runUntil(() -> false, 1500);
        mine.main.replaceFragment(new ForgetPWDFragment());
        mine.waitFor(ForgetPWDFragment.class);
        ((EditText) mine.main.findViewById(R.id.etPhone)).setText("13300006666");
        mine.click(R.id.tvNextStep);
        View loading = mine.main.findViewById(R.id.loading);
        assertTrue("the code is sent", mine.host.runUntil(() -> mine.top() instanceof ForgetNewPWDFragment
                && mine.host.server.state.login.smsCodes.containsKey("13300006666") && !loading.isShown(), 10000));

        mine.host.server.stop();
        submit("000000");
        String failed = mine.main.getString(R.string.modify_fail);
        assertTrue(mine.host.runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(mine.host.runUntil(() -> !loading.isShown(), 2000));
    }

    /** Enterprise platform: the code request fails on the network; the loading ends and the failure shows. */
    @Test
    public void platformCodeRequestOfflineShowsFailure() throws Exception {
        mine.stop();
        mine = new MineHost();
        mine.main = mine.host.startConsented();
        mine.host.runUntil(() -> false, 1500);
        mine.main.replaceFragment(new ForgetPWDFragment());
        mine.waitFor(ForgetPWDFragment.class);
        ((EditText) mine.main.findViewById(R.id.etPhone)).setText("13300006666");
        mine.host.server.stop();
        mine.click(R.id.tvNextStep);
        String failed = mine.main.getString(R.string.modify_fail);
        assertTrue(mine.host.runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(mine.host.runUntil(() -> !mine.main.findViewById(R.id.loading).isShown(), 2000));
    }
}
