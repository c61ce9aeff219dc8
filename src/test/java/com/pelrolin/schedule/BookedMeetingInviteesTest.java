package com.pelrolin.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.pelrolin.R;
import com.pelrolin.fragment.schedule.ScCydeTroFragment;
import com.pelrolin.fragment.schedule.enterprise_schedule.FatherFragment;
import com.pelrolin.parser.ScheduleMeet;
import com.pelrolin.util.NetUtil;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.HomeHandlers;
import stubserver.HomeState;

/** Job 35: a booked meeting's detail names its invitees as the directory does, and its copied link is the join link. */
@RunWith(RobolectricTestRunner.class)
public class BookedMeetingInviteesTest {
    private ScheduleHost schedule;

    @Before
    public void setUp() throws Exception {
        schedule = new ScheduleHost();
    }

    @After
    public void tearDown() {
        schedule.stop();
    }

    @Test
    public void detailNamesInviteesAndCopiesTheJoinLink() {
        schedule.start("enterprise_cloud");
        schedule.host.server.state.contacts.addUser(8, "张三", "0");
        schedule.host.server.state.contacts.addUser(9, "李四", "0");
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        HomeState.Meet meet = schedule.meet("项目启动会", start, 60);
        meet.visitorIds = "8,9";

        FatherFragment father = schedule.openSchedule();
        ((TabLayout) schedule.main.findViewById(R.id.tablayout)).getTabAt(1).select();
        int[] row = {-1};
        ListView[] list = new ListView[1];
        assertTrue(schedule.host.runUntil(() -> {
            list[0] = findList(father.getView());
            for (int i = 0; list[0] != null && i < list[0].getCount(); i++) {
                Object item = list[0].getItemAtPosition(i);
                if (item instanceof ScheduleMeet && "项目启动会".equals(((ScheduleMeet) item).getTheme())) {
                    row[0] = i;
                }
            }
            return row[0] > 0;
        }, 10000));
        list[0].performItemClick(null, row[0], row[0]);
        schedule.waitFor(ScCydeTroFragment.class);
        TextView people = schedule.main.findViewById(R.id.contain_people);
        assertTrue(schedule.host.runUntil(() -> "张三,李四".equals(people.getText().toString()), 10000));

        schedule.click(R.id.meet_share);
        shadowOf(schedule.host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) schedule.host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(HomeHandlers.joinLink("127.0.0.1", meet.sipkey) + "?app_name="
                        + NetUtil.toUtf8(schedule.main.getString(R.string.app_name)),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static ListView findList(View v) {
        if (v instanceof ListView && v.isShown()) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
