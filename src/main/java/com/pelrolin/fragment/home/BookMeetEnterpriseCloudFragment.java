/*
 * Runs a screen for booking a meeting. It collects a theme, two passwords, a room, attendees, an
 * introduction and start and end times, checks them, and posts them as JSON to the booking
 * endpoint. Most of the draft booking lives in the BookMeetManager singleton: the pickers and
 * activity results write to it, onResume reads it back into the labels, and onDestroy clears it.
 * Start and end times come from a three-column options picker whose lists initDate fills once,
 * while the room and attendee choices come back through onActivityResult. The HTTP callback does
 * not touch views; it posts BOOK_SUCCESS or BOOK_FAILED to mHandler, which shows the result and
 * stops the loading indicator.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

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
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.PreContactsChooseActivity;
import com.pelrolin.fragment.home.enterprise_cloud_zaltavel.ZaltaVelActivity;
import com.pelrolin.bean.ZaltaVelBean;
import com.pelrolin.fragment.home.enterprise_cloud_zaltavel.YMDayBean;
import com.pelrolin.manager.BookMeetManager;
import com.pelrolin.manager.ContactsManager;
import com.pelrolin.manager.MeFetchManager;
import com.pelrolin.manager.ScheduleManager;
import com.pelrolin.parser.Meeting;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ScheduleMeet;
import app.net.DisplayUtils;

import java.io.IOException;
import java.io.Serializable;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BookMeetEnterpriseCloudFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {
    private View rootView;
    /**
     * Host activity, used for toasts, the loading indicator, the keyboard and fragment
     * replacement; set by cast in onAttach and set again in onCreateView from the activity's
     * static instance.
     */
    private ZjMainActivity mActivity;
    /**
     * Filled by the response parser inside the network callback, and read by mHandler on success
     * to build the success screen.
     */
    private ScheduleMeet meet;
    /**
     * Message codes the booking callback posts to mHandler; handleMessage branches on them.
     */
    private final int BOOK_SUCCESS = 0;
    private final int BOOK_FAILED = 1;
    /**
     * Singleton holding the draft booking (times, duration, room, attendee ids and count,
     * introduction). Because it outlives this view, onResume re-reads it when this fragment is
     * shown again.
     */
    private BookMeetManager bookManager;
    /**
     * Source of the room list; its first entry becomes the default room when none is chosen yet.
     */
    private MeFetchManager meetManager;
    private int pid; // 选择的会议室id
    SharedPreferences sp;

    private TextView book_meeting; // 选择将要召开会议的会议室
    private SwitchCompat allowLive;// 允许直播（开关）
    private EditText etHostMeetPwd, etInviteMeetPwd, theme; // 主持人密码,参会人密码,会议主题
    private SwitchCompat autoSwitch; // 自动邀请
    private TextView introTv, startTimeTv, endTimeTv, startDayTv, endDayTv, countTv; // 会议简介,开始时间,结束时间,开始日期,结束日期,参会人数
    /**
     * Comma-separated attendee ids sent as visitor_ids. onAttach starts it as the signed-in
     * account's id, so the host alone is invited when the chooser is never used.
     */
    private String userIds = ""; // 参会人的所有id

    // 日期、时间选择
    private OptionsPickerView pvNoLinkOptions;

    /**
     * Day column, one entry per day from today through the fixed last day; getDayPosition searches
     * it by formatted date.
     */
    private List<YMDayBean> optionList1 = new ArrayList<>();  // 选项1-年月日
    /**
     * Zero-padded hour strings "00" to "23", so a list index equals the hour.
     */
    private List<String> optionList2 = new ArrayList();  // 选项2-时
    /**
     * Zero-padded minute strings "00" to "59", so a list index equals the minute.
     */
    private List<String> optionList3 = new ArrayList();  // 选项3-分

    private String endDate; // 结束日期
    String endDateTime;

    // 选择参会人
    private List<ContactBean> listAll = new ArrayList<>();

    private String desc;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ZjMainActivity, otherwise this cast throws ClassCastException.
        mActivity = (ZjMainActivity) context;
        // Default attendee list is the host alone, so a booking with no chooser result still has
        // one visitor id.
        userIds = ZjPreferences.instance().getAccountId() + "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = ZjMainActivity.getInstance();
        // Forces an opaque white status bar on the host window while this screen is shown.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        rootView = inflater.inflate(R.layout.book_meet, container, false);
        bookManager = BookMeetManager.getInstance();
        meetManager = MeFetchManager.getInstance();
        // Must run after both managers are assigned, because initViews reads bookManager and
        // meetManager.
        initViews();
        // Prefills the theme with the display name followed by a localized suffix, so
        // hasEmptyValue's theme check passes unless the user clears it.
        theme.setText(String.format("%s%s", ZjPreferences.instance().getDisplayName(), getString(R.string.arrange_theme_conference)));
        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Fills the picker option lists first, so showNoLinkOptions has data as soon as a time row
        // is tapped.
        initDate();
        rootView.findViewById(R.id.book_back).setOnClickListener(this);
        rootView.findViewById(R.id.book_submit).setOnClickListener(this);
        rootView.findViewById(R.id.book_introduction).setOnClickListener(this);
        rootView.findViewById(R.id.book_startTime).setOnClickListener(this);
        rootView.findViewById(R.id.book_endTime).setOnClickListener(this);
        rootView.findViewById(R.id.book_invite).setOnClickListener(this);
        rootView.findViewById(R.id.book_meetings).setOnClickListener(this);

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

        etHostMeetPwd.setOnFocusChangeListener(this);
        etInviteMeetPwd.setOnFocusChangeListener(this);

        // Only when no start survives in the singleton does this set one: the next quarter-hour
        // slot at least 11 minutes ahead, as "yyyy-MM-dd HH:mm".
        if (bookManager.getStartDateTime() == null) {
            bookManager.setStartDateTime(getDate(getNearlyDateIntegral()));
        }
        //获取开始时间之初，默认之间差为1h
        if (bookManager.getDuration() == null) bookManager.setDuration("1");
        // With rooms available and no room name stored, the first room's id and description become
        // the default; otherwise the stored name is shown. An empty room list leaves the label as
        // the layout set it.
        if (meetManager.getMeetings().size() > 0) {
            if (TextUtils.isEmpty(bookManager.getMeetName())) {
                bookManager.setPid(meetManager.getMeetings().get(0).getPid());
                bookManager.setMeetName(meetManager.getMeetings().get(0).getDesc());
                book_meeting.setText(meetManager.getMeetings().get(0).getDesc());
            } else {
                book_meeting.setText(bookManager.getMeetName());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every label is redrawn from bookManager, so values changed in the pickers or on another
        // screen appear on return; getWeek turns the date part into a weekday name.
        String startWeek = getWeek(bookManager.getStartDate());
        startTimeTv.setText(bookManager.getStartTime());
        startDayTv.setText(String.format("%s %s", bookManager.getStartDate(), startWeek));
        String endWeek = getWeek(bookManager.getEndDate());
        endTimeTv.setText(bookManager.getEndTime());
        endDayTv.setText(String.format("%s %s", bookManager.getEndDate(), endWeek));
        // A count of zero means no chooser result yet, and the label keeps its layout text.
        if (bookManager.getVisitorCount() != 0) {
            countTv.setText(String.format("%d%s", bookManager.getVisitorCount(), getString(R.string.arrange_people)));
        }
        // An empty introduction is shown as blank text in the hint color; a set one uses the
        // option text color.
        if (TextUtils.isEmpty(bookManager.getIntroduction())) {
            introTv.setText("");
            introTv.setTextColor(getResources().getColor(R.color.hintTextColor));
        } else {
            introTv.setText(bookManager.getIntroduction());
            introTv.setTextColor(getResources().getColor(R.color.book_options));
        }
    }

    /**
     * 获取预约结束日期
     */
    public String getEndDate() {
        // A full "yyyy-MM-dd HH:mm" value wins, and the part before the space is returned, e.g. "D
        // 10:30" gives "D"; otherwise the bare endDate field is returned.
        if (endDateTime != null) {
            return endDateTime.split(" ")[0];
        }
        return endDate;
    }

    /**
     * 获取分钟取整后的时间
     * 计算都基于毫秒的时间
     **/
    private Date getNearlyDateIntegral() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.MILLISECOND, 0);//毫秒清0
        // 获取11分钟后的当前时间
        long time = cal.getTime().getTime() + 11 * 60000;
        Date date = new Date(time);
        // Seconds are not cleared here, but getDate(Date) formats only to the minute, so they
        // never reach the stored strings.
        if (date.getMinutes() <= 15) {
            date.setMinutes(15);
        } else if (date.getMinutes() > 15 && date.getMinutes() <= 30) {
            date.setMinutes(30);
        } else if (date.getMinutes() > 30 && date.getMinutes() <= 45) {
            date.setMinutes(45);
        } else if (date.getMinutes() > 45) {
            // For a shifted minute above 45 the hour is bumped and the minute zeroed, e.g. 10:40
            // shifts to 10:51 and becomes 11:00; Date normalizes hour 24 into 00:00 of the next
            // day.
            date.setHours(date.getHours() + 1);
            date.setMinutes(0);
        } else {
            date.setMinutes(0);
        }
        return date;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_back: // 返回按钮
                back();
                break;
            case R.id.book_startTime:// 开始时间
                // The keyboard is hidden before the picker or another screen opens, so it does not
                // cover them.
                mActivity.hideIputKeyboard();
                showNoLinkOptions(1);
                break;
            case R.id.book_endTime: // 结束时间
                mActivity.hideIputKeyboard();
                showNoLinkOptions(2);
                break;
            case R.id.book_submit: // 预约会议
                // Submits only when validation passes; hasEmptyValue shows its own toast for the
                // first rule that fails.
                if (!hasEmptyValue()) {
                    submit(); // 预约会议
                }
                break;
            case R.id.book_introduction: // 会议简介
                mActivity.hideIputKeyboard();
                showMeetIntroFragment();
                break;
            case R.id.book_invite: // 参会人邀请
                // The chooser gets the host as a preselected "me" contact plus the previous
                // selection in a "data" bundle; its answer is read by the resultCode 200 branch of
                // onActivityResult.
                Intent intent = new Intent(getActivity(), PreContactsChooseActivity.class);
                ContactBean contact = new ContactBean();
                contact.setChoose(true);
                contact.setUsrId(ZjPreferences.instance().getAccountId() + "");
                contact.setUsrNickName(getString(R.string.me));
                contact.setPeople(true);
                Bundle data = new Bundle();
                data.putSerializable("me", contact);
                data.putSerializable("list", (Serializable) listAll);
                intent.putExtra("data", data);
                startActivityForResult(intent, 300);
                break;
            case R.id.book_meetings: // 选择将要召开会议的会议室
                // The room picker's answer is read by the resultCode 2 branch of onActivityResult.
                startActivityForResult(new Intent(getActivity(), ZaltaVelActivity.class), 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by resultCode only. 200 is the attendee chooser: it replaces
        // listAll and sets the count, and an empty list counts the host alone as one person.
        if (resultCode == 200) {
            List list = null;
            if (data != null) {
                Bundle listBundle = data.getBundleExtra("data");
                listAll.clear();
                list = (List<ContactBean>) listBundle.getSerializable("list");
                listAll.addAll(list);
                if (list.size() > 0) {
                    countTv.setText(String.format("%d人", list.size()));
                    bookManager.setVisitorCount(list.size());
                } else {
                    countTv.setText("1人");
                    bookManager.setVisitorCount(1);
                }
            }
            // Joins ids with commas and no trailing comma, for example "3,7,9". This string
            // becomes visitor_ids in submit; an empty selection leaves the host's own id, the one
            // attendee shown.
            StringBuilder ids = new StringBuilder();
            if (list != null && list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (i == list.size() - 1) {
                        ids.append(((ContactBean) list.get(i)).getUsrId());
                    } else {
                        ids.append(((ContactBean) list.get(i)).getUsrId()).append(",");
                    }
                }
            }
            userIds = ids.length() > 0 ? ids.toString() : ZjPreferences.instance().getAccountId() + "";
        } else if (resultCode == 2) {
            // Result code 2 is the room picker: the chosen room's id and description go into
            // bookManager and onto the label.
            ZaltaVelBean bean = (ZaltaVelBean) data.getBundleExtra("data").getSerializable("bean");
            book_meeting.setText(bean.getpDesc());
            bookManager.setPid(bean.getPid());
            bookManager.setMeetName(bean.getpDesc());
        }
    }

    /**
     * 检查必要信息是否填写
     */
    private boolean hasEmptyValue() {
        if (TextUtils.isEmpty(theme.getText().toString())) {
            mActivity.showToast(getString(R.string.arrange_input_theme));
            return true;
        }
        if (bookManager.getStartTime() == null) {
            mActivity.showToast(getString(R.string.arrange_choose_start_time));
            return true;
        }
        if (TextUtils.isEmpty(etHostMeetPwd.getText().toString())) { // 主持人密码
            mActivity.showToast(getString(R.string.hostpwd));
            return true;
        }
        // The invite password may be empty, but a non-empty one needs at least 4 characters.
        if (!"".equals(etInviteMeetPwd.getText().toString())) {//参会人密码
            if (etInviteMeetPwd.getText().length() < 4) {
                mActivity.showToast(getString(R.string.password_format_error));
                return true;
            }
        }

        if (etHostMeetPwd.getText().length() < 4) {
            mActivity.showToast(getString(R.string.password_format_error));
            return true;
        }

        // The two passwords must differ; an empty invite password always passes this check, since
        // the host password is already known to be non-empty.
        if (etHostMeetPwd.getText().toString().equals(etInviteMeetPwd.getText().toString())) {
            mActivity.showToast(getString(R.string.pwd_error));
            return true;
        }

        // getDuration must not be null here; initViews sets it to "1" when it is missing.
        if (bookManager.getDuration().equals("0")) {
            mActivity.showToast(getString(R.string.arrange_choose_duration));
            return true;
        }
        // With no chooser result the host becomes the single attendee. submit then writes userIds
        // over visitor_ids, which onAttach already set to the same account id.
        if (bookManager.getVisitorCount() == 0) {
            //  访客id为空时，主持人为参会人
            BookMeetManager.getInstance().setVisitorCount(1);
            String id = String.valueOf(ZjPreferences.instance().getAccountId());
            BookMeetManager.getInstance().setVisitor_ids(id);
        }
        return false;
    }

    /**
     * 返回上个界面
     */
    private void back() {
        // Hides the keyboard, pops this fragment off the back stack and passes false to
        // setBottomBarVisible.
        mActivity.hideIputKeyboard();
        getActivity().getSupportFragmentManager().popBackStack();
        mActivity.setBottomBarVisible(false);
    }

    /**
     * 预约会议
     */
    private void submit() {
        String url = Protocol.URL_BOOK_MEET;

        JSONObject object = new JSONObject();
        try {
            // userIds is copied into bookManager first, so showSuccessFragment later reads the
            // same ids through getVisitor_ids.
            bookManager.setVisitor_ids(userIds);

            object.put("account", ZjPreferences.instance().getAccountAlias());
            object.put("theme", theme.getText().toString());
            object.put("introduction", bookManager.getIntroduction());
            object.put("visitor_ids", bookManager.getVisitor_ids());
            object.put("visitor_emails", bookManager.getVisitor_emails());
            // Date, time and epoch fields all come from bookManager, so they reflect the last
            // picker choices, or the defaults from initViews.
            object.put("startDate", bookManager.getStartDate());
            object.put("endDate", bookManager.getEndDate());
            object.put("startTime", bookManager.getStartTime());
            object.put("endTime", bookManager.getEndTime());
            object.put("startDtm", bookManager.getStartDtm());
            object.put("endDtm", bookManager.getEndDtm());
            object.put("HostPwd", etHostMeetPwd.getText().toString());
            object.put("VisitorPwd", etInviteMeetPwd.getText().toString());
            object.put("pid", bookManager.getPid());
            // Switches are sent as 1 or 0; isAutoOpen is added only when auto-invite is on, and
            // otherwise the key is absent.
            object.put("isLiveSchema", allowLive.isChecked() ? 1 : 0);
            object.put("autoInvite", autoSwitch.isChecked() ? 1 : 0);
            if (autoSwitch.isChecked()) {
                object.put("isAutoOpen", "yes");
            }
        } catch (JSONException e) {
            // A JSON error is only printed, and the request still goes out with the keys put
            // before it.
            e.printStackTrace();
        }
        Map<String, String> header = new HashMap<>();
        // The session id from preferences goes in a header rather than the body.
        header.put("sessionId", ZjPreferences.instance().getSessionId());

        // The loading indicator stays up until mHandler calls stopLoading, which runs for both
        // message codes.
        mActivity.showLoading();
        OkHttpUtil.doPost(url, object.toString(), header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // errorMessage is written here and read in mHandler, so it must be set before the
                // message is posted.
                errorMessage = "预约会议失败";
                mHandler.sendEmptyMessage(BOOK_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // meet is assigned before parsing, so on success mHandler reads the object the
                // parser filled.
                meet = new ScheduleMeet();
                Parser.ParsedResult result = Parser.parseScheduleMeet(response.body().string(), response.code(), meet);
                if (result.isSuccess()) {
                    mHandler.sendEmptyMessage(BOOK_SUCCESS);
                } else {
                    errorMessage = "";
                    // On failure the parser puts a server code in result.message. Four known codes
                    // map to specific texts, and any other code gets the generic failure text.
                    if ("4056".equals(result.message)) {
                        errorMessage = "被禁用的会议室不可进行预约会议的创建或修改";
                    } else if ("5085".equals(result.message)) {
                        errorMessage = "资源数超限";
                    } else if ("7002".equals(result.message)) {
                        errorMessage = "开始时间必须大于当前时间10分钟";
                    } else if ("7001".equals(result.message)) {
                        errorMessage = "你选择的时间段没有可用的会议室";
                    } else {
                        errorMessage = "预约会议失败";
                    }
                    mHandler.sendEmptyMessage(BOOK_FAILED);
                }
            }
        });
    }

    /**
     * 显示参会人邀请界面
     */
    private void showBookInviteFragment() {
        // Swaps the current fragment through the host activity.
        mActivity.replaceFragment(new BookMeetInviteFragment());
    }

    /**
     * 显示会议简介界面
     */
    private void showMeetIntroFragment() {
        // When this fragment is shown again, onResume redraws the introduction from bookManager.
        mActivity.replaceFragment(new BookMeetIntroFragment());
    }

    /**
     * 显示会议时间时分选择控件
     */
    private void showDurationPicker() {
        // Two columns: whole hours 0 to 11, and 0 or 30 minutes. The choice is stored as a string
        // of hours, e.g. hour index 2 with minute index 1 gives "2.5".
        Integer[] hourOptions = new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
        Integer[] minuteOptions = new Integer[]{0, 30};

        ArrayList<Integer> timeList1 = new ArrayList<>();
        ArrayList<Integer> timeList2 = new ArrayList<>();
        Collections.addAll(timeList1, hourOptions);
        Collections.addAll(timeList2, minuteOptions);

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String time = hourOptions[options1] + (options2 == 0 ? "" : ".5");
                bookManager.setDuration(time);
            }
        }).setLabels("小时", "分钟", "").build();
        pvOptions.setNPicker(timeList1, timeList2, null);

        String defaultDuration = bookManager.getDuration();
        // Preselects from the stored duration by splitting on the dot: "3" selects (3, 0), and
        // "2.5" selects (2, 1). Any fractional part selects the 30-minute option, and the index
        // equals the hour because the list starts at 0.
        String[] split = defaultDuration.split("\\.");
        if (split.length == 1) {
            int index = Integer.valueOf(split[0]);
            pvOptions.setSelectOptions(index, 0);
        } else {
            int index = Integer.valueOf(split[0]);
            pvOptions.setSelectOptions(index, 1);
        }
        pvOptions.show();
    }

    /**
     * 显示时间选择控件
     * 已取消，使用新的 showNoLinkOptions（）；
     *
     * @param flag 1标识开始时间，2标识结束时间
     */
    private void showDatePicker(final int flag) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar endData = null;
        try {
            // Upper bound of the picker range, parsed leniently from a one-digit month and day; if
            // parsing fails, endData stays null.
            java.util.Date date = format.parse("2042-1-1");
            endData = Calendar.getInstance();
            endData.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(java.util.Date date, View v) {
                if (flag == 1) {
                    String dateTime;
                    //如果设定的时间在后十一分钟后面，按设置的来，否则按逻辑时间
                    if (date.getTime() > System.currentTimeMillis() + 660000) {
                        dateTime = getDate(date);
                    } else {
                        dateTime = getDate(getNearlyDateIntegral());
                        mActivity.showToastRes(R.string.arrange_begin_must_later_current_10);
                    }

                    bookManager.setStartDateTime(dateTime);
                    startTimeTv.setText(bookManager.getStartDateTime().split(" ")[1]);
                    String startWeek = getWeek(bookManager.getStartDateTime());
                    startDayTv.setText(String.format("%s %s", bookManager.getStartDateTime().split(" ")[0], startWeek));
                } else {
                    String dateTime;
                    //预约结束时间大于开始时间
                    if (date.getTime() > (bookManager.getStartDtm() * 1000)) {
                        dateTime = getDate(date);
                    } else {
                        //小于开始时间，设置结束时间为1h后
                        bookManager.setDuration("1");
                        // An end not after the start resets the duration to 1 hour and reads the
                        // end back from bookManager instead of the picked value.
                        dateTime = bookManager.getEndDateTime();
                        mActivity.showToastRes(R.string.arrange_end_must_later_begin);
                    }
                    bookManager.setEndDateTime(dateTime);
                    endTimeTv.setText(bookManager.getEndDateTime().split(" ")[1]);
                    String endWeek = getWeek(bookManager.getEndDateTime());
                    endDayTv.setText(String.format("%s %s", bookManager.getEndDateTime().split(" ")[0], endWeek));
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false}).setMinutes("0").setRangDate(Calendar.getInstance(), endData).build();

        Calendar calendar = Calendar.getInstance();
        if (flag == 1) {
            // Opens on the stored start or end; getDate(String) falls back to the next
            // quarter-hour slot if the stored text cannot be parsed.
            calendar.setTime(getDate(bookManager.getStartDateTime()));
        } else {
            calendar.setTime(getDate(bookManager.getEndDateTime()));
        }
        pvTime.setDate(calendar);
        pvTime.show();
    }

    /**
     * date格式转换
     */
    private String getDate(java.util.Date date) {
        // This "yyyy-MM-dd HH:mm" form is what the rest of the screen splits on the space into a
        // date part and a time part.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * 将字符串型的时间转换为Date类型
     *
     * @param formatDate
     * @return
     */
    private Date getDate(String formatDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            return format.parse(formatDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // An unparseable string yields the next quarter-hour slot instead of null, so callers such
        // as Calendar.setTime get a usable date.
        return getNearlyDateIntegral();
    }

    /**
     * 显示预约成功界面
     */
    private void showSuccessFragment(ScheduleMeet meet) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        BookMeetSuccessFragment fragment = new BookMeetSuccessFragment();

        Bundle bundle = new Bundle();
        // Attaches the submitted attendee ids to the parsed meeting, then puts the success screen
        // in the container and adds it to the back stack.
        meet.setInviteIds(bookManager.getVisitor_ids());
        bundle.putSerializable("meet", meet);
        fragment.setArguments(bundle);

        transaction.replace(R.id.fragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared draft and the contact selection so the next booking starts fresh;
        // initViews relies on a null start and duration to apply the defaults again.
        BookMeetManager.getInstance().destroy();
        ContactsManager.getInstance().clearSelected();
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that creates this fragment, so
     * messages from the network callback run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Success is acted on only while the fragment is attached: it pops this screen, shows
            // the success screen and asks the schedule manager to fetch again. A failure shows the
            // stored message.
            if (msg.what == BOOK_SUCCESS && getActivity() != null) {
                mActivity.hideIputKeyboard();
                getActivity().getSupportFragmentManager().popBackStack();
                showSuccessFragment(meet);
                ScheduleManager.getInstance().fetchScheduleMeetsHelper();
            } else if (msg.what == BOOK_FAILED) {
                mActivity.showToast(errorMessage);
            }
            // stopLoading runs for every message, including a success that arrives after
            // detachment, so the indicator from submit is always taken down.
            mActivity.stopLoading();
            super.handleMessage(msg);
        }
    };
    /**
     * Written by the network callback before it posts BOOK_FAILED, and read by mHandler.
     */
    private String errorMessage = "";

    private String getWeek(String startTime) {
        // The array starts at Sunday because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7
        // (Saturday); subtracting 1 gives the index.
        String[] mWeekDays = {getString(R.string.sunday), getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday), getString(R.string.thursday), getString(R.string.friday), getString(R.string.saturday)};
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Only the "yyyy-MM-dd" prefix is parsed and trailing " HH:mm" text is ignored, so
            // both bare dates and full date-times work. On a parse error the calendar keeps today.
            cal.setTime(format.parse(startTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) w = 0;
        return mWeekDays[w];
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.book_host_pwd_et:
                break;
            case R.id.book_invite_pwd_et:
                break;
        }
    }

    public void showInput(EditText et) {
        // Focus comes first because showSoftInput acts on the focused view; flag 1 is
        // InputMethodManager.SHOW_IMPLICIT.
        et.requestFocus();
        //调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et, 1);
    }

    /**
     * 初始化日期的可选范围（今天至2032-01-01）
     */
    private void initDate() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        // Only the date part of now is used, so today is always the first day option whatever the
        // current time.
        String startDate = format.format(date).split(" ")[0];
        // A local string that shadows the endDate field; it sets the last selectable day.
        String endDate = "2032-01-01";
        getBetweenDates(startDate, endDate);
    }

    /**
     * 根据开始时间和结束时间填充时间段内的日期选项，以及时、分选项
     *
     * @param beginDate
     * @param endDate
     */
    private void getBetweenDates(String beginDate, String endDate) {
        // All three lists are cleared first, so calling this again rebuilds the options instead of
        // appending to them.
        optionList1.clear();
        optionList2.clear();
        optionList3.clear();

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date d1 = format.parse(beginDate);
            Date d2 = format.parse(endDate);

            Calendar bCalendar = Calendar.getInstance();
            bCalendar.setTime(d1);
            Calendar eCalendar = Calendar.getInstance();
            eCalendar.setTime(d2);

            String[] mWeekDays = {getString(R.string.sunday), getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday), getString(R.string.thursday), getString(R.string.friday), getString(R.string.saturday)};

            // Both calendars come from parses at midnight, so equals matches on the last day and
            // the range includes both ends. A parse error leaves the day list empty, but hours and
            // minutes are still filled.
            while (bCalendar.before(eCalendar) || bCalendar.equals(eCalendar)) {
                YMDayBean ymd = new YMDayBean();
                // The weekday is stored apart from the date; the display text joins them, and
                // formatDate keeps the bare date that getDayPosition and the selection handler
                // use.
                String week = mWeekDays[bCalendar.get(Calendar.DAY_OF_WEEK) - 1];
                ymd.setId(bCalendar.getTime());
                ymd.setDateValue(format.format(bCalendar.getTime()) + week);
                ymd.setFormatDate(format.format(bCalendar.getTime()));
                ymd.setWeek(week);
                optionList1.add(ymd);
                bCalendar.add(Calendar.DAY_OF_YEAR, 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < 24; i++) {
            // Two-digit strings match the "HH" and "mm" parts of stored times, so indexOf can find
            // them when the picker opens.
            if (i < 10) optionList2.add("0" + String.valueOf(i));
            else optionList2.add(String.valueOf(i));
        }
        for (int t = 0; t < 60; t++) {
            if (t < 10) optionList3.add("0" + String.valueOf(t));
            else optionList3.add(String.valueOf(t));
        }
    }

    /**
     * 选择后的时间是否关联
     */
    private void showNoLinkOptions(final int flag) {
        // Returns early when detached, since the picker needs an activity context.
        if (getActivity() == null) {
            return;
        }
        String startDate, startHour, startMin;
        String endDate, endHour, endMin;

        // 时 分 选项
        int hour2Item, min3Item;
        int day;

        // 选项选中位置
        if (flag == 1) {
            // flag 1 edits the start and any other value edits the end. The stored "HH:mm" is
            // split to preselect hour and minute, with index 0 when a part is not found.
            startDate = bookManager.getStartDate();
            startHour = bookManager.getStartTime().split(":")[0];
            startMin = bookManager.getStartTime().split(":")[1];

            hour2Item = optionList2.contains(startHour) ? optionList2.indexOf(startHour) : 0;
            min3Item = optionList3.contains(startHour) ? optionList3.indexOf(startMin) : 0;
        } else {
            endDate = bookManager.getEndDate();
            endHour = bookManager.getEndTime().split(":")[0];
            endMin = bookManager.getEndTime().split(":")[1];

            hour2Item = optionList2.contains(endHour) ? optionList2.indexOf(endHour) : 0;
            min3Item = optionList3.contains(endHour) ? optionList3.indexOf(endMin) : 0;
        }
        pvNoLinkOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String time = optionList1.get(options1).getFormatDate() + " "
                        + optionList2.get(options2) + ":" + optionList3.get(options3);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                java.util.Date date = null;
                try {
                    date = format.parse(time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (flag == 1) {
                    String startTime;
                    //如果设定的时间在后十一分钟后面，按设置的来，否则按逻辑时间
                    if (date.getTime() >= System.currentTimeMillis() + 660000) {
                        startTime = getDate(date);
                    } else {
                        startTime = getDate(getNearlyDateIntegral());
                        mActivity.showToastRes(R.string.arrange_begin_must_later_current_10);
                    }

                    bookManager.setStartDateTime(startTime);
                    startTimeTv.setText(bookManager.getStartDateTime().split(" ")[1]);
                    String startWeek = getWeek(bookManager.getStartDateTime());
                    startDayTv.setText(String.format("%s %s", bookManager.getStartDateTime().split(" ")[0], startWeek));

                    //  开始和结束时间不能间隔小于5分钟
                    if (bookManager.getEndDtm() - bookManager.getStartDtm() <= 300) {
                        bookManager.setDuration("1");
                        String endWeek = getWeek(bookManager.getEndDateTime());
                        endTimeTv.setText(bookManager.getEndTime());
                        endDayTv.setText(bookManager.getEndDate() + " " + endWeek);
                    }
                } else {
                    String endTime;
                    //预约结束时间大于开始时间
                    if (date.getTime() > (bookManager.getStartDtm() * 1000)) {
                        //  开始和结束时间不能间隔小于5分钟
                        if (date.getTime() - (bookManager.getStartDtm() * 1000) < 1000 * 60 * 5) {
                            bookManager.setDuration("1");
                            endTime = bookManager.getEndDateTime();
                            mActivity.showToast("会议时长不能小于5分钟");
                        } else {
                            endTime = getDate(date);
                        }
                    } else {
                        //小于开始时间，设置结束时间为1h后
                        bookManager.setDuration("1");
                        endTime = bookManager.getEndDateTime();
                        mActivity.showToastRes(R.string.arrange_end_must_later_begin);
                    }
                    // Both accepted and reset ends go through setEndDateTime, so the labels always
                    // show the value bookManager holds.
                    bookManager.setEndDateTime(endTime);
                    endTimeTv.setText(bookManager.getEndTime());
                    String endWeek = getWeek(bookManager.getEndDateTime());
                    endDayTv.setText(String.format("%s %s", bookManager.getEndDateTime().split(" ")[0], endWeek));
                }
            }
        }).setLabels("", "时", "分").setWidth(DisplayUtils.isLargeScreen(getActivity()) ? (int) getResources().getDimension(R.dimen.pad_window_width) : WindowManager.LayoutParams.MATCH_PARENT).build();
        pvNoLinkOptions.setNPicker(optionList1, optionList2, optionList3);

        // The day is preselected by matching the formatted date; a stored date outside the list
        // selects index 0, which is today.
        day = getDayPosition(flag == 1 ? bookManager.getStartDate() : bookManager.getEndDate());
        pvNoLinkOptions.setSelectOptions(day, hour2Item, min3Item);
        pvNoLinkOptions.show();
    }

    /**
     * Linear scan over the day options; returns 0, the first day, when nothing matches.
     */
    private int getDayPosition(String formatDay) {
        for (int i = 0; i < optionList1.size(); i++) {
            if (formatDay.equals(optionList1.get(i).getFormatDate())) {
                return i;
            }
        }
        return 0;
    }
}
