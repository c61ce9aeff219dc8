/*
 * Collects the details of a meeting booking, checks them and posts them to the server, then opens
 * the detail screen of the booked meeting. Times, dates, room id, seat count and intro live in the
 * shared TripSchedule singleton. onResume copies that singleton into the labels each time the
 * screen returns, and onDestroy resets it. The room list and the booking request run on OkHttp
 * callback threads and report back by posting to messageHandler, which does all UI work and ends
 * the loading indicator. The submit button runs validateBooking first and calls submitBooking only
 * when it returns false.
 */
package app.booking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.meeting.ContactManager;
import app.meeting.MeetingRecordCache;
import app.meeting.ScheduleCache;
import app.meeting.TripSchedule;

import session.UserSession;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.bean.ZaltaVelBean;
import com.pelrolin.bean.YMDayBean;
import com.pelrolin.fragment.contacts.cloudconference_contact.contacts_cloud_meet.PreContactsChooseCloudActivity;
import com.pelrolin.fragment.home.cloud_zaltavel.CloudZaltaVelActivity;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ScheduleMeet;

import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bigkoo.pickerview.OptionsPickerView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * @description : 预约会议 写详细的信息
 */
public class BookMeetFragment2 extends Fragment implements View.OnClickListener {

    private View rootView;
    //预约的会议房间
    private ZaltaVelBean selectedRoom = new ZaltaVelBean();
    /**
     * Message codes for messageHandler. loadMeetRooms also sends MSG_BOOK_FAILED when the server
     * returns an empty room list, so that case shows the booking-failed toast as well.
     */
    private final int MSG_BOOK_OK = 0;
    private final int MSG_BOOK_FAILED = 1;
    private final int MSG_ROOMS_LOADED = 2;// 获取所有会议室
    /**
     * Holds the last picker built by showTimePicker; a new one is built for every start or end
     * selection.
     */
    private OptionsPickerView timePicker;

    /**
     * Process-wide booking state shared with other screens. It is fetched in onCreateView, so it
     * is null until then.
     */
    private TripSchedule bookingData;
    private MeetingRecordCache sessionHelper;

    //参会人员
    private List<ContactBean> selectedContacts = new ArrayList<>();
    // 参会人员id 多个id之间以逗号分隔
    private String visitorIds = "";
    /**
     * Filled from the booking response on the OkHttp thread before MSG_BOOK_OK is posted. The
     * handler then reads it on its own thread to open the detail screen.
     */
    private ScheduleMeet scheduleMeet;

    /**
     * Set in onAttach from the context and again in onCreateView from
     * ZjMainActivity.getInstance(). Every toast, keyboard and loading call goes through it, so the
     * host activity must be a ZjMainActivity.
     */
    private ZjMainActivity mainActivity;
    private SwitchCompat autoOpenSwitch;
    private TextView startTimeText, endTimeText, startDateText, endDateText;
    private EditText subjectEdit;    // 主题 必填
    private TextView headerText;     // 标题
    private TextView titleText;
    private EditText hostPwdEdit, visitorPwdEdit;   // 主持人密码和与会人密码
    private TextView personCountText;    // 与会人数
    private TextView zaltaVelText;       // 会议室名称

    private TextView introText;          // 简介

