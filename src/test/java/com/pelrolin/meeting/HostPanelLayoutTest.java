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

/** The host panel's layout choice: the meeting keeps it, and the panel marks the layout the meeting reports. */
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
}
