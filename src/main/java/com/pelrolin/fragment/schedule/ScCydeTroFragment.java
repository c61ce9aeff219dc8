/*
 * Shows the detail of one scheduled meeting and lets the user join, share, edit or cancel it.
 * onCreateView reads a ScheduleMeet and an id from the arguments, then fetches the detail from one
 * of two endpoints chosen by the app model. Each network callback builds a new ScheduleMeet and
 * posts it to mHandler, which stores it in meet and fills the views through refreshInfo. Most
 * click actions read meet, so they depend on it having come from the arguments or a finished
 * fetch. The share and more actions open popup windows that dim the activity and restore full
 * alpha on dismiss, and cancelling goes through a confirm dialog to a DELETE request whose outcome
 * also returns through mHandler.
 */
package com.pelrolin.fragment.schedule;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.fragment.home.edit.EditMeetEnterpriseCloudFragment;
import com.pelrolin.manager.DingShareManager;
import com.pelrolin.manager.WeChatShareManager;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ScheduleMeet;
import com.pelrolin.parser.ZjCall;
import com.pelrolin.util.CalendarUtils;
import app.net.DisplayUtils;
import com.pelrolin.util.NetUtil;
import com.pelrolin.util.ZjRtcCallUtil;
import com.pelrolin.widget.AddressText;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议详情
 */
public class ScCydeTroFragment extends Fragment implements View.OnClickListener, PopupWindow.OnDismissListener {

    private static final String TAG = "ScCydeTroFragment";

    private View rootView;
    private LayoutInflater mInflater;
    /**
     * Current meeting: first taken from the "meet" argument, then replaced by each
     * LOAD_DETAIL_SUCCESS message; join checks it for null before use.
     */
    private ScheduleMeet meet;
    TextView theme, startTime, endTime, creater, sipkey, meetJoin;
    TextView hostPwd, guestPwd, autoOpen, introText, peopleText;
    /**
     * Start and end as "date time" strings built from meet or the arguments; showBottomPop parses
     * startTimeStr to decide whether edit is offered.
     */
    protected String endTimeStr;
    private String startTimeStr;
    private View more;

    /**
     * Rebuilt on every showBottomPop call, so the edit, cancel and dismiss clicks always act on
     * the most recent bottom popup.
     */
    PopupWindow mPopWindow;
    /**
     * Created once on the first share click by initSharePop and reused for later clicks.
     */
    private PopupWindow sharePop;
    private ZjMainActivity mActivity;
    /**
     * Confirm dialog builder, created lazily by initCancelPop on the first cancel click and shown
     * again on later ones.
     */
    protected AlertDialog.Builder builder;
    /**
     * Read from the "id" argument; when it is 0 neither fetch is started and meet stays as passed
     * in.
     */
    private int meetingId;//会议ID
    private ConstraintLayout hostLayout;
    private ConstraintLayout introLayout;

