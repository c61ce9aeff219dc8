/*
 * Runs the screen for booking a meeting in one of the user's virtual rooms: choosing a room, start
 * and end times, invitees and passwords, then submitting. The shared BookMeetManager singleton
 * holds the booking state across screens. Pickers, contact and room results, and the submit call
 * all write to it, and onResume redraws the screen from it. Network work goes through OkHttpUtil
 * callbacks that post message codes to mHandler, which updates the views on the thread that
 * created the fragment. Room loading starts while the views are set up, and a successful booking
 * replaces this screen with a success page.
 */
package com.pelrolin.fragment.home;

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
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.fragment.contacts.cloudconference_contact.contacts_cloud_meet.PreContactsChooseCloudActivity;
import com.pelrolin.fragment.home.cloud_zaltavel.CloudZaltaVelActivity;
import com.pelrolin.bean.ZaltaVelBean;
import com.pelrolin.fragment.home.enterprise_cloud_zaltavel.YMDayBean;
import com.pelrolin.manager.BookMeetManager;
import com.pelrolin.manager.ContactsManager;
import com.pelrolin.manager.MeFetchManager;
import com.pelrolin.manager.ScheduleManager;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosted by ZjMainActivity. It handles its own clicks and receives results from the
 * contact chooser (request 300, result 200) and the room chooser (request 1, result 2).
 */
public class BookMeetVirtualMCUFragment extends Fragment implements View.OnClickListener {
    private ZjMainActivity mActivity;
    private View rootView;
    /**
     * Host password is required and the visitor password is optional. hasEmptyValue checks both
     * before they are sent.
     */
    private EditText theme, etHost, etVisit;
    private SwitchCompat autoSwitch;
    private TextView introTv, startTimeTv, endTimeTv;
    private TextView tvAutoUser;
    private TextView startDayTv, endDayTv;
    private TextView countTv, book_meeting;
    private BookMeetManager bookManager;
    private MeFetchManager meetManager;
    private ScheduleMeet meet;
    /**
     * Room the booking will use. It starts as an empty bean, is set to the first loaded room, and
     * is replaced by the room chooser's pick. submit sends its pid.
     */
    private ZaltaVelBean rootBean = new ZaltaVelBean();

    /**
     * Message codes posted to mHandler from network callbacks. BOOK_FAILED is also posted when the
     * room list comes back empty, so both cases show the no-rooms toast.
     */
    private final int BOOK_SUCCESS = 0, BOOK_FAILED = 1, LOAD_MEETINGS = 2;
    /**
     * Contacts currently chosen as invitees, passed back to the chooser so it can show the
     * existing selection.
     */
    private List<ContactBean> listAll = new ArrayList<>();

