/*
 * Shows the details of one scheduled live broadcast and lets the user share it, cancel it or join
 * it. The broadcast comes from the "live" argument, or, when that is absent, from a POST to the
 * detail endpoint using the "id" argument. OkHttp callbacks run on a background thread, so they
 * only post message codes to mHandler, which does the UI work: it renders the views after a fetch,
 * or refreshes the schedule and pops back after a cancel. The cancel and share popups are built on
 * their first click. This fragment is the click listener for every button in both popups as well
 * as its own views.
 */
package com.pelrolin.fragment.schedule;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.manager.ScheduleManager;
import com.pelrolin.manager.WeChatShareManager;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ScheduleLive;
import com.pelrolin.parser.ZjCall;
import com.pelrolin.util.ZjRtcCallUtil;
import com.pelrolin.widget.ReadMoreTextView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the share popup's dismiss listener, so the background alpha that live_share lowers
 * is restored however the popup closes.
 */
public class ScLiveDetailFragment extends Fragment implements View.OnClickListener, PopupWindow.OnDismissListener {
	private ZjMainActivity mActivity;
	private ScheduleLive live;
	private LayoutInflater mInflater;
	private View rootView;
	private PopupWindow cancelPop;
	private View more;
	private PopupWindow sharePop;
	private ReadMoreTextView expandIntro;
	private FrameLayout introFrame;
	private boolean introOpened;
	private int introLines;
	/**
	 * Meeting id taken from the arguments; it is used only as meetingId in the detail request when
	 * no ScheduleLive was passed.
	 */
	private int id;

