/*
 * Shows a month calendar above a list of scheduled meetings. It fetches schedule entries from the
 * server for a time window and feeds them both to the list and to day marks on the calendar. Every
 * fetch goes through fetchScheduleHelper, whose reply replaces the shared data list on the main
 * thread and then sends mHandler a message chosen by the isCal and isMonth flags. A month request
 * from updateCal first marks every day the returned entries cover, then issues a single-day
 * request whose reply rebuilds the list through updateView. Tapping a day or paging to another
 * month fetches one day only, and tapping a row opens a detail fragment chosen by meeting type and
 * app model.
 */
package com.pelrolin.fragment.schedule.enterprise_schedule;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.DailyBean;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.IUpFather;
import com.pelrolin.fragment.schedule.ScLiveDetailFragment;
import com.pelrolin.fragment.schedule.ScCydeTroFragment;
import com.pelrolin.fragment.schedule.calendar.Utils;
import com.pelrolin.fragment.schedule.calendar.component.CalendarAttr;
import com.pelrolin.fragment.schedule.calendar.component.CalendarViewAdapter;
import com.pelrolin.fragment.schedule.calendar.interf.OnSelectDateListener;
import com.pelrolin.fragment.schedule.calendar.model.CalendarDate;
import com.pelrolin.fragment.schedule.calendar.view.CalendarView;
import com.pelrolin.fragment.schedule.calendar.view.MonthPager;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ScheduleLive;
import app.net.DisplayUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the row-click listener for its own adapter and as the OnUpdateCal target that
 * getUpdateCal hands out.
 */
public class FragmentOne extends Fragment implements OnItemClickListener,OnUpdateCal {

    /**
     * Null until onCreateView runs initCalendarView, which is why updateOne and updateCal check it
     * first.
     */
    private CalendarViewAdapter calendarAdapter;
    private OnSelectDateListener onSelectDateListener;
    private CoordinatorLayout content;
    private RecyclerView rvToDoList;

    /**
     * Last tapped date, or the seed date of the month page just selected.
     */
    private CalendarDate currentDate;
    MonthPager monthPager;
    /**
     * Replaced by the adapter's pagers on every page selection.
     */
    private ArrayList<CalendarView> currentCalendars = new ArrayList<>();
    private Activity mActivity;
    private ExampleAdapter mAdapter;
    LinearLayoutManager manager;
    /**
     * Entries of the latest reply. The same list object is given to every ExampleAdapter through
     * setList, and onItemClickListener indexes into it directly.
     */
    private List<DailyBean> data = new ArrayList<>();

    /**
     * Must agree with whether data is empty, because the adapter reads it to decide whether row 1
     * is the empty bottom view. updateView and the reply runnable both update it.
     */
    private boolean isEmpty = true;
    /**
     * Day keys in unpadded "yyyy-M-d" form, each mapped to "0", for the calendar's day marks.
     * Entries are only ever added, so days marked by earlier replies stay marked.
     */
    HashMap<String, String> markData = new HashMap<>();

