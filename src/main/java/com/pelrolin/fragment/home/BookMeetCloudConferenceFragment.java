/*
 * Runs the form for booking a meeting: theme, introduction, start and end, invitees, meeting room
 * and an auto-open switch. Most values live in the BookMeetManager singleton, so the invite and
 * introduction screens it opens can fill them in. onCreateView seeds defaults (next quarter hour,
 * duration "1", first meeting room), and onResume redraws the fields from the manager each time
 * the form is shown again. Start and end are chosen in a three-column day/hour/minute picker whose
 * lists initDate builds. Submit validates, posts a JSON body with a session id header, and hands
 * the outcome to a Handler that pops this screen and shows the success screen, or shows a toast.
 */
package com.pelrolin.fragment.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.home.enterprise_cloud_zaltavel.YMDayBean;
import com.pelrolin.manager.BookMeetManager;
import com.pelrolin.manager.ContactsManager;
import com.pelrolin.manager.MeFetchManager;
import com.pelrolin.manager.ScheduleManager;
import com.pelrolin.parser.Meeting;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ScheduleMeet;
import app.net.LocalHttpClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 预约会议
 *
 */
public class BookMeetCloudConferenceFragment extends Fragment implements View.OnClickListener {

    /**
     * Obtained from ZjMainActivity.getInstance() rather than getActivity(); used for the keyboard,
     * toasts, the loading spinner and fragment swaps.
     */
    private ZjMainActivity mActivity;
    private View rootView;

    private EditText theme;
    private SwitchCompat autoSwitch;
    private TextView introTv,startTimeTv,endTimeTv,startDayTv,endDayTv,countTv,meetingTv;
    private RelativeLayout rlBookAuto;

    /**
     * Shared singleton holding the form state. It outlives this view, so values picked on the
     * invite or introduction screens are still here in onResume, until onDestroy calls destroy().
     */
    private BookMeetManager bookManager;
    /**
     * Filled by the response callback in submit before BOOK_SUCCESS is sent, and read by the
     * handler to build the success screen.
     */
    private ScheduleMeet meet;

    /**
     * Message codes for mHandler; the HTTP callback only sends these and leaves all UI work to the
     * handler.
     */
    private final int BOOK_SUCCESS = 0;
    private final int BOOK_FAILED = 1;

