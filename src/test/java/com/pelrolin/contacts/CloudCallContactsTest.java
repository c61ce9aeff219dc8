package com.pelrolin.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListAdapter;
import android.widget.ListView;


import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.cloudconference_contact.NewContactsInfoCloudFragment;
import com.pelrolin.fragment.contacts.cloudconference_contact.start_conference.StartConferenceCloudActivity;
import com.pelrolin.manager.MeFetchManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.HomeState;
import stubserver.MeetingHandlers;

/**
 * Cloud platform: from a contact's details, a call with them in the user's first meeting room (the rooms
 * the mine tab fetched), through StartConferenceCloudActivity and CallLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudCallContactsTest {
    private Directory directory;

    @Before
    public void setUp() throws Exception {
        directory = new Directory("cloud_conference");
    }

    @After
    public void tearDown() {
        directory.stop();
    }

    @Test
    public void callGoesToTheChosenContactInMyFirstRoom() {
        HomeState.Room room = directory.host.server.state.home.addRoom("我的云会议室", "9200001", "6666", "", "me");
        ZjMainActivity main = directory.launch();
        shadowOf(directory.host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        main.findViewById(R.id.linear_mine).performClick();
        directory.runUntil(() -> !MeFetchManager.getInstance().getMeetings().isEmpty()
                && room.sipkey.equals(MeFetchManager.getInstance().getMeetings().get(0).getAddr()), 10000);

        directory.openContacts(main);
        ListView list = main.findViewById(R.id.contacts_list_new);
        directory.runUntil(() -> rowOf(list, "张三") >= 0, 10000);
        int row = rowOf(list, "张三");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        directory.runUntil(() -> Directory.shown(main, NewContactsInfoCloudFragment.class) != null, 3000);
        Directory.shown(main, NewContactsInfoCloudFragment.class).getView().findViewById(R.id.tvCall).performClick();

        StartConferenceCloudActivity start = directory.host.runUntilScreen(StartConferenceCloudActivity.class, 5000);
        directory.runUntil(() -> start.findViewById(R.id.call_button) != null, 3000);
        start.findViewById(R.id.call_button).performClick();

        ZJConferenceActivity conference = directory.host.runUntilScreen(ZJConferenceActivity.class, 10000);
        assertEquals(room.sipkey, directory.host.server.state.home.joins.get(0).joinAccount);
        @SuppressWarnings("unchecked")
        List<ContactBean> invited = (List<ContactBean>) conference.getIntent().getBundleExtra("bundle")
                .getSerializable("contact_list");
        assertEquals(2, invited.size());
        assertEquals("" + Directory.ZHANG, invited.get(1).getUsrId());
        // the contact is rung by their account and joins under their name
        directory.runUntil(() -> ("u" + Directory.ZHANG).equals(
                MeetingHandlers.fieldOf(directory.host.server, room.sipkey, "张三", "uri")), 10000);
    }

    private static int rowOf(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ContactBean && ((ContactBean) item).isPeople()
                    && name.equals(((ContactBean) item).getUsrNickName())) {
                return i;
            }
        }
        return -1;
    }
}
