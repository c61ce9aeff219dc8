/*
 * Builds the screen for scheduling a live broadcast in a virtual meeting room: it loads the draft
 * from the shared CreateLiveManager, fills the form, and starts fetching the account's rooms. The
 * time pickers, the watch-limit popup and the room chooser all write their choices back into that
 * manager, so the draft lives there while the intro fragment or the room activity is open.
 * Submitting validates the form, posts the draft as JSON and then, through mHandler, either swaps
 * in the success fragment or shows the error text. Both network calls run on OkHttp threads and
 * reach the views only by posting message codes to mHandler.
 */
package com.pelrolin.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.home.cloud_zaltavel.CloudZaltaVelActivity;
import com.pelrolin.bean.ZaltaVelBean;
import com.pelrolin.fragment.home.enterprise_cloud_zaltavel.YMDayBean;
import com.pelrolin.manager.CreateLiveManager;
import com.pelrolin.manager.ScheduleManager;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ScheduleLive;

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
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateLiveVirtualMCUFragment extends Fragment implements View.OnClickListener, PopupWindow.OnDismissListener {

    private LayoutInflater mInflater;
    private View rootView;

    /**
     * Taken from the activity's static instance rather than getActivity(), so it is usable from
     * the network callbacks and the handler without a null check.
     */
    private ZjMainActivity mActivity;

    /**
     * Shared singleton holding the draft (dates, times, duration, introduction, watch limit, room
     * pid); every picker writes into it and submit reads from it.
     */
    private CreateLiveManager createManager;

    private EditText theme;
    private TextView introTv;

    private TextView startTimeTv;
    private TextView startDateTv;
    private TextView endTimeTv;
    private TextView endDateTv;
    /**
     * Rebuilt on every showLimitPop call; onClick dismisses whichever instance was shown last.
     */
    private PopupWindow limitPop;

    /**
     * Three-column picker (day, hour, minute), rebuilt on each showNoLinkOptions call and shared
     * by the start and end fields through its flag.
     */
    private OptionsPickerView pvNoLinkOptions;

    // Limit option
    private TextView limitType;
    private TextView limitName;
    private EditText limitValue;
    private View divider;
    private View limitOption;
    private RelativeLayout rlLiveRoom;
    /**
     * Assigned on the OkHttp thread in submit's onResponse before CREATE_SUCCESS is posted, so the
     * handler sees the parsed result when it shows the success fragment.
     */
    private ScheduleLive live;
    private TextView durationTv;

    private final int CREATE_SUCCESS = 0;
    private final int CREATE_FAILED = 1;
    /**
     * Set by the failure paths before CREATE_FAILED is posted; the handler shows it as a toast.
     */
    private String errorReason = "";
    private TextView live_meeting;



    /**
     * The room currently chosen for the broadcast: the first fetched room by default, then updated
     * by onActivityResult.
     */
    private ZaltaVelBean rootBean = new ZaltaVelBean();

    /**
     * The network callbacks run on OkHttp's worker threads and never touch views. They only post a
     * "what" code here. Codes: CREATE_SUCCESS and CREATE_FAILED come from submit; 3 (rooms loaded)
     * and 4 (empty result) come from fetchZaltaVelHelper.
     */
    private Handler mHandler = new Handler() {
        // Runs on the thread that created the fragment. Because the Handler is built without a
        // Looper, it binds to the creating thread's Looper, which is the UI thread here.
        public void handleMessage(Message msg) {

            // Every code ends the loading indicator, including the room-list codes that never
            // started it.
            mActivity.stopLoading();
            if (msg.what == CREATE_SUCCESS) {
                mActivity.hideIputKeyboard();
                if (getActivity() != null) {
                    // Pops this form first and then pushes the success fragment, so going back
                    // from the success screen skips the filled-in form.
                    getActivity().getSupportFragmentManager().popBackStack();
                    showSuccessFragment(live);
                }
                // Refreshes the schedule list so the new broadcast shows up there.
                ScheduleManager.getInstance().fetchScheduleLivesHelper();
            } else if (msg.what == CREATE_FAILED) {
                mActivity.showToast(errorReason);
            } else if (msg.what == 3) {
                // The first room in the fetched list becomes the default selection. Its pid is
                // stored in the manager, so submit sends it unless the user picks another room.
                rootBean =  listRoomBean.get(0);
                createManager.setPid(listRoomBean.get(0).getPid());
                live_meeting.setText(listRoomBean.get(0).getpDesc());
            }

            super.handleMessage(msg);
        }

    };

    /**
     * Filled on an OkHttp thread by fetchZaltaVelHelper and read on the UI thread in the handler
     * and in onClick.
     */
    private List<ZaltaVelBean> listRoomBean = new ArrayList<ZaltaVelBean>();


    /**
     * Picker columns built by getBetweenDates: one entry per day from today through a fixed end
     * date, then the hours "00" to "23" and the minutes "00" to "59".
     */
    private List<YMDayBean> optionList1 = new ArrayList<>();
    private List<String> optionList2 = new ArrayList<>();
    private List<String>optionList3 = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = ZjMainActivity.getInstance();
        mInflater = inflater;
        // The date options and the draft defaults must exist before the manager's start and end
        // fields are read below. initViews sets both up, which is why it runs first.
        rootView = inflater.inflate(R.layout.create_live_new, container, false);

        createManager = CreateLiveManager.getInstance();
        initViews();
        // Weekday names of the start and end dates, shown next to the date fields.
        String startWeek = getWeek(createManager.getStartDate());  //星期几
        startTimeTv.setText(createManager.getStartTime());
        startDateTv.setText(createManager.getStartDate() + " " + startWeek);
        endDateTv.setText(createManager.getEndDate() + " " + getWeek(createManager.getEndDate()));
        endTimeTv.setText(createManager.getEndTime());
        // The theme is reset to the user's display name plus a fixed suffix each time the view is
        // created, so an edited theme is not kept across view recreation.
        theme.setText(ZjPreferences.instance().getDisplayName() + getString(R.string.arrange_theme_live));
        if (TextUtils.isEmpty(createManager.getIntroduction())) {
            introTv.setText(R.string.create_optional);
            introTv.setTextColor(getResources().getColor(R.color.hintTextColor));
        } else {
            introTv.setText(createManager.getIntroduction());
            introTv.setTextColor(getResources().getColor(R.color.book_options));
        }
        // Only watch-limit values 0, 1 and 2 change the layout; any other value leaves the limit
        // row as inflated.
        if (createManager.getWatchLimit() == 0) {
            setLimitType0();
        } else if (createManager.getWatchLimit() == 1) {
            setLimitType1();
        } else if (createManager.getWatchLimit() == 2) {
            setLimitType2();
        }
        return rootView;
    }

    /**
     * Binds the views and click targets, builds the date options, fills in a missing start and
     * duration, and starts the room fetch.
     */
    private void initViews(){
        initDate();
        rootView.findViewById(R.id.live_back).setOnClickListener(this);
        rootView.findViewById(R.id.live_submit).setOnClickListener(this);
        rootView.findViewById(R.id.live_introduction).setOnClickListener(this);

        rootView.findViewById(R.id.live_startTime).setOnClickListener(this);
        rootView.findViewById(R.id.live_endTime).setOnClickListener(this);

        rootView.findViewById(R.id.live_limit).setOnClickListener(this);

        theme = rootView.findViewById(R.id.live_theme);
        introTv = rootView.findViewById(R.id.live_intro_tv);
        startTimeTv = rootView.findViewById(R.id.live_startTime_tv);
        startDateTv = rootView.findViewById(R.id.live_startDay_tv);
        endTimeTv = rootView.findViewById(R.id.live_endTime_tv);
        endDateTv = rootView.findViewById(R.id.live_endDay_tv);

        rlLiveRoom = rootView.findViewById(R.id.live_meetings);
        live_meeting = rootView.findViewById(R.id.live_meeting);
        rlLiveRoom.setOnClickListener(this);

        limitType = rootView.findViewById(R.id.live_limit_type);

        limitName = rootView.findViewById(R.id.live_limit_name);
        limitValue = rootView.findViewById(R.id.live_limit_value);
        divider = rootView.findViewById(R.id.live_divider);
        limitOption = rootView.findViewById(R.id.live_limit_option);

        if (createManager.getStartDateTime() == null) {
            // The default start is the next quarter-hour after now. At 14:07, for example,
            // getNearlyDateIntegral gives 14:15.
            createManager.setStartDateTime(getDate(getNearlyDateIntegral())); // 设置为当前时间之后最近的一刻钟整点
        }

        if (createManager.getDuration() == null) {
            createManager.setDuration("1");  // 默认持续时间是 1小时
        }
        fetchZaltaVelHelper();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    //    当前时间向下取整到半点或整点
    private Date getNearlyDate () {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND,0);
        long curTimeMillis = cal.getTime().getTime();
        Date rightTime = new Date(curTimeMillis);
        if (rightTime.getMinutes() >= 30) {
            rightTime.setMinutes(30);
        } else {
            rightTime.setMinutes(0);
        }
        return rightTime;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_back:
                back();
                break;
            case R.id.live_submit:
                // Submission happens only when hasEmptyValue finds nothing to report.
                if (!hasEmptyValue()) {
                    submit();
                }
                break;
            case R.id.live_introduction:
                mActivity.hideIputKeyboard();
                showLiveIntroFragment();
                break;
            case R.id.live_startTime:
                mActivity.hideIputKeyboard();
                showNoLinkOptions(1);
                break;
            case R.id.live_endTime:
                showNoLinkOptions(2);
                break;
            case R.id.live_limit:
                mActivity.hideIputKeyboard();
                showLimitPop();
                break;
            // The three popup rows update the label and the field, store the chosen limit in the
            // manager, and then close the popup, which restores the background alpha through
            // onDismiss.
            case R.id.limit_pop_value0:
                setLimitType0();
                createManager.setWatchLimit(0);
                limitPop.dismiss();
                break;
            case R.id.limit_pop_value1:
                setLimitType1();
                createManager.setWatchLimit(1);
                limitPop.dismiss();
                break;
            case R.id.limit_pop_value2:
                setLimitType2();
                createManager.setWatchLimit(2);
                limitPop.dismiss();
                break;
            case R.id.limit_pop_cancel:
                limitPop.dismiss();
                break;
            case R.id.live_meetings:  //  选择虚拟会议室
                Intent intent = new Intent(getActivity(), CloudZaltaVelActivity.class);
                // The first fetched room is passed to the chooser as "bean" only when its
                // isDispark value is "no". Otherwise the activity starts with no extras. Request
                // code 1 goes with the result handled in onActivityResult.
                if (listRoomBean.size() > 0 && listRoomBean.get(0).getIsDispark().equals("no")) {
                   Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", listRoomBean.get(0));
                    intent.putExtra("data", bundle);
                }
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and only the first failing one is reported by toast. A password must be
     * at least 4 characters, while a price only needs to be non-empty. Returns true when
     * submission should be blocked.
     */
    private boolean hasEmptyValue() {
        if (limitValue != null && TextUtils.isEmpty(theme.getText().toString())) {
            mActivity.showToast(getString(R.string.create_input_theme));
            return true;
        } else if (createManager.getStartTime() == null) {
            mActivity.showToast(getString(R.string.create_choose_start_time));
            return true;
        } else if (createManager.getWatchLimit() == 1 && TextUtils.isEmpty(limitValue.getText().toString())) {
            mActivity.showToast(getString(R.string.create_input_password));
            return true;
        } else if (createManager.getWatchLimit() == 1 && limitValue.getText().toString().length() < 4) {
            mActivity.showToast(getString(R.string.password_format_error));
            return true;
        } else if (createManager.getWatchLimit() == 2 && TextUtils.isEmpty(limitValue.getText().toString())) {
            mActivity.showToast(getString(R.string.create_input_price));
            return true;
        } else {
            return false;
        }
    }

    private void back() {
        mActivity.hideIputKeyboard();
        getActivity().getSupportFragmentManager().popBackStack();
        // Hides the activity's bottom bar after leaving this screen.
        mActivity.setBottomBarVisible(false);
    }

    /**
     * Shows the loading indicator and posts the draft as JSON with the session id as a header. The
     * callback parses the reply and reports back only by posting CREATE_SUCCESS or CREATE_FAILED
     * to mHandler, which stops the loading indicator in both cases.
     */
    private void submit() {
        mActivity.showLoading();
        String url = Protocol.URL_CREATE_LIVE;

        JSONObject obj = new JSONObject();
        try {
            obj.put("account", ZjPreferences.instance().getAccountAlias());
            obj.put("theme", theme.getText().toString());
            obj.put("introduction", createManager.getIntroduction());
            obj.put("startDate", createManager.getStartDate());
            obj.put("endDate", createManager.getEndDate());
            obj.put("startTime", createManager.getStartTime());
            obj.put("endTime", createManager.getEndTime());
            obj.put("watchLimit", createManager.getWatchLimit());
            obj.put("pid",createManager.getPid());
            // -- 0:不限制; 1: 设置密码; 2: 设置收费
            if (createManager.getWatchLimit() == 0) {
                // With no limit, the content is sent as an empty string. Otherwise the field text
                // is sent: the password for type 1, the price for type 2.
                obj.put("watchLimitContent", "");
            } else {
                obj.put("watchLimitContent", limitValue.getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("sessionId", ZjPreferences.instance().getSessionId());

        okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures show a generic message instead of the exception text.
                errorReason = mActivity.getString(R.string.toast_error_network);
                mHandler.sendEmptyMessage(CREATE_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                live = new ScheduleLive();
                // Parses the body into the fresh ScheduleLive and returns the success flag and the
                // server message used below.
                Parser.ParsedResult result = Parser.parseScheduleLive(response.body().string(), response.code(), live);
                if (result.isSuccess()) {
                    mHandler.sendEmptyMessage(CREATE_SUCCESS);
                } else {
                    errorReason = result.message;
                    mHandler.sendEmptyMessage(CREATE_FAILED);
                }
            }
        };
        OkHttpUtil.doPost(url, obj.toString(), headers, callback);
    }

    // live human limit
    private void setLimitType0() {
        limitType.setText(R.string.create_limit0);
        divider.setVisibility(View.GONE);
        limitOption.setVisibility(View.GONE);
    }

    /**
     * Switching to a password or price limit always clears the field and changes its keyboard.
     * Since onCreateView calls these too, recreating the view also empties the field.
     */
    private void setLimitType1() {
        limitType.setText(R.string.create_limit1);
        divider.setVisibility(View.VISIBLE);
        limitOption.setVisibility(View.VISIBLE);
        limitName.setText(R.string.create_limit1);
        limitValue.setText("");
        limitValue.setHint(R.string.add4);
        // A numeric keyboard with masked input for the password.
        limitValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    private void setLimitType2() {
        limitType.setText(R.string.create_limit2);
        divider.setVisibility(View.VISIBLE);
        limitOption.setVisibility(View.VISIBLE);
        limitName.setText(R.string.create_limit2);
        limitValue.setText("");
        limitValue.setHint(R.string.create_required_yuan);
        limitValue.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Shows the popup at the bottom of the fragment's root view and dims the activity to 0.9
     * alpha. Focusable plus outside-touchable lets a tap outside close it, which triggers
     * onDismiss to restore full alpha. Its rows are routed to onClick.
     */
    private void showLimitPop() {
        View view = mInflater.inflate(R.layout.create_live_limit_pop, null);
        limitPop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        limitPop.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        limitPop.setFocusable(true);
        limitPop.setOutsideTouchable(true);
        limitPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        limitPop.setOnDismissListener(this);

        view.findViewById(R.id.limit_pop_value0).setOnClickListener(this);
        view.findViewById(R.id.limit_pop_value1).setOnClickListener(this);
        view.findViewById(R.id.limit_pop_value2).setOnClickListener(this);
        view.findViewById(R.id.limit_pop_cancel).setOnClickListener(this);
        mActivity.setBackgroundAlpha(0.9f);
    }

    private void showLiveIntroFragment() {
        mActivity.replaceFragment(new CreateLiveIntroFragment());
    }

    /**
     * Year-to-minute picker, without seconds, for the start. A choice earlier than the current
     * half-hour floor is replaced by that floor, with a toast. The picker opens on the stored
     * start, or on the current half-hour floor if that string cannot be parsed.
     */
    private void showDatePicker() {
        TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String startDateString;
                if (date.getTime() >= getNearlyDate().getTime()) {
                    startDateString = getDate(date);  //  选择的时间大于当前时间的话，则输出选择的时间
                } else {
                    startDateString = getDate(getNearlyDate());
                    mActivity.showToast(getString(R.string.create_begin_must_later_current));
                }
                startTimeTv.setText(startDateString);
                createManager.setStartDateTime(startDateString);
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setMinutes("30") // 只显示半点钟
                .build();

        Calendar start = Calendar.getInstance();
        start.setTime(getDate(createManager.getStartDateTime()));
        pvTime.setDate(start);
        pvTime.show();
    }

    // -- 显示持续时长的选择器
    private void showDurationPicker() {
        // Index i of this array holds the value i, so a stored hour count can be used directly as
        // a picker position below.
        Integer[] hourOptions = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
        Integer[] minuteOptions = {0, 30};
        List<Integer> list1 = new ArrayList<>();
        List<Integer> list2 = new ArrayList<>();
        Collections.addAll(list1, hourOptions);
        Collections.addAll(list2, minuteOptions);

        OptionsPickerView pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Example: picking 2 hours and the second minute row (30) gives "2.5"; picking 1
                // hour and row 0 gives "1".
                String durationString = hourOptions[options1] + (options2 == 0 ? "" : ".5");
                createManager.setDuration(durationString);
            }
        }).setLabels(getString(R.string.create_hour), getString(R.string.create_minute), "").build();

        pvOptions.setNPicker(list1, list2, null);
        // Reverses the encoding above: "2.5" splits into "2" and "5" and selects rows (2, 1),
        // while "1" has no dot and selects (1, 0).
        String[] duration = createManager.getDuration().split("\\.");
        if (duration.length == 1) {
            pvOptions.setSelectOptions(Integer.valueOf(duration[0]), 0);
        } else {
            pvOptions.setSelectOptions(Integer.valueOf(duration[0]), 1);
        }
        pvOptions.show();
    }

    private String getDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Parses the same "yyyy-MM-dd HH:mm" shape that getDate(Date) produces. An unparsable string
     * falls back to the current time rounded down to the half-hour.
     */
    private Date getDate(String dateString) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            return format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return getNearlyDate(); // 解析失败时使用当前时间向下取整的半点
    }

    @Override
    public void onDismiss() {
        mActivity.setBackgroundAlpha(1f);
    }

    /**
     * Pushes the success screen onto the back stack, carrying the parsed live in its arguments
     * under "live".
     */
    private void showSuccessFragment(ScheduleLive live) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        CreateLiveSuccessFragment fragment = new CreateLiveSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("live", live);
        fragment.setArguments(bundle);
        ft.replace(R.id.fragmentContainer, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The draft is handed to the manager's destroy when the fragment itself is destroyed, so
        // it is not touched when only the view is recreated.
        CreateLiveManager.getInstance().destroy();
    }

    private void initDate() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = formatter.format(date);
        // Keeps only the date part, so the day list starts today.
        String nowString = dateString.split(" ")[0];  //当前日期
        getBetweenDates(nowString, "2032-01-01");
    }

    // 填充 startDate 到 endDate 之间的日期选项，以及小时和分钟选项
    private void getBetweenDates(String startDate, String endDate) {
        optionList1.clear();
        optionList2.clear();
        optionList3.clear();
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date dateOne = dateFormat.parse(startDate);
            Date dateTwo = dateFormat.parse(endDate);
            Calendar calendarOne = Calendar.getInstance();
            calendarOne.setTime(dateOne);
            Calendar calendarTwo = Calendar.getInstance();
            calendarTwo.setTime(dateTwo);

            String []detailWeek = new String[]{getString(R.string.sunday),getString(R.string.monday),
                    getString(R.string.tuesday),getString(R.string.wednesday),
                    getString(R.string.thursday),getString(R.string.friday),getString(R.string.saturday)};

            // Walks day by day from start to end inclusive. Both calendars come from the same
            // parse format at midnight, so the end day is reached exactly and included. A parse
            // failure leaves the day list empty but still fills the hour and minute lists.
            while (calendarOne.before(calendarTwo) || calendarOne.equals(calendarTwo)) {
               int num = calendarOne.get(Calendar.DAY_OF_WEEK);  //  当天是星期几
                // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes the
                // Sunday-first name array.
                String  week= detailWeek[num-1];
                YMDayBean bean = new YMDayBean();
                bean.setId(calendarOne.getTime());
                bean.setDateValue(dateFormat.format(calendarOne.getTime())+week);
                bean.setFormatDate(dateFormat.format(calendarOne.getTime()));
                bean.setWeek(week);
                optionList1.add(bean);
                calendarOne.add(Calendar.DAY_OF_YEAR, 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Hours and minutes are zero-padded to two digits to match the "HH:mm" strings in the
        // manager, so indexOf in showNoLinkOptions can find the stored values.
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                optionList2.add("0" +i);
            } else {
                optionList2.add(i+ "");
            }
        }

        for (int i = 0; i <= 59; i++) {
            if (i < 10) {
                optionList3.add("0" + i);
            } else {
                optionList3.add(i+"");
            }

        }
    }

    /**
     * Opens the day/hour/minute picker on the stored start (flag 1) or end (any other flag). The
     * selection is written back to the manager and the matching labels. The stored time must be
     * "HH:mm", since it is split on the colon.
     */
    private void showNoLinkOptions(final int flag) {
        String time;
        String hour;
        String min;
        if (flag == 1) {   //开始时间
            time = createManager.getStartDate();
            hour = createManager.getStartTime().split(":")[0];
            min = createManager.getStartTime().split(":")[1];
        } else {
            time = createManager.getEndDate();
            hour = createManager.getEndTime().split(":")[0];
            min = createManager.getEndTime().split(":")[1];
        }
        int hourPosition;
        int minPosition;
       // A stored hour that is not in the list selects the first row.
       if (optionList2.contains(hour)) {
           hourPosition = optionList2.indexOf(hour);
        } else {
           hourPosition = 0;
       }

        if (optionList3.contains(hour)) {
            minPosition = optionList3.indexOf(min);
        } else {
            minPosition = 0;
        }

        pvNoLinkOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
//返回的分别是三个级别的选中位置
                String tx = optionList1.get(options1).getFormatDate() + " " + optionList2.get(options2) + ":" + optionList3.get(options3);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = null;
                try {
                    date = simpleDateFormat.parse(tx);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String startDateString;
                String endDateString;

                if (flag == 1) {
                    // The start must be strictly after the current moment. Otherwise it becomes
                    // the next quarter-hour after now and a toast explains why. At 14:52, for
                    // example, an earlier choice becomes 15:00.
                    if (date.getTime() > System.currentTimeMillis()) {
                        startDateString = getDate(date);  //  选择的时间大于当前时间的话，则输出选择的时间
                    } else {
                        startDateString = getDate(getNearlyDateIntegral());
                        mActivity.showToastRes(R.string.arrange_begin_must_later_current);
                    }
                    createManager.setStartDateTime(startDateString);
                    startTimeTv.setText(createManager.getStartDateTime().split(" ")[1]);
                    String week = getWeek(createManager.getStartDateTime());
                    startDateTv.setText(String.format("%s %s", createManager.getStartDateTime().split(" ")[0], week));

                    // After a new start, the duration is reset to one hour and the end labels are
                    // read back from the manager. They then show the manager's end for the new
                    // start, not the end that was shown before.
                    createManager.setDuration("1");
                    String endWeek = getWeek(createManager.getEndDateTime());
                    endTimeTv.setText(createManager.getEndTime());
                    endDateTv.setText(createManager.getEndDate() + " " + endWeek);
                }else {  // 结束时间
                    // getStartDtm is multiplied by 1000 to compare in milliseconds. An end at or
                    // before the start is rejected: the duration is reset to one hour, and the end
                    // the manager then reports is used instead.
                    if (date.getTime() > createManager.getStartDtm() * 1000L) {
                        endDateString = getDate(date);  //  选择的时间大于开始时间的话，则输出选择的时间
                    } else {
                        createManager.setDuration("1");  //  修改时长
                        endDateString = createManager.getEndDateTime();
                        mActivity.showToastRes(R.string.arrange_end_must_later_begin);
                    }
                    createManager.setEndDateTime(endDateString);
                    endTimeTv.setText(createManager.getEndDateTime().split(" ")[1]);
                    String week = getWeek(createManager.getEndDateTime());
                    endDateTv.setText(String.format("%s %s", createManager.getEndDateTime().split(" ")[0], week));
                }

            }
        }).setLabels("", "时", "分").build();
        pvNoLinkOptions.setNPicker(optionList1, optionList2, optionList3);//三级选择器
        // A stored date that is not among the day options (for example, one before today) opens
        // the picker on the first day.
        pvNoLinkOptions.setSelectOptions(getDayPosition(time), hourPosition, minPosition);
        pvNoLinkOptions.show();
    }

    /**
     * Linear search for the day entry whose formatted date equals time; returns 0 when none
     * matches.
     */
    private int getDayPosition (String time) {
        int position = 0;
        for (int i = 0; i < optionList1.size(); i++) {
            if (time.equals(optionList1.get(i).getFormatDate())) {
                position = i;
                break;
            }
        }
        return position;
    }


    //    当前时间向上取整到最近的一刻钟（15、30、45 或下一个整点）
    private Date getNearlyDateIntegral () {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND,0);
        long curTimeMillis = cal.getTime().getTime();
        Date rightTime = new Date(curTimeMillis);
        if (rightTime.getMinutes() < 15) {
            rightTime.setMinutes(15);
        } else if (rightTime.getMinutes() >= 15 && rightTime.getMinutes() < 30) {
            rightTime.setMinutes(30);
        } else if (rightTime.getMinutes() >= 30 && rightTime.getMinutes() < 45) {
            rightTime.setMinutes(45);
        } else if (rightTime.getMinutes() >= 45) {
            rightTime.setHours(rightTime.getHours() + 1);
            rightTime.setMinutes(0);
        }  else {
            rightTime.setMinutes(0);
        }
        return rightTime;
    }

  //   开始时间之后 16 分钟的时间点
    private Date getNearlyDateIntegral15 () {
        Calendar cal = Calendar.getInstance();
        String startTime = createManager.getStartDateTime();

        Date date = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            date = simpleDateFormat.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        cal.setTime(date);
        cal.set(Calendar.MILLISECOND,0);
        long curTimeMillis = cal.getTime().getTime();
        // 960000 ms is 16 minutes, so a start of 10:00 yields 10:16. If the stored start cannot be
        // parsed, date stays null when it reaches setTime.
        long rightTimeMillis = curTimeMillis + 960000 ;
        Date rightTime = new Date(rightTimeMillis);
        return rightTime;
    }

    /**
     * Reads only the leading "yyyy-MM-dd" of pTime; DateFormat.parse(String) ignores text after
     * the parsed prefix, so full "yyyy-MM-dd HH:mm" strings also work. On a parse failure the
     * calendar keeps the current time, so today's weekday is returned.
     */
    private String getWeek (String pTime) {
        String []detailWeek = new String[]{getString(R.string.sunday),getString(R.string.monday),
        getString(R.string.tuesday),getString(R.string.wednesday),
        getString(R.string.thursday),getString(R.string.friday),getString(R.string.saturday)};

        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int num = c.get(Calendar.DAY_OF_WEEK) - 1;  //  该日期是星期几
        if (num < 0) {
            num = 0;
        }
        String  week= detailWeek[num];
        return week;
    }


    //  获取虚拟会议室
    private void fetchZaltaVelHelper() {

        // The account alias is formatted into the URL, and the session id goes in a header, as in
        // submit.
        String url = String.format(Protocol.URL_GETMEETINGS, ZjPreferences.instance().getAccountAlias());
        Map<String, String> headers = new HashMap<>();
        headers.put("sessionId", ZjPreferences.instance().getSessionId());

        okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String body = response.body().string();
                JSONObject obj = null;
                try {
                    obj = new JSONObject(body);

                    // Rooms are read only from a 200 response's "results" array. The list is
                    // cleared only when that array is non-empty, so an empty result leaves any
                    // earlier list in place and posts code 4.
                    if (response.code() == 200) {

                        JSONArray jsonArray = obj.getJSONArray("results");
                        if (jsonArray.length() > 0) {
                            listRoomBean.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ZaltaVelBean roomBean = new ZaltaVelBean();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Each key is required: getString and getInt throw
                                    // JSONException if it is missing. The catch below then ends
                                    // the loop with the list partly filled and posts no message.
                                    roomBean.setLivePwd(jsonObject.getString("livePwd"));
                                    roomBean.setIsDispark(jsonObject.getString("isDispark"));
                                    roomBean.setIsPublicVmr(jsonObject.getString("isPublicVmr"));
                                    roomBean.setPid(jsonObject.getInt("pid"));
                                    roomBean.setpDesc(jsonObject.getString("pDesc"));
                                    roomBean.setAlias(jsonObject.getString("alias"));
                                    roomBean.setGuestView(jsonObject.getString("guestView"));
                                    roomBean.setSipkey(jsonObject.getString("sipkey"));
                                    roomBean.setHostPin(jsonObject.getString("hostPin"));
                                    roomBean.setMaxSquare(jsonObject.getInt("maxSquare"));
                                    roomBean.setGuestPwd(jsonObject.getString("guestPin"));
                                    roomBean.setType(jsonObject.getInt("type"));
                                    roomBean.setHostView(jsonObject.getString("hostView"));
                                listRoomBean.add(roomBean);
                            }
                            mHandler.sendEmptyMessage(3);
                        } else {
                            mHandler.sendEmptyMessage(4);
                        }

                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        };
        OkHttpUtil.doGet(url, headers, callback);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode,resultCode,data);
        // Only the result code is checked. A result of 2 must carry a "data" bundle holding a
        // ZaltaVelBean under "bean". Its pid and description replace the current selection in the
        // label, in rootBean and in the manager, so submit sends the new pid.
        if (resultCode == 2) {
            Bundle bundle = data.getBundleExtra("data");
            ZaltaVelBean bean = (ZaltaVelBean) bundle.getSerializable("bean");
            live_meeting.setText(bean.getpDesc());
            rootBean.setPid(bean.getPid());
            rootBean.setpDesc(bean.getpDesc());
            createManager.setPid(bean.getPid());
        }
    }
}
