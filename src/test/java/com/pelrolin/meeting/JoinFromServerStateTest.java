package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrolin.JoinMeetModule.MeetingFragment;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.JoinMeetModule.ZJP2PActivity;
import com.pelrolin.ManageMeetModule.ZjMeetActivity;
import com.pelrolin.R;
import com.pelrolin.ZjPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.MeetingHandlers;

/**
 * What the stand-in's state decides: a room's media (simulcast forbidden, another
 * platform) picks the conference screen's page, its recording the host panel's record, its host password the
 * chair; a person's number joined from the home tab is a point-to-point call.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinFromServerStateTest {
    @Rule
    public final MeetingWorld world = new MeetingWorld();

    @Test
    public void roomWithoutSimulcastShowsTheMixedPicture() {
        world.room.media.forbidSimulcast = true;
        // the camera off (there is none here)
        world.joinFromHome(world.home(ZjPreferences.ENTERPRISE_CLOUD), MeetingWorld.ROOM, true);
        ZJConferenceActivity screen = world.host.runUntilScreen(ZJConferenceActivity.class, 15000);
        assertNotNull(screen);
        world.runUntil(() -> screen.mediaShiTongFragment != null && screen.mediaShiTongFragment.isAdded(), 20000);
    }

    @Test
    public void roomOnAnotherPlatformShowsTheMeetingPage() {
        world.room.media.platform = "zjcloud";
        world.joinFromHome(world.home(ZjPreferences.ENTERPRISE_CLOUD), MeetingWorld.ROOM, true);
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
        ZjMeetActivity panel = world.hostPanel(world.home(ZjPreferences.ENTERPRISE_CLOUD));
        world.runUntil(() -> MeetingHandlers.participants(world.host.server, MeetingWorld.ROOM) == 1, 10000);
        world.host.runUntil(() -> false, 500);

        TextView record = panel.findViewById(R.id.record_tv);
        record.performClick();
        world.runUntil(() -> world.meeting.record, 10000);
        // the panel reads as recording once the conference reports it
        world.runUntil(record::isSelected, 10000);
        assertEquals("录制中", record.getText().toString());
        assertEquals("录制已开始", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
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
        // a cloud account: a number that is no meeting is asked for as a person
        world.joinFromHome(world.home(ZjPreferences.VIRTUAL_MCU), "8000009", true);
        ZJP2PActivity screen = world.host.runUntilScreen(ZJP2PActivity.class, 15000);
        assertNotNull("the point-to-point screen opens", screen);
        assertEquals("李四", ((TextView) screen.findViewById(R.id.tv_call_name)).getText().toString());
        assertEquals("8000009", world.host.server.state.home.joins.get(0).joinAccount);
    }
}
