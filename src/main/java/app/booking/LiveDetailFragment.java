/*
 * Shows a created live stream passed in the "live" argument and offers three ways to share it: an
 * SMS draft, a clipboard copy of the short address, and an invite through WeChatShare. Each share
 * path first rejects an empty short address with a toast. The shared text adds the password only
 * for watch limit 1. Tapping the detail row pops this page and pushes a new LiveDetailFragment for
 * the same live.
 */
package app.booking;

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

import session.UserSession;

import app.meeting.WeChatShare;

import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.ScheduleLive;

/**
 * 直播详情页
 */
public class LiveDetailFragment extends Fragment implements View.OnClickListener {

    private ZjMainActivity activity;

    private View mainView;
    private ScheduleLive liveInfo;

    private void initViews() {
        // Hides the start row and connects the calendar, detail, SMS, copy and close rows to
        // onClick.
        mainView.findViewById(R.id.calendar_layout).setOnClickListener(this);
        mainView.findViewById(R.id.to_start_layout).setVisibility(View.GONE);
        mainView.findViewById(R.id.detail_meet_layout).setOnClickListener(this);
        mainView.findViewById(R.id.meetsms).setOnClickListener(this);
        mainView.findViewById(R.id.copyAddr).setOnClickListener(this);
        mainView.findViewById(R.id.close).setOnClickListener(this);
    }

    private String getThemeContent() {
        // Joins prefix + theme, then the time prefix with start-end, then the link prefix with the
        // short address, separated by full-width commas. With theme T, times 10:00 and 11:00 and
        // address A, the text has the form prefix T，time prefix：10:00-11:00，link prefix A, and a
        // password part is appended for watch limit 1.
        String mShareContent = getString(R.string.live_share_theme_prefix)
                + liveInfo.getTheme() + "，" +
                getString(R.string.invite_time_prefix) + "："
                + liveInfo.getStartTime() + "-" + liveInfo.getEndTime() +
                "，" + getString(R.string.invite_link_prefix)
                + liveInfo.getShortAddress();
        if(liveInfo.getWatchLimit()==1){ //需要密码
            mShareContent += "，" + getString(R.string.invite_pwd_prefix)
                    + liveInfo.getWatchLimitContent();
        }
        return  mShareContent;
    }

    private void onSendsmsClicked() {
        if (liveInfo.getShortAddress().length() == 0) {
            activity.showToastRes(R.string.title_noholdaddress);
            return;
        }
        // The smsto: URI has no recipient, so the user picks one in the SMS app; the text goes in
        // the sms_body extra.
        Uri smsToUri = Uri.parse("smsto:");
        Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        mIntent.putExtra("sms_body", getThemeContent());
        startActivity(mIntent);
    }

    private void onJoinClicked() {
        // The cloud_conference and virtual_mcu models both open a new CreateLiveFragment; any
        // other app model does nothing.
        if(UserSession.getInstance().getAppModel().equals("cloud_conference")){ //云端模式
            CreateLiveFragment fragment = new CreateLiveFragment();
            activity.replaceFragment(fragment);
        }else if(UserSession.getInstance().getAppModel().equals("virtual_mcu")){//虚拟MCU模式
            CreateLiveFragment fragment = new CreateLiveFragment();
            activity.replaceFragment(fragment);
        }
    }

    private void gotoLiveDetail(){
        // Pushes a new app.booking.LiveDetailFragment, since the simple name resolves to this
        // class, holding the same live under "live". The transaction uses custom animations and
        // goes on the back stack.
        FragmentTransaction fragmentTransaction2 =
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(
                        R.anim.alrizo_push_right_in, R.anim.alrizo_push_right_out,
                        R.anim.alrizo_not_move, R.anim.alrizo_push_right_out_none);
        // This is the LiveDetailFragment in app.cydetro, written in full because this class has
        // the same simple name. It gets the same "live" key.
        Fragment fragment = new LiveDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("live", liveInfo);
        fragment.setArguments(bundle);
        fragmentTransaction2.replace(R.id.fragmentContainer, fragment);
        fragmentTransaction2.addToBackStack(null);
        fragmentTransaction2.commit();
    }

    private void copyMeeting() {
        if (liveInfo.getShortAddress().length() == 0) {
            activity.showToastRes(R.string.title_noholdaddress);
            return;
        }
        ClipboardManager cmb = (ClipboardManager) getActivity().
                getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(liveInfo.getShortAddress());
        activity.showToastRes(R.string.title_copysuccess);
    }

    private void setTime() {
        // Shares an invite through WeChatShare rather than setting a time. The start is the date
        // plus the clock, and the password is passed only for watch limit 1, otherwise null.
        if (liveInfo.getShortAddress().length() == 0) {
            activity.showToastRes(R.string.title_noholdaddress);
            return;
        }
        String theme = liveInfo.getTheme();
        String startTime = liveInfo.getStartDate() + " " + liveInfo.getStartTime();
        String mAddress = liveInfo.getShortAddress();
        String mPasswd = null;
        if(liveInfo.getWatchLimit() == 1){ //观看密码模式
            mPasswd = liveInfo.getWatchLimitContent();
        }
        WeChatShare.shareInvite(mAddress, theme, startTime, mPasswd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                getActivity().getSupportFragmentManager().popBackStack();
                activity.setBottomBarVisible(false);
                break;

            case R.id.detail_meet_layout:
                // This page is popped first so that the new detail page takes its place on the
                // back stack.
                getActivity().getSupportFragmentManager().popBackStack();
                gotoLiveDetail();
                break;
            case R.id.to_start_layout:
                getActivity().getSupportFragmentManager().popBackStack();
                onJoinClicked();
                break;

            case R.id.meetsms:
                onSendsmsClicked();

                break;
            case R.id.copyAddr:
                copyMeeting();
                break;

            case R.id.calendar_layout:
                setTime();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs arguments holding a ScheduleLive under "live", as
        // CreateLiveFragment.showLiveDetail supplies; if getArguments() is null, the next lines
        // throw a NullPointerException.
        activity = ZjMainActivity.getInstance();
        mainView = inflater.inflate(R.layout.meeting_detail_layout, container, false);
        Bundle bundle = getArguments();
        liveInfo = (ScheduleLive) bundle.getSerializable("live");
        initViews();
        return mainView;
    }
}
