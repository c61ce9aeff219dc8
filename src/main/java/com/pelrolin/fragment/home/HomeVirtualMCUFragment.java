/*
 * Virtual-MCU home screen: onCreateView inflates the layout, wires five clickable views to one
 * onClick dispatcher and fetches user info only when MeFetchManager is not yet instantiated. The
 * book, join and manage buttons hand a new fragment to ZjMainActivity.replaceFragment and then
 * call setBottomBarVisible(true); the share button opens ShareActivity. The more icon opens a
 * one-item popup that offers only sharing and dims the window while it is shown. onResume rebuilds
 * the history list in a child container every time.
 */
package com.pelrolin.fragment.home;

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
import com.pelrolin.fragment.HistoryFragment;
import com.pelrolin.manager.MeFetchManager;
import com.pelrolin.share.ShareActivity;
import app.net.DisplayUtils;

/**
 * 虚拟MCU模式首页
 */

public class HomeVirtualMCUFragment extends Fragment implements View.OnClickListener {

    public View noNetView;
    private View rootView;

    private View createBtn;
    private View joinBtn;
    private View managerBtn;
    private View bookBtn;
    private View shareBtn;
    private ImageView imageMore;
    PopupWindow optionWindow;

    private ZjMainActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All fragment switches go through the activity from ZjMainActivity's static getInstance.
        mActivity = ZjMainActivity.getInstance();
        rootView = inflater.inflate(R.layout.home_virtual_mcu, container, false);

        initView();

        // The fetch is skipped whenever isInstanciated returns true, so only a view built before
        // the manager exists triggers it.
        if (!MeFetchManager.isInstanciated()) {
            MeFetchManager.getInstance().fetchMeHelper();// 检测用户基本信息
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A newly created HistoryFragment replaces the old one on every resume, not just the
        // first.
        showHistory();
    }

    private void initView() {
        noNetView = rootView.findViewById(R.id.home_no_network);
        joinBtn = rootView.findViewById(R.id.home_join);
        bookBtn = rootView.findViewById(R.id.home_book);
        managerBtn = rootView.findViewById(R.id.home_manager);
        shareBtn = rootView.findViewById(R.id.home_share);
        imageMore = rootView.findViewById(R.id.image_more);

        shareBtn.setOnClickListener(this);
        joinBtn.setOnClickListener(this);
        bookBtn.setOnClickListener(this);
        managerBtn.setOnClickListener(this);
        imageMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // There is no start-conference case; the five handled ids match the five listeners set in
        // initView.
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
            case R.id.image_more:
                showOptionPop();
                break;
            default:
                break;
        }
    }

    private void showOptionPop() {
        // Returns while a popup is showing, so repeated taps neither stack windows nor dim the
        // window twice.
        if (optionWindow != null && optionWindow.isShowing()) {
            return;
        }
        // 加载popupWindow的布局文件
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_share_content_mcu, null);
        TextView textShare = contentView.findViewById(R.id.text_share);
        optionWindow = new PopupWindow(getActivity());
        optionWindow.setContentView(contentView);
        // 设置能点击外面
        optionWindow.setOutsideTouchable(true);
        // 设置pop透明效果
        optionWindow.setBackgroundDrawable(null);
        optionWindow.setWidth(DisplayUtils.dpToPx(getActivity(), 150));
        // 56dp tall, half the 112dp of the two-item popups on the other home screens; the width
        // stays 150dp.
        optionWindow.setHeight(DisplayUtils.dpToPx(getActivity(), 56));
        // Set before showing, so any dismissal returns the window to full opacity.
        optionWindow.setOnDismissListener(() -> backgroundAlpha(1.0f));


        Drawable drawableZhuChi = getResources().getDrawable(R.drawable.icon_zhuchi_new);
        drawableZhuChi.setBounds(0, 0, DisplayUtils.dpToPx(getActivity(), 25), DisplayUtils.dpToPx(getActivity(), 25));
        Drawable drawableShare = getResources().getDrawable(R.drawable.icon_airdrop);
        // setCompoundDrawables uses these bounds as given; the top of 5 raw pixels gives a 50x45px
        // icon at density 2, where 25dp is 50px.
        drawableShare.setBounds(0, 5, DisplayUtils.dpToPx(getActivity(), 25), DisplayUtils.dpToPx(getActivity(), 25));
        textShare.setCompoundDrawables(drawableShare, null, null, null);

        textShare.setOnClickListener(v -> {

            startActivity(new Intent(getActivity(), ShareActivity.class));
            // The slide transition follows startActivity immediately; only this popup path uses
            // it, not the home_share button.
            getActivity().overridePendingTransition(R.anim.pop_right_in, R.anim.pop_left_out);
            optionWindow.dismiss();
        });
        // Dims the window to 40% alpha until the dismiss listener restores 1.0.
        backgroundAlpha(0.4f);
        // The x offset of -116dp puts the popup's left edge 116dp left of the icon's left edge;
        // the popup appears 5dp below the icon.
        optionWindow.showAsDropDown(imageMore, -DisplayUtils.dpToPx(getActivity(), 116), DisplayUtils.dpToPx(getActivity(), 5));
    }

    /**
     * 设置屏幕透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the host activity window's alpha, so the whole screen fades; the fragment must
        // be attached when this is called.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    private void showCreateLiveFragment() {
        mActivity.replaceFragment(new CreateLiveVirtualMCUFragment());
    }

    private void showMeetManagerJoinFragment() {
        mActivity.replaceFragment(new ManagerMeetJoinFragment());
    }

    private void showBookMeetFragment() {
        mActivity.replaceFragment(new BookMeetVirtualMCUFragment());
    }
    private void showJoinFragment() {
        mActivity.replaceFragment(new JoinFragment());
    }

    /**
     * The child fragment manager places the history list inside this fragment's join_history
     * container; replace drops any previous instance.
     */
    private void showHistory() {
        HistoryFragment historyFragment = new HistoryFragment();
        FragmentTransaction beginTransaction = getChildFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.join_history, historyFragment);
        beginTransaction.commit();
    }
}
