package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.HomeHandlers;
import stubserver.HomeState;
import stubserver.MeetingHandlers;

/**
 * A meeting joined by its number from the home tab: the meeting info sheet names it as the platform does and
 * gives its link (the platform's share address).
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingInfoTest {
    @Rule
    public final MeetingWorld world = new MeetingWorld();

    @Test
    public void infoSheetNamesTheMeetingJoinedByNumberAndGivesItsLink() {
        HomeState.Room room = world.host.server.state.home.addRoom("研发例会", "", "", "");
        ZjMainActivity main = world.home(ZjPreferences.ENTERPRISE_CLOUD);
        shadowOf(world.host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        world.joinFromHome(main, room.sipkey, false);
        ZJConferenceActivity screen = world.host.runUntilScreen(ZJConferenceActivity.class, 15000);
        assertNotNull("the conference screen opens", screen);
        world.runUntil(() -> "true".equals(MeetingHandlers.fieldOf(world.host.server, room.sipkey, "张三", "has_media")), 20000);

        screen.mediaBar.ivMeetInfo.performClick();
        world.runUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("info") != null
                && ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("info")).getDialog() != null, 5000);
        Dialog info = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("info")).getDialog();
        assertEquals("研发例会", ((TextView) info.findViewById(R.id.tvMeetName)).getText().toString());
        assertEquals(HomeHandlers.joinLink("127.0.0.1", room.sipkey), ((TextView) info.findViewById(R.id.tvMeetUrl)).getText().toString());
    }
}
