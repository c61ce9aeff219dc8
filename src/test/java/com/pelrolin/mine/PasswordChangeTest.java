package com.pelrolin.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.fragment.mine.MePwdUpdateFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.ui2.PasswordChangeFragment;
import app.ui2.ProfileFragment;

/** Change password: the new one is set on the platform and the user signs in again; two different new ones are refused. */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {
    private MineHost mine;

    @Before
    public void setUp() throws Exception {
        mine = new MineHost().start("enterprise_cloud");
    }

    @After
    public void tearDown() {
        mine.stop();
    }

    private void enter(String current, String newPwd, String again) {
        mine.openMine();
        mine.click(R.id.me_personal);
        mine.click(R.id.me_ll_update_pwd);
        mine.waitFor(MePwdUpdateFragment.class);
        ((EditText) mine.main.findViewById(R.id.me_update_pwd_edit)).setText(current);
        ((EditText) mine.main.findViewById(R.id.me_update_pwd_edit2)).setText(newPwd);
        ((EditText) mine.main.findViewById(R.id.me_update_pwd_edit3)).setText(again);
        mine.click(R.id.me_update_pwd_save);
    }

    @Test
    public void newPasswordSetThenSignInAgain() {
        enter(MineHost.PASSWORD, "Newpass1", "Newpass1");
        assertTrue(mine.host.runUntil(() -> !session.UserSession.getInstance().isLoggedIn(), 5000));
        assertEquals("Newpass1", mine.host.server.state.login.find(MineHost.ACCOUNT).password);
        assertEquals(mine.main.getString(R.string.personal_update_success), ShadowToast.getTextOfLatestToast());
        assertEquals(ZjMainActivity.TAB_HOME, mine.main.getCurrentTab());
    }

    /** A cloud account taps the change-password row of the second family's profile page. */
    @Test
    public void cloudProfileRowOpensPasswordChange() throws Exception {
        mine.stop();
        mine = new MineHost().start("virtual_mcu");
        mine.main.replaceFragment(new ProfileFragment());
        mine.waitFor(ProfileFragment.class);
        mine.click(R.id.layoutChangePassword);
        mine.waitFor(PasswordChangeFragment.class);
    }

    @Test
    public void newPasswordsThatDifferAreRefused() {
        enter(MineHost.PASSWORD, "Newpass1", "Newpass2");

        assertEquals(mine.main.getString(R.string.personal_new_pwd_not_same), ShadowToast.getTextOfLatestToast());
        assertTrue(mine.top() instanceof MePwdUpdateFragment);
        assertTrue(session.UserSession.getInstance().isLoggedIn());
        assertEquals(MineHost.PASSWORD, mine.host.server.state.login.find(MineHost.ACCOUNT).password);
    }
}
