package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;
import com.selbemex.entities.Participant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.MeetingHandlers;

/**
 * The conference screen joins, sees who else is there (their tile on screen), closes its microphone, and
 * hangs up.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceScreenTest {
    @Rule
    public final MeetingWorld world = new MeetingWorld();

    private static boolean present(String name) {
        for (Participant p : ZJConferenceActivity.participants.values()) {
            if (name.equals(p.getDisplay_name())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void hostJoinsSeesAnotherClosesTheMicAndHangsUp() throws Exception {
        world.launch();
        ZJConferenceActivity screen = world.join("张三", MeetingWorld.HOST_PWD);
        assertEquals("chair", MeetingHandlers.fieldOf(world.host.server, MeetingWorld.ROOM, "张三", "role"));

        world.otherJoins("李四");
        world.runUntil(() -> present("李四"), 10000);
        world.runUntil(() -> MeetingWorld.shown(screen.getWindow().getDecorView(),
                v -> v instanceof TextView && "李四".contentEquals(((TextView) v).getText())) != null, 10000);

        // the microphone button closes this device's microphone; the others see it closed
        screen.mediaBar.ivMuteAudio.performClick();
        world.runUntil(() -> "1".equals(MeetingHandlers.fieldOf(world.host.server, MeetingWorld.ROOM, "张三", "local_audio")), 10000);

        // leaving: the hang-up dialog's "leave" ends this device's part only
        screen.mediaBar.tvHangup.performClick();
        Dialog hangUp = ShadowDialog.getLatestDialog();
        hangUp.findViewById(R.id.tv_exit_meeting).performClick();
        world.runUntil(() -> MeetingHandlers.participants(world.host.server, MeetingWorld.ROOM) == 1, 10000);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void settingsSheetHidesTheMicIconWhileOpen() throws Exception {
        world.launch();
        ZJConferenceActivity screen = world.join("张三", MeetingWorld.HOST_PWD);

        // the host's menu opens the meeting settings sheet; while it shows, the mic icon is hidden
        screen.mediaBar.ivMore.performClick();
        shadowOf(world.host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_meeting_control).performClick();
        world.runUntil(() -> {
            DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("settings");
            return sheet != null && sheet.isResumed();
        }, 5000);
        assertEquals(View.GONE, screen.controls.ivMicIcon.getVisibility());
        assertTrue(screen.controls.micStateFlag);

        // closing it brings the icon back
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("settings")).getDialog()
                .findViewById(R.id.closeText).performClick();
        world.runUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("settings") == null, 5000);
        assertEquals(View.VISIBLE, screen.controls.ivMicIcon.getVisibility());
        assertFalse(screen.controls.micStateFlag);
    }
}