    /**
     * Handles messages on the thread whose Looper it was bound to when created, so the HTTP
     * callback can report from any thread. Each message, success or failure, ends the loading
     * spinner started by submit.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == BOOK_SUCCESS && getActivity() != null){
                mActivity.hideIputKeyboard();
                // This form is popped first, then the success screen replaces the container and
                // goes on the back stack, so Back from it does not return to the submitted form.
                // The schedule list is then refetched so the new meeting appears there.
                getActivity().getSupportFragmentManager().popBackStack();
                showSuccessFragment(meet);
                ScheduleManager.getInstance().fetchScheduleMeetsHelper();
            }else if(msg.what == BOOK_FAILED){
                mActivity.showToastRes(R.string.arrange_no_rooms);
            }
            mActivity.stopLoading();
            super.handleMessage(msg);
        }
    };

    public BookMeetCloudConferenceFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = ZjMainActivity.getInstance();
        // The status bar is made opaque and white for this screen.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        rootView = inflater.inflate(R.layout.book_meet, container, false);
        bookManager = BookMeetManager.getInstance();
        // initViews must run before the theme text is set below, because it assigns the theme
        // field.
        initViews();
        //默认主题显示
        theme.setText(ZjPreferences.instance().getDisplayName()+getString(R.string.arrange_theme_conference));
        return rootView;
    }

    private void initViews() {

        // The day, hour and minute lists must exist before any time picker opens; initDate fills
        // them for today through 2032-01-01.
        initDate();

        rootView.findViewById(R.id.book_back).setOnClickListener(this);
        rootView.findViewById(R.id.book_submit).setOnClickListener(this);
        rootView.findViewById(R.id.book_introduction).setOnClickListener(this);
        rootView.findViewById(R.id.book_startTime).setOnClickListener(this);
        rootView.findViewById(R.id.book_endTime).setOnClickListener(this);
        rootView.findViewById(R.id.book_invite).setOnClickListener(this);
        rootView.findViewById(R.id.book_meetings).setOnClickListener(this);

        theme = rootView.findViewById(R.id.book_theme);
        autoSwitch = rootView.findViewById(R.id.book_auto_invite);
        introTv = rootView.findViewById(R.id.book_intro_tv);
        startTimeTv = rootView.findViewById(R.id.book_startTime_tv);
        endTimeTv = rootView.findViewById(R.id.book_endTime_tv);
        startDayTv = rootView.findViewById(R.id.book_startDay_tv);
        endDayTv = rootView.findViewById(R.id.book_endDay_tv);
        countTv = rootView.findViewById(R.id.book_count_tv);
        meetingTv = rootView.findViewById(R.id.book_meeting);
        rlBookAuto = rootView.findViewById(R.id.book_auto);

        // Defaults are written only when the manager has no value, so returning from a sub-screen
        // keeps what the user chose. The start is stored as yyyy-MM-dd HH:mm; opened at 10:07 it
        // becomes today at 10:15.
        if(bookManager.getStartDateTime() == null){
            bookManager.setStartDateTime(getDate(getNearlyDate()));
        }

        if(bookManager.getDuration()== null){
            // Duration is a string of hours with quarter fractions such as "1" or "2.5", as
            // encoded in showDurationPicker; "0" is refused by hasEmptyValue.
            bookManager.setDuration("1");
        }

        // The first meeting room is the default choice when the list is not empty and no room
        // has been picked yet.
        if(MeFetchManager.getInstance().getMeetings().size() > 0 && TextUtils.isEmpty(bookManager.getMeetingNum())){
            bookManager.setPid(MeFetchManager.getInstance().getMeetings().get(0).getPid());
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws every field from the manager each time the fragment resumes, for example after
        // the invite or introduction screen replaced it. getWeek appends the weekday name to each
        // date.
        String startWeek = getWeek(bookManager.getStartDateTime());
        String endWeek = getWeek(bookManager.getEndDateTime());

        startTimeTv.setText(bookManager.getStartTime());
        startDayTv.setText(bookManager.getStartDate()+" "+startWeek);

        endTimeTv.setText(bookManager.getEndTime());
        endDayTv.setText(bookManager.getEndDate()+" "+endWeek);

        // A count of 0 leaves the layout's own text; hasEmptyValue later makes the booker the only
        // invitee in that case.
        if(bookManager.getVisitorCount() != 0){
            countTv.setText(bookManager.getVisitorCount()+getString(R.string.arrange_people));
        }

        // An empty introduction shows the optional hint in the hint colour instead of an empty
        // line.
        if(TextUtils.isEmpty(bookManager.getIntroduction())){
            introTv.setText(R.string.arrange_optional);
            introTv.setTextColor(getResources().getColor(R.color.hintTextColor));
        }else{
            introTv.setText(bookManager.getIntroduction());
            introTv.setTextColor(getResources().getColor(R.color.book_options));
        }

        if (MeFetchManager.getInstance().getMeetings().size() > 0) {
            // Only here is the meeting number filled, so on the first resume the first room's pid
            // and address are both set; a room already picked is kept.
            if (TextUtils.isEmpty(bookManager.getMeetingNum())) {
                bookManager.setPid(MeFetchManager.getInstance().getMeetings().get(0).getPid());
                bookManager.setMeetingNum(MeFetchManager.getInstance().getMeetings().get(0).getAddr());
            }
            meetingTv.setText(String.valueOf(bookManager.getMeetingNum()));
        }
    }

    //获取最近的时间
    private Date getNearlyDate(){
        // Gives the default start: the current time, with seconds and milliseconds zeroed so the
        // result is an exact minute, rounded up to the next quarter hour.
        Calendar calendar = Calendar.getInstance();//获得当前时间
        calendar.setTime(new Date());// 设置为当前系统时间
        calendar.set(Calendar.SECOND,00);//设置秒为00
        calendar.set(Calendar.MILLISECOND,00);//设置毫秒为00
        long time = calendar.getTime().getTime() ;
        Date d = new Date(time) ;

        // Rounds up to the next quarter hour. Minutes 0–14 become :15, 15–29 become :30, 30–44
        // become :45 and 45–59 become the next hour at :00. For example 10:07 gives 10:15, 10:15
        // gives 10:30 and 10:52 gives 11:00.
        if(d.getMinutes() < 15 ){
            d.setMinutes(15);
        }else if(d.getMinutes() >= 15 && d.getMinutes() < 30){
            d.setMinutes(30);
        }else if(d.getMinutes() >= 30 && d.getMinutes() < 45){
            d.setMinutes(45);
        }else if(d.getMinutes() >= 45){
            // At 23:50 the hour becomes 24, which Date normalises to 00:00 of the next day.
            d.setHours(d.getHours() + 1);
            d.setMinutes(00);
        }else {
            d.setMinutes(00);
        }

        return d;
    }

    @Override
    public void onClick(View v) {
        // Start and end rows both open the day/hour/minute picker, told apart by flag 1 or 2; the
        // keyboard is hidden first so it doesn't cover the picker.
        switch (v.getId()){
            case R.id.book_back:
                back();
                break;
            case R.id.book_submit:
                // hasEmptyValue shows its own toast when it returns true, so nothing else is
                // needed here.
                if(!hasEmptyValue()) {
                    submit();
                }
                break;
            case R.id.book_introduction:
                mActivity.hideIputKeyboard();
                showMeetIntroFragment();
                break;
            case R.id.book_startTime:
                mActivity.hideIputKeyboard();
                showNoLinkOptions(1);
                break;
            case R.id.book_endTime:
                mActivity.hideIputKeyboard();
                showNoLinkOptions(2);
                break;
            case R.id.book_invite:
                mActivity.hideIputKeyboard();
                showBookInviteFragment();
                break;
            case R.id.book_meetings:
                mActivity.hideIputKeyboard();
                showMeetingsPicker();
                break;
            default:
                break;
        }

    }

    /**
     * Returns true after a toast for the first missing value, checked in order: theme, start time,
     * then a duration of "0". It also has a side effect: with a visitor count of 0 it sets the
     * count to 1 and the visitor ids to the booker's account id, so a booking without chosen
     * invitees invites only the booker.
     */
    private boolean hasEmptyValue(){
        //防止没主题
        if(TextUtils.isEmpty(theme.getText().toString())){
            mActivity.showToast(getString(R.string.arrange_input_theme));
            return true;
        }

        //防止无开始时间、持续时间、参会人员
        if(bookManager.getStartTime() == null){
            mActivity.showToast(getString(R.string.arrange_choose_start_time));
            return true;
        }
        if(bookManager.getDuration().equals("0")){
            mActivity.showToast(getString(R.string.arrange_choose_duration));
            return true;
        }
        if(bookManager.getVisitorCount() == 0){
            BookMeetManager.getInstance().setVisitorCount(1);
            String str = ""+ZjPreferences.instance().getAccountId();
            BookMeetManager.getInstance().setVisitor_ids(str);
        }
        return false;
    }

