package com.pelrolin.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;


import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.conference.StartConferenceActivity;
import com.pelrolin.fragment.contacts.enterpirse_contact.NewContactsInfoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.HomeState;

/**
 * From a person's details, a call with them in the signed-in user's own meeting room, started through
 * CallLauncher (the join check, then the conference screen).
 */
@RunWith(RobolectricTestRunner.class)
public class CallContactsTest {
    private Directory directory;
    private ZjMainActivity main;
    private HomeState.Room room;

    @Before
    public void setUp() throws Exception {
        directory = new Directory("enterprise_cloud");
        room = directory.host.server.state.home.addRoom("我的会议室", "9100001", "8888", "", "me");
        main = directory.launch();
        directory.openContacts(main);
    }

    @After
    public void tearDown() {
        directory.stop();
    }

    /** The details page of a person of the top department, once it knows the user's meeting room. */
    private View details(String name) {
        ListView tree = main.findViewById(R.id.contacts_list_new);
        directory.runUntil(() -> rowOf(tree, name) >= 0, 10000);
        int row = rowOf(tree, name);
        tree.performItemClick(tree.getAdapter().getView(row, null, tree), row, row);
        directory.runUntil(() -> Directory.shown(main, NewContactsInfoFragment.class) != null && Directory.shown(main, NewContactsInfoFragment.class).getView().findViewById(R.id.tvCall).hasOnClickListeners(), 10000);
        return Directory.shown(main, NewContactsInfoFragment.class).getView();
    }

    private static int rowOf(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (name.equals(((ContactBean) adapter.getItem(i)).getUsrNickName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void callGoesToTheChosenPersonInMyRoom() {
        shadowOf(directory.host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        details("张三").findViewById(R.id.tvCall).performClick();
        StartConferenceActivity start = directory.host.runUntilScreen(StartConferenceActivity.class, 5000);
        // the people the call goes to: the user, then the person whose page it was (then the grid's "+")
        assertEquals("张三", main.getInvitedContacts().get(1).getUsrNickName());
        directory.runUntil(() -> start.findViewById(R.id.action_button) != null, 3000);

        // CallLauncher: the server's join check for the user's room, then the conference screen
        start.findViewById(R.id.action_button).performClick();
        ZJConferenceActivity conference = directory.host.runUntilScreen(ZJConferenceActivity.class, 10000);
        assertEquals(room.sipkey, directory.host.server.state.home.joins.get(0).joinAccount);
        @SuppressWarnings("unchecked")
        List<ContactBean> invited = (List<ContactBean>) conference.getIntent().getBundleExtra("bundle")
                .getSerializable("contact_list");
        assertEquals(2, invited.size());
        assertEquals("" + Directory.ZHANG, invited.get(1).getUsrId());
        assertEquals("" + Directory.ZHANG, ((ContactBean) conference.getIntent().getSerializableExtra("bean")).getUsrId());
    }

    /** The join check cannot reach the server: the failure is said and no conference screen opens. */
    @Test
    public void callWithTheServerUnreachableSaysSo() {
        shadowOf(directory.host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        details("张三").findViewById(R.id.tvCall).performClick();
        StartConferenceActivity start = directory.host.runUntilScreen(StartConferenceActivity.class, 5000);
        directory.runUntil(() -> start.findViewById(R.id.action_button) != null, 3000);
        directory.host.server.stop();
        start.findViewById(R.id.action_button).performClick();
        String failed = main.getString(R.string.uc_call_checknettfailed);
        assertTrue(directory.host.runUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(directory.host.screens.contains("ZJConferenceActivity"));
    }

    /** A configuration change (a large screen turned) recreates the new-call screen; the people chosen stay. */
    @Test
    public void theChosenPeopleOutliveARecreatedNewCallScreen() {
        StartConferenceActivity start = callZhangThenTapPlus();
        int chosen = main.getSelectedContacts().size();
        assertTrue(chosen > 1);
        start.recreate();
        directory.host.runUntil(() -> false, 300);
        assertEquals(chosen, main.getSelectedContacts().size());
    }

    @Test
    public void plusTileOpensThePickerAtMyDepartment() {
        StartConferenceActivity start = callZhangThenTapPlus();

        // the picker opens at the top of the user's department path (the login's allSeniorDep*), then lists it
        directory.runUntil(() -> start.getSupportFragmentManager().findFragmentByTag("contact_fragment") != null
                && shows(start.getSupportFragmentManager().findFragmentByTag("contact_fragment"), "销售部"), 10000);
        Fragment picker = start.getSupportFragmentManager().findFragmentByTag("contact_fragment");
        assertEquals("总部", ((TextView) picker.getView().findViewById(R.id.department_path)).getText().toString());
        assertTrue(shows(picker, "会议室终端"));
    }

    /** The picker's search: after one that finds nothing, one that finds a person lists them, the empty view gone. */
    @Test
    public void searchAfterAnEmptyOneListsThePersonFound() {
        StartConferenceActivity start = callZhangThenTapPlus();
        directory.runUntil(() -> start.getSupportFragmentManager().findFragmentByTag("contact_fragment") != null
                && start.getSupportFragmentManager().findFragmentByTag("contact_fragment").getView() != null, 10000);
        start.getSupportFragmentManager().findFragmentByTag("contact_fragment").getView().findViewById(R.id.search_text).performClick();
        directory.runUntil(() -> start.getSupportFragmentManager().findFragmentByTag("search_fragment") != null
                && start.getSupportFragmentManager().findFragmentByTag("search_fragment").getView() != null, 5000);
        Fragment search = start.getSupportFragmentManager().findFragmentByTag("search_fragment");
        EditText field = search.getView().findViewById(R.id.search_edit_text);
        View empty = search.getView().findViewById(R.id.empty_layout);

        field.setText("没有这个人");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        directory.runUntil(() -> empty.getVisibility() == View.VISIBLE, 10000);
        field.setText("王五");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue("the person found shows, the empty view gone", directory.host.runUntil(
                () -> shows(search, "王五") && empty.getVisibility() == View.GONE, 10000));
    }

    /** Calls 张三 from his details and taps the new-call grid's "+" tile; returns the new-call screen. */
    private StartConferenceActivity callZhangThenTapPlus() {
        details("张三").findViewById(R.id.tvCall).performClick();
        StartConferenceActivity start = directory.host.runUntilScreen(StartConferenceActivity.class, 5000);
        // the grid: the user, the person, then "+"
        directory.runUntil(() -> start.findViewById(R.id.contacts_list) != null && ((RecyclerView) start
                .findViewById(R.id.contacts_list)).findViewHolderForAdapterPosition(2) != null, 3000);
        ((RecyclerView) start.findViewById(R.id.contacts_list)).findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.item_avatar).performClick();
        return start;
    }

    private static boolean shows(Fragment f, String text) {
        ArrayList<View> found = new ArrayList<>();
        if (f.getView() != null) {
            f.getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }

    @Test
    public void callingYourselfOnlyTellsYouSo() {
        details("我自己").findViewById(R.id.tvCall).performClick();
        directory.host.runUntil(() -> false, 300);
        assertEquals(main.getString(R.string.join_call_yourself), ShadowToast.getTextOfLatestToast());
        assertFalse(directory.host.screens.contains("StartConferenceActivity"));
        assertTrue(main.getInvitedContacts().isEmpty());
    }
}
