package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;
import com.selbemex.entities.Participant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.MeetingHandlers;

/**
 * Job 23: the conference screen joins, sees who else is there (their tile on screen), closes its microphone, and
 * hangs up.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceScreenTest {
    private MeetingWorld world;

    @Before
    public void setUp() throws Exception {
        world = new MeetingWorld();
    }

    @After
    public void tearDown() {
        world.stop();
    }

    private static boolean present(String name) {
        for (Participant p : ZJConferenceActivity.participants.values()) {
            if (name.equals(p.getDisplay_name())) {
                return true;
            }
        }
        return false;
    }

    /** Whether a view shown under this one shows the text. */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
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
        world.runUntil(() -> shows(screen.getWindow().getDecorView(), "李四"), 10000);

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
