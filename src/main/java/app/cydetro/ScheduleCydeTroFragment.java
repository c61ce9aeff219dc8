/*
 * Shows one booked meeting's details and lets the user join it, share or copy its link, and, if
 * they created it, edit or cancel it. onCreateView reads the fragment arguments and, when an id is
 * present, picks one of two loaders by the session's app model. Each loader runs an OkHttp request
 * whose callback, on a worker thread, builds a ScheduleMeet and posts it to messageHandler. The
 * handler stores it in meet and calls showDetails to fill the views. Click handlers, the two
 * popups and the cancel dialog all read that shared meet, and a successful cancel refreshes the
 * meeting list and leaves the screen.
 */
package app.cydetro;

import android.annotation.SuppressLint;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.meeting.WeChatShare;
import app.meeting2.MeetEditFragment;
import app.net.CalendarUtils;
import app.net.CallLauncher;
import app.net.DisplayUtils;
import app.net.LogUtils;
import app.net.StringCodec;

import session.UserSession;

import com.selbemex.R;
import com.selbemex.utils.OkHttpUtil;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.bean.RefreshEvent;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ScheduleMeet;
import com.pelrolin.parser.ZjCall;
import com.pelrolin.widget.AddressText;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 预定会议详情
 */
public class ScheduleCydeTroFragment extends Fragment implements View.OnClickListener, PopupWindow.OnDismissListener {

    //显示主题
    TextView themeText;
    //开始时间
    TextView startDateText;
    //结束时间
    TextView endDateText;
    //创建者
    TextView createrText;
    //唯一识别码
    TextView sipkeyText;
    //主持方密钥
    TextView hostPwdText;
    //标题
    TextView titleText;
    //来宾方密钥
    TextView visitorPwdText;
    //主持入会时自动开始开会
    TextView autoOpenText;
    //会议简介
    TextView introductionText;
    //被邀请者昵称
    TextView inviteNamesText;

    TextView startTimeText;
    TextView endTimeText;
    TextView durationText;
    TextView joinButton;
    ImageView shareIcon;
    ImageView moreButton;
    /**
     * Start and end as "date time" text. They are set from the arguments in onCreateView and again
     * in showDetails, and showSharePopup reads startDateTime to decide whether editing is still
     * allowed.
     */
    private String startDateTime;
    protected String endDateTime;
    private LinearLayout introductionLayout;
    /**
     * Created on the first tap of the more button and reused for later taps, so its listeners are
     * attached once.
     */
    private PopupWindow moreMenu;
    private View rootView;

    //底部弹出菜单
    PopupWindow sharePopup;

    private LayoutInflater inflater;
    private View shareIconView;
    private LinearLayout ownerActionsLayout;
    /**
     * Built once by showCancelDialog and kept, so later cancel taps reuse the same builder and its
     * listeners.
     */
    protected AlertDialog.Builder confirmDialog;
    /**
     * Taken from ZjMainActivity.getInstance() in onCreateView; the handler checks it for null
     * before showing toasts or changing the back stack.
     */
    private ZjMainActivity mainActivity;
    private ScheduleMeet meet;
    /**
     * Server id from the "id" argument; when it is 0, neither loader runs.
     */
    private int meetingId;
    /**
     * Bottom-bar state from the "toobarState" argument, put back on the activity after a
     * successful cancel.
     */
    private boolean toolbarShown;
    /**
     * The three what codes messageHandler understands: cancel succeeded, cancel failed, and
     * details ready (obj carries the ScheduleMeet).
     */
    private final int msgDeleteOk = 0;
    private final int msgDeleteFailed = 1;
    private final int msgShowDetail = 2;

