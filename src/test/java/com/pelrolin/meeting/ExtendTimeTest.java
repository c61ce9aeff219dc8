package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelrolin.R;

import app.widget.MeetingTimerDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Ten minutes before a timed meeting ends its host is told how long is left and lengthens it by
 * a quarter of an hour.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtendTimeTest {
    @Rule
    public final MeetingWorld world = new MeetingWorld();

    @Before
    public void setUp() throws Exception {
        // an hour's meeting that began 52 minutes ago
        world.meeting.createDtm = System.currentTimeMillis() / 1000 - 52 * 60;
        world.meeting.duration = 3600;
    }

    @Test
    public void hostLengthensTheMeetingNearItsEnd() throws Exception {
        world.launch();
        world.join("张三", MeetingWorld.HOST_PWD);
        world.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MeetingTimerDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog timer = ShadowDialog.getLatestDialog();
        world.runUntil(() -> ((TextView) timer.findViewById(R.id.tv_notify)).getText().toString().startsWith("会议将在07:"), 5000);

        timer.findViewById(R.id.btn_expand).performClick();
        timer.findViewById(R.id.iv_drop).performClick();
        PopupWindow presets = shadowOf(world.host.app()).getLatestPopupWindow();
        presets.getContentView().findViewById(R.id.preset15).performClick();
        timer.findViewById(R.id.btn_sure).performClick();

        world.runUntil(() -> world.meeting.duration == 3600 + 15 * 60, 5000);
        assertTrue(world.meeting.requests.contains("extend:900"));
        world.runUntil(() -> !timer.isShowing(), 5000);
        assertEquals("会议已延长", ShadowToast.getTextOfLatestToast());
    }
}
