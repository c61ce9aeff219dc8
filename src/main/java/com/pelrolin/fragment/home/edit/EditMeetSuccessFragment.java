/*
 * Shows the confirmation page after a scheduled meeting is edited. The ScheduleMeet comes from the
 * "meet" argument, and the page offers its short address through WeChat, SMS or the clipboard. The
 * done and detail buttons pop the back stack, and the continue button is hidden. Each share action
 * first checks that the short address is non-empty and shows a failure toast if it is empty. The
 * arguments must hold a serializable "meet" before onCreateView runs, because every share path
 * reads it.
 */
package com.pelrolin.fragment.home.edit;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.home.BookMeetEnterpriseCloudFragment;
import com.pelrolin.fragment.home.BookMeetVirtualMCUFragment;
import com.pelrolin.fragment.schedule.ScCydeTroFragment;
import com.pelrolin.manager.WeChatShareManager;
import com.pelrolin.parser.ScheduleMeet;
import com.pelrolin.util.CalendarUtils;

public class EditMeetSuccessFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ScheduleMeet meet;
    private TextView tvTitle;
    private TextView tvContent;

    /**
     * Taken from ZjMainActivity's static instance and used for toasts and fragment replacement.
     */
    private ZjMainActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = ZjMainActivity.getInstance();
        rootView = inflater.inflate(R.layout.book_meet_success, container, false);
        // getArguments() must be non-null and hold a ScheduleMeet under "meet"; a different type
        // here fails the cast.
        meet = (ScheduleMeet) getArguments().getSerializable("meet");

        initViews();

        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.book_success_over).setOnClickListener(this);
        rootView.findViewById(R.id.book_success_continue).setVisibility(View.GONE);
        rootView.findViewById(R.id.book_success_detail).setOnClickListener(this);
        rootView.findViewById(R.id.book_success_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.book_success_sms).setOnClickListener(this);
        rootView.findViewById(R.id.book_success_copy).setOnClickListener(this);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvContent = rootView.findViewById(R.id.tvContent);
        // The title and the body show the same modify_success text.
        tvTitle.setText(getString(R.string.modify_success));
        tvContent.setText(getString(R.string.modify_success));

        // Calls initDailyEvent with the main activity each time the view is built.
        CalendarUtils.INSTANCE.initDailyEvent(ZjMainActivity.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.book_success_over:// 完成
                // Popping returns to whatever page opened this one.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.book_success_continue:// 继续预约
                // 退出当前的frag后再显示 预约会议
                getActivity().getSupportFragmentManager().popBackStack();
                showBookMeetFragment();
                break;
            case R.id.book_success_detail:// 会议详情
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.book_success_wechat:// 微信分享
                weChatShare();
                break;
            case R.id.book_success_sms:// 短信分享
                sendSMS();
                break;
            case R.id.book_success_copy:// 复制
                copyLink();
                break;
        }
    }

    // 切换到 预约会议界面
    private void showBookMeetFragment() {

        // The app model string picks the booking page. "cloud_conference" and "virtual_mcu" both
        // open BookMeetVirtualMCUFragment, "enterprise_cloud" opens
        // BookMeetEnterpriseCloudFragment, and any other value opens nothing.
        if (ZjPreferences.instance().getAppModel().equals("cloud_conference")) {
            mActivity.replaceFragment(new BookMeetVirtualMCUFragment());

        } else if (ZjPreferences.instance().getAppModel().equals("virtual_mcu")) {
            mActivity.replaceFragment(new BookMeetVirtualMCUFragment());

        } else if (ZjPreferences.instance().getAppModel().equals("enterprise_cloud")) {
            mActivity.replaceFragment(new BookMeetEnterpriseCloudFragment());
        }
    }

    // 切换到会议详情Fragment
    private void showCydeTroFragment() {
        // Opens the meeting detail page with the meet and its id as arguments, replacing the
        // fragmentContainer content with a back-stack entry so Back returns here.
        FragmentManager fm = this.getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        ScCydeTroFragment fragment = new ScCydeTroFragment();
        Bundle bundle = new Bundle();

        bundle.putSerializable("meet", meet);
        bundle.putInt("id", meet.getId());
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // 复制连接
    private void copyLink() {
        // An empty short address gets the failure toast and nothing is copied.
        if (meet.getShortAddress().length() == 0) {
            mActivity.showToastRes(R.string.sponsor_get_link_fail);
            return;
        }
        ClipboardManager clip = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(meet.getShortAddress());
        mActivity.showToastRes(R.string.sponsor_copy_link_success);
    }

    // 并发送短信分享
    private void sendSMS() {
        if (meet.getShortAddress().length() == 0) {
            mActivity.showToastRes(R.string.sponsor_get_link_fail);
            return;
        }
        // "smsto:" with no number opens an SMS composer with no recipient. The "sms_body" extra
        // pre-fills it with the share_content text followed directly by the short address.
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", getString(R.string.share_content) + meet.getShortAddress());
        startActivity(intent);
    }

    // 微信分享
    private void weChatShare() {
        if (meet.getShortAddress().length() == 0) {
            mActivity.showToastRes(R.string.sponsor_get_link_fail);
            return;
        }
        String type = ZjPreferences.instance().getAppModel();
        if (type.equals("enterprise_cloud")) {
        } else {
        }
        // The start date and start time are joined with one space into a single display string.
        // The theme and sipkey are passed alongside the short address.
        WeChatShareManager.shareMeet(0, meet.getShortAddress(), meet.getTheme(), meet.getStartDate() + " " + meet.getStartTime(), meet.getSipkey());
    }

    private String buildTransaction(final String type) {
        // Returns the current time in milliseconds as text, prefixed by type when type is
        // non-null. For example, type "img" at 1700 ms gives "img1700", and a null type gives
        // "1700".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
