package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrolin.AppHost;
import com.pelrolin.JoinMeetModule.MeetingFragment;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.JoinMeetModule.ZJP2PActivity;
import com.pelrolin.ManageMeetModule.ZjMeetActivity;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.home.JoinFragment;
import com.pelrolin.fragment.home.ManagerMeetJoinFragment;
import com.selbemex.SELBEMEXPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.MeetingHandlers;

/**
 * Jobs 14, 21, 23, 28 as the stand-in's state decides them: a room's media (simulcast forbidden, another
 * platform) picks the conference screen's page, its recording the host panel's record, its host password the
 * chair; a person's number joined from the home tab is a point-to-point call.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinFromServerStateTest {
    private MeetingWorld world;
    private ZjMainActivity main;

    @Before
    public void setUp() throws Exception {
        world = new MeetingWorld();
        ZjPreferences.instance().setAppModel(ZjPreferences.VIRTUAL_MCU);
    }

    @After
    public void tearDown() {
        world.stop();
    }

    /** The app's start, a signed-in user's home tab. */
    private void home() {
        main = world.launch();
        world.host.runUntil(() -> false, 1000);
        AppHost.signIn(0, "zhangsan", "张三", ZjPreferences.instance().getSessionId(), "");
        main.showHomeTab();
        world.runUntil(() -> AppHost.top(main) != null && AppHost.top(main).isResumed(), 5000);
    }

    /** The home tab's join: the number and name typed, the camera off (there is none here), then join. */
    private void join(String number) {
        main.findViewById(R.id.home_join).performClick();
        world.runUntil(() -> AppHost.top(main) instanceof JoinFragment && AppHost.top(main).isResumed(), 5000);
        View page = AppHost.top(main).getView();
        ((EditText) page.findViewById(R.id.join_address)).setText(number);
        ((EditText) page.findViewById(R.id.join_name)).setText("张三");
        page.findViewById(R.id.iv_local_video).performClick();
        assertTrue(page.findViewById(R.id.iv_local_video).isSelected());
        page.findViewById(R.id.join_btn).performClick();
    }

    @Test
    public void roomWithoutSimulcastShowsTheMixedPicture() {
        world.room.media.forbidSimulcast = true;
        home();
        join(MeetingWorld.ROOM);
        ZJConferenceActivity screen = world.host.runUntilScreen(ZJConferenceActivity.class, 15000);
        assertNotNull(screen);
        world.runUntil(() -> screen.mediaShiTongFragment != null && screen.mediaShiTongFragment.isAdded(), 20000);
    }

    @Test
    public void roomOnAnotherPlatformShowsTheMeetingPage() {
        world.room.media.platform = "zjcloud";
        home();
        join(MeetingWorld.ROOM);
        ZJConferenceActivity screen = world.host.runUntilScreen(ZJConferenceActivity.class, 15000);
        assertNotNull(screen);
        world.runUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof MeetingFragment && f.isResumed()) {
                    return true;
                }
            }
            return false;
        }, 10000);
        world.runUntil(() -> "true".equals(MeetingHandlers.fieldOf(world.host.server, MeetingWorld.ROOM, "张三", "has_media")), 20000);
    }

    @Test
    public void hostPanelRecordsARoomThatMayBeRecorded() {
        world.room.media.record = true;
        ZjPreferences.instance().setAppModel(ZjPreferences.ENTERPRISE_CLOUD);
        home();
        main.findViewById(R.id.home_manager).performClick();
        world.runUntil(() -> AppHost.top(main) instanceof ManagerMeetJoinFragment && AppHost.top(main).isResumed(), 5000);
        ((EditText) AppHost.top(main).getView().findViewById(R.id.meetM_address)).setText(MeetingWorld.ROOM);
        AppHost.top(main).getView().findViewById(R.id.meetM_ok).performClick();
        world.runUntil(() -> shadowOf(world.host.app()).getLatestPopupWindow() != null
                && shadowOf(world.host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.et_password) != null, 10000);
        View pop = shadowOf(world.host.app()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_password)).setText(MeetingWorld.HOST_PWD);
        pop.findViewById(R.id.tv_sure).performClick();
        ZjMeetActivity panel = world.host.runUntilScreen(ZjMeetActivity.class, 10000);
        assertNotNull("the host panel opens", panel);
        world.runUntil(() -> MeetingHandlers.participants(world.host.server, MeetingWorld.ROOM) == 1, 10000);
        world.host.runUntil(() -> false, 500);

        panel.findViewById(R.id.record_tv).performClick();
        world.runUntil(() -> world.meeting.record, 10000);
    }

    @Test
    public void hostPasswordMakesTheChairNotJoiningFirst() throws Exception {
        world.launch();
        world.otherJoins("王五");
        world.join("张三", MeetingWorld.HOST_PWD);
        assertEquals("guest", MeetingHandlers.fieldOf(world.host.server, MeetingWorld.ROOM, "王五", "role"));
        assertEquals("chair", MeetingHandlers.fieldOf(world.host.server, MeetingWorld.ROOM, "张三", "role"));
    }

    @Test
    public void personsNumberFromTheHomeTabCallsThem() {
        world.host.server.state.contacts.addUser(9, "李四", "0").cuid = "8000009";
        shadowOf(world.host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        home();
        // a cloud account: what the cloud ("yunshi") platform probe leaves; the API stays on the stand-in
        new SELBEMEXPreferences(world.host.app()).setShiTongPlatform(false);
        join("8000009");
        ZJP2PActivity screen = world.host.runUntilScreen(ZJP2PActivity.class, 15000);
        assertNotNull("the point-to-point screen opens", screen);
        assertEquals("李四", ((TextView) screen.findViewById(R.id.tv_call_name)).getText().toString());
        assertEquals("8000009", world.host.server.state.home.joins.get(0).joinAccount);
    }
}
