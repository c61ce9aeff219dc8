/*
 * Collects the details of a new meeting booking (theme, host and visitor passwords, start and end
 * time, room, invitees, introduction) and posts them to the booking endpoint. Start and end times,
 * room, introduction and seat count are kept in the shared TripSchedule singleton, so other
 * screens such as MeetIntroFragment can edit the same booking. The time picker validates each
 * choice against the current time and the start time before storing it. The network callback runs
 * off the main thread, stores its result in fields and posts a message to the handler, which
 * updates the UI. The booking state is reset when this fragment is destroyed.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import session.UserSession;

import app.meeting.ContactManager;
import app.meeting.MeetingRecordCache;
import app.meeting.ScheduleCache;
import app.meeting.TripSchedule;

import app.net.DisplayUtils;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.bean.ZaltaVelBean;
import com.pelrolin.bean.YMDayBean;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.PreContactsChooseActivity;
import com.pelrolin.fragment.home.enterprise_cloud_zaltavel.ZaltaVelActivity;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ScheduleMeet;

import com.bigkoo.pickerview.OptionsPickerView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on every tappable row itself and switches on the view id, so a new row needs both
 * a listener registration in initViews and a branch in onClick.
 */
public class BookMeetFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    private  View rootView;
    private  ZjMainActivity mainActivity;
    private  TextView titleText;
    private  TextView durationText;
    private  EditText themeInput;
    private  EditText hostPwdInput;
    private  EditText visitorPwdInput;
    private  SwitchCompat autoInviteSwitch;
    private  SwitchCompat liveSwitch;
    private  TextView introText;
    private  TextView startTimeText;
    private  TextView endTimeText;
    private  TextView startDateText;
    private  TextView endDateText;
    private  TextView attendeeCountText;
    private  TextView zaltaVelText;

    /**
     * Singleton shared with other screens. Its departure, arrival, delay, room and introduction
     * survive while this fragment is alive and are cleared in onDestroy.
     */
    private  TripSchedule bookingManager;
    private  MeetingRecordCache meetingListManager;
    private  OptionsPickerView timePicker;
    /**
     * Picker modes passed to showTimePicker: typeEnd (1) edits the start time and typeStart (0)
     * edits the end time, matching the onClick branches.
     */
    private  final int typeStart = 0;
    private  final int typeEnd = 1;
    /**
     * Comma-separated user ids sent as visitor_ids. It falls back to the booker's own id when
     * nothing is selected.
     */
    private  String inviteIds = "";
    /**
     * Backing data for the three picker wheels: days, zero-padded hours and zero-padded minutes,
     * filled by buildDateRange.
     */
    private  List<YMDayBean> dayList = new ArrayList<>();
    private  List<String> hourList = new ArrayList<>();
    private  List<String> minuteList = new ArrayList<>();
    private  List<ContactBean> selectedContacts = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private  Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && getActivity() != null){
                mainActivity.hideIputKeyboard();
                getActivity().getSupportFragmentManager().popBackStack();
                // Uses scheduleMeet, which the response callback set before sending message 0.
                showBookingResult(scheduleMeet);
                // 刷新会议列表
                ScheduleCache.getInstance().loadMeetSchedules();
            }else if (msg.what == 1){
                mainActivity.showToast(errorMessage);
            }

            // Runs for every message, so the loading indicator started in submitBooking is always
            // dismissed, whether the booking succeeds or fails.
            mainActivity.stopLoading();
            super.handleMessage(msg);
        }
    };
    /**
     * Written on the network thread in submitBooking's callback and read by the handler only after
     * the message is posted.
     */
    private  ScheduleMeet scheduleMeet;
    private  String errorMessage = "";

    /**
     * Sets the initial invitee list to only the booker, so a booking with no chosen contacts still
     * invites its creator.
     */
    public  void onAttach(Context activity) {
        super.onAttach(activity);
        mainActivity = (ZjMainActivity) activity;
        inviteIds = "" + UserSession.getInstance().getUserId();
    }

    public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = ZjMainActivity.getInstance();
        rootView = inflater.inflate(R.layout.fragment_book_meet, container, false);
        bookingManager = TripSchedule.getInstance();
        meetingListManager = MeetingRecordCache.getInstance();

        initViews();
        return rootView;
    }

    @Override
    public  void onDestroy() {
        super.onDestroy();
        // Clears the shared booking and contact selection so the next booking screen starts with
        // fresh defaults.
        TripSchedule.getInstance().reset();
        ContactManager.getInstance().deselectAll();
    }

    /**
     * 退出页面
     */
    private  void exitPage(){
        mainActivity.hideIputKeyboard();
        getActivity().getSupportFragmentManager().popBackStack();
        mainActivity.setBottomBarVisible(false);
    }

    /**
     * 构建日期选择器数据范围
     * @param dateBegin yyyy-MM-dd
     * @param dateEnd yyyy-MM-dd
     */
    private  void buildDateRange(String dateBegin, String dateEnd){
        // Clears all three lists first so that a repeated call does not append duplicate wheel
        // entries.
        dayList.clear();
        hourList.clear();
        minuteList.clear();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date datBegin = sdf.parse(dateBegin);
            Date datEnd = sdf.parse(dateEnd);

            Calendar dar = Calendar.getInstance();
            dar.setTime(datBegin);
            Calendar ddr = Calendar.getInstance();
            ddr.setTime(datEnd);
            String[] weekDays = {getString(R.string.sunday)+"", getString(R.string.monday)+"",
                    getString(R.string.tuesday)+"", getString(R.string.wednesday)+"",
                    getString(R.string.thursday)+"", getString(R.string.friday)+"",
                    getString(R.string.saturday)+""};
            // Adds one entry per day, with both ends inclusive. Both Calendars come from date-only
            // parsing at midnight, so equals matches on the last day. If parsing fails, the day
            // list stays empty but the hour and minute lists are still built.
            while (dar.before(ddr) || dar.equals(ddr)){
                YMDayBean dayBean = new YMDayBean();
                String week = weekDays[dar.get(Calendar.DAY_OF_WEEK) - 1];
                dayBean.setId(dar.getTime());
                // The display text joins the date and the localized weekday, while formatDate
                // keeps the plain yyyy-MM-dd form that indexOfDate and the picker callback use.
                dayBean.setDateValue(sdf.format(dar.getTime()) + week);
                dayBean.setFormatDate(sdf.format(dar.getTime()));
                dayBean.setWeek(week);
                dayList.add(dayBean);

                dar.add(Calendar.DAY_OF_YEAR, 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 构建时、分数据
        for (int i = 0; i < 24; i++) {
            // Zero-pads to two digits, e.g. 7 becomes "07", so entries match the HH and mm parts
            // that showTimePicker splits from stored times.
            if (i < 10) {
                hourList.add("0" + i);
            }else {
                hourList.add(i + "");
            }
        }

        for (int i = 0; i <= 59; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            }else {
                minuteList.add(i + "");
            }
        }
    }

    private  String formatDateTime(Date timeDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); // 日期格式
        return dateFormat.format(timeDate);
    }

    /**
     * Returns the position of a yyyy-MM-dd date in dayList, or 0 (the first day of the range) when
     * the date is not found.
     */
    private  int indexOfDate(String date){
        int index = 0;
        for (int i = 0; i < dayList.size(); i++) {
            if (date.equals(dayList.get(i).getFormatDate())) {
                return i;
            }
        }
        return index;
    }

    /**
     * Returns now plus 11 minutes, rounded up to the next quarter hour. For example, 10:07 becomes
     * 10:18 and then 10:30, while 10:40 becomes 10:51 and rolls over to 11:00. A minute of exactly
     * 15, 30 or 45 is kept, and a sum landing on minute 0 moves to :15.
     */
    private  Date defaultStartTime() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Only milliseconds are cleared. Seconds remain, but formatDateTime drops them.
        calendar.set(Calendar.MILLISECOND, 0);
        long t = calendar.getTime().getTime() + 60000 * 11;
        date = new Date(t);
        // 取到下一个15分钟刻度
        if (date.getMinutes() <= 15) {
            date.setMinutes(15);
        }else if (date.getMinutes() > 15 && date.getMinutes() <= 30){
            date.setMinutes(30);
        }else if (date.getMinutes() > 30 && date.getMinutes() <= 45){
            date.setMinutes(45);
        }else if (date.getMinutes() > 45){
            date.setHours(date.getHours() + 1);
            date.setMinutes(0);
        }else {
            date.setMinutes(0);
        }

        return date;
    }

    /**
     * Maps a date string to its localized weekday name. DateFormat.parse reads only the leading
     * date, so full "yyyy-MM-dd HH:mm" values also work. If parsing fails, the Calendar keeps the
     * current day.
     */
    private  String weekdayName(String date1) {
        String[] weekDays = {getString(R.string.sunday)+"", getString(R.string.monday)+"",
                getString(R.string.tuesday)+"", getString(R.string.wednesday)+"",
                getString(R.string.thursday)+"", getString(R.string.friday)+"",
                getString(R.string.saturday)+""};
        Calendar cd = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            cd.setTime(df.parse(date1));


        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes the Sunday-first array.
        int index = cd.get(Calendar.DAY_OF_WEEK) - 1;

        if (index < 0) {
            index = 0;
        }
        return weekDays[index];
    }

    /**
     * Returns true when the input is invalid, after showing a toast for the first failed check in
     * order. Callers submit only on false.
     */
    private  boolean validateInput(){
        if (TextUtils.isEmpty(themeInput.getText().toString())) { // 主题
            mainActivity.showToast(getString(R.string.str_profile_theme_can_not_empty));
            return true;
        }else if (bookingManager.getDepartureTime() == null){
            mainActivity.showToast(getString(R.string.start_time_cannot_empty));
            return true;
        }else if (TextUtils.isEmpty(hostPwdInput.getText().toString())){
            mainActivity.showToast(getString(R.string.tip_host_pwd));
            return true;
        }else if (!"".equals(visitorPwdInput.getText().toString()) && visitorPwdInput.getText().length() < 4){
            mainActivity.showToast(getString(R.string.tip_pwd));
            return true;
        }else if (hostPwdInput.getText().length() < 4){
            mainActivity.showToast(getString(R.string.tip_pwd));
            return true;
        }else if (hostPwdInput.getText().toString().equals(visitorPwdInput.getText().toString())){
            mainActivity.showToast(getString(R.string.tip_pwd_un_same));
            return true;
        } else if (bookingManager.getDelay().equals("0")) {
            mainActivity.showToast(getString(R.string.end_time_cannot_empty));
            return true;
        }else if (bookingManager.getSeats() == 0) {
            TripSchedule.getInstance().setSeats(1);
            String userId = String.valueOf(UserSession.getInstance().getUserId());
            TripSchedule.getInstance().setVehicle(userId);
        }

        return false;
    }

    /**
     * Builds picker days from today's date, taken from the first half of "yyyy-MM-dd HH:mm", up to
     * a fixed end date.
     */
    private  void initDateRange(){
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String today = simpleDateFormat.format(date);
        String dateToday = today.split(" ")[0];
        buildDateRange(dateToday, "2032-01-01");
    }

    /**
     * Builds the picker ranges before anything else and wires the click handlers. It then fills in
     * defaults only where the shared booking has no value, so returning to this screen keeps the
     * user's earlier choices.
     */
    private  void initViews() {
        initDateRange();
        rootView.findViewById(R.id.left_icon).setOnClickListener(this);

        rootView.findViewById(R.id.blank_submit).setOnClickListener(this);
        rootView.findViewById(R.id.blank_introduce).setOnClickListener(this);
        rootView.findViewById(R.id.layout_time_start).setOnClickListener(this);
        rootView.findViewById(R.id.layout_time_end).setOnClickListener(this);
        rootView.findViewById(R.id.blank_choose_invite).setOnClickListener(this);
        rootView.findViewById(R.id.blank_meet_room).setOnClickListener(this);

        rootView.findViewById(R.id.page_mask).setVisibility(View.VISIBLE);
        liveSwitch = rootView.findViewById(R.id.switch_live);
        titleText = rootView.findViewById(R.id.title_text);
        hostPwdInput = rootView.findViewById(R.id.edt_host_pwd);
        visitorPwdInput = rootView.findViewById(R.id.edt_visitor_pwd);
        themeInput = rootView.findViewById(R.id.edt_theme);
        autoInviteSwitch = rootView.findViewById(R.id.switch_auto_invite);
        durationText = rootView.findViewById(R.id.text_duration);
        introText = rootView.findViewById(R.id.text_introduce);
        startTimeText = rootView.findViewById(R.id.text_time_start);
        endTimeText = rootView.findViewById(R.id.text_time_end);
        startDateText = rootView.findViewById(R.id.text_start_date);
        endDateText = rootView.findViewById(R.id.text_end_date);
        attendeeCountText = rootView.findViewById(R.id.text_attendee_count);
        zaltaVelText = rootView.findViewById(R.id.text_meet_room);

        hostPwdInput.setOnFocusChangeListener(this);
        visitorPwdInput.setOnFocusChangeListener(this);
        titleText.setText("预约会议");
        // 默认开始时间
        if (bookingManager.getDeparture() == null) {
            // The default start is the next quarter hour at least 11 minutes ahead, in the same
            // "yyyy-MM-dd HH:mm" form that the picker writes.
            bookingManager.setDeparture(formatDateTime(defaultStartTime()));
        }
        // 默认结束时间
        if (bookingManager.getDelay() == null) {
            // Delay "1" is the initial end-time setting. validateInput rejects "0" as a missing
            // end time.
            bookingManager.setDelay("1");

        }

        // When the user has not chosen a room yet (remarks empty), the first entry from
        // MeetingRecordCache supplies the room pid and label.
        if (meetingListManager.getMeetings().size() > 0) {
            if (TextUtils.isEmpty(bookingManager.getRemarks())){
                bookingManager.setStops(meetingListManager.getMeetings().get(0).getPid());
                bookingManager.setRemarks(meetingListManager.getMeetings().get(0).getDesc());
                zaltaVelText.setText(meetingListManager.getMeetings().get(0).getDesc());
            }else {
                zaltaVelText.setText(bookingManager.getRemarks());
            }
        }
    }

    @Override
    public  void onFocusChange(View view, boolean b) {
        view.getId();
    }

    @Override
    public  void onClick(View v) {
        // Each branch matches one row registered in initViews. Request codes 1 and 300 are passed
        // on, but onActivityResult branches on resultCode.
        int id = v.getId();
        if (id == R.id.left_icon) {
            exitPage();

        }
        else if (id == R.id.blank_introduce) {
            mainActivity.hideIputKeyboard();
            openIntroFragment();

        }
        else if (id == R.id.blank_meet_room) {
            Intent allFacility = new Intent(getActivity(), ZaltaVelActivity.class);
            startActivityForResult(allFacility, 1);
        }
        else if (id == R.id.layout_time_start) {
            mainActivity.hideIputKeyboard();
            // Mode typeEnd makes the picker edit the start time.
            showTimePicker(typeEnd);


        }
        else if (id == R.id.layout_time_end) {
            mainActivity.hideIputKeyboard();
            // Mode typeStart makes the picker edit the end time.
            showTimePicker(typeStart);

        }
        else if (id == R.id.blank_choose_invite) {
            // Passes the booker as a preselected "me" entry together with the current selection,
            // so the chooser can show and extend what was already picked.
            Intent intent = new Intent(getActivity(), PreContactsChooseActivity.class);
            ContactBean contactBean;
            contactBean = new ContactBean();
            contactBean.setChoose(true);
            contactBean.setUsrId(UserSession.getInstance().getUserId() + "");
            contactBean.setUsrNickName(getString(R.string.str_me));
            contactBean.setPeople(true);
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("me", contactBean);
            bundle1.putSerializable("list", (Serializable) selectedContacts);
            intent.putExtra("data", bundle1);
            startActivityForResult(intent, 300);
        }else if (id == R.id.blank_submit) {
            // validateInput returns true on error, so the booking is submitted only when it
            // returns false.
            boolean error = validateInput();
            if (!error) {
                submitBooking();
            }
        }
    }

    /**
     * 时间选择
     */
    private  void showTimePicker(final int type) {
        // The picker needs an Activity context, so there is nothing to show when the fragment is
        // detached.
        if (getActivity() == null){
            return;
        }
        String date;
        String start;
        String end;
        // Preselects the wheels from the stored value. For a start of "2024-05-06 10:30", the hour
        // "10" and minute "30" are looked up in the padded lists.
        if (type == typeEnd) {
            date = bookingManager.getDepartureDate();
            start = bookingManager.getDepartureTime().split(":")[0];
            end = bookingManager.getDepartureTime().split(":")[1];
        } else {
            date = bookingManager.getArrivalDate();
            start = bookingManager.getArrivalTime().split(":")[0];
            end = bookingManager.getArrivalTime().split(":")[1];
        }


        int ps;
        if (hourList.contains(start)) {
            ps = hourList.indexOf(start);
        } else {
            ps = 0;
        }

        int pe;
        // 时间Options初始值 index
        if (minuteList.contains(start)) {
            pe = minuteList.indexOf(end);
        } else {
            pe = 0;
        }


        // The three wheel indexes are day, hour and minute. They are rebuilt into "yyyy-MM-dd
        // HH:mm" and parsed back into a Date for the checks below.
        timePicker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String ymd = dayList.get(options1).getFormatDate();

                String timeStr = ymd + " " + hourList.get(options2) + ":" + minuteList.get(options3);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = null;
                try {
                    date = simpleDateFormat.parse(timeStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (type == typeEnd) {
                    String departure = "";
                    // A start must be at least 11 minutes after now. Otherwise it is replaced by
                    // the default start and a toast explains why.
                    if (date.getTime() >= (System.currentTimeMillis() + 11 * 60000)) {
                        departure = formatDateTime(date);
                    }else {
                        departure = formatDateTime(defaultStartTime());
                        mainActivity.showToastRes(R.string.start_time_cannot_editing);
                    }
                    bookingManager.setDeparture(departure);

                    startTimeText.setText(bookingManager.getDeparture().split(" ")[1]);
                    String startWeekday = weekdayName(bookingManager.getDeparture());
                    startDateText.setText(String.format("%s %s", bookingManager.getDeparture().split(" ")[0], startWeekday));
                    //判断结束时间是否需要变更

                    if (bookingManager.getArrivalEpoch() - bookingManager.getDepartureEpoch() <= 300) {// 5分钟
                        // Runs when the end is no more than 300 seconds after the new start. The
                        // epochs are in seconds, as the later multiplication by 1000L shows. The
                        // delay goes back to "1", and the end labels are refreshed from the stored
                        // booking.
                        bookingManager.setDelay("1");
                        String endWeekday = weekdayName(bookingManager.getArrival());
                        endTimeText.setText(bookingManager.getArrivalTime());
                        endDateText.setText(bookingManager.getArrivalDate() + " " + endWeekday);
                    }
                } else {
                    String arrival = "";
                    // Compares milliseconds with the start epoch in seconds times 1000L. An end at
                    // or before the start is rejected: the delay resets to "1" and the stored
                    // arrival is kept.
                    if (date.getTime() > bookingManager.getDepartureEpoch()*1000L){
                        // An end less than 5 minutes after the start is also rejected. For
                        // example, a start at 10:30 and a chosen end of 10:33 gives 3 minutes, so
                        // the stored arrival is kept and a toast is shown.
                        if (date.getTime() - bookingManager.getDepartureEpoch()*1000L < 5 * 60 * 1000){
                            bookingManager.setDelay("1");
                            arrival = bookingManager.getArrival();
                            mainActivity.showToast("会议时长不能小于5分钟");
                        }else {
                            arrival = formatDateTime(date);
                        }
                    } else {
                        bookingManager.setDelay("1");
                        arrival = bookingManager.getArrival();
                        mainActivity.showToastRes(R.string.end_time_cannot_less_than_star_time);
                    }

                    bookingManager.setArrival(arrival);

                    endTimeText.setText(bookingManager.getArrivalTime());
                    String endWeekday = weekdayName(bookingManager.getArrival());
                    endDateText.setText(String.format("%s %s", bookingManager.getArrival().split(" ")[0], endWeekday));


                }
            }
        })
                .setLabels("", "时", "分")
                .setWidth(DisplayUtils.isLargeScreen(getActivity()) ? (int) getResources().getDimension(R.dimen.dialog_width_large_screen) : ViewGroup.LayoutParams.MATCH_PARENT)
                .build();
        // Wheels must be set before the selection indexes, which refer to positions in these
        // lists. An unknown date selects the first day.
        timePicker.setNPicker(dayList, hourList, minuteList);
        timePicker.setSelectOptions(indexOfDate(date), ps, pe);
        timePicker.show();
    }

    /**
     * 预约成功页面
     */
    private  void showBookingResult(ScheduleMeet meet){
        // 显示预约结果
        FragmentManager fgm = getActivity().getSupportFragmentManager();
        // Replaces this screen in fragmentContainer with the result detail and adds it to the back
        // stack. The handler pops the booking form first.
        FragmentTransaction transaction = fgm.beginTransaction();

        Fragment f = new MeetingDetailFragment();
        Bundle bundle = new Bundle();
        // Copies the invitee ids saved by submitBooking into the returned meeting so the detail
        // screen can use them.
        meet.setInviteIds(bookingManager.getVehicle());
        bundle.putSerializable("titleType", "预约结果");
        bundle.putSerializable("meet", meet);
        f.setArguments(bundle);

        transaction.replace(R.id.fragmentContainer, f);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private  void openIntroFragment(){
        mainActivity.replaceFragment(new MeetIntroFragment());
    }

    /**
     * 提交预约
     */
    private  void submitBooking () {
        // Builds the JSON body from the form fields and the shared booking, posts it with the
        // session id header, and returns before any reply arrives. The reply is turned into a
        // handler message.
        String url = Protocol.URL_BOOK_MEET;
        JSONObject json = new JSONObject();
        try {
            // Stores the current invitee list in the booking first, so that visitor_ids and the
            // later result screen both use the latest selection.
            bookingManager.setVehicle(inviteIds);
            json.put("account", UserSession.getInstance().getAccount());
            json.put("theme", themeInput.getText().toString());
            json.put("introduction", bookingManager.getCode()); // 简介
            json.put("visitor_ids", bookingManager.getVehicle());// 被邀请ids
            json.put("visitor_emails", bookingManager.getNotes());// 被邀请邮箱
            json.put("startDate", bookingManager.getDepartureDate());
            json.put("endDate", bookingManager.getArrivalDate());
            json.put("startTime", bookingManager.getDepartureTime());
            json.put("endTime", bookingManager.getArrivalTime());
            json.put("startDtm", bookingManager.getDepartureEpoch());
            json.put("endDtm", bookingManager.getArrivalEpoch());
            json.put("HostPwd", hostPwdInput.getText().toString());
            json.put("VisitorPwd", visitorPwdInput.getText().toString());
            json.put("pid", bookingManager.getStops());
            // Switch states are sent as 1 or 0. isAutoOpen is added only when auto invite is on.
            json.put("isLiveSchema", liveSwitch.isChecked() ? 1 : 0);
            json.put("autoInvite", autoInviteSwitch.isChecked() ? 1 : 0);
            if (autoInviteSwitch.isChecked()) {
                json.put("isAutoOpen", "yes");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> header = new HashMap<>();
        String sessionId= UserSession.getInstance().getSessionId();
        header.put("sessionId", sessionId);
        // Paired with stopLoading in the handler, which runs for both message 0 and message 1.
        mainActivity.showLoading();
        OkHttpUtil.doPost(url, json.toString(), header, new Callback() {

            @Override
            public  void onFailure(Call call, IOException e) {
                // A transport failure gets the generic failure text, then message 1 shows it as a
                // toast.
                errorMessage = "预约会议失败";
                handler.sendEmptyMessage(1);
            }

            @Override
            public  void onResponse(Call call, Response response) throws IOException {
                // A new ScheduleMeet is filled by the parser and read later by the handler when
                // the booking succeeds.
                scheduleMeet = new ScheduleMeet();
                Parser.ParsedResult result = Parser.parseScheduleMeet(response.body().string(), response.code(), scheduleMeet);
                if (result.isSuccess()) {
                    handler.sendEmptyMessage(0);
                }else {
                    errorMessage = "";
                    // The server code in result.message selects a specific text. Unknown codes
                    // fall back to the generic failure text.
                    if ("4056".equals(result.message)){
                        errorMessage = "被禁用的会议室不可进行预约会议的创建或修改";
                    }else if ("5085".equals(result.message)){
                        errorMessage = "资源数超限";
                    } else if ("7002".equals(result.message)){
                        errorMessage = "开始时间必须大于当前时间10分钟";
                    }else if ("7001".equals(result.message)){
                        errorMessage = "你选择的时间段没有可用的会议室";
                    }else {
                        errorMessage = "预约会议失败";
                    }

                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    public  void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 200 comes from the contact chooser and 2 from the room picker. Other result
        // codes leave the booking unchanged.
        if (resultCode == 200) {
            List<ContactBean> list = null;
            if (data != null){
                Bundle bundle = data.getBundleExtra("data");
                selectedContacts.clear();
                // Replaces rather than merges the previous selection, so the chooser's returned
                // list is the complete invitee set.
                list = (List<ContactBean>) bundle.getSerializable("list");
                selectedContacts.addAll(list);
                // An empty selection still counts one seat for the booker, and inviteIds keeps the
                // booker's own id.
                if (list.size() > 0 ) {
                    attendeeCountText.setText(String.format("%d人", list.size()));
                    bookingManager.setSeats(list.size());
                }else {
                    attendeeCountText.setText("1人");
                    bookingManager.setSeats(1);
                }
            }


            // Joins the user ids with commas and no trailing comma, e.g. ids 7 and 9 give "7,9".
            StringBuilder sb = new StringBuilder();
            if (list != null && list.size() != 0){
                for (int i = 0; i < list.size(); i++) {
                    if (i == list.size() - 1) {
                        sb.append(list.get(i).getUsrId());
                    } else {
                        sb.append(list.get(i).getUsrId());
                        sb.append(",");
                    }
                }
            }

            // When no ids were collected, inviteIds returns to the booker's own id, as in
            // onAttach.
            inviteIds = sb.length() > 0 ? sb.toString() : "" + UserSession.getInstance().getUserId();

        }else if (resultCode == 2){
            // The room result carries a ZaltaVelBean, whose pid is sent as "pid" and whose
            // description becomes the room label and remarks.
            Bundle bundle = data.getBundleExtra("data");
            ZaltaVelBean zaltaVel = (ZaltaVelBean) bundle.getSerializable("bean");
            zaltaVelText.setText(zaltaVel.getpDesc());
            bookingManager.setStops(zaltaVel.getPid());
            bookingManager.setRemarks(zaltaVel.getpDesc());
        }
    }

    /**
     * Refreshes every label from the shared booking each time the screen resumes, including after
     * MeetIntroFragment pops back with a new introduction.
     */
    @Override
    public  void onResume() {
        super.onResume();
        String startWeekday = weekdayName(bookingManager.getDepartureDate());
        startTimeText.setText(bookingManager.getDepartureTime());

        startDateText.setText(String.format("%s %s", bookingManager.getDepartureDate(), startWeekday));

        String endWeekday = weekdayName(bookingManager.getArrivalDate());
        endTimeText.setText(bookingManager.getArrivalTime());
        endDateText.setText(String.format("%s %s", bookingManager.getArrivalDate(), endWeekday));

        // A seat count of 0 means no count has been stored yet, so the attendee label is left
        // unchanged.
        if (bookingManager.getSeats() != 0) {
            attendeeCountText.setText(String.format("%d%s", bookingManager.getSeats(), getString(R.string.str_profile_people)));
        }
        // An empty introduction shows a blank, grey label. A filled one shows the stored text in
        // the darker color.
        if (TextUtils.isEmpty(bookingManager.getCode())) {
            introText.setText("");
            introText.setTextColor(getResources().getColor(R.color.color_text_888888));
        }else {
            introText.setText(bookingManager.getCode());
            introText.setTextColor(getResources().getColor(R.color.color_text_222222));
        }

    }
}
