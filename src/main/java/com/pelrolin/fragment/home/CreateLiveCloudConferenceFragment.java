/*
 * Collects the settings for a new live conference (theme, introduction, start time, duration and
 * watch limit) and posts them to the create-live endpoint. Start time, duration, introduction and
 * limit type are kept in the shared CreateLiveManager singleton, so they survive the trip to
 * CreateLiveIntroFragment and are redrawn in onResume; theme and limit value are read straight
 * from the views. The submit button runs hasEmptyValue, then submit sends the request; its OkHttp
 * callback fills live and posts a code to mHandler. mHandler then either swaps this screen for
 * CreateLiveSuccessFragment or shows a toast. The limit popup and both pickers write back into the
 * manager and into the matching text views.
 */
package com.pelrolin.fragment.home;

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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateLiveCloudConferenceFragment extends Fragment implements
View.OnClickListener, PopupWindow.OnDismissListener
{
	private View rootView;
	private ZjMainActivity mActivity;
	private LayoutInflater mInflater;
	private CreateLiveManager createManager;
	private PopupWindow limitPop;
	private TextView startTimeTv, introTv, durationTv, limitType, limitName;
	private EditText theme, limitValue;
	private View divider, limitOption;
	
	/**
	 * Written by the OkHttp callback in submit before it posts CREATE_SUCCESS, then passed by
	 * mHandler to the success screen.
	 */
	private ScheduleLive live;
	
	/**
	 * The activity comes from ZjMainActivity.getInstance rather than getActivity, and the views
	 * must be bound in initViews before onResume writes to them.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState)
	{
		mActivity = ZjMainActivity.getInstance();
		mInflater = inflater;
        rootView = inflater.inflate(R.layout.create_live, container, false);
        createManager = CreateLiveManager.getInstance();
        initViews();
        
        return rootView;
	}
	
	private void initViews()
	{
		rootView.findViewById(R.id.live_back).setOnClickListener(this);
		rootView.findViewById(R.id.live_submit).setOnClickListener(this);
		rootView.findViewById(R.id.live_introduction).setOnClickListener(this);
		rootView.findViewById(R.id.live_startTime).setOnClickListener(this);
		rootView.findViewById(R.id.live_duration).setOnClickListener(this);
		rootView.findViewById(R.id.live_limit).setOnClickListener(this);
        
        theme = rootView.findViewById(R.id.live_theme);
        introTv = rootView.findViewById(R.id.live_intro_tv);
        startTimeTv = rootView.findViewById(R.id.live_startTime_tv);
        durationTv = rootView.findViewById(R.id.live_duration_tv);
        limitType = rootView.findViewById(R.id.live_limit_type);
        limitName = rootView.findViewById(R.id.live_limit_name);
        limitValue = rootView.findViewById(R.id.live_limit_value);
        divider = rootView.findViewById(R.id.live_divider);
        limitOption = rootView.findViewById(R.id.live_limit_option);
        
        // Defaults are filled only when the manager holds no value, so choices kept by the
        // singleton are not overwritten when the view is rebuilt.
        if (createManager.getStartDateTime() == null)
        {
        	createManager.setStartDateTime(getDate(getNearlyDate()));
        }
        if (createManager.getDuration() == null)
        {
        	createManager.setDuration("1");  // 默认值1小时
        }
	}
	
	/**
	 * Runs again when returning from the introduction screen, so the text views are refreshed here
	 * from the manager rather than only in initViews.
	 */
	public void onResume()
	{
		super.onResume();
		
		startTimeTv.setText(createManager.getStartDateTime());
		durationTv.setText(createManager.getDuration() + getString(R.string.create_hour));
		
		// An empty or null introduction shows the optional hint in the hint colour instead.
		if (TextUtils.isEmpty(createManager.getIntroduction()))
		{
			introTv.setText(R.string.create_optional);
			introTv.setTextColor(getResources().getColor(R.color.hintTextColor));
		}
		else
		{
			introTv.setText(createManager.getIntroduction());
			introTv.setTextColor(getResources().getColor(R.color.book_options));
		}
		
		// setLimitType1 and setLimitType2 clear limitValue. Because they run on every resume, a
		// typed password or price is kept here and put back after they run.
		String typedLimit = limitValue.getText().toString();
		// Watch limit 0 hides the limit row; 1 and 2 show it for a numeric password or a price.
		// Any other value leaves the views as inflated.
		if (createManager.getWatchLimit() == 0)
			setLimitType0();
		else if (createManager.getWatchLimit() == 1)
			setLimitType1();
		else if (createManager.getWatchLimit() == 2)
			setLimitType2();
		limitValue.setText(typedLimit);
	}
	
	// 获取最近的15分钟
    private Date getNearlyDate()
    {
    	// Rounds up to a quarter hour at least one minute ahead: 10:14:40 becomes 10:14:00, then
    	// 10:15, which stays 10:15; 10:50 becomes 10:51 and rolls to 11:00.
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(new Date());
    	// 设置秒和毫秒为0
    	calendar.set(Calendar.SECOND, 0);
    	calendar.set(Calendar.MILLISECOND, 0);
    	long loginTime = calendar.getTime().getTime() + 1 * 60 * 1000; 
    	
    	Date date = new Date(loginTime);  // 获取当前时间加上1分钟
    	// A result landing exactly on the hour has minutes 0, which falls in this first branch:
    	// 10:59 plus one minute gives 11:00, which becomes 11:15.
    	if (date.getMinutes() <= 15)
    		date.setMinutes(15);
    	else if (date.getMinutes() > 15 && date.getMinutes() <= 30)
    		date.setMinutes(30);
    	else if (date.getMinutes() > 30 && date.getMinutes() <= 45)
    		date.setMinutes(45);
    	else
    	{
    		// At hour 23 this sets hour 24, which Date normalizes to midnight of the next day.
    		date.setHours(date.getHours() + 1);
    		date.setMinutes(0);
    	}
    	
    	return date;
    }
	
	@Override
	public void onClick(View v)
	{
		// Handles both the form rows and the buttons of the limit popup, which showLimitPop
		// registers with this same listener.
		switch (v.getId())
		{
			case R.id.live_back:
			{
				back();
				break;
			}
			case R.id.live_submit:
			{
				if (!hasEmptyValue())
				{
					submit();
				}
				break;
			}
			case R.id.live_introduction:
			{
				mActivity.hideIputKeyboard();
				showLiveIntroFragment();
				break;
			}
			case R.id.live_startTime:
			{
				mActivity.hideIputKeyboard();
				showDatePicker();
				break;
			}
			case R.id.live_duration:
			{
				mActivity.hideIputKeyboard();
				showDurationPicker();
				break;
			}
			case R.id.live_limit:
			{
				mActivity.hideIputKeyboard();
				showLimitPop();
				break;
			}
			
			// 限制类型弹出窗口
			case R.id.limit_pop_cancel:
				limitPop.dismiss();
				break;
			// Each popup choice switches the visible limit row and stores the type in the manager,
			// where onResume, hasEmptyValue and submit read it back.
			case R.id.limit_pop_value0:
			{
				setLimitType0();
				createManager.setWatchLimit(0);
				limitPop.dismiss();
				break;
			}
			case R.id.limit_pop_value1:
			{
				setLimitType1();
				createManager.setWatchLimit(1);
				limitPop.dismiss();
				break;
			}
			case R.id.limit_pop_value2:
			{
				setLimitType2();
				createManager.setWatchLimit(2);
				limitPop.dismiss();
				break;
			}
		}
	}
	
	// 输入校验
	private boolean hasEmptyValue()
	{
		// Checks run in this order and only the first failure is toasted; returning true blocks
		// submit. Duration "0" is what the duration picker stores for 0 hours and 0 minutes.
		if (TextUtils.isEmpty(theme.getText().toString()))
		{
			mActivity.showToast(getString(R.string.create_input_theme));
			return true;
		}
		else if (createManager.getStartTime() == null) 
		{
			mActivity.showToast(getString(R.string.create_choose_start_time));
			return true;
		}
		else if (createManager.getDuration().equals("0"))
		{
			mActivity.showToast(getString(R.string.create_choose_duration));
			return true;
		}
		else if (createManager.getWatchLimit() == 1 && TextUtils.isEmpty(limitValue.getText().toString())) 
		{
			mActivity.showToast(getString(R.string.create_input_password));
			return true;
		}
		else if (createManager.getWatchLimit() == 2 && TextUtils.isEmpty(limitValue.getText().toString())) 
		{
			mActivity.showToast(getString(R.string.create_input_price));
			return true;
		}
		return false;
	}
	
	private void back()
	{
		mActivity.hideIputKeyboard();
		// Pops this form off the back stack and hides the main bottom bar again.
		getActivity().getSupportFragmentManager().popBackStack();
		mActivity.setBottomBarVisible(false);
	}
	
	private void submit()
	{
		// The loading indicator is stopped in mHandler on both outcomes.
		mActivity.showLoading();
		
		String url = Protocol.URL_CREATE_LIVE;
		JSONObject content = new JSONObject();
        try
        {
        	// The start and end fields come from getters of the manager; only the start date-time
        	// and the duration are set from this screen.
        	content.put("account", ZjPreferences.instance().getAccountAlias());
        	content.put("theme", theme.getText().toString());
        	content.put("introduction", createManager.getIntroduction());
        	content.put("startDate", createManager.getStartDate());
        	content.put("endDate", createManager.getEndDate());
        	content.put("startTime", createManager.getStartTime());
        	content.put("endTime", createManager.getEndTime());
        	
        	content.put("watchLimit", createManager.getWatchLimit());
        	// Type 0 sends an empty watchLimitContent; types 1 and 2 send whatever is typed in
        	// limitValue.
        	if (createManager.getWatchLimit() == 0)
        		content.put("watchLimitContent", "");
        	else
        		content.put("watchLimitContent", limitValue.getText().toString());
        } catch (JSONException e)
        {
        	// A failed put only leaves that field out; the request is still sent.
        	e.printStackTrace();
        }
        
        Map<String, String> params = new HashMap<String, String>();
        // The session id goes to doPost as a separate parameter, not in the JSON body.
        params.put("sessionId", ZjPreferences.instance().getSessionId());
        
        OkHttpUtil.doPost(url, content.toString(), params, new Callback()
        {
			@Override
			public void onFailure(Call call, IOException e)
			{
				// Network failures and rejected responses both end as CREATE_FAILED.
				mHandler.sendEmptyMessage(CREATE_FAILED);
			}
			
			@Override
			public void onResponse(Call call, Response response) throws IOException
			{
				// This runs off the main thread, so the result reaches the UI only through
				// mHandler.
				live = new ScheduleLive();
               // parseScheduleLive fills live from the body and the status code.
               if (Parser.parseScheduleLive(response.body().string(), response.code(), live).isSuccess())
               {
            	   mHandler.sendEmptyMessage(CREATE_SUCCESS);
               }
               else
               {
            	   mHandler.sendEmptyMessage(CREATE_FAILED);
               }
			}
		});
	}
    
    private void setLimitType0()
    {
    	limitType.setText(R.string.create_limit0);
    	divider.setVisibility(View.GONE);
    	limitOption.setVisibility(View.GONE);
    }
    private void setLimitType1()
    {
    	limitType.setText(R.string.create_limit1);
    	divider.setVisibility(View.VISIBLE);
    	limitOption.setVisibility(View.VISIBLE);
    	limitName.setText(R.string.create_limit1);
    	// Clearing here also wipes typed input when the user switches between password and price
    	// in the popup.
    	limitValue.setText("");
    	limitValue.setHint(R.string.create_required);
    	// The password variation masks the digits as they are typed.
    	limitValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }
    private void setLimitType2()
    {
    	limitType.setText(R.string.create_limit2);
    	divider.setVisibility(View.VISIBLE);
    	limitOption.setVisibility(View.VISIBLE);
    	limitName.setText(R.string.create_limit2);
    	limitValue.setText("");
    	limitValue.setHint(R.string.create_required_yuan);
    	limitValue.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
	
	// 弹出观看限制窗口
	private void showLimitPop()
	{
    	// A new popup and layout are built on every tap; width -1 and height -2 are MATCH_PARENT
    	// and WRAP_CONTENT, so it spans the screen at the bottom.
    	View layout = mInflater.inflate(R.layout.create_live_limit_pop, null);
        limitPop = new PopupWindow(layout, -1, -2);
        // A background drawable together with outside-touchable lets a tap outside close the
        // popup, which calls onDismiss.
        limitPop.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));  
        limitPop.setFocusable(true);
        limitPop.setOutsideTouchable(true);
        limitPop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        limitPop.setOnDismissListener(this);
        
        layout.findViewById(R.id.limit_pop_value0).setOnClickListener(this);
        layout.findViewById(R.id.limit_pop_value1).setOnClickListener(this);
        layout.findViewById(R.id.limit_pop_value2).setOnClickListener(this);
        layout.findViewById(R.id.limit_pop_cancel).setOnClickListener(this);
        
        // Dims the activity to 0.9 alpha while the popup is open; onDismiss sets it back to 1.
        mActivity.setBackgroundAlpha(0.9f);
	}
	
	// 介绍编辑界面
	private void showLiveIntroFragment()
	{
		// The introduction screen writes into CreateLiveManager, which onResume reads when this
		// form returns.
		mActivity.replaceFragment(new CreateLiveIntroFragment());
	}
	
	// 日期选择器
	private void showDatePicker()
	{
		// The type flags show year, month, day, hour and minute and hide seconds.
		TimePickerView pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener()
		{
			@Override
			public void onTimeSelect(Date date, View v)
			{
				String time = null;
				// A pick earlier than the next quarter-hour slot is replaced by that slot, and a
				// toast explains why.
				if (date.getTime() >= getNearlyDate().getTime())
				{
					time = getDate(date);
				}
				else
				{
					time = getDate(getNearlyDate());
        			mActivity.showToast(getString(R.string.create_begin_must_later_current));
				}
				startTimeTv.setText(time);
				createManager.setStartDateTime(time);
			}
		})
		.setType(new boolean[]{true, true, true, true, true, false})
		.setMinutes("15")  // 15分钟为间隔
		.build();

		// The picker opens on the stored start; an unparsable value falls back to getNearlyDate
		// through getDate(String).
		Calendar cal = Calendar.getInstance();
		cal.setTime(getDate(createManager.getStartDateTime()));
		pvTime.setDate(cal);
		pvTime.show();
	}
	
	// 会议时长选择器
	private void showDurationPicker()
	{
		// Each hour equals its index, so the stored hour string can be used directly as the first
		// picker index when the selection is restored.
		final Integer[] hourOptions = new Integer[]{0,1,2,3,4,5,6,7,8,9,10,11};
		final Integer[] minuteOptions = new Integer[]{0, 15, 30, 45};
		
		ArrayList<Integer> option1 = new ArrayList<Integer>();
		ArrayList<Integer> option2 = new ArrayList<Integer>();
		Collections.addAll(option1, hourOptions);
		Collections.addAll(option2, minuteOptions);
		OptionsPickerView pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener()
		{
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v)
			{
				// Minute index 1 to 3 appends the hour fraction: index 2 for hours with index 2
				// for minutes gives "2.5", shown with the hour label.
				String hour = String.valueOf(hourOptions[options1]);
				switch (options2)
				{
					case 0:
						hour = "" + hour;
						break;
					case 1:
						hour = hour + ".25";
						break;
					case 2:
						hour = hour + ".5";
						break;
					case 3:
						hour = hour + ".75";
						break;
				}
        		durationTv.setText(hour + getString(R.string.create_hour));
        		createManager.setDuration(hour);
			}
		})
		.setLabels(getString(R.string.create_hour), getString(R.string.create_minute), "")
		.build();
		pvOptions.setNPicker(option1, option2, null);
		
		// 设置默认值
		String[] arr = createManager.getDuration().split("\\.");
		if (arr.length == 1)
			pvOptions.setSelectOptions(Integer.valueOf(arr[0]), 0);
		else if (arr.length > 1)
		{
			switch (arr[1])
			{
				case "25":
					pvOptions.setSelectOptions(Integer.valueOf(arr[0]), 1);
					break;
				case "5":
					pvOptions.setSelectOptions(Integer.valueOf(arr[0]), 2);
					break;
				case "75":
					pvOptions.setSelectOptions(Integer.valueOf(arr[0]), 3);
					break;
			}
		}
		pvOptions.show();
	}
	
	// 时间转换成字符串
	private String getDate(Date date)
	{
		// Uses the same pattern as getDate(String), so the stored start string converts back and
		// forth between text and picker.
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}
	// 字符串转换成时间
	private Date getDate(String date)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
		try
		{
			return sdf.parse(date);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		// A parse failure falls back to the next quarter-hour slot instead of returning null.
		return getNearlyDate();
	}

	@Override
	public void onDismiss()
	{
		mActivity.setBackgroundAlpha(1f);
	}
	
	private final int CREATE_SUCCESS = 0, CREATE_FAILED = 1;
	/**
	 * Built with the no-argument constructor, it handles messages on the looper of the thread that
	 * created the fragment, bringing the OkHttp results back there for UI work.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			mActivity.stopLoading();
			
		    switch (msg.what)
	        {
		    	case CREATE_SUCCESS:
		    	{
		    		mActivity.hideIputKeyboard();
		    		// The response can arrive after the fragment has left its activity; then only
		    		// the list refresh runs.
		    		if (getActivity() != null) {
		    			// Pops this form first, so the success screen takes the form's place
		    			// rather than stacking on top of it.
		    			getActivity().getSupportFragmentManager().popBackStack();
		    			showSuccessFragment(live);
		    		}
		    		
		    		// 重新拉取预定列表
		    		ScheduleManager.getInstance().fetchScheduleLivesHelper();
		    		break;
		    	}
		    	case CREATE_FAILED:
		    		// Every failure, including a network error, shows this same message.
		    		mActivity.showToastRes(R.string.create_no_rooms);
		    		break;
	        }
		    super.handleMessage(msg);
		}
	};
	
	// 创建成功，显示查看界面
	private void showSuccessFragment(ScheduleLive live)
	{
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment fragment = new CreateLiveSuccessFragment();
		
		// 传参
		Bundle bundle = new Bundle();
        // CreateLiveSuccessFragment reads the result back under the "live" key.
        bundle.putSerializable("live", live);
        fragment.setArguments(bundle);
		
		transaction.replace(R.id.fragmentContainer, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The manager is shared with CreateLiveIntroFragment, so it is released here, when the
		// form itself is destroyed, and not when the introduction screen closes.
		CreateLiveManager.getInstance().destroy();
	}
}
