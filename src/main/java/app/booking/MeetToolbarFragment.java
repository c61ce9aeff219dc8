/*
 * Builds the meeting toolbar screen with tab buttons for instant, start, join, schedule and share
 * meetings, plus an overflow menu popup offering join and share. Tab and menu taps either replace
 * the activity's main fragment or start ShareActivity. While the menu is open the host window's
 * alpha is lowered to 0.4, and the menu's dismiss listener sets it back to 1. Each resume puts a
 * new call history list into the child container. The meeting record cache is refreshed only when
 * it has no instance yet.
 */
package app.booking;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.calllog.CallHistoryFragment;
import session.UserSession;

import app.meeting.MeetingRecordCache;
import app.net.DisplayUtils;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.share.ShareActivity;

public class MeetToolbarFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private View startButton;
    private View joinButton;
    private View shareButton;
    private View scheduleButton;
    private View instantButton;
    public View moreButton;
    private ImageView menuAnchor;
    /**
     * Kept so that a second tap does not open another menu and so that onDestroyView can close it.
     */
    PopupWindow menuPopup;
    private ZjMainActivity activity;

    // 初始化子 Fragment
    private void addChildFragment() {
        CallHistoryFragment childFragment = new CallHistoryFragment();
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction childTransaction = childFragmentManager.beginTransaction();
        childTransaction.replace(R.id.meet_history_fragment_container, childFragment);
        childTransaction.commit();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 点击事件处理
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 开始会议
     */
    private void openStartMeeting() {
        activity.replaceFragment(new CallListFragment());
    }

    /**
     * 加入会议
     */
    private void openJoinMeeting() {
        activity.replaceFragment(new ManagerMeetJoinFragment());
    }

    /**
     * 会议操作菜单
     */
    private void showMenuPopup() {
        if (menuPopup != null && menuPopup.isShowing()) {
            return;
        }
        // Inflated without a parent, so the fixed popup size set below decides its layout.
        View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
        TextView share = menuView.findViewById(R.id.more_layout_share);
        TextView join = menuView.findViewById(R.id.more_layout_join);
        menuPopup = new PopupWindow(getActivity());
        menuPopup.setContentView(menuView);
        // Touching outside closes the menu, and the dismiss listener then restores the window
        // alpha.
        menuPopup.setOutsideTouchable(true);
        menuPopup.setBackgroundDrawable(null);
        menuPopup.setWidth(DisplayUtils.dpToPx(getActivity(), 150));
        menuPopup.setHeight(DisplayUtils.dpToPx(getActivity(), 112));
        menuPopup.setOnDismissListener(() -> resetWindowAlpha());
        join.setText(getString(R.string.bottom_join));
        Drawable joinDra = getResources().getDrawable(R.drawable.menu_join);
        joinDra.setBounds(0, 0, DisplayUtils.dpToPx(getActivity(), 25),
                DisplayUtils.dpToPx(getActivity(), 25));
        join.setCompoundDrawables(joinDra, null, null, null);
        Drawable shareDra = getResources().getDrawable(R.drawable.menu_share);
        // Both icons are 25dp wide, but the share icon's top bound of 5 pixels draws it slightly
        // lower and shorter than the join icon.
        shareDra.setBounds(0, 5, DisplayUtils.dpToPx(getActivity(), 25),
                DisplayUtils.dpToPx(getActivity(), 25));
        share.setCompoundDrawables(shareDra, null, null, null);
        join.setOnClickListener(view -> onJoinClick(view));
        share.setOnClickListener(view -> onShareClick(view));
        // The window is dimmed before the menu shows; resetWindowAlpha undoes this on any
        // dismissal.
        setWindowAlpha(0.4f);
        // Drops below the menu icon, shifted 116dp left and 5dp down, so 116dp of the menu's 150dp
        // width lies left of the anchor's left edge.
        menuPopup.showAsDropDown(menuAnchor,
                -DisplayUtils.dpToPx(getActivity(), 116),
                DisplayUtils.dpToPx(getActivity(), 5));
    }

    ///////////////////////////////////////////////////////////////////////////
    // 初始化View
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 初始化View
     */
    private void initViews() {
        moreButton = rootView.findViewById(R.id.meet_top_right_more);
        startButton = rootView.findViewById(R.id.meet_tab_start);
        joinButton = rootView.findViewById(R.id.meet_tab_join);
        shareButton = rootView.findViewById(R.id.meet_tab_share);
        scheduleButton = rootView.findViewById(R.id.meet_tab_schedule);
        menuAnchor = rootView.findViewById(R.id.meet_top_right_menu);
        instantButton = rootView.findViewById(R.id.meet_tab_instant);

        shareButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        scheduleButton.setOnClickListener(this);
        menuAnchor.setOnClickListener(this);
        instantButton.setOnClickListener(this);

        // The guide view is shown only for a logged-in user whose app model is "cloud_conference".
        if (UserSession.getInstance().isLoggedIn() && UserSession.getInstance().getAppModel().equals("cloud_conference")) {
            ZjMainActivity.getInstance().showGuideView(this);
        }
        scheduleButton.setVisibility(View.VISIBLE);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 辅助方法和工具方法
    ///////////////////////////////////////////////////////////////////////////
    private void resetWindowAlpha() {
        setWindowAlpha(1);
    }

    /**
     * Menu entries act like the matching tabs and then close the menu, which restores the window
     * alpha through its dismiss listener.
     */
    private void onJoinClick(View view) {
        openJoinMeeting();
        ZjMainActivity.getInstance().setBottomBarVisible(true);
        menuPopup.dismiss();
    }

    private void onShareClick(View view) {
        startActivity(new Intent(getActivity(), ShareActivity.class));
        // Unlike the share tab, the menu entry applies the alpha fade transition.
        getActivity().overridePendingTransition(R.anim.anim_alpha_out, R.anim.anim_alpha_in);
        menuPopup.dismiss();
    }

    /**
     * 即时会议
     */
    private void openInstantMeeting() {
        activity.replaceFragment(new BookMeetFragment2());
    }

    /**
     * 日程会议
     */
    public void openScheduleMeeting() {
        activity.replaceFragment(new SponsorMeetingFragment());
    }

    ///////////////////////////////////////////////////////////////////////////
    // 生命周期和交互事件回调
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onClick(View v) {
        // Tabs that change the main fragment also show the bottom bar. The share tab only starts
        // ShareActivity, without a transition or a bottom bar change.
        switch (v.getId()) {
            case R.id.meet_tab_instant:
                openInstantMeeting();
                ZjMainActivity.getInstance().setBottomBarVisible(true);
                break;
            case R.id.meet_tab_start:
                openStartMeeting();
                ZjMainActivity.getInstance().setBottomBarVisible(true);
                break;
            case R.id.meet_tab_join:
                openJoinMeeting();
                ZjMainActivity.getInstance().setBottomBarVisible(true);
                break;
            case R.id.meet_tab_schedule:
                openScheduleMeeting();
                ZjMainActivity.getInstance().setBottomBarVisible(true);
                break;
            case R.id.meet_tab_share:
                startActivity(new Intent(getActivity(), ShareActivity.class));
                break;
            case R.id.meet_top_right_menu:
                showMenuPopup();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = ZjMainActivity.getInstance();
        rootView = inflater.inflate(R.layout.activity_meet_tool, container, false);
        initViews();
        // Only the first toolbar creation triggers a refresh; later creations reuse the existing
        // cache.
        if (!MeetingRecordCache.hasInstance()) {
            MeetingRecordCache.getInstance().refresh();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume commits a new CallHistoryFragment, replacing whichever one was in the
        // container.
        addChildFragment();
    }

    @Override
    public void onDestroyView() {
        // The menu is closed before the view is torn down, so it is never left showing over a
        // destroyed anchor.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * 设置窗口透明度
     */
    public void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole host activity window, not just this fragment, and needs
        // the fragment attached because getActivity() is dereferenced.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        getActivity().getWindow().setAttributes(params);
    }
}
