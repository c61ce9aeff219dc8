/*
 * Shows the meeting home screen, whose tabs each swap the activity's main fragment for a meeting
 * screen, with a call history list hosted as a child fragment. Tab taps go through onClick, which
 * calls ZjMainActivity.replaceFragment and then shows the bottom bar. Creating the view also
 * refreshes the activity's network state and the meeting record cache.
 */
package app.booking;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.calllog.CallHistoryFragment;
import app.meeting.MeetingRecordCache;
import app.net.LogUtils;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.share.ShareActivity;

public class MeetMainFragment extends Fragment implements View.OnClickListener {

    private View liveButton;

    private View recordButton;
    private View inviteButton;
    private View settingsButton;
    public View moreButton;
    private ZjMainActivity activity;
    private LinearLayout toolbarLayout;

    private void initViews(View view) {
        moreButton = view.findViewById(R.id.meet_top_right_more);
        liveButton = view.findViewById(R.id.meet_tab_start);
        inviteButton = view.findViewById(R.id.meet_tab_instant);
        // The view with ID meet_tab_join is kept as recordButton, and onClick sends it to the join
        // screen.
        recordButton = view.findViewById(R.id.meet_tab_join);
        settingsButton = view.findViewById(R.id.meet_tab_shedule);
        toolbarLayout=view.findViewById(R.id.home_host_video);
        liveButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        toolbarLayout.setOnClickListener(this);
        // This lambda replaces the listener set on the line above, so taps on this layout open
        // ShareActivity.
        toolbarLayout.setOnClickListener((view1) -> this.onShareClick(view1));

        ZjMainActivity.getInstance().refreshNet();
        updateLayout();
    }

    private void onShareClick(View view) {
        startActivity(new Intent(getActivity(), ShareActivity.class));
    }

    private void updateLayout() {
    }

    private void openLiveMeeting() {
        activity.replaceFragment(new BookMeetFragment());
    }

    // 初始化子 Fragment
    private void addChildFragment() {
        // Runs on every resume, so each return to this screen puts a new CallHistoryFragment into
        // the container in place of the previous one.
        CallHistoryFragment childFragment = new CallHistoryFragment();
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction childTransaction = childFragmentManager.beginTransaction();
        childTransaction.replace(R.id.meet_history_fragment_container, childFragment);
        childTransaction.commit();
    }

    private void openStartMeeting() {
        activity.replaceFragment(new CallListFragment());
    }

    private void openJoinMeeting() {
        activity.replaceFragment(new ManagerMeetJoinFragment());
    }

    private void openScheduleMeeting() {
        activity.replaceFragment(new SponsorMeetingFragment());
    }

    @Override
    public void onClick(View v) {
        // Each case replaces the main fragment and then shows the bottom bar; home_host_video and
        // meet_tab_join both lead to the join screen.
        switch (v.getId()) {
            case R.id.meet_tab_start:
                openStartMeeting();
                ZjMainActivity.getInstance().setBottomBarVisible(true);
                break;
            case R.id.meet_tab_instant:
                openLiveMeeting();
                ZjMainActivity.getInstance().setBottomBarVisible(true);
                break;
            case R.id.meet_tab_shedule:
                openScheduleMeeting();
                ZjMainActivity.getInstance().setBottomBarVisible(true);
                break;
            case R.id.home_host_video:
                openJoinMeeting();
                ZjMainActivity.getInstance().setBottomBarVisible(true);
                break;
            case R.id.meet_tab_join:
                openJoinMeeting();
                ZjMainActivity.getInstance().setBottomBarVisible(true);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.debug("loginTimeonCreate: " + System.currentTimeMillis() / 1000);
        activity = ZjMainActivity.getInstance();
        View rootView = inflater.inflate(R.layout.activity_meeting_tool, container, false);
        initViews(rootView);
        // The cache is refreshed every time the view is created, whether or not it already holds
        // data.
        MeetingRecordCache.getInstance().refresh();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to views that are destroyed along with this fragment's view.
        moreButton = null;
        inviteButton = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        addChildFragment();
    }
}
