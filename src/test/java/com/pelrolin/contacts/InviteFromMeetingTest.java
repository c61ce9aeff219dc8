package com.pelrolin.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.contacts3.ContactsFragment;

import com.pelrolin.R;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.ContactsChooseActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The host panel opens the enterprise picker for a result and gets back the people chosen. */
@RunWith(RobolectricTestRunner.class)
public class InviteFromMeetingTest {
    private Directory directory;

    @Before
    public void setUp() throws Exception {
        directory = new Directory("enterprise_cloud");
    }

    @After
    public void tearDown() {
        directory.stop();
    }

    /** The app started to its main screen; then, as ZjMeetActivity.openContacts starts it (request 300, no extras). */
    private ContactsChooseActivity openPicker() {
        directory.launch();
        Intent intent = new Intent(directory.host.app(), ContactsChooseActivity.class);
        return (ContactsChooseActivity) directory.host.show(intent);
    }

    private static int rowOf(ListView list, String usrId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ContactBean bean = (ContactBean) adapter.getItem(i);
            if (usrId.equals(bean.getUsrId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void chosenPeopleGoBackToTheMeeting() throws Exception {
        ContactsChooseActivity picker = openPicker();
        ListView list = picker.findViewById(R.id.fragments_list);
        // the company's top department, found by the root search, then its members and sub-departments
        directory.runUntil(() -> rowOf(list, "" + Directory.ZHANG) >= 0, 10000);

        int row = rowOf(list, "" + Directory.ZHANG);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        picker.findViewById(R.id.btnConfirm).performClick();

        assertEquals(200, shadowOf(picker).getResultCode());
        @SuppressWarnings("unchecked")
        List<ContactBean> chosen = (List<ContactBean>) shadowOf(picker).getResultIntent()
                .getBundleExtra("data").getSerializable("list");
        assertEquals(1, chosen.size());
        assertEquals("" + Directory.ZHANG, chosen.get(0).getUsrId());
        assertEquals("张三", chosen.get(0).getUsrNickName());
    }

    @Test
    public void enterOnAnEmptySearchAsksNothing() throws Exception {
        ContactsChooseActivity picker = openPicker();
        EditText input = openSearch(picker);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        directory.runUntil(() -> true, 0);
        assertTrue(directory.dir.userSearches.isEmpty());

        input.setText("张");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView results = picker.findViewById(R.id.contact_select_list);
        directory.runUntil(() -> rowOf(results, "" + Directory.ZHANG) >= 0, 10000);
        assertEquals(List.of("张"), directory.dir.userSearches);
    }

    @Test
    public void aDepartmentFoundBySearchOpensWithItsMembers() throws Exception {
        ContactsChooseActivity picker = openPicker();
        EditText input = openSearch(picker);
        input.setText("销售");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView results = picker.findViewById(R.id.contact_select_list);
        directory.runUntil(() -> results.getAdapter().getCount() == 1, 10000);
        // the one match is the department, which opens over the search (hiding it re-marks the chosen rows)
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        directory.runUntil(() -> {
            for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
                if (f instanceof ContactsFragment && f.isVisible() && f.getArguments() != null
                        && rowOf(f.getView().findViewById(R.id.fragments_list), "" + Directory.WANG) >= 0) {
                    return true;
                }
            }
            return false;
        }, 10000);
    }

    /** Opens the picker's search from its bottom bar once the list has loaded; returns its input. */
    private EditText openSearch(ContactsChooseActivity picker) {
        ListView list = picker.findViewById(R.id.fragments_list);
        directory.runUntil(() -> list.getAdapter().getCount() > 0, 10000);
        picker.findViewById(R.id.bottom_bar).performClick();
        directory.runUntil(() -> picker.findViewById(R.id.contact_select_search_input) != null, 2000);
        return picker.findViewById(R.id.contact_select_search_input);
    }
}
