package com.pelrolin.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.schedule.ScLiveDetailFragment;
import com.pelrolin.fragment.schedule.enterprise_schedule.FatherFragment;
import com.pelrolin.parser.ScheduleLive;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.HomeState;

/** A live stream's detail, from the lives page or the calendar's day list, and its cancel. */
@RunWith(RobolectricTestRunner.class)
public class LiveDetailTest {
    private ScheduleHost schedule;

    @Before
    public void setUp() throws Exception {
        schedule = new ScheduleHost().start(ZjPreferences.VIRTUAL_MCU);
    }

    @After
    public void tearDown() {
        schedule.stop();
    }

    private String text(int id) {
        TextView v = schedule.main.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    private static ListView shownList(View v) {
        if (v instanceof ListView && v.isShown()) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = shownList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list position of the live stream with the theme (the pull-to-refresh header is row 0), or -1. */
    private static int rowOf(ListView list, String theme) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ScheduleLive && theme.equals(((ScheduleLive) item).getTheme())) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the schedule's lives page, taps the live stream with the theme and waits for its detail; the page's list. */
    private ListView openFromLivesPage(String theme) {
        FatherFragment father = schedule.openSchedule();
        ((TabLayout) schedule.main.findViewById(R.id.tablayout)).getTabAt(2).select();
        ListView[] list = new ListView[1];
        int[] row = new int[1];
        assertTrue("the lives page lists the live stream", schedule.host.runUntil(() -> {
            list[0] = shownList(father.getView());
            row[0] = list[0] == null ? -1 : rowOf(list[0], theme);
            return row[0] > 0;
        }, 10000));
        list[0].performItemClick(null, row[0], row[0]);
        schedule.waitFor(ScLiveDetailFragment.class);
        return list[0];
    }

    @Test
    public void liveOpenedFromLivesPageThenCancelled() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 2);
        start.set(Calendar.HOUR_OF_DAY, 19);
        start.set(Calendar.MINUTE, 30);
        HomeState.Live live = schedule.live("新品发布直播", start, 90);
        live.watchLimit = 1;
        live.watchLimitContent = "8866";

        ListView list = openFromLivesPage("新品发布直播");
        assertEquals("新品发布直播", text(R.id.live_theme));
        assertEquals(live.sipkey, text(R.id.live_sipkey));
        assertEquals(schedule.main.getString(R.string.create_limit1), text(R.id.live_limit_name));
        assertEquals("8866", text(R.id.live_limit_value));

        schedule.click(R.id.live_more);
        PopupWindow menu = shadowOf(schedule.host.app()).getLatestPopupWindow();
        assertNotNull(menu);
        menu.getContentView().findViewById(R.id.cancel_tv).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the stand-in drops the live stream",
                schedule.host.runUntil(() -> !schedule.host.server.state.home.lives.containsKey(live.id), 10000));
        schedule.waitFor(FatherFragment.class);
        assertEquals(schedule.main.getString(R.string.schedule_cancel_success), ShadowToast.getTextOfLatestToast());
        assertTrue("the lives page shows none", schedule.host.runUntil(() -> list.getAdapter().isEmpty(), 5000));
    }

    /** A live in the noon hour shows its times as afternoon (下午 12:30), not morning. */
    @Test
    public void noonLiveShowsAfternoon() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 2);
        start.set(Calendar.HOUR_OF_DAY, 12);
        start.set(Calendar.MINUTE, 30);
        schedule.live("午间直播", start, 20);

        openFromLivesPage("午间直播");
        assertTrue(text(R.id.live_time_start), text(R.id.live_time_start).endsWith(" 下午 12:30"));
        assertTrue(text(R.id.live_time_end), text(R.id.live_time_end).endsWith(" 下午 12:50"));
    }

    @Test
    public void todaysLiveOpenedFromCalendar() {
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, -10);
        HomeState.Live live = schedule.live("技术分享直播", now, 60);
        HomeState.Room room = schedule.host.server.state.home.addRoom("直播间", "", "5566", "");
        live.sipkey = room.sipkey;
        live.hostPwd = room.hostPwd;
        live.createrId = schedule.me.id;

        schedule.openSchedule();
        RecyclerView[] day = new RecyclerView[1];
        assertTrue("today's live stream is listed", schedule.host.runUntil(() -> {
            day[0] = schedule.main.findViewById(R.id.list);
            return day[0] != null && day[0].getChildCount() > 1
                    && day[0].getChildAt(1).findViewById(R.id.meetName) != null;
        }, 10000));
        day[0].getChildAt(1).findViewById(R.id.cv_item).performClick();
        schedule.waitFor(ScLiveDetailFragment.class);
        assertTrue("the detail is fetched by its id",
                schedule.host.runUntil(() -> "技术分享直播".equals(text(R.id.live_theme)), 10000));
        assertEquals(live.sipkey, text(R.id.live_sipkey));
        assertEquals(schedule.main.getString(R.string.create_limit0), text(R.id.live_limit_name));

        schedule.click(R.id.live_join);
        assertTrue("the join is checked with the stand-in",
                schedule.host.runUntil(() -> !schedule.host.server.state.home.joins.isEmpty(), 10000));
        assertTrue("its creator joins with the host password", schedule.host.server.state.home.joins.get(0).host);
    }
}
