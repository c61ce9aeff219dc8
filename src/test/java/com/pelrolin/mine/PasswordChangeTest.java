package com.pelrolin.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelrolin.R;
import com.pelrolin.fragment.mine.MePwdUpdateFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 38, change password: two different new passwords are refused before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeTest {
    private MineHost mine;

    @Before
    public void setUp() throws Exception {
        mine = new MineHost().start().signIn("enterprise_cloud");
    }

    @After
    public void tearDown() {
        mine.stop();
    }

    @Test
    public void newPasswordsThatDifferAreRefused() {
        mine.openMine();
        mine.click(R.id.me_personal);
        mine.click(R.id.me_ll_update_pwd);
        mine.waitFor(MePwdUpdateFragment.class);
        ((EditText) mine.main.findViewById(R.id.me_update_pwd_edit)).setText(MineHost.PASSWORD);
        ((EditText) mine.main.findViewById(R.id.me_update_pwd_edit2)).setText("Newpass1");
        ((EditText) mine.main.findViewById(R.id.me_update_pwd_edit3)).setText("Newpass2");
        mine.click(R.id.me_update_pwd_save);

        assertEquals(mine.main.getString(R.string.personal_new_pwd_not_same), ShadowToast.getTextOfLatestToast());
        assertTrue(mine.top() instanceof MePwdUpdateFragment);
        assertTrue(session.UserSession.getInstance().isLoggedIn());
    }
}
