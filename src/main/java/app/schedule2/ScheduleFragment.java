/*
 * Shows a month calendar pager with scheduled days marked, and below it a list of meetings for one
 * day. A date choice, a page change, a month load or a refresh event turns into a millisecond
 * range that fetchSchedules posts to the server. The response is parsed off the main thread into
 * DailyBean objects, swapped into dailyBeans on the handler, and a handler message picks the next
 * step. A month load chains two fetches: a month-wide one whose results mark days, then a one-day
 * fetch that fills the list. dailyBeans, markedDates and the rangeStart/rangeEnd strings are
 * shared between the fetch results, the calendar marks and row binding.
 */
package app.schedule2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import session.UserSession;

import com.selbemex.R;
import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.DailyBean;
import com.pelrolin.bean.RefreshEvent;
import com.pelrolin.fragment.schedule.calendar.view.CalendarView;
import com.pelrolin.fragment.schedule.calendar.view.MonthPager;
import com.pelrolin.fragment.schedule.enterprise_schedule.CustomDayView;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ScheduleLive;

import app.contacts3.SelectionListener;

import app.net.DisplayUtils;
import app.net.LogUtils;

import app.booking.LiveDetailFragment;

import com.pelrolin.fragment.schedule.calendar.Utils;
import com.pelrolin.fragment.schedule.calendar.component.CalendarAttr;
import com.pelrolin.fragment.schedule.calendar.component.CalendarViewAdapter;
import com.pelrolin.fragment.schedule.calendar.interf.OnSelectDateListener;
import com.pelrolin.fragment.schedule.calendar.model.CalendarDate;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the list adapter's item listener through onItemClick, and as the ScheduleCallbacks
 * target for loadMonth, refreshLayout, openDailyBean and toScheduleCallbacks.
 */