	/**
	 * Message codes that the network callbacks send to mHandler, so that toasts, navigation and
	 * view updates run on the handler's thread instead of OkHttp's.
	 */
	private final int CANCEL_SUCCESS = 0;
	private final int CANCEL_FAILED = 1;
	private final int GET_LIVESUCCESS=2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mActivity = ZjMainActivity.getInstance();
		mInflater = inflater;
		rootView = inflater.inflate(R.layout.sclive_detail, container, false);
		live = (ScheduleLive) getArguments().getSerializable("live");
		id = getArguments().getInt("id");
		// On the fetch path initViews runs only after GET_LIVESUCCESS. Until then the back, share
		// and join buttons have no listeners and the fields show layout defaults.
		if(null==live){
			fetchScLiveDetail(id);
		}
		else{
			initViews();
		}
		return rootView;
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment.
	 * Every message below touches views or the activity, so that must be the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == CANCEL_SUCCESS) {
				mActivity.showToastRes(R.string.schedule_cancel_success);
				// 取消成功
				ScheduleManager.getInstance().fetchScheduleLivesHelper();
				// A user who has already left the detail is not popped a second time.
				if (isAdded()) {
					getActivity().getSupportFragmentManager().popBackStack();
				}
				mActivity.setBottomBarVisible(false);
			} else if (msg.what == CANCEL_FAILED) {
				// 取消失败
				mActivity.showToastRes(R.string.schedule_cancel_failed);
			}else if (msg.what == GET_LIVESUCCESS && isAdded()){
				initViews();
			}
			super.handleMessage(msg);
		};
	};

	
	/**
	 * Sends the company id, account alias and meeting id with a sessionId header. Only an HTTP 200
	 * response is parsed, into a fresh ScheduleLive. For any other status, or a JSON error, live
	 * stays null, no message is posted and the view stays empty.
	 */
	private void fetchScLiveDetail(final int id) {
		String url = Protocol.URL_LIVEDETAIL;
		final Map<String, String> headers = new HashMap<String, String>();
		headers.put("sessionId", ZjPreferences.instance()
				.getSessionId());
		JSONObject body = new JSONObject();
		try {
			body.put("companyId", ZjPreferences.instance()
					.getCompanyId());
			body.put("account", ZjPreferences.instance()
					.getAccountAlias());
			body.put("meetingId", id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		OkHttpUtil.doPost(url, body.toString(), headers, new okhttp3.Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// OkHttp's body string can be read only once, so it is taken before the status
				// check.
				String responseData = response.body().string();
			    if(response.code() == 200){
					//request success
					try {
						JSONObject jsonObject = new JSONObject(responseData);
						live = new ScheduleLive();
						JSONObject data = jsonObject.getJSONObject("data");
						// The id comes from the argument rather than the response, because
						// cancelLive later builds its URL from it.
						live.setId(id);
						live.setStartDate(data.getString("startDate"));
						live.setStartTime(data.getString("startTime"));
						live.setEndDate(data.getString("endDate"));
						live.setEndTime(data.getString("endTime"));
						live.setIntroduction(data.getString("introduction"));
						live.setWatchLimit(Integer.valueOf(data.getString("watchLimit")));
						live.setWatchLimitContent(data.getString("watchLimitContent"));
						live.setName(data.getString("meetName"));
						live.setRandomHostPwd(data.getString("randomHostPwd"));
						live.setRandomVisitorPwd(data.getString("randomVisitorPwd"));
						live.setTheme(data.getString("theme"));
						live.setSipkey(data.getString("sipkey"));
						// joinMeeting compares it with the account id to let the creator join as chair.
						live.setCreaterId(data.optInt("createrId"));
						// optString returns an empty string when the field is missing. copyLink,
						// sendSMS and weChatShare treat that as "no link available".
						live.setShortAddress(data.optString("shortAddress"));
						mHandler.sendEmptyMessage(GET_LIVESUCCESS);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    }
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
			}
		});
	}
	
	/**
	 * Adds a new ReadMoreTextView to introFrame on every call. It is called once per view
	 * creation, from either onCreateView or the fetch message.
	 */
	private void initViews() {
		TextView theme = rootView.findViewById(R.id.live_theme);
		TextView start = rootView.findViewById(R.id.live_time_start);
		TextView end = rootView.findViewById(R.id.live_time_end);
		TextView limitName = rootView
				.findViewById(R.id.live_limit_name);
		TextView limitTip = rootView
				.findViewById(R.id.live_limit_tip);
		TextView limitValue = rootView
				.findViewById(R.id.live_limit_value);
		TextView sipkey = rootView.findViewById(R.id.live_sipkey);
		TextView hostPwd = rootView
				.findViewById(R.id.live_host_pwd);
		TextView visitPwd = rootView
				.findViewById(R.id.live_visitor_pwd);
		introFrame = rootView.findViewById(R.id.contain_intro);
		expandIntro = new ReadMoreTextView(getActivity());
		expandIntro.setText(live.getIntroduction());
		expandIntro.setLineSpacing(0, 1.5f);
		expandIntro.setTextColor(0xFF000000);
		expandIntro.setTextSize(16f);
		introFrame.addView(expandIntro);
		more = rootView.findViewById(R.id.live_more);
		more.setOnClickListener(this);

		rootView.findViewById(R.id.live_back).setOnClickListener(this);
		rootView.findViewById(R.id.live_share).setOnClickListener(this);
		rootView.findViewById(R.id.live_join).setOnClickListener(this);
		
		theme.setText(live.getTheme());
		start.setText(getTime(live.getStartDate(),live.getStartTime()));
		end.setText(getTime(live.getEndDate(),live.getEndTime()));
		// A watch limit of 0 hides the tip and value rows. A limit of 1 shows the watch password
		// and 2 shows the price. Any other value leaves the layout's default text.
		if (live.getWatchLimit() == 0) {
			limitName.setText(getString(R.string.create_limit0));
			limitTip.setVisibility(View.GONE);
			limitValue.setVisibility(View.GONE);
		} else if (live.getWatchLimit() == 1) {
			limitName.setText(getString(R.string.create_limit1));
			limitTip.setText(getString(R.string.schedule_live_watch_pwd));
			limitValue.setText(live.getWatchLimitContent());
		} else if (live.getWatchLimit() == 2) {
			limitName.setText(getString(R.string.create_limit2));
			limitTip.setText(getString(R.string.schedule_live_watch_price));
			limitValue.setText((live.getWatchLimitContent()));
		}
		sipkey.setText(live.getSipkey());
		hostPwd.setText(live.getRandomHostPwd());
		visitPwd.setText(live.getRandomVisitorPwd());
	}
	
	/**
	 * Turns a dash-separated date and a colon-separated 24-hour time into localized year/month/day
	 * text plus an am/pm label and a 12-hour clock.
	 */
	private String getTime(String date, String time){
		try {
			String year = date.split("-")[0]+getString(R.string.schedule_year);
			String month = date.split("-")[1]+getString(R.string.schedule_month);
			String day = date.split("-")[2]+getString(R.string.schedule_day);
			String hour=time.split(":")[0];
			String minute = time.split(":")[1];
			int hourTime = Integer.valueOf(hour);
			String hour12 = "";
			// Examples: "14:05" gives the pm label and "2:05"; "12:30" gives pm and "12:30";
			// "09:00" gives am and "9:00", because Integer.valueOf drops the leading zero. The
			// minute text is kept exactly as given.
			if(hourTime>=12){
				hour = getString(R.string.schedule_pm);
				hourTime=hourTime>12?hourTime-12:hourTime;
				hour12 = hourTime + "";
			}else{
				hour = getString(R.string.schedule_am);
				hour12 = hourTime + "";
			}
			
			String endTime=year+month+day+" "+hour+" "+hour12+":"+minute;
			return endTime;
		} catch (Exception e) {
			e.printStackTrace();
			String endTime = date + " " + time;
			return endTime;
		}
	}

	/**
	 * Builds the cancel popup, which has a single "cancel live" entry, and stores the confirmation
	 * dialog builder that the cancel_tv click shows. onClick calls this before showing the popup,
	 * so builder is set before cancel_tv can be tapped.
	 */
	private void initCancelPop() {
		View popView = mInflater.inflate(R.layout.sc_cancel_view, null);
		TextView cancel = popView.findViewById(R.id.cancel_tv);
		cancel.setText(R.string.schedule_cancel_live);
		cancel.setOnClickListener(this);
		cancelPop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		cancelPop.setBackgroundDrawable(getResources().getDrawable(R.color.zj_white));
		cancelPop.setOutsideTouchable(true);
		builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.schedule_tips))
				.setMessage(getString(R.string.schedule_cancel_live_confirm)).setNegativeButton(
						R.string.schedule_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						})
				.setPositiveButton(R.string.schedule_sure,
						new DialogInterface.OnClickListener() {

							// The DELETE is started and the popup closed at once. The result
							// arrives later through mHandler as a toast.
							public void onClick(DialogInterface dialog,
									int whichButton) {
								cancelLive();
								if (cancelPop != null) {
									cancelPop.dismiss();
								}
							}
						});
	}

	/**
	 * A full-width popup shown at the bottom. Its four buttons are routed to onClick by view id.
	 */
	private void initSharePop() {
		View popView = mInflater.inflate(R.layout.sc_share, null);
		sharePop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		sharePop.setBackgroundDrawable(getResources().getDrawable(
				R.color.zj_white));
		sharePop.setOutsideTouchable(true);
		popView.findViewById(R.id.share_wechat).setOnClickListener(this);
		popView.findViewById(R.id.share_sms).setOnClickListener(this);
		popView.findViewById(R.id.share_copy).setOnClickListener(this);
		popView.findViewById(R.id.share_cancel).setOnClickListener(this);
		sharePop.setOnDismissListener(this);
	}

	/**
	 * 取消直播
	 */
	private void cancelLive() {
		// URL_CANCEL_LIVE is a format string; the broadcast id is filled into it.
		String url = String.format(Locale.getDefault(),
				Protocol.URL_CANCEL_LIVE, live.getId());

		final Map<String, String> headers = new HashMap<String, String>();
		headers.put("sessionId", ZjPreferences.instance()
				.getSessionId());
		OkHttpUtil.doDelete(url, headers, new okhttp3.Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String responseData = response.body().string();
			    // Parser.parseResult decides success from the body and status code. Each outcome
			    // is posted as its own message code.
			    if (Parser.parseResult(responseData, response.code()).isSuccess()) {
			    	mHandler.sendEmptyMessage(CANCEL_SUCCESS);
			        } else {
			        	mHandler.sendEmptyMessage(CANCEL_FAILED);
			        }
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
			}
		});
	}

	/**
	 * Puts the short address on the clipboard, or only shows the failure toast when the address is
	 * empty.
	 */
	private void copyLink() {
		if (live.getShortAddress().length() == 0) {
			mActivity.showToastRes(R.string.sponsor_get_link_fail);
			return;
		}
		ClipboardManager clip = (ClipboardManager) getActivity()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(live.getShortAddress());
		mActivity.showToastRes(R.string.sponsor_copy_link_success);
	}

	private void sendSMS() {
		if (live.getShortAddress().length() == 0) {
			mActivity.showToastRes(R.string.sponsor_get_link_fail);
			return;
		}

		// An "smsto:" URI with no number opens an SMS composer with no recipient. The message text
		// is prefilled from getSmsContent.
		Uri uri = Uri.parse("smsto:");
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", getSmsContent());
		startActivity(it);
	}

	/**
	 * Joins the share prefix, the theme, the start and end times (without dates) and the short
	 * link with full-width commas. The watch password is appended only for limit 1; a price (limit
	 * 2) is never included.
	 */
	private String getSmsContent() {
		String result = getString(R.string.share_live) + live.getTheme() + "，"
				+ getString(R.string.live_time)
				+ live.getStartTime() + "-" + live.getEndTime() + "，"
				+ getString(R.string.live_url) + live.getShortAddress();
		if (live.getWatchLimit() == 1) {
			result += "，" + getString(R.string.live_watch) + live.getWatchLimitContent();
		}
		return result;
	}

	/**
	 * Set in initCancelPop and read only by the cancel_tv click.
	 */
	private AlertDialog.Builder builder;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same exit as a successful cancel: pop this fragment and hide the bottom bar.
		case R.id.live_back:
			getActivity().getSupportFragmentManager().popBackStack();
			mActivity.setBottomBarVisible(false);
			break;

		case R.id.live_more:
			if (cancelPop == null) {
				initCancelPop();
			}
			// Opens the popup directly below the "more" button.
			cancelPop.showAsDropDown(more, 0, 0);
			break;

		case R.id.live_share:
			if (sharePop == null) {
				initSharePop();
			}
			sharePop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			// Dims the activity behind the share popup; onDismiss sets the alpha back to 1.
			mActivity.setBackgroundAlpha(0.9f);
			break;

		case R.id.share_wechat:
			weChatShare();
			break;
		case R.id.share_sms:
			sendSMS();
			break;
		// Copying closes the share popup. The WeChat and SMS choices leave it open.
		case R.id.share_copy:
			copyLink();
			if (sharePop != null) {
				sharePop.dismiss();
			}
			break;
		case R.id.share_cancel:
			if (sharePop != null) {
				sharePop.dismiss();
			}
			break;
		case R.id.cancel_tv:
			builder.show();
			break;
		case R.id.live_join:
			// The start and end strings are parsed with getDate's "yyyy-MM-dd HH:mm" pattern.
			// Before the start the user gets a not-started toast, between start and end the call
			// is joined, and after the end a toast says the broadcast is over.
			String starttime = live.getStartDate()+" "+live.getStartTime();
			String endtime = live.getEndDate()+" "+live.getEndTime();
			long nowTime = new Date().getTime();
			if(nowTime<getDate(starttime)){
				mActivity.showToastRes(R.string.schedule_live_not_start);
				return;
			}
			if(nowTime>getDate(starttime)&&nowTime<getDate(endtime)){
				joinMeeting();
			}
			if(nowTime>getDate(endtime)){
				mActivity.showToastRes(R.string.schedule_live_end_yet);
			}
			break;
		}
	}
	
	/**
	 * Parses with the default time zone and returns epoch milliseconds. It returns 0 when parsing
	 * fails, so any current time then counts as later than that value.
	 */
	private long getDate(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	    try {
			return sdf.parse(format).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    return 0;
	}

	/**
	 * Unlike copyLink and sendSMS, this also checks for a null address. The watch password is
	 * passed only for limit 1; otherwise it is null.
	 */
	private void weChatShare() {
		if (live.getShortAddress() == null
				|| live.getShortAddress().length() == 0) {
			mActivity.showToastRes(R.string.sponsor_get_link_fail);
			return;
		}
		String watch = null;
		if (live.getWatchLimit() == 1) {
			watch = live.getWatchLimitContent();
		}
		WeChatShareManager.shareLive(live.getShortAddress(),
				live.getTheme(),
				live.getStartDate() + " " + live.getStartTime(), watch);
	}
	
	/**
	 * The sipkey serves as both the call address and the sipkey. The creator gets the host
	 * password and the chair flag; everyone else gets the visitor password.
	 */
	private void joinMeeting(){
		ZjCall call=new ZjCall();
		call.setName(live.getName());
		call.setAddress(live.getSipkey());
		call.setSipkey(live.getSipkey());
		if(live.getCreaterId()==ZjPreferences.instance().getAccountId()){
			call.setPwd(live.getRandomHostPwd());
			call.setIsChair();
		}
		else{
			call.setPwd(live.getRandomVisitorPwd());
		}
		ZjRtcCallUtil.newOutgoingCall(getActivity(), call);
	}

	@Override
	public void onDismiss() {
		mActivity.setBackgroundAlpha(1f);
	}

}