    /**
     * Created with no explicit Looper, so it runs on the thread that constructs the fragment.
     * Network callbacks post here so that views are only touched on that thread. Every message,
     * whatever its code, ends by calling stopLoading.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BOOK_OK:
                    // The response may arrive after the fragment is detached. Without an activity
                    // the pop and the transaction cannot run, so this breaks straight to
                    // stopLoading.
                    if (getActivity() == null) {
                        break;
                    }
                    //关键盘 关闭界面 刷新会议列表 显示会议详情
                    mainActivity.hideIputKeyboard();
                    // The pop is queued before showCydeTro's transaction, so the booking form
                    // leaves the back stack and the detail screen takes its place.
                    getActivity().getSupportFragmentManager().popBackStack();
                    showCydeTro(scheduleMeet);
                    ScheduleCache.getInstance().loadMeetSchedules();
                    break;
                case MSG_BOOK_FAILED:
                    mainActivity.showToastRes(R.string.schedule_failed);
                    break;
                case MSG_ROOMS_LOADED:
                    // Replaces any earlier list and takes the first room as the default choice,
                    // writing its pid into bookingData. loadMeetRooms posts this only for a
                    // non-empty list, so index 0 exists.
                    meetRooms.clear();
                    meetRooms.addAll((List<ZaltaVelBean>) msg.obj);
                    selectedRoom = meetRooms.get(0);
                    bookingData.setStops(meetRooms.get(0).getPid());
                    zaltaVelText.setText(meetRooms.get(0).getpDesc());
                    break;
            }
            mainActivity.stopLoading();
            super.handleMessage(msg);
        }
    };

    private List<ZaltaVelBean> meetRooms = new ArrayList<>();

    // 年、月、日列表
    private List<YMDayBean> dayList = new ArrayList<>();
    private List<String> hourList = new ArrayList<>();
    private List<String> minuteList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        bookingData.setStops(selectedRoom.getPid());    // 确保房间id不错误
        zaltaVelText.setText(selectedRoom.getpDesc());
        // All labels are rebuilt from bookingData here, so values set while this screen was
        // hidden, such as the intro or the seat count, appear when it resumes.
        startTimeText.setText(bookingData.getDepartureTime());
        endTimeText.setText(bookingData.getArrivalTime());

        // Dates are 'yyyy-MM-dd' strings; weekdayName parses each one to append the localized
        // weekday name.
        String weekStart = weekdayName(bookingData.getDepartureDate());
        String weekEnd = weekdayName(bookingData.getArrivalDate());

        startDateText.setText(bookingData.getDepartureDate() + " " + weekStart);
        endDateText.setText(bookingData.getArrivalDate() + " " + weekEnd);
        // A seat count of zero leaves the label as the layout set it.
        if (bookingData.getSeats() != 0) {
            personCountText.setText(bookingData.getSeats() + getString(R.string.people));
        }

        if (TextUtils.isEmpty(bookingData.getCode())) {
            introText.setText("");
            introText.setTextColor(getResources().getColor(R.color.vc_color_gray5));
        } else {
            introText.setText(bookingData.getCode());
            introText.setTextColor(getResources().getColor(R.color.vc_color2));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = ZjMainActivity.getInstance();
        rootView = inflater.inflate(R.layout.fragment_book_meet2, container, false);
        // bookingData must be set before initViews runs, because initViews reads it and seeds its
        // departure and delay.
        bookingData = TripSchedule.getInstance();
        sessionHelper = MeetingRecordCache.getInstance();
        initViews();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (ZjMainActivity) context;
        // Defaults the attendee id list to the current user alone, which is the value submitted if
        // no contacts are chosen.
        visitorIds = "" + UserSession.getInstance().getUserId();
    }

    /******************初始化界面*********************************/

