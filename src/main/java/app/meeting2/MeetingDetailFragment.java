/*
 * Shows the details of one booked or edited meeting and offers ways to share its link.
 * onCreateView reads the "type" argument, inflates the layout and calls initViews. initViews
 * registers with EventBus, wires the clicks and calls loadMeeting. loadMeeting fetches the meeting
 * by id, parses the response into the shared meeting field, then sends message 0 to
 * refreshHandler, which fills the views. Every share action (copy, SMS, WeChat) reads that same
 * field and shows a "no link" toast while it is null or its short address is empty. The share
 * popup is built on the first tap and dims the activity until it is dismissed.
 */
package app.meeting2;

import com.pelrolin.R;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import session.UserSession;

import app.meeting.WeChatShare;

import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.RefreshEvent;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ScheduleMeet;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.booking.BookMeetFragment2;

import app.booking.BookMeetFragment;

import app.net.DisplayUtils;

import app.net.CalendarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.cydetro.ScheduleCydeTroFragment;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * One onClick serves both the page's buttons and the popup's buttons. onDismiss undoes the
 * background dimming that onClick applies when it shows the popup.
 */
public class MeetingDetailFragment extends Fragment implements View.OnClickListener, PopupWindow.OnDismissListener {
    private ZjMainActivity activity;
    private View rootView;

    private TextView titleView;
    private TextView subtitleView;
    TextView creatorText;
    TextView sipkeyText;
    TextView hostPwdText;
    TextView visitorPwdText;
    TextView autoOpenText;
    TextView introText;
    TextView inviteText;
    TextView timeText;
    private RelativeLayout creatorLayout;
    private RelativeLayout introLayout;
    private View creatorActions;
    ImageView qrImage;
    private LayoutInflater inflater;
    private PopupWindow morePopup;

    /**
     * meetingType starts as modeCloud but is replaced by the "type" argument in onCreateView; it
     * is passed on when the schedule list is refreshed from the finish button.
     */
    private final int modeDefault = 0;
    private final int modeCloud = 1;
    private final int modeEnterprise = 2;
    private int meetingType = modeCloud;

    /**
     * Stays null until loadMeeting parses a successful response, and is cleared again if parsing
     * throws. It is written inside the network callback and read by refreshViews and the share
     * actions.
     */
    private ScheduleMeet meeting;