    /**
     * Leaves the form without booking; the bottom bar is hidden after the pop.
     */
    private void back(){
        mActivity.hideIputKeyboard();
        getActivity().getSupportFragmentManager().popBackStack();
        mActivity.setBottomBarVisible(false);
    }

    //预约
    private void submit(){
        // Shows the spinner, builds the JSON body from the theme field, the manager and the
        // switch, and posts it with the session id header. Dates go as yyyy-MM-dd and times as
        // HH:mm, as stored by the manager. mHandler stops the spinner whichever way the request
        // ends.
        mActivity.showLoading();

        String url = Protocol.URL_BOOK_MEET;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account", ZjPreferences.instance().getAccountAlias());
            jsonObject.put("theme", theme.getText().toString());
            // org.json removes a key whose put value is null, so a null introduction, email list
            // or other value is left out of the body rather than sent as null.
            jsonObject.put("introduction", bookManager.getIntroduction());
            jsonObject.put("visitor_ids", bookManager.getVisitor_ids());
            jsonObject.put("visitor_emails", bookManager.getVisitor_emails());
            jsonObject.put("startDate", bookManager.getStartDate());
            jsonObject.put("endDate", bookManager.getEndDate());
            jsonObject.put("startTime", bookManager.getStartTime());
            jsonObject.put("endTime", bookManager.getEndTime());
            jsonObject.put("pid", bookManager.getPid());
            // isAutoOpen is only sent when the switch is on; otherwise the key is absent.
            if (autoSwitch.isChecked()) {
                jsonObject.put("isAutoOpen", "yes"); //会议自动开始
            }
        } catch (JSONException e) {
            // On a JSONException the request still goes out with the fields put so far.
            e.printStackTrace();
        }