    private void fillDateRange(String startDate, String dDate){
        // Fills the picker's three wheels. It adds one YMDayBean per calendar day from startDate
        // to dDate inclusive, then hours "00" to "23" and minutes "00" to "59". Each value is
        // zero-padded to two digits to match the HH:mm strings from bookingData. Clearing first
        // lets the method run again without duplicates.
        dayList.clear();
        hourList.clear();
        minuteList.clear();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            Date date1 = sdf.parse(startDate);
            Date date2 = sdf.parse(dDate);

            Calendar start = Calendar.getInstance();
            start.setTime(date1);
            Calendar end = Calendar.getInstance();
            end.setTime(date2);

            // Ordered Sunday first because Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY =
            // 7, so DAY_OF_WEEK - 1 indexes this array directly; e.g. a Wednesday gives 4 - 1 = 3.
            String[] weeks = new String[]{getString(R.string.sunday),getString(R.string.monday),
                    getString(R.string.tuesday),getString(R.string.wednesday),getString(R.string.thursday),
                    getString(R.string.friday),getString(R.string.saturday)};
            // Includes the end day, and each pass adds one day, so a range of three days yields
            // three beans. Both calendars hold parsed dates at midnight in the same zone, so
            // equals matches on the last day.
            while (start.before(end) || start.equals(end)) {
                YMDayBean bean = new YMDayBean();
                String weekString = weeks[start.get(Calendar.DAY_OF_WEEK) - 1];
                bean.setId(start.getTime());
                bean.setDateValue(sdf.format(start.getTime()) + weekString);
                bean.setFormatDate(sdf.format(start.getTime()));
                bean.setWeek(weekString);
                dayList.add(bean);
                start.add(Calendar.DAY_OF_YEAR, 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        for (int i = 0; i <= 23; i++) {
            if(i < 10){
                hourList.add("0" + i);
            }else {
                hourList.add(i+"");
            }
        }
        for (int i = 0; i <= 59; i++) {
            if(i < 10){
                minuteList.add("0" + i);
            }else {
                minuteList.add(i+"");
            }
        }
    }

    /**
     * Produces the 'yyyy-MM-dd HH:mm' form that bookingData stores for departure and arrival, and
     * that showTimePicker splits on the space.
     */
    private String formatDateTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    // 根据日期返回对应集合的Index
    private int findDayIndex(String day) {
        // Falls back to index 0, the first day of the range, when the date is not in dayList, e.g.
        // a date earlier than today.
        for (int index = 0; index < dayList.size(); index++) {
            String date = dayList.get(index).getFormatDate();
            if (day.equals(date)) {
                return index;
            }
        }
        return 0;
    }

    // 通过返回时间 选项分钟时间0 15 30 45
    private Date nextQuarterHour() {
        // Rounds the current time up to the next quarter hour, with seconds and milliseconds
        // zeroed; a time already on a quarter still moves forward. E.g. 10:07 gives 10:15, 10:15
        // gives 10:30 and 10:52 gives 11:00. At 23:50 it sets hour 24, which Date rolls over to
        // 00:00 of the next day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long nowTime = calendar.getTime().getTime();
        Date date = new Date(nowTime);
        if (date.getMinutes() < 15) {
            date.setMinutes(15);
        } else if (date.getMinutes() >= 15 && date.getMinutes() < 30) {
            date.setMinutes(30);
        } else if (date.getMinutes() >= 30 && date.getMinutes() < 45) {
            date.setMinutes(45);
        } else if (date.getMinutes() >= 45) {
            date.setHours(date.getHours() + 1);
            date.setMinutes(0);
        } else {
            date.setMinutes(0);
        }
        return date;
    }

    /**
     * Returns the localized weekday of a date string. SimpleDateFormat.parse reads only the
     * leading 'yyyy-MM-dd', so a full 'yyyy-MM-dd HH:mm' value also works, and showTimePicker
     * relies on this. If parsing fails, c keeps the current time and today's weekday is returned.
     */
    private String weekdayName(String dateString) {
        String[] weeks = new String[]{getString(R.string.sunday), getString(R.string.monday),
                getString(R.string.tuesday), getString(R.string.wednesday), getString(R.string.thursday),
                getString(R.string.friday), getString(R.string.saturday)};

        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            c.setTime(sdf.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int index = c.get(Calendar.DAY_OF_WEEK) - 1;
        index = index < 0 ? 0 : index;
        return weeks[index];
    }

    /**
     * Returns true when the form must not be sent, after a toast for the first failing check, and
     * false when submitBooking may run. Checks run in this order: subject, departure before
     * arrival, both times set, a room name, host password present, visitor password of at least 4
     * characters when one is entered, host password of at least 4, and the two passwords
     * differing. E.g. host "1234" with an empty visitor password passes; a visitor password of
     * "12" fails.
     */
    private boolean validateBooking() {
        if (TextUtils.isEmpty(subjectEdit.getText().toString())) {
            mainActivity.showToast(getString(R.string.please_input_subject));
            return true;
        }
        if (bookingData.getDepartureEpoch() >= bookingData.getArrivalEpoch()) {
            mainActivity.showToastRes(R.string.arrival_must_large_than_departure);
            return true;
        }
        if (bookingData.getDepartureTime() == null) {
            mainActivity.showToast(getString(R.string.please_input_departure_time));
            return true;
        }
        if (bookingData.getArrival() == null) {
            mainActivity.showToast(getString(R.string.please_input_arrival_time));
            return true;
        }
        if (zaltaVelText.getText().equals("")) {
            mainActivity.showToast(getString(R.string.please_select_meet_room));
            return true;
        }
        if (TextUtils.isEmpty(hostPwdEdit.getText().toString())) {
            mainActivity.showToast(getString(R.string.please_input_host_pwd));
            return true;
        }
        if (!("").equals(visitorPwdEdit.getText().toString())) {
            if (visitorPwdEdit.getText().length() < 4) {
                mainActivity.showToast(getString(R.string.password_length_less_four));
                return true;
            }
        }
        if (hostPwdEdit.getText().length() < 4) {
            mainActivity.showToast(getString(R.string.password_length_less_four));
            return true;
        }
        if (hostPwdEdit.getText().toString().equals(visitorPwdEdit.getText().toString())) {
            mainActivity.showToast(getString(R.string.password_can_not_same));
            return true;
        }
        // With no seat count chosen, the booking counts one seat and sets the shared attendee ids
        // to the current user alone.
        if (bookingData.getSeats() == 0) {
            TripSchedule.getInstance().setSeats(1);
            String temp = String.valueOf(UserSession.getInstance().getUserId());
            TripSchedule.getInstance().setVehicle(temp);
        }
        return false;
    }

    /**
     * The picker's days run from today, taken from the date part of the current time, to the fixed
     * end date in dDate.
     */
    private void initDateRange() {
        Date date = new Date();
        String dDate = "2032-01-01";   // 作用范围
        fillDateRange(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date).split(" ")[0],dDate);
    }

    private void initViews() {
        // The day, hour and minute lists must exist before any picker opens, so they are built
        // first.
        initDateRange();

        rootView.findViewById(R.id.book_close).setOnClickListener(this);
        rootView.findViewById(R.id.submit).setOnClickListener(this);
        rootView.findViewById(R.id.contacts).setOnClickListener(this);
        rootView.findViewById(R.id.select_time_start).setOnClickListener(this);
        rootView.findViewById(R.id.select_time_stop).setOnClickListener(this);
        rootView.findViewById(R.id.people_container).setOnClickListener(this);
        rootView.findViewById(R.id.meet_room_container).setOnClickListener(this);

        rootView.findViewById(R.id.time_tips).setVisibility(View.GONE);

        subjectEdit = rootView.findViewById(R.id.subject);
        autoOpenSwitch = rootView.findViewById(R.id.switch_on);
        introText = rootView.findViewById(R.id.contacts_selected);
        startTimeText = rootView.findViewById(R.id.tv_start_time);
        endTimeText = rootView.findViewById(R.id.tv_end_time);
        startDateText = rootView.findViewById(R.id.tv_start_week);
        endDateText = rootView.findViewById(R.id.tv_end_week);
        personCountText = rootView.findViewById(R.id.people_count_text);
        zaltaVelText = rootView.findViewById(R.id.meet_room_name);
        hostPwdEdit = rootView.findViewById(R.id.host_password_edit);
        visitorPwdEdit = rootView.findViewById(R.id.visitor_password_edit);

        headerText = rootView.findViewById(R.id.header);
        headerText.setText(getString(R.string.conference_book));

        titleText = rootView.findViewById(R.id.header_left_title);
        titleText.setText("预约会议");

        // Starts the room request. Its answer arrives later through MSG_ROOMS_LOADED and sets the
        // default room and its label.
        loadMeetRooms();

        // Seeds a start time only when the shared booking has none, so a start kept in
        // TripSchedule from an earlier visit stays; onDestroy's reset is what clears it.
        if (bookingData.getDeparture() == null) {
            bookingData.setDeparture(formatDateTime(nextQuarterHour()));
        }
        if (bookingData.getDelay() == null) {
            bookingData.setDelay("1");
        }
    }

    /************************界面交互***************************/
    private void openContactPicker() {
        // Shows MeetIntroFragment through the main activity. When this screen resumes, onResume
        // puts bookingData's code into introText.
        mainActivity.replaceFragment(new MeetIntroFragment());
    }

    private void closeBooking() {
        // Leaves without saving anything; onDestroy resets the shared booking state later. The
        // bottom bar stays hidden after the pop.
        mainActivity.hideIputKeyboard();
        getActivity().getSupportFragmentManager().popBackStack();
        mainActivity.setBottomBarVisible(false);

    }

    /**
     * Type 1 edits the start and any other value edits the end. The wheels open on the stored day
     * and hour of that end, e.g. a start of "09:30" preselects hour index 9. A day missing from
     * dayList opens on the first day.
     */
    private void showTimePicker(final int type) {
        String formatDate = "";
        String hour = "";
        String minute = "";
        if (type == 1) {
            formatDate = bookingData.getDepartureDate();
            hour = bookingData.getDepartureTime().split(":")[0];
            minute = bookingData.getDepartureTime().split(":")[1];
        } else {
            formatDate = bookingData.getArrivalDate();
            hour = bookingData.getArrivalTime().split(":")[0];
            minute = bookingData.getArrivalTime().split(":")[1];
        }
        int h = hourList.contains(hour) ? hourList.indexOf(hour) : 0;
        int m = minuteList.contains(hour) ? minuteList.indexOf(minute) : 0;
        // The listener turns the three wheel indexes back into a 'yyyy-MM-dd HH:mm' string and
        // parses it with the same pattern that formatDateTime uses.
        timePicker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int dayIndex, int hourIndex, int minuteIndex, View v) {
                String dateTime = dayList.get(dayIndex).getFormatDate() + " " + hourList.get(hourIndex) + ":" + minuteList.get(minuteIndex);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date dateValue = null;
                try {
                    dateValue = sdf.parse(dateTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //如果选择起始时间开始预约 如果选择时间大于当前 小于当前 提示时间误差15 默认时间为当前时间下一个15分钟整
                if (type == 1) {
                    String time;
                    // A start that is not later than now is replaced by the next quarter hour,
                    // e.g. picking 10:00 at 10:07 stores 10:15.
                    if (dateValue.getTime() > System.currentTimeMillis()) { //大于当前时间 所有时间都可行
                        time = formatDateTime(dateValue);
                    } else {
                        time = formatDateTime(nextQuarterHour());
                        mainActivity.showToastRes(R.string.too_early);
                    }
                    bookingData.setDeparture(time);
                    //截取时间添加时分显示
                    startTimeText.setText(bookingData.getDeparture().split(" ")[1]);

                    String week = weekdayName(bookingData.getDeparture());
                    startDateText.setText(String.format("%s %s", bookingData.getDeparture().split(" ")[0], week));

                    // Delay is set to "1" after each new start. The end labels are then read back
                    // from bookingData rather than from the picker, so they show whatever arrival
                    // TripSchedule now reports.
                    bookingData.setDelay("1");

                    week = weekdayName(bookingData.getArrival());
                    endTimeText.setText(bookingData.getArrivalTime());
                    endDateText.setText(bookingData.getArrivalDate() + " " + week);
                } else {
                    String time;
                    // getDepartureEpoch is multiplied by 1000 to compare with the picked time in
                    // milliseconds. An end that is not later than the start keeps the current
                    // arrival after the delay reset and shows a toast.
                    if (dateValue.getTime() > (bookingData.getDepartureEpoch() * 1000L)) { //大于起始时间
                        time = formatDateTime(dateValue);
                    } else {
                        bookingData.setDelay("1");
                        time = bookingData.getArrival();
                        mainActivity.showToastRes(R.string.arrival_must_large_than_departure);
                    }
                    bookingData.setArrival(time);
                    endTimeText.setText(bookingData.getArrival().split(" ")[1]);
                    String week = weekdayName(bookingData.getArrival());
                    endDateText.setText(String.format("%s %s", bookingData.getArrival().split(" ")[0], week));
                }
            }
        })
                .setLabels("", "时", "分")
                .build();
        // The three lists are passed as independent wheels, so any hour and minute may pair with
        // any day.
        timePicker.setNPicker(dayList, hourList, minuteList);
        timePicker.setSelectOptions(findDayIndex(formatDate), h, m);
        timePicker.show();
    }

    private void showCydeTro(ScheduleMeet scheduleMeet) {
        // Replaces the fragment container with MeetingDetailFragment, passes the booked meeting
        // under the "meet" argument key, and adds the change to the back stack.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment newFragment = new MeetingDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("meet", scheduleMeet);
        newFragment.setArguments(bundle);
        ft.replace(R.id.fragmentContainer, newFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void submitBooking() {
        // Copies visitorIds into bookingData before building the JSON body, so visitor_ids holds
        // the latest picker result or the current user's id. Dates and HH:mm times are sent as
        // separate fields. A JSONException is only logged, and the request still goes out with the
        // fields put so far. The session id travels in the header map, and messageHandler ends
        // showLoading on every outcome.
        String url = Protocol.URL_BOOK_MEET;
        JSONObject jo = new JSONObject();
        try {
            bookingData.setVehicle(visitorIds);
            jo.put("account", UserSession.getInstance().getAccount());
            jo.put("theme", subjectEdit.getText().toString());
            jo.put("introduction", bookingData.getCode());
            jo.put("visitor_ids", bookingData.getVehicle());
            jo.put("visitor_emails", bookingData.getNotes());
            jo.put("startDate", bookingData.getDepartureDate());
            jo.put("endDate", bookingData.getArrivalDate());
            jo.put("startTime", bookingData.getDepartureTime());
            jo.put("endTime", bookingData.getArrivalTime());
            jo.put("pid", selectedRoom.getPid());
            jo.put("shostPwd", hostPwdEdit.getText().toString());
            jo.put("svisitorPwd", visitorPwdEdit.getText().toString());
            // Sent as the strings "yes" or "no" rather than a JSON boolean.
            if (autoOpenSwitch.isChecked()) {
                jo.put("isAutoOpen", "yes");
            } else {
                jo.put("isAutoOpen", "no");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", UserSession.getInstance().getSessionId());
        mainActivity.showLoading();
        OkHttpUtil.doPost(url, jo.toString(), map, new Callback() {
            // A transport failure posts MSG_BOOK_FAILED, which shows a toast and calls
            // stopLoading.
            @Override
            public void onFailure(Call call, IOException e) {
                messageHandler.sendEmptyMessage(MSG_BOOK_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A fresh ScheduleMeet is filled by Parser and read later by the MSG_BOOK_OK
                // branch. A result whose isSuccess is false posts MSG_BOOK_FAILED.
                scheduleMeet = new ScheduleMeet();
                String strJson = response.body().string();
                if (Parser.parseScheduleMeet(strJson, response.code(), scheduleMeet).isSuccess()) {
                    messageHandler.sendEmptyMessage(MSG_BOOK_OK);
                } else {
                    messageHandler.sendEmptyMessage(MSG_BOOK_FAILED);
                }
            }
        });
    }

    /***********************网络加载*************************/
    private void loadMeetRooms() {   // 从网络加载所有会议室
        // Fetches the account's rooms with the session id header. Only an HTTP 200 body is read;
        // any other code posts nothing. If a room lacks one of the read keys, a JSONException is
        // only logged and no list is posted at all.
        String url = String.format(Protocol.URL_GETMEETINGS, UserSession.getInstance().getAccount());
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", UserSession.getInstance().getSessionId());
        OkHttpUtil.doGet(url, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strJson = response.body().string();
                try {
                    JSONObject jo = new JSONObject(strJson);
                    if (response.code() == 200) {
                        JSONArray ja = jo.getJSONArray("results");
                        if (ja.length() > 0) {
                            List<ZaltaVelBean> rooms = new ArrayList<>();
                            for (int index = 0; index < ja.length(); index++) {
                                ZaltaVelBean bean = new ZaltaVelBean();
                                JSONObject json = ja.getJSONObject(index);
                                bean.setLivePwd(json.getString("livePwd"));
                                bean.setIsDispark(json.getString("isDispark"));
                                bean.setIsPublicVmr(json.getString("isPublicVmr"));
                                bean.setPid(json.getInt("pid"));
                                bean.setpDesc(json.getString("pDesc"));
                                bean.setAlias(json.getString("alias"));
                                bean.setGuestView(json.getString("guestView"));
                                bean.setSipkey(json.getString("sipkey"));
                                bean.setHostPin(json.getString("hostPin"));
                                bean.setMaxSquare(json.getInt("maxSquare"));
                                bean.setGuestPwd(json.getString("guestPin"));
                                bean.setType(json.getInt("type"));
                                bean.setHostView(json.getString("hostView"));
                                rooms.add(bean);
                            }
                            // obtainMessage carries the list as msg.obj, which the handler casts
                            // back to List<ZaltaVelBean>.
                            messageHandler.obtainMessage(MSG_ROOMS_LOADED, rooms).sendToTarget();
                        } else {
                            messageHandler.sendEmptyMessage(MSG_BOOK_FAILED);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选择联系人是200 选择会议房间是2
        if (resultCode == 200) {
            List<ContactBean> list = null;
            if (data != null) {
                Bundle bundle = data.getBundleExtra("data");
                // selectedContacts is replaced rather than merged, so the picker's result is the
                // whole attendee list. That list is passed back to the picker the next time it
                // opens.
                selectedContacts.clear();
                list = (List<ContactBean>) bundle.getSerializable("list");
                selectedContacts.addAll(list);
                if (list == null || list.size() <= 0) {
                    personCountText.setText("1人");
                    bookingData.setSeats(1);
                } else {
                    personCountText.setText(list.size() + "人");
                    bookingData.setSeats(list.size());
                }
            }
            // Ids are joined with commas and no trailing comma, e.g. users 12, 34, 56 give
            // "12,34,56". When data is null or the list is empty, visitorIds is the current user's
            // id, the one person counted.
            StringBuilder visitors = new StringBuilder();
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (i == list.size() - 1) {
                        visitors.append(list.get(i).getUsrId());
                    } else {
                        visitors.append(list.get(i).getUsrId()).append(",");
                    }
                }
            }
            visitorIds = visitors.length() > 0 ? visitors.toString() : "" + UserSession.getInstance().getUserId();
        } else if (resultCode == 2) {
            Bundle bundle = data.getBundleExtra("data");
            // This bundle key must match the one CloudZaltaVelActivity uses for the chosen room.
            // Only pid and pDesc are copied into selectedRoom.
            ZaltaVelBean room = (ZaltaVelBean) bundle.getSerializable("bean");

            zaltaVelText.setText(room.getpDesc());
            selectedRoom.setPid(room.getPid());
            selectedRoom.setpDesc(room.getpDesc());

            // Keeps bookingData's room id in step with selectedRoom, so the pid that onResume
            // re-applies is the same value.
            bookingData.setStops(room.getPid());
        }
    }

    @Override
    public void onClick(View v) {
        // Request codes 300 for attendees and 1 for rooms are sent, but onActivityResult tells the
        // results apart only by their result codes.
        switch (v.getId()) {
            case R.id.book_close: // 关闭预约
                closeBooking();
                break;
            case R.id.submit:
                if (!validateBooking()) {
                    submitBooking();
                }
                break;
            case R.id.contacts:  // 会议摘要
                mainActivity.hideIputKeyboard();
                openContactPicker();
                break;
            case R.id.select_time_start:   // 选择开始时间
                mainActivity.hideIputKeyboard();
                showTimePicker(1);
                break;
            case R.id.select_time_stop:    // 选择结束时间
                mainActivity.hideIputKeyboard();
                showTimePicker(2);
                break;
            case R.id.people_container:  // 与会人员
                // The current user goes in as a chosen "me" contact, together with the current
                // selection under "list".
                Intent intent = new Intent(getActivity(), PreContactsChooseCloudActivity.class);
                ContactBean bean = new ContactBean();
                bean.setChoose(true);
                bean.setUsrId("" + UserSession.getInstance().getUserId());
                bean.setUsrNickName(getString(R.string.me));
                bean.setPeople(true);      // 可以选我 本人
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("me", bean);
                bundle2.putSerializable("list", (Serializable) selectedContacts);
                intent.putExtra("data", bundle2);
                startActivityForResult(intent, 300);
                break;
            case R.id.meet_room_container:   // 会议房间
                Intent intent2 = new Intent(getActivity(), CloudZaltaVelActivity.class);
                // The first loaded room is added to the intent only when its isDispark is "no";
                // otherwise the intent carries no extra.
                if (meetRooms.size() > 0 && meetRooms.get(0).getIsDispark().equals("no")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", meetRooms.get(0));
                    intent2.putExtra("data", bundle);
                }
                startActivityForResult(intent2, 1);
                break;
        }
    }

    @Override
    public void onDestroy() {   // 清空预约信息和联系人选择
        // initViews only seeds missing values, so leaving TripSchedule and the contact selection
        // set would carry this booking into the next booking screen.
        super.onDestroy();
        TripSchedule.getInstance().reset();
        ContactManager.getInstance().deselectAll();
    }
}
