package com.pelrolin.meeting;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;
import com.pelrolin.bean.ContactBean;
import com.selbemex.entities.Participant;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ContactsState;
import stubserver.MeetingHandlers;

/**
 * A call started with contacts picked (the conference screen's "bundle" as CallLauncher fills it: the user,
 * then the people picked) rings them once it is connected; they join and the participant list shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitedContactsTest {
    @Rule
    public final MeetingWorld world = new MeetingWorld();

    private static ContactBean contact(String number, String name) {
        ContactBean bean = new ContactBean();
        bean.setUsrCuid(number);
        bean.setUsrNickName(name);
        return bean;
    }

    private static boolean listed(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (name.equals(((Participant) adapter.getItem(i)).getDisplay_name())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pickedContactsAreRungAndJoin() {
        world.launch();
        ContactsState.User li = world.host.server.state.contacts.addUser(2001, "李四", "0");
        ContactsState.User wang = world.host.server.state.contacts.addUser(2002, "王五", "0");
        ArrayList<ContactBean> invited = new ArrayList<>();
        invited.add(contact(null, "张三"));
        invited.add(contact(li.cuid, "李四"));
        invited.add(contact(wang.cuid, "王五"));
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact_list", invited);

        ZJConferenceActivity screen = world.join(world.joinIntent("张三", MeetingWorld.HOST_PWD).putExtra("bundle", bundle));
        world.runUntil(() -> MeetingHandlers.participants(world.host.server, MeetingWorld.ROOM) == 3, 5000);
        assertEquals(li.cuid, MeetingHandlers.fieldOf(world.host.server, MeetingWorld.ROOM, "李四", "uri"));
        assertEquals(wang.cuid, MeetingHandlers.fieldOf(world.host.server, MeetingWorld.ROOM, "王五", "uri"));

        screen.mediaBar.ivParticipants.performClick();
        world.runUntil(() -> screen.participantSheet != null && screen.participantSheet.getDialog() != null
                && screen.participantSheet.getDialog().isShowing(), 5000);
        ListView list = screen.participantSheet.getDialog().findViewById(R.id.bottom_sheet_participant_list);
        world.runUntil(() -> listed(list, "李四") && listed(list, "王五"), 5000);
        assertEquals("each rung once", 3, MeetingHandlers.participants(world.host.server, MeetingWorld.ROOM));
    }
}