        Map<String,String> headerMap = new HashMap<>();
        headerMap.put("sessionId", ZjPreferences.instance().getSessionId());

        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), headerMap,
                new LocalHttpClient.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // A fresh ScheduleMeet is filled by the parser and kept in the field, so
                        // the handler can pass it to the success screen.
                        meet = new ScheduleMeet();
                        if (Parser.parseScheduleMeet(response, 200, meet).isSuccess()) {
                            mHandler.sendEmptyMessage(BOOK_SUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(BOOK_FAILED);
                        }
                    }
                    @Override
                    public void onError(String errorMsg) {
                        mHandler.sendEmptyMessage(BOOK_FAILED);
                    }
                });
    }

    //显示参会人员选择fragment
    private void showBookInviteFragment(){
        // Both sub-screens replace this one through the activity and work on the same
        // BookMeetManager, and onResume shows their changes on return.
        mActivity.replaceFragment(new BookMeetInviteFragment());
    }

    //显示会议主题、主题介绍fragment
    private void showMeetIntroFragment(){
        mActivity.replaceFragment(new BookMeetIntroFragment());
    }

    //显示会议室、会议号弹出框
    private void showMeetingsPicker(){
        // Each row shows the room name and address. Rows are built in list order, so the picked
        // index maps straight back to meetings.
        List<Meeting> meetings = MeFetchManager.getInstance().getMeetings();
        List<String> options = new ArrayList<>();

        for (int i = 0; i < meetings.size(); i++) {
            options.add(meetings.get(i).getName()+"                       "+meetings.get(i).getAddr());
        }

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The address becomes the meeting number that is shown and stored, and the pid is
                // what submit sends.
                meetingTv.setText(meetings.get(options1).getAddr());
                bookManager.setMeetingNum(meetings.get(options1).getAddr());
                bookManager.setPid(meetings.get(options1).getPid());
            }
        })
                .build();

        pvOptions.setNPicker(options,null,null);
        pvOptions.show();
    }

    //显示持续时间选项
    private void showDurationPicker(){
        // Hours 0–11 and minutes in quarter steps; because hourValues[i] equals i, an hour value
        // doubles as a picker index.
        final Integer[] hourValues = {0,1,2,3,4,5,6,7,8,9,10,11};
        final Integer[] minuteValues = {0,15,30,45};

        final ArrayList<Integer> options1Items = new ArrayList<>();
        final ArrayList<Integer> options2Items = new ArrayList<>();

        Collections.addAll(options1Items, hourValues);
        Collections.addAll(options2Items, minuteValues);

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String hours = String.valueOf(hourValues[options1]);
                String duration = hours;
                // The minute column becomes a decimal suffix: hour 2 with 30 minutes (index 2)
                // gives "2.5", and with 0 minutes gives "2".
                switch (option2){
                    case 0:
                        duration = hours + "";
                        break;
                    case 1:
                        duration = hours + ".25";
                        break;
                    case 2:
                        duration = hours + ".5";
                        break;
                    case 3:
                        duration = hours + ".75";
                        break;
                    default:
                        break;
                }
                bookManager.setDuration(duration);
            }
        })
                .setLabels("小时","分钟","")
                .build();

        pvOptions.setNPicker(options1Items,options2Items, null);
        // Reverses the encoding to preselect the columns: "1" gives (1, 0) and "0.75" gives (0,
        // 3). Any other fraction leaves the default selection.
        String s = bookManager.getDuration();
        String[] results = s.split("\\.");
        if(results.length == 1){
            pvOptions.setSelectOptions(Integer.valueOf(results[0]), 0);
        }else if(results.length > 1){
            switch (results[1]){
                case "25":
                    pvOptions.setSelectOptions(Integer.valueOf(results[0]), 1);
                    break;
                case "5":
                    pvOptions.setSelectOptions(Integer.valueOf(results[0]), 2);
                    break;
                case "75":
                    pvOptions.setSelectOptions(Integer.valueOf(results[0]), 3);
                    break;
                default:
                    break;
            }
        }
        pvOptions.show();
    }

    //时间选择器
    private void showDatePicker(final boolean isStart){
        // For the start, a time before the rounded current time is replaced by it, with a toast.
        // The start is then stored, and when the picked time is not after getStartDtm() times 1000
        // (compared in milliseconds) the duration is reset to "0.25" and the end is redrawn.
        TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if(isStart){
                    String d;
                    if(date.getTime() >= getNearlyDate().getTime()){
                        d = getDate(date);
                    }else {
                        d = getDate(getNearlyDate());
                        mActivity.showToastRes(R.string.arrange_begin_must_later_current);
                    }

                    startTimeTv.setText(d.split(" ")[1]);
                    startDayTv.setText(d.split(" ")[0]);
                    bookManager.setStartDateTime(d);
                    if(date.getTime() <= bookManager.getStartDtm() *1000L){
                        bookManager.setDuration("0.25");
                        String endDateTime = bookManager.getEndDateTime();
                        endTimeTv.setText(endDateTime.split(" ")[1]);
                        endDayTv.setText(endDateTime.split(" ")[0]);
                        bookManager.setEndDateTime();
                    }
                }else {
                    String d ;
                    // The end must be more than 15 minutes after the start. Otherwise the duration
                    // is set to "0.25", the manager's end is shown instead and a toast explains
                    // why.
                    if(date.getTime() >  bookManager.getStartDtm() *1000L + 15*60*1000){
                        d = getDate(date);
                    }else {
                        bookManager.setDuration("0.25");
                        d = bookManager.getEndDateTime();
                        mActivity.showToastRes(R.string.arrange_end_must_later_begin);
                    }
                    endTimeTv.setText(d.split(" ")[1]);
                    endDayTv.setText(d.split(" ")[0]);
                    bookManager.setEndDateTime();
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false})// 不显示秒
                .setMinutes("0").build();
        // Opens the picker on the stored start or end, parsed from yyyy-MM-dd HH:mm.
        Calendar calendar = Calendar.getInstance();
        if(isStart){
            calendar.setTime(getDate(bookManager.getStartDateTime()));
        }else {
            calendar.setTime(getDate(bookManager.getEndDateTime()));
        }
        pvTime.setDate(calendar);
        pvTime.show();
    }

    private String getDate(Date d){
        // Formats to minutes. All stored date-times use this format, and the code splits them on
        // the space and on the colon.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(d);
    }

    /**
     * Unparseable text falls back to the next quarter hour instead of null, so callers can pass
     * the result straight to a Calendar.
     */
    private Date getDate(String str){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            return getNearlyDate();
        }
        return date;
    }

    private void showSuccessFragment(ScheduleMeet meet) {
        // The meeting is passed to BookMeetSuccessFragment as a Serializable under the key "meet".
        FragmentTransaction bookSuspendTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        BookMeetSuccessFragment success = new BookMeetSuccessFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("meet", meet);
        success.setArguments(bundle);
        bookSuspendTransaction.replace(R.id.fragmentContainer, success);
        bookSuspendTransaction.addToBackStack(null);
        bookSuspendTransaction.commit();
    }

    @Override
    public void onDestroy() {
        // Clears the shared booking state and the contact selection, so the next booking doesn't
        // inherit this one's values.
        super.onDestroy();
        BookMeetManager.getInstance().destroy();
        ContactsManager.getInstance().clearSelected();
    }

    /*新的时间插件*/
    private List<YMDayBean> optionList1 = new ArrayList<>();
    /**
     * Columns of the start/end picker. optionList1 holds one entry per day, optionList2 the hours
     * "00"–"23" and optionList3 the minutes "00"–"59", so a column index equals the hour or
     * minute.
     */
    private List<String> optionList2 = new ArrayList<>();
    private List<String> optionList3 = new ArrayList<>();
    private OptionsPickerView pvNoLinkOptions;

    //获取今天到2032-01-01的日期集合
    private void initDate(){
        // Takes the date part of today as the first day; the last day is fixed.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String format = sdf.format(date);
        String currentDate = format.split(" ")[0];
        getBetweenDates(currentDate, "2032-01-01");
    }

    private void getBetweenDates(String firstDate,String forwardDate){
        // The lists are cleared first, so calling this again doesn't append duplicates.
        optionList1.clear();
        optionList2.clear();
        optionList3.clear();

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d1 = sdf.parse(firstDate);
            Date d2 = sdf.parse(forwardDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d1);
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(d2);

            String str[] = {getString(R.string.sunday),getString(R.string.monday),
                    getString(R.string.tuesday),getString(R.string.wednesday),
                    getString(R.string.thursday),getString(R.string.friday),
                    getString(R.string.saturday)};

            // Steps one day at a time from midnight of the first date. The loop also runs when the
            // cursor equals the end, so the end day is included.
            while (calendar.before(endCalendar) || calendar.equals(endCalendar)){
                YMDayBean ymDayBean = new YMDayBean();
                // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so subtracting 1 indexes
                // str, which starts with Sunday; a Monday gives index 1.
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                String week = str[dayOfWeek];

                ymDayBean.setId(calendar.getTime());
                // dateValue is the shown label with the weekday appended. formatDate holds the
                // bare yyyy-MM-dd used by getDayPosition and to build the picked time.
                ymDayBean.setDateValue(sdf.format(calendar.getTime())+week);
                ymDayBean.setFormatDate(sdf.format(calendar.getTime()));
                ymDayBean.setWeek(week);
                optionList1.add(ymDayBean);
                //下一天
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Hours run from "00" to "23", so picker index = hour. Zero-padding
        // is needed because the lookups use indexOf against "HH" strings taken from the manager.
        for (int i = 0; i <= 23; i++) {
            if(i<10){
                optionList2.add("0"+i); //0-23小时
            }else {
                optionList2.add(""+i); //0-23小时
            }
        }
        for (int i = 0; i <= 59; i++) {
            if(i<10){
                optionList3.add("0"+i); //分钟集合
            }else {
                optionList3.add(""+i); //分钟集合
            }
        }
    }

    /**
     * Flag 1 edits the start and any other value edits the end. The columns are preselected from
     * the stored date and HH:mm time, and the indices stay 0 when no match is found.
     */
    private void showNoLinkOptions(final int flag){
        //设置默认选中的三级项目
        String time1 = "",hour1 = "",minute1 = "";
        if(flag == 1){
            time1 = bookManager.getStartDate();
            hour1 = bookManager.getStartTime().split(":")[0];
            minute1 = bookManager.getStartTime().split(":")[1];
        }else {
            time1 = bookManager.getEndDate();
            hour1 = bookManager.getEndTime().split(":")[0];
            minute1 = bookManager.getEndTime().split(":")[1];
        }

        int aa = 0,bb = 0;
        if(optionList2.contains(hour1)){
            aa = optionList2.indexOf(hour1);
        }

        if(optionList3.contains(hour1)){
            bb = optionList3.indexOf(minute1);
        }

        pvNoLinkOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if(optionList1.size() == 0){
                    Log.d("pvNoLinkOptions", "onOptionsSelect: 初始化失败");
                    return;
                }

                // This string must match "yyyy-MM-dd HH:mm".
                String s = optionList1.get(options1).getFormatDate()+" "+optionList2.get(options2)+":"+optionList3.get(options3);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date datetime = null;
                try {
                    datetime = sdf.parse(s);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A start in the past is replaced by getNearlyDateIntegral, at least 11 minutes
                // ahead and on a quarter hour, with a toast; otherwise the picked minute is kept.
                if(flag == 1){
                    String d;
                    if(datetime.getTime() >= System.currentTimeMillis()){
                        d = getDate(datetime);
                    }else {
                        d = getDate(getNearlyDateIntegral());
                        mActivity.showToastRes(R.string.arrange_begin_must_later_current);
                    }

                    bookManager.setStartDateTime(d);
                    startTimeTv.setText(bookManager.getStartDateTime().split(" ")[1]);
                    String week = getWeek(bookManager.getStartDateTime());
                    startDayTv.setText(String.format("%s %s",bookManager.getStartDateTime().split(" ")[0],week));
                }else {
                    String d ;
                    // An end earlier than 16 minutes after the start is refused. The duration is
                    // reset to "1", and the end that the manager then reports is stored instead,
                    // with a toast.
                    if(datetime.getTime() >= getNearlyDateIntegral15().getTime()){
                        d = getDate(datetime);
                    }else {
                        bookManager.setDuration("1");
                        d = bookManager.getEndDateTime();
                        mActivity.showToastRes(R.string.arrange_end_must_later_begin);
                    }
                    bookManager.setEndDateTime(d);
                    endTimeTv.setText(bookManager.getEndDateTime().split(" ")[1]);
                    String week = getWeek(bookManager.getEndDateTime());
                    endDayTv.setText(String.format("%s %s",bookManager.getEndDateTime().split(" ")[0],week));
                }
            }
        })
                .setLabels("", "时", "分")
                .build();

        pvNoLinkOptions.setNPicker(optionList1,optionList2,optionList3);
        // getDayPosition maps the stored date to its row in the day column.
        final int tempD = getDayPosition(time1);
        pvNoLinkOptions.setSelectOptions(tempD,aa,bb);
        pvNoLinkOptions.show();
    }

    /**
     * Searches the list in order for the yyyy-MM-dd date. A date not in the list, such as one
     * already past, selects row 0, which is today.
     */
    private int getDayPosition(String dayTime){
        for (int i = 0; i < optionList1.size(); i++) {
            String time = optionList1.get(i).getFormatDate();
            if(dayTime.equals(time)){
                return i;
            }
        }
        return 0;
    }

    //获取11分钟后最近的一刻钟时间
    private Date getNearlyDateIntegral(){
        // Gives the replacement when a past start is picked. Unlike getNearlyDate, a shifted time
        // that lands exactly on a quarter, such as 10:15, stays as it is, because the tests use
        // <=.
        Calendar calendar = Calendar.getInstance();//获得当前时间
        calendar.setTime(new Date());// 设置为当前系统时间
        calendar.set(Calendar.MILLISECOND,00);//设置毫秒为00

        //时刻后移动11分钟
        // The 11 minutes are added before rounding, so the earliest start is always at least 11
        // minutes away. For example 10:05 becomes 10:16 and then 10:30, while 10:03 becomes 10:14
        // and then 10:15. Seconds are not cleared here, but getDate(Date) formats only to minutes.
        long time = calendar.getTime().getTime() + 11 *60*1000 ;
        Date d = new Date(time) ;

        if(d.getMinutes() <= 15 ){
            d.setMinutes(15);
        }else if(d.getMinutes() > 15 && d.getMinutes() <= 30){
            d.setMinutes(30);
        }else if(d.getMinutes() > 30 && d.getMinutes() <= 45){
            d.setMinutes(45);
        }else if(d.getMinutes() > 45){
            d.setHours(d.getHours() + 1);
            d.setMinutes(00);
        }else {
            d.setMinutes(00);
        }

        return d;
    }
    //获取开始时间后16分钟的时间
    private Date getNearlyDateIntegral15(){
        // Parses the stored start (yyyy-MM-dd HH:mm) and adds 16 minutes to get the earliest end
        // that is accepted.
        Calendar calendar = Calendar.getInstance();
        String startDateTime = bookManager.getStartDateTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = sdf.parse(startDateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);// 设置为开始时间
        calendar.set(Calendar.MILLISECOND,00);//设置毫秒为00

        //时刻后移动16分钟
        // The end must lie at least 16 minutes after the start. A start of 10:00 gives a limit of
        // 10:16, so 10:15 is refused and 10:30 is accepted.
        long time = calendar.getTime().getTime() + 16 *60*1000 ;
        Date d = new Date(time) ;

        return d;
    }

    //"yyyy-MM-dd"获取星期几
    private String getWeek(String startDateTime){
        // Weekday names in Calendar order starting with Sunday, so the index is DAY_OF_WEEK minus
        // 1.
        String str[] = {getString(R.string.sunday),getString(R.string.monday),
                getString(R.string.tuesday),getString(R.string.wednesday),
                getString(R.string.thursday),getString(R.string.friday),
                getString(R.string.saturday)};

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // parse(String) reads only the yyyy-MM-dd prefix and ignores the rest, so full date-time
        // strings such as "2030-05-06 10:15" work. If parsing fails, the calendar keeps the
        // current time and today's weekday is returned.
        try {
            calendar.setTime(sdf.parse(startDateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)-1;
        dayOfWeek = dayOfWeek>=0?dayOfWeek:0;
        return str[dayOfWeek];
    }

}
