package com.pelrolin.contacts;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.cloudconference_contact.UnActivationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ContactsState;

/** Job 30 (cloud platform): the company's contacts under its top department, and members awaiting activation. */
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
}
