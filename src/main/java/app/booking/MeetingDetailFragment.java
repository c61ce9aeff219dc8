/*
 * Shows the details of one scheduled meeting and offers actions on it: going back, editing, and a
 * bottom "more" popup for sharing through WeChat, SMS, the clipboard or WeWork. onCreateView reads
 * the "meet" and "titleType" arguments, then fillViews binds the widgets and routes their clicks
 * to onClick, which dispatches by view id. The popup is built on the first "more" tap and then
 * reused. Showing it dims the activity background, and onDismiss restores it. Each share action
 * except shareToWeWork first checks for a short address, and all of them append an encoded
 * app_name query to that address.
 */
package app.booking;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import session.UserSession;
import app.cydetro.ScheduleCydeTroFragment;
import app.meeting.WeChatShare;
import app.net.CalendarUtils;
import app.net.DisplayUtils;
import app.net.StringCodec;

import com.selbemex.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.ScheduleMeet;

/**
 * The view fields are looked up in fillViews, and meet and titleType are set in onCreateView just
 * before it, so every other method relies on them being filled once the view exists.
 */
public class MeetingDetailFragment extends Fragment implements View.OnClickListener, PopupWindow.OnDismissListener {
    private ZjMainActivity activity;
    private View rootView;
    private LayoutInflater inflater;
    private PopupWindow morePopup;
    private ScheduleMeet meet;
    private TextView timeView, sipKeyView, creatorView, introView, hostPwdView, visitorPwdView, inviteNamesView;
    private RelativeLayout introLayout;
    private TextView titleView, autoOpenView;
    private String titleType;
    /**
     * An empty short address shows a toast and copies nothing; otherwise the address plus
     * "?app_name=" and the StringCodec-encoded app name goes to the clipboard, with a toast as
     * confirmation.
     */
    private void copyAddress() {
        if (meet.getShortAddress().length() == 0) {
            activity.showToastRes(R.string.no_meet_address);
        } else {
            ClipboardManager cmb = (ClipboardManager) getActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(meet.getShortAddress() + "?app_name=" + StringCodec.encode(getString(R.string.app_name)));
            activity.showToastRes(R.string.copy_address_tip);
        }
    }

