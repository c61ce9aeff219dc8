/*
 * Cloud-conference home screen: onCreateView inflates the layout, wires six clickable views to one
 * onClick dispatcher, may show a guide overlay and can start a user-info fetch through
 * MeFetchManager. Most buttons hand a new meeting fragment to ZjMainActivity.replaceFragment and
 * then call setBottomBarVisible(true); the share button opens ShareActivity instead. The more icon
 * opens a popup with manage and share actions and dims the activity window while it is shown.
 * onResume rebuilds the history list in a child container every time the screen comes back to the
 * foreground.
 */
package com.pelrolin.fragment.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.HistoryFragment;
import com.pelrolin.manager.MeFetchManager;
import com.pelrolin.share.ShareActivity;
import app.net.DisplayUtils;

/**
 * 云会议首页
 */

public class HomeCloudConferenceFragment extends Fragment implements View.OnClickListener {

    public View noNetView;
    private View rootView;

    private View startBtn;
    private View joinBtn;
    private View managerBtn;
    private View bookBtn;
    private ImageView ivMore;
    /**
     * Kept between calls so showOptionPop can tell whether a popup is already on screen; each
     * opening replaces it with a new PopupWindow.
     */
    PopupWindow optionWindow;

    private ZjMainActivity mActivity;
    private View shareBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken from ZjMainActivity's static getInstance, not getActivity(); every screen switch
        // below goes through its replaceFragment.
        mActivity = ZjMainActivity.getInstance();
        rootView = inflater.inflate(R.layout.home_cloud_conference, container, false);

        initView();

        // The user-info fetch runs only when isInstanciated returns false; once it returns true,
        // re-creating this view skips the fetch.
        if (!MeFetchManager.isInstanciated()) {
            MeFetchManager.getInstance().fetchMeHelper();// 检测用户基本信息
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning from a meeting screen always
        // shows a newly created HistoryFragment.
        showHistory();
    }

    private void initView() {
        noNetView = rootView.findViewById(R.id.home_no_network);
        joinBtn = rootView.findViewById(R.id.home_join);
        managerBtn = rootView.findViewById(R.id.home_manager);
        shareBtn = rootView.findViewById(R.id.home_share);

        startBtn = rootView.findViewById(R.id.home_start_conference);
        ivMore =rootView.findViewById(R.id.image_more);
        bookBtn = rootView.findViewById(R.id.home_book);

        shareBtn.setOnClickListener(this);
        joinBtn.setOnClickListener(this);
        managerBtn.setOnClickListener(this);
        startBtn.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        bookBtn.setOnClickListener(this);
        // The guide shows only when the guide preference is true and the app model is exactly
        // "cloud_conference"; if either check fails, nothing is shown.
        if (ZjPreferences.instance().getGuide()) {
            if (ZjPreferences.instance().getAppModel().equals("cloud_conference")) {
                ZjMainActivity.getInstance().showGuideView(this);
            }
        }
        // The start button is made visible here whatever visibility the layout gives it.
        startBtn.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Every navigation case replaces the main fragment first and then calls
        // setBottomBarVisible(true); share here starts ShareActivity without the slide transition
        // that the popup's share item adds.
        switch (v.getId()) {
            case R.id.home_share:
                startActivity(new Intent(getActivity(), ShareActivity.class));
                break;

            case R.id.home_book:
                showBookMeetFragment();
                ZjMainActivity.getInstance().setBottomBarVisible(true);
                break;
            case R.id.home_join:
                showJoinFragment();
                ZjMainActivity.getInstance().setBottomBarVisible(true);
                break;
            case R.id.home_manager:
                showMeetManagerJoinFragment();
                ZjMainActivity.getInstance().setBottomBarVisible(true);
                break;
            case R.id.home_start_conference:
                showSponsorFragment();
                ZjMainActivity.getInstance().setBottomBarVisible(true);
                break;
            case R.id.image_more:
                showOptionPop();
                break;
            default:
                break;
        }
    }

