/*
 * Lets the user edit an existing scheduled meeting: theme, start and end, host and visitor
 * passwords, invitees, introduction, live and auto-open switches. The start and end values live in
 * the shared TripSchedule singleton (draftStore), which fillFromMeet seeds from the passed
 * ScheduleMeet and onResume reads back into the views. Time pickers, the invitee chooser and the
 * introduction page write back into that store or into inviteIds and selectedContacts. Submitting
 * runs validateForm, then submitChanges posts the change. The handler either shows
 * MeetingDetailFragment or a failure toast, and onDestroy resets the shared store and contact
 * selection.
 */
package app.meeting2;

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

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import session.UserSession;

import app.meeting.ContactManager;
import app.meeting.MeetingRecordCache;
import app.meeting.ScheduleCache;
import app.meeting.TripSchedule;

import app.booking.MeetIntroFragment;

import app.net.LocalHttpClient;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.bean.YMDayBean;
import com.pelrolin.fragment.contacts.enterpirse_contact.connacts_meet.PreContactsChooseActivity;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ScheduleMeet;

import java.io.Serializable;
import java.text.DateFormat;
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

public class MeetEditFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Inflated once and kept, so returning to this fragment from the back stack reuses the same
     * view and its state.
     */
    private View rootView;
    private TextView meetNameView;
    /**
     * Read from the "type" argument and passed on unchanged to MeetingDetailFragment.
     */
    private int type;
    private ZjMainActivity mainActivity;
    /**
     * Process-wide singleton shared with other pages; it holds departure and arrival as
     * "yyyy-MM-dd HH:mm" strings plus epoch values in seconds, the seat count, the introduction
     * code and the invitees.
     */
    private TripSchedule draftStore;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView startDateView;
    private TextView endDateView;
    private TextView titleView;
    private TextView inviteCountView;
    private EditText hostPwdEdit;
    private EditText visitorPwdEdit;
    private EditText themeEdit;
    private SwitchCompat liveSwitch;
    private SwitchCompat autoOpenSwitch;
    private TextView introText;
    private TextView submitButton;
    /**
     * Copied from the "meetingId" argument only to be forwarded to the detail page.
     */
    private int meetingId;
    private MeetingRecordCache roomManager;
    /**
     * Meeting being edited, taken from the "meet" argument; when null no fields are prefilled and
     * submitting only shows the failure toast.
     */
    private ScheduleMeet meet;
    /**
     * Non-null switches the title to this text and the submit button to its modify label.
     */
    private String editType;
    private final int modeCreate = 0;
    private final int modeEdit = 1;
    private OptionsPickerView picker;
    /**
     * Comma-separated user ids of the invitees; it is sent as visitor_ids on submit.
     */
    private String inviteIds = "";
    /**
     * Columns of the date/hour/minute picker, filled by buildDateRange; the picker returns indexes
     * into these lists.
     */
    private List<YMDayBean> dateList = new ArrayList<>();
    private List<String> hourList = new ArrayList<>();
    private List<String> minuteList = new ArrayList<>();
    /**
     * Invitee beans handed to the chooser activity; filled from the server in buildContacts and
     * replaced by the chooser result.
     */
    private List<ContactBean> selectedContacts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read only on first creation; later calls return the cached view
        // without re-reading them.
        if (rootView == null) {
            // The "type" argument must be present as an Integer; a missing value fails at
            // unboxing.
            type = (Integer) getArguments().getSerializable("type");
            rootView = inflater.inflate(R.layout.layout_trip2_meet_edit, container, false);
            draftStore = TripSchedule.getInstance();
            roomManager = MeetingRecordCache.getInstance();
            meet = (ScheduleMeet) getArguments().getSerializable("meet");
            // initViews must run before fillFromMeet, because fillFromMeet writes into the
            // EditTexts and switches that initViews looks up.
            initViews();
            fillFromMeet();
        }
        return rootView;
    }

    private void closePage() {
        // Hides the keyboard before popping so it does not stay open over the previous page.
        mainActivity.hideIputKeyboard();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so values put into the shared store while another page (picker
        // result, introduction page) was on top show up here.
        String departWeek = weekdayOf(draftStore.getDepartureDate());
        startTimeView.setText(draftStore.getDepartureTime());
        startDateView.setText(draftStore.getDepartureDate() + " " + departWeek);
        String arrivalWeek = weekdayOf(draftStore.getArrivalDate());
        endTimeView.setText(draftStore.getArrivalTime());
        endDateView.setText(draftStore.getArrivalDate() + " " + arrivalWeek);
        // A zero seat count leaves the invite text as it was, so nothing overwrites the label
        // until someone is invited.
        if (draftStore.getSeats() != 0) {
            inviteCountView.setText(draftStore.getSeats() + getString(R.string.string_on_time_jay_meeting_person));
        }
        // An empty code shows an empty text in the muted color; a set code is shown in the accent
        // color.
        if (TextUtils.isEmpty(draftStore.getCode())) {
            introText.setText("");
            introText.setTextColor(getResources().getColor(R.color.text_apple_01));
        } else {
            introText.setText(draftStore.getCode());
            introText.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the singleton store and contact selection so the next create or edit page does
        // not inherit this page's draft.
        TripSchedule.getInstance().reset();
        ContactManager.getInstance().deselectAll();
    }

    /**
     * Asks the server for the profiles of the ids in inviteIds and turns them into ContactBean
     * entries via buildContacts.
     */
    private void loadInvitees() {
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/usrs/usr_ids/";
        HashMap<String, String> param = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        JSONArray userArray = new JSONArray();
        JSONArray modifyArray = new JSONArray();
        // Each id is paired with a last-modify value of 0, and at most 100 ids are sent.
        fillUsrArrays(inviteIds, userArray, modifyArray);
        try {
            jsonObject.put("cmdid", "subscribe_usr");
            jsonObject.put("usr_ids", userArray);
            jsonObject.put("last_modify_dtms", modifyArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), param, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // All arrays except online_status are required; one missing key throws
                // JSONException and no contacts are built.
                try {
                    JSONObject json = new JSONObject(response);
                    JSONArray nameArray = json.getJSONArray("nick_names");
                    JSONArray idArray = json.getJSONArray("usr_ids");
                    JSONArray isArray = json.getJSONArray("is_endpoints");
                    JSONArray loginArray = json.getJSONArray("login_ids");
                    JSONArray array = json.getJSONArray("current_department");
                    JSONArray boxArray = json.getJSONArray("emails");
                    JSONArray cuArray = json.getJSONArray("cuids");
                    JSONArray dutyArray = json.getJSONArray("duties");
                    JSONArray departArray = json.getJSONArray("belong_to_dep_names");
                    JSONArray onlineArray = json.optJSONArray("online_status");
                    buildContacts(nameArray, idArray, isArray, loginArray, array, boxArray, cuArray, departArray, dutyArray, onlineArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Fills dateList with one entry per day from start to end inclusive, and the hour and minute
     * columns with zero-padded "00".."23" and "00".."59". Example: an end three days after start
     * gives four day entries, each with "yyyy-MM-dd" plus the weekday name.
     */
    private void buildDateRange(String start, String end) {
        dateList.clear();
        hourList.clear();
        minuteList.clear();
        // The three lists are cleared first so a repeated call does not append duplicates.
        SimpleDateFormat format;
        // Indexed by Calendar.DAY_OF_WEEK minus one, which runs from 0 for Sunday to 6 for
        // Saturday, matching the order filled below.
        String[] weekdays = new String[7];
        weekdays[0] = getString(R.string.string_on_time_trip_sunday);
        weekdays[1] = getString(R.string.string_on_time_trip_monday);
        weekdays[2] = getString(R.string.string_on_time_trip_tuesday);
        weekdays[3] = getString(R.string.string_on_time_trip_wednesday);
        weekdays[4] = getString(R.string.string_on_time_trip_thursday);
        weekdays[5] = getString(R.string.string_on_time_trip_friday);
        weekdays[6] = getString(R.string.string_on_time_trip_saturday);
        Date min;
        Date max;
        Calendar minCal;
        Calendar maxCal;
        try {
            format = new SimpleDateFormat("yyyy-MM-dd");
            min = format.parse(start);
            max = format.parse(end);
            minCal = Calendar.getInstance();
            minCal.setTime(min);
            maxCal = Calendar.getInstance();
            maxCal.setTime(max);
            // Both calendars come from parsing at midnight, so stepping one day at a time
            // eventually equals maxCal and the loop includes the end day.
            while (minCal.before(maxCal) || minCal.equals(maxCal)) {
                YMDayBean date = new YMDayBean();
                String weekday = weekdays[minCal.get(Calendar.DAY_OF_WEEK) - 1];
                date.setId(minCal.getTime());
                date.setDateValue(format.format(minCal.getTime()) + weekday);
                date.setFormatDate(format.format(minCal.getTime()));
                date.setWeek(weekday);
                dateList.add(date);
                minCal.add(Calendar.DAY_OF_YEAR, 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add("" + i);
            }
        }
        for (int i = 0; i <= 59; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add("" + i);
            }
        }
    }

    private String formatDateTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Returns the position of the entry whose formatted date equals date, or 0 (the first day in
     * the list) when none matches.
     */
    private int indexOfDate(String date) {
        int index = 0;
        for (int i = 0; i < dateList.size(); i++) {
            if (date.equals(dateList.get(i).getFormatDate())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Returns now plus 11 minutes, rounded up to the next quarter hour; milliseconds are zeroed,
     * seconds are kept. Example: 10:07 gives 10:18, then 10:30; 10:40 gives 10:51, then 11:00;
     * 10:50 gives 11:01, then 11:15.
     */
    private Date roundedDefaultTime() {
        Calendar calendar = Calendar.getInstance();
        Date now = new Date();
        calendar.setTime(now);
        calendar.set(Calendar.MILLISECOND, 0);
        long timeInMillis = calendar.getTime().getTime();
        Date date = new Date(timeInMillis + 11 * 60 * 1000);
        if (date.getMinutes() <= 15) {
            date.setMinutes(15);
        } else if (date.getMinutes() > 15 && date.getMinutes() <= 30) {
            date.setMinutes(30);
        } else if (date.getMinutes() > 30 && date.getMinutes() <= 45) {
            date.setMinutes(45);
        } else if (date.getMinutes() > 45) {
            date.setHours(date.getHours() + 1);
            date.setMinutes(0);
        } else {
            date.setMinutes(0);
        }
        return date;
    }

    /**
     * Returns the localized weekday name for a "yyyy-MM-dd" string; any trailing " HH:mm" is
     * ignored by the parse.
     */
    private String weekdayOf(String date) {
        String[] weekdays = new String[7];
        weekdays[0] = getString(R.string.string_on_time_trip_sunday);
        weekdays[1] = getString(R.string.string_on_time_trip_monday);
        weekdays[2] = getString(R.string.string_on_time_trip_tuesday);
        weekdays[3] = getString(R.string.string_on_time_trip_wednesday);
        weekdays[4] = getString(R.string.string_on_time_trip_thursday);
        weekdays[5] = getString(R.string.string_on_time_trip_friday);
        weekdays[6] = getString(R.string.string_on_time_trip_saturday);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK is 1..7, so this index is 0..6 and fits the array.
        int which = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (which < 0) {
            which = 0;
        }
        return weekdays[which];
    }

    /**
     * Returns true when a check fails, after showing the matching toast, and false when the form
     * may be submitted. The checks run in order and stop at the first failure: theme, start time,
     * host password present, visitor password empty or at least 4 characters, host password at
     * least 4 characters, passwords different.
     */
    private boolean validateForm() {
        if (TextUtils.isEmpty(themeEdit.getText().toString())) {
            mainActivity.showToast(getString(R.string.string_on_time_jay_meeting_title));
            return true;
        }
        if (draftStore.getDepartureTime() == null) {
            mainActivity.showToast(getString(R.string.start_to_date_is_empty));
            return true;
        }
        if (TextUtils.isEmpty(hostPwdEdit.getText().toString())) {
            mainActivity.showToast(getString(R.string.moderator_pwd_is_empty));
            return true;
        }
        if (!"".equals(visitorPwdEdit.getText().toString()) && visitorPwdEdit.getText().length() < 4) {
            mainActivity.showToast(getString(R.string.pwd_do_not_meet_requirement));
            return true;
        }
        if (hostPwdEdit.getText().length() < 4) {
            mainActivity.showToast(getString(R.string.pwd_do_not_meet_requirement));
            return true;
        }
        // Host is known to be non-empty here, so an empty visitor password never counts as equal.
        if (hostPwdEdit.getText().toString().equals(visitorPwdEdit.getText().toString())) {
            mainActivity.showToast(getString(R.string.pwd_is_same_host_with_visitor));
            return true;
        }
        // With no invitees chosen, the current user becomes the single seat and the only id in
        // inviteIds.
        if (draftStore.getSeats() == 0) {
            TripSchedule.getInstance().setSeats(1);
            String uid = String.valueOf(UserSession.getInstance().getUserId());
            TripSchedule.getInstance().setVehicle(uid);
            inviteIds = uid;
        }
        return false;
    }

    /**
     * Copies the passed meeting into the store and the form, then starts loading the invitees'
     * profiles. Without a meeting nothing happens.
     */
    private void fillFromMeet() {
        ScheduleMeet scheduled = meet;
        String when;
        String arrWhen;
        if (scheduled != null) {
            String code;
            draftStore.setFallbackDate(scheduled.getStartDate());
            draftStore.setFallbackTime(scheduled.getStartTime());
            draftStore.setFallbackArrivalDate(scheduled.getEndDate());
            draftStore.setFallbackArrivalTime(scheduled.getEndTime());
            // The seat count is the number of comma-separated nick names, e.g. "a,b,c" gives 3; an
            // empty string still splits into one element, giving 1.
            int num = scheduled.getInviteNickNames().split(",").length;
            draftStore.setSeats(num);
            when = scheduled.getStartDate() + " " + scheduled.getStartTime();
            arrWhen = scheduled.getEndDate() + " " + scheduled.getEndTime();
            // Departure and arrival are set as "date time" strings, the same form the pickers
            // write.
            draftStore.setDeparture(when);
            draftStore.setArrival(arrWhen);
            inviteIds = scheduled.getInviteIds();
            code = scheduled.getIntroduction();
            draftStore.setCode(code);
            hostPwdEdit.setText(scheduled.getRandomHostPwd());
            visitorPwdEdit.setText(scheduled.getRandomVisitorPwd());
            themeEdit.setText(scheduled.getTheme());
            // Auto-open is on only for the exact string "yes"; live is on for any value other than
            // 0.
            if ("yes".equals(scheduled.getIsAutoOpen())) {
                autoOpenSwitch.setChecked(true);
            } else {
                autoOpenSwitch.setChecked(false);
            }
            if (scheduled.getIsLiveSchema() == 0) {
                liveSwitch.setChecked(false);
            } else {
                liveSwitch.setChecked(true);
            }
            // Runs after inviteIds is set, since loadInvitees builds its request from it.
            loadInvitees();
        }
    }

    /**
     * The picker's first day is today, taken as the date part of the current time, and its last
     * day is a fixed date.
     */
    private void initDateRange() {
        String min;
        String max = "2032-01-01";
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date now = new Date();
        min = dateFormat.format(now).split(" ")[0];
        buildDateRange(min, max);
    }

    private void initViews() {
        // Builds the picker columns before anything else so showTimePicker always has lists to
        // index.
        initDateRange();
        meetingId = getArguments().getInt("meetingId");
        editType = (String) getArguments().getSerializable("edittype");
        rootView.findViewById(R.id.imgb_on_time_jay_meet_create_back).setOnClickListener(this);
        rootView.findViewById(R.id.txv_on_time_jay_meet_create_appoint).setOnClickListener(this);
        rootView.findViewById(R.id.rll_on_time_jay_meet_create_introduction).setOnClickListener(this);
        rootView.findViewById(R.id.rll_on_time_jay_meeting_create_start).setOnClickListener(this);
        rootView.findViewById(R.id.rll_on_time_jay_meeting_create_end).setOnClickListener(this);
        rootView.findViewById(R.id.rll_on_time_jay_meet_create_invite).setOnClickListener(this);
        rootView.findViewById(R.id.rll_on_time_jay_meet_place).setVisibility(View.GONE);
        liveSwitch = rootView.findViewById(R.id.sc_on_time_jay_meet_live);
        hostPwdEdit = rootView.findViewById(R.id.et_meet_create_opener_pwd);
        visitorPwdEdit = rootView.findViewById(R.id.et_meet_create_note);
        themeEdit = rootView.findViewById(R.id.et_meet_create_title);
        autoOpenSwitch = rootView.findViewById(R.id.sc_on_time_jay_meet_auto_on);
        introText = rootView.findViewById(R.id.txv_on_time_jay_meeting_create_code);
        startTimeView = rootView.findViewById(R.id.txv_on_time_jay_meet_create_starttime);
        endTimeView = rootView.findViewById(R.id.txv_on_time_jay_meet_create_endtime);
        startDateView = rootView.findViewById(R.id.txv_on_time_jay_meet_create_startdate);
        submitButton = rootView.findViewById(R.id.txv_on_time_jay_meet_create_appoint);
        endDateView = rootView.findViewById(R.id.txv_on_time_jay_meet_create_enddate);
        inviteCountView = rootView.findViewById(R.id.et_on_time_jay_meet_create_invite_number);
        meetNameView = rootView.findViewById(R.id.txv_on_time_jay_meeting_place_name);
        titleView = rootView.findViewById(R.id.txv_on_time_jay_meeting_title);
        if (editType != null) {
            titleView.setText(editType);
            submitButton.setText("修改预约");
        } else {
            titleView.setText("预约会议");
            submitButton.setText("预约会议");
        }
        // The meeting name is shown only when a meeting was passed and the room cache is not
        // empty.
        if (meet != null && roomManager.getMeetings().size() > 0) {
            meetNameView.setText(meet.getMeetName());
        }
    }

    /**
     * Appends up to the first 100 ids from the comma-separated string to usrIds, each with 0 in
     * modifyDates at the same index. Each id must parse as an integer. An empty string adds
     * nothing.
     */
    private void fillUsrArrays(String ids, JSONArray usrIds, JSONArray modifyDates) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        String[] idArray = ids.split(",");
        if (idArray.length > 0) {
            int length = idArray.length > 100 ? 100 : idArray.length;
            for (int i = 0; i < length; i++) {
                usrIds.put(Integer.valueOf(idArray[i]));
                modifyDates.put(0);
            }
        }
    }

    /**
     * Returns a new list with the current user's entry moved to the front and renamed to the "me"
     * string; other entries keep their order. The rename is done on the shared bean itself.
     */
    private List<ContactBean> markSelf(int currentUid) {
        List<ContactBean> selected = new ArrayList<>();
        if (selectedContacts.size() > 0) {
            for (int i = 0; i < selectedContacts.size(); i++) {
                if (currentUid == Integer.valueOf(selectedContacts.get(i).getUsrId())) {
                    selected.add(0, selectedContacts.get(i));
                    selected.get(0).setUsrNickName(getString(R.string.string_meeting_me));
                } else {
                    selected.add(selectedContacts.get(i));
                }
            }
        }
        return selected;
    }

    private void showContacts() {
        mainActivity.replaceFragment(new MeetIntroFragment());
    }

    /**
     * type 1 edits the start, any other value the end; the current "HH:mm" from the store sets
     * where the hour and minute wheels start.
     */
    private void showTimePicker(int type) {

        String[] when;
        String pickedHour;
        String pickedMinute;
        String[] times;
        String dateWhen;
        if (type == 1) {
            dateWhen = draftStore.getDepartureDate();
            // Assumes the store holds a time with a colon; a missing time fails at the split or
            // index.
            when = draftStore.getDepartureTime().split(":");
            pickedHour = when[0];
            pickedMinute = when[1];
        } else {
            dateWhen = draftStore.getArrivalDate();
            times = draftStore.getArrivalTime().split(":");
            pickedHour = times[0];
            pickedMinute = times[1];
        }
        int hourIndex = 0;
        int minuteIndex = 0;
        if (hourList.contains(pickedHour)) {
            hourIndex = hourList.indexOf(pickedHour);
        }
        if (minuteList.contains(pickedHour)) {
            minuteIndex = minuteList.indexOf(pickedMinute);
        }
        picker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The picked indexes are mapped back through the same lists given to setNPicker,
                // giving e.g. "yyyy-MM-dd 09:05" for hour index 9 and minute index 5.
                String dateString = dateList.get(options1).getFormatDate() + " " + hourList.get(options2) + ":" + minuteList.get(options3);
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = null;
                try {
                    date = format.parse(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String str;
                if (type == 1) {
                    // A start must be at least 11 minutes ahead; otherwise roundedDefaultTime is
                    // used and a toast explains why.
                    if (date.getTime() >= System.currentTimeMillis() + 60 * 11 * 1000) {
                        str = formatDateTime(date);
                    } else {
                        Date date1 = roundedDefaultTime();
                        str = formatDateTime(date1);
                        mainActivity.showToastRes(R.string.set_time_is_earlier_than_now_prompt);
                    }
                    draftStore.setDeparture(str);
                    startTimeView.setText(draftStore.getDeparture().split(" ")[1]);
                    String week = weekdayOf(draftStore.getDeparture());
                    startDateView.setText(String.format("%s %s", draftStore.getDeparture().split(" ")[0], week));
                    // The store's epochs are in seconds, so 60 * 5 is five minutes. When the end
                    // is within five minutes of the new start, the delay flag is set to "1" and
                    // the end views are refreshed from the store's arrival.
                    if (draftStore.getArrivalEpoch() - draftStore.getDepartureEpoch() <= 60 * 5) {
                        draftStore.setDelay("1");
                        String arrivalWeek = weekdayOf(draftStore.getArrival());
                        endTimeView.setText(draftStore.getArrivalTime());
                        endDateView.setText(draftStore.getArrivalDate() + " " + arrivalWeek);
                    }
                } else {
                    // Departure epoch is in seconds and the picked date in milliseconds, hence the
                    // multiplication by 1000.
                    if (date.getTime() > draftStore.getDepartureEpoch() * 1000) {
                        // Example: start 10:00 and a picked end of 10:03 is 3 minutes, under 5, so
                        // the previous arrival is kept and a toast is shown; an end of 10:20 is
                        // taken.
                        if (date.getTime() - draftStore.getDepartureEpoch() * 1000 < 1000 * 60 * 5) {
                            draftStore.setDelay("1");
                            str = draftStore.getArrival();
                            mainActivity.showToast("会议时长不能小于5分钟");
                        } else {
                            str = formatDateTime(date);
                        }
                    } else {
                        draftStore.setDelay("1");
                        str = draftStore.getArrival();
                        mainActivity.showToastRes(R.string.set_end_time_is_earlier_than_start_prompt);
                    }
                    // The end views are refreshed even when the pick was rejected, so they always
                    // show what the store holds.
                    draftStore.setArrival(str);
                    endTimeView.setText(draftStore.getArrivalTime());
                    String week = weekdayOf(draftStore.getArrival());
                    endDateView.setText(String.format("%s %s", draftStore.getArrival().split(" ")[0], week));
                }
            }
        }).setLabels("", "时", "分")
                .build();
        picker.setNPicker(dateList, hourList, minuteList);
        picker.setSelectOptions(indexOfDate(dateWhen), hourIndex, minuteIndex);
        picker.show();
    }

    /**
     * Opens the detail page for the updated meeting, passing the same argument keys this fragment
     * reads so the detail page can open an edit again.
     */
    private void replaceWithDetail(ScheduleMeet updatedMeet) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = new MeetingDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("meet", updatedMeet);
        bundle.putInt("meetingId", meetingId);
        bundle.putInt("type", type);
        bundle.putString("edittype", editType);
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragmentContainer, fragment);
        // Added to the back stack so back returns from the detail page.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * inviteIds is stored as the vehicle and sent as visitor_ids. Start and end go out as the
     * store's epoch values. Without a meet there is nothing to modify, so nothing is sent and the
     * failure message is shown.
     */
    private void submitChanges() {
        // Message 1 is handled below as the failure toast.
        if (meet == null) {
            handler.sendEmptyMessage(1);
            return;
        }
        String url = Protocol.URL_MODIFY_MEET;
        JSONObject body = new JSONObject();
        try {
            // The store is updated before building the body so the body reads the same invitee and
            // theme values the store now holds.
            draftStore.setVehicle(inviteIds);
            draftStore.setRouteName(themeEdit.getText().toString());
            body.put("id", meet.getId());
            body.put("account", UserSession.getInstance().getAccount());
            body.put("introduction", draftStore.getCode());
            body.put("visitor_ids", draftStore.getVehicle());
            body.put("theme", draftStore.getRouteName());
            body.put("startDtm", draftStore.getDepartureEpoch());
            body.put("endDtm", draftStore.getArrivalEpoch());
            body.put("HostPwd", hostPwdEdit.getText().toString());
            body.put("VisitorPwd", visitorPwdEdit.getText().toString());
            body.put("isLiveSchema", liveSwitch.isChecked() ? 1 : 0);
            body.put("autoInvite", autoOpenSwitch.isChecked() ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", UserSession.getInstance().getSessionId());
        // The session id goes as a request parameter, not inside the JSON body.
        LocalHttpClient.getInstance().postWithParams(url, body.toString(), params, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A body code other than 200 is the server refusing the change.
                    if (json.optInt("code") != 200) {
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    // On success the id and theme come from the response, while the new dates and
                    // times come from the store, since those were what was sent.
                    meet.setId(json.optInt("id"));
                    meet.setTheme(json.optString("theme"));
                    meet.setStartDate(draftStore.getDepartureDate());
                    meet.setStartTime(draftStore.getDepartureTime());
                    meet.setEndDate(draftStore.getArrivalDate());
                    meet.setEndTime(draftStore.getArrivalTime());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A response that is not valid JSON lands here too and is handled as success.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onError(String error) {
                mainActivity.showToast(error);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success pops this edit page first, then pushes the detail page for the updated
                // meeting and reloads the schedule cache so lists show the change.
                case 0:
                    mainActivity.hideIputKeyboard();
                    getActivity().getSupportFragmentManager().popBackStack();
                    replaceWithDetail(meet);
                    ScheduleCache.getInstance().loadMeetSchedules();
                    break;
                case 1:
                    mainActivity.showToastRes(R.string.string_on_time_jay_meeting_cancel_request_fail);
                    break;
            }
            // Loading is stopped for both outcomes.
            mainActivity.stopLoading();
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgb_on_time_jay_meet_create_back:
                closePage();
                break;
            case R.id.rll_on_time_jay_meet_create_introduction:
                mainActivity.hideIputKeyboard();
                showContacts();
                break;
            // Opens the contact chooser with the current user marked as chosen, plus the current
            // invitees with the user first; the result comes back in onActivityResult.
            case R.id.rll_on_time_jay_meet_create_invite:
                Intent intent = new Intent(getActivity(), PreContactsChooseActivity.class);
                ContactBean myself = new ContactBean();
                myself.setChoose(true);
                int uid = UserSession.getInstance().getUserId();
                myself.setUsrId(uid + "");
                myself.setUsrNickName("我");
                myself.setPeople(true);
                Bundle avatarBundle = new Bundle();
                avatarBundle.putSerializable("me", myself);
                selectedContacts = markSelf(uid);
                avatarBundle.putSerializable("list", (Serializable) selectedContacts);
                intent.putExtra("data", avatarBundle);
                // Request code 300; onActivityResult checks only the result code.
                startActivityForResult(intent, 300);
                break;
            case R.id.rll_on_time_jay_meeting_create_end:
                mainActivity.hideIputKeyboard();
                showTimePicker(2);
                break;
            case R.id.rll_on_time_jay_meeting_create_start:
                mainActivity.hideIputKeyboard();
                showTimePicker(1);
                break;
            case R.id.txv_on_time_jay_meet_create_appoint:
                // validateForm returns true on failure, so submitChanges runs only when every
                // check passes.
                if (!validateForm()) {
                    submitChanges();
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        v.getId();
    }

    /**
     * Builds one ContactBean per index from parallel response arrays, all read at the same
     * position i, and puts each at the front of selectedContacts. Example: ids a, b, c arrive as
     * c, b, a ahead of any existing entries.
     */
    public void buildContacts(JSONArray nick_names, JSONArray usr_ids, JSONArray is_endpoints, JSONArray login_ids, JSONArray current_department
            , JSONArray emails, JSONArray cuids, JSONArray belong_to_dep_names, JSONArray duties, JSONArray online_status) {
        for (int i = 0; i < nick_names.length(); i++) {
            ContactBean contactBean = new ContactBean();
            contactBean.setPeople(true);
            try {
                contactBean.setUsrNickName(nick_names.getString(i));
                contactBean.setUsrId(String.valueOf(usr_ids.getInt(i)));
                contactBean.setUsrIsEndpoint(String.valueOf(is_endpoints.get(i)));
                contactBean.setUsrLoginId(login_ids.getString(i));
                contactBean.setEmail(String.valueOf(emails.get(i)));
                contactBean.setUsrCuid(cuids.getString(i));
                if (i == 0) {
                    contactBean.setShowHead(true);
                }
                List<Integer> departmentIds = new ArrayList<>();


                // current_department holds one array of department ids per user.
                for (int j = 0; j < current_department.getJSONArray(i).length(); j++) {
                    departmentIds.add(current_department.getJSONArray(i).getInt(j));
                }
                //所在职务
                contactBean.setDuties(duties.getString(i));
                // online_status is optional in the response; without it no status is set.
                if (online_status != null) {
                    contactBean.setOnLineStatus(online_status.getInt(i));
                }
                if (i == 0) {
                    contactBean.setShowHead(true);
                }
                List<List<String>> stringListAnother = new ArrayList<>();
                // belong_to_dep_names holds, per user, a list of department paths, each itself an
                // array of names.
                JSONArray jsonArray = belong_to_dep_names.getJSONArray(i);
                for (int h = 0; h < jsonArray.length(); h++) {
                    JSONArray jsonArray1 = jsonArray.getJSONArray(h);
                    List<String> depthName = new ArrayList<>();
                    for (int n = 0; n < jsonArray1.length(); n++) {
                        depthName.add(jsonArray1.getString(n));
                    }
                    stringListAnother.add(depthName);
                }

                contactBean.setDepartListAnother(stringListAnother);
                //所在部门ids
                contactBean.setDepartmentIds(departmentIds);
                // Every loaded invitee starts as chosen so the chooser shows them selected.
                contactBean.setChoose(true);
                selectedContacts.add(0, contactBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 counts as a chooser result; other codes leave invitees unchanged.
        if (resultCode == 200) {
            List<ContactBean> choosedContactBeans = null;
            if (data != null) {
                Bundle bundle = data.getBundleExtra("data");
                // The chooser's list replaces the previous selection rather than adding to it.
                selectedContacts.clear();
                choosedContactBeans = (List<ContactBean>) bundle.getSerializable("list");
                selectedContacts.addAll(choosedContactBeans);
                // An empty choice still counts as one seat, shown as one person.
                if (choosedContactBeans.size() > 0) {
                    inviteCountView.setText(String.format("%d%s", choosedContactBeans.size(), getString(R.string.string_on_time_jay_meeting_person)));
                    draftStore.setSeats(choosedContactBeans.size());
                } else {
                    inviteCountView.setText("1人");
                    draftStore.setSeats(1);
                }
            }
            // Joins the chosen user ids with commas, e.g. ids 3, 7, 9 give "3,7,9"; with no data
            // or an empty list inviteIds becomes empty.
            StringBuilder sb = new StringBuilder();
            if (choosedContactBeans != null && choosedContactBeans.size() != 0) {
                for (int i = 0; i < choosedContactBeans.size(); i++) {
                    if (i == (choosedContactBeans.size() - 1)) {
                        sb.append(choosedContactBeans.get(i).getUsrId());
                    } else {
                        sb.append(choosedContactBeans.get(i).getUsrId());
                        sb.append(",");
                    }
                }
            }
            inviteIds = sb.toString();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a ZjMainActivity; any other context fails this cast.
        mainActivity = (ZjMainActivity) context;
    }

}