    /**
     * Window of the last single-day query, set by initData, refreshClickDate and initMonthDay but
     * not by refresh. checkView measures each row against it.
     */
    private String startDateTimeDesc = "";
    private String endDateTimeDesc = "";
    /**
     * Message kinds for mHandler. fetchScheduleHelper picks which one a reply sends from its isCal
     * and isMonth flags.
     */
    private final int UPDATE_MARK = 0;
    private final int UPDATE_VIEW = 1;
    private final int EMPTY_VIEW = -1;
    private final int UPDATE_MARK_MONTH = 5;
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that constructs
     * the fragment. Runnables and messages sent to it run in the order they were queued.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Current-month reply: mark its days, then fetch today's window, whose reply comes
                // back as UPDATE_VIEW.
                case UPDATE_MARK:
                    initMarkData();
                    initData();
                    break;
                case UPDATE_VIEW:
                    updateView();
                    break;
                // Reply for another month: mark its days, then fetch the single day held in
                // monthBuilder.
                case UPDATE_MARK_MONTH:
                    initMarkData();
                    initMonthDay();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Unpadded date part of the day updateCal chose: today in the current month, otherwise the
     * 1st. initMonthDay reads it. Only updateCal's own fetch sends UPDATE_MARK_MONTH, so it is
     * always set before that message arrives.
     */
    StringBuilder monthBuilder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity. mActivity is then used for inflation,
        // pixel sizes and the adapter.
        mActivity = (Activity) context;
    }

    /**
     * Must be set through setiUpFather before onCreateView, which calls it without a null check.
     * Page changes also report the new month to it.
     */
    IUpFather iUpFather;

    public void setiUpFather(IUpFather iUpFather) {
        this.iUpFather = iUpFather;
    }

    /**
     * 刷新view
     */
    private void updateView(){
        // Sorts data in place in DailyBean's natural order. Because the adapter shares this list,
        // click positions still index the same entries.
        Sort();
        if (data.size() == 0){
            isEmpty = true;
        }
        else {
            isEmpty = false;
        }
        //重置mark数据
        initMarkData();
        // A new adapter is built on each refresh and given data itself, so later replies that
        // change data reach it through notifyDataSetChanged.
        mAdapter = new ExampleAdapter(mActivity,FragmentOne.this);
        mAdapter.setList(data);
        rvToDoList.setAdapter(mAdapter);
        mAdapter.notifyItemChanged(0,data.size());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater mInflater = LayoutInflater.from(mActivity);
        View root = mInflater.inflate(R.layout.one_fragment,container,false);
        Log.d("fragmentone", "onCreateView: start");
        monthPager = root.findViewById(R.id.calendar_view);
        // The month pager gets a fixed height of 270 dp converted to pixels.
        monthPager.setViewHeight(Utils.dpi2px(mActivity, 270));
        monthPager.setScrollable(true);
        content = root.findViewById(R.id.content);
        rvToDoList = root.findViewById(R.id.list);
        rvToDoList.setHasFixedSize(true);
        manager = new LinearLayoutManager(getActivity());
        rvToDoList.setLayoutManager(manager);
        // Creates calendarAdapter and sets up the pager; code that needs the adapter must run
        // after this.
        initCalendarView();
        // Hands this fragment to the host; iUpFather must already be set.
        iUpFather.updateFragment(this);
        return root;
    }

    public void onResume() {
        super.onResume();
        // After 100 ms on the main looper the current month is loaded, so each resume refetches
        // the month marks and today's list.
        new Handler().postDelayed(() -> {
            initMData();

        },100);
    }


    /**
     * Calendar.MONTH counts from 0, which is the form updateCal expects.
     */
    private void initMData(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int mYear = cal.get(Calendar.YEAR);// 获取当前年份
        int mMonth = cal.get(Calendar.MONTH);// 获取当前月份
        updateCal(mYear, mMonth);
    }

    /**
     * 初始化当天数据
     */
    private void initData() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The "dd" pattern pads the day while other code uses "d". getMillis still parses both,
        // because SimpleDateFormat ignores the digit count of number fields when parsing.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        String currentTime = simpleDateFormat.format(calendar.getTime());
        long startTime = getMillis(currentTime);
        String startDateTime = currentTime;
        // The window runs from now to 23:59:59 today, so entries that ended earlier today fall
        // outside it.
        String endTime = currentTime.split(" ")[0] + " 23:59:59";
        long nextTime = getMillis(endTime);
        // Stored so checkView words the rows against this same window.
        startDateTimeDesc = currentTime;
        endDateTimeDesc = endTime;
        // Both flags are false, so the reply ends in UPDATE_VIEW and rebuilds the list.
        fetchScheduleHelper(startTime, nextTime,false,false); // 查需要的会议数据

    }

    public void Sort() {
        Collections.sort(data);
    }

    public void updateOne() {
        // Does nothing until the calendar adapter exists. After that it passes the pager's cell
        // height and 200 to Utils.scrollTo and calls switchToWeek with the pager's current row.
        if (calendarAdapter != null) {
            Utils.scrollTo(content, rvToDoList, monthPager.getCellHeight(), 200);

            calendarAdapter.switchToWeek(monthPager.getRowIndex());
        }
    }

    /**
     * @description 网络获取日程
     */
    public synchronized void fetchScheduleHelper(long start, long nextTime, boolean isCal,boolean isMonth ) {
        // Requests entries between start and nextTime, both epoch milliseconds. The flags only
        // choose which handler message follows the reply; the request itself is the same in every
        // case.
        Log.i("fetchScheduleHelper", "fetchScheduleHelper: ");
        String url = Protocol.URL_GETDAILY;
        Map<String, String> headers = new HashMap<>();
        // The session id travels in a header, while company and account go in the JSON body. All
        // three are read from ZjPreferences.
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("companyId", ZjPreferences.instance().getCompanyId());
            jsonObject.put("account", ZjPreferences.instance().getAccountAlias());
            jsonObject.put("startTime", start);
            jsonObject.put("endTime", nextTime);
            // Only page 1 with a limit of 200 is requested, and no later pages are fetched.
            jsonObject.put("page", 1);
            jsonObject.put("limit", 200);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        final Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Reads the whole body as text. A body that is not a JSON object throws into the
                // catch below, and then nothing is posted at all.
                String respContent = response.body().string();
                // Each reply replaces data on the main thread. The adapter holds this same list
                // object, not a copy, so its rows change with it. On failure nothing is posted and
                // data keeps the previous reply.
                List<DailyBean> parsed = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(respContent);
                    JSONObject resp = jsonObject.optJSONObject("data");
                    // A missing data object or list leaves parsed empty, and the post below then
                    // empties data as well.
                    if (resp != null) {
                        JSONArray list = resp.optJSONArray("list");
                        if (list != null && list.length() >0) {
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject item = list.getJSONObject(i);
                                DailyBean dailyBean = new DailyBean();
                                // The opt getters return 0 or an empty string for missing fields,
                                // so a row is never dropped for missing values.
                                dailyBean.setStartTime(item.optLong("startTime"));
                                dailyBean.setEndTime(item.optLong("endTime"));
                                dailyBean.setMeetTitle(item.optString("meetingTitle"));
                                dailyBean.setCreateSubscriberId(item.optInt("createSubscriberId"));
                                dailyBean.setCreateSubscriberName(item.optString("createSubscribername"));
                                dailyBean.setMeetingId(item.optInt("meetingId"));
                                dailyBean.setState(item.optString("state"));
                                // Start and end are kept as "yyyy-M-d HH:mm" in the device time
                                // zone. initMarkData splits them on the space for day keys, and
                                // checkView appends ":00" to parse them back.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d HH:mm");
                                String startDate = simpleDateFormat.format(new Date(dailyBean.getStartTime()));
                                String endDate = simpleDateFormat.format(new Date(dailyBean.getEndTime()));
                                dailyBean.setStartDate(startDate);
                                dailyBean.setEndDate(endDate);
                                dailyBean.setMeetType(item.optString("meetingType"));
                                parsed.add(dailyBean);
                            }
                        }
                    }
                    // Queued on the same handler before the message below, so that message is
                    // handled after data already holds the new entries.
                    mHandler.post(() -> {
                        data.clear();
                        data.addAll(parsed);
                        isEmpty = data.isEmpty();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    // isMonth with isCal gives UPDATE_MARK_MONTH, and isCal alone gives
                    // UPDATE_MARK. Any call with isCal false gives UPDATE_VIEW.
                    if (isMonth){
                        if (isCal) {
                            mHandler.sendEmptyMessage(UPDATE_MARK_MONTH);
                        } else {
                            mHandler.sendEmptyMessage(UPDATE_VIEW);
                        }
                    }
                    else {
                        if (isCal) {
                            mHandler.sendEmptyMessage(UPDATE_MARK);
                        } else {
                            mHandler.sendEmptyMessage(UPDATE_VIEW);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        OkHttpUtil.doPost(url, jsonObject.toString(), headers, callback);
    }


    /**
     * Parses "yyyy-M-dd HH:mm:ss" in the default time zone. On a parse failure the calendar keeps
     * the current time, so the result is now instead of an error.
     */
    private long getMillis(String times) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");

        try {
            Date nuwTime = simpleDateFormat.parse(times);
            calendar.setTime(nuwTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }

    private void initCalendarView() {

        // Must run before the adapter is built, because the adapter constructor receives the
        // listener field's current value.
        initListener();
        CustomDayView customDayView = new CustomDayView(ZjMainActivity.getInstance(),R.layout.custom_day);
        calendarAdapter = new CalendarViewAdapter(
                ZjMainActivity.getInstance(),
                onSelectDateListener,
                CalendarAttr.WeekArrayType.Sunday,
                customDayView);

        // Whenever the adapter changes calendar type, the list scrolls back to its first row.
        calendarAdapter.setOnCalendarTypeChangedListener(type -> rvToDoList.scrollToPosition(0));
        // Only large screens in landscape move the content by one cell height before the pager is
        // set up.
        if (DisplayUtils.isLargeScreen(getActivity())
                && !DisplayUtils.isPortrait(getActivity())) {//平板且横屏
            Utils.scrollTo(content, rvToDoList, monthPager.getCellHeight(), 200);
            Utils.setTop(content, rvToDoList, monthPager.getCellHeight());

        }
        calendarAdapter.setMarkData(markData);
        initMonthPager();
        calendarAdapter.switchToWeek(monthPager.getRowIndex());


    }

    /**
     * For each entry, marks its start day, its end day and every day between them. An entry from
     * 22:00 on the 3rd to 01:00 on the 5th adds keys for days 3, 4 and 5. The map is then passed
     * to the calendar adapter, which is told to redraw.
     */
    private void initMarkData() {
        for (int i = 0; i < data.size(); i++) {
            markData.put(data.get(i).getStartDate().split(" ")[0], "0");
            markData.put(data.get(i).getEndDate().split(" ")[0], "0");
            List<String> listBetweenDate = getBetweenDates(data.get(i).getStartDate().split(" ")[0], data.get(i).getEndDate().split(" ")[0]);
            for (int j = 0; j < listBetweenDate.size(); j++) {
                markData.put(listBetweenDate.get(j), "0");
            }
        }
        calendarAdapter.setMarkData(markData);
        calendarAdapter.notifyDataChanged();

    }

    private void initListener() {
        // Tapping a day refetches that day. Tapping a day of another month pages the pager by the
        // given offset.
        onSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                refreshClickDate(date);
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                monthPager.selectOtherMonth(offset);
            }
        };
    }

    private void refreshClickDate(CalendarDate date) {

        // Redraws the calendar at the tapped date, then fetches that single day.
        currentDate = date;
        CalendarDate mFristdate = new CalendarDate(date.year, date.month, date.day);

        calendarAdapter.notifyDataChanged(mFristdate); //这里回去更新adapter数据

        // Built without zero padding to match the "yyyy-M-d" text below. The two only match when
        // date.month counts from 1, as "M" does.
        String currentTime = date.year + "-" + date.month + "-" + date.day;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        String nowDateTime = simpleDateFormat.format(calendar.getTime());
        // For today the window starts at the current time; any other day starts at 00:00:00. Both
        // branches end at 23:59:59 and store the window for checkView.
        if (currentTime.equals(nowDateTime.split(" ")[0])) {
            currentTime += " "+nowDateTime.split(" ")[1] ;
            String endTime = date.year + "-" + date.month + "-" + date.day + " 23:59:59";
            startDateTimeDesc = currentTime;
            endDateTimeDesc = endTime;
            fetchScheduleHelper(getMillis(currentTime), getMillis(endTime),false,false);
        } else {
            currentTime += " 00:00:00";
            String endTime = date.year + "-" + date.month + "-" + date.day + " 23:59:59";
            startDateTimeDesc = currentTime;
            endDateTimeDesc = endTime;
            fetchScheduleHelper(getMillis(currentTime), getMillis(endTime),false,false);
        }

    }

    private void initMonthPager() {
        monthPager.setScrollable(true);
        monthPager.setAdapter(calendarAdapter);
        // Starts on the page that holds the current day.
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        // Fades pages by the square root of one minus the offset: offset 0 gives alpha 1, 0.75
        // gives 0.5, and 1 gives 0.
        monthPager.setPageTransformer(false, (page, position) -> //设置翻页动画---Alpha动画

                page.setAlpha((float) Math.sqrt(1 - Math.abs(position)))
        );
        monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 监听到页卡切换之后，对应之前的日期
                currentCalendars = calendarAdapter.getPagers();

                // The pagers are reused in a ring, so the page position is reduced modulo their
                // count.
                if (currentCalendars.get(position % currentCalendars.size()) != null) {
                    CalendarView view = currentCalendars.get(position % currentCalendars.size());
                    // The new month's seed date becomes the current date. That month's 1st is then
                    // fetched, and the host is told the year and month.
                    currentDate = view.getSeedDate();
                    calendarAdapter.notifyDataChanged(currentDate);
                    refresh(currentDate); //刷新并重新获取数据
                    iUpFather.updateMonth(currentDate.year, currentDate.month);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Redraws the calendar at the 1st of the month and fetches only that day, from 00:00:00 to
     * 23:59:59. It leaves startDateTimeDesc and endDateTimeDesc unchanged, so checkView keeps the
     * earlier window.
     */
    private void refresh(CalendarDate mDateTime) {
        CalendarDate mFristdate = new CalendarDate(mDateTime.year, mDateTime.month, 1);
        calendarAdapter.notifyDataChanged(mFristdate);
        String datetime = mDateTime.year + "-" + mDateTime.month + "-" + "1";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");

        String nowDateTime = simpleDateFormat.format(calendar.getTime());
        datetime += " 00:00:00";
        String endTime = datetime.split(" ")[0] + " 23:59:59";
        fetchScheduleHelper(getMillis(datetime), getMillis(endTime),false,false);

    }

    /**
     * RecyclerView 适配器
     */
    class ExampleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Row 0 is the head, and row 1 is the bottom view when isEmpty is set. Every other row is
         * an entry at list index position - 1.
         */
        private int HEAD = 1;
        private int NORMAL = 2;
        private int BOTTOM = 3;
        private final LayoutInflater layoutInflater;
        private List<DailyBean> list ;
        private OnItemClickListener listener;

        ExampleAdapter(Context context, OnItemClickListener listener) {
            // Starts with an empty list, so the adapter shows the head and bottom rows until
            // setList is called.
            this.list = new ArrayList<>();
            layoutInflater = LayoutInflater.from(context);
            this.listener = listener;
        }

        /**
         * 用于初始化rv item的样式，rv item分为headview，正常的各种会议view，和最后根据情况是否加载的bottomview
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any other type returns null; getItemViewType only ever yields these three.
            if (viewType == HEAD) {
                return new HeadHolder(layoutInflater.inflate(R.layout.rv_head, parent, false));
            } else if (viewType == NORMAL) {
                return new NormalHolder(layoutInflater.inflate(R.layout.richeng_item, parent, false));
            }else if (viewType == BOTTOM){
                return new BottomHolder(layoutInflater.inflate(R.layout.rv_bottom, parent, false));
            } else {
                return null;
            }
        }

        private long getCurrentTime() {
            Calendar calendarCurrent = Calendar.getInstance();
            calendarCurrent.setTime(new Date());
            calendarCurrent.set(Calendar.MILLISECOND, 0);
            Date currentDate = calendarCurrent.getTime();
            long currentMillis = currentDate.getTime();
            return currentMillis / 1000;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof NormalHolder) {
                // The head row shifts positions by one, so row 3 shows list entry 2.
                List<String> times = checkView(list.get(position - 1).getStartDate(), list.get(position - 1).getEndDate());
                // checkView returns null when a date text fails to split or parse. The time texts
                // are then left as they were.
                if (times != null){
                    // An empty end text marks the all-day case, shown alone in textAllDay.
                    // Otherwise the start and end texts go into the two separate views.
                    if ("".equals(times.get(1))){
                        ((NormalHolder) holder).textAllDay.setVisibility(View.VISIBLE);
                        ((NormalHolder) holder).textAllDay.setText(times.get(0));
                        ((NormalHolder) holder).textAm.setVisibility(View.GONE);
                        ((NormalHolder) holder).textPm.setVisibility(View.GONE);
                    }else {
                        ((NormalHolder) holder).textAm.setVisibility(View.VISIBLE);
                        ((NormalHolder) holder).textPm.setVisibility(View.VISIBLE);
                        ((NormalHolder) holder).textAm.setText(times.get(0));
                        ((NormalHolder) holder).textPm.setText(times.get(1));
                    }
                }
                ((NormalHolder) holder).meetName.setText(list.get(position - 1).getMeetTitle());
                ((NormalHolder) holder).meetPeople.setText(list.get(position - 1).getCreateSubscriberName());
                // In the enterprise_cloud model every row is blue. Otherwise "meet" entries are
                // blue and all others are green.
                if (ZjPreferences.instance().getAppModel().equals("enterprise_cloud")) {
                    ((NormalHolder) holder).iv.setBackgroundColor(getResources().getColor(R.color.contact_blue));
                }else {
                    if (list.get(position - 1).getMeetType().equals("meet")){
                        ((NormalHolder) holder).iv.setBackgroundColor(getResources().getColor(R.color.contact_blue));
                    }else {
                        ((NormalHolder) holder).iv.setBackgroundColor(getResources().getColor(R.color.zj_participants_green_bg));
                    }
                }
                ((NormalHolder) holder).item.setOnClickListener(v -> {
                    // The position captured at bind time, minus the head row, is the index
                    // onItemClickListener uses into data.
                    listener.onItemClickListener(position - 1);
                });
            }
        }
        @Override
        public int getItemViewType(int position) { // 决定加载的布局页面;
            // isEmpty belongs to the fragment, not to this list, so it has to match the list's
            // size for row 1 to get the right type.
            if (position == 0) {
                return HEAD;
            } else if (position == 1 && isEmpty){
                return BOTTOM;
            } else {

                return NORMAL;
            }
        }

        @Override
        public int getItemCount() { // 数据为空时显示头部和一个空白项，否则为头部加n条数据
            // An empty or null list gives two rows, head and bottom; three entries give four rows.
            return (list == null || list.size() == 0) ? 2 : list.size() + 1;
        }

        public void setList(List<DailyBean> list) {
            this.list = list;
        }

        class HeadHolder extends RecyclerView.ViewHolder {
            LinearLayout head;

            HeadHolder(View view) {
                super(view);
                head = view.findViewById(R.id.head);
            }
        }

        class NormalHolder extends RecyclerView.ViewHolder {
            TextView textAm;
            TextView textPm;
            TextView meetName;
            TextView meetPeople;
            TextView tvMeetOrLive;
            ImageView iv;
            ConstraintLayout item;
            TextView textAllDay;

            NormalHolder(View view) {
                super(view);
                textAm = view.findViewById(R.id.textAm);
                textPm = view.findViewById(R.id.textPm);
                meetName = view.findViewById(R.id.meetName);
                meetPeople = view.findViewById(R.id.meetPeople);
                tvMeetOrLive = view.findViewById(R.id.tvMeetOrLive);
                iv = view.findViewById(R.id.iv);
                item = view.findViewById(R.id.cv_item);
                textAllDay = view.findViewById(R.id.textAllDay);
            }
        }
        class BottomHolder extends RecyclerView.ViewHolder{
            public BottomHolder(View itemView) {
                super(itemView);
            }
        }


    }

    /**
     * Returns this fragment as the OnUpdateCal the host calls to load another month.
     */
    public OnUpdateCal getUpdateCal() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    /**
     * position is an index into data, already corrected for the head row. "meet" entries, and
     * every entry in the enterprise_cloud model, open the meeting detail. All others open the live
     * detail with only the meeting id. The bottom bar is made visible in every case.
     */
    @Override
    public void onItemClickListener(int position) {
        DailyBean dailyBean = data.get(position);
        if("meet".equals(dailyBean.getMeetType())) {
            showScCydeTroFragment(dailyBean);
        }
        else {
            if (ZjPreferences.instance().getAppModel().equals("enterprise_cloud")) {
                showScCydeTroFragment(dailyBean);
            }else {
                showScLiveDetailFragment(dailyBean.getMeetingId());
            }
        }
        ZjMainActivity.getInstance().setBottomBarVisible(true);
    }
    /**
     * 显示会议日程详情
     */
    public void showScCydeTroFragment(DailyBean dailyBean) {
        // Passes the meeting id plus the "yyyy-M-d HH:mm" start and end texts. It replaces what
        // fragmentContainer shows and adds the change to the back stack, so Back returns here.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ScCydeTroFragment scCydeTroFragment = new ScCydeTroFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", dailyBean.getMeetingId());
        bundle.putString("startTime", dailyBean.getStartDate());
        bundle.putString("endTime", dailyBean.getEndDate());
        scCydeTroFragment.setArguments(bundle);
        ft.replace(R.id.fragmentContainer, scCydeTroFragment);
        ft.addToBackStack(null);
        ft.commit();
    }
    /**
     * 显示直播日程详情
     */
    public void showScLiveDetailFragment(int meetId) {
        // Only the meeting id is passed to the live detail.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ScLiveDetailFragment scLiveDetailFragment = new ScLiveDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", meetId);
        ScheduleLive scheduleLive = new ScheduleLive();
        scLiveDetailFragment.setArguments(bundle);
        ft.replace(R.id.fragmentContainer, scLiveDetailFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void updateCal(int year, int month) {
        Log.d("fragmentone", "updateCal: " + this);
        // month counts from 0 as Calendar.MONTH does, while the CalendarDate uses month + 1.
        CalendarDate calendarDate = new CalendarDate(year,month + 1,1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
        String currentTime = simpleDateFormat.format(calendar.getTime());
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);

        monthBuilder = new StringBuilder();
        // In the current month both the calendar and monthBuilder point at today; in any other
        // month they stay at the 1st.
        if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH)){
            calendarDate.setDay(curDay);
            monthBuilder.append(calendarDate.year).append("-").append(calendarDate.month).append("-").append(curDay);
        }
        else {
            monthBuilder.append(calendarDate.year).append("-").append(calendarDate.month).append("-").append(calendarDate.day);
        }
        // calendarAdapter is still null if this runs before onCreateView.
        if (calendarAdapter != null) {
            calendarAdapter.notifyDataChanged(calendarDate); //这里回去更新adapter数据
        }

        String monthString = monthBuilder.toString();
        // The current month sets isCal only, so its reply ends in UPDATE_MARK, which then fetches
        // today.
        if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH)){
            String startTime = monthString + " " + currentTime.split(" ")[1];
            String endTime = monthString + " 23:59:59";
            // In the current month the window runs from now to today's 23:59:59 plus (31 - curDay)
            // whole days. On day 10 that adds 21 days. The year and month are compared here.
            fetchScheduleHelper(getMillis(startTime), getMillis(endTime) + ((31 - curDay)*24L*60*60*1000),true,false);
        }
        else {
            // Another month spans from 00:00:00 on the 1st to 23:59:59 on the 1st plus 30 days,
            // which is the end of day 31. In a 30-day month that reaches the next month's 1st.
            // Both flags are set, so the reply ends in UPDATE_MARK_MONTH.
            monthString += " 00:00:00";
            String endTime = monthString.split(" ")[0] + " 23:59:59";
            fetchScheduleHelper(getMillis(monthString), getMillis(endTime) + 30L *24*60*60*1000,true,true);
        }
    }

    private void initMonthDay(){
        // Fetches the single day in monthBuilder, from now if it is today and from 00:00:00
        // otherwise, up to 23:59:59. The window is stored for checkView, and with isMonth true and
        // isCal false the reply ends in UPDATE_VIEW.
        String datetime = monthBuilder.toString();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d HH:mm:ss");

        String nowDateTime = simpleDateFormat.format(calendar.getTime());
        if (datetime.equals(nowDateTime.split(" ")[0])) {
            datetime += " " + nowDateTime.split(" ")[1];
            String endTime = nowDateTime.split(" ")[0] + " 23:59:59";
            startDateTimeDesc = datetime;
            endDateTimeDesc = endTime;
            fetchScheduleHelper(getMillis(datetime), getMillis(endTime),false,true);
        } else {
            datetime += " 00:00:00";
            String endTime = datetime.split(" ")[0] + " 23:59:59";
            startDateTimeDesc = datetime;
            endDateTimeDesc = endTime;
            fetchScheduleHelper(getMillis(datetime), getMillis(endTime),false,true);
        }

    }

    /**
     * Returns every day after start up to and including end, in "yyyy-M-d". Start 3 and end 5 of
     * one month give days 4 and 5. An end not after start gives an empty list, and so does an
     * unparsable string.
     */
    private List<String> getBetweenDates(String start, String end) {
        List<String> allDate = new ArrayList<>();
        try {
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date startDay = dayFormat.parse(start);
            Date endDay = dayFormat.parse(end);
            Calendar date = Calendar.getInstance();
            date.setTime(startDay);

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endDay);
            while (date.before(endCalendar)) {
                date.add(Calendar.DATE, 1);
                allDate.add(new SimpleDateFormat("yyyy-M-d").format(date.getTime()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return allDate;
    }

    /**
     * 根据会议起止时间和当前查询时段，计算列表中显示的开始、结束文字
     */
    private List<String> checkView(String st, String et) {
        // st and et are "yyyy-M-d HH:mm" texts, so ":00" is added to fit getMillis. startdesc is
        // midnight of the queried day and enddesc is the window's end.
        try {
            String e = "全天";
            List<String> view = new ArrayList<>();
            // 开始判断
            long startTime = getMillis(st + ":00");
            long endTime = getMillis(et + ":00");
            long nowTime = getMillis(startDateTimeDesc);
            long enddesc = getMillis(endDateTimeDesc);
            long startdesc = getMillis(startDateTimeDesc.split(" ")[0] + " 00:00:00");
            String startText = "";
            String endText = "";
            // Inside the day, a row shows its own start and end. Starting inside but ending after
            // the window gives its start and 00:00. Covering the whole day gives the all-day text
            // with an empty end. Starting before midnight and ending inside gives 00:00 and its
            // end. A meeting from 09:00 to 10:00 on the queried day gives 09:00 and 10:00.
            if (startTime > startdesc && endTime < enddesc) {
                startText = st.split(" ")[1];
                endText = et.split(" ")[1];
            }
            if (startTime > startdesc && endTime > enddesc) {
                endText = "00:00";
                startText = st.split(" ")[1];
            }
            if (startTime < startdesc && endTime > enddesc) {
                startText = e;
                endText = "";
            }
            if (startTime < startdesc && endTime < enddesc) {
                startText = "00:00";
                endText = et.split(" ")[1];
            }
            // A start exactly at midnight, or an end exactly at the window end, matches no case.
            // Both texts then stay empty, and the binder takes the all-day branch with empty text.
            view.add(startText);
            view.add(endText);
            return view;
        } catch (Exception e) {
            // Any failure, such as a text with no space, returns null instead of throwing.
            return null;

        }

    }

    @Override
    public void onDestroyView() {
        // Drops every message and runnable still queued on mHandler at this point, before the view
        // is torn down.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

}
