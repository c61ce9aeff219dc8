package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelrolin.AppHost;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.fragment.home.JoinFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.HomeState;

/** A meeting joined by its number from the home tab: the meeting info sheet names it as the platform does. */
@RunWith(RobolectricTestRunner.class)
public class MeetingInfoTest {
    private MeetingWorld world;

    @Before
    public void setUp() throws Exception {
        world = new MeetingWorld();
    }

    @After
    public void tearDown() {
        world.signOut();
        world.stop();
    }

    @Test
    public void infoSheetNamesTheMeetingJoinedByNumber() {
        HomeState.Room room = world.host.server.state.home.addRoom("研发例会", "", "", "");
        ZjMainActivity main = world.launch();
        shadowOf(world.host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        world.signIn("zhangsan", "张三");
        main.showHomeTab();
        world.host.runUntil(() -> AppHost.top(main) != null && AppHost.top(main).isResumed(), 5000);
        main.findViewById(R.id.home_join).performClick();
        JoinFragment join = world.host.waitFor(main, JoinFragment.class);
        ((EditText) join.getView().findViewById(R.id.join_address)).setText(room.sipkey);
        ((EditText) join.getView().findViewById(R.id.join_name)).setText("张三");
        join.getView().findViewById(R.id.join_btn).performClick();
        ZJConferenceActivity screen = world.host.runUntilScreen(ZJConferenceActivity.class, 15000);
        assertNotNull("the conference screen opens", screen);

        screen.mediaBar.ivMeetInfo.performClick();
        world.runUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("info") != null
                && ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("info")).getDialog() != null, 5000);
        Dialog info = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("info")).getDialog();
        assertEquals("研发例会", ((TextView) info.findViewById(R.id.tvMeetName)).getText().toString());
    }
}