    /**
     * Starts at 1 and is replaced by the "type" argument. The back button hides the bottom bar for
     * any value other than 0, and the value is passed on to the edit screen.
     */
    private int meetType = 1;
    /**
     * Created without an explicit Looper, so it runs on the thread that builds the fragment.
     * Network callbacks post here instead of touching views from their worker threads.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // The order matters on success: first tell the list to refresh and reschedule
                // calendar entries, then toast, then leave this screen, and last restore the
                // bottom bar to the state the caller passed in.
                if(msg.what == msgDeleteOk){
                    if (mainActivity != null) {
                        //发送消息，通知会议列表刷新
                        RefreshEvent event = new RefreshEvent();
                        event.setRefresh("0");
                        EventBus.getDefault().post(event);
                        CalendarUtils.INSTANCE.fetchAndScheduleMeets(ZjMainActivity.getInstance());
                        mainActivity.showToastRes(R.string.schedulemeet_cancel_ok);
                        mainActivity.getSupportFragmentManager().popBackStack();
                        mainActivity.setBottomBarVisible(toolbarShown);
                    }
                }else if(msg.what == msgDeleteFailed){
                    if (mainActivity != null) {
                        mainActivity.showToastRes(R.string.schedulemeet_cancel_failed);
                    }
                }else if(msg.what == msgShowDetail){
                    // Keeps the fetched meeting so join, share, copy and edit act on the server's
                    // data rather than on the object passed in the arguments.
                    meet = (ScheduleMeet) msg.obj;
                    showDetails();
                }

            } catch (Exception e) {
                // Any exception while updating the UI is logged and swallowed, so a failure in
                // showDetails leaves the screen partly filled instead of crashing.
                LogUtils.debug("ScCydeTroFragment"+"handleMessage: " + e.getMessage());
            }

            super.handleMessage(msg);
        }
    };

    /**
     * 取消会议
     */
    private void cancelMeet() {
        if (meet == null)
            return;

        // The meeting id is placed into the Protocol.URL_CANCEL_MEET pattern; the session id goes
        // as a request parameter of the DELETE.
        String url = String.format(Locale.getDefault(), Protocol.URL_CANCEL_MEET, meet.getId());
        Map<String, String> params = new HashMap<>(1);
        params.put("sessionId", UserSession.getInstance().getSessionId());
        OkHttpUtil.doDelete(url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure and a result the parser rejects both lead to the same "cancel
                // failed" toast.
                messageHandler.sendEmptyMessage(msgDeleteFailed);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = response.body().string();
                // Success is judged by Parser.parseResult from both the body text and the HTTP
                // status, not by the status alone.
                if (Parser.parseResult(content,response.code()).isSuccess()){
                    messageHandler.sendEmptyMessage(msgDeleteOk);
                }else{
                    messageHandler.sendEmptyMessage(msgDeleteFailed);
                }
            }
        });
    }

    /**
     * 复制会议短地址
     */
    private void copyAddress() {
        // Reads meet directly, so it relies on meet being set before the more menu is used; an
        // empty short address gives a toast and nothing is copied.
        if (TextUtils.isEmpty(meet.getShortAddress())) {
            mainActivity.showToastRes(R.string.meetingsms_no_shortaddress);
        } else {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied link is the short address plus an app_name query whose value is the app
            // name run through StringCodec.encode; sendSms, shareToWeChat and shareToWeCom build
            // the same link.
            clipboard.setText(meet.getShortAddress() + "?app_name=" + StringCodec.encode(getString(R.string.app_name)));
            mainActivity.showToastRes(R.string.meetinginfo_copy_meet_address_ok);
        }
    }

    //获取预定会议详情
    private void loadDetailByMeetingId() {
        // Used when the app model is not "enterprise_cloud": posts a JSON body of companyId,
        // account and meetingId, with the session id sent as a parameter.
        String url = Protocol.URL_CYDETRO;
        Map<String,String> params = new HashMap<>();
        params.put("sessionId", UserSession.getInstance().getSessionId());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("companyId", UserSession.getInstance().getCompanyId());
            jsonObject.put("account", UserSession.getInstance().getAccount());
            jsonObject.put("meetingId", meetingId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtil.doPost(url, jsonObject.toString(),params, new Callback(){

            // Network failures are ignored here, so the detail views stay unfilled with no message
            // to the user.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                // Only HTTP 200 is parsed; any other status is dropped without notice.
                if (response.code()==200) {
                    try {
                        JSONObject jsonObject = new JSONObject(result).getJSONObject("data");

                        // meet is built on the worker thread and handed over in the message, so
                        // showDetails reads the fresh object.
                        ScheduleMeet meet = new ScheduleMeet();
                        meet.setId(jsonObject.optInt("id"));
                        meet.setTheme(jsonObject.optString("theme"));
                        meet.setStartDate(jsonObject.optString("startDate"));
                        meet.setStartTime(jsonObject.optString("startTime"));
                        meet.setEndDate(jsonObject.optString("endDate"));
                        meet.setEndTime(jsonObject.optString("endTime"));
                        // createSubscriber is read as a string and parsed again. If it is missing
                        // or not an object, the constructor throws, the catch below drops the
                        // whole result, and no detail message is sent.
                        JSONObject objectCreator = new JSONObject(jsonObject.optString("createSubscriber"));
                        meet.setCreaterId(objectCreator.optInt("id"));
                        meet.setCreaterName(objectCreator.optString("name"));
                        meet.setIntroduction(jsonObject.optString("introduction"));
                        meet.setSipkey(jsonObject.optString("sipkey"));
                        meet.setRandomHostPwd(jsonObject.optString("randomHostPwd"));
                        meet.setRandomVisitorPwd(jsonObject.optString("randomVisitorPwd"));
                        meet.setIsAutoOpen(jsonObject.optString("isAutoOpen"));
                        meet.setShortAddress(jsonObject.optString("shortAddress"));
                        // Visitor names are joined with commas, no spaces, in array order: names
                        // A, B, C give "A,B,C". No visitorList gives an empty string.
                        String invitedNames = "";
                        JSONArray invitedArray = jsonObject.optJSONArray("visitorList");
                        if(invitedArray!=null) {
                            for (int i = 0; i < invitedArray.length(); i++) {
                                JSONObject obj = invitedArray.optJSONObject(i);
                                String name = obj.optString("name");
                                if (invitedNames.isEmpty()) {
                                    invitedNames += name;
                                } else {
                                    invitedNames = String.format("%s,%s", invitedNames, name);
                                }
                            }
                        }
                        meet.setInviteNickNames(invitedNames);
                        // obtainMessage carries the new meet object to the handler thread, where
                        // it replaces the field.
                        messageHandler.obtainMessage(msgShowDetail, meet).sendToTarget();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Used for the "enterprise_cloud" app model: a GET on the meeting-id URL with the session id
     * as a header. The reply must pass both HTTP 200 and a JSON "code" of "200".
     */
    private void loadEnterpriseDetail(){
        String url = String.format(Protocol.URL_CYDETRO_SHITONG, meetingId);
        Map<String, String> headers = new HashMap<>(1);
        headers.put("sessionId", UserSession.getInstance().getSessionId());
        OkHttpUtil.doGet(url, headers, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String content = response.body().string();
                if (response.code()==200) {
                    JSONObject jsonObject;
                    JSONObject resultsObject;

                    try {
                        jsonObject = new JSONObject(content);
                        if ("200".equals(jsonObject.optString("code"))) {
                            // "results" is read as a string and parsed again, like
                            // createSubscriber.
                            resultsObject = new JSONObject(jsonObject.optString("results"));
                            ScheduleMeet meet = new ScheduleMeet();
                            meet.setId(resultsObject.optInt("id"));
                            meet.setTheme(resultsObject.optString("theme"));
                            // startDtm and endDtm are in seconds, so they are multiplied by 1000
                            // for Date. The text is formatted as year-month-day with unpadded
                            // month and day, a space, then HH:mm, and split on that space. If a
                            // field is absent, that date and time stay unset.
                            if (resultsObject.has("startDtm")) {
                                long timestamp = resultsObject.optLong("startDtm");
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm", Locale.CHINA);
                                String startTime = sdf.format(new Date(timestamp * 1000));
                                meet.setStartDate(startTime.split(" ")[0]);
                                meet.setStartTime(startTime.split(" ")[1]);
                            }
                            if (resultsObject.has("endDtm")) {
                                long timestamp = resultsObject.optLong("endDtm");
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm", Locale.CHINA);
                                String endTime = sdf.format(new Date(timestamp * 1000));
                                meet.setEndDate(endTime.split(" ")[0]);
                                meet.setEndTime(endTime.split(" ")[1]);
                            }
                            JSONObject objectCreator = new JSONObject(resultsObject.optString("createSubscriber"));
                            meet.setCreaterId(objectCreator.optInt("id"));
                            meet.setCreaterName(objectCreator.optString("name"));
                            meet.setIntroduction(resultsObject.optString("introduction"));
                            meet.setSipkey(resultsObject.optString("sipkey"));
                            meet.setRandomHostPwd(resultsObject.optString("randomHostPwd"));
                            meet.setRandomVisitorPwd(resultsObject.optString("randomVisitorPwd"));
                            meet.setIsAutoOpen(resultsObject.optString("isAutoOpen"));
                            // This server already sends invitee names as one string, unlike the
                            // visitorList array that loadDetailByMeetingId joins.
                            meet.setInviteNickNames(resultsObject.optString("inviteNickNames"));
                            meet.setShortAddress(resultsObject.optString("shortAddress"));
                            meet.setMeetName(resultsObject.optString("meetName"));
                            meet.setIsLiveSchema(resultsObject.optInt("isLiveSchema"));
                            meet.setRoomId(resultsObject.optInt("roomId"));
                            meet.setInviteIds(resultsObject.optString("inviteUsrIds"));
                            messageHandler.obtainMessage(msgShowDetail, meet).sendToTarget();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 取得当前时间的秒数，将毫秒置为0
     */
    private long currentTimeSeconds() {
        // Current time in whole seconds; clearing milliseconds first gives the same result as the
        // integer division alone. showSharePopup compares it with the start time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime() / 1000;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" text to epoch milliseconds and returns 0 on a parse error. In
     * onClick a 0 start and end make the current time look past the end, so the "ended" toast
     * appears.
     */
    private long parseDateTimeMillis(String dateTime) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            return dateFormat.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same parse as parseDateTimeMillis but in seconds, with 0 on failure. In showSharePopup a 0
     * means the start is not in the future, so editing is hidden.
     */
    private long parseDateTimeSeconds(String dateTime) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            return dateFormat.parse(dateTime).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 取消会议对话框
     */
    private void showCancelDialog() {
        // The negative button has an empty listener, so it only closes the dialog; the positive
        // button sends the DELETE through cancelMeet.
        confirmDialog = new AlertDialog.Builder(getActivity());
        confirmDialog.setTitle(getString(R.string.schedulemeet_cancel))
                .setMessage(getString(R.string.schedulemeet_cancel_tip))
                .setNegativeButton(R.string.schedulemeet_dialog_negativebutton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.schedulemeet_dialog_posivitebutton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelMeet();
                    }
                });
    }

    /**创建更多菜单**/
    private void createMoreMenu() {
        // Does nothing without an attached activity; the inflater is the one saved in
        // onCreateView.
        if (getActivity() == null){
            return;
        }

        View view = inflater.inflate(R.layout.dialog_meeting_moremenu, null);
        // Large screens get the fixed hy_width dimension, others full width. The last argument
        // makes the window focusable, so back and outside taps close it.
        moreMenu = new PopupWindow(view,
                DisplayUtils.isLargeScreen(getActivity()) ? (int) getResources().getDimension(R.dimen.hy_width) : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置外部可点击
        moreMenu.setOutsideTouchable(true);
        moreMenu.setAnimationStyle(R.style.PopupMenuAnimation);

        // Every menu button routes to this fragment's onClick; btnShareQQ is also forced visible
        // whatever the layout says.
        view.findViewById(R.id.btnShareQQ).setOnClickListener(this);
        view.findViewById(R.id.btnShareQQ).setVisibility(View.VISIBLE);
        view.findViewById(R.id.btnShareSms).setOnClickListener(this);
        view.findViewById(R.id.btnCopy).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        view.findViewById(R.id.btnShareWeixin).setOnClickListener(this);
        view.findViewById(R.id.btnShareWecom).setOnClickListener(this);

        // Dismissing this menu calls onDismiss, which undoes the 0.9 dimming set when it was
        // shown.
        moreMenu.setOnDismissListener(this);
    }

    /**设置底部按钮的宽度**/
    private void setButtonWidth(){
        if (getActivity() == null){
            return;
        }
        // A fixed join-button width only on large screens held in landscape; otherwise full width.
        // Runs from onResume and onConfigurationChanged, so rotation updates it.
        if (DisplayUtils.isLargeScreen(getActivity())
                && !DisplayUtils.isPortrait(getActivity())) {
            joinButton.getLayoutParams().width = (int) getResources().getDimension(R.dimen.hy_width);
        } else {
            joinButton.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    private void bindViews(){
        //显示各数据
        themeText = rootView.findViewById(R.id.theme);
        startDateText = rootView.findViewById(R.id.startdate);
        endDateText = rootView.findViewById(R.id.enddate);
        createrText = rootView.findViewById(R.id.creator);
        sipkeyText = rootView.findViewById(R.id.sipkey);
        hostPwdText = rootView.findViewById(R.id.hostpwd);
        titleText = rootView.findViewById(R.id.title);
        visitorPwdText = rootView.findViewById(R.id.visitorpwd);
        startTimeText = rootView.findViewById(R.id.starttime);
        endTimeText = rootView.findViewById(R.id.endtime);
        durationText = rootView.findViewById(R.id.duration);
        autoOpenText = rootView.findViewById(R.id.autostart);
        introductionText = rootView.findViewById(R.id.introduction);
        inviteNamesText = rootView.findViewById(R.id.invitedname);
        moreButton = rootView.findViewById(R.id.iv_more);
        shareIcon = rootView.findViewById(R.id.iv_share);
        // Same view as shareIcon, looked up again. showDetails hides it through this reference for
        // non-creators.
        shareIconView=rootView.findViewById(R.id.iv_share);
        ownerActionsLayout=rootView.findViewById(R.id.ll_owneraction);
        introductionLayout=rootView.findViewById(R.id.ll_introduction);

        shareIconView.setOnClickListener(this);

        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.iv_more).setOnClickListener(this);

        joinButton = rootView.findViewById(R.id.btnEnterMeeting);//加入会议按钮
        joinButton.setOnClickListener(this);

        // The title text is set in code rather than taken from the layout.
        titleText.setText("会议详情");
        shareIcon.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);
    }

    /**加入会议**/
    private void joinMeeting() {
        AddressText addressText=new AddressText(getActivity(), null);
        addressText.setText(meet.getSipkey());
        addressText.setDisplayedName(meet.getSipkey());
        ZjCall call = new ZjCall();
        // A missing name falls back to the theme before the call is built.
        if(meet.getName()==null){
            meet.setName(meet.getTheme());
        }
        call.setTheme(meet.getTheme());
        call.setName(meet.getName());
        call.setAddress(meet.getSipkey());
        call.setSipkey(meet.getSipkey());
        // The creator joins with the host key and as chair; everyone else uses the visitor key.
        if (meet.getCreaterId() == UserSession.getInstance().getUserId()) {

            call.setPwd(meet.getRandomHostPwd()); //主持方密钥
            call.setIsChair();
        } else {
            call.setPwd( meet.getRandomVisitorPwd()); //访客方密钥
        }
        // CallLauncher starts the call from the filled ZjCall.
        CallLauncher.startCall(getActivity(), call);
    }

    /**恢复窗口的透明度**/
    private void restoreWindowAlpha() {
        // Undoes the 0.8 window alpha set by showSharePopup; runs as that popup's dismiss
        // listener.
        WindowManager.LayoutParams layoutParams = mainActivity.getWindow().getAttributes();
        layoutParams.alpha = 1f;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    /**设置数据**/
    private void showDetails(){
        // Rebuilds the start and end strings from the fetched meet, replacing the argument values
        // used before the fetch.
        startDateTime = meet.getStartDate() + " " + meet.getStartTime();
        endDateTime = meet.getEndDate() + " " + meet.getEndTime();
        // Non-creators lose the share icon and owner actions, so edit and cancel are only
        // reachable by the creator.
        if(meet.getCreaterId()!= UserSession.getInstance().getUserId()){
            shareIconView.setVisibility(View.GONE);
            ownerActionsLayout.setVisibility(View.GONE);
        }
        themeText.setText(meet.getTheme());
        startDateText.setText(meet.getStartDate());
        startTimeText.setText( meet.getStartTime());
        endDateText.setText( meet.getEndDate());
        endTimeText.setText( meet.getEndTime());
        updateDuration();
        // The creator sees the fixed text "我" instead of their own name.
        if(meet.getCreaterId()==UserSession.getInstance().getUserId()){
            createrText.setText("我");
        }else {
            createrText.setText( meet.getCreaterName());
        }
        sipkeyText.setText(meet.getSipkey());
        hostPwdText.setText(meet.getRandomHostPwd());
        visitorPwdText.setText(meet.getRandomVisitorPwd());
        // Only the exact string "yes" shows "是"; any other value, null included, shows "否".
        if("yes".equals(meet.getIsAutoOpen())){
            autoOpenText.setText("是");
        }else {
            autoOpenText.setText("否");
        }
        // An empty or null introduction hides its whole row instead of showing a blank field.
        if(!TextUtils.isEmpty((meet.getIntroduction()))){
            introductionText.setText( meet.getIntroduction());
        }else {
            introductionLayout.setVisibility(View.GONE);
        }
        inviteNamesText.setText( meet.getInviteNickNames());
    }

    /**更新会议的持续时间**/
    private void updateDuration() {
        //更新会议的持续时间
        String startTime = meet.getStartDate() + " " + meet.getStartTime();
        String endTime = meet.getEndDate() + " " + meet.getEndTime();
        // Uses the default locale, unlike the Locale.CHINA parsers above. On a parse error it
        // returns early, so the duration text keeps its previous value.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = df.parse(startTime);
            d2 = df.parse(endTime);


        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        // Both instants go to formatDuration as epoch milliseconds.
        long start = d1.getTime();
        long end = d2.getTime();
        String duration = formatDuration(start, end);
        durationText.setText(duration);
    }

    /**
     * 发送短信的方法
     */
    private void sendSms() {
        if (TextUtils.isEmpty(meet.getShortAddress())) {
            mainActivity.showToastRes(R.string.meetingsms_no_shortaddress);
        } else {
                                            // The smsto: URI names no recipient, so the messaging
                                            // app opens with only the body filled in.
                                            Uri uri = Uri.parse("smsto:");
                                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                                            intent.putExtra("sms_body", getString(R.string.meetingsms_smscontent_head)
                                                    + meet.getShortAddress() + "?app_name=" + StringCodec.encode(getString(R.string.app_name)));
                                            startActivity(intent);
        }
    }

    /**
     * 动画显示
     */
    private void animateIn(View view) {
        // Fades in from 0 to 1 and slides up from one full view height below, both over 300 ms,
        // and the two run together.
        AnimationSet animationSet = new AnimationSet(false);
        Animation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(300);
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation);
        view.startAnimation(animationSet);
    }

    /**显示分享底栏**/
    private void showSharePopup() {
        if (getActivity() == null)
            return;

        //动态生成底部弹出菜单
        View popView = inflater.inflate(R.layout.layout_select_menu, null);

        //会议开始前才能修改
        if ("enterprise_cloud".equals(UserSession.getInstance().getAppModel()) &&
                parseDateTimeSeconds(startDateTime) > currentTimeSeconds()) {
            // Edit is offered only in the "enterprise_cloud" model and only while the start time
            // in seconds is after now. A start of 10:00 checked at 09:59:30 can still be edited;
            // at 10:00:00 it can't.
            popView.findViewById(R.id.editMeeting).setOnClickListener(this); //编辑会议
        } else {
            popView.findViewById(R.id.editMeeting).setVisibility(View.GONE);    //编辑会议不显示
        }
        // Cancel and close are always wired, so the owner can cancel a meeting even after it has
        // started.
        popView.findViewById(R.id.cancelMeeting).setOnClickListener(this); //取消会议
        popView.findViewById(R.id.cancelSelect).setOnClickListener(this); //取消选择

        animateIn(popView);

        // Sized like the more menu; focusable is set afterward so outside taps and back dismiss
        // it.
        sharePopup = new PopupWindow(popView,
                DisplayUtils.isLargeScreen(getActivity()) ? (int) getResources().getDimension(R.dimen.hy_width) : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置外部可点击
        sharePopup.setOutsideTouchable(true);
        sharePopup.setFocusable(true);
        sharePopup.setAnimationStyle(R.style.PopupMenuAnimation);
        //显示在父亲布局的底部
        sharePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams layoutParams = mainActivity.getWindow().getAttributes();

        // Dims the window to 0.8 directly through its attributes, while the more menu uses
        // setBackgroundAlpha(0.9f).
        layoutParams.alpha = 0.8f;
        getActivity().getWindow().setAttributes(layoutParams);

        // This listener replaces any other dismiss behavior, so onDismiss is not called for this
        // popup.
        sharePopup.setOnDismissListener(this::restoreWindowAlpha);
    }

    /**分享到微信**/
    private void shareToWeChat() {
        if (TextUtils.isEmpty(meet.getShortAddress())) {
            mainActivity.showToastRes(R.string.meetingsms_no_shortaddress);
        } else {
            // The install check runs only after the short address is found non-empty.
            if (!WeChatShare.isWeChatInstalled()) {
                ZjMainActivity.getInstance().showToast(getString(R.string.meetingsms_share_imstalled));
                return;
            }
                             // scene is passed as 0 to WeChatShare.shareMeeting along with the
                             // link, theme, start "date time" and sipkey as the booking id.
                             int scene = 0;

                            String content =  meet.getShortAddress() + "?app_name=" + StringCodec.encode(getString(R.string.app_name));
                            String theme =  meet.getTheme();
                           String time = meet.getStartDate() + " " + meet.getStartTime();
                           String bookId =  meet.getSipkey();

                            WeChatShare.shareMeeting(scene, content, theme, time, bookId);

        }
    }

    /**
     * 分享到企业微信
     */
    private void shareToWeCom() {
        Intent intent = new Intent();
        // An explicit component targets one app's launch activity with a plain-text SEND; the text
        // comes from buildShareText.
        ComponentName comp = new ComponentName("com.tencent.wework", "com.tencent.wework.launch.AppSchemeLaunchActivity");
        intent.setComponent(comp);
        intent.setAction("android.intent.action.SEND");
        intent.setType("text/plain");

                     String content =  meet.getShortAddress() + "?app_name=" + StringCodec.encode(getString(R.string.app_name));
                    String theme =  meet.getTheme();
                   String time = meet.getStartDate() + " " + meet.getStartTime();
                   String bookId =  meet.getSipkey();
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText(content, theme, time, bookId));
        // The chooser is given an empty title.
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * 退出当前的Fragment，refreshType不为0时隐藏底部栏
     *
     * @param context
     * @param actvity
     * @param refreshType
     */
    public static void popBackStackAndRefresh(FragmentActivity context, ZjMainActivity actvity, int refreshType) {
        // Both branches pop the back stack; a non-zero refreshType also hides the activity's
        // bottom bar, the same rule the back button applies with meetType.
        if (refreshType == 0) {
            context.getSupportFragmentManager().popBackStack();
        } else {
            context.getSupportFragmentManager().popBackStack();
            actvity.setBottomBarVisible(false);
        }
    }

    /**
     * 计算时间差，返回 小时:分钟
     *
     * @param start  开始时间
     * @param end    结束时间
     */
    public String formatDuration(Long start, Long end) {
        // Formats both instants to minute-resolution text and parses them back, which drops any
        // seconds before the difference is taken.
        String formatStr = "yyyy-MM-dd HH:mm";
        //创建日期转换对象
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        //字符型转为日期型，利用毫秒数产生日期
        String end1 = sdf.format(end);
        String start1 = sdf.format(start);

        // Hours are the remainder after whole days, and minutes are not zero-padded. From 09:00 to
        // 10:30 the difference is 5,400,000 ms, so DR=0, HR=1, MIN=30 and the result is "1:30". A
        // 26-hour span gives DR=1, HR=2, MIN=0, so the result is "2:0".
        Long DR = null;
        Long HR = null;
        Long MIN = null;
        try {
            //转为日期类型
            Date end_date = sdf.parse(end1);
            Date start_date = sdf.parse(start1);
            //相差毫秒数
            Long diff = end_date.getTime() - start_date.getTime();
            //从相差毫秒数中取出相差天数
            DR = diff / (1000 * 60 * 60 * 24);
            //从相差毫秒数中取出相差小时数
            HR = diff / (1000 * 60 * 60) - (DR * 24);
            //从相差毫秒数中取出相差分钟数
            MIN = diff / (1000 * 60) - (DR * 24 * 60) - (HR * 60);
            return HR + ":" + MIN;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; any of HR or MIN still unset prints as "null".
        return HR + ":" + MIN;
    }

    public String buildShareText(String inviteUrl, String theme, String time, String bookid) {
        String sendContent;
        // With no theme, only an attribute line with the app name and the booking id line are
        // built, and no link is added.
        if (theme == null) {//域会议的部分，没有会议主题
            sendContent = getString(R.string.meetingsms_attribute_time) + "：" + getString(R.string.app_name)+"\n" +
                    getString(R.string.meetingsms_attribute_bookId) + "：" + bookid;
        } else {
            // Themes longer than 9 characters are cut to their first 8 plus "...": a 12-character
            // theme becomes 8 characters and "...". A 9-character theme is kept whole.
            if (theme.length() > 9) {
                theme = theme.substring(0, 8) + "...";
            }
            sendContent = getString(R.string.meetingsms_attribute_theme) + "：" + theme + " \n" +
                    getString(R.string.meetingsms_attribute_time) + "：" + time + " \n" +
                    getString(R.string.meetingsms_attribute_bookId) + "：" + bookid + " \n" +
                    getString(R.string.meetingsms_attribute_inviteurl) + inviteUrl;
        }
        return sendContent;
    }

    /**
     * 跳转到编辑预约界面
     */
    public void openEditFragment(ScheduleMeet meet, int id) {

        // The four animations are enter, exit, pop-enter and pop-exit, so going back plays the
        // reverse slide.
        FragmentManager fm = this.getActivity().getSupportFragmentManager();
        FragmentTransaction f = fm.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        Fragment fragment = new MeetEditFragment();
        Bundle args = new Bundle();
        // The edit screen gets the meet object, the server id, the meeting type and the edit label
        // "修改预约".
        args.putSerializable("meet", meet);

        args.putInt("meetingId",  id);

        args.putInt("type",  meetType);
        args.putString("edittype", "修改预约");

        ((MeetEditFragment) fragment).setArguments(args);

        // The edit screen replaces this one in fragmentContainer; adding the transaction to the
        // back stack lets back return here.
        f.replace(R.id.fragmentContainer, fragment);
        //加到返回栈中，当点击back键时弹出fragment
        f.addToBackStack(null);
        f.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:{
                // Both branches pop; only a meetType other than 0 also hides the bottom bar.
                if(meetType==0){
                    getActivity().getSupportFragmentManager().popBackStack();
                }else {
                    getActivity().getSupportFragmentManager().popBackStack();
                    mainActivity.setBottomBarVisible(false);
                }
            }

            break;
            //点击加入会议按钮
            case R.id.btnEnterMeeting:
                // Taps before any meet is known are ignored.
                if (meet == null)
                    break;
                //开始时间字符串
                String isoTimeStart =
                        meet.getStartDate() + " " + meet.getStartTime();
                //结束时间字符串
                String isoTimeEnd =
                        meet.getEndDate() + " " + meet.getEndTime();

                //当前时间的毫秒数
                long newmilliseconds = System.currentTimeMillis();
                long star = parseDateTimeMillis(isoTimeStart);
                long end = parseDateTimeMillis(isoTimeEnd);
                // Before the start a toast says it hasn't started; strictly between start and end
                // the call is joined; after the end a toast says it has ended. A tap at exactly
                // the start or end millisecond matches no branch and does nothing.
                if (newmilliseconds < star) {
                    mainActivity.showToastRes(R.string.meetinginfo_starttime_tip);
                } else if (newmilliseconds > star && newmilliseconds < end) {
                    joinMeeting();
                } else if (newmilliseconds > end) {
                    mainActivity.showToastRes(R.string.meetinginfo_endtime_tip);
                }

                break;

            // The btnShareQQ button in the more menu leads to shareToWeChat.
            case R.id.btnShareQQ:
                //分享到微信
                shareToWeChat();
                break;

            case R.id.btnShareWecom:
                //分享到企业微信
                shareToWeCom();
                break;

            case R.id.btnShareSms:
                //短信分享
                sendSms();
                break;

            // Copy closes the more menu afterwards; the share and SMS buttons leave it open.
            case R.id.btnCopy:
                //复制会议地址
                copyAddress();
                if (moreMenu != null) {//关闭弹出菜单
                    moreMenu.dismiss();
                }
                break;

            case R.id.btnCancel:
                if (moreMenu != null) {//关闭弹出菜单
                    moreMenu.dismiss();
                }
                break;

            // The menu is built lazily on first use, then shown at the bottom and the background
            // dimmed to 0.9 until onDismiss.
            case R.id.iv_more://更多
                if (moreMenu == null) {
                    createMoreMenu();
                }
                moreMenu.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                mainActivity.setBackgroundAlpha(0.9f);
                break;

            case R.id.iv_share:
                showSharePopup();
                break;

            // cancelSelect, editMeeting and cancelMeeting live in the share popup's layout, so
            // sharePopup has already been created by showSharePopup when they fire.
            case R.id.cancelSelect:
                sharePopup.dismiss();
                break;

            case R.id.editMeeting:
                openEditFragment(meet,meetingId);
                sharePopup.dismiss();
                break;

            case R.id.cancelMeeting:
                // The dialog is shown before the share popup is dismissed; the builder's show()
                // creates a new dialog window each time.
                if (confirmDialog == null)
                    showCancelDialog();

                confirmDialog.show();
                sharePopup.dismiss();
                break;

            case R.id.btnconfirm:
                confirmDialog.show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the join-button width when orientation or screen size changes.
        setButtonWidth();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         // Saves the activity instance and the inflater, which createMoreMenu and showSharePopup
         // reuse later.
         mainActivity = ZjMainActivity.getInstance();
        this.inflater = inflater;

        rootView = inflater.inflate(R.layout.layout_schedule_meet_detail, container, false);
        //绑定视图
        bindViews();
        // "meet" and "type" come in as Serializable values; "type" is unboxed straight into the
        // int field.
        meet = (ScheduleMeet) getArguments().getSerializable("meet");
        meetType = (Integer) getArguments().getSerializable("type");
        toolbarShown = getArguments().getBoolean("toobarState");

        // Views are filled only by showDetails after a fetch succeeds, so a meet passed in the
        // arguments is kept for clicks but not displayed until the server answers.
        if (meet != null) {
            startDateTime = meet.getStartDate() + " " + meet.getStartTime();
            endDateTime = meet.getEndDate() + " " + meet.getEndTime();
            meetingId = getArguments().getInt("id");
            if (meetingId != 0) {
                //判断服务器类型
                if(UserSession.getInstance().getAppModel().equals("enterprise_cloud")){
                    loadEnterpriseDetail();
                }else {
                    loadDetailByMeetingId();
                }
            }
        } else {
            meetingId = getArguments().getInt("id");
            if (meetingId != 0) {
                //判断服务器类型
                if(UserSession.getInstance().getAppModel().equals("enterprise_cloud")){
                    // Without a meet, the enterprise model takes the start and end strings from
                    // the arguments so the edit check works before the fetch returns. The other
                    // model leaves them null until showDetails runs.
                    startDateTime = getArguments().getString("startTime");
                    endDateTime = getArguments().getString("endTime");
                    loadEnterpriseDetail();
                }else {
                    loadDetailByMeetingId();
                }
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Clears queued messages so no detail or cancel result reaches the views after the
        // fragment is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Called only for the more menu, since showSharePopup replaces the dismiss listener of its own
     * popup.
     */
    @Override
    public void onDismiss() {
        //pop菜单消失时复原透明度
        mainActivity.setBackgroundAlpha(1.0f);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the width rule again each time the screen returns to the foreground.
        setButtonWidth();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
