package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;
import com.selbemex.entities.Participant;

import app.net.MessageDialog;
import app.widget.InputDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.MeetingHandlers;

/**
 * A guest opens the participant list, becomes host with the room's host PIN (a wrong PIN is
 * refused with a message and changes nothing) and then locks the meeting from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticipantsTest {
    @Rule
    public final MeetingWorld world = new MeetingWorld();

    @Test
    public void guestBecomesHostByPinAndLocksTheMeeting() throws Exception {
        world.launch();
        world.otherJoins("王五");   // first in the room, without the host password: a guest
        ZJConferenceActivity screen = world.join("张三", "");
        assertEquals("guest", MeetingHandlers.fieldOf(world.host.server, MeetingWorld.ROOM, "张三", "role"));

        screen.mediaBar.ivParticipants.performClick();
        world.runUntil(() -> screen.participantSheet != null && screen.participantSheet.getDialog() != null
                && screen.participantSheet.getDialog().isShowing(), 5000);
        View sheet = screen.participantSheet.getDialog().findViewById(R.id.bottom_sheet_participant_list).getRootView();
        View pinButton = sheet.findViewById(R.id.bottom_sheet_host_pin);
        assertEquals(View.VISIBLE, pinButton.getVisibility());

        // a wrong PIN: the server refuses it and the user is asked again
        pinButton.performClick();
        InputDialog pin = (InputDialog) ShadowDialog.getLatestDialog();
        pin.getInput().setText("0000");
        pin.findViewById(R.id.tv_sure).performClick();
        world.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog, 5000);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("密码错误，请重新输入", ((TextView) refused.findViewById(R.id.tv_message)).getText().toString());
        assertEquals("guest", MeetingHandlers.fieldOf(world.host.server, MeetingWorld.ROOM, "张三", "role"));

        // the room's host PIN makes this device a host
        pin.getInput().setText(MeetingWorld.HOST_PIN);
        pin.findViewById(R.id.tv_sure).performClick();
        world.runUntil(() -> "chair".equals(MeetingHandlers.fieldOf(world.host.server, MeetingWorld.ROOM, "张三", "role")), 5000);
        world.runUntil(() -> !pin.isShowing(), 5000);

        // as host: the list's lock button locks the meeting
        sheet.findViewById(R.id.bottom_sheet_control_lock).performClick();
        world.runUntil(() -> ZJConferenceActivity.conferenceLocked, 5000);
        assertTrue(world.meeting.requests.contains("lock"));
        assertFalse(world.meeting.requests.contains("unlock"));
    }

    @Test
    public void chineseNamesFollowSelfInPinyinOrder() throws Exception {
        world.launch();
        ZJConferenceActivity screen = world.join("王五", MeetingWorld.HOST_PWD);
        world.otherJoins("张三");
        world.otherJoins("李四");
        screen.mediaBar.ivParticipants.performClick();
        world.runUntil(() -> screen.participantSheet != null && screen.participantSheet.getDialog() != null
                && screen.participantSheet.getDialog().isShowing(), 5000);
        ListView list = screen.participantSheet.getDialog().findViewById(R.id.bottom_sheet_participant_list);
        world.runUntil(() -> list.getAdapter().getCount() == 3, 5000);

        // li before zhang, although 张 has the lower character code
        assertEquals("王五", ((Participant) list.getAdapter().getItem(0)).getOverlay_text());
        assertEquals("李四", ((Participant) list.getAdapter().getItem(1)).getOverlay_text());
        assertEquals("张三", ((Participant) list.getAdapter().getItem(2)).getOverlay_text());
    }
}
