/*
 * Shows the "Me" tab: the user's display name, account alias and app version, plus entries that
 * open sub-pages (personal info, meetings, videos, settings, about) through
 * ZjMainActivity.replaceFragment. Which entries show, and what the meetings entry opens, depend on
 * ZjPreferences.getAppModel(): "cloud_conference" and "enterprise_cloud" open the first meeting
 * from MeFetchManager directly, and any other model opens the full list. onResume and onPause swap
 * the status bar colour and mode, and onResume also calls setBottomBarVisible(false) each time the
 * tab comes back.
 */
package com.pelrolin.fragment.mine;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.manager.MeFetchManager;
import com.pelrolin.parser.Meeting;
import app.net.StatusBarUtil;

public class MeFragment extends Fragment implements View.OnClickListener {
    private ZjMainActivity mActivity;
    private View rootView;
    private ZjPreferences mPrefs;
    private View personalView;
    private View meetingsView;
    private View videosView;
    private View settingView;
    private View aboutView;
    private TextView nameTv;
    private TextView addressTv;
    private TextView tvVersion;
    private TextView tvMyRoom;
    /**
     * Keeps the preferences object only for the login check in onCreateView; the other reads call
     * ZjPreferences.instance() directly.
     */
    public MeFragment() {
        mPrefs = ZjPreferences.instance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity comes from ZjMainActivity.getInstance() rather than getActivity(), and
        // every navigation and bottom-bar call in this class goes through it.
        mActivity = ZjMainActivity.getInstance();
        rootView = inflater.inflate(R.layout.me_fragment, container, false);
        personalView = rootView.findViewById(R.id.me_personal);
        meetingsView = rootView.findViewById(R.id.me_meetings);
        videosView = rootView.findViewById(R.id.me_videos);
        settingView = rootView.findViewById(R.id.me_settings);
        aboutView = rootView.findViewById(R.id.me_about);
        personalView.setOnClickListener(this);
        meetingsView.setOnClickListener(this);
        videosView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        nameTv = rootView.findViewById(R.id.me_name);
        addressTv = rootView.findViewById(R.id.me_address);
        tvMyRoom = rootView.findViewById(R.id.tv_my_room);
        tvVersion = rootView.findViewById(R.id.tv_version);
        // Name and alias are read only here, so a change made on a sub-page shows only once this
        // view is created again.
        String displayName = ZjPreferences.instance().getDisplayName();
        String address = ZjPreferences.instance().getAccountAlias();
        nameTv.setText(displayName);
        addressTv.setText(address);
        tvVersion.setText(String.format("%s%s",getString(R.string.about_version),"5.7.2"));
        // The meeting fetch is started only for a logged-in user, so a logged-out user never
        // triggers it from this tab.
        if (mPrefs.isLogined()) {
            MeFetchManager.getInstance().fetchMeHelper();
        }
        // 企业私有云不显示录像
        if (ZjPreferences.instance().getAppModel().equals("cloud_conference")) {
            // Only "cloud_conference" forces this entry visible; every other model keeps whatever
            // visibility the layout gives it.
            meetingsView.setVisibility(View.VISIBLE);
        }
        if (ZjPreferences.instance().getAppModel().equals("enterprise_cloud")) {
            videosView.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Every branch except meetings calls setBottomBarVisible(true) right after navigating; the
        // meetings branch leaves that call to showMeetingsFragment, because that method may not
        // navigate at all.
        switch (v.getId()) {
            case R.id.me_personal:
                showPersonalFragment();
                mActivity.setBottomBarVisible(true);
                break;
            case R.id.me_meetings:
                showMeetingsFragment();
                break;
            case R.id.me_videos:
                showVideosFragment();
                mActivity.setBottomBarVisible(true);
                break;
            case R.id.me_settings:
                showMeetSetFragment();
                mActivity.setBottomBarVisible(true);
                break;
            case R.id.me_about:
                showAboutFragment();
                mActivity.setBottomBarVisible(true);
                break;
            default:
                break;
        }
    }

    private void showVideosFragment() {
        mActivity.replaceFragment(new MeVideosFragment());
    }

    private void showMeetingsFragment() {
        // For both cloud models the first meeting's detail opens directly. With an empty list,
        // "enterprise_cloud" does nothing at all, while "cloud_conference" shows a toast. Any
        // other model opens the full MeMeetingsFragment list.
        if (ZjPreferences.instance().getAppModel().equals("enterprise_cloud")) {
            //企业私有云 我的会议室跳我的会议详情fragment
            if (MeFetchManager.getInstance().getMeetings().size() > 0) {
                Meeting meeting = MeFetchManager.getInstance().getMeetings().get(0);
                showMeetInfoFragment(meeting.getAddr());
                mActivity.setBottomBarVisible(true);
            }
        } else if (ZjPreferences.instance().getAppModel().equals("cloud_conference")) {
            if (MeFetchManager.getInstance().getMeetings().size() > 0) {
                Meeting meeting = MeFetchManager.getInstance().getMeetings().get(0);
                showMeetInfoFragment(meeting.getAddr());
                mActivity.setBottomBarVisible(true);
            } else {
                ZjMainActivity.getInstance().showToast(getString(R.string.no_meeting_room));
            }
        } else {
            mActivity.replaceFragment(new MeMeetingsFragment());
            mActivity.setBottomBarVisible(true);
        }

    }

    private void showMeetSetFragment() {
        mActivity.replaceFragment(new MeetSetFragment());
    }

    private void showPersonalFragment() {
        mActivity.replaceFragment(new MePersonalFragment());
    }

    private void showAboutFragment() {
        mActivity.replaceFragment(new MeAboutFragment());
    }

    /**
     * 显示会议详情信息
     * @param meetNum 会议号
     */
    private void showMeetInfoFragment(String meetNum) {
        // Needs a non-empty meetings list, because the "bean" argument always takes get(0)
        // whatever meetNum is passed; both callers pass get(0).getAddr(), so the number and the
        // bean refer to the same meeting.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out, R.anim.pop_left_in, R.anim.pop_right_out);

        MeetInfoFragment meetInfoFragment = new MeetInfoFragment();

        Bundle bundle = new Bundle();
        bundle.putString("meetnum", meetNum);
        bundle.putSerializable("bean", MeFetchManager.getInstance().getMeetings().get(0));
        meetInfoFragment.setArguments(bundle);

        ft.replace(R.id.fragmentContainer, meetInfoFragment);
        // Adding to the back stack lets Back return to this tab. The four animations are enter,
        // exit, pop-enter and pop-exit, in that order.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sub-pages are opened with setBottomBarVisible(true); when Back returns here, onResume
        // runs again and sets it back to false.
        mActivity.setBottomBarVisible(false);
        // The status bar calls run only on API 23 and up. onPause restores white with mode true,
        // so the two methods form a pair and other screens do not keep this tab's colouring.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setStatusBarColor(ZjMainActivity.getInstance(), R.color.btn_bg_color);
            StatusBarUtil.setStatusBarMode(ZjMainActivity.getInstance(), false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setStatusBarColor(ZjMainActivity.getInstance(), R.color.white);
            StatusBarUtil.setStatusBarMode(ZjMainActivity.getInstance(), true);
        }
    }

}