    /**
     * Returns early when the fragment has no activity, which leaves morePopup null; otherwise it
     * builds the popup once and wires its buttons back to this fragment's onClick.
     */
    private void initMorePopup() {
        if (getActivity() == null) {
            return;
        }
        View view = inflater.inflate(R.layout.layout_more_popup, null);
        // On phones the popup spans the full width; only
        // tablets get the fixed popup_width.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (DisplayUtils.isLargeScreen(getActivity())) {
            width = (int) getResources().getDimension(R.dimen.popup_width);
        }
        // The popup is focusable and touchable outside, so a tap outside it dismisses it, and that
        // dismissal reaches onDismiss.
        morePopup = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopup.setOutsideTouchable(true);
        morePopup.setAnimationStyle(R.style.AnimBottomPopup);
        view.findViewById(R.id.shareMeet).setOnClickListener(this);
        view.findViewById(R.id.shareMeet).setVisibility(View.VISIBLE);
        view.findViewById(R.id.sendSms).setOnClickListener(this);
        view.findViewById(R.id.copyAddress).setOnClickListener(this);
        view.findViewById(R.id.cancelPopup).setOnClickListener(this);
        view.findViewById(R.id.shareToGroup).setOnClickListener(this);
        view.findViewById(R.id.shareToWeWork).setOnClickListener(this);
        morePopup.setOnDismissListener(this);
    }

    /**
     * Must run after rootView is inflated and meet is set, because it reads both directly.
     */
    private void fillViews() {
        creatorView = rootView.findViewById(R.id.creator_name);
        sipKeyView = rootView.findViewById(R.id.sipkey);
        introView = rootView.findViewById(R.id.intro);
        inviteNamesView = rootView.findViewById(R.id.invite_names);
        hostPwdView = rootView.findViewById(R.id.host_roompwd);
        visitorPwdView = rootView.findViewById(R.id.visitor_roompwd);
        autoOpenView = rootView.findViewById(R.id.is_auto_open);
        timeView = rootView.findViewById(R.id.time_text);
        titleView = rootView.findViewById(R.id.tv_title);
        introLayout = rootView.findViewById(R.id.intro_layout);

        rootView.findViewById(R.id.more).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.more).setOnClickListener(this);
        rootView.findViewById(R.id.btnBack).setOnClickListener(this);
        // The create-meeting block in this layout is hidden, so this screen only displays an
        // existing meeting.
        rootView.findViewById(R.id.ll_create_meet).setVisibility(View.GONE);
        rootView.findViewById(R.id.btnEdit).setOnClickListener(this);

        hostPwdView.setText(meet.getRandomHostPwd());
        visitorPwdView.setText(meet.getRandomVisitorPwd());
        // The date is followed by two spaces and then the start and end times joined by a dash: a
        // date D with times 09:00 and 10:00 shows "D  09:00-10:00".
        String time = meet.getStartDate() + "  " + meet.getStartTime() + "-" + meet.getEndTime();
        timeView.setText(time);
        titleView.setText(titleType);
        // Calling equals on the literal means a null value simply falls to "否"; only the exact
        // string "yes" shows "是".
        if("yes".equals(meet.getIsAutoOpen())) {
            autoOpenView.setText("是");
        } else{
            autoOpenView.setText("否");
        }
        // When the creator id matches the session's user id, "我" is shown instead of the creator's
        // name.
        if (meet.getCreaterId() == UserSession.getInstance().getUserId()) {
            creatorView.setText("我");
        } else {
            creatorView.setText(meet.getCreaterName());
        }
        sipKeyView.setText(meet.getSipkey());

        // A null or empty introduction hides the whole intro row rather than showing a blank
        // label.
        if (TextUtils.isEmpty(meet.getIntroduction()))
            introLayout.setVisibility(View.GONE);
        else
            introView.setText(meet.getIntroduction());
        inviteNamesView.setText(meet.getInviteNickNames());

        // 更新日历
        CalendarUtils.INSTANCE.fetchAndScheduleMeets(ZjMainActivity.getInstance());
    }

    /**
     * 短信分享
     */
    private void sendSms() {
        // The "smsto:" URI has no number, so the SMS app opens with the body prefilled and the
        // user picks the recipient; the body is the short_address label followed by the address
        // link.
        if (meet.getShortAddress().length() == 0) {
            activity.showToastRes(R.string.no_meet_address);
        } else {
            String smsToUri = "smsto:";
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(smsToUri));
            intent.putExtra("sms_body",
                    getString(R.string.short_address)
                            + meet.getShortAddress()
                            + "?app_name="
                            + StringCodec.encode(getString(R.string.app_name)));
            startActivity(intent);
        }
    }

    /**
     * 按服务类型打开会议界面
     */
    private void enterMeeting() {
        // Both cloud_conference and virtual_mcu open BookMeetFragment2, while enterprise_cloud
        // opens BookMeetFragment; any other model does nothing. getAppModel must not be null here.
        if(UserSession.getInstance().getAppModel().equals("cloud_conference")){
            //云会议
            activity.replaceFragment(new BookMeetFragment2());
        } else if(UserSession.getInstance().getAppModel().equals("virtual_mcu")){
            //虚拟化MCU
            activity.replaceFragment(new BookMeetFragment2());
        }else if(UserSession.getInstance().getAppModel().equals("enterprise_cloud")){
            //企业云
            activity.replaceFragment(new BookMeetFragment());
        }

    }

    /**
     * 开始编辑日程会议角
     */
    private void openEditFragment() {
        // The edit screen receives the whole meet object, its id, type 1 and toobarState false.
        // Adding the transaction to the back stack lets back return from the edit screen.
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        Fragment f = new ScheduleCydeTroFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("meet", meet);
        bundle.putBoolean("toobarState", false);
        bundle.putInt("id", meet.getId());
        bundle.putInt("type", 1);
        f.setArguments(bundle);
        ft.replace(R.id.fragmentContainer, f);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * 分享指定会议
     */
    private void shareMeeting() {
        if (meet.getShortAddress().length() == 0) {
            activity.showToastRes(R.string.no_meet_address);
        } else {
            // Passes the link, the meeting theme, the start date and time joined by one space, and
            // the sipkey.
            WeChatShare.shareMeeting(
                    0,
                    meet.getShortAddress()
                            + "?app_name="
                            + StringCodec.encode(getString(R.string.app_name)),
                    meet.getTheme(),
                    meet.getStartDate() + " " + meet.getStartTime(),
                    meet.getSipkey());
        }
    }

    /**
     * 分享到企业微信
     */
    private void shareToWeWork() {
        Intent intent = new Intent();
        // The explicit component sends the plain-text intent straight to WeWork's launch activity,
        // and the chooser is created with an empty title.
        ComponentName comp = new ComponentName("com.tencent.wework",
                "com.tencent.wework.launch.AppSchemeLaunchActivity");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(
                Intent.EXTRA_TEXT,
                buildShareText(
                        meet.getShortAddress()
                                + "?app_name="
                                + StringCodec.encode(getString(R.string.app_name)),
                        meet.getTheme(), meet.getStartDate() + " " + meet.getStartTime(),
                        meet.getSipkey()));
        startActivity(Intent.createChooser(intent, ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // Popping the back stack closes this detail screen, and the bottom bar stays
                // hidden.
                getActivity().getSupportFragmentManager().popBackStack();
                activity.setBottomBarVisible(false);
                break;
            case R.id.ll_return: // 回到会议
                getActivity().getSupportFragmentManager().popBackStack();
                enterMeeting();
                break;
            case R.id.btnEdit: // 编辑
                // The detail screen is popped before the edit screen is pushed, so backing out of
                // editing skips the detail view.
                getActivity().getSupportFragmentManager().popBackStack();
                openEditFragment();
                break;
            case R.id.more: // 弹出更多选项
                // The popup is created lazily on the first tap and reused for every later tap.
                if (morePopup == null) initMorePopup();
                morePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                // Dims the screen behind the popup; onDismiss sets the alpha back to 1.0.
                activity.setBackgroundAlpha(0.9f);
                break;


            case R.id.shareMeet:// 分享会议邀请
                shareMeeting();
                break;
            case R.id.sendSms: // 短信通知
                sendSms();
                break;
            case R.id.copyAddress: // 复制会议地址
                copyAddress();
                break;
            case R.id.cancelPopup: // 取消
                // Dismissing the popup fires onDismiss, which restores the background alpha.
                if (morePopup != null)// 弹出框消失回复窗口颜色
                    morePopup.dismiss();
                break;
            case R.id.shareToWeWork:
                shareToWeWork();
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The activity is taken from the ZjMainActivity singleton rather than from getActivity.
        activity = ZjMainActivity.getInstance();
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.my_meet_disposable_detail2,
                container, false);
        // The fragment's arguments must carry a serializable ScheduleMeet under "meet", because
        // fillViews dereferences it right away.
        meet = (ScheduleMeet) getArguments().getSerializable("meet");
        titleType = getArguments().getString("titleType");
        fillViews();
        return rootView;
    }

    @Override
    public void onDismiss() {
        // Called whenever the popup closes, whether by cancel or an outside tap, and undoes the
        // 0.9 dimming.
        activity.setBackgroundAlpha(1.0f);
    }

    // 构建分享文本
    public String buildShareText(String meetAddr, String creatorName, String meetStartTime, String sipkey) {
        String shareText;
        // A null name yields only an anonymous creator line and the sipkey, with no time or
        // address.
        if (creatorName == null)
        	shareText = getString(R.string.share_create_username)
        				+ "：" + getString(R.string.anonymity)
        			    + "\n" + getString(R.string.sipkey)
            			+ "：" + sipkey;
        else {
        	// Names longer than 9 characters are cut to their first 8 characters plus "...":
        	// "ABCDEFGHIJ" becomes "ABCDEFGH...", while a 9-character name is kept whole.
        	String showCreator = creatorName.length() > 9 ? (creatorName.substring(0, 8) + "...") : creatorName;        		shareText = getString(R.string.share_theme_start)
        			+ "：" + showCreator
        			+ " \n" + getString(R.string.share_label_time)
        			+ "：" + meetStartTime
        			+ " \n" + getString(R.string.sipkey)
        			+ "：" + sipkey
        			+ " \n" + getString(R.string.share_address_start)
        			+ meetAddr;
        }
        // Each line of the text is a localized label, a full-width colon and a value; the address
        // line is the one exception and appends the link directly after its label.
        return shareText;
    }

}
