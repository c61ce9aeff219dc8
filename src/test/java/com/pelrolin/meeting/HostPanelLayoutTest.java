package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.pelrolin.ManageMeetModule.ZjMeetActivity;
import com.pelrolin.R;
import com.pelrolin.ZjPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.MeetingHandlers;

/**
 * The host panel's layout choice: the meeting keeps it, and the panel marks the layout the meeting reports. Its
 * hand badge shows while any member's hand is raised.
 */
@RunWith(RobolectricTestRunner.class)
public class HostPanelLayoutTest {
    @Rule
    public final MeetingWorld world = new MeetingWorld();

    @Test
    public void chosenLayoutIsKeptAndShown() {
        // the cloud platform's panel offers the layout entry (the enterprise platform's hides it)
        ZjMeetActivity panel = world.hostPanel(world.home(ZjPreferences.VIRTUAL_MCU));
        world.host.runUntil(() -> false, 2000);

        panel.findViewById(R.id.meeting_tv).performClick();
        View entry = shadowOf(world.host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_tv);
        assertTrue(entry.isShown());
        entry.performClick();
        View layouts = shadowOf(world.host.app()).getLatestPopupWindow().getContentView();
        layouts.findViewById(R.id.layout_tab13).performClick();   // one big, seven small ("1:7")
        world.runUntil(() -> layouts.findViewById(R.id.layout_tab13).isSelected(), 10000);
        assertEquals("1:7", world.meeting.layout.getAsJsonArray("layouts").get(0).getAsJsonObject().get("layout").getAsString());
    }

    @Test
    public void handBadgeStaysWhileAnotherMemberChanges() throws Exception {
        ZjMeetActivity panel = world.hostPanel(world.home(ZjPreferences.ENTERPRISE_CLOUD));
        world.otherJoins("王五");
        world.otherJoins("李四");
        world.host.runUntil(() -> false, 1000);
        world.post("participants/" + MeetingHandlers.uuidOf(world.host.server, MeetingWorld.ROOM, "王五") + "/raisehand", null, "{}");
        world.host.runUntil(() -> false, 1000);
        // 李四 is made speaker: an update without a hand, while 王五's is still raised
        world.post("participants/" + MeetingHandlers.uuidOf(world.host.server, MeetingWorld.ROOM, "李四") + "/set_speaker", null, "{\"value\":1}");
        world.runUntil(() -> "YES".equals(MeetingHandlers.fieldOf(world.host.server, MeetingWorld.ROOM, "李四", "is_speaker")), 10000);
        world.host.runUntil(() -> false, 1000);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.mananage_ruonf).getVisibility());
    }
}