    /**
     * Created without an explicit looper, so it handles messages on the thread that built the
     * fragment. That lets OkHttp callbacks touch views by posting a code instead of calling the
     * views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // On success the keyboard is hidden and this fragment is popped before the success
            // page is pushed, so backing out of that page skips the booking form. The schedule
            // list is then refreshed.
            if (msg.what == BOOK_SUCCESS && getActivity() != null) {
                mActivity.hideIputKeyboard();
                getActivity().getSupportFragmentManager().popBackStack();
                showSuccessFragment(meet);
                ScheduleManager.getInstance().fetchScheduleMeetsHelper();
            } else if (msg.what == BOOK_FAILED) {
                mActivity.showToastRes(R.string.arrange_no_rooms);
            } else if (msg.what == LOAD_MEETINGS) {
                // LOAD_MEETINGS is only posted after at least one room was parsed, so index 0
                // exists. The first room becomes the default choice.
                rootBean = listRoomBean.get(0);
                bookManager.setPid(listRoomBean.get(0).getPid());
                book_meeting.setText(listRoomBean.get(0).getpDesc());
            }
            // Every message code ends the loading indicator, including LOAD_MEETINGS, which is
            // sent without showLoading having been called.
            mActivity.stopLoading();
            super.handleMessage(msg);
        }
    };
    /**
     * Rooms parsed by fetchZaltaVelHelper on an OkHttp thread, then read on the handler's thread
     * and in onClick.
     */
    private List<ZaltaVelBean> listRoomBean = new ArrayList<>();
    SharedPreferences sp;
    private OptionsPickerView pvNoLinkOptions;
    /**
     * Three picker columns: one YMDayBean per day, then hours "00" to "23" (24 entries) and
     * minutes "00" to "59" (60 entries). All are filled by getBetweenDates.
     */
    private List<YMDayBean> optionList1 = new ArrayList<>();
    private List<String> optionList2 = new ArrayList<>();
    private List<String> optionList3 = new ArrayList<>();
    /**
     * Comma-separated invitee ids sent on submit. It defaults to the booker's own account id until
     * the contact chooser returns a selection.
     */
    private String userIds = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is assumed to be a ZjMainActivity, and the cast fails otherwise. The
        // reference is reassigned from ZjMainActivity.getInstance() in onCreateView.
        mActivity = (ZjMainActivity) context;
        userIds = "" + ZjPreferences.instance().getAccountId();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mActivity = ZjMainActivity.getInstance();
        // Makes the status bar opaque and white while this screen is shown.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        rootView = inflater.inflate(R.layout.book_meet, container, false);
        bookManager = BookMeetManager.getInstance();
        meetManager = MeFetchManager.getInstance();
        initViews();
        // Prefills the theme with the user's display name followed by a localized suffix. The user
        // can still edit it, and it must not be empty to submit.
        theme.setText(ZjPreferences.instance().getDisplayName() + getString(R.string.arrange_theme_conference));
        return rootView;
    }

    private void initViews() {

        // Fills the picker option lists first so they are ready before any time row can be tapped.
        initDate();
        rootView.findViewById(R.id.book_back).setOnClickListener(this);
        rootView.findViewById(R.id.book_submit).setOnClickListener(this);
        rootView.findViewById(R.id.book_introduction).setOnClickListener(this);
        rootView.findViewById(R.id.book_startTime).setOnClickListener(this);
        rootView.findViewById(R.id.book_endTime).setOnClickListener(this);
        rootView.findViewById(R.id.book_invite).setOnClickListener(this);
        rootView.findViewById(R.id.book_meetings).setOnClickListener(this);
        // The live-streaming row is hidden on this screen.
        rootView.findViewById(R.id.book_can_live).setVisibility(View.GONE);
        theme = rootView.findViewById(R.id.book_theme);
        autoSwitch = rootView.findViewById(R.id.book_auto_invite);
        introTv = rootView.findViewById(R.id.book_intro_tv);

        startTimeTv = rootView.findViewById(R.id.book_startTime_tv);
        endTimeTv = rootView.findViewById(R.id.book_endTime_tv);
        startDayTv = rootView.findViewById(R.id.book_startDay_tv);
        endDayTv = rootView.findViewById(R.id.book_endDay_tv);
        countTv = rootView.findViewById(R.id.book_count_tv);
        book_meeting = rootView.findViewById(R.id.book_meeting);
        etHost = rootView.findViewById(R.id.book_host_pwd_et);
        etVisit = rootView.findViewById(R.id.book_invite_pwd_et);
        tvAutoUser = rootView.findViewById(R.id.tvAutoUser);
        tvAutoUser.setText(getString(R.string.meet_start));

        // Starts the asynchronous room load. The default room appears later through LOAD_MEETINGS.
        fetchZaltaVelHelper();

        // Defaults are applied only when the manager has no values yet. A start already held by
        // the singleton, for example from a previous visit to this screen, is kept. Otherwise the
        // start is the next quarter hour and the duration is "1".
        if (bookManager.getStartDateTime() == null) {
            bookManager.setStartDateTime(getDate(getNearlyDateIntegral()));
        }
        if (bookManager.getDuration() == null) {
            bookManager.setDuration("1");
        }

    }

    /**
     * Redraws every field from the shared manager each time the fragment resumes, so values set
     * while another screen was shown appear here. The room label comes from rootBean, which may
     * still be the empty default if rooms have not loaded yet.
     */
    @Override
    public void onResume() {
        super.onResume();
        bookManager.setPid(rootBean.getPid());
        book_meeting.setText(rootBean.getpDesc());
        startTimeTv.setText(bookManager.getStartTime());
        endTimeTv.setText(bookManager.getEndTime());
        String startWeek = getWeek(bookManager.getStartDate());
        String endWeek = getWeek(bookManager.getEndDate());
        startDayTv.setText(bookManager.getStartDate() + " " + startWeek);
        endDayTv.setText(bookManager.getEndDate() + " " + endWeek);
        // The visitor count is shown only when it is non-zero, so the layout's own text stays
        // until a selection exists.
        if (bookManager.getVisitorCount() != 0) {
            countTv.setText(bookManager.getVisitorCount() + getString(R.string.arrange_people));
        }
        // An empty introduction shows blank text in the hint colour, and a filled one uses the
        // normal option colour.
        if (TextUtils.isEmpty(bookManager.getIntroduction())) {
            introTv.setText("");
            introTv.setTextColor(getResources().getColor(R.color.hintTextColor));
        } else {
            introTv.setText(bookManager.getIntroduction());
            introTv.setTextColor(getResources().getColor(R.color.book_options));
        }
    }

    /**
     * Rounds the current time up to the next quarter hour, with seconds and milliseconds zeroed.
     * For example, 10:07 becomes 10:15, 10:15 becomes 10:30, 10:00 becomes 10:15 and 10:46 becomes
     * 11:00.
     */
    private Date getNearlyDateIntegral() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long curTime = cal.getTime().getTime();
        Date date = new Date(curTime);
        // Each branch tests the minute value against the next boundary. The branches from 15
        // onward are unreachable past the first match, and the final else is never taken because
        // minutes 0 to 59 are all covered. When minutes are 45 or more, setHours(hour + 1) rolls
        // 23:50 over to 00:00 of the next day.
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

    @Override
    public void onClick(View v) {
        // Dispatches taps on the form rows. The keyboard is hidden before any picker or the
        // introduction page opens.
        switch (v.getId()) {
            case R.id.book_back:
                back();
                break;
            case R.id.book_endTime:
                mActivity.hideIputKeyboard();
                showNoLinkOptions(2);
                break;
            case R.id.book_introduction:
                mActivity.hideIputKeyboard();
                showMeetIntroFragment();
                break;
            case R.id.book_invite:
                //通过requestCode和resultCode判断邀请结果
            {
                // The chooser receives a "me" bean marked as chosen, carrying the booker's id,
                // plus the current selection. Its answer arrives in onActivityResult with result
                // 200.
                Intent intent = new Intent(getActivity(), PreContactsChooseCloudActivity.class);
                ContactBean selfbean = new ContactBean();
                selfbean.setChoose(true);
                selfbean.setUsrId(ZjPreferences.instance().getAccountId() + "");
                selfbean.setUsrNickName(getString(R.string.me));
                selfbean.setPeople(true);
                Bundle bundle = new Bundle();
                bundle.putSerializable("me", selfbean);
                bundle.putSerializable("list", (Serializable) listAll);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, 300);
                break;
            }

            case R.id.book_meetings: {
                Intent intent = new Intent(getActivity(), CloudZaltaVelActivity.class);
                // The first loaded room is passed to the room chooser only when its isDispark
                // value is "no". Otherwise the chooser opens with no preselected bean.
                if (listRoomBean.size() > 0) {
                    if (listRoomBean.get(0).getIsDispark().equals("no")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", listRoomBean.get(0));
                        intent.putExtra("data", bundle);
                    }
                }

                startActivityForResult(intent, 1);
                break;
            }
            case R.id.book_startTime:
                mActivity.hideIputKeyboard();
                showNoLinkOptions(1);
                break;
            case R.id.book_submit:
                // Submits only when every validation check passes. hasEmptyValue has already shown
                // the reason for a failure.
                if (!hasEmptyValue()) {
                    submit();
                }
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode alone, not on requestCode: 200 is the contact chooser's answer
        // and 2 is the room chooser's.
        if (resultCode == 200) {
            List<ContactBean> list = null;
            if (data != null) {
                Bundle bundle = data.getBundleExtra("data");
                listAll.clear();
                list = (List<ContactBean>) bundle.getSerializable("list");
                listAll.addAll(list);
                // An empty returned selection still counts as one person, the booker. For example,
                // three chosen contacts show "3人" and store a count of 3.
                if (list != null && list.size() > 0) {
                    countTv.setText(list.size() + "人");
                    bookManager.setVisitorCount(list.size());
                } else {
                    countTv.setText("1人");
                    bookManager.setVisitorCount(1);
                }
            }

            // Joins the chosen user ids with commas, e.g. ids 12 and 34 give "12,34". With no list
            // or an empty one the result is the booker's own id, the one person counted.
            StringBuilder stringBuilder = new StringBuilder();
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (i == list.size() - 1) {
                        stringBuilder.append(list.get(i).getUsrId());
                    } else {
                        stringBuilder.append(list.get(i).getUsrId());
                        stringBuilder.append(",");
                    }
                }
            }
            userIds = stringBuilder.length() > 0 ? stringBuilder.toString() : "" + ZjPreferences.instance().getAccountId();
        } else if (resultCode == 2) {
            // The room chooser's bean updates the label, the pid and description on rootBean, and
            // the manager's pid. onResume then shows the same room again.
            Bundle bundle = data.getBundleExtra("data");
            ZaltaVelBean bean = (ZaltaVelBean) bundle.getSerializable("bean");
            book_meeting.setText(bean.getpDesc());
            rootBean.setPid(bean.getPid());
            rootBean.setpDesc(bean.getpDesc());
            bookManager.setPid(bean.getPid());

        }

    }

    /**
     * Returns true at the first failing check after showing its toast, in this order: theme, end
     * after start, start time, end date-time, room, host password, visitor password length, host
     * password length, then the two passwords being different. When the form is valid and no
     * invitees were chosen, it sets the count to 1 and the visitor ids to the booker's own id
     * before returning false.
     */
    private boolean hasEmptyValue() {
        if (TextUtils.isEmpty(theme.getText().toString())) {
            mActivity.showToast(getString(R.string.arrange_input_theme));
            return true;
        }
        // Start and end instants come from the manager; showDatePicker compares getStartDtm()
        // times 1000 with Date millis, which shows they are in seconds. Equal instants count as
        // invalid, so a meeting needs a positive length.
        if (bookManager.getStartDtm() >= bookManager.getEndDtm()) {
            mActivity.showToastRes(R.string.arrange_end_must_later_begin);
            return true;
        }
        if (bookManager.getStartTime() == null) {
            mActivity.showToast(getString(R.string.arrange_choose_start_time));
            return true;
        }
        if (bookManager.getEndDateTime() == null) {
            mActivity.showToast(getString(R.string.arrange_choose_end_time));
            return true;
        }

        // An empty label means no room was loaded or chosen. LOAD_MEETINGS and the room chooser
        // both fill it.
        if (book_meeting.getText().equals("")) {
            mActivity.showToast(getString(R.string.set_zaltavel));
            return true;
        }
        if (TextUtils.isEmpty(etHost.getText().toString())) {
            mActivity.showToast(getString(R.string.hostpwd));
            return true;
        }

        // The visitor password may be left empty, but if entered it needs at least 4 characters.
        // For example, "12" fails and "" passes.
        if (!"".equals(etVisit.getText().toString()) && etVisit.getText().length() < 4) {
            mActivity.showToast(getString(R.string.password_format_error));
            return true;
        }
        if (etHost.getText().length() < 4) {
            mActivity.showToast(getString(R.string.password_format_error));
            return true;
        }
        // The host and visitor passwords must differ. Two empty values cannot reach this check,
        // because the host password is already required to have at least 4 characters.
        if (etHost.getText().toString().equals(etVisit.getText().toString())) {
            mActivity.showToast(getString(R.string.pwd_error));
            return true;
        }
        if (bookManager.getVisitorCount() == 0) {
            BookMeetManager.getInstance().setVisitorCount(1);
            String visitor_id = String.valueOf(ZjPreferences.instance().getAccountId());
            BookMeetManager.getInstance().setVisitor_ids(visitor_id);
        }
        return false;
    }

    private void back() {
        mActivity.hideIputKeyboard();
        getActivity().getSupportFragmentManager().popBackStack();
        // Popping back also hides the main activity's bottom bar.
        mActivity.setBottomBarVisible(false);
    }

    private void submit() {
        String url = Protocol.URL_BOOK_MEET;
        JSONObject jData = new JSONObject();
        try {
            // Overwrites any visitor ids set in hasEmptyValue with userIds, which already defaults
            // to the booker's id.
            bookManager.setVisitor_ids(userIds);

            jData.put("account", ZjPreferences.instance().getAccountAlias());
            jData.put("theme", theme.getText().toString());
            jData.put("introduction", bookManager.getIntroduction());
            jData.put("visitor_ids", bookManager.getVisitor_ids());
            jData.put("visitor_emails", bookManager.getVisitor_emails());
            jData.put("startDate", bookManager.getStartDate());
            jData.put("endDate", bookManager.getEndDate());
            jData.put("startTime", bookManager.getStartTime());
            jData.put("endTime", bookManager.getEndTime());

            // The room comes from rootBean, not from the manager's pid, although both are kept in
            // step by LOAD_MEETINGS and the room chooser.
            jData.put("pid", rootBean.getPid());
            jData.put("shostPwd", etHost.getText().toString());
            jData.put("svisitorPwd", etVisit.getText().toString());
            // The auto-open switch is sent as the string "yes" or "no", not as a boolean.
            if (autoSwitch.isChecked()) {
                jData.put("isAutoOpen", "yes");
            } else {
                jData.put("isAutoOpen", "no");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> header = new HashMap<>();
        // The session id goes in a header. The loading indicator is shown before the request and
        // cleared by whichever message the callback posts.
        header.put("sessionId", ZjPreferences.instance().getSessionId());
        mActivity.showLoading();
        OkHttpUtil.doPost(url, jData.toString(), header, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure shows the same no-rooms toast as a rejected booking.
                mHandler.sendEmptyMessage(BOOK_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // meet is filled on the OkHttp thread. The BOOK_SUCCESS handler then reads it to
                // build the success page.
                meet = new ScheduleMeet();
                // The response body is read once here. Parser decides success from the body and
                // HTTP code and fills meet.
                if (Parser.parseScheduleMeet(response.body().string(), response.code(), meet).isSuccess()) {
                    mHandler.sendEmptyMessage(BOOK_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(BOOK_FAILED);
                }
            }
        });
    }

    private void showBookInviteFragment() {
        mActivity.replaceFragment(new BookMeetInviteFragment());
    }

    private void showMeetIntroFragment() {
        mActivity.replaceFragment(new BookMeetIntroFragment());
    }

    // true表示开始时间 false表示结束时间
    private void showDatePicker(boolean isStart) {
        // The picked start must not be earlier than the next quarter hour. For example, at 10:07 a
        // pick of 10:00 becomes 10:15 with a toast. Then, because 10:00 is not after the 10:15
        // start, the duration is set to "0.25" and the end fields are redrawn from the manager.
        TimePickerView pvTime = new TimePickerView.Builder(getActivity(), (date, v) -> {
            if (isStart) {
                String start_dataTime;
                if (date.getTime() >= getNearlyDateIntegral().getTime()) {
                    start_dataTime = getDate(date);
                } else {
                    start_dataTime = getDate(getNearlyDateIntegral());
                    mActivity.showToastRes(R.string.arrange_begin_must_later_current);
                }
                startTimeTv.setText(start_dataTime.split(" ")[1]);
                startDayTv.setText(start_dataTime.split(" ")[0]);
                bookManager.setStartDateTime(start_dataTime);
                if (date.getTime() <= bookManager.getStartDtm() * 1000L) {
                    bookManager.setDuration("0.25");
                    String end_dataTime = bookManager.getEndDateTime();
                    endTimeTv.setText(end_dataTime.split(" ")[1]);
                    endDayTv.setText(end_dataTime.split(" ")[0]);
                    bookManager.setEndDateTime();
                }
            } else {
                String end_dataTime;
                // An end at or before the start is replaced by the manager's end after the
                // duration is set to "0.25", and the user gets the end-after-start toast.
                if (date.getTime() > bookManager.getStartDtm() * 1000L) {
                    end_dataTime = getDate(date);
                } else {
                    bookManager.setDuration("0.25");
                    end_dataTime = bookManager.getEndDateTime();
                    mActivity.showToastRes(R.string.arrange_end_must_later_begin);
                }
                endTimeTv.setText(end_dataTime.split(" ")[1]);
                endDayTv.setText(end_dataTime.split(" ")[0]);
                bookManager.setEndDateTime();
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setMinutes("0")
                .build();
        Calendar calendar = Calendar.getInstance();
        if (isStart) {
            calendar.setTime(getDate(bookManager.getStartDateTime()));
        } else {
            calendar.setTime(getDate(bookManager.getEndDateTime()));
        }
        pvTime.setDate(calendar);
        pvTime.show();
    }

    /**
     * Both getDate overloads use "yyyy-MM-dd HH:mm", the same format the manager's date-time
     * strings are split on at the space.
     */
    private String getDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);

    }

    private Date getDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable string falls back to the next quarter hour, so the picker still opens
            // on a valid time.
            return getNearlyDateIntegral();
        }
    }

    /**
     * Passes the parsed meet to the success fragment as the serializable "meet" argument. The
     * fragment replaces the main container and is added to the back stack.
     */
    private void showSuccessFragment(ScheduleMeet meet) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        BookMeetSuccessFragment fragment = new BookMeetSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("meet", meet);
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls destroy on the shared booking manager and clears the contacts manager's selection
        // when this fragment is destroyed.
        BookMeetManager.getInstance().destroy();
        ContactsManager.getInstance().clearSelected();
    }

    /**
     * The day column runs from today through a fixed end date. Only the date part of the formatted
     * current time is used.
     */
    private void initDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String startTime = sdf.format(date);
        String startDate = startTime.split(" ")[0];
        String endDate = "2032-01-01";
        getBetweenDates(startDate, endDate);//获取所有天
    }

    /**
     * 根据开始时间和结束时间填充日期、小时、分钟的选项列表
     */
    private void getBetweenDates(String beginDate, String endDate) {
        optionList1.clear();
        optionList2.clear();
        optionList3.clear();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date start_date = sdf.parse(beginDate);
            Date end_date = sdf.parse(endDate);
            Calendar tempStart = Calendar.getInstance();
            tempStart.setTime(start_date);
            Calendar tempEnd = Calendar.getInstance();
            tempEnd.setTime(end_date);
            String weeks[] = {getString(R.string.sunday), getString(R.string.monday), getString(R.string.tuesday),
                    getString(R.string.wednesday), getString(R.string.thursday), getString(R.string.friday),
                    getString(R.string.saturday)};
            // The loop is inclusive of the end date. DAY_OF_WEEK runs from 1 (Sunday) to 7, so
            // subtracting 1 indexes the Sunday-first weeks array. Each day stores its Date, the
            // "yyyy-MM-dd" text, that text followed by the weekday name, and the weekday itself.
            while (tempStart.before(tempEnd) || tempStart.equals(tempEnd)) {
                String realWeek;
                int week = tempStart.get(Calendar.DAY_OF_WEEK) - 1;
                realWeek = weeks[week];

                YMDayBean ymDay = new YMDayBean();
                ymDay.setId(tempStart.getTime());
                ymDay.setDateValue(sdf.format(tempStart.getTime()) + realWeek);
                ymDay.setFormatDate(sdf.format(tempStart.getTime()));
                ymDay.setWeek(realWeek);
                optionList1.add(ymDay);
                tempStart.add(Calendar.DAY_OF_YEAR, 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Hours and minutes are zero-padded to two characters, so row 9 is "09". That lets a
        // stored "HH:mm" part be looked up by indexOf.
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                optionList2.add("0" + i);
            } else {
                optionList2.add("" + i);
            }
        }
        for (int i = 0; i <= 59; i++) {
            if (i < 10) {
                optionList3.add("0" + i);
            } else {
                optionList3.add("" + i);
            }
        }
    }

    //1开始时间2结束时间
    private void showNoLinkOptions(int flag) {
        // Seeds the picker from the manager's stored date and time. For example, a start time of
        // "14:30" gives the hour "14" and the minute "30".
        String aDate;
        String hour;
        String minute;
        if (flag == 1) {
            aDate = bookManager.getStartDate();
            hour = bookManager.getStartTime().split(":")[0];
            minute = bookManager.getStartTime().split(":")[1];
        } else {
            aDate = bookManager.getEndDate();
            hour = bookManager.getEndTime().split(":")[0];
            minute = bookManager.getEndTime().split(":")[1];
        }
        // Preselects the hour row. For example, "14" gives row 14, and a value not in the list
        // falls back to row 0.
        int dh = optionList2.contains(hour) ? optionList2.indexOf(hour) : 0;
        int dm = optionList3.contains(hour) ? optionList3.indexOf(minute) : 0;
        //选项选择器
        pvNoLinkOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                //时间不允许小于系统的当前时间

                String time = optionList1.get(options1).getFormatDate() +
                        " " + optionList2.get(option2) + ":" + optionList3.get(options3);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date startDate = null;
                try {
                    startDate = sdf.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (flag == 1) {
                    String start_dataTime;
                    // A start must be strictly after the current moment. Otherwise it is replaced
                    // by the next quarter hour and the user gets a toast. After any start change,
                    // the duration is reset to "1" and the end fields are redrawn from the
                    // manager.
                    if (startDate.getTime() > System.currentTimeMillis()) {
                        start_dataTime = getDate(startDate);
                    } else {
                        start_dataTime = getDate(getNearlyDateIntegral());
                        mActivity.showToastRes(R.string.arrange_begin_must_later_current);
                    }
                    bookManager.setStartDateTime(start_dataTime);
                    startTimeTv.setText(bookManager.getStartDateTime().split(" ")[1]);
                    String startWeek = getWeek(bookManager.getStartDateTime());
                    startDayTv.setText(String.format("%s %s", bookManager.getStartDateTime().split(" ")[0], startWeek));
                    bookManager.setDuration("1");
                    String endWeek = getWeek(bookManager.getEndDateTime());
                    endTimeTv.setText(bookManager.getEndTime());
                    endDayTv.setText(bookManager.getEndDate() + " " + endWeek);

                } else {
                    String end_dataTime;
                    // The end must be strictly after the start, converted from seconds to millis.
                    // Otherwise the duration is set to "1", the manager's resulting end is used
                    // instead, and the user gets a toast.
                    if (startDate.getTime() > bookManager.getStartDtm() * 1000L) {
                        end_dataTime = getDate(startDate);
                    } else {
                        bookManager.setDuration("1");
                        end_dataTime = bookManager.getEndDateTime();
                        mActivity.showToastRes(R.string.arrange_end_must_later_begin);
                    }
                    bookManager.setEndDateTime(end_dataTime);
                    endTimeTv.setText(bookManager.getEndDateTime().split(" ")[1]);
                    String endWeek = getWeek(bookManager.getEndDateTime());
                    endDayTv.setText(String.format("%s %s", bookManager.getEndDateTime().split(" ")[0], endWeek));
                }
            }
        }).setLabels("", "时", "分").build();
        pvNoLinkOptions.setNPicker(optionList1, optionList2, optionList3);
        pvNoLinkOptions.setSelectOptions(getDayPosition(aDate), dh, dm);
        pvNoLinkOptions.show();
    }

    /**
     * Linear search for the day row matching a "yyyy-MM-dd" string. A date outside the list, such
     * as one before today, selects row 0.
     */
    private int getDayPosition(String date) {
        for (int i = 0; i < optionList1.size(); i++) {
            if (date.equals(optionList1.get(i).getFormatDate())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the manager's start plus 16 minutes (1000 × 60 × 16 = 960000 ms) with milliseconds
     * zeroed. For example, a start of 10:15 gives 10:31.
     */
    private Date getNearlyDateIntegral15() {
        // 开始时间之后16分钟
        Calendar cal = Calendar.getInstance();
        String startTime = bookManager.getStartDateTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date startTimeDate = null;
        try {
            startTimeDate = sdf.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.setTime(startTimeDate);
        cal.set(Calendar.MILLISECOND, 0);
        long curTime = cal.getTime().getTime() + 1000 * 60 * 16;
        return new Date(curTime);
    }

    /**
     * Parses only a leading "yyyy-MM-dd", since DateFormat.parse(String) ignores trailing text.
     * That is why full "yyyy-MM-dd HH:mm" values are also accepted. If parsing fails, the calendar
     * keeps the current time, so today's weekday name is returned.
     */
    private String getWeek(String date) {
        String weeks[] = {getString(R.string.sunday), getString(R.string.monday), getString(R.string.tuesday),
                getString(R.string.wednesday), getString(R.string.thursday), getString(R.string.friday),
                getString(R.string.saturday)};
        String realWeek = "";
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calendar.setTime(dateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;//星期天是从0开始
        if (week < 0) {
            week = 0;
        }
        realWeek = weeks[week];
        return realWeek;
    }

    private void fetchZaltaVelHelper() {
        // The account alias is substituted into the rooms URL, and the session id is sent as a
        // header. A network failure posts nothing, so the room label stays empty.
        String url = String.format(Protocol.URL_GETMEETINGS, ZjPreferences.instance().getAccountAlias());
        Map<String, String> header = new HashMap<>();
        header.put("sessionId", ZjPreferences.instance().getSessionId());
        OkHttpUtil.doGet(url, header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    JSONObject jobj = new JSONObject(body);
                    int statusCode = response.code();
                    // Only an HTTP 200 with a non-empty "results" array rebuilds the room list and
                    // posts LOAD_MEETINGS. An empty array posts BOOK_FAILED, and any other status
                    // posts nothing.
                    if (statusCode == 200) {
                        JSONArray results = jobj.getJSONArray("results");
                        if (results.length() > 0) {
                            // The list is cleared before parsing. If getString or getInt meets a
                            // missing key, the JSONException ends the loop, leaving the rooms
                            // parsed so far and posting no message.
                            listRoomBean.clear();
                            for (int i = 0; i < results.length(); i++) {
                                ZaltaVelBean bean = new ZaltaVelBean();
                                JSONObject jsonObject = results.getJSONObject(i);
                                bean.setLivePwd(jsonObject.getString("livePwd"));
                                bean.setIsDispark(jsonObject.getString("isDispark"));
                                bean.setIsPublicVmr(jsonObject.getString("isPublicVmr"));
                                bean.setPid(jsonObject.getInt("pid"));
                                bean.setpDesc(jsonObject.getString("pDesc"));
                                bean.setAlias(jsonObject.getString("alias"));
                                bean.setGuestView(jsonObject.getString("guestView"));
                                bean.setSipkey(jsonObject.getString("sipkey"));
                                bean.setHostPin(jsonObject.getString("hostPin"));
                                bean.setMaxSquare(jsonObject.getInt("maxSquare"));
                                // The server's "guestPin" key is stored through setGuestPwd.
                                bean.setGuestPwd(jsonObject.getString("guestPin"));
                                bean.setType(jsonObject.getInt("type"));
                                bean.setHostView(jsonObject.getString("hostView"));
                                listRoomBean.add(bean);
                            }
                            mHandler.sendEmptyMessage(LOAD_MEETINGS);

                        } else {
                            mHandler.sendEmptyMessage(BOOK_FAILED);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
