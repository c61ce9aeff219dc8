/*
 * Lets the user edit an already scheduled meeting and send the changes to the server. onCreateView
 * builds the view once, reads the meeting from the "bean" argument, fills the date, hour and
 * minute picker lists, and copies the meeting's values into the shared BookMeetManager singleton
 * and the form fields. It then fetches contact details for the current invitees into listAll. Time
 * pickers and the contact chooser activity write back into BookMeetManager and userIds, and
 * onResume redraws the labels from the manager. Submit checks the fields, posts a JSON body, and
 * hands the outcome to mHandler, which opens the success screen and refreshes the schedule.
 */
package com.pelrolin.fragment.home.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bigkoo.pickerview.OptionsPickerView;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.PreContactsChooseActivity;
import com.pelrolin.fragment.home.BookMeetIntroFragment;
import com.pelrolin.fragment.home.enterprise_cloud_zaltavel.YMDayBean;
import com.pelrolin.manager.BookMeetManager;
import com.pelrolin.manager.ContactsManager;
import com.pelrolin.manager.MeFetchManager;
import com.pelrolin.manager.ScheduleManager;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ScheduleMeet;
import app.net.LocalHttpClient;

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

/**
 * Form state is split between this fragment's views and fields and the BookMeetManager singleton.
 * Times, dates, visitor count and introduction live in the manager. Theme, passwords and switches
 * are read straight from the views at submit time.
 */
public class EditMeetEnterpriseCloudFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    private TextView introTv;
    private TextView startTimeTv, endTimeTv;
    private TextView book_meeting;
    private TextView startDayTv, endDayTv;
    private TextView countTv;
    private ImageView ivMeetRight;
    /**
     * Shared holder for start and end date/time, visitor count, introduction, theme and visitor
     * ids. onResume redraws the time, day, count and introduction labels from it each time the
     * fragment comes back to the foreground.
     */
    private BookMeetManager bookManager;
    private MeFetchManager meetManager;
    private SwitchCompat allowLive;
    private ZjMainActivity mActivity;

    private EditText etHostMeetPwd;
    private EditText etInviteMeetPwd;
    private View rootView;
    private SwitchCompat autoSwitch;
    private EditText theme;
    private ScheduleMeet meet;
    /**
     * Meeting being edited, taken from the "bean" argument. After a successful submit it is
     * updated in place and passed on to the success screen.
     */
    private ScheduleMeet meetEdit;

    /**
     * What codes sent to mHandler from the modify-request callback.
     */
    private final int BOOK_SUCCESS = 0;
    private final int BOOK_FAILED = 1;
    private String desc, endDate;
    private int pid;
    /**
     * Comma-separated ids of the invitees. It starts as the meeting's invite ids, is replaced by
     * the chooser result, and is sent as visitor_ids.
     */
    private String userIds = "";

    /**
     * The three picker columns: one entry per day from today to a fixed end day, then hours
     * "00"–"23", then minutes "00"–"59".
     */
    private List<YMDayBean> optionList1 = new ArrayList<>();
    private List<String> optionList2 = new ArrayList<>();
    private List<String> optionList3 = new ArrayList<>();
    private OptionsPickerView pvNoLinkOptions;
    SharedPreferences sp;
    /**
     * Contacts currently chosen. fetchContactInfo appends to it and onActivityResult replaces it,
     * and it is passed to the chooser so earlier picks show as selected.
     */
    private List<ContactBean> listAll = new ArrayList<>();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to be a ZjMainActivity; any other host throws
        // ClassCastException here.
        mActivity = (ZjMainActivity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Gives the status bar a solid white background instead of a translucent one while this
        // screen is shown.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        // rootView is kept after the first creation, so inflation and setup run only once and
        // entered text survives when the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.book_meet, container, false);
            bookManager = BookMeetManager.getInstance();
            meetManager = MeFetchManager.getInstance();
            // The fragment must be created with arguments; a missing Bundle throws
            // NullPointerException here.
            meetEdit = (ScheduleMeet) getArguments().getSerializable("bean");
            // initViews must come first because initData writes into the views it looks up.
            initViews();
            initData();
        }
        return rootView;
    }

    private void initData() {
        // With no meeting argument the manager keeps whatever it already holds and no contacts are
        // fetched.
        if (meetEdit != null) {
            bookManager.setStartDate(meetEdit.getStartDate());
            bookManager.setStartTime(meetEdit.getStartTime());
            bookManager.setEndDate(meetEdit.getEndDate());
            bookManager.setEndTime(meetEdit.getEndTime());
            // Visitor count is the number of comma-separated nicknames, e.g. three names separated
            // by two commas give 3. An empty string still counts as 1.
            bookManager.setVisitorCount(meetEdit.getInviteNickNames().split(",").length);
            // The combined values follow the "yyyy-MM-dd HH:mm" layout that the pickers and
            // getDate also use.
            bookManager.setStartDateTime(meetEdit.getStartDate() + " " + meetEdit.getStartTime());
            bookManager.setEndDateTime(meetEdit.getEndDate() + " " + meetEdit.getEndTime());
            userIds = meetEdit.getInviteIds();
            bookManager.setIntroduction(meetEdit.getIntroduction());
            etHostMeetPwd.setText(meetEdit.getRandomHostPwd());
            etInviteMeetPwd.setText(meetEdit.getRandomVisitorPwd());
            theme.setText(meetEdit.getTheme());
            // Only the exact string "yes" turns auto-open on; any other value, including null,
            // turns it off.
            if ("yes".equals(meetEdit.getIsAutoOpen())) {
                autoSwitch.setChecked(true);
            } else {
                autoSwitch.setChecked(false);
            }
            //是否允许与会人直播
            if (meetEdit.getIsLiveSchema() == 0) {
                allowLive.setChecked(false);
            } else {
                allowLive.setChecked(true);
            }
            // Relies on userIds being set above, because the request body is built from it.
            fetchContactInfo();
        }
    }

    private void initViews() {
        // Picker lists are built before anything else so they are ready when a time row is tapped.
        initDate();
        rootView.findViewById(R.id.book_back).setOnClickListener(this);
        rootView.findViewById(R.id.book_submit).setOnClickListener(this);
        rootView.findViewById(R.id.book_introduction).setOnClickListener(this);
        rootView.findViewById(R.id.book_startTime).setOnClickListener(this);
        rootView.findViewById(R.id.book_endTime).setOnClickListener(this);
        rootView.findViewById(R.id.book_invite).setOnClickListener(this);
        rootView.findViewById(R.id.ivMeetRight).setVisibility(View.GONE);
        allowLive = rootView.findViewById(R.id.book_can_live_switch);
        etHostMeetPwd = rootView.findViewById(R.id.book_host_pwd_et);
        etInviteMeetPwd = rootView.findViewById(R.id.book_invite_pwd_et);
        theme = rootView.findViewById(R.id.book_theme);
        autoSwitch = rootView.findViewById(R.id.book_auto_invite);

        introTv = rootView.findViewById(R.id.book_intro_tv);
        startTimeTv = rootView.findViewById(R.id.book_startTime_tv);
        endTimeTv = rootView.findViewById(R.id.book_endTime_tv);
        startDayTv = rootView.findViewById(R.id.book_startDay_tv);
        endDayTv = rootView.findViewById(R.id.book_endDay_tv);
        countTv = rootView.findViewById(R.id.book_count_tv);
        book_meeting = rootView.findViewById(R.id.book_meeting);
        // The meeting-name label is only overwritten when MeFetchManager already holds at least
        // one meeting.
        if (meetManager.getMeetings().size() > 0) {
            book_meeting.setText(meetEdit.getMeetName());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Labels are rebuilt from the manager on every resume, so values changed by other screens
        // or by the pickers show up here.
        String week = getWeek(bookManager.getStartDate());
        startTimeTv.setText(bookManager.getStartTime());
        startDayTv.setText(bookManager.getStartDate() + " " + week);
        String endWeek = getWeek(bookManager.getEndDate());
        endTimeTv.setText(bookManager.getEndTime());
        endDayTv.setText(bookManager.getEndDate() + " " + endWeek);
        // A count of zero leaves the label as it already is.
        if (0 != bookManager.getVisitorCount()) {
            countTv.setText(bookManager.getVisitorCount() + getString(R.string.arrange_people));
        }
        // An empty introduction shows blank text in the hint color; otherwise the text uses the
        // normal option color.
        if (TextUtils.isEmpty(bookManager.getIntroduction())) {
            introTv.setText("");
            introTv.setTextColor(getResources().getColor(R.color.hintTextColor));
        } else {
            introTv.setText(bookManager.getIntroduction());
            introTv.setTextColor(getResources().getColor(R.color.book_options));
        }
    }

    /**
     * Returns the date part before the first space of endDateTime when that field is set, and
     * otherwise falls back to endDate.
     */
    public String getEndDate() {
        if (endDateTime != null) {
            return endDateTime.split(" ")[0];
        } else {
            return endDate;
        }
    }

    /**
     * Gives the earliest allowed start slot: now plus 11 minutes, rounded up to the next quarter
     * hour. Example: 10:07 becomes 10:18, which rounds to 10:30. 10:40 becomes 10:51, which rounds
     * to 11:00. 10:49 becomes 11:00, which rounds to 11:15. Only milliseconds are cleared, so
     * seconds remain, but every caller formats to minutes.
     */
    private Date getNearlyDateIntegral() {
        //得到当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.MILLISECOND, 0);
        //当前时间上加上11分钟
        long nd = 1000 * 60;
        long delay = 11 * nd;
        long curr = calendar.getTime().getTime() + delay;

        Date date = new Date(curr);
        // Minutes 0–15 go to 15, 16–30 to 30 and 31–45 to 45.
        if (date.getMinutes() <= 15) {
            date.setMinutes(15);
        } else if (date.getMinutes() > 15 && date.getMinutes() <= 30) {
            date.setMinutes(30);

        } else if (date.getMinutes() > 30 && date.getMinutes() <= 45) {
            date.setMinutes(45);

        } else if (date.getMinutes() > 45) {
            // Past 45 moves to the next hour at :00. Date normalizes hour 24 into the next day, so
            // 23:50 rolls to midnight.
            date.setHours(date.getHours() + 1);
            date.setMinutes(0);

        } else {
            date.setMinutes(0);
        }
        return date;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.book_back: {
                back();
                break;
            }
            //提交
            case R.id.book_submit: {
                // hasEmptyValue shows its own toast on failure, so nothing else happens here when
                // it returns true.
                if (!hasEmptyValue()) {
                    submit();
                }
                break;
            }
            //内容
            case R.id.book_introduction: {
                mActivity.hideIputKeyboard();
                showMeetIntroFragment();
                break;
            }
            //开始时间
            case R.id.book_startTime: {
                mActivity.hideIputKeyboard();
                showNoLinkOptions(1);
                break;
            }
            //结束时间
            case R.id.book_endTime: {
                mActivity.hideIputKeyboard();
                showNoLinkOptions(2);
                break;
            }
            //邀请与会人数
            case R.id.book_invite: {
                Intent intent = new Intent(getActivity(), PreContactsChooseActivity.class);
                // Builds an entry for the logged-in account and passes it to the chooser as "me",
                // alongside the current selection.
                ContactBean contactBean = new ContactBean();
                contactBean.setChoose(true);
                int accountId = ZjPreferences.instance().getAccountId();
                contactBean.setUsrId(accountId + "");
                contactBean.setUsrNickName("我");
                contactBean.setPeople(true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("me", contactBean);
                // Reorders listAll so the user's own entry comes first before it is handed over.
                // The reply arrives in onActivityResult with request code 300.
                listAll = setMe(accountId);
                // The cast works because setMe returns an ArrayList, which is Serializable.
                bundle.putSerializable("list", (Serializable) listAll);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 300);

                break;
            }
            default:
                break;
        }
    }

    /**
     * Copies listAll into a new list, moving any entry whose id equals accountId to the front and
     * renaming it to the "me" string. Other entries keep their order. The renaming changes the
     * shared ContactBean itself, not a copy. An empty listAll gives an empty list. Integer.valueOf
     * throws NumberFormatException for a non-numeric id.
     */
    private List<ContactBean> setMe(int accountId) {
        List<ContactBean> reordered = new ArrayList<>();
        if (listAll.size() > 0) {
            for (int i = 0; i < listAll.size(); i++) {
                if (accountId == Integer.valueOf(listAll.get(i).getUsrId())) {
                    reordered.add(0, listAll.get(i));
                    reordered.get(0).setUsrNickName(getString(R.string.me));
                } else {
                    reordered.add(listAll.get(i));
                }
            }
        }

        return reordered;
    }

    //选择联系人
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<ContactBean> list = null;
        if (resultCode == 200) {
            if (data != null) {
                Bundle bundle = data.getBundleExtra("data");
                // Clearing before addAll makes listAll mirror exactly what the chooser returned.
                listAll.clear();
                list = (List<ContactBean>) bundle.getSerializable("list");
                listAll.addAll(list);
                if (list.size() > 0) {
                    countTv.setText(String.format("%d%s", list.size(), getString(R.string.people)));
                    bookManager.setVisitorCount(list.size());
                } else {
                    countTv.setText("1人");
                    bookManager.setVisitorCount(1);
                }
            }
            // If data was null, list stays null and userIds becomes an empty string.
            StringBuilder sb = new StringBuilder();
            if (list != null && 0 != list.size()) {
                for (int i = 0; i < list.size(); i++) {
                    if (i == list.size() - 1) {
                        sb.append(list.get(i).getUsrId());
                    } else {
                        sb.append(list.get(i).getUsrId());
                        sb.append(",");
                    }
                }
            }

            userIds = sb.toString();
        }


    }


    /**
     * Returns true at the first failed check, after showing its toast. The checks run in order:
     * theme present, start time set, host password present, invite password either empty or at
     * least 4 characters, host password at least 4 characters, and the two passwords different.
     * For example, host "1234" with an empty invite password passes.
     */
    private boolean hasEmptyValue() {
        if (TextUtils.isEmpty(theme.getText().toString())) {
            mActivity.showToast(getString(R.string.arrange_input_theme));
            return true;
        } else if (bookManager.getStartTime() == null) {
            mActivity.showToast(getString(R.string.arrange_choose_start_time));
            return true;
        } else if (TextUtils.isEmpty(etHostMeetPwd.getText().toString())) {
            mActivity.showToast(getString(R.string.hostpwd));
            return true;
        } else if (!"".equals(etInviteMeetPwd.getText().toString()) && etInviteMeetPwd.getText().length() < 4) {
            mActivity.showToast(getString(R.string.password_format_error));
            return true;
        } else if (etHostMeetPwd.getText().length() < 4) {
            mActivity.showToast(getString(R.string.password_format_error));
            return true;
        } else if (etHostMeetPwd.getText().toString().equals(etInviteMeetPwd.getText().toString())) {
            mActivity.showToast(getString(R.string.pwd_error));
            return true;
        } else if (bookManager.getVisitorCount() == 0) {
            BookMeetManager.getInstance().setVisitorCount(1);
            String accountIdStr = String.valueOf(ZjPreferences.instance().getAccountId());
            BookMeetManager.getInstance().setVisitor_ids(accountIdStr);
        }
        return false;
    }

    private void back() {
        // The keyboard is hidden before popping so it does not stay open over the previous screen.
        mActivity.hideIputKeyboard();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * 提交会议
     */
    private void submit() {
        // Builds the modify request from the manager, the form views and meetEdit's id. startDtm
        // and endDtm come from the manager, which holds them in seconds (the pickers multiply them
        // by 1000 to compare with milliseconds). A JSONException is only logged, and the request
        // is still sent with whatever fields were added.
        String url = Protocol.URL_MODIFY_MEET;
        JSONObject jsonObject = new JSONObject();
        try {
            // userIds is copied into the manager first, so the visitor_ids read back two lines
            // later matches the current selection.
            bookManager.setVisitor_ids(userIds);
            bookManager.setTheme(theme.getText().toString());
            jsonObject.put("id", meetEdit.getId());
            jsonObject.put("account", ZjPreferences.instance().getAccountAlias());
            jsonObject.put("introduction", bookManager.getIntroduction());
            jsonObject.put("visitor_ids", bookManager.getVisitor_ids());
            jsonObject.put("theme", bookManager.getTheme());
            jsonObject.put("startDtm", bookManager.getStartDtm());
            jsonObject.put("endDtm", bookManager.getEndDtm());
            jsonObject.put("HostPwd", etHostMeetPwd.getText().toString());
            jsonObject.put("VisitorPwd", etInviteMeetPwd.getText().toString());
            // Both switches are sent as 1 when checked and 0 when not.
            jsonObject.put("isLiveSchema", allowLive.isChecked() ? 1 : 0);
            jsonObject.put("autoInvite", autoSwitch.isChecked() ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>();
        // The session id goes in a header, not in the body.
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        // Outcomes are passed to mHandler as BOOK_SUCCESS or BOOK_FAILED instead of changing views
        // inside the callback.
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // A body code other than 200 is the server refusing the change.
                    if (object.optInt("code") != 200) {
                        mHandler.sendEmptyMessage(BOOK_FAILED);
                        return;
                    }
                    // The returned id and theme, plus the manager's dates and times, are written
                    // into meetEdit so the success screen shows the new values. optInt and
                    // optString yield 0 and "" for missing keys.
                    meetEdit.setId(object.optInt("id"));
                    meetEdit.setTheme(object.optString("theme"));
                    meetEdit.setStartDate(bookManager.getStartDate());
                    meetEdit.setStartTime(bookManager.getStartTime());
                    meetEdit.setEndDate(bookManager.getEndDate());
                    meetEdit.setEndTime(bookManager.getEndTime());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(BOOK_SUCCESS);
            }

            @Override
            public void onError(String data) {
                // The error text from the client is shown as it is.
                mActivity.showToast(data);
            }
        });
    }

    /**
     * On success it pops this fragment, pushes the success screen with meetEdit, and asks
     * ScheduleManager to refetch meetings. On failure it shows the no-rooms message. stopLoading
     * runs for both codes.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BOOK_SUCCESS) {
                mActivity.hideIputKeyboard();
                getActivity().getSupportFragmentManager().popBackStack();
                showSuccessFragment(meetEdit);
                //更新会议列表
                ScheduleManager.getInstance().fetchScheduleMeetsHelper();

            } else if (msg.what == BOOK_FAILED) {
                mActivity.showToastRes(R.string.arrange_no_rooms);
            }
            mActivity.stopLoading();
            super.handleMessage(msg);
        }
    };
    String endDateTime;

    /**
     * 展示会议简介
     */
    private void showMeetIntroFragment() {
        // The introduction editor replaces this fragment in the activity.
        mActivity.replaceFragment(new BookMeetIntroFragment());
    }

    /**
     * Formats to the same "yyyy-MM-dd HH:mm" layout that the manager's date-time setters receive.
     */
    private String getDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    /**
     * If parsing fails, it falls back to the next allowed start slot rather than returning null.
     */
    private Date getDate(String dateString) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            date = getNearlyDateIntegral();
        }
        return date;
    }

    /**
     * Replaces the fragment container with the success screen, passing the meeting under "meet"
     * and adding the change to the back stack.
     */
    private void showSuccessFragment(ScheduleMeet meet) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        EditMeetSuccessFragment meetFragment = new EditMeetSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("meet", meet);
        meetFragment.setArguments(bundle);
        transaction.replace(R.id.fragmentContainer, meetFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BookMeetManager.getInstance().destroy();
        ContactsManager.getInstance().clearSelected();
    }


    /**
     * Returns the localized weekday name for a string starting with "yyyy-MM-dd".
     * SimpleDateFormat.parse ignores trailing text, so a full "yyyy-MM-dd HH:mm" value also works.
     * If parsing fails, the calendar keeps the current time and today's weekday is returned.
     */
    private String getWeek(String dateTime) {
        String[] weekArrays = {getString(R.string.sunday), getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday), getString(R.string.thursday), getString(R.string.friday), getString(R.string.saturday)};
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            cal.setTime(sdf.parse(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // Sunday-first array.
        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (week_index < 0) {
            week_index = 0;
        }

        return weekArrays[week_index];

    }

    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()) {
            case R.id.book_invite_pwd_et: {
                break;
            }
            case R.id.book_host_pwd_et: {
                break;
            }
        }
    }

    /**
     * Focuses the field and then asks the input method to show the keyboard. The flag value 1 is
     * InputMethodManager.SHOW_IMPLICIT.
     */
    public void showInput(EditText et) {
        et.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et, 1);

    }

    /**
     * Only today's date part is used as the first day, so the day column starts at today.
     */
    private void initDate() {
        Date date = new Date();
        String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        getBetweenDates(dateStr.split(" ")[0], "2032-01-01");


    }

    /**
     * Fills the day column with every day from date to date1, both included, and fills the fixed
     * hour and minute columns. The three lists are cleared first, so calling this again does not
     * duplicate entries. Each YMDayBean holds the Date, the "yyyy-MM-dd" text, the weekday name,
     * and the two joined for display.
     */
    private void getBetweenDates(String date, String date1) {
        optionList1.clear();
        optionList2.clear();
        optionList3.clear();

        String[] weekArrays = {getString(R.string.sunday), getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday),
                getString(R.string.thursday), getString(R.string.friday), getString(R.string.saturday)};
        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//格式化为年月日

            Date dBegin = sdf.parse(date);//定义起始日期
            Date dEnd = sdf.parse(date1);//定义结束日期
            // Both calendars come from parsed midnight dates, so stepping one day at a time lands
            // exactly on tempEnd and the equals test stops the loop after it.
            Calendar tempStart = Calendar.getInstance();
            tempStart.setTime(dBegin);
            Calendar tempEnd = Calendar.getInstance();
            tempEnd.setTime(dEnd);
            while (tempStart.before(tempEnd)
                    || tempStart.equals(tempEnd)) {

                YMDayBean bean = new YMDayBean();
                //中间日期相差1天
                String week = weekArrays[tempStart.get(Calendar.DAY_OF_WEEK) - 1];
                bean.setId(tempStart.getTime());
                bean.setDateValue(sdf.format(tempStart.getTime()) + week);
                bean.setFormatDate(sdf.format(tempStart.getTime()));
                bean.setWeek(week);
                optionList1.add(bean);
                // Adding to DAY_OF_YEAR carries over into the next year automatically.
                tempStart.add(Calendar.DAY_OF_YEAR, 1);

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Hours are zero-padded, so "09" matches the "HH" layout used in the manager's time
        // strings.
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                optionList2.add("0" + i);
            } else {
                optionList2.add(i + "");
            }
        }

        // Sixty minute entries, "00" through "59", so the picker can choose any minute.
        for (int i = 0; i <= 59; i++) {
            if (i < 10) {
                optionList3.add("0" + i);
            } else {
                optionList3.add(i + "");
            }
        }

    }

    //起始时间选在器
    private void showNoLinkOptions(final int flag) {
        String currentDay = "";
        String currentHours, currentMinute;
        if (flag == 1) {
            currentDay = bookManager.getStartDate();
            currentHours = bookManager.getStartTime().split(":")[0];
            currentMinute = bookManager.getStartTime().split(":")[1];
        } else {
            currentDay = bookManager.getEndDate();
            currentHours = bookManager.getEndTime().split(":")[0];
            currentMinute = bookManager.getEndTime().split(":")[1];
        }
        int hoursPosition, minutePosition;
        // An hour not found in the list preselects position 0.
        if (optionList2.contains(currentHours)) {
            hoursPosition = optionList2.indexOf(currentHours);
        } else {
            hoursPosition = 0;
        }
        if (optionList3.contains(currentHours)) {
            minutePosition = optionList3.indexOf(currentMinute);
        } else {
            minutePosition = 0;
        }
        // The listener rebuilds a "yyyy-MM-dd HH:mm" string from the three selected positions. For
        // example, a day, "09" and "05" give that day at 09:05.
        pvNoLinkOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String dateTimeSelected = optionList1.get(options1).getFormatDate() + " " + optionList2.get(option2) + ":" + optionList3.get(options3);
                final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date resultDate = null;
                try {
                    resultDate = format.parse(dateTimeSelected);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (flag == 1) {
                    String startTime;

                    // A start time earlier than now plus 11 minutes is replaced by the next
                    // allowed slot, with a toast. For example, at 10:00 choosing 10:05 gives
                    // 10:15.
                    if (resultDate.getTime() >= System.currentTimeMillis() + 11 * 60 * 1000) {
                        startTime = getDate(resultDate);
                    } else {
                        startTime = getDate(getNearlyDateIntegral());
                        mActivity.showToastRes(R.string.arrange_begin_must_later_current_10);
                    }
                    bookManager.setStartDateTime(startTime);
                    startTimeTv.setText(bookManager.getStartDateTime().split(" ")[1]);
                    String week = getWeek(bookManager.getStartDateTime());
                    startDayTv.setText(String.format("%s %s", bookManager.getStartDateTime().split(" ")[0], week));
                    //如果持续时间在5分钟范围内
                    if (bookManager.getEndDtm() - bookManager.getStartDtm() <= 5 * 60) {
                        bookManager.setDuration("1");
                        String endWeek = getWeek(bookManager.getEndDateTime());
                        endTimeTv.setText(bookManager.getEndTime());
                        endDayTv.setText(bookManager.getEndDate() + " " + endWeek);
                    }
                } else {
                    String endTime;
                    //开始时间小于结束时间
                    if (resultDate.getTime() > bookManager.getStartDtm() * 1000) {
                        //持续时间小于5分钟
                        if (resultDate.getTime() - bookManager.getStartDtm() * 1000 < 5 * 60 * 1000) {
                            bookManager.setDuration("1");
                            endTime = bookManager.getEndDateTime();
                            mActivity.showToast("会议时长不能小于5分钟");
                        } else {
                            endTime = getDate(resultDate);
                        }
                    } else {
                        // An end at or before the start is refused: the previous end date-time is
                        // kept and the duration is set to "1".
                        bookManager.setDuration("1");
                        //本次设置无效
                        endTime = bookManager.getEndDateTime();
                        mActivity.showToastRes(R.string.arrange_end_must_later_begin);
                    }
                    // Written back even when refused, so the stored end stays the earlier value
                    // and the labels are refreshed from it.
                    bookManager.setEndDateTime(endTime);
                    endTimeTv.setText(bookManager.getEndTime());
                    String week = getWeek(bookManager.getEndDateTime());
                    endDayTv.setText(String.format("%s %s", bookManager.getEndDateTime().split(" ")[0], week));
                }
            }
        }).setLabels("", "时", "分")
                .build();

        // setNPicker keeps the three columns independent, so changing the day does not reload the
        // hour or minute wheels.
        pvNoLinkOptions.setNPicker(optionList1, optionList2, optionList3);
        pvNoLinkOptions.setSelectOptions(getDayPosition(currentDay), hoursPosition, minutePosition);
        pvNoLinkOptions.show();
    }

    /**
     * Linear search for the day whose formatted date matches. If none matches, for example a past
     * date outside the list, it falls back to position 0, which is today.
     */
    private int getDayPosition(String currentDay) {
        for (int i = 0; i < optionList1.size(); i++) {
            if (currentDay.equals(optionList1.get(i).getFormatDate())) {
                return i;
            }
        }
        return 0;
    }


    /**
     * 获取联系人
     */
    private void fetchContactInfo() {
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/usrs/usr_ids/";
        HashMap<String, String> headers = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        JSONArray usrIdArray = new JSONArray();
        JSONArray lastModifyDtmArray = new JSONArray();
        putIdParms(userIds, usrIdArray, lastModifyDtmArray);
        try {
            jsonObject.put("cmdid", "subscribe_usr");
            jsonObject.put("usr_ids", usrIdArray);
            jsonObject.put("last_modify_dtms", lastModifyDtmArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    // getJSONArray throws if any of these keys is missing, and then the whole
                    // response is skipped.
                    JSONArray nickNames = object.getJSONArray("nick_names");
                    JSONArray usrIds = object.getJSONArray("usr_ids");
                    JSONArray isEndpoints = object.getJSONArray("is_endpoints");
                    JSONArray loginid = object.getJSONArray("login_ids");
                    JSONArray currentDepartmentIds = object.getJSONArray("current_department");
                    JSONArray emails = object.getJSONArray("emails");
                    JSONArray cuids = object.getJSONArray("cuids");
                    JSONArray belongtodepnames = object.getJSONArray("belong_to_dep_names");
                    JSONArray duties = object.getJSONArray("duties");
                    JSONArray onlineStatus = object.optJSONArray("online_status");
                    getContactListP(nickNames, usrIds, isEndpoints, loginid, currentDepartmentIds, emails, cuids, belongtodepnames, duties, onlineStatus);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String data) {

            }
        });
    }

    /**
     * For each index i, builds one chosen ContactBean from the i-th element of every array, so
     * every array must be at least as long as nickNames. A JSONException at one index drops only
     * that contact. Beans are prepended to listAll without clearing it, so they end up in reverse
     * server order ahead of any existing entries.
     */
    public void getContactListP(JSONArray nickNames, JSONArray usrIds, JSONArray isEndpoints, JSONArray loginId, JSONArray currentDepartmentIds, JSONArray emails, JSONArray cuids, JSONArray belongtodepnames, JSONArray duties, JSONArray onlineStatus) {

        for (int i = 0; i < nickNames.length(); i++) {
            ContactBean bean = new ContactBean();
            bean.setPeople(true);
            try {
                bean.setUsrNickName(nickNames.getString(i));
                bean.setUsrId(String.valueOf(usrIds.getInt(i)));
                // get plus String.valueOf turns non-string values, such as booleans or numbers,
                // into text.
                bean.setUsrIsEndpoint(String.valueOf(isEndpoints.get(i)));
                bean.setUsrLoginId(loginId.getString(i));
                bean.setEmail(String.valueOf(emails.get(i)));
                bean.setUsrCuid(cuids.getString(i));
                // Only the bean at index 0 is marked to show a header.
                if (i == 0) {
                    bean.setShowHead(true);
                }

                List<Integer> list = new ArrayList<>();
                // Each element of current_department is itself an array of integer department ids
                // for that contact.
                for (int m = 0; m < currentDepartmentIds.getJSONArray(i).length(); m++) {
                    list.add(currentDepartmentIds.getJSONArray(i).getInt(m));
                }
                bean.setDuties(duties.getString(i));
                if (onlineStatus != null) {
                    bean.setOnLineStatus(onlineStatus.getInt(i));
                }
                if (i == 0) {
                    bean.setShowHead(true);
                }


                //将所属部门名设置到bean
                List<List<String>> departNames = new ArrayList<>();
                // Department names nest three levels: per contact, a list of department paths,
                // each a list of names.
                JSONArray sub = belongtodepnames.getJSONArray(i);
                for(int n = 0;n< sub.length();n++){
                    JSONArray sub1 = sub.getJSONArray(n);
                    List<String> s1 = new ArrayList<>();
                    for(int k = 0;k<sub1.length();k++){
                        s1.add(sub1.getString(k));
                    }
                    departNames.add(s1);

                }
                bean.setDepartListAnother(departNames);
                bean.setDepartmentIds(list);
                bean.setChoose(true);
                // Inserting at position 0 reverses the order received from the server.
                listAll.add(0, bean);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits a comma-separated id string into integers in array1 and appends a 0 to array2 for
     * each one, keeping at most the first 100 ids. For example, "7,12" gives [7,12] and [0,0].
     * Empty or null input leaves both arrays untouched. A non-numeric or empty piece, as in
     * "1,,2", throws NumberFormatException.
     */
    private void putIdParms(String data, JSONArray array1, JSONArray array2) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        String[] ids = data.split(",");
        // split can return zero pieces, for example for "," on its own, and then nothing is added.
        if (ids.length > 0) {
            int times = 0;
            times = ids.length;
            if (ids.length > 100) {
                times = 100;
            }
            for (int i = 0; i < times; i++) {
                array1.put(Integer.valueOf(ids[i]));
                array2.put(0);

            }
        }
    }
}
