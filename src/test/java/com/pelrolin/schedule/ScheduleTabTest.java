package com.pelrolin.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrolin.R;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.schedule.calendar.Utils;
import com.pelrolin.fragment.schedule.calendar.component.CalendarViewAdapter;
import com.pelrolin.fragment.schedule.calendar.view.CalendarView;
import com.pelrolin.fragment.schedule.calendar.view.MonthPager;
import com.pelrolin.parser.ScheduleLive;
import com.pelrolin.parser.ScheduleMeet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.HomeState;

/**
 * The schedule tab's calendar marks the days with meetings and lists the chosen day's; another day or
 * another month is loaded from the stand-in; the meetings and lives pages list what the account has booked.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTabTest {
    private ScheduleHost schedule;

    @Before
    public void setUp() throws Exception {
        schedule = new ScheduleHost();
    }

    @After
    public void tearDown() {
        schedule.stop();
    }

    /** The meeting titles the day list shows. */
    private List<String> dayList() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = schedule.main.findViewById(R.id.list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.meetName);
            if (name != null) {
                titles.add(name.getText().toString());
            }
        }
        return titles;
    }

    private static String key(Calendar c) {
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    private static Calendar at(Calendar day, int hour) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** Taps the day's cell on the month page shown (weeks start on Sunday). */
    private void tapDay(Calendar day) {
        MonthPager pager = schedule.main.findViewById(R.id.calendar_view);
        CalendarViewAdapter adapter = (CalendarViewAdapter) pager.getAdapter();
        CalendarView page = adapter.getPagers().get(pager.getCurrentItem() % 3);
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day.get(Calendar.DAY_OF_MONTH) - 1;
        float x = (cell % 7 + 0.5f) * page.getWidth() / 7;
        float y = (cell / 7 + 0.5f) * page.getHeight() / 6;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void daysWithMeetingsMarkedAndChosenDayListed() {
        schedule.start("enterprise_cloud");
        Calendar now = Calendar.getInstance();
        Calendar ongoing = (Calendar) now.clone();
        ongoing.add(Calendar.MINUTE, -30);
        schedule.meet("项目周会", ongoing, 60);
        HomeState.Meet invited = schedule.meet("部门例会", ongoing, 60);
        invited.account = "bob";
        invited.createrId = schedule.me.id + 1;
        invited.visitorIds = (schedule.me.id + 2) + "," + schedule.me.id;
        Calendar other = (Calendar) now.clone();
        other.add(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) <= 20 ? 3 : -3);
        schedule.meet("季度评审", at(other, 10), 60);

        schedule.openSchedule();
        assertTrue("today's meeting is listed", schedule.host.runUntil(() -> dayList().contains("项目周会"), 10000));
        assertTrue("the meeting the user is invited to is listed",
                schedule.host.runUntil(() -> dayList().contains("部门例会"), 3000));
        assertFalse(dayList().contains("季度评审"));
        assertTrue("the days with meetings are marked", schedule.host.runUntil(
                () -> Utils.getMarkedDays().containsKey(key(now)) && Utils.getMarkedDays().containsKey(key(other)), 5000));

        tapDay(other);
        assertTrue("the tapped day's meeting is listed",
                schedule.host.runUntil(() -> dayList().contains("季度评审"), 10000));
        assertFalse(dayList().contains("项目周会"));
    }

    @Test
    public void otherMonthPickedLoadsItsMeetings() {
        schedule.start("enterprise_cloud");
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        schedule.meet("月初例会", at(next, 9), 60);
        Calendar tenth = (Calendar) next.clone();
        tenth.set(Calendar.DAY_OF_MONTH, 10);
        schedule.meet("产品发布", at(tenth, 14), 90);

        schedule.openSchedule();
        schedule.host.runUntil(() -> false, 1000);
        schedule.click(R.id.rlCalenderSelect);
        Dialog picker = ShadowDialog.getLatestDialog();
        boolean sameYear = next.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("wheel0")).setValue(sameYear ? 0 : 1);
        ((NumberPicker) picker.getWindow().getDecorView().findViewWithTag("wheel1")).setValue(sameYear ? 1 : 0);
        picker.getWindow().getDecorView().findViewWithTag("submit").performClick();

        assertTrue("the first day of the month is listed",
                schedule.host.runUntil(() -> dayList().contains("月初例会"), 10000));
        assertTrue("the month's days with meetings are marked",
                Utils.getMarkedDays().containsKey(key(next)) && Utils.getMarkedDays().containsKey(key(tenth)));
        int[] months = {R.string.january, R.string.february, R.string.march, R.string.april, R.string.may,
                R.string.june, R.string.july, R.string.august, R.string.september, R.string.october,
                R.string.november, R.string.december};
        assertEquals(schedule.main.getString(months[next.get(Calendar.MONTH)]),
                ((TextView) schedule.main.findViewById(R.id.tvCalender)).getText().toString());
    }

    @Test
    public void meetingsAndLivesPagesListBookings() {
        schedule.start(ZjPreferences.VIRTUAL_MCU);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        schedule.meet("预算讨论", at(tomorrow, 15), 60);
        HomeState.Meet invited = schedule.meet("部门例会", at(tomorrow, 10), 60);
        invited.account = "bob";
        invited.visitorIds = String.valueOf(schedule.me.id);
        schedule.live("新品直播", at(tomorrow, 19), 120);

        schedule.openSchedule();
        TabLayout tabs = schedule.main.findViewById(R.id.tablayout);
        assertEquals(3, tabs.getTabCount());
        tabs.getTabAt(1).select();
        assertTrue("the meetings page lists the booking", schedule.host.runUntil(() -> listed("预算讨论"), 10000));
        assertTrue("and the meeting the user is invited to", listed("部门例会"));
        tabs.getTabAt(2).select();
        assertTrue("the lives page lists the live stream", schedule.host.runUntil(() -> listed("新品直播"), 10000));
    }

    /** A booking cancelled elsewhere leaves the meetings page when the page is pulled down to refresh. */
    @Test
    public void meetingsPagePulledAfterCancelDropsTheBooking() {
        schedule.start(ZjPreferences.VIRTUAL_MCU);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        HomeState.Meet meet = schedule.meet("预算讨论", at(tomorrow, 15), 60);

        schedule.openSchedule();
        ((TabLayout) schedule.main.findViewById(R.id.tablayout)).getTabAt(1).select();
        assertTrue("the meetings page lists the booking", schedule.host.runUntil(() -> listed("预算讨论"), 10000));

        schedule.host.server.state.home.meets.remove(meet.id);
        PullToRefreshListView page = pullList(schedule.main.findViewById(R.id.viewpager));
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 1200; y += 50) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, 50, 1200, 0));
        assertTrue("the cancelled booking is gone", schedule.host.runUntil(() -> !listed("预算讨论"), 10000));
    }

    /** The pull-to-refresh list shown in the schedule's pager. */
    private static PullToRefreshListView pullList(View v) {
        if (v instanceof PullToRefreshListView && v.isShown()) {
            return (PullToRefreshListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                PullToRefreshListView found = pullList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a list page of the schedule's pager shows a booking with the theme. */
    private boolean listed(String theme) {
        for (Object row : pageRows()) {
            if (row instanceof ScheduleMeet && theme.equals(((ScheduleMeet) row).getTheme())
                    || row instanceof ScheduleLive && theme.equals(((ScheduleLive) row).getTheme())) {
                return true;
            }
        }
        return false;
    }

    /** The data rows of the list pages of the schedule's pager (pull-to-refresh headers left out). */
    private List<Object> pageRows() {
        List<Object> rows = new ArrayList<>();
        ViewPager pager = schedule.main.findViewById(R.id.viewpager);
        collect(pager, rows);
        return rows;
    }

    private static void collect(View v, List<Object> rows) {
        if (v instanceof ListView) {
            ListAdapter adapter = ((ListView) v).getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                rows.add(adapter.getItem(i));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), rows);
            }
        }
    }
}