    /**
     * Moves the view refresh out of the HTTP callback onto the looper this handler was bound to
     * when the fragment was built. Only what == 0 triggers refreshViews.
     */
    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                refreshViews();
            }
            super.handleMessage(msg);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = ZjMainActivity.getInstance();
        // Requires arguments holding an Integer under "type": the cast unboxes it, so a missing
        // value throws NullPointerException.
        meetingType = (int) getArguments().getSerializable("type");

        rootView = inflater.inflate(R.layout.meeting_detail_second, container, false);

        initViews();

        // Kept so showMorePopup can inflate the popup later; it only has to be set before the
        // first share tap, which is why it may come after initViews.
        this.inflater = inflater;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register call in initViews, which runs on every onCreateView; EventBus
        // rejects registering a subscriber that is already registered.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss() {
        // Restores the full opacity that the share click lowered to 0.9.
        activity.setBackgroundAlpha(1f);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
    }

    private void initViews() {
        EventBus.getDefault().register(this);

        // A missing "meetingId" falls back to 0 and is still requested. Any non-empty "edittype"
        // switches both title texts to the edit-success string.
        int meetingId = getArguments().getInt("meetingId", 0);
        String editType = (String) getArguments().getSerializable("edittype");

        rootView.findViewById(R.id.book_success_over).setOnClickListener(this);
        rootView.findViewById(R.id.fan).setVisibility(View.GONE);
        rootView.findViewById(R.id.book_success_detail).setOnClickListener(this);

        subtitleView = rootView.findViewById(R.id.tvContent);
        creatorText = rootView.findViewById(R.id.meet_creater);
        sipkeyText = rootView.findViewById(R.id.meet_sipkey);
        introText = rootView.findViewById(R.id.contain_intro);
        timeText = rootView.findViewById(R.id.meet_guest_time);
        inviteText = rootView.findViewById(R.id.contain_people);
        hostPwdText = rootView.findViewById(R.id.meet_host_pwd);
        visitorPwdText = rootView.findViewById(R.id.meet_guest_pwd);
        autoOpenText = rootView.findViewById(R.id.meet_auto_open);
        titleView =  rootView.findViewById(R.id.TvTitle);
        qrImage =  rootView.findViewById(R.id.iv_share);
        creatorActions = rootView.findViewById(R.id.iv_select);
        creatorLayout = rootView.findViewById(R.id.host_container);
        introLayout = rootView.findViewById(R.id.intro_container);

        creatorActions.setOnClickListener(this);
        // iv_share is the same view as qrImage, so tapping the QR icon opens the share popup.
        rootView.findViewById(R.id.iv_share).setOnClickListener(this);
        qrImage.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(editType)) {
            titleView.setText(getString(R.string.edit_success));
            subtitleView.setText(getString(R.string.edit_success));
        }

        CalendarUtils.INSTANCE.fetchAndScheduleMeets(ZjMainActivity.getInstance());

        // The fetch starts last, after every view field it will fill has been looked up.
        loadMeeting(meetingId);
    }

    /**
     * Must run only after meeting is fully filled in; loadMeeting sends its message after the last
     * setter for this reason. Hidden views are never made visible again here.
     */
    private void refreshViews() {
        if (meeting.getCreaterId() != UserSession.getInstance().getUserId()) {
            creatorActions.setVisibility(View.GONE);
            creatorLayout.setVisibility(View.GONE);
        }
        // Shows the start date followed by the start and end times, for example "… 09:30 - 10:30".
        // The end date parsed in loadMeeting is not displayed.
        timeText.setText(meeting.getStartDate() + " " + meeting.getStartTime() + " - " + meeting.getEndTime());
        if (meeting.getCreaterId() == UserSession.getInstance().getUserId()) {
            creatorText.setText("我");
        } else {
            creatorText.setText(meeting.getCreaterName());
        }
        sipkeyText.setText(meeting.getSipkey());
        hostPwdText.setText(meeting.getRandomHostPwd());
        visitorPwdText.setText(meeting.getRandomVisitorPwd());
        // Only the exact string "yes" counts as true. A missing key gives "" through optString, so
        // it shows "否".
        if ("yes".equals(meeting.getIsAutoOpen())) {
            autoOpenText.setText("是");
        } else autoOpenText.setText("否");
        if (TextUtils.isEmpty(meeting.getIntroduction())) {
            introLayout.setVisibility(View.GONE);
        } else introText.setText(meeting.getIntroduction());
        inviteText.setText(meeting.getInviteNickNames());
    }

    @Override
    public void onClick(View v) {
        // Share tap: the popup is created once and reused on later taps. It is shown at the bottom
        // edge and the background is dimmed until onDismiss.
        switch (v.getId()) {
            case R.id.book_success_detail:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.book_success_over:
                // Asks the schedule screen to refresh for meetingType before this page is popped.
                ScheduleCydeTroFragment.popBackStackAndRefresh(getActivity(), activity, meetingType);
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.fan:
                getActivity().getSupportFragmentManager().popBackStack();
                openPlanPage();
                break;
            case R.id.iv_share:
                if (morePopup == null) showMorePopup();
                morePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                activity.setBackgroundAlpha(0.9f);
                break;
            case R.id.book_success_copy:
                copyShortAddress();
                break;
            case R.id.book_success_sms:
                sendSmsInvite();
                break;
            case R.id.book_success_wechat:
                sendInvite();
                break;
            // Only the popup's copy action closes the popup itself; SMS and WeChat leave it open
            // behind the launched screen.
            case R.id.share_copy:
                copyShortAddress();
                if (morePopup != null) morePopup.dismiss();
                break;
            case R.id.share_sms:
                sendSmsInvite();
                break;
            case  R.id.share_wechat:
                sendInvite();
                break;
            default:
                break;
        }
    }

    /**
     * The guard also covers a missing link: loadMeeting fills shortAddress with optString, which
     * gives "" rather than null for an absent key, so the length check does not meet null once
     * meeting is set. The WeChat message carries the link, the theme, "start date start time" and
     * the sipkey.
     */
    private void sendInvite() {
        if (meeting == null || meeting.getShortAddress().length() == 0) {
            activity.showToastRes(R.string.detail_no_link);
            return;
        }
        UserSession session = UserSession.getInstance();
        String mode = session.getAppModel();
        // the result is not used; every platform shares the same way
        mode.equals("enterprise_cloud");
        WeChatShare.shareMeeting(0, meeting.getShortAddress(),
                meeting.getTheme(), meeting.getStartDate() + " " + meeting.getStartTime(), meeting.getSipkey());
    }

    private void copyShortAddress() {
        if (meeting == null || meeting.getShortAddress().length() == 0) {
            activity.showToastRes(R.string.detail_no_link);
            return;
        }
        // Puts the bare short address on the system clipboard and then confirms with a toast.
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(meeting.getShortAddress());
        activity.showToastRes(R.string.detail_link_copied);
    }

    /**
     * Builds the URL by formatting the meeting id into the protocol template and sends the session
     * id as the only query parameter. Parsing happens only for HTTP 200 whose JSON "code" is the
     * string "200". Other HTTP codes just close the response, because reading the body with
     * string() on the 200 path already closes it.
     */
    private void loadMeeting(int meetingId) {
        String url = String.format(Protocol.URL_CYDETRO_SHITONG, meetingId);
        Map<String, String> params = new HashMap<>(1);
        params.put("sessionId", UserSession.getInstance().getSessionId());
        OkHttpUtil.doGet(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (code == 200) {
                    String res = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        if ("200".equals(jsonObject.optString("code"))) {
                            // "results" is read with optString and parsed again. This works
                            // whether the server sends an object or a JSON string, since optString
                            // returns an object's JSON text.
                            JSONObject result = new JSONObject(jsonObject.optString("results"));
                            meeting = new ScheduleMeet();
                            meeting.setId(result.optInt("id"));
                            meeting.setTheme(result.optString("theme"));
                            if (result.has("startDtm")) {
                                // startDtm is in seconds and is multiplied by 1000 for Date. It is
                                // formatted in the device's default time zone, and the text is
                                // split at its single space into a date part and a time part such
                                // as "09:30".
                                long startDate = result.optLong("startDtm");
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d HH:mm", Locale.CHINA);
                                String d = formatter.format(new Date(startDate * 1000));
                                meeting.setStartDate(d.split(" ")[0]);
                                meeting.setStartTime(d.split(" ")[1]);
                            }
                            if (result.has("endDtm")) {
                                long endDate = result.optLong("endDtm");
                                SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-M-d HH:mm", Locale.CHINA);
                                String d = formatter2.format(new Date(endDate * 1000));
                                meeting.setEndDate(d.split(" ")[0]);
                                meeting.setEndTime(d.split(" ")[1]);
                            }
                            // A missing createSubscriber throws here. meeting is already assigned
                            // but only partly filled, so the catch clears it, and no refresh
                            // message is sent.
                            JSONObject organet = new JSONObject(result.optString("createSubscriber"));
                            meeting.setCreaterId(organet.optInt("id"));
                            meeting.setCreaterName(organet.optString("name"));
                            meeting.setIntroduction(result.optString("introduction"));
                            meeting.setSipkey(result.optString("sipkey"));
                            meeting.setRandomHostPwd(result.optString("randomHostPwd"));
                            meeting.setRandomVisitorPwd(result.optString("randomVisitorPwd"));
                            meeting.setIsAutoOpen(result.optString("isAutoOpen"));
                            meeting.setInviteNickNames(result.optString("inviteNickNames"));
                            meeting.setShortAddress(result.optString("shortAddress"));
                            meeting.setMeetName(result.optString("meetName"));
                            meeting.setIsLiveSchema(result.optInt("isLiveSchema"));
                            meeting.setRoomId(result.optInt("roomId"));
                            meeting.setInviteIds(result.optString("inviteUsrIds"));
                            // Sent only after every field is set, so refreshViews never sees a
                            // half-filled meeting from this path.
                            refreshHandler.sendEmptyMessage(0);
                        }
                    } catch (JSONException e) {
                        meeting = null;
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    private void showMorePopup() {
        if (getActivity() == null) {
            return;
        }
        // Uses the inflater stored in onCreateView; the popup has no parent, hence null.
        View popupView = inflater.inflate(R.layout.share_popup_second, null);
        // 创建一个PopupWindow
        // 参数1:contentView 指定PopupWindow的内容
        // 参数2:width 指定PopupWindow的width
        // 参数3:height 指定PopupWindow的height
        int width = DisplayUtils.isLargeScreen(getActivity()) ? (int) getResources().getDimension(R.dimen.hy_width): ViewGroup.LayoutParams.MATCH_PARENT;
        // The final true makes the popup focusable, so it takes key and outside-touch events and
        // can be dismissed by them.
        morePopup = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置PopupWindow外部区域是否可触摸
        morePopup.setOutsideTouchable(true); //设置PopupWindow可触摸
        morePopup.setAnimationStyle(R.style.pop_bottom_anim_style);
        // The popup's buttons report to this fragment's onClick, where they are handled by id next
        // to the page's own buttons.
        popupView.findViewById(R.id.share_wechat).setOnClickListener(this);
        popupView.findViewById(R.id.share_wechat).setVisibility(View.VISIBLE);
        popupView.findViewById(R.id.share_sms).setOnClickListener(this);
        popupView.findViewById(R.id.share_copy).setOnClickListener(this);
        popupView.findViewById(R.id.share_cancel).setOnClickListener(this);
        popupView.findViewById(R.id.share_ding).setOnClickListener(this);
        popupView.findViewById(R.id.share_wework).setOnClickListener(this);

        // When the popup closes for any reason, onDismiss restores the background opacity.
        morePopup.setOnDismissListener(this);   // 恢复背景透明度
    }

    /**
     * Picks the booking screen from the app model: "cloud_conference" and "virtual_mcu" open
     * BookMeetFragment2, "enterprise_cloud" opens BookMeetFragment, and any other model opens
     * nothing.
     */
    private void openPlanPage() {
        UserSession session = UserSession.getInstance();
        if (session.getAppModel().equals("cloud_conference")) {
            activity.replaceFragment(new BookMeetFragment2());
        } else if (session.getAppModel().equals("virtual_mcu")) {
            activity.replaceFragment(new BookMeetFragment2());
        } else if (session.getAppModel().equals("enterprise_cloud")) {
            activity.replaceFragment(new BookMeetFragment());
        }
    }

    private void sendSmsInvite() {
        if (meeting == null || meeting.getShortAddress().length() == 0) {
            activity.showToastRes(R.string.detail_no_link);
            return;
        }
        // "smsto:" names no recipient, so the user picks one in the messaging app. The body is the
        // SMS header string followed directly by the short address.
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        sendIntent.putExtra("sms_body", getString(R.string.detail_sms_head) + meeting.getShortAddress());

        startActivity(sendIntent);
    }

}