public class ScheduleFragment extends Fragment implements ScheduleItemListener,
        ScheduleCallbacks {
    /**
     * Set in onAttach; used to inflate the layout and to build each ScheduleAdapter.
     */
    private Activity activity;
    RecyclerView recyclerView;
    private OnSelectDateListener dayListener;
    /**
     * Replaced by the adapter's pager views on every page change before one of them is indexed.
     */
    private ArrayList<CalendarView> calendarViews = new ArrayList<>();
    /**
     * May stay null; openDailyBean checks it and only logs when it is missing.
     */
    private CalendarFragment host;
    /**
     * Must be set through setFetcher before onCreateView runs, which calls onContactChanged on it;
     * page changes also report the new year and month to it.
     */
    SelectionListener fetcher;
    private CoordinatorLayout coordinator;
    private CalendarViewAdapter calendarAdapter;
    /**
     * The same list instance is handed to ScheduleAdapter.setItems, so clearing and refilling it
     * on the handler changes what the adapter shows without setting the items again.
     */
    private List<DailyBean> dailyBeans = new ArrayList<>();
    /**
     * Starts true and decides whether list position 1 is the empty placeholder row.
     */
    private boolean noSchedules = true;
    /**
     * An unpadded "year-month-day" string built by loadMonth and read by loadSelectedDate, so it
     * stays null until loadMonth has run once.
     */
    StringBuilder selectedDate;
    private ScheduleAdapter scheduleAdapter;
    LinearLayoutManager layoutManager;
    MonthPager monthPager;
    /**
     * Keys are unpadded "year-month-day" strings and every value is "0"; entries are only ever
     * added, so marks from earlier fetches stay.
     */
    HashMap<String,String> markedDates = new HashMap<>();
    /**
     * Updated by day taps and page changes.
     */
    private CalendarDate selectedDay;
    /**
     * Date-time strings bounding the day on screen; splitTimeRange reads them whenever a row
     * binds, so they have to be set before the matching fetch goes out.
     */
    private String rangeStart = "";
    private String rangeEnd = "";
    /**
     * what codes for the handler; fetchSchedules chooses one from its two flags.
     */
    private final int MSG_LOAD_TODAY = 0;
    private final int MSG_SHOW_LIST = 1;
    private final int MSG_NONE = -1;
    private final int MSG_REFRESH_MARKS = 5;
    /**
     * Built with no looper argument, so it runs on the looper of the thread that creates the
     * fragment; both the posted list swap and the follow-up messages go through its queue.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // After a month-wide fetch for the current month: mark every day that has a
                // meeting, then fetch today from now to midnight for the list.
                case MSG_LOAD_TODAY: {
                    markScheduledDays();
                    loadToday();
                    break;
                }
                // After a month-wide fetch for any other month: mark days, then fetch the day held
                // in selectedDate.
                case MSG_REFRESH_MARKS: {
                    markScheduledDays();
                    loadSelectedDate();
                    break;
                }
                // A one-day fetch has finished, so the list is rebuilt from dailyBeans.
                case MSG_SHOW_LIST: {
                    showSchedules();
                    break;
                }

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Returns the start and end labels of a meeting, clipped to the current day range.
     */
    private List<String> splitTimeRange(String start,String end){
        try {
            List<String> times = new ArrayList<>();
            // start and end come in the "yyyy-M-d HH:mm" form built by fetchSchedules, so ":00"
            // supplies the seconds that parseMillis' pattern expects.
            long startMillis = parseMillis(start + ":00");
            long endMillis = parseMillis(end + ":00");
            parseMillis(rangeStart);
            long rangeEndMillis = parseMillis(rangeEnd);
            String[] datetimes = rangeStart.split(" ");
            String todayStr = datetimes[0] + " 00:00:00";
            long todayMillis = parseMillis(todayStr);
            String startTime = "";
            String endTime = "";
            // The lower bound is midnight of the rangeStart day, not rangeStart itself; the upper
            // bound is rangeEnd. Only onDaySelected, loadSelectedDate, loadToday and onRefreshEvent
            // set these fields, so clipping uses whichever of them ran last.
            if (startMillis > todayMillis && endMillis < rangeEndMillis){
                startTime = start.split(" ")[1];
                endTime = end.split(" ")[1];
            }
            // A meeting that starts on this day and ends after the range shows its real start and
            // "00:00" as the end.
            if (startMillis > todayMillis && endMillis > rangeEndMillis) {
                startTime = start.split(" ")[1];
                endTime = "00:00";
            }
            // A meeting that covers the whole day gets a fixed label as its start and leaves the
            // end label empty.
            if (startMillis < todayMillis && endMillis > rangeEndMillis){
                startTime = "\u5168\u5929";
            }
            // A meeting that began before this day shows "00:00" as its start. Every comparison is
            // strict, so a time exactly on a bound fits no branch and both labels stay empty.
            if (startMillis < todayMillis && endMillis < rangeEndMillis){
                startTime = "00:00";
                endTime = end.split(" ")[1];
            }
            times.add(startTime);
            times.add(endTime);
            return times;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the days after start up to and including end, formatted "yyyy-M-d"; start itself is
     * excluded. For example, 2024-3-30 to 2024-4-02 gives 2024-3-31, 2024-4-1 and 2024-4-2. A
     * parse failure returns an empty list.
     */
    private List<String> listDatesBetween(String start,String end) {
        List<String> dateList = new ArrayList<>();
        try {
            // Parsing with this pattern still accepts unpadded input such as "2024-3-5", because
            // SimpleDateFormat ignores digit counts when fields are separated.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date startDate = dateFormat.parse(start);
            Date endDate = dateFormat.parse(end);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endDate);
            while (calendar.before(endCalendar) ) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                // The output is unpadded so that it matches the markedDates keys taken from
                // DailyBean start and end dates.
                dateList.add(new SimpleDateFormat("yyyy-M-d").format(calendar.getTime()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateList;
    }

    /**
     * Parses "yyyy-M-dd HH:mm:ss" in the default time zone into epoch milliseconds. On a parse
     * failure the calendar keeps its starting value, the current time, so the caller gets "now"
     * and no error.
     */
    private long parseMillis (String dateStr) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat( "yyyy-M-dd HH:mm:ss" ).parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }

    /**
     * dayListener has to exist before the adapter is constructed, since the constructor takes it.
     */
    private void setupCalendar() {
        createDayListener();
        CustomDayView dayView = new CustomDayView(ZjMainActivity.getInstance(), R.layout.custom_day);
        calendarAdapter = new CalendarViewAdapter(ZjMainActivity.getInstance(), dayListener, CalendarAttr.WeekArrayType.Sunday, dayView);
        calendarAdapter.setOnCalendarTypeChangedListener((type)->scrollToTop(type));
        // Only on a large screen in landscape is the list moved and pinned by the pager's cell
        // height at startup.
        if (DisplayUtils.isLargeScreen(getActivity()) && !DisplayUtils.isPortrait(getActivity())) {
            Utils.scrollTo(coordinator,recyclerView,monthPager.getCellHeight(), 200);
            Utils.setTop(coordinator,recyclerView,monthPager.getCellHeight());
        }
        // The adapter gets the shared markedDates map; markScheduledDays passes it again after
        // each change.
        calendarAdapter.setMarkData(markedDates);
        // The pager must have the adapter before switchToWeek reads its row index.
        setupPager();
        calendarAdapter.switchToWeek(monthPager.getRowIndex());
    }

    /**
     * The range runs from the current moment to 23:59:59 today; both flags are false, so the
     * response ends in MSG_SHOW_LIST.
     */
    private void loadToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        String date = new SimpleDateFormat( "yyyy-M-dd HH:mm:ss" ).format(calendar.getTime());
        long time = parseMillis(date);
        String[] datetimes = date.split(" ");
        String todayStr = datetimes[0];
        long todayEndMillis = parseMillis(todayStr + " 23:59:59");
        // Set before the fetch so that rows bound from its response are clipped against today.
        rangeStart = date;
        rangeEnd = todayStr + " 23:59:59";
        fetchSchedules(time,todayEndMillis,false,false);
    }

    /**
     * Forwards every calendar tap to onDaySelected.
     */
    private void createDayListener() {
        dayListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate seedDate) {
                onDaySelected(seedDate);
            }
        };
    }

    /**
     * Calendar.MONTH is 0-based, which is the form loadMonth expects.
     */
    private void loadCurrentMonth() {
        Calendar t = Calendar.getInstance();
        t.setTime(new Date());
        loadMonth(t.get(Calendar.YEAR),t.get(Calendar.MONTH));
    }

    /**
     * Marks each day a meeting touches. Example: 2024-3-30 22:00 to 2024-4-1 01:00 marks 2024-3-30
     * and 2024-4-1 directly, and 2024-3-31 and 2024-4-1 again through listDatesBetween; repeated
     * keys just overwrite.
     */
    private void markScheduledDays() {
        for (int i = 0; i < dailyBeans.size(); i++) {
            markedDates.put(dailyBeans.get(i).getStartDate().split(" ")[0],"0");
            markedDates.put(dailyBeans.get(i).getEndDate().split(" ")[0],"0");
            List<String> dates = listDatesBetween(dailyBeans.get(i).getStartDate().split(" ")[0],
                    dailyBeans.get(i).getEndDate().split(" ")[0]);
            for (int j = 0; j < dates.size(); j++) {
                markedDates.put(dates.get(j),"0");
            }
        }
        // The adapter gets the map again and redraws so the new marks show.
        calendarAdapter.setMarkData(markedDates);
        calendarAdapter.notifyDataChanged();
    }

    /**
     * Needs selectedDate to be set, which loadMonth does first in the only chain that reaches
     * here. Example: selectedDate "2024-3-15" at 10:20 that day gives 10:20:00 to 23:59:59, and
     * any other day gives 00:00:00 to 23:59:59.
     */
    private void loadSelectedDate() {
        String date = selectedDate.toString();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        String dat = new SimpleDateFormat( "yyyy-M-dd HH:mm:ss" ).format(calendar.getTime());
        // Today is formatted with a two-digit day and selectedDate without padding, so the today
        // branch matches only when the day has two digits.
        if (date.equals(dat.split(" ")[0])){
            String startStr = date + " " + dat.split(" ")[1];
            String endStr = date + " 23:59:59";
            rangeStart = startStr;
            rangeEnd = endStr;
            long startTime = parseMillis(startStr);
            long endTime = parseMillis(endStr);
            // loadDay true with loadMonth false leads to MSG_SHOW_LIST, which ends the chain.
            fetchSchedules(startTime,endTime,false,true);
        } else {
            String startStr = date + " 00:00:00";
            String endStr = date + " 23:59:59";
            rangeStart = startStr;
            rangeEnd = endStr;
            long startTime = parseMillis(startStr);
            long endTime = parseMillis(endStr);
            fetchSchedules(startTime,endTime,false,true);
        }
    }

    private void setupPager() {
        monthPager.setScrollable(true);
        monthPager.setAdapter(calendarAdapter);
        // Opens on the page holding the current day.
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        // Fades pages as they slide; see transformPage.
        monthPager.setPageTransformer(false, (page, position) -> transformPage(page, position));
        monthPager.addOnPageChangeListener(new MonthPager.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter keeps a fixed set of pager views, so the page position is reduced
                // modulo their count to find the one shown.
                calendarViews =  calendarAdapter.getPagers();
                if (calendarViews.get(position %calendarViews.size()) != null) {
                    selectedDay = calendarViews.get(position %calendarViews.size()).getSeedDate();
                    calendarAdapter.notifyDataChanged(selectedDay);
                    // Redraws around the first of the new month and fetches that day for the list.
                    loadMonthOf(selectedDay);
                    // fetcher must be non-null here, just as in onCreateView.
                    fetcher.onSelectionChanged(selectedDay.year, selectedDay.month);
                }
            }
        });
    }

    /**
     * The calendar type is ignored; any switch between month and week view returns the list to its
     * first row.
     */
    private void scrollToTop(CalendarAttr.CalendarType type) {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Alpha is sqrt(1 - |position|): 1 for the centered page, about 0.71 at half a page away and 0
     * one page away.
     */
    private static void transformPage(View page, float position) {
        float alpha = (float) Math.sqrt(1 - Math.abs(position));
        page.setAlpha(alpha);
    }

    /**
     * Always reloads the current month, whichever month the pager shows.
     */
    private void onResumeRefresh() {
        loadCurrentMonth();
    }

    /**
     * Fetches only the first day of the month, e.g. "2024-3-1 00:00:00" to "2024-3-1 23:59:59".
     * CalendarDate months are 1-based, so date.month is used as it is.
     */
    private void loadMonthOf(CalendarDate date) {
        CalendarDate seedDate = new CalendarDate(date.year, date.month,1);
        calendarAdapter.notifyDataChanged(seedDate);
        String firstDayStr = date.year + "-" + date.month + "-" + 1;
        String todayStr;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        new SimpleDateFormat( "yyyy-M-dd HH:mm:ss" ).format(calendar.getTime());
        todayStr = firstDayStr+" 00:00:00";
        String endOfTheDay = firstDayStr + " 23:59:59";
        long startOfTheDayMillis = parseMillis(todayStr);
        long endOfTheDayMillis = parseMillis(endOfTheDay);
        // rangeStart and rangeEnd are left unchanged here, so rows from this fetch are clipped
        // against whichever day range was set last.
        fetchSchedules(startOfTheDayMillis,endOfTheDayMillis,false,false);
    }

    /**
     * Handles a calendar tap: redraws around the tapped day and loads that day's meetings for the
     * list.
     */
    private void onDaySelected(CalendarDate day) {
        selectedDay = day;
        CalendarDate date = new CalendarDate(day.year, day.month,day.day);
        calendarAdapter.notifyDataChanged(date);
        String todayStr;
        String dates;
        String dayStr = day.year + "-" + day.month + "-" + day.day;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // This pattern is unpadded like dayStr, so the tapped day is recognized as today on every
        // day of the month.
        dates = new SimpleDateFormat( "yyyy-M-d HH:mm:ss" ).format(calendar.getTime());
        // For today the range starts at the current time, e.g. 14:05:10 to 23:59:59; any other day
        // covers 00:00:00 to 23:59:59.
        if (dayStr.equals(dates.split(" ")[0])){
            todayStr = dayStr + " " + dates.split(" ")[1];
            String endStr = dayStr + " 23:59:59";
            rangeStart = todayStr;
            rangeEnd = endStr;
            long startTime = parseMillis(todayStr);
            long endTime = parseMillis(endStr);
            fetchSchedules(startTime,endTime,false,false);
        } else {
            todayStr = dayStr + " 00:00:00";
            String endStr = dayStr + " 23:59:59";
            rangeStart = todayStr;
            rangeEnd = endStr;
            long startTime = parseMillis(todayStr);
            long endTime = parseMillis(endStr);
            fetchSchedules(startTime,endTime,false,false);
        }
    }

    /**
     * Orders the meetings, updates the empty flag and marks, then attaches a new adapter built
     * around dailyBeans.
     */
    private void showSchedules() {
        sortSchedules();
        if (dailyBeans.size() == 0) {
            noSchedules = true;
        } else {
            noSchedules = false;
        }
        // Re-marks days from the one-day results as well, which adds to the month marks because
        // the map only grows.
        markScheduledDays();

        // A new adapter is made on every call, and the previous one is dropped.
        scheduleAdapter = new ScheduleAdapter(activity, this);
        scheduleAdapter.setItems(dailyBeans);
        recyclerView.setAdapter(scheduleAdapter);
        scheduleAdapter.notifyItemRangeChanged(0, dailyBeans.size());
    }

    /**
     * synchronized covers only building and enqueuing the request, because the callback runs later
     * on OkHttp's thread outside the lock. The two flags choose the handler message sent after
     * parsing.
     */
    public synchronized void fetchSchedules(long startTime, long endTime, final boolean loadMonth, final boolean loadDay){
        LogUtils.info("fetchScheduleHelperfetchScheduleHelper: ");
        String url = Protocol.URL_GETDAILY;
        Map<String, String> headers = new HashMap<>();
        // The session id goes in a header; company, account and the millisecond range go in the
        // JSON body.
        headers.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject jsonString = new JSONObject();
        try {
            jsonString.put("companyId", UserSession.getInstance().getCompanyId());
            jsonString.put("account", UserSession.getInstance().getAccount());
            jsonString.put("startTime",startTime);
            jsonString.put("endTime", endTime);
            // Only the first page, with up to 200 entries, is requested, so a range with more
            // meetings is cut off at 200.
            jsonString.put("page", 1);
            jsonString.put("limit", 200);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtil.doPost (url,jsonString.toString(),headers, new Callback() {

            // A failed request does nothing, so dailyBeans, the marks and the list keep their
            // previous state.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Results are collected into a local list and swapped into dailyBeans on the
                // handler's looper, where the adapter reads dailyBeans.
                String message = response.body().string();
                // Example: a meeting with startTime 1710000000000 becomes a DailyBean holding that
                // value plus a startDate string in the device's time zone.
                final List<DailyBean> fetched = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data!=null){
                        JSONArray list = data.optJSONArray("list");
                        if (list != null && list.length() > 0) {
                            for (int i=0;i<list.length();i++) {
                                JSONObject listEntry = list.getJSONObject(i);
                                DailyBean dailyBean = new DailyBean();
                                dailyBean.setStartTime(listEntry.optLong("startTime"));
                                dailyBean.setEndTime(listEntry.optLong("endTime"));
                                dailyBean.setMeetTitle(listEntry.optString("meetingTitle"));
                                dailyBean.setCreateSubscriberId(listEntry.optInt("createSubscriberId"));
                                dailyBean.setCreateSubscriberName(listEntry.optString("createSubscribername"));
                                dailyBean.setMeetingId(listEntry.optInt("meetingId"));
                                dailyBean.setState(listEntry.optString("state"));
                                // This "yyyy-M-d HH:mm" form is what splitTimeRange and
                                // markScheduledDays split on the space.
                                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-M-d HH:mm");
                                String startString = fmt.format(new Date(dailyBean.getStartTime()));
                                String endString = fmt.format(new Date(dailyBean.getEndTime()));
                                dailyBean.setStartDate(startString);
                                dailyBean.setEndDate(endString);
                                dailyBean.setMeetType(listEntry.optString("meetingType"));
                                fetched.add(dailyBean);
                            }
                        }
                    }
                    // Posted before the message below on the same queue, so by the time a message
                    // is handled dailyBeans already holds the new results.
                    handler.post(() -> {
                        dailyBeans.clear();
                        dailyBeans.addAll(fetched);
                        noSchedules = dailyBeans.isEmpty();
                        if (scheduleAdapter != null) {
                            scheduleAdapter.notifyDataSetChanged();
                        }
                    });
                    // loadMonth and loadDay both true gives MSG_REFRESH_MARKS, loadMonth alone
                    // gives MSG_LOAD_TODAY, and every other mix gives MSG_SHOW_LIST. A body that
                    // is not valid JSON skips the swap and the message.
                    if (loadDay) {
                        if (loadMonth) {
                            handler.sendEmptyMessage(MSG_REFRESH_MARKS);
                        } else {
                            handler.sendEmptyMessage(MSG_SHOW_LIST);
                        }
                    } else {
                        if (loadMonth) {
                            handler.sendEmptyMessage(MSG_LOAD_TODAY);
                        } else {
                            handler.sendEmptyMessage(MSG_SHOW_LIST);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sorts in place by DailyBean's natural ordering, which is also the adapter's order because
     * the list is shared.
     */
    public void sortSchedules() {
        Collections.sort(dailyBeans);
    }

    @Override
    public ScheduleCallbacks toScheduleCallbacks() {
        return this;
    }

    public void setHost(CalendarFragment host) {
        this.host = host;
    }

    public void setFetcher(SelectionListener fetcher) {
        this.fetcher = fetcher;
    }

    /**
     * Replaces the container with a detail screen for the meeting id and adds it to the back stack
     * so Back returns to the schedule.
     */
    public void openMeetingDetail(int id) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment liveDetailFragment = new LiveDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        new ScheduleLive();
        liveDetailFragment.setArguments(bundle);
        transaction.replace(R.id.fragmentContainer, liveDetailFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Delegates to the host fragment and shows the bottom bar; with no host only a log line is
     * written.
     */
    @Override
    public void openDailyBean(DailyBean dailyBean) {
        if (host != null) {
            host.openDailyDetail(dailyBean);
            ZjMainActivity.getInstance().setBottomBarVisible(true);
        } else {
            LogUtils.debug("ScheduleMeetonItemClick: fatherFragment == null");
        }
    }

    /**
     * Loads the schedules of the given month; for the current month the range runs from now
     * to the end of the month.
     */
    @Override
    public void loadMonth(int year, int month) {
        LogUtils.debug("fragmentoneupdateCal: "+this);
        // month is 0-based as in Calendar.MONTH; CalendarDate takes it 1-based. The year and
        // month are compared with today.
        CalendarDate date = new CalendarDate(year, month + 1,1);
        Calendar t = Calendar.getInstance();
        t.setTime(new Date());
        String dates = new SimpleDateFormat( "yyyy-M-dd HH:mm:ss" ).format(t.getTime());
        int today = t.get(Calendar.DAY_OF_MONTH);
        selectedDate = new StringBuilder();
        // Current month: the selected day is today. Other months: it stays the 1st.
        if (year == t.get(Calendar.YEAR) && month == t.get(Calendar.MONTH)) {
            date.setDay(today);
            selectedDate.append(date.year)
                    .append("-")
                    .append(date.month)
                    .append("-")
                    .append(today);
        } else {
            selectedDate.append(date.year)
                    .append("-")
                    .append(date.month)
                    .append("-")
                    .append(date.day);
        }
        // Null until setupCalendar has run, so an early call still fetches but redraws nothing.
        if (calendarAdapter != null) {
            calendarAdapter.notifyDataChanged(date);
        }
        String todayStr;
        String date1 = selectedDate.toString();
        if (year == t.get(Calendar.YEAR) && month == t.get(Calendar.MONTH)){
            todayStr = date1 + " " + dates.split(" ")[1];
            String endOfTheDay = date1 + " 23:59:59";
            long startOfTheDayMillis = parseMillis(todayStr);
            long endOfTheDayMillis = parseMillis(endOfTheDay);
            // End is today's 23:59:59 plus (31 - today) days. Example: on April 20 it adds 11 days
            // and ends May 1 23:59:59. The flags lead to MSG_LOAD_TODAY.
            fetchSchedules(startOfTheDayMillis,endOfTheDayMillis + (31 - today) * 24 * 60 * 60 * 1000L,true,false);
        } else {
            todayStr = date1+" 00:00:00";
            String endOfTheDay = date1 + " 23:59:59";
            long startOfTheDayMillis = parseMillis(todayStr);
            long endOfTheDayMillis = parseMillis(endOfTheDay);
            // Example: February 2024 gives 2024-2-1 00:00:00 to 2024-3-2 23:59:59. The flags lead
            // to MSG_REFRESH_MARKS, then a fetch of selectedDate, the 1st.
            fetchSchedules(startOfTheDayMillis,endOfTheDayMillis + 30 * 24 * 60 * 60 *1000L,true,true);
        }
    }

    /**
     * Collapses the calendar to week view, scrolling the list by one cell height; before
     * setupCalendar this does nothing.
     */
    @Override
    public void refreshLayout() {
        if (calendarAdapter != null) {
            Utils.scrollTo(coordinator,recyclerView,monthPager.getCellHeight(), 200);
            calendarAdapter.switchToWeek(monthPager.getRowIndex());
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The context is cast to Activity, so it is expected to be hosted by an Activity.
        this.activity = (Activity)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates with the stored activity, so onAttach must have run.
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_schedule, container, false);
        LogUtils.debug("fragmentoneonCreateView: start");
        monthPager = view.findViewById(R.id.calendar_pager_o);
        EventBus.getDefault().register(this);
        // Fixes the pager height at 270 dp converted to pixels.
        monthPager.setViewHeight(Utils.dpi2px(activity,270));
        monthPager.setScrollable(true);
        coordinator = view.findViewById(R.id.content);
        recyclerView = view.findViewById(R.id.rv_all_events);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Runs only after monthPager, coordinator and recyclerView are found, because the calendar
        // setup reads them.
        setupCalendar();
        // Registers this fragment with the fetcher; a fetcher not set beforehand fails here.
        fetcher.onContactChanged(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clears pending messages and posted list swaps so no follow-up touches the views after
        // they are gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event){
        // Only the value "0" reloads today from now to midnight, as loadToday does; other values
        // are ignored.
        if (event.getRefresh().equals("0")){
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            String date = new SimpleDateFormat( "yyyy-M-dd HH:mm:ss" ).format(calendar.getTime());
            long time = parseMillis(date);
            String[] datetimes = date.split(" ");
            String todayStr = datetimes[0];
            long todayEndMillis = parseMillis(todayStr + " 23:59:59");
            rangeStart = date;
            rangeEnd = todayStr + " 23:59:59";
            fetchSchedules(time,todayEndMillis,false,false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The current month is reloaded 100 ms after each resume through a separate Handler.
        new Handler().postDelayed(()->{onResumeRefresh();}, 100);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guarded because onCreateView has already registered on first creation, and onStop
        // unregisters on every stop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * position already indexes dailyBeans, since the adapter removes the header offset.
     */
    @Override
    public void onItemClick(int position) {
        DailyBean dailyBean = dailyBeans.get(position);
        String meet = "meet";
        // "meet" entries and every entry in the "enterprise_cloud" app model open the host's
        // detail screen; the rest open the live detail by meeting id.
        if(meet.equals(dailyBean.getMeetType())) {
            openDailyBean(dailyBean);
        } else if (UserSession.getInstance().getAppModel().equals("enterprise_cloud")){
            openDailyBean(dailyBean);
        }
        else {
            openMeetingDetail(dailyBean.getMeetingId());
        }
        ZjMainActivity.getInstance().setBottomBarVisible(true);
    }

    /**
     * Row 0 is always a header; then either one empty placeholder row or one row per meeting, so
     * meeting i sits at position i + 1.
     */
    class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        private List<DailyBean> items = new ArrayList<>();
        private ScheduleItemListener listener;
        /**
         * View type codes returned by getItemViewType and matched in onCreateViewHolder.
         */
        private int TYPE_HEADER = 1;
        private int TYPE_ITEM = 2;
        private int TYPE_EMPTY = 3;
        ScheduleAdapter(Context context,
                        ScheduleItemListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.listener = listener;
        }
        /**
         * Takes off the header row before reporting, so the listener receives an index into the
         * items.
         */
        private void onItemButtonClicked(int position, View view) {
            ScheduleAdapter.this.listener.onItemClick(position - 1);
        }

        /**
         * Keeps the list reference rather than a copy, so later changes to that list show up on
         * the next refresh.
         */
        public void setItems(List<DailyBean> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // getItemViewType only returns these three types, so the trailing null is not reached
            // by this adapter.
            if (i == TYPE_HEADER) {
                View itemView = inflater.inflate(R.layout.live_list_header, viewGroup, false);
                return new HeaderHolder(itemView);
            } else if (i == TYPE_ITEM) {
                View itemView = inflater.inflate(R.layout.scheduler_tab, viewGroup, false);
                return new MeetingHolder(itemView);
            } else if (i == TYPE_EMPTY) {
                View itemView = inflater.inflate(R.layout.scheduler_tab_empty, viewGroup, false);
                return new EmptyHolder(itemView);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header and placeholder rows have nothing to bind; only meeting rows are filled.
            if (holder instanceof MeetingHolder) {
                // Labels are clipped against the current rangeStart and rangeEnd, so they depend
                // on the day range set when the row binds.
                List<String> split = splitTimeRange(items.get(position - 1).getStartDate(), items.get(position - 1).getEndDate());
                LogUtils.error(("Tab" + split.toString()));
                ((MeetingHolder) holder).timeStart.setVisibility(View.VISIBLE);
                ((MeetingHolder) holder).timeEnd.setVisibility(View.VISIBLE);
                ((MeetingHolder) holder).timeStart.setText("\u65f6\u95f4: "+split.get(0));
                ((MeetingHolder) holder).timeEnd.setText(split.get(1));
                ((MeetingHolder) holder).titleText.setText(items.get(position - 1).getMeetTitle());
                ((MeetingHolder) holder).organizerText.setText("\u53d1\u8d77\u4eba: " + items.get(position - 1).getCreateSubscriberName());
                ((MeetingHolder) holder).icon.setImageDrawable(null);
                ((MeetingHolder) holder).icon.setBackground(null);
                // Each branch sets only a drawable or only a background colour, so both are
                // cleared just before it; a recycled holder would otherwise keep another row's
                // icon.
                if (UserSession.getInstance().getAppModel().equals("enterprise_cloud")) {
                    ((MeetingHolder) holder).icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_live_list));
                } else {
                    if (items.get(position - 1).getMeetType().equals("meet")) {
                        ((MeetingHolder) holder).icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_live_list));
                    } else {
                        ((MeetingHolder) holder).icon.setBackgroundColor(getResources().getColor(R.color.notify_show_time_split));
                    }
                }
                ((MeetingHolder) holder).itemLayout.setOnClickListener((v) -> {
                    // Uses the position captured at bind time; onItemButtonClicked removes the
                    // header offset.
                    onItemButtonClicked(position, v);
                });
            }
        }

        @Override
        public int getItemCount() {
            // With no items the list still has two rows: the header and the placeholder.
            if (items == null || items.size() == 0) {
                return 2;
            }
            return items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                // The placeholder is chosen by the noSchedules flag, not by the item count.
                if (position == 1 && noSchedules) {
                    return TYPE_EMPTY;
                } else {
                    return TYPE_ITEM;
                }
            }
        }

        /**
         * Holds the header container; nothing is bound into it.
         */
        class HeaderHolder extends RecyclerView.ViewHolder {
            LinearLayout container;

            HeaderHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.live_list_header_container);
            }
        }

        /**
         * Looks up the views of one meeting row once, when the holder is created.
         */
        class MeetingHolder extends RecyclerView.ViewHolder {
            TextView timeStart;
            TextView timeEnd;
            TextView titleText;
            TextView organizerText;
            TextView typeText;
            ImageView icon;
            ConstraintLayout  itemLayout;
            TextView statusText;

            MeetingHolder(View itemView) {
                super(itemView);
                timeStart = itemView.findViewById(R.id.live_list_schedule_time_start);
                timeEnd = itemView.findViewById(R.id.live_list_schedule_time_end);
                titleText = itemView.findViewById(R.id.live_list_item_title_text);
                organizerText = itemView.findViewById(R.id.live_list_item_organizer);
                typeText = itemView.findViewById(R.id.tvMeetOrLive);
                icon = itemView.findViewById(R.id.live_list_item_icon);
                itemLayout = itemView.findViewById(R.id.live_list_item_layout);
                statusText = itemView.findViewById(R.id.live_list_schedule_status);
            }
        }

        /**
         * The placeholder row only shows its layout.
         */
        class EmptyHolder extends RecyclerView.ViewHolder {

            EmptyHolder(View itemView) {
                super(itemView);
            }
        }

    }
}
