/*
 * Shows the screen that follows a successful booking and offers ways to leave it or share the
 * meeting. The booked ScheduleMeet arrives serialised under the "meet" argument and is read before
 * the views are wired, so every handler can use it. The share actions build one link form: the
 * meeting's short address plus an app_name query holding the UTF-8 encoded app name. copyLink,
 * sendSMS, weChatShare and weWorkShare show a toast and stop when the short address is empty. Each
 * navigation handler pops this fragment before acting.
 */
package com.pelrolin.fragment.home;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.schedule.ScCydeTroFragment;
import com.pelrolin.manager.DingShareManager;
import com.pelrolin.manager.WeChatShareManager;
import com.pelrolin.parser.ScheduleMeet;
import com.pelrolin.util.CalendarUtils;
import com.pelrolin.util.NetUtil;

/**
 * 功能：预约成功界面
 */
public class BookMeetSuccessFragment extends Fragment implements View.OnClickListener {
	
	private ZjMainActivity mActivity;
	private ScheduleMeet meet;
	private View rootView;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = ZjMainActivity.getInstance();
		rootView = inflater.inflate(R.layout.book_meet_success, container, false);
		Bundle arguments = getArguments();
		// The fragment needs arguments that hold a ScheduleMeet under "meet"; with null arguments
		// this line throws.
		meet = (ScheduleMeet) arguments.getSerializable("meet");
		initViews();
		// DingShareManager is initialised with the activity here, before any tap can reach
		// dingShare.
		DingShareManager.init(getActivity());
		return rootView;
	}
	
	
	private void initViews() {
		rootView.findViewById(R.id.book_success_over).setOnClickListener(this);
		rootView.findViewById(R.id.book_success_continue).setVisibility(View.GONE);
		rootView.findViewById(R.id.book_success_detail).setOnClickListener(this);
		rootView.findViewById(R.id.book_success_wechat).setOnClickListener(this);
		rootView.findViewById(R.id.book_success_sms).setOnClickListener(this);
		rootView.findViewById(R.id.book_success_copy).setOnClickListener(this);
		LinearLayout ding = rootView.findViewById(R.id.book_success_ding);
		LinearLayout we_work_share =  rootView.findViewById(R.id.book_success_enterprise);
		
		ding.setVisibility(View.VISIBLE);
		we_work_share.setVisibility(View.VISIBLE);
		
		ding.setOnClickListener(this);
		we_work_share.setOnClickListener(this);
		
		CalendarUtils.INSTANCE.initDailyEvent(ZjMainActivity.getInstance());
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.book_success_over: // 完成
				getActivity().getSupportFragmentManager().popBackStack();
				mActivity.setBottomBarVisible(false);
				break;
			
			case R.id.book_success_continue: // 继续预约
				getActivity().getSupportFragmentManager().popBackStack();
				showBookMeetFragment();
				break;
			
			case R.id.book_success_detail: // 会议详情
				getActivity().getSupportFragmentManager().popBackStack();
				showCydeTroFragment();
				break;
			
			case R.id.book_success_ding:
				dingShare();
				break;
			
			case R.id.book_success_enterprise:
				weWorkShare();
				break;
			
			case R.id.book_success_wechat: // 微信分享
				weChatShare();
				break;
			
			case R.id.book_success_sms: // 短信
				sendSMS();
				break;
		
			case R.id.book_success_copy: // 复制链接
				copyLink();
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * 根据当前应用模式打开对应的预约会议界面
	 */
	private void showBookMeetFragment() {
		if (ZjPreferences.instance().getAppModel().equals("cloud_conference")) {
			mActivity.replaceFragment(new BookMeetVirtualMCUFragment());
		} else if (ZjPreferences.instance().getAppModel().equals("virtual_mcu")) {
			mActivity.replaceFragment(new BookMeetVirtualMCUFragment());
		} else if (ZjPreferences.instance().getAppModel().equals("enterprise_cloud")) {
			mActivity.replaceFragment(new BookMeetEnterpriseCloudFragment());
		}
	}
	
	
	/**
	 * 显示会议详情fragment
	 */
	private void showCydeTroFragment() {
		// Passes both the meeting and its ID to the detail fragment, and adds the replace to the
		// back stack so that back returns to the screen beneath.
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ScCydeTroFragment fragment = new ScCydeTroFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("meet", meet);
		bundle.putInt("id", meet.getId());
		fragment.setArguments(bundle);
		ft.replace(R.id.fragmentContainer, fragment);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	
	/**
	 * 复制链接到剪切板中
	 */
	@SuppressWarnings("deprecation")
	private void copyLink() {
		if (meet.getShortAddress().length() == 0) {
			mActivity.showToastRes(R.string.sponsor_get_link_fail);
			return;
		}
		// For a short address S, the link is S, then "?app_name=", then the encoded app name;
		// every share method builds it the same way.
		String link = meet.getShortAddress() + "?app_name=" + NetUtil.toUtf8(getString(R.string.app_name));
		ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(link);
		
		mActivity.showToastRes(R.string.sponsor_copy_link_success);
	}


	private void sendSMS() {
		if (meet.getShortAddress().length() == 0) {
			mActivity.showToastRes(R.string.sponsor_get_link_fail);
			return;
		}
		String link = meet.getShortAddress() + "?app_name=" + NetUtil.toUtf8(getString(R.string.app_name));
		String tag = getString(R.string.share_content_url);
		// A smsto: URI with no number opens a messaging app with only the body filled in: the
		// share label followed by the link.
		Uri uri = Uri.parse("smsto:");
	    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
	    intent.putExtra("sms_body", tag + link);
	    startActivity(intent);
	  }

		private void dingShare() {
			String link = meet.getShortAddress() + "?app_name=" + NetUtil.toUtf8(getString(R.string.app_name));
			DingShareManager.shareMeet(link, meet.getTheme(), meet.getStartDate()
			+ " " + meet.getStartTime(), meet.getSipkey());
		}
  

	private void weWorkShare() {
		if (meet.getShortAddress().length() == 0) {
			mActivity.showToastRes(R.string.sponsor_get_link_fail);
			return;
		}
		Intent intent = new Intent();
		// An explicit component sends the intent to one named activity of another app instead of
		// to any app that accepts ACTION_SEND.
		intent.setComponent(new ComponentName("com.tencent.wework", "com.tencent.wework.launch.AppSchemeLaunchActivity"));
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String link = meet.getShortAddress() + "?app_name=" + NetUtil.toUtf8(getString(R.string.app_name));
		String text = shareMeet(link, meet.getTheme(), meet.getStartDate()
		+ " " + meet.getStartTime(), meet.getSipkey());
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, ""));
	}
	
	/**
	 * 微信 分享
	 */
	private void weChatShare() { 
		if (meet.getShortAddress().length() == 0) {
			mActivity.showToastRes(R.string.sponsor_get_link_fail);
			return;
		}
		String link = meet.getShortAddress() + "?app_name=" + NetUtil.toUtf8(getString(R.string.app_name));
		WeChatShareManager.shareMeet(0, link, meet.getTheme(), meet.getStartDate()
				+ " " + meet.getStartTime(), meet.getSipkey());
	}
	
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	
	/**
	 * Builds the plain-text share message. A null theme gives only the "now" string as the time
	 * and the meeting number, with no link. Otherwise, a theme longer than 9 characters is cut to
	 * its first 8 plus "...", so a 12-character theme becomes 8 characters and an ellipsis while a
	 * 9-character one is kept. The time, the number and the address label with the link then
	 * follow on separate lines.
	 */
	public String shareMeet(String link, String theme, String startTime, String sipkey) {
		String content = "";
		if (theme == null) {
			content = getString(R.string.meeting_time) + "：" + getString(R.string.now)
			+ "\n" + getString(R.string.meeting_number) + "：" + sipkey;
		} else {
			String themes = theme;
			if (themes.length() > 9) {
				themes = theme.substring(0, 8) + "...";
			}
			content = getString(R.string.meeting_theme) + "：" + themes + " \n" + getString(R.string.meeting_time) + "：" + startTime
					+ " \n" + getString(R.string.meeting_number) + "：" + sipkey + " \n" + getString(R.string.meeting_info_addr) + link;
		}
		return content;
	}
	
	
	
	
}
