/*
 * Builds the form for creating a live stream: it fills a day/hour/minute picker, fetches the
 * user's meeting rooms, collects the title, start and end times and a viewing limit, and posts
 * them to the server. The form values live in the shared MeetingInfo2 instance (liveSettings),
 * which onCreateView fetches and this page writes into; onDestroy calls its release. The network
 * callbacks never touch views. They store results in fields and post a code to messageHandler,
 * which stops the loading indicator and updates the UI. On success the page pops itself and opens
 * LiveDetailFragment with the parsed ScheduleLive.
 */
package app.booking;

import android.annotation.SuppressLint;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import session.UserSession;

import app.meeting.MeetingInfo2;
import app.meeting.ScheduleCache;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.ZaltaVelBean;
import com.pelrolin.bean.YMDayBean;
import com.pelrolin.fragment.home.cloud_zaltavel.CloudZaltaVelActivity;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ScheduleLive;

import java.io.IOException;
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

public class CreateLiveFragment extends Fragment implements View.OnClickListener,
        PopupWindow.OnDismissListener {
	/**
	 * Taken from ZjMainActivity.getInstance() in onCreateView rather than from getActivity(). It
	 * is used for toasts, the keyboard, loading and fragment replacement.
	 */
	private ZjMainActivity activity;
	private View rootView;
	/**
	 * Saved in onCreateView so that showLimitPopup can inflate the popup layout later.
	 */
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	/**
	 * Rebuilt on every showTimePicker call.
	 */
	private OptionsPickerView optionsPicker;
	
	/**
	 * Filled by Parser in createLive's response callback and read by messageHandler case 0, which
	 * hands it to LiveDetailFragment.
	 */
	private ScheduleLive liveInfo;
	
	private RelativeLayout zaltaVelLayout;// 选择房间入口
	private TextView zaltaVelNameText;// 房间名称
	/**
	 * Replaced by the first loaded room on message 3; onActivityResult copies only pid and pDesc
	 * into it.
	 */
	private ZaltaVelBean selectedRoom = new ZaltaVelBean();// 房间信息
	
	private EditText titleEdit;// 标题
	private TextView introText;// 简介
	private TextView startTimeText;// 开始时间
	private TextView startDateText;// 开始日期
	private TextView endTimeText;// 结束时间
	private TextView endDateText;// 结束日期
	
	private TextView limitTitleText;// 是否受限标题
	private EditText limitEdit;// 受限内容输入框
	private View limitRowView;
	private View limitInputView;
	private TextView limitHintText;// 提示语
	
	/**
	 * The limit codes are stored through liveSettings.setType; the count limit (2) has no named
	 * constant and appears as a literal.
	 */
	private final int watchLimitNone=0; //无限制
	private final int watchLimitPassword=1; //密码限制
	private MeetingInfo2 liveSettings;
	/**
	 * Written by the network callbacks before they post message 1, and shown by handleMessage case
	 * 1.
	 */
	private String errorMessage = "";
	/**
	 * Cleared and refilled on each non-empty room response; index 0 becomes the default room.
	 */
	private List<ZaltaVelBean> meetRooms = new ArrayList<ZaltaVelBean>();
	private List<YMDayBean> dayList = new ArrayList<YMDayBean>();// 日选择器集合
	private List<String> hourList = new ArrayList<String>();// 小时选择器集合
	private List<String> minuteList = new ArrayList<String>();// 分钟选择器集合

	/**
	 * 退出页面
	 */
	private void leavePage() {
		activity.hideIputKeyboard();// 隐藏键盘
		getActivity().getSupportFragmentManager().popBackStack();
		activity.setBottomBarVisible(false);
	}

	/**
	 * Sends a GET for the session account's rooms, passing sessionId in the parameter map. An HTTP
	 * 200 with a non-empty "results" array rebuilds meetRooms and posts 3. An empty array posts 4,
	 * which handleMessage only answers with stopLoading. Any other status, or a network failure,
	 * posts nothing, so the room name stays unset.
	 */
	private void loadMeetRooms() {
		String meetingRoomUrl = String.format(Protocol.URL_GETMEETINGS,
				UserSession.getInstance().getAccount());
		Map<String, String> map = new HashMap<String, String>();
		map.put("sessionId", UserSession.getInstance().getSessionId());
		OkHttpUtil.doGet(meetingRoomUrl, map, new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				String result = response.body().string();
				try {
					// The body is parsed as JSON before the status is checked, so a non-JSON body
					// of any status ends in the catch block.
					JSONObject jsStr = new JSONObject(result);
					if (response.code() == 200) {
						JSONArray jsArray = jsStr.getJSONArray("results");
						if (jsArray.length() > 0) {
							// 先清空房间列表，避免重复数据
							meetRooms.clear();
							for (int i = 0; i < jsArray.length(); i++) {
								ZaltaVelBean room = new ZaltaVelBean();
								// Every key is read with getString/getInt, so each one is
								// required. A missing or mistyped key throws JSONException, which
								// stops the loop with only the earlier rooms in meetRooms and
								// sends no message.
								JSONObject ob = jsArray.getJSONObject(i);
								room.setLivePwd(ob.getString("livePwd"));
								room.setIsDispark(ob.getString("isDispark"));
								room.setIsPublicVmr(ob.getString("isPublicVmr"));
								room.setPid(ob.getInt("pid"));
								room.setpDesc(ob.getString("pDesc"));
								room.setAlias(ob.getString("alias"));
								room.setGuestView(ob.getString("guestView"));
								room.setSipkey(ob.getString("sipkey"));
								room.setHostPin(ob.getString("hostPin"));
								room.setMaxSquare(ob.getInt("maxSquare"));
								room.setGuestPwd(ob.getString("guestPin"));
								room.setType(ob.getInt("type"));
								room.setHostView(ob.getString("hostView"));
								meetRooms.add(room);
							}
							// Only the list is changed here; the view is updated for the first
							// room in messageHandler case 3.
							messageHandler.sendEmptyMessage(3);
						} else {
							messageHandler.sendEmptyMessage(4);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 根据起止日期初始化日期时间选择器
	 */
	private void buildDateRange(String startDate, String endDate) {
		dayList.clear();
		hourList.clear();
		minuteList.clear();

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date dt1 = sdf.parse(startDate);
			Date dt2 = sdf.parse(endDate);
			// 小于等于
			Calendar cstart = Calendar.getInstance();
			cstart.setTime(dt1);

			Calendar cend = Calendar.getInstance();
			cend.setTime(dt2);

			String[] weekStrs = { getString(R.string.sunday), getString(R.string.monday),
					getString(R.string.tuesday), getString(R.string.wednesday),
					getString(R.string.thursday), getString(R.string.friday),
					getString(R.string.saturday) };
			while (cstart.before(cend) || cstart.equals(cend)) {
				YMDayBean day = new YMDayBean();
				// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes
				// weekStrs, which starts with Sunday.
				int weekDay = cstart.get(Calendar.DAY_OF_WEEK);
				String week = weekStrs[weekDay - 1];
				day.setId(cstart.getTime());
				// dateValue joins date and weekday with no space. formatDate keeps the bare
				// yyyy-MM-dd that indexOfDay and onOptionsSelect read back.
				day.setDateValue(sdf.format(cstart.getTime()) + week);
				day.setFormatDate(sdf.format(cstart.getTime()));
				day.setWeek(week);
				dayList.add(day);
				// 日期增1天
				cstart.add(Calendar.DAY_OF_YEAR, 1);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 小时范围
		for (int h = 0; h <= 23; h++) {
			if (h < 10) {
				hourList.add("0" + h);
			} else {
				hourList.add("" + h);
			}
		}

		for (int m = 0; m <= 59; m++) {
			if (m < 10) {
				minuteList.add("0" + m);
			} else {
				minuteList.add("" + m);
			}
		}
	}

	/**
	 * 格式化时间
	 */
	private String formatDateTime(java.util.Date date) {
		// The rest of the page splits this pattern on the space to get date and clock; a value
		// ending in " 10:15" gives the clock "10:15".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(date);
	}

	/**
	 * 根据日期获取位置
	 */
	private int indexOfDay(String date) {
		// Returns the first matching index, or 0 when no day matches, so a stored date outside the
		// list opens the picker on the first day.
		int pos = 0;
		for (int i = 0; i < dayList.size(); i++) {
			YMDayBean ymDayBean = dayList.get(i);
			if (date.equals(ymDayBean.getFormatDate())) {
				pos = i;
				break;
			}
		}

		return pos;
	}

	/**
	 * 获取向上取整的时间
	 */
	private Date getQuarterDate() {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(new java.util.Date());
		mCalendar.set(Calendar.SECOND, 0);
		mCalendar.set(Calendar.MILLISECOND, 0);
		// Seconds and milliseconds are cleared first so that the rounded result is a whole minute.
		long actualCurrentTime = mCalendar.getTime().getTime();

		Date currentTime = new Date(actualCurrentTime);
		// Rounds up to the next quarter hour: 10:07 gives 10:15, 10:15 gives 10:30, and 10:46
		// gives 11:00. At 23:50, setHours(24) rolls the lenient Date over to 00:00 of the next
		// day.
		if (currentTime.getMinutes() < 15) {
			currentTime.setMinutes(15);
		} else if (currentTime.getMinutes() >= 15
				&& currentTime.getMinutes() < 30) {
			currentTime.setMinutes(30);
		} else if (currentTime.getMinutes() >= 30
				&& currentTime.getMinutes() < 45) {
			currentTime.setMinutes(45);
		} else if (currentTime.getMinutes() >= 45) {
			currentTime.setHours(currentTime.getHours() + 1);
			currentTime.setMinutes(0);
		} else {
			currentTime.setMinutes(0);
		}
		return currentTime;
	}

	// 根据日期字符串获取星期几
	private String mGetCalendarWeek(String startDate) {
		// If parsing fails, the calendar keeps the current date and today's weekday is returned.
		// DateFormat.parse reads from the start and ignores trailing text, so a full "yyyy-MM-dd
		// HH:mm" value, as passed from onOptionsSelect, also yields its date's weekday.
		String[] weekStrs = { getString(R.string.sunday), getString(R.string.monday),
				getString(R.string.tuesday), getString(R.string.wednesday),
				getString(R.string.thursday), getString(R.string.friday),
				getString(R.string.saturday) };
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date1 = sdf.parse(startDate);
			calendar.setTime(date1);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		int posi = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		posi = posi < 0 ? 0 : posi;
		return weekStrs[posi];
	}

	/** 检查输入信息  */
	private boolean checkInfo(){
		// Returns true when the input is invalid, after a toast for the first failing check;
		// onClick posts only on false. The checks run in order: title, start clock, then for type
		// 1 a non-empty password of at least 4 characters, and for type 2 a non-empty value. For
		// example, type 1 with "123" passes the empty check and fails the length check.
		if(limitEdit != null && TextUtils.isEmpty(titleEdit.getText().toString())){
			activity.showToast(getString(R.string.create_input_theme));
			return true;
		}
		if(liveSettings.getStartClock() == null){
			activity.showToast(getString(R.string.create_choose_start_time));
			return true;
		}
		if(liveSettings.getType()==watchLimitPassword &&
				TextUtils.isEmpty(limitEdit.getText().toString())){
			activity.showToast(getString(R.string.create_input_password));
			return true;
		}
		if(liveSettings.getType()==watchLimitPassword &&
				limitEdit.getText().toString().length()<4){
			activity.showToast(getString(R.string.app11));
			return true;
		}
		if(liveSettings.getType()==2 &&
				TextUtils.isEmpty(limitEdit.getText().toString())){
			activity.showToast(getString(R.string.app4));
			return true;
		}
		return false;
	}

	private void initDateRange(){
		// Takes the date part by splitting the formatted current time at the space, so the
		// picker's days start today and end on a fixed date.
		java.util.Date currentDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String strDate = sdf.format(currentDate);
		String[] arr = strDate.split(" ");
		buildDateRange(arr[0], "2032-01-01");
	}

	// 初始化布局
	private void initViews() {
		// Must run after liveSettings is assigned, because it fills in a missing start time and
		// duration. The start time defaults to the next quarter hour, so onCreateView can read the
		// start clock right afterwards. The method ends by starting the room request.
		initDateRange();
		/**---------------- 给按钮添加监听器-------------------*/
		rootView.findViewById(R.id.close_btn).setOnClickListener(this);// 关闭按钮
		rootView.findViewById(R.id.create_btn).setOnClickListener(this);// 创建按钮
		rootView.findViewById(R.id.intro_click_btn).setOnClickListener(this);// 点击输入简介
		rootView.findViewById(R.id.start_time_click_btn)
				.setOnClickListener(this);// 点击选择时间
		rootView.findViewById(R.id.end_time_click_btn).setOnClickListener(this);
		rootView.findViewById(R.id.toorder_limit_btn).setOnClickListener(this);// 点击选择是否受限
		
		/**---------------- 关联页面控件与变量-------------------*/
		titleEdit = rootView.findViewById(R.id.title_edit);// 标题输入框
		introText = rootView
				.findViewById(R.id.introduce_input_view);// 简介输入框
		startTimeText = rootView.findViewById(R.id.start_time_view);
		startDateText = rootView.findViewById(R.id.start_date_view);
		// 结束时间与日期
		endTimeText = rootView.findViewById(R.id.end_time_view);
		endDateText = rootView.findViewById(R.id.end_date_view);

		// 选择房间
		zaltaVelLayout = rootView
				.findViewById(R.id.room_select_layout);
		zaltaVelNameText = rootView
				.findViewById(R.id.room_name_text);
		zaltaVelLayout.setOnClickListener(this);

		// 直播受限
		limitTitleText = rootView
				.findViewById(R.id.limitation_titlte_view);
		limitHintText = rootView
				.findViewById(R.id.title_hint_view);
		limitEdit = rootView.findViewById(R.id.limitation_edit);
		limitRowView = rootView.findViewById(R.id.limit_divider_view);
		limitInputView = rootView.findViewById(R.id.limitation_title_layout);
		
		if (liveSettings.getStartTime() == null) {
			liveSettings.setStartTime(formatDateTime(getQuarterDate()));
		}
		if(liveSettings.getDuration() == null){
			liveSettings.setDuration("1");
		}
		// 加载房间
		loadMeetRooms();
	}
	
	/** 显示无限制输入 */
	private void showNoLimit() {
		// 观看限制 0无限制 1密码 2人数
		limitTitleText.setText(R.string.create_limit0);
		// Only the divider and input row are hidden here; the caller stores the type, or it is
		// already stored when called from onCreateView.
		limitRowView.setVisibility(View.GONE);
		limitInputView.setVisibility(View.GONE);
	}
	
	/** 显示密码限制观看输入 */
	private void showPasswordLimit() {
		// Clears any earlier input on each call and switches the field to numeric password entry,
		// so switching limit types never carries a value across.
		limitTitleText.setText(R.string.create_limit1);
		limitRowView.setVisibility(View.VISIBLE);
		limitInputView.setVisibility(View.VISIBLE);
		limitHintText.setText(R.string.create_limit1);
		limitEdit.setText("");
		limitEdit.setHint(R.string.add4);
		limitEdit.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
	}

	/** 显示数字限制观看输入  */
	private void showNumberLimit() {
		// Also clears the field, but accepts plain digits that stay visible.
		limitTitleText.setText(R.string.create_limit2);
		limitRowView.setVisibility(View.VISIBLE);
		limitInputView.setVisibility(View.VISIBLE);
		limitHintText.setText(R.string.create_limit2);
		limitEdit.setText("");
		limitEdit.setHint(R.string.create_required_yuan);
		limitEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	/**
	 * 显示直播受限选项
	 * 
	 */
	private void showLimitPopup() {
		// Focusable plus outside-touchable lets a tap outside close the popup. Every dismissal,
		// whether by that tap or by any of the four buttons handled in onClick, reaches onDismiss,
		// which undoes the 0.9 dimming applied at the end.
		View popupView = inflater.inflate(R.layout.live_limit_popup, null);
		popupWindow = new PopupWindow(popupView,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.gray_bottompopup_bg));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		popupWindow.setOnDismissListener(this);
		popupView.findViewById(R.id.no_limit_btn).setOnClickListener(this);// 无限制
		popupView.findViewById(R.id.password_limit_btn).setOnClickListener(this);// 观看密码
		popupView.findViewById(R.id.number_limit_btn).setOnClickListener(this);// 人数限制
		popupView.findViewById(R.id.limitation_btn).setOnClickListener(this);// 取消

		activity.setBackgroundAlpha(0.9f);
	}

	private void openZaltaVelList() {
		// The intro button routes here, and it opens TextInputFragment.
		TextInputFragment fragment = new TextInputFragment();
		activity.replaceFragment(fragment);
	}

	/** 显示时间选择器  */
	private void showTimePicker(final int mode) {
		//mode 1为开始时间，其他为结束时间
		String dateStr;
		String hourStr;
		String minuteStr;
		if (mode == 1) {
			dateStr = liveSettings.getStartDate();//yyyy-MM-dd
			hourStr = liveSettings.getStartClock().split(":")[0];//HH
			minuteStr = liveSettings.getStartClock().split(":")[1];//mm
		}else{
			dateStr = liveSettings.getEndDate();
			hourStr = liveSettings.getEndClock().split(":")[0];//HH
			minuteStr = liveSettings.getEndClock().split(":")[1];
		}
		int hourPosi = 0;
		int minutePosi = 0;
		if (hourList.contains(hourStr)) {
			hourPosi = hourList.indexOf(hourStr);
		}
		if (minuteList.contains(hourStr)) {
			minutePosi = minuteList.indexOf(minuteStr);
		}

		// The selected indices map directly into dayList, hourList and minuteList to rebuild a
		// "yyyy-MM-dd HH:mm" string.
		optionsPicker = new OptionsPickerView.Builder(getActivity(),
				new OptionsPickerView.OnOptionsSelectListener() {

					@Override
					public void onOptionsSelect(int options1, int options2,
							int options3, View v) {
						String bookingTime = dayList.get(options1).getFormatDate() + " "
								+ hourList.get(options2) + ":"
								+ minuteList.get(options3);
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm");
						Date itemDate = null;
						try {
							itemDate = sdf.parse(bookingTime);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// A start that is not after now is replaced by the next quarter hour, with
						// a toast; picking 09:00 at 10:07 stores 10:15. The duration is then reset
						// to "1" and the end labels are refreshed from liveSettings.
						if (mode == 1) {//开始时间
							String modifyDate = null;
							if (itemDate.getTime()>System.currentTimeMillis()) {
								modifyDate = formatDateTime(itemDate);
							} else {
							    modifyDate = formatDateTime(getQuarterDate());
								activity.showToastRes(R.string.arrange_begin_must_later_current);
							}
							liveSettings.setStartTime(modifyDate);
							// startDateText
							startTimeText.setText(liveSettings.getStartTime()
									.split(" ")[1]);
							String startWeek = mGetCalendarWeek(liveSettings
									.getStartTime());
							startDateText.setText(String.format("%s %s", liveSettings
									.getStartTime().split(" ")[0], startWeek));
							
							String endweek = mGetCalendarWeek(liveSettings.getEndTime());
							liveSettings.setDuration("1");
							endTimeText.setText(liveSettings.getEndClock());
							endDateText.setText(liveSettings.getEndDate()+" "+endweek);
						} else {
							String modifyDate = null;
							// getStartTimestamp is in seconds, so it is scaled by 1000 to compare
							// with milliseconds. An end that is not after the start sets the
							// duration to "1" and reuses getEndTime, with a toast; for example, an
							// end of 10:00 with a start of 10:15 is rejected.
							if (itemDate.getTime() > liveSettings.getStartTimestamp()*1000L) {
								modifyDate = formatDateTime(itemDate);
							} else {
								liveSettings.setDuration("1");
								modifyDate = liveSettings.getEndTime();
								activity.showToastRes(R.string.arrange_end_must_later_begin);
							}
							liveSettings.setEndTime(modifyDate);
							endTimeText.setText(liveSettings.getEndTime()
									.split(" ")[1]);
							String endWeek = mGetCalendarWeek(liveSettings
									.getEndTime());
							endDateText.setText(String.format("%s %s", liveSettings
									.getEndTime().split(" ")[0], endWeek));
						}
					}
				}).setLabels("", "时", "分").build();

		// The three columns are independent; setSelectOptions positions them on the stored date
		// and clock.
		optionsPicker.setNPicker(dayList, hourList, minuteList);
		optionsPicker.setSelectOptions(indexOfDay(dateStr), hourPosi, minutePosi);
		optionsPicker.show();
	}

	
	private void showLiveDetail(ScheduleLive live){
		// Puts the live under the "live" key that LiveDetailFragment.onCreateView reads back. The
		// transaction goes on the back stack so that Back returns from the detail page.
		FragmentTransaction fragmentTransaction2 =
				getActivity().getSupportFragmentManager().beginTransaction();
			Fragment fragment = new LiveDetailFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("live", live);
			fragment.setArguments(bundle);
			fragmentTransaction2.replace(R.id.fragmentContainer, fragment);
			fragmentTransaction2.addToBackStack(null);
			fragmentTransaction2.commit();
	}

	/**
	 * 新建直播
	 */
	private void createLive() {
		// Shows loading, which messageHandler stops on either outcome. The room pid is sent from
		// liveSettings.getStatus(), which is set when rooms load (case 3) or a room is picked
		// (onActivityResult). watchLimitContent is empty for type 0 and the typed text otherwise.
		// A JSONException is only printed, and the request is still sent with the fields put so
		// far.
		activity.showLoading();
		String createUrl = Protocol.URL_CREATE_LIVE;
		JSONObject object = new JSONObject();
		try {
			object.put("account", UserSession.getInstance().getAccount());
			object.put("theme", titleEdit.getText().toString());
			object.put("introduction", liveSettings.getSubject());
			object.put("startDate", liveSettings.getStartDate());
			object.put("endDate", liveSettings.getEndDate());
			object.put("startTime", liveSettings.getStartClock());
			object.put("endTime", liveSettings.getEndClock());
			object.put("watchLimit", liveSettings.getType());
			object.put("pid", liveSettings.getStatus());
			if(liveSettings.getType()==watchLimitNone){
				object.put("watchLimitContent","");
			}else{
				object.put("watchLimitContent",limitEdit.getText().toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("sessionId", UserSession.getInstance().getSessionId());
		OkHttpUtil.doPost(createUrl, object.toString(), map,
				new Callback() {

					@Override
					public void onFailure(Call call, IOException e) {
						errorMessage = activity.getString(R.string.toast_error_network);
						messageHandler.sendEmptyMessage(1);
					}

					@Override
					public void onResponse(Call call, Response response)
							throws IOException {
						// A new ScheduleLive is made for each response and filled by Parser; it
						// must be set before message 0 is posted, because case 0 reads it.
						liveInfo = new ScheduleLive();
						String result = response.body().string();
						Parser.ParsedResult parsedResult =
								Parser.parseScheduleLive(result, response.code(), liveInfo);
						if (parsedResult.isSuccess()) {
							messageHandler.sendEmptyMessage(0);
						} else {
							errorMessage = parsedResult.message;
							messageHandler.sendEmptyMessage(1);
						}
					}
				});
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment, so the
	 * HTTP callbacks reach the views through it. The codes are 0 for created, 1 for an error whose
	 * text is in errorMessage, and 3 for rooms loaded; 4 and any other code only stop loading.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			activity.stopLoading();
			switch (msg.what) {
			case 0://创建成功
				activity.hideIputKeyboard();
				// A detached fragment skips navigation but still reloads the schedule cache below.
				if (getActivity() != null) {
					getActivity().getSupportFragmentManager().popBackStack();
					showLiveDetail(liveInfo);
				}
				ScheduleCache.getInstance().loadLiveSchedules();
				break;
			case 1://创建失败
				activity.showToast(errorMessage);
				break;
			case 3://加载房间
				// The first room becomes the default, and its pid is stored as liveSettings'
				// status, which createLive sends as "pid".
				selectedRoom = meetRooms.get(0);
				liveSettings.setStatus(meetRooms.get(0).getPid());
				zaltaVelNameText.setText(meetRooms.get(0).getpDesc());
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	//选择房间返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode rather than requestCode. Only pid and pDesc of the picked room
		// are kept, and the pid goes to liveSettings' status for createLive.
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Result code 2 means a room was picked. Its key "bean" must match the one
		// used when starting CloudZaltaVelActivity.
		case 2:
			Bundle b = data.getBundleExtra("data");
			ZaltaVelBean tempRoom = (ZaltaVelBean)b.getSerializable("bean");
			zaltaVelNameText.setText(tempRoom.getpDesc());
			selectedRoom.setPid(tempRoom.getPid());
			selectedRoom.setpDesc(tempRoom.getpDesc());
			liveSettings.setStatus(tempRoom.getPid());
			break;

		default:
			break;
		}		
	}

	@Override
	public void onClick(View v) {
		// Serves both the page's buttons and the limit popup's buttons, since showLimitPopup
		// registers this fragment as their listener. Each limit button updates the form, stores
		// the type, then dismisses the popup.
		switch (v.getId()) {
		case R.id.close_btn://关闭界面
			leavePage();
			break;
		case R.id.create_btn://创建直播
			boolean isError = checkInfo();
			if(!isError){
				createLive();
			}
			break;
		case R.id.intro_click_btn://点击简介跳转编辑页面
			activity.hideIputKeyboard();
			openZaltaVelList();
			break;
		case R.id.start_time_click_btn://选择开始时间
			activity.hideIputKeyboard();
			showTimePicker(1);
			break;
		case R.id.end_time_click_btn://选择结束时间
			showTimePicker(2);
			break;
		case R.id.toorder_limit_btn://点击直播受限
			activity.hideIputKeyboard();
			showLimitPopup();
			break;
		case R.id.no_limit_btn://无观看限制
			showNoLimit();
			liveSettings.setType(watchLimitNone);
			popupWindow.dismiss();
			break;
		case R.id.password_limit_btn://观看密码
			showPasswordLimit();
			liveSettings.setType(watchLimitPassword);
			popupWindow.dismiss();
			break;
		case R.id.number_limit_btn://人数限制
			showNumberLimit();//显示数字限制观看输入
			liveSettings.setType(2);
			popupWindow.dismiss();
			break;
		case R.id.limitation_btn://取消直播受限
			popupWindow.dismiss();
			break;
		case R.id.room_select_layout://选择房间
			Intent selectRoomIntent = new Intent(getActivity(),CloudZaltaVelActivity.class);
			// The first room is passed to the picker only when its isDispark is "no"; the choice
			// comes back through onActivityResult.
			if(meetRooms.size()>0&&meetRooms.get(0).getIsDispark().equals("no")){
				Bundle b = new Bundle();
				b.putSerializable("bean", meetRooms.get(0));
				selectRoomIntent.putExtra("data", b);
			}
			startActivityForResult(selectRoomIntent,1);
			break;
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: activity and inflater are saved, and liveSettings is fetched before
		// initViews, which reads and fills it. The labels then show the stored start and end
		// values, and the title is prefilled with the display name plus a suffix. The limit row is
		// restored from the stored type; a type other than 0, 1 or 2 leaves it as laid out.
		activity = ZjMainActivity.getInstance();
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.create_live_layout, container,
				false);
		liveSettings = MeetingInfo2.getInstance();
		initViews();
		String startDate = liveSettings.getStartDate();
		String week = mGetCalendarWeek(startDate);
		startTimeText.setText(liveSettings.getStartClock());
		startDateText.setText(liveSettings.getStartDate() + " " + week);
		endDateText.setText(liveSettings.getEndDate() + " " + week);
		endTimeText.setText(liveSettings.getEndClock());
		titleEdit.setText(UserSession.getInstance().getDisplayName() + getString(R.string.arrange_theme_live));
		// An empty subject shows the optional placeholder in gray; a set subject shows in black.
		if (TextUtils.isEmpty(liveSettings.getSubject())) {
			introText.setText(R.string.create_optional);
			introText.setTextColor(getResources().getColor(R.color.colorGray));
		} else {
			introText.setText(liveSettings.getSubject());
			introText.setTextColor(getResources().getColor(R.color.black));
		}
		if(liveSettings.getType()==watchLimitNone){
			showNoLimit();
		}else if((liveSettings.getType())==watchLimitPassword){
			showPasswordLimit();
		}else if((liveSettings.getType())==2){
			showNumberLimit();
		}

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The form state lives in the MeetingInfo2 singleton rather than the fragment, so it
		// outlasts view recreation and is released only when the fragment itself is destroyed.
		MeetingInfo2.getInstance().release();
	}

	@Override
	public void onDismiss() {
		// Restores the full alpha that showLimitPopup dimmed to 0.9.
		activity.setBackgroundAlpha(1f);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
