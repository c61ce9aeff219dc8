package com.pelrolin.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;


import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.cloudconference_contact.NewContactsInfoCloudFragment;
import com.pelrolin.fragment.contacts.cloudconference_contact.contacts_cloud_meet.ContactsChooseCloudActivity;
import com.pelrolin.fragment.contacts.cloudconference_contact.start_conference.StartConferenceCloudActivity;
import com.pelrolin.manager.MeFetchManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.contacts.CloudContactFragment;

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

    /** The in-meeting cloud picker (as ZjMeetActivity.openContacts starts it): a person ticked in the search, then unticked in a department. */
    @Test
    public void searchRowUntickedInADepartmentShowsUnticked() {
        directory.dir.addUser(11, "销售小李", "0", directory.sales.id);
        directory.launch();
        ContactsChooseCloudActivity picker = (ContactsChooseCloudActivity) directory.host.show(
                new Intent(directory.host.app(), ContactsChooseCloudActivity.class).putExtra("orientation", true).putExtra("chanel", "9200001"));
        directory.runUntil(() -> rowOf(picker.findViewById(R.id.health_device_list_view), "张三") >= 0, 10000);
        picker.findViewById(R.id.confirm_layout).performClick();
        directory.runUntil(() -> picker.findViewById(R.id.searchEt) != null, 3000);
        EditText input = picker.findViewById(R.id.searchEt);
        input.setText("销售");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView results = picker.findViewById(R.id.content_listview);
        directory.runUntil(() -> results.getAdapter().getCount() == 2, 10000);
        int person = rowOf(results, "销售小李");
        results.performItemClick(results.getAdapter().getView(person, null, results), person, person);
        assertEquals(1, picker.selectedContacts.size());

        // the department found by the same search; the person unticked there leaves the selection empty
        results.performItemClick(results.getAdapter().getView(1 - person, null, results), 1 - person, 1 - person);
        directory.runUntil(() -> department(picker) != null && rowOf(department(picker), "销售小李") >= 0, 10000);
        ListView members = department(picker);
        int row = rowOf(members, "销售小李");
        members.performItemClick(members.getAdapter().getView(row, null, members), row, row);
        assertEquals(0, picker.selectedContacts.size());

        // back on the search, the row shows unticked
        picker.getSupportFragmentManager().popBackStack();
        directory.runUntil(() -> results.isShown(), 3000);
        directory.host.runUntil(() -> false, 300);
        assertFalse(((ContactBean) results.getAdapter().getItem(person)).isChoose());
    }

    private static ListView department(ContactsChooseCloudActivity picker) {
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof CloudContactFragment && f.isVisible() && f.getArguments() != null) {
                return f.getView().findViewById(R.id.health_device_list_view);
            }
        }
        return null;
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