    /**
     * Message codes for mHandler: cancelMeet sends the first two, and both detail fetches send
     * LOAD_DETAIL_SUCCESS with the new ScheduleMeet as obj.
     */
    private final int CANCEL_SUCCESS = 0;
    private final int CANCEL_FAILED = 1;
    private final int LOAD_DETAIL_SUCCESS = 2;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * UI work here runs there rather than in the OkHttp callbacks; any exception while handling is
     * only logged.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == CANCEL_SUCCESS) {//取消预约成功
                    // Guarded on mActivity because the result can arrive after the fragment was
                    // set up without an activity instance.
                    if (mActivity != null) {
                        //刷新日程
                        CalendarUtils.INSTANCE.initDailyEvent(ZjMainActivity.getInstance());
                        mActivity.showToastRes(R.string.schedule_cancel_success);
                        // After a successful cancel the screen leaves itself by popping the back
                        // stack, once the calendar events are reloaded and the toast is shown.
                        mActivity.getSupportFragmentManager().popBackStack();
                        mActivity.setBottomBarVisible(false);
                    }
                } else if (msg.what == CANCEL_FAILED) {//取消预约失败
                    if (mActivity != null)
                        mActivity.showToastRes(R.string.schedule_cancel_failed);
                } else if (msg.what == LOAD_DETAIL_SUCCESS) {
                    // The message object replaces meet entirely before refreshInfo redraws every
                    // field from it.
                    meet = (ScheduleMeet) msg.obj;
                    refreshInfo();
                }
            } catch (Exception e) {
                Log.d(TAG, "handleMessage: " + e.getMessage());
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity comes from the static instance rather than getActivity; toasts, bottom bar
        // visibility and window dimming all go through it.
        mActivity = ZjMainActivity.getInstance();
        this.mInflater = inflater;
        rootView = inflater.inflate(R.layout.scmeet_detail, container, false);
        initViews();
        // getArguments must be non-null here; both branches below also read the "id" argument.
        meet = (ScheduleMeet) getArguments().getSerializable("meet");
        DingShareManager.init(getActivity());
        // With a meet supplied only the time strings are set; the views are not filled here and
        // get their text from refreshInfo when a fetch result arrives.
        if (meet != null) {
            startTimeStr = meet.getStartDate() + " " + meet.getStartTime();
            endTimeStr = meet.getEndDate() + " " + meet.getEndTime();
            meetingId = getArguments().getInt("id");
            if (meetingId != 0) {
                // The app model picks the endpoint: "enterprise_cloud" uses the GET by id, every
                // other value uses the POST with company and account.
                if (ZjPreferences.instance().getAppModel().equals("enterprise_cloud")) {
                    fetchCydeTroEnterprise();
                } else {
                    fetchCydeTroCloudHelper();
                }
            }
        } else {
            meetingId = getArguments().getInt("id");
            if (meetingId != 0) {
                if (ZjPreferences.instance().getAppModel().equals("enterprise_cloud")) {
                    // Without a meet, the enterprise path takes the time strings from the
                    // arguments so showBottomPop can use them before the fetch returns; the other
                    // path leaves them until refreshInfo sets them.
                    startTimeStr = getArguments().getString("startTime");
                    endTimeStr = getArguments().getString("endTime");
                    fetchCydeTroEnterprise();
                } else {
                    fetchCydeTroCloudHelper();
                }
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Binds every view field and registers this fragment as click listener; refreshInfo and
     * refreshUI use these fields, so this must run first.
     */
    private void initViews() {
        theme = rootView.findViewById(R.id.meet_theme);
        startTime = rootView.findViewById(R.id.meet_start_time);
        endTime = rootView.findViewById(R.id.meet_end_time);
        creater = rootView.findViewById(R.id.meet_creater);
        sipkey = rootView.findViewById(R.id.meet_sipkey);
        hostPwd = rootView.findViewById(R.id.meet_host_pwd);
        guestPwd = rootView.findViewById(R.id.meet_guest_pwd);
        autoOpen = rootView.findViewById(R.id.meet_auto_open);
        introText = rootView.findViewById(R.id.contain_intro);
        peopleText = rootView.findViewById(R.id.contain_people);
        more = rootView.findViewById(R.id.meet_more);
        hostLayout = rootView.findViewById(R.id.host_container);
        introLayout = rootView.findViewById(R.id.intro_container);
        more.setOnClickListener(this);
        rootView.findViewById(R.id.meet_back).setOnClickListener(this);
        rootView.findViewById(R.id.meet_share).setOnClickListener(this);
        meetJoin = rootView.findViewById(R.id.meet_join);
        meetJoin.setOnClickListener(this);
    }

    /**
     * Sizes the join button: on a large screen in landscape it gets the fixed pad width, otherwise
     * it fills its parent; runs on resume and on every configuration change.
     */
    private void refreshUI() {
        if (getActivity() == null) {
            return;
        }
        if (DisplayUtils.isLargeScreen(getActivity()) && !DisplayUtils.isPortrait(getActivity())) {
            ViewGroup.LayoutParams params = meetJoin.getLayoutParams();
            params.width = (int) getResources().getDimension(R.dimen.pad_button_width);
        } else {
            ViewGroup.LayoutParams params = meetJoin.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshUI();
    }

    private void refreshInfo() {
        // Time strings are rebuilt from the fetched meet so later parsing in showBottomPop and
        // onClick uses the server values.
        startTimeStr = meet.getStartDate() + " " + meet.getStartTime();
        endTimeStr = meet.getEndDate() + " " + meet.getEndTime();
        // Only the creator keeps the more menu and the host password block; for anyone else both
        // are hidden.
        if (meet.getCreaterId() != ZjPreferences.instance().getAccountId()) {
            more.setVisibility(View.GONE);
            hostLayout.setVisibility(View.GONE);
        }
        theme.setText(meet.getTheme());
        // getTime turns a date and time such as "2024-3-5" style parts with "09:30" into
        // year/month/day labels plus "9:30".
        startTime.setText(String.format("%s", getTime(meet.getStartDate(), meet.getStartTime())));
        endTime.setText(String.format("%s", getTime(meet.getEndDate(), meet.getEndTime())));
        // The creator sees a fixed "me" label instead of their own name.
        if (meet.getCreaterId() == ZjPreferences.instance().getAccountId())
            creater.setText("我");
        else
            creater.setText(meet.getCreaterName());
        sipkey.setText(meet.getSipkey());
        hostPwd.setText(meet.getRandomHostPwd());
        guestPwd.setText(meet.getRandomVisitorPwd());
        // Only the exact string "yes" shows 是; any other value, null included, shows 否.
        if ("yes".equals(meet.getIsAutoOpen()))
            autoOpen.setText("是");
        else
            autoOpen.setText("否");
        // The introduction block is hidden when the text is null or empty.
        if (TextUtils.isEmpty(meet.getIntroduction())) {
            introLayout.setVisibility(View.GONE);
        } else {
            introText.setText(meet.getIntroduction());
        }
        peopleText.setText(meet.getInviteNickNames());

    }

    private void initSharePop() {
        if (getActivity() == null) {
            return;
        }
        View popView = mInflater.inflate(R.layout.sc_share, null);
        // The third constructor argument makes the popup focusable, so touches outside or the back
        // key dismiss it; on large screens it takes the pad window width instead of full width.
        sharePop = new PopupWindow(popView,
                DisplayUtils.isLargeScreen(getActivity()) ? (int) getResources().getDimension(R.dimen.pad_window_width) : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        sharePop.setOutsideTouchable(true);
        sharePop.setAnimationStyle(R.style.pop_animation);
        popView.findViewById(R.id.share_wechat).setOnClickListener(this);
        popView.findViewById(R.id.share_sms).setOnClickListener(this);
        popView.findViewById(R.id.share_copy).setOnClickListener(this);
        popView.findViewById(R.id.share_cancel).setOnClickListener(this);
        popView.findViewById(R.id.share_ding).setOnClickListener(this);
        popView.findViewById(R.id.share_wework).setOnClickListener(this);
        // onDismiss in this class restores the window alpha that the share click lowered to 0.9.
        sharePop.setOnDismissListener(this);
    }

    private void cancelMeet() {
        if (meet == null) {
            return;
        }
        // The URL is formatted with meet's own id, not meetingId, and the sessionId header
        // authorises the delete.
        String cancelUrl = String.format(Locale.getDefault(), Protocol.URL_CANCEL_MEET, meet.getId());
        Map<String, String> headers = new HashMap<>(1);
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        OkHttpUtil.doDelete(cancelUrl, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mHandler.sendEmptyMessage(CANCEL_FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a parsed success sends CANCEL_SUCCESS. Transport failures in onFailure send
                // CANCEL_FAILED, so the failure toast appears.
                if (Parser.parseResult(response.body().string(), response.code()).isSuccess()) {
                    mHandler.sendEmptyMessage(CANCEL_SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(CANCEL_FAILED);
                }
            }
        });
    }

    private void copyLink() {
        // Copy, SMS, WeChat and WeWork share stop with a toast when there is no short address,
        // since the link would be empty.
        if (TextUtils.isEmpty(meet.getShortAddress())) {
            mActivity.showToastRes(R.string.sponsor_get_link_fail);
            return;
        }
        // The copied link is the short address plus an app_name query parameter built from the app
        // name string through NetUtil.toUtf8.
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(meet.getShortAddress()
                + "?app_name=" + NetUtil.toUtf8(getString(R.string.app_name)));
        mActivity.showToastRes(R.string.sponsor_copy_link_success);
    }

    private void sendSMS() {
        if (TextUtils.isEmpty(meet.getShortAddress())) {
            mActivity.showToastRes(R.string.sponsor_get_link_fail);
            return;
        }
        // An smsto: URI with no number opens the messaging app with only the body filled: the
        // share_content text followed by the same link copyLink builds.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", getString(R.string.share_content) + meet.getShortAddress()
                + "?app_name=" + NetUtil.toUtf8(getString(R.string.app_name)));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Clicks from the detail layout, the share popup and the bottom popup all arrive here and
        // are told apart by view id.
        switch (v.getId()) {
            case R.id.meet_back:
                getActivity().getSupportFragmentManager().popBackStack();
                mActivity.setBottomBarVisible(false);
                break;
            case R.id.meet_join:
                if (meet == null)
                    break;
                // Times are parsed again from meet at click time, so the check uses the current
                // clock and the latest fetched values.
                String startStr = meet.getStartDate() + " " + meet.getStartTime();
                String endStr = meet.getEndDate() + " " + meet.getEndTime();
                long currentDate = System.currentTimeMillis();
                // Example: start 09:00, end 10:00. At 08:59 the not-started toast shows, at 09:30
                // the call starts, at 10:01 the ended toast shows; a clock exactly equal to start
                // or end in milliseconds matches no branch and nothing happens.
                if (currentDate < getDate(startStr)) {
                    mActivity.showToastRes(R.string.schedule_meet_not_start);
                } else if (currentDate > getDate(startStr) && currentDate < getDate(endStr)) {
                    joinMeeting();
                } else if (currentDate > getDate(endStr)) {
                    mActivity.showToastRes(R.string.schedule_meet_end_yet);
                }
                break;
            case R.id.meet_more:
                showBottomPop();
                break;
            case R.id.meet_share:
                if (sharePop == null)
                    initSharePop();
                // The popup sits at the bottom of the root view and the activity background is
                // dimmed to 0.9 until onDismiss resets it.
                sharePop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                mActivity.setBackgroundAlpha(0.9f);
                break;
            case R.id.share_wechat:
                weChatShare();
                break;
            case R.id.share_wework:
                weWorkShare();
                break;
            case R.id.share_ding:
                dingShare();
                break;
            case R.id.share_sms:
                sendSMS();
                break;
            case R.id.share_copy:
                // Copy closes the share popup itself; the other share targets leave it open.
                copyLink();
                if (sharePop != null)
                    sharePop.dismiss();
                break;
            case R.id.share_cancel:
                if (sharePop != null) {
                    sharePop.dismiss();
                }
                break;
            case R.id.tvEdit:
                // Edit hands the current meet to the edit fragment and then closes the bottom
                // popup.
                showMeetInfoFragment(meet);
                mPopWindow.dismiss();
                break;
            case R.id.tvCancelMeet:
                // The dialog builder is made once and shown again on later cancel clicks;
                // confirming it runs cancelMeet.
                if (builder == null) {
                    initCancelPop();
                }
                builder.show();
                mPopWindow.dismiss();
                break;
            case R.id.cancel:
                mPopWindow.dismiss();
                break;
            case R.id.cancel_tv:
                builder.show();
                break;
        }
    }

    /**
     * Passes the app link, the theme, the start as "date time" and the sipkey to the share
     * manager.
     */
    private void dingShare() {
        DingShareManager.shareMeet(meet.getShortAddress()
                        + "?app_name=" + NetUtil.toUtf8(getString(R.string.app_name)),
                meet.getTheme()
                , meet.getStartDate() + " " + meet.getStartTime(), meet.getSipkey());
    }

    private void weWorkShare() {
        if (TextUtils.isEmpty(meet.getShortAddress())) {
            mActivity.showToastRes(R.string.sponsor_get_link_fail);
            return;
        }
        Intent intent = new Intent();
        // An explicit component in another app's package receives a plain-text ACTION_SEND
        // carrying the text built by shareMeet.
        intent.setComponent(new ComponentName("com.tencent.wework",
                "com.tencent.wework.launch.AppSchemeLaunchActivity"));
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareMeet(meet.getShortAddress()
                        + "?app_name=" + NetUtil.toUtf8(getString(R.string.app_name)),
                meet.getTheme()
                , meet.getStartDate() + " " + meet.getStartTime(), meet.getSipkey()));
        // Wrapped in a chooser with an empty title.
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * 拼接分享文本
     */
    public String shareMeet(String sharpLink, String theme, String startTime, String sipkey) {
        // A null theme yields only the time line, showing the "now" string, and the meeting number
        // line; otherwise four lines: theme, start time, number and link.
        StringBuilder model = new StringBuilder();
        if (theme == null) {
            model.append(getString(R.string.meeting_time))
                    .append("：").append(getString(R.string.now))
                    .append("\n").append(getString(R.string.meeting_number))
                    .append("：").append(sipkey);
        } else {
            // Themes longer than 9 characters are cut to their first 8 plus "...": a 12-character
            // theme becomes 11 characters, while a 9-character theme is kept whole.
            if (theme.length() > 9) {
                theme = theme.substring(0, 8) + "...";
            }
            model.append(getString(R.string.meeting_theme)).append("：")
                    .append(theme).append(" \n")
                    .append(getString(R.string.meeting_time)).append("：")
                    .append(startTime).append(" \n")
                    .append(getString(R.string.meeting_number)).append("：")
                    .append(sipkey).append(" \n")
                    .append(getString(R.string.meeting_info_addr))
                    .append(sharpLink);
        }
        return model.toString();
    }

    /**
     * Replaces the fragment container with the edit fragment, passing meet under "bean", and adds
     * the transaction to the back stack so back returns to this detail.
     */
    private void showMeetInfoFragment(ScheduleMeet meet) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.pop_right_in, R.anim.pop_left_out,
                        R.anim.pop_left_in, R.anim.pop_right_out);
        Fragment fragment = new EditMeetEnterpriseCloudFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", meet);
        fragment.setArguments(bundle);
        transaction.replace(R.id.fragmentContainer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" to epoch milliseconds; month and day written with one digit, as
     * the enterprise fetch produces, still parse because numeric fields accept fewer digits.
     * Returns 0 when parsing fails.
     */
    private long getDate(String s) {
        String pattern = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            Date date = sdf.parse(s);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 微信分享
     */
    private void weChatShare() {
        if (TextUtils.isEmpty(meet.getShortAddress())) {
            mActivity.showToastRes(R.string.sponsor_get_link_fail);
            return;
        }
        // Without the chat app installed a tip toast is shown and nothing is shared.
        if (!WeChatShareManager.isInstalled()) {//未安装微信
            ZjMainActivity.getInstance().showToast(getString(R.string.wechat_install_tip));
        } else {
            // Shares the same link, theme, start and sipkey that the other share targets use.
            WeChatShareManager.shareMeet(0, meet.getShortAddress()
                            + "?app_name=" + NetUtil.toUtf8(getString(R.string.app_name)),
                    meet.getTheme()
                    , meet.getStartDate() + " " + meet.getStartTime(), meet.getSipkey());
        }
    }

    private void joinMeeting() {
        AddressText mAddressText = new AddressText(getActivity(), null);
        mAddressText.setText(meet.getSipkey());
        mAddressText.setDisplayedName(meet.getSipkey());
        ZjCall call = new ZjCall();
        // A missing name falls back to the theme, and that value is written back into meet.
        if (meet.getName() == null)
            meet.setName(meet.getTheme());
        call.setTheme(meet.getTheme());
        call.setName(meet.getName());
        call.setAddress(meet.getSipkey());
        call.setSipkey(meet.getSipkey());
        // The creator joins with the host password and is marked chair; everyone else joins with
        // the visitor password.
        if (meet.getCreaterId() == ZjPreferences.instance().getAccountId()) {
            call.setPwd(meet.getRandomHostPwd());
            call.setIsChair();
        } else {
            call.setPwd(meet.getRandomVisitorPwd());
        }
        // The call is started from the hosting activity with address and sipkey both set to the
        // meeting's sipkey.
        ZjRtcCallUtil.newOutgoingCall(getActivity(), call);
    }

    /**
     * Used as the dismiss listener of sharePop only; showBottomPop sets its own listener that
     * resets the alpha.
     */
    @Override
    public void onDismiss() {
        mActivity.setBackgroundAlpha(1f);
    }

    /**
     * 获取会议详情（企业云）
     */
    private void fetchCydeTroEnterprise() {
        // The enterprise detail URL is formatted with meetingId and the request carries the
        // sessionId header.
        String enterpriseUrl = String.format(Protocol.URL_CYDETRO_SHITONG, meetingId);
        Map<String, String> headers = new HashMap<>(1);
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        OkHttpUtil.doGet(enterpriseUrl, headers, new Callback() {
            // A transport failure sends no message, so the screen keeps whatever it showed before.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 bodies are read; the body is consumed once through string().
                if (response.code() == 200) {
                    final String responseContent = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseContent);
                        // The JSON code is compared as the string "200"; any other code posts
                        // nothing.
                        if ("200".equals(jsonObject.optString("code"))) {
                            // results is parsed from its string form, so it must be a JSON object
                            // or its text.
                            JSONObject results = new JSONObject(jsonObject.optString("results"));

                            // meet is replaced wholesale, which drops any object passed in through
                            // the arguments. It is built here and handed over in the message.
                            ScheduleMeet meet = new ScheduleMeet();
                            meet.setId(results.optInt("id"));
                            meet.setTheme(results.optString("theme"));
                            if (results.has("startDtm")) {
                                // startDtm is in seconds and is multiplied by 1000 for Date, e.g.
                                // 1000 becomes 1000000 ms; the "yyyy-M-d HH:mm" text is split at
                                // its single space into date and time.
                                long start = results.optLong("startDtm");
                                String pattern = "yyyy-M-d HH:mm";
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
                                String startDate = simpleDateFormat.format(new Date(start * 1000));
                                meet.setStartDate(startDate.split(" ")[0]);
                                meet.setStartTime(startDate.split(" ")[1]);
                            }
                            if (results.has("endDtm")) {
                                long end = results.optLong("endDtm");
                                String pattern = "yyyy-M-d HH:mm";
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
                                String endDate = simpleDateFormat.format(new Date(end * 1000));
                                meet.setEndDate(endDate.split(" ")[0]);
                                meet.setEndTime(endDate.split(" ")[1]);
                            }

                            // createSubscriber must be present as an object; otherwise a
                            // JSONException is thrown, caught below, and nothing is posted.
                            JSONObject createSubscriber = new JSONObject(results.optString("createSubscriber"));
                            meet.setCreaterId(createSubscriber.optInt("id"));
                            meet.setCreaterName(createSubscriber.optString("name"));
                            meet.setIntroduction(results.optString("introduction"));
                            meet.setSipkey(results.optString("sipkey"));
                            meet.setRandomHostPwd(results.optString("randomHostPwd"));
                            meet.setRandomVisitorPwd(results.optString("randomVisitorPwd"));
                            meet.setIsAutoOpen(results.optString("isAutoOpen"));
                            meet.setInviteNickNames(results.optString("inviteNickNames"));
                            meet.setShortAddress(results.optString("shortAddress"));
                            meet.setMeetName(results.optString("meetName"));
                            meet.setIsLiveSchema(results.optInt("isLiveSchema"));
                            meet.setRoomId(results.optInt("roomId"));
                            //会议邀请成员
                            meet.setInviteIds(results.optString("inviteUsrIds"));
                            // The signal is sent only after every field is set. The handler then
                            // stores meet and runs refreshInfo on the thread it was created on, not
                            // on the network callback thread.
                            mHandler.obtainMessage(LOAD_DETAIL_SUCCESS, meet).sendToTarget();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    // A non-200 response is closed without reading its body.
                    response.close();
                }
            }
        });
    }

    /**
     * 获取会议详细信息
     */
    private void fetchCydeTroCloudHelper() {
        // The cloud endpoint is a POST whose JSON body names the company, account alias and
        // meetingId.
        String url = Protocol.URL_CYDETRO;
        Map<String, String> headers = new HashMap<>();
        headers.put("sessionId", ZjPreferences.instance().getSessionId());
        JSONObject body = new JSONObject();
        try {
            body.put("companyId", ZjPreferences.instance().getCompanyId());
            body.put("account", ZjPreferences.instance().getAccountAlias());
            body.put("meetingId", meetingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtil.doPost(url, body.toString(), headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This path reads the body before checking the status code.
                final String responseContent = response.body().string();
                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(responseContent);
                        // getJSONObject throws when "data" is missing; the exception is caught and
                        // nothing is posted.
                        JSONObject data = json.getJSONObject("data");
                        ScheduleMeet meet = new ScheduleMeet();
                        meet.setId(data.optInt("id"));
                        meet.setTheme(data.optString("theme"));
                        // Dates and times are taken as the server sends them, with no conversion.
                        meet.setStartDate(data.optString("startDate"));
                        meet.setStartTime(data.optString("startTime"));
                        meet.setEndDate(data.optString("endDate"));
                        meet.setEndTime(data.optString("endTime"));

                        JSONObject createSubscriber = new JSONObject(data.optString("createSubscriber"));
                        meet.setCreaterId(createSubscriber.optInt("id"));
                        meet.setCreaterName(createSubscriber.optString("name"));
                        meet.setIntroduction(data.optString("introduction"));
                        meet.setSipkey(data.optString("sipkey"));
                        meet.setRandomHostPwd(data.optString("randomHostPwd"));
                        meet.setRandomVisitorPwd(data.optString("randomVisitorPwd"));
                        meet.setIsAutoOpen(data.optString("isAutoOpen"));
                        meet.setShortAddress(data.optString("shortAddress"));
                        //获取邀请成员
                        String visitorNickName = "";
                        JSONArray visitorList = data.optJSONArray("visitorList");
                        if (visitorList != null) {
                            JSONObject object;
                            String visitorName;
                            for (int i = 0; i < visitorList.length(); i++) {
                                object = visitorList.optJSONObject(i);
                                visitorName = object.optString("name");
                                if (visitorNickName.isEmpty()) {
                                    visitorNickName += visitorName;
                                } else {
                                    visitorNickName = String.format("%s,%s", visitorNickName, visitorName);
                                }
                            }
                        }
                        meet.setInviteNickNames(visitorNickName);
                        mHandler.obtainMessage(LOAD_DETAIL_SUCCESS, meet).sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Splits "y-m-d" and "h:m", appends the localized year, month and day labels, and turns the
     * hour into an integer so "09:05" prints as "9:05".
     */
    private String getTime(String date, String time) {
        try {
            String d = date.split("-")[0] + getString(R.string.schedule_year)
                    + date.split("-")[1] + getString(R.string.schedule_month)
                    + date.split("-")[2] + getString(R.string.schedule_day);
            String h = time.split(":")[0];
            String m = time.split(":")[1];
            return d + "  " + Integer.valueOf(h) + ":" + m;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a null argument or too few parts, falls back to the raw date
            // and time joined by a space.
            return date + " " + time;
        }
    }

    /**
     * 取消预约确认框
     */
    private void initCancelPop() {
        // The negative button does nothing beyond the dialog's default dismiss; only the positive
        // button sends the cancel request.
        builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.schedule_tips))
                .setMessage(getString(R.string.schedule_cancel_meet_confirm))
                .setNegativeButton(R.string.schedule_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                            final int which) {

                            }
                        })
                .setPositiveButton(R.string.schedule_sure,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                            final int which) {
                                cancelMeet();
                            }
                        });
    }

    /**
     * 编辑更多 弹窗
     */
    private void showBottomPop() {
        // A new bottom popup is inflated on every call; edit is offered only in the
        // "enterprise_cloud" model and only before the meeting starts.
        if (getActivity() == null) {
            return;
        }
        View popView = mInflater.inflate(R.layout.pop_bottom, null);
        // Both values are epoch seconds: a start of 1000 against a current time of 900 shows edit,
        // while an equal or earlier start hides it.
        if ("enterprise_cloud".equals(ZjPreferences.instance().getAppModel()) &&
                getStartTime(startTimeStr) > getCurrentTime()) {
            popView.findViewById(R.id.tvEdit).setOnClickListener(this);
        } else {
            popView.findViewById(R.id.tvEdit).setVisibility(View.GONE);
        }
        popView.findViewById(R.id.tvCancelMeet).setOnClickListener(this);
        popView.findViewById(R.id.cancel).setOnClickListener(this);
        //开启动画效果
        showAnimation(popView);
        // Not focusable from the constructor; setFocusable below makes outside touches and the
        // back key close it.
        mPopWindow = new PopupWindow(popView,
                DisplayUtils.isLargeScreen(getActivity()) ? (int) getResources().getDimension(R.dimen.pad_window_width) : ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.setAnimationStyle(R.style.pop_animation);
        mPopWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        // The activity window is dimmed to 0.8 while the popup is open, and the dismiss listener
        // puts it back to 1.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.8f;
        getActivity().getWindow().setAttributes(lp);
        mPopWindow.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp1 = mActivity.getWindow().getAttributes();
            lp1.alpha = 1f;
            getActivity().getWindow().setAttributes(lp1);
        });
    }

    /**
     * Fades the view in from 0 to 1 while sliding it up from one own height below its place, both
     * over 300 ms; false means each animation keeps its own interpolator.
     */
    private void showAnimation(View view) {
        AnimationSet set = new AnimationSet(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(300);
        set.addAnimation(alphaAnimation);
        set.addAnimation(translateAnimation);
        view.startAnimation(set);
    }

    /**
     * Same parse as getDate but returns seconds; 0 on failure, which never exceeds the current
     * time, so edit stays hidden.
     */
    private long getStartTime(String s) {
        String pattern = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            Date date = sdf.parse(s);
            return date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Current time in whole epoch seconds, matching the units of getStartTime.
     */
    private long getCurrentTime() {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date());
        mCalendar.set(Calendar.MILLISECOND, 0);
        return mCalendar.getTime().getTime() / 1000;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //清除handler中未处理的消息
        mHandler.removeCallbacksAndMessages(null);
    }

}
