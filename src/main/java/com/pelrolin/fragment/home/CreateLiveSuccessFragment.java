/*
 * Shows the outcome of a newly created conference and offers ways to open or share it. The
 * ScheduleLive arrives in the arguments under "live", where CreateLiveCloudConferenceFragment puts
 * it, and every action reads from that one object. The WeChat, SMS and copy actions each stop with
 * a toast when the short address is empty, while detail and done pop this screen first.
 */
package com.pelrolin.fragment.home;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.schedule.ScLiveDetailFragment;
import com.pelrolin.manager.WeChatShareManager;
import com.pelrolin.parser.ScheduleLive;

public class CreateLiveSuccessFragment extends Fragment implements View.OnClickListener
{
	private View rootView;
	private ZjMainActivity mActivity;
	private ScheduleLive live;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mActivity = ZjMainActivity.getInstance();
        rootView = inflater.inflate(R.layout.create_live_success, container, false);
        
        // 获取传参
        Bundle bundle = getArguments(); 
        // Expects the arguments set by the creating screen; without a bundle this line would
        // throw.
        live = (ScheduleLive) bundle.getSerializable("live");
        
        initViews();
        
        return rootView;
	}
	
	private void initViews()
	{
		rootView.findViewById(R.id.create_live_over).setOnClickListener(this);
		
		// 隐藏创建相同会议按钮
		rootView.findViewById(R.id.create_live_continue).setVisibility(View.GONE);
		
		rootView.findViewById(R.id.create_live_detail).setOnClickListener(this);
		rootView.findViewById(R.id.create_live_wechat).setOnClickListener(this);
		rootView.findViewById(R.id.create_live_sms).setOnClickListener(this);
		rootView.findViewById(R.id.create_live_copy).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			// 完成
			case R.id.create_live_over:
				// Done returns to the screen below and hides the bottom bar, just as back does on
				// the form.
				getActivity().getSupportFragmentManager().popBackStack();
				mActivity.setBottomBarVisible(false);
				break;
			// 创建相同会议
			case R.id.create_live_continue:
				getActivity().getSupportFragmentManager().popBackStack();
				showCreateLiveFragment();
				break;
			// 查看会议详情
			case R.id.create_live_detail:
				getActivity().getSupportFragmentManager().popBackStack();
				showLiveDetailFragment();
				break;
			// 微信
			case R.id.create_live_wechat:
				weChatShare();
				break;
			// 短信
			case R.id.create_live_sms:
				sendSMS();
				break;
			// 复制
			case R.id.create_live_copy:
				copyLink();
				break;
		}
	}
	
	// 创建会议界面
	private void showCreateLiveFragment()
	{
		// Both app models open the same fragment; any other model value does nothing.
		if (ZjPreferences.instance().getAppModel().equals("cloud_conference")) {
			mActivity.replaceFragment(new CreateLiveVirtualMCUFragment());
		} else if (ZjPreferences.instance().getAppModel().equals("virtual_mcu")) {
			mActivity.replaceFragment(new CreateLiveVirtualMCUFragment());
		}
	}
	
	// 会议详情界面
	private void showLiveDetailFragment()
	{
		// The replace goes on the back stack, so back from the details returns to whatever was
		// below this screen, which was popped just before.
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction()
			.setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out, R.anim.pop_left_in, R.anim.pop_right_out);
		Fragment fragment = new ScLiveDetailFragment();
		
		// 传参
		Bundle bundle = new Bundle();
        bundle.putSerializable("live", live);
        fragment.setArguments(bundle);
		
		transaction.replace(R.id.fragmentContainer, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	// 复制链接到剪切板
	private void copyLink() {
		// The short address is the shared link; an empty one leaves nothing to copy.
		if (live.getShortAddress().length() == 0) {
			mActivity.showToastRes(R.string.sponsor_get_link_fail);
			return;
		}
		ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(live.getShortAddress());
        mActivity.showToastRes(R.string.sponsor_copy_link_success);
	}
	
	// 发送短信
	private void sendSMS() {
		if (live.getShortAddress().length() == 0) {
			mActivity.showToastRes(R.string.sponsor_get_link_fail);
			return;
		}
		
		// "smsto:" with no number opens the SMS app with only the body filled, through the
		// sms_body extra.
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", getSmsContent());
		startActivity(intent);
	}
	
	// 发送微信
	private void weChatShare() {
        if (live.getShortAddress().length() == 0) {
        	mActivity.showToastRes(R.string.sponsor_get_link_fail);
        	return;
        }
        
        // The password is shared only for watch limit 1; other types pass null.
        WeChatShareManager.shareLive(live.getShortAddress(), live.getTheme(),
		                             live.getStartDate() + " " + live.getStartTime(),
		                             live.getWatchLimit() == 1 ? live.getWatchLimitContent() : null);
    }
	
	private String getSmsContent()
	{
		String sms = "";
		
		// Builds the share text, theme, then the start-end times (without a date), then the link,
		// and adds the password text only for watch limit 1.
		sms = getString(R.string.share_live) + live.getTheme() + "，";
		sms += getString(R.string.live_time) + "：" + live.getStartTime() + "-" + live.getEndTime() + "，";
		sms += getString(R.string.live_url) + live.getShortAddress();
		
		if (live.getWatchLimit() == 1)
			sms += "，" + getString(R.string.live_watch) + live.getWatchLimitContent();
		
		return sms;
	}

    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
