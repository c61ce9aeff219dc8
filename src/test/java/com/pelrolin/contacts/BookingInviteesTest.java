package com.pelrolin.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelrolin.R;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.cloudconference_contact.contacts_cloud_meet.PreContactsChooseCloudActivity;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.PreContactsChooseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import androidx.fragment.app.Fragment;

import app.contacts.ContactDepartmentFragment;

/** Booking a meeting opens the invitee picker with "me" and the invitees so far; it returns the new list. */
@RunWith(RobolectricTestRunner.class)
public class BookingInviteesTest {
    private Directory directory;

    @Before
    public void setUp() throws Exception {
        directory = new Directory("enterprise_cloud");
    }

    @After
    public void tearDown() {
        directory.stop();
    }

    private static int rowOf(ListView list, String usrId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (usrId.equals(((ContactBean) adapter.getItem(i)).getUsrId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pickedPeopleComeBackToTheBooking() throws Exception {
        directory.launch();
        // as BookMeetEnterpriseCloudFragment's "invite" starts it: "me" plus the (empty) list so far
        ContactBean me = new ContactBean();
        me.setChoose(true);
        me.setUsrId("" + Directory.ME);
        me.setUsrNickName("我");
        me.setPeople(true);
        Bundle data = new Bundle();
        data.putSerializable("me", me);
        data.putSerializable("list", (Serializable) new ArrayList<ContactBean>());
        Intent intent = new Intent(directory.host.app(), PreContactsChooseActivity.class)
                .putExtra("data", data);
        PreContactsChooseActivity picker = (PreContactsChooseActivity) directory.host.show(intent);

        // the department tree, from the company's top
        picker.findViewById(R.id.layoutBreadcrumb).performClick();
        directory.runUntil(() -> picker.findViewById(R.id.list_contact_picker) != null, 2000);
        ListView tree = picker.findViewById(R.id.list_contact_picker);
        directory.runUntil(() -> rowOf(tree, "" + Directory.ZHANG) >= 0, 10000);
        int row = rowOf(tree, "" + Directory.ZHANG);
        tree.performItemClick(tree.getAdapter().getView(row, null, tree), row, row);
        picker.findViewById(R.id.text_contact_picker_confirm).performClick();
        directory.runUntil(() -> true, 0);
        picker.findViewById(R.id.tvRight).performClick();

        assertEquals(200, shadowOf(picker).getResultCode());
        @SuppressWarnings("unchecked")
        List<ContactBean> invitees = (List<ContactBean>) shadowOf(picker).getResultIntent()
                .getBundleExtra("data").getSerializable("list");
        assertEquals(2, invitees.size());
        assertEquals("" + Directory.ME, invitees.get(0).getUsrId());
        assertEquals("" + Directory.ZHANG, invitees.get(1).getUsrId());
    }

    /** The cloud invitee picker: a person ticked in a department, then that level's done, is selected. */
    @Test
    public void doneInADepartmentKeepsThePick() throws Exception {
        directory.launch();
        Bundle data = new Bundle();
        data.putSerializable("me", invitee(Directory.ME));
        data.putSerializable("list", new ArrayList<ContactBean>());
        PreContactsChooseCloudActivity picker = (PreContactsChooseCloudActivity) directory.host.show(
                new Intent(directory.host.app(), PreContactsChooseCloudActivity.class).putExtra("data", data));
        picker.findViewById(R.id.confirm_layout).performClick();
        // the first level lists the company's top department only; its people are one level down
        directory.runUntil(() -> level(picker) != null && list(picker).getAdapter().getCount() > 0, 10000);
        list(picker).performItemClick(null, 0, 0);
        directory.runUntil(() -> level(picker) != null && rowOf(list(picker), "" + Directory.ZHANG) >= 0, 10000);
        ListView people = list(picker);
        int row = rowOf(people, "" + Directory.ZHANG);
        people.performItemClick(people.getAdapter().getView(row, null, people), row, row);
        level(picker).findViewById(R.id.confirm_layout).performClick();
        directory.runUntil(() -> level(picker) == null, 3000);

        assertEquals(2, picker.selectedContacts.size());
        assertEquals("" + Directory.ZHANG, picker.selectedContacts.get(1).getUsrId());
    }

    /** The view of the department level shown in the cloud picker, if one is. */
    private static View level(PreContactsChooseCloudActivity picker) {
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactDepartmentFragment && f.isVisible()) {
                return f.getView();
            }
        }
        return null;
    }

    private static ListView list(PreContactsChooseCloudActivity picker) {
        return level(picker).findViewById(R.id.listview);
    }

    /** A chosen person, as the booking form hands it to the picker. */
    private static ContactBean invitee(int id) {
        ContactBean invitee = new ContactBean();
        invitee.setChoose(true);
        invitee.setUsrId("" + id);
        invitee.setPeople(true);
        return invitee;
    }

    /** The invitee picker opened with the booking form's list. */
    private PreContactsChooseActivity pickerWith(ArrayList<ContactBean> list) {
        Bundle data = new Bundle();
        data.putSerializable("list", list);
        return (PreContactsChooseActivity) directory.host.show(
                new Intent(directory.host.app(), PreContactsChooseActivity.class).putExtra("data", data));
    }

    @Test
    public void eachInviteeKeepsItsOwnDepartments() throws Exception {
        directory.launch();
        ArrayList<ContactBean> list = new ArrayList<>();
        for (int id : new int[] {Directory.ZHANG, Directory.WANG}) {
            list.add(invitee(id));
        }
        List<ContactBean> shown = pickerWith(list).selectedContacts;
        directory.runUntil(() -> shown.size() == 2 && shown.get(1).getDepartListAnother() != null, 10000);

        // the directory's reply keeps the order asked for: 张三 (总部), then 王五 (总部 / 销售部)
        assertEquals(Arrays.asList(Arrays.asList("总部")), shown.get(0).getDepartListAnother());
        assertEquals(Arrays.asList(Arrays.asList("总部", "销售部")), shown.get(1).getDepartListAnother());
    }

    @Test
    public void inviteesTheDirectoryIsNotAskedAboutStay() throws Exception {
        directory.launch();
        // a department, then 101 people: the refresh asks about the first 100 entries' people only
        ArrayList<ContactBean> list = new ArrayList<>();
        ContactBean department = new ContactBean();
        department.setChoose(true);
        department.setDepartmentId("" + directory.sales.id);
        department.setDepartmentName("销售部");
        list.add(department);
        for (int id = 100; id < 201; id++) {
            directory.dir.addUser(id, "同事" + id, "0", directory.root.id);
            list.add(invitee(id));
        }
        List<ContactBean> shown = pickerWith(list).selectedContacts;
        directory.runUntil(() -> shown.size() > 0 && shown.get(0).getUsrNickName() != null, 10000);

        assertEquals(102, shown.size());
        assertEquals("同事100", shown.get(0).getUsrNickName());
        assertTrue(shown.stream().anyMatch(c -> !c.isPeople() && ("" + directory.sales.id).equals(c.getDepartmentId())));
        assertTrue(shown.stream().anyMatch(c -> "200".equals(c.getUsrId())));
    }

    /** The department picker lists the top department's people with its empty hint hidden. */
    @Test
    public void aListedDepartmentHidesTheEmptyHint() throws Exception {
        directory.launch();
        PreContactsChooseActivity picker = pickerWith(new ArrayList<>());
        picker.findViewById(R.id.layoutBreadcrumb).performClick();
        directory.runUntil(() -> picker.findViewById(R.id.list_contact_picker) != null, 2000);
        ListView tree = picker.findViewById(R.id.list_contact_picker);
        directory.runUntil(() -> rowOf(tree, "" + Directory.ZHANG) >= 0, 10000);
        assertFalse(picker.findViewById(R.id.layout_contact_picker_empty).isShown());
    }

    /** Back from the department picker before an empty company's reply: the late reply is dropped. */
    @Test
    public void backBeforeAnEmptyDepartmentAnswers() throws Exception {
        directory.launch();
        directory.dir.users.clear();
        directory.dir.departments.remove(directory.sales.id);
        directory.dir.childrenDelayMs = 500;
        PreContactsChooseActivity picker = pickerWith(new ArrayList<>());
        picker.findViewById(R.id.layoutBreadcrumb).performClick();
        directory.runUntil(() -> picker.findViewById(R.id.layout_contact_picker_back_button) != null, 2000);
        picker.findViewById(R.id.layout_contact_picker_back_button).performClick();
        directory.host.runUntil(() -> false, 1500);
        assertTrue(picker.findViewById(R.id.list_contact_picker) == null);
    }

    @Test
    public void confirmedBeforeTheDirectoryAnswers() throws Exception {
        directory.launch();
        directory.dir.subscribeDelayMs = 500;
        PreContactsChooseActivity picker = (PreContactsChooseActivity) directory.host.show(
                new Intent(directory.host.app(), PreContactsChooseActivity.class));
        picker.findViewById(R.id.tvRight).performClick();
        directory.runUntil(() -> picker.isDestroyed(), 2000);

        directory.host.runUntil(() -> false, 1500); // the late answer comes to the closed picker
        assertEquals(200, shadowOf(picker).getResultCode());
    }
}