    /**
     * 显示选项弹窗：会议管理、分享
     */
    private void showOptionPop() {
        // Returns while a popup is showing, so repeated taps on the more icon neither stack
        // windows nor dim the background twice.
        if (optionWindow != null && optionWindow.isShowing()) {
            return;
        }
        // 加载popupWindow的布局文件
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_share_content, null);
        TextView textShare = contentView.findViewById(R.id.text_share);
        TextView textSetting = contentView.findViewById(R.id.text_setting);
        optionWindow = new PopupWindow(getActivity());
        optionWindow.setContentView(contentView);
        // 设置能点击外面
        optionWindow.setOutsideTouchable(true);
        // 设置pop透明效果
        optionWindow.setBackgroundDrawable(null);
        optionWindow.setWidth(DisplayUtils.dpToPx(getActivity(), 150));
        optionWindow.setHeight(DisplayUtils.dpToPx(getActivity(), 112));
        // Registered before the popup is shown, so every dismissal, whether an outside touch or
        // either item's click, restores the window to full opacity.
        optionWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));
        textSetting.setText(getString(R.string.home_manage_meet));
        Drawable drawableZhuChi = getResources().getDrawable(R.drawable.icon_zhuchi_new);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // first; here they make a 25dp square.
        drawableZhuChi.setBounds(0, 0, DisplayUtils.dpToPx(getActivity(), 25), DisplayUtils.dpToPx(getActivity(), 25));
        textSetting.setCompoundDrawables(drawableZhuChi, null, null, null);
        Drawable drawableShare = getResources().getDrawable(R.drawable.icon_airdrop);
        // The top bound is 5 raw pixels, not dp: at density 2, 25dp is 50px, giving bounds
        // (0,5,50,50), an icon 50px wide and 45px tall.
        drawableShare.setBounds(0, 5, DisplayUtils.dpToPx(getActivity(), 25), DisplayUtils.dpToPx(getActivity(), 25));
        textShare.setCompoundDrawables(drawableShare, null, null, null);
        // Opens the meeting-management screen the same way as the home_manager button, then closes
        // the popup, which fires the alpha reset.
        textSetting.setOnClickListener(v -> {
            showMeetManagerJoinFragment();
            ZjMainActivity.getInstance().setBottomBarVisible(true);
            optionWindow.dismiss();

        });
        textShare.setOnClickListener(v -> {

            startActivity(new Intent(getActivity(), ShareActivity.class));
            getActivity().overridePendingTransition(R.anim.pop_right_in, R.anim.pop_left_out);
            optionWindow.dismiss();
        });
        // Dims the whole activity window to 40% alpha until the dismiss listener sets it back to
        // 1.0.
        backgroundAlpha(0.4f);
        // The x offset of -116dp puts the popup's left edge 116dp left of the icon's left edge, so
        // the 150dp-wide popup ends 34dp past it; the y offset places it 5dp below the icon.
        optionWindow.showAsDropDown(ivMore, -DisplayUtils.dpToPx(getActivity(), 116), DisplayUtils.dpToPx(getActivity(), 5));

    }

    /**
     * 设置屏幕透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the host window's alpha, so the whole screen fades, not just this fragment;
        // getActivity() must be non-null, so call it only while the fragment is attached.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    private void showJoinFragment() {
        mActivity.replaceFragment(new JoinFragment());
    }

    private void showMeetManagerJoinFragment() {
        mActivity.replaceFragment(new ManagerMeetJoinFragment());
    }

    public void showSponsorFragment() {
        mActivity.replaceFragment(new SponsorMeetFragment());
    }

    private void showBookMeetFragment() {
        mActivity.replaceFragment(new BookMeetVirtualMCUFragment());
    }

    private void showCreateLiveFragment() {
        mActivity.replaceFragment(new CreateLiveVirtualMCUFragment());
    }

    /**
     * The child fragment manager keeps the history list inside this fragment's join_history
     * container; replace drops any earlier HistoryFragment there.
     */
    private void showHistory() {
        HistoryFragment historyFragment = new HistoryFragment();
        FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.join_history, historyFragment);
        beginTransaction.commit();
    }
}
