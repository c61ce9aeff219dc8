package com.pelrolin.contacts;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.cloudconference_contact.NewContactsCloudFragment;
import com.pelrolin.fragment.contacts.cloudconference_contact.SearchContactCloudFragment;
import com.pelrolin.fragment.contacts.cloudconference_contact.UnActivationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ContactsState;

/** Cloud platform: the company's contacts under its top department, and members awaiting activation. */
@RunWith(RobolectricTestRunner.class)
public class CloudContactsTabTest {
    private Directory directory;
    private ZjMainActivity main;

    @Before
    public void setUp() throws Exception {
        directory = new Directory("cloud_conference");
        main = directory.launch();
        directory.openContacts(main);
    }

    @After
    public void tearDown() {
        directory.stop();
    }

    private static boolean lists(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ContactBean && name.equals(((ContactBean) item).isPeople()
                    ? ((ContactBean) item).getUsrNickName() : ((ContactBean) item).getDepartmentName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void contactsAndAMemberApproved() {
        ContactsState.Pending zhao = directory.dir.addPending(1, "赵六", "13800000006");
        ListView list = main.findViewById(R.id.contacts_list_new);
        directory.runUntil(() -> lists(list, "张三") && lists(list, "销售部"), 10000);
        assertEquals("总部", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());

        main.findViewById(R.id.layout_new_contact).performClick();
        directory.runUntil(() -> Directory.shown(main, UnActivationFragment.class) != null, 3000);
        RecyclerView pending = Directory.shown(main, UnActivationFragment.class).getView().findViewById(R.id.recycler_contact);
        directory.runUntil(() -> pending.getAdapter().getItemCount() == 1 && pending.getChildCount() == 1, 10000);
        assertEquals("赵六", ((TextView) pending.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        pending.getChildAt(0).findViewById(R.id.tv_agree).performClick();
        directory.runUntil(() -> zhao.state == 1 && pending.getChildCount() == 1 && "已同意".equals(
                ((TextView) pending.getChildAt(0).findViewById(R.id.tv_status)).getText().toString()), 10000);
    }

    private static int rowOf(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ContactBean && name.equals(((ContactBean) item).getDepartmentName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void anEmptyDepartmentSaysItHasNoContacts() {
        directory.dir.users.get(Directory.WANG).departments.clear();
        ListView list = main.findViewById(R.id.contacts_list_new);
        directory.runUntil(() -> rowOf(list, "销售部") >= 0, 10000);
        int row = rowOf(list, "销售部");
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);

        directory.runUntil(() -> {
            NewContactsCloudFragment sales = Directory.shown(main, NewContactsCloudFragment.class);
            TextView empty = sales == null ? null : sales.getView().findViewById(R.id.empty_tv);
            return empty != null && empty.isShown()
                    && main.getString(R.string.contacts_no_contact).equals(empty.getText().toString());
        }, 10000);
    }

    @Test
    public void theNoResultsTextGoesWithTheNextSearch() {
        main.findViewById(R.id.rlSearch).performClick();
        directory.runUntil(() -> Directory.shown(main, SearchContactCloudFragment.class) != null, 3000);
        View search = Directory.shown(main, SearchContactCloudFragment.class).getView();
        EditText input = search.findViewById(R.id.search_edit);
        TextView empty = search.findViewById(R.id.empty_tv);
        ListView results = search.findViewById(R.id.contacts_list_new);

        input.setText("无此人");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        directory.runUntil(() -> main.getString(R.string.search_none).equals(empty.getText().toString()), 10000);

        input.setText("张");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        directory.runUntil(() -> lists(results, "张三"), 10000);
        assertEquals("", empty.getText().toString());
    }
}
