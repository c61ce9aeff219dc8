package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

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
}
