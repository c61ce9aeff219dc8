package com.pelrolin.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;


import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.enterpirse_contact.NewContactsFragmentChild;
import com.pelrolin.fragment.contacts.enterpirse_contact.NewContactsInfoFragment;
import com.pelrolin.fragment.contacts.enterpirse_contact.SearchContactFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Enterprise platform: the contacts tab's department tree, a person's details, search. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTabTest {
    private Directory directory;
    private ZjMainActivity main;

    @Before
    public void setUp() throws Exception {
        directory = new Directory("enterprise_cloud");
        main = directory.launch();
        directory.openContacts(main);
    }

    @After
    public void tearDown() {
        directory.stop();
    }

    private static int rowOf(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            ContactBean bean = (ContactBean) adapter.getItem(i);
            if (name.equals(bean.isPeople() ? bean.getUsrNickName() : bean.getDepartmentName())) {
                return i;
            }
        }
        return -1;
    }

    private static void tap(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    @Test
    public void departmentTreeAndAPersonsDetails() {
        ListView tree = main.findViewById(R.id.contacts_list_new);
        directory.runUntil(() -> rowOf(tree, "销售部") >= 0 && rowOf(tree, "张三") >= 0, 10000);
        assertEquals(4, tree.getAdapter().getCount());

        tap(tree, rowOf(tree, "销售部"));
        directory.runUntil(() -> Directory.shown(main, NewContactsFragmentChild.class) != null, 3000);
        ListView sales = Directory.shown(main, NewContactsFragmentChild.class).getView().findViewById(R.id.contacts_list_new);
        directory.runUntil(() -> rowOf(sales, "王五") >= 0, 10000);
        assertEquals(1, sales.getAdapter().getCount());

        tap(sales, rowOf(sales, "王五"));
        directory.runUntil(() -> Directory.shown(main, NewContactsInfoFragment.class) != null, 3000);
        View info = Directory.shown(main, NewContactsInfoFragment.class).getView();
        directory.runUntil(() -> "销售部".equals(((TextView) info.findViewById(R.id.tvDepartment)).getText().toString()), 10000);
        assertEquals("王五", ((TextView) info.findViewById(R.id.tvName)).getText().toString());
        assertEquals("总部/销售部", ((TextView) info.findViewById(R.id.tvDepartmentDetail)).getText().toString());
    }

    /** A department with no people and no sub-departments shows the empty hint, not a blank page. */
    @Test
    public void anEmptyDepartmentShowsTheEmptyHint() {
        directory.dir.addDepartment("销售一组", directory.sales.id);
        ListView tree = main.findViewById(R.id.contacts_list_new);
        directory.runUntil(() -> rowOf(tree, "销售部") >= 0, 10000);
        tap(tree, rowOf(tree, "销售部"));
        directory.runUntil(() -> Directory.shown(main, NewContactsFragmentChild.class) != null, 3000);
        ListView sales = Directory.shown(main, NewContactsFragmentChild.class).getView().findViewById(R.id.contacts_list_new);
        directory.runUntil(() -> rowOf(sales, "销售一组") >= 0, 10000);

        tap(sales, rowOf(sales, "销售一组"));
        String hint = main.getString(R.string.contacts_no_contact);
        assertTrue("the empty hint shows", directory.host.runUntil(() -> {
            NewContactsFragmentChild group = Directory.shown(main, NewContactsFragmentChild.class);
            if (group == null || group.getView().findViewById(R.id.contacts_list_new) == sales) {
                return false;
            }
            ArrayList<View> found = new ArrayList<>();
            group.getView().findViewsWithText(found, hint, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty() && found.get(0).isShown();
        }, 10000));
    }

    @Test
    public void searchFindsPeopleAndEmptySearchAsksNothing() {
        ListView tree = main.findViewById(R.id.contacts_list_new);
        directory.runUntil(() -> tree.getAdapter().getCount() > 0, 10000);
        main.findViewById(R.id.rlSearch).performClick();
        directory.runUntil(() -> Directory.shown(main, SearchContactFragment.class) != null, 3000);
        View search = Directory.shown(main, SearchContactFragment.class).getView();
        EditText input = search.findViewById(R.id.search_edit);

        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        directory.host.runUntil(() -> false, 300);
        assertTrue(directory.dir.userSearches.isEmpty());

        input.setText("张");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ListView results = search.findViewById(R.id.contacts_list_new);
        directory.runUntil(() -> rowOf(results, "张三") >= 0, 10000);
        assertEquals("张", directory.dir.userSearches.get(0));

        // a second search: while its finds are on the way, the rows of the first are gone, none left to tap
        directory.dir.subscribeDelayMs = 1000;
        input.setText("王");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        directory.host.runUntil(() -> false, 300);
        assertEquals(0, results.getChildCount());
    }
}
