/*
 * Enterprise cloud home screen: onCreateView logs the creation time, inflates the layout, wires
 * five clickable views to onClick and starts a user-info fetch. Navigation buttons hand a new
 * meeting fragment to ZjMainActivity.replaceFragment and then call setBottomBarVisible(true). The
 * more icon opens a popup with manage and share actions that dims the window while it is shown.
 * refreshUI sets the outer margins of two column layouts by orientation; it runs once when the
 * view is built and again on each configuration change. onResume rebuilds the history list, and
 * onDestroyView clears two view references.
 */
package com.pelrolin.fragment.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.fragment.HistoryFragment;
import com.pelrolin.manager.MeFetchManager;
import com.pelrolin.share.ShareActivity;
import app.net.DisplayUtils;

/**
 * 企业云会议首页
 */
public class HomeEnterpriseCloudFragment extends Fragment implements View.OnClickListener {

    public View noNetView;
    private ZjMainActivity mActivity;
    private View bookBtn, managerBtn;
    private View joinBtn;
    private ImageView ivMore;
    private View sponsorBtn;
    PopupWindow optionWindow;
    private LinearLayout leftLinearLayout, rightLinearLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Logs the creation time in whole seconds (milliseconds divided by 1000) under the
        // "loginTime" tag.
        Log.d("loginTime", "onCreate: " + System.currentTimeMillis() / 1000);
        mActivity = ZjMainActivity.getInstance();
        View view = inflater.inflate(R.layout.home_enterprise_cloud, container, false);
        initView(view);
        // Runs on every view creation; unlike the other home screens, there is no isInstanciated
        // check.
        MeFetchManager.getInstance().fetchMeHelper();// 检测用户基本信息

        return view;
    }

    private void initView(View view) {
        noNetView = view.findViewById(R.id.home_no_network);
        joinBtn = view.findViewById(R.id.home_join);
        bookBtn = view.findViewById(R.id.home_book);
        managerBtn = view.findViewById(R.id.home_manager);
        sponsorBtn = view.findViewById(R.id.home_sponsor);
        ivMore = view.findViewById(R.id.image_more);
        leftLinearLayout = view.findViewById(R.id.linear_left);
        rightLinearLayout = view.findViewById(R.id.linear_right);

        joinBtn.setOnClickListener(this);
        bookBtn.setOnClickListener(this);
        managerBtn.setOnClickListener(this);
        sponsorBtn.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        // refreshNet is called on the main activity each time this view is built; refreshUI must
        // come after both column layouts are found above.
        ZjMainActivity.getInstance().refreshNet();
        refreshUI();
    }

    private void refreshUI() {
        // Returns when the fragment is detached, because isPortrait and dpToPx both read from the
        // activity.
        if (getActivity() == null) {
            return;
        }
        LinearLayout.LayoutParams leftLayoutParams = (LinearLayout.LayoutParams) leftLinearLayout.getLayoutParams();
        LinearLayout.LayoutParams rightLayoutParams = (LinearLayout.LayoutParams) rightLinearLayout.getLayoutParams();
        int dp;
        // Portrait uses a 20dp margin and landscape uses 95dp; at density 3 that is 60px or 285px
        // on each outer side.
        if (DisplayUtils.isPortrait(getActivity())) {
            dp = 20;
        } else {
            dp = 95;
        }
        // The chained assignment gives the left column's left margin and the right column's right
        // margin the same pixel value; the inner margins are not changed.
        rightLayoutParams.rightMargin = leftLayoutParams.leftMargin = DisplayUtils.dpToPx(getActivity(), dp);
        // Setting the params again makes each view request a layout pass with the new margins.
        leftLinearLayout.setLayoutParams(leftLayoutParams);
        rightLinearLayout.setLayoutParams(rightLayoutParams);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the margins whenever the configuration changes while the fragment is alive,
        // for example 20dp to 95dp after rotating from portrait to landscape.
        refreshUI();

    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The sponsor button opens SponsorMeetFragment and the book button opens the enterprise
        // booking screen; the other cases match the other home screens.
        switch (v.getId()) {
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
            case R.id.home_sponsor:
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

    @Override
    public void onResume() {
        super.onResume();
        showHistory();
    }

    private void showOptionPop() {
        // Returns while a popup is showing, so repeated taps neither stack windows nor dim the
        // window again.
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
        // Set before showing, so dismissal by outside touch or by either item restores full
        // opacity.
        optionWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));
        textSetting.setText(getString(R.string.home_manage_meet));
        Drawable drawableZhuChi = getResources().getDrawable(R.drawable.icon_zhuchi_new);
        // setCompoundDrawables uses these preset bounds, a 25dp square, so they must be set before
        // the call.
        drawableZhuChi.setBounds(0, 0, DisplayUtils.dpToPx(getActivity(), 25), DisplayUtils.dpToPx(getActivity(), 25));
        textSetting.setCompoundDrawables(drawableZhuChi, null, null, null);
        Drawable drawableShare = getResources().getDrawable(R.drawable.icon_airdrop);
        // The top bound is 5 raw pixels: at density 2 the bounds become (0,5,50,50), giving a
        // 50x45px icon.
        drawableShare.setBounds(0, 5, DisplayUtils.dpToPx(getActivity(), 25), DisplayUtils.dpToPx(getActivity(), 25));
        textShare.setCompoundDrawables(drawableShare, null, null, null);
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
        // Dims the window only to 80% alpha, lighter than the 40% used by the other home screens;
        // the dismiss listener restores 1.0.
        backgroundAlpha(0.8f);
        // With a 150dp width, the -116dp x offset lets the popup run from 116dp left of the icon's
        // left edge to 34dp right of it, 5dp below the icon.
        optionWindow.showAsDropDown(ivMore, -DisplayUtils.dpToPx(getActivity(), 116), DisplayUtils.dpToPx(getActivity(), 5));
    }

    /**
     * 设置屏幕透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Fades the whole host window, not only this fragment; requires the fragment to be
        // attached.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    private void showJoinFragment() {
        mActivity.replaceFragment(new JoinFragment());
    }

    private void showSponsorFragment() {
        mActivity.replaceFragment(new SponsorMeetFragment());
    }

    private void showMeetManagerJoinFragment() {
        mActivity.replaceFragment(new ManagerMeetJoinFragment());
    }

    private void showBookMeetFragment() {
        mActivity.replaceFragment(new BookMeetEnterpriseCloudFragment());
    }

    private void showWatchLiveFragment() {
        mActivity.replaceFragment(new WatchLiveFragment());
    }

    /**
     * Called on each resume, so a newly created HistoryFragment replaces the one in join_history
     * through the child fragment manager.
     */
    private void showHistory() {
        HistoryFragment historyFragment = new HistoryFragment();
        FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.join_history, historyFragment);
        beginTransaction.commit();
    }

    /**
     * noNetView is public, so any outside code that reads it after this runs gets null and must
     * check for it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // destroy the view hierarchy associated with the fragment.
        // When returned to this fragment from the back stack, a new view hierarchy will be created.
        noNetView = null;
        bookBtn = null;
    }
}
