package com.pelrolin.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.fragment.mine.MePersonalFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mine tab shows the user; personal info; logging out returns to the logged-out tab. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
    private MineHost mine;

    @Before
    public void setUp() throws Exception {
        mine = new MineHost().start("enterprise_cloud");
    }

    @After
    public void tearDown() {
        mine.stop();
    }

    @Test
    public void personalInfoThenLogout() {
        mine.openMine();
        ZjMainActivity main = mine.main;
        assertEquals("Alice", ((TextView) main.findViewById(R.id.me_name)).getText().toString());
        assertEquals(MineHost.ACCOUNT, ((TextView) main.findViewById(R.id.me_address)).getText().toString());

        mine.click(R.id.me_personal);
        mine.waitFor(MePersonalFragment.class);
        assertEquals("Alice", ((TextView) main.findViewById(R.id.me_account_name)).getText().toString());
        assertEquals(MineHost.ACCOUNT, ((TextView) main.findViewById(R.id.me_account_address)).getText().toString());

        mine.click(R.id.me_logout);
        PopupWindow confirm = shadowOf(mine.host.app()).getLatestPopupWindow();
        assertNotNull("the logout confirmation pops up", confirm);
        confirm.getContentView().findViewById(R.id.tv_logout).performClick();

        assertTrue("the platform hears the terminal is logged out", mine.host.runUntil(() ->
                String.valueOf(mine.host.server.state.mine.terminalStatus.get(mine.sessionId)).contains("\"state\":\"0\""), 5000));
        assertFalse(session.UserSession.getInstance().isLoggedIn());
        assertEquals("the password is forgotten too", "", session.UserSession.getInstance().getPassword());
        assertEquals(ZjMainActivity.TAB_HOME, main.getCurrentTab());
    }
}
