/*
 * Runs a video conference call on a TV box, driven by the remote control. onCreate checks the Call
 * extra, then the activity connects through selbemex and reacts to listener callbacks that add,
 * update and remove participant tiles in the peoples map. sortPeopels orders those tiles by the
 * server layout list into showPeoples, marks which one is big, and refreshUI places the views
 * either in one full-screen frame (LAYOUT1) or in a split view with a medium frame and a small
 * column (LAYOUT2). Several Timers run alongside the call: toolbar auto-hide after 5 s, a
 * per-second call clock with a 30-minute countdown when unauthorized, a 45 s empty-room check for
 * P2P calls and a 40 s exit without network. Timer threads reach the views only through mHandler
 * messages or runOnUiThread. disconnect tears everything down and ends the process.
 */
package com.selbemex.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selbemex.R;
import com.selbemex.SELBEMEX;
import com.selbemex.SELBEMEXPreferences;
import com.selbemex.SELBEMEXView;
import com.selbemex.adapters.StatsAdapter;
import com.selbemex.callbacks.CallBack;
import com.selbemex.entities.Call;
import com.selbemex.entities.ErrorCode;
import com.selbemex.entities.MediaStats;
import com.selbemex.entities.Participant;
import com.selbemex.entities.People;
import com.selbemex.entities.StatsItemBean;
import com.selbemex.listeners.SELBEMEXListener;
import com.selbemex.listeners.SELBEMEXListenerImpl;
import com.selbemex.utils.OkHttpUtil;
import com.selbemex.utils.VCNetworkListener;
import com.selbemex.utils.VCUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles both touch clicks on the toolbar and stats popup (onClick) and remote-control keys
 * (onKeyUp and onKeyDown), and routes both into the same toggle, layout and hang-up methods.
 */
public class VCVideoTVActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Message codes for mHandler: hideBarTimerTask sends HIDE_BAR once, 5 s after showBar, and
     * durationTimer sends REFRESH_TIME every second.
     */
    private final int HIDE_BAR = 1;
    private final int REFRESH_TIME = 2;

    /**
     * LAYOUT1 shows only rlBigLayout with one full-screen view. LAYOUT2 shows llSplitLayout with
     * the medium frame beside the small-tile column. The field below starts in LAYOUT2.
     */
    private enum LAYOUT {
        LAYOUT1, LAYOUT2
    }

    /**
     * The auto-hide Timer and task are discarded and recreated on every showBar, because a
     * cancelled java.util.Timer or TimerTask cannot be scheduled again.
     */
    private Timer hideBarTimer;
    private TimerTask hideBarTimerTask;
    /**
     * True while the top bar and toolbar are visible. Root clicks toggle it, and the BACK key
     * reads it to choose between hiding the bar and asking to hang up.
     */
    private boolean isShowBar;
    /**
     * True while the microphone is muted. toggleMuteAudio passes the old value to setAudioEnable,
     * so a muted state re-enables audio on the next toggle.
     */
    private boolean isMuteAudio;
    private boolean isMuteVideo;
    private RelativeLayout rlRootView;
    private RelativeLayout rlBigLayout;
    private RelativeLayout rlMediumLayout;
    private RelativeLayout rlLoading;
    private RelativeLayout rlTopBar;
    private RelativeLayout rlToolBar;
    private LinearLayout llSplitLayout;
    private LinearLayout llSmallLayout;
    private LinearLayout llEndMeeting;//结束倒计时

    private FrameLayout flBigVideo;
    private FrameLayout flMediumVideo;

    /**
     * Both are set only by onPresentation. isPresentation steers sortPeopels and every branch of
     * refreshUI.
     */
    private boolean isPresentation;
    private String presentationUUID;

    private ImageView ivCircle;
    private ImageView ivBigPicture;
    private ImageView ivMediumPicture;
    private ImageView ivSignal;
    private ImageView ivMuteAudio;
    private ImageView ivMuteVideo;
    /**
     * The close-video overlay inside the local tile. It is null until onLocalVideo inflates that
     * tile, so toggleMuteVideo checks for null before using it.
     */
    private ImageView ivCloseVideo;
    private ImageView ivSwitchLayout;
    private ImageView ivHangup;

    /**
     * The status row of the local tile. refreshUI hides it when only one tile is shown in
     * simulcast mode and shows it again otherwise.
     */
    private LinearLayout llStatus;//声音图标，摄像头图标 外层布局

    private TextView tvTime;
    private TextView tvChanel;
    private TextView tvEndTime;

    /**
     * time counts elapsed seconds since the last authorization callback. endTime counts down from
     * 1800 (30 minutes) only while isAuthorized is false, and the call ends when it reaches 0.
     */
    private int time, endTime;
    private Timer durationTimer;

    /**
     * Layout for each tile in the small column. It keeps the column width and takes a quarter of
     * its height (9/80 against 9/20 of screen width), so four tiles fill the column.
     */
    private LinearLayout.LayoutParams smallLayoutParams;
    private LAYOUT layout = LAYOUT.LAYOUT2;

    /**
     * One shared MATCH_PARENT params object, reused for every view added to a FrameLayout.
     */
    private FrameLayout.LayoutParams layoutParams;
    private SELBEMEX selbemex;
    private SELBEMEXPreferences prefs;

    private Call call;
    private People me;
    private SELBEMEXView remoteView;
    private SELBEMEXView localView;
    private SELBEMEXView presentationView;
    /**
     * Remote participants keyed by uuid, kept in insertion order. The local participant is kept
     * out of this map and lives in me instead.
     */
    private Map<String, People> peoples;
    /**
     * The subset actually displayed. sortPeopels rebuilds it from scratch each time, with remote
     * tiles first in server order and me added last.
     */
    private Map<String, People> showPeoples;
    /**
     * The uuid order from onLayoutUpdateParticipants. It stays null until the first update, and
     * until then sortPeopels places no remote tile, only me.
     */
    private List<String> participantsSort;

    private VCNetworkListener networkListener;

    /**
     * Armed by onNetworkDisconnect and cancelled by onNetworkChange. If it fires after 40 s, the
     * call ends.
     */
    private Timer noNetworkTimer;
    private TimerTask noNetworkToFinishTask;

    /**
     * The same list instance is handed to StatsAdapter, and getStats clears and refills it in
     * place. Replacing the reference would leave the adapter showing the old list.
     */
    private List<StatsItemBean> itemBeanList;
    private StatsAdapter adapter;

    /**
     * Set by onAuthorizationStatus. false makes refreshTime show and run the 30-minute countdown.
     */
    private boolean isAuthorized;

    private PopupWindow popupWindowStats;

    /**
     * Kept so that showToast can cancel the previous toast before showing a new one, instead of
     * queuing messages behind it.
     */
    private Toast toast;
    /**
     * P2P-only timer armed in onCallConnected. After 45 s it ends the call if no remote
     * participant has joined.
     */
    private Timer disconnectTimer;
    private TimerTask disconnectTask;

    /**
     * Decoded once in initData and handed to selbemex on every video toggle, so toggling does not
     * decode the image again.
     */
    private Bitmap closeVideoBitmap;

    /**
     * Built with the no-argument constructor during field initialization on the main thread, so it
     * delivers on the main looper. Timer threads send it messages so that hideBar and refreshTime
     * touch views on the UI thread. It also carries the repeating getStats posts.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case HIDE_BAR:
                    hideBar();
                    break;
                case REFRESH_TIME:
                    refreshTime();
                    break;
                default:
                    // Any other message code falls through to the default Handler handling.
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Buttons that change call state also call showBar, which restarts the 5 s auto-hide
     * countdown. Hang-up instead hides the bar, so it does not sit over the confirmation popup.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The signal icon starts stats polling, which takes its first sample after 2 s, and opens
        // the full-screen stats popup. The popup's close icon stops polling before dismissing.
        if (id == R.id.iv_signal) {
            startGetStats();
            showMediaStatsWindow();
        } else if (id == R.id.iv_close) {
            stopGetStats();
            popupWindowStats.dismiss();
        } else if (id == R.id.iv_mute_audio) {
            toggleMuteAudio();
            showBar();
        } else if (id == R.id.iv_mute_video) {
            toggleMuteVideo();
            showBar();
        } else if (id == R.id.iv_switch_layout) {
            switchLayout();
            showBar();
        } else if (id == R.id.iv_hangup) {
            showDisconnectDialog();
            hideBar();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vcvideo_tv);
        // The call settings arrive as a Serializable extra named "call". A null call, an empty
        // nickname or an empty channel each shows a toast and finishes before any view or
        // connection is set up.
        call = (Call) getIntent().getSerializableExtra("call");
        if (call == null) {
            Toast.makeText(getApplicationContext(), "请设置呼叫参数call不能为null", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (call.getNickname() == null || "".equals(call.getNickname())) {
            Toast.makeText(getApplicationContext(), "请设置显示名称", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (call.getChannel() == null || "".equals(call.getChannel())) {
            Toast.makeText(getApplicationContext(), "请设置呼叫地址", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Order matters: initView binds tvChanel before initData writes it, initData creates selbemex
        // and itemBeanList used by makeCall and by the stats adapter.
        initView();
        initData();
        makeCall();
        // showBar starts the 5 s auto-hide timer, and showLoading spins the loading ring until
        // onCallConnected calls stopLoading.
        showBar();
        showLoading();
        initMediaStatsWindow();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Binds the views, wires the toolbar clicks and sizes the split layout from the screen
        // width. It must run before initData and refreshUI, which use these fields.
        rlRootView = findViewById(R.id.rl_vc_video_tv_root_view);
        rlBigLayout = findViewById(R.id.rl_big_layout);
        rlMediumLayout = findViewById(R.id.rl_medium_layout);
        rlLoading = findViewById(R.id.layout_loading);
        rlTopBar = findViewById(R.id.rl_top_bar);
        rlToolBar = findViewById(R.id.rl_tool_bar);
        llSplitLayout = findViewById(R.id.ll_split_layout);
        llSmallLayout = findViewById(R.id.ll_small_layout);
        llEndMeeting = findViewById(R.id.ll_end_meeting);

        flBigVideo = findViewById(R.id.fl_big_video);
        flMediumVideo = findViewById(R.id.fl_medium_video);

        ivCircle = findViewById(R.id.iv_circle);
        ivBigPicture = findViewById(R.id.iv_big_picture);
        ivMediumPicture = findViewById(R.id.iv_medium_picture);
        ivMuteAudio = findViewById(R.id.iv_mute_audio);
        ivMuteVideo = findViewById(R.id.iv_mute_video);
        ivSwitchLayout = findViewById(R.id.iv_switch_layout);
        ivHangup = findViewById(R.id.iv_hangup);
        ivSignal = findViewById(R.id.iv_signal);

        tvTime = findViewById(R.id.tv_time);
        tvChanel = findViewById(R.id.tv_room_num);
        tvEndTime = findViewById(R.id.tv_end_time);

        ivSignal.setOnClickListener(this);
        ivMuteAudio.setOnClickListener(this);
        ivMuteVideo.setOnClickListener(this);
        ivSwitchLayout.setOnClickListener(this);
        ivHangup.setOnClickListener(this);

        // Every size is derived from screen width with integer math. For a width of 1920, the
        // split area is 1920x864, the medium frame 1536x864 (16:9), the small column 384x864, and
        // each small tile 384x216.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams splitLayoutParams = (RelativeLayout.LayoutParams) llSplitLayout.getLayoutParams();
        splitLayoutParams.width = screenWidth;
        splitLayoutParams.height = screenWidth * 9 / 20;

        LinearLayout.LayoutParams mediumLayoutParams = (LinearLayout.LayoutParams) rlMediumLayout.getLayoutParams();
        mediumLayoutParams.width = screenWidth * 16 / 20;
        mediumLayoutParams.height = screenWidth * 9 / 20;

        // This local shadows the field of the same name. Only its width is reused, below, to build
        // the per-tile params stored in the field.
        LinearLayout.LayoutParams smallLayoutParams = (LinearLayout.LayoutParams) llSmallLayout.getLayoutParams();
        smallLayoutParams.width = screenWidth * 4 / 20;
        smallLayoutParams.height = screenWidth * 9 / 20;

        this.smallLayoutParams = new LinearLayout.LayoutParams(smallLayoutParams.width, screenWidth * 9 / 80);
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //设置点击监听
        rlRootView.setOnClickListener(v -> {
            // A click anywhere on the root toggles the bars, and a shown bar hides again on its
            // own after 5 s.
            if (isShowBar) {
                hideBar();
            } else {
                showBar();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //初始化界面数据
        tvChanel.setText(call.getChannel());

        // selbemex is created here and only used after makeCall registers the listener.
        // presentationView starts empty and gets its stream URL later in onRemoteStream.
        selbemex = new SELBEMEX(this);
        presentationView = new SELBEMEXView(this);
        prefs = new SELBEMEXPreferences(this);
        isMuteAudio = false;
        isMuteVideo = false;

        // Both maps are LinkedHashMap so that iterating them in sortPeopels and refreshUI follows
        // insertion order.
        peoples = new LinkedHashMap<>();
        showPeoples = new LinkedHashMap<>();
        itemBeanList = new ArrayList<>();

        networkListener = new VCNetworkListener(getApplicationContext());
        // Any network change is treated as recovery: the pending 40 s exit is cancelled and only
        // the media session is reconnected.
        networkListener.setmNetworkListener(new VCNetworkListener.NetworkListener() {
            @Override
            public void onNetworkChange(int state) {
                //网络恢复
                stopNoNetworkTimer();
                //调用重新连媒体会议，根据业务逻辑可自行处理
                selbemex.reconnectOnlyMediaCall();
            }

            // A disconnect arms the 40 s exit. startNoNetworkTimer ignores repeat disconnects
            // while a task is pending, so the countdown is not restarted.
            @Override
            public void onNetworkDisconnect() {
                //网络断开40秒后，退出界面，根据业务逻辑可自行调整
                startNoNetworkTimer();
            }
        });
        // Listening starts here and is stopped only in disconnect.
        networkListener.startListen();

        //只生成一次黑屏
        BitmapFactory.Options options = new BitmapFactory.Options() {{
            // The double-brace block is an anonymous Options subclass whose initializer asks for a
            // 32-bit ARGB bitmap.
            inPreferredConfig = Bitmap.Config.ARGB_8888;
        }};
        closeVideoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_close_video, options);
    }

    /**
     * 发起呼叫
     */
    private void makeCall() {
        //Android 特殊处理
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Sets the voice-call stream to four fifths of its maximum, using integer division: a
        // maximum of 7 gives 28/5 = 5. The speakerphone is then forced on so that call audio plays
        // through the speakers.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL) * 4 / 5, AudioManager.FLAG_PLAY_SOUND);
        audioManager.setSpeakerphoneOn(true);

        // The listener is registered before connect so that no connection callback is missed.
        selbemex.setSELBEMEXListener(listener);

        //初始化传递参数
        selbemex.setCheckdup(call.getCheckDup());
        // Call settings are copied onto selbemex before connect, which reads them when joining.
        selbemex.setHideMe(call.isHideMe());
        selbemex.setClayout(call.getClayout());
        selbemex.setAccount(call.getAccount());
        selbemex.setP2p(call.isP2P());

        //如果用户创建该参数则解析
        if (call.getMsgJson() != null) {
            // The optional JSON overrides the channel and adds credentials. optString returns an
            // empty string for a missing key. Malformed JSON is only logged, and connect then uses
            // the original channel.
            try {
                JSONObject params = new JSONObject(call.getMsgJson());
                String conference_alias = params.optString("conference_alias");
                // Only aliases containing ".webrtc" are trimmed. Trace: "sip:abc.webrtc" is cut at
                // its last dot to "sip:abc", and because it contains "sip", the part after the
                // first colon is kept: "abc".
                if (conference_alias.contains(".webrtc")) {
                    conference_alias = conference_alias.substring(0, conference_alias.lastIndexOf("."));
                    if (conference_alias.contains(("sip"))) {
                        conference_alias = conference_alias.split(":")[1];
                    }
                }
                String time = params.optString("time");
                String bsskey = params.optString("bsskey");
                String token = params.optString("token");
                String owner = params.optString("owner");
                // Overwrites the channel on call itself, which the connect call below reads.
                call.setChannel(conference_alias);
                selbemex.setTime(time);
                selbemex.setBsskey(bsskey);
                selbemex.setOneTimeToken(token);
                selbemex.setOwner(owner);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A successful connect does nothing here, because progress arrives through listener
        // callbacks. A failure is moved to the UI thread, shows the mapped tip, and disconnects 2
        // s later.
        selbemex.connect(call.getChannel(), call.getPassword(), call.getNickname(), new CallBack() {
            @Override
            public void success(String result) {
            }

            @Override
            public void failure(String error) {
                runOnUiThread(() -> showTipsDisconnect(error));
            }
        });
    }


    /**
     * Receives selbemex events. The participant callbacks keep peoples and me up to date and then
     * call sortPeopels or refreshUI to reposition tiles. Error and disconnect callbacks go through
     * showTipsDisconnect.
     */
    private SELBEMEXListener listener = new SELBEMEXListenerImpl() {
        @Override
        public void onCameraStream(String mediaURL) {
            // Each camera-stream event adds another view of the own camera to the big frame
            // without removing earlier ones.
            SELBEMEXView selfViewObj = new SELBEMEXView(VCVideoTVActivity.this);
            selfViewObj.setZOrder(0);
            selfViewObj.setObjectFit("cover");
            selfViewObj.setStreamURL(mediaURL);
            flBigVideo.addView(selfViewObj, layoutParams);
        }

        @Override
        public void onAddParticipant(Participant participant) {
            // Known uuids are ignored. While me is still null, any uuid is accepted, including the
            // local one. A new entry is not placed on screen until the next sortPeopels.
            if (!peoples.containsKey(participant.getUuid())) {
                if (me == null || !participant.getUuid().equals(me.getUuid())) {
                    peoples.put(participant.getUuid(), createPeople(participant));
                }
            }
        }

        @Override
        public void onUpdateParticipant(Participant participant) {
            // For a known participant, the stored name and the tile's mute icon and name text are
            // updated in place. An unknown participant gets a new tile, just as in
            // onAddParticipant.
            if (peoples.containsKey(participant.getUuid())) {
                //更新名称
                peoples.get(participant.getUuid()).setName(participant.getOverlay_text());
                if (peoples.get(participant.getUuid()).getPeopleView() != null) {
                    //更新静音
                    ImageView ivMute = peoples.get(participant.getUuid()).getPeopleView().findViewById(R.id.iv_mute);
                    // Mute state arrives as the string "YES"; any other value counts as unmuted.
                    ivMute.setVisibility(participant.getIs_muted().equals("YES") ? View.VISIBLE : View.GONE);
                    //更新名称
                    TextView tvName = peoples.get(participant.getUuid()).getPeopleView().findViewById(R.id.tv_name);
                    tvName.setText(participant.getOverlay_text());
                }
            } else {
                if (me == null || !participant.getUuid().equals(me.getUuid())) {
                    peoples.put(participant.getUuid(), createPeople(participant));
                }
            }

            // Updates for the local uuid also mirror the mute state onto the own tile. This needs
            // me, which exists only after onLocalVideo.
            if (me != null && participant.getUuid().equals(me.getUuid())) {
                me.setMute(participant.getIs_muted().equals("YES"));
                ImageView ivMute = me.getPeopleView().findViewById(R.id.iv_mute);
                ivMute.setVisibility(participant.getIs_muted().equals("YES") ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onCallConnected() {
            runOnUiThread(() -> stopLoading());
            // Only P2P calls arm the 45 s timer that ends the call if nobody else joins.
            if (call.isP2P()) {
                startDisconnectTimer();
            }
        }

        @Override
        public void onAuthorizationStatus(boolean isAuthorized) {
            // Each authorization callback restarts the call clock from zero and resets the
            // countdown to 1800 s.
            VCVideoTVActivity.this.isAuthorized = isAuthorized;
            startTheTime();
        }

        @Override
        public void onError(ErrorCode errorCode, String message) {
            // Only these three codes end the call. Any other error code is ignored.
            if (errorCode.equals(ErrorCode.noCameraFound)) {
                runOnUiThread(() -> showTipsDisconnect(getString(R.string.check_camera)));
            } else if (errorCode.equals(ErrorCode.joinConferenceFailed)) {
                runOnUiThread(() -> showTipsDisconnect(message));
            } else if (errorCode.equals(ErrorCode.networkRequestTimeout)) {
                runOnUiThread(() -> showTipsDisconnect(message + errorCode.getDescription()));
            }
        }

        @Override
        public void onDisconnect(String message) {
            runOnUiThread(() -> showTipsDisconnect(message));
        }

        // Stores the server's display order and re-sorts the tiles.
        @Override
        public void onLayoutUpdateParticipants(List<String> uuids) {
            participantsSort = uuids;
            sortPeopels();
        }

        // Presentation start or stop changes which tiles sortPeopels picks and which picture or
        // view refreshUI shows.
        @Override
        public void onPresentation(boolean started, String uuid) {
            isPresentation = started;
            presentationUUID = uuid;
            sortPeopels();
        }

        @Override
        public void onRemoteStream(String uuid, String remoteURL, String theme) {
            // A video URL is stored only for a known participant. A presentation URL goes to the
            // shared presentationView. The UI is refreshed only in LAYOUT2 with at least one
            // remote participant.
            if (theme.equals("video") && peoples.containsKey(uuid)) {
                peoples.get(uuid).setStreamURL(remoteURL);
            } else if (theme.equals("presentation")) {
                presentationView.setStreamURL(remoteURL);
            }
            if (peoples.size() > 0 && layout == LAYOUT.LAYOUT2) {
                refreshUI();
            }
        }

        // Ignores every theme except "video". A view for an unknown uuid gets a placeholder tile
        // first, so the view always has a container.
        @Override
        public void onAddView(String uuid, SELBEMEXView selbemexView, String theme) {
            if (theme.equals("video")) {
                if (!peoples.containsKey(uuid)) {
                    peoples.put(uuid, createPeople(uuid));
                }
                // Remote views get z-order 1, above the local view's 0, so overlapping surfaces
                // draw remote video on top.
                selbemexView.setObjectFit("cover");
                selbemexView.setZOrder(1);
                FrameLayout flVideo = peoples.get(uuid).getPeopleView().findViewById(R.id.fl_video);
                // The tile's video frame is emptied first so it holds only the newest view for
                // that participant.
                flVideo.removeAllViews();
                flVideo.addView(selbemexView, layoutParams);
                sortPeopels();
            }
        }

        @Override
        public void onRemoveView(String uuid, SELBEMEXView selbemexView) {
            // Detaches the tile from all three containers; removeView on a non-child does nothing.
            // The entry stays in peoples, so a later onAddView can refill the same tile.
            if (peoples.containsKey(uuid)) {
                flBigVideo.removeView(peoples.get(uuid).getPeopleView());
                flMediumVideo.removeView(peoples.get(uuid).getPeopleView());
                llSmallLayout.removeView(peoples.get(uuid).getPeopleView());
            }
        }

        @Override
        public void onRemoveParticipant(String uuid) {
            if (peoples.containsKey(uuid)) {
                // Detaches the tile only if it has a parent, then drops the participant. The
                // re-sort can make me the big tile again once peoples is empty.
                if (peoples.get(uuid).getPeopleView() != null && peoples.get(uuid).getPeopleView().getParent() != null) {
                    flBigVideo.removeView(peoples.get(uuid).getPeopleView());
                    flMediumVideo.removeView(peoples.get(uuid).getPeopleView());
                    llSmallLayout.removeView(peoples.get(uuid).getPeopleView());
                }
                peoples.remove(uuid);
                sortPeopels();
            }
        }

        // The presentation arrives as an image URL. The loader's callback passes the Bitmap as
        // objs[0], and it is shown on the UI thread.
        @Override
        public void onPresentationReload(String mediaURL) {
            OkHttpUtil.loadImage(mediaURL, objs -> {
                Bitmap bitmap = (Bitmap) objs[0];
                runOnUiThread(() -> showPresentation(bitmap));
            });
        }

        // Builds the own tile. Its close-video overlay and status row are kept in fields for the
        // toggles, and me is created only here, which is why the other callbacks check me for
        // null.
        @Override
        public void onLocalVideo(String uuid, SELBEMEXView selbemexView) {
            selbemexView.setZOrder(0);
            selbemexView.setObjectFit("cover");
            localView = selbemexView;
            View smallVideoView = getLayoutInflater().inflate(R.layout.layout_video_item_tv, null);
            ImageView ivLoading = smallVideoView.findViewById(R.id.iv_video_loading);
            ((AnimationDrawable) ivLoading.getDrawable()).start();
            FrameLayout flVideo = smallVideoView.findViewById(R.id.fl_video);
            ivCloseVideo = smallVideoView.findViewById(R.id.iv_close_video);
            llStatus = smallVideoView.findViewById(R.id.ll_status);
            ((TextView) smallVideoView.findViewById(R.id.tv_name)).setText(R.string.me);
            flVideo.addView(localView, layoutParams);
            // The own People starts not big and with no stream URL. Its uuid is what the callbacks
            // compare against to exclude the local participant from peoples.
            me = new People(uuid, getString(R.string.me), null, smallVideoView, false);
        }

        // The single remote view used by the mode that is neither ShiTong nor simulcast. The big
        // frame is emptied so the remote view replaces any camera view there.
        @Override
        public void onRemoteVideo(String uuid, SELBEMEXView selbemexView) {
            selbemexView.setObjectFit("cover");
            remoteView = selbemexView;
            flBigVideo.removeAllViews();
            flBigVideo.addView(remoteView, layoutParams);
        }

    };

    /**
     * 遥控器按键处理
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // BACK is checked in order: close the stats popup if it is open, otherwise ask to hang up
        // if the bar is hidden, otherwise hide the bar. MENU opens stats only when they are
        // closed, and otherwise falls through to super. Handled keys return true so the system
        // does not act on them too.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://返回
                if (popupWindowStats != null && popupWindowStats.isShowing()) {
                    stopGetStats();
                    popupWindowStats.dismiss();
                } else if (!isShowBar) {
                    showDisconnectDialog();
                } else {
                    hideBar();
                }
                return true;
            case KeyEvent.KEYCODE_MENU:// 电视盒子菜单键
                if (popupWindowStats == null || !popupWindowStats.isShowing()) {
                    startGetStats();
                    showMediaStatsWindow();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_PASTE:// 切换布局
                switchLayout();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER: //电视盒子 确定键
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                showBar();
                return true;
            case KeyEvent.KEYCODE_ENDCALL:
            case KeyEvent.KEYCODE_F10:
                showDisconnectDialog();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Mute keys are handled on key down rather than key up. The toast reads isMuteAudio after the
     * toggle, so it reports the new state.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SOFT_SLEEP://麦克风静音开关
            case KeyEvent.KEYCODE_VOLUME_MUTE://麦克风静音开关
                toggleMuteAudio();
                showToast(getString(isMuteAudio ? R.string.close_mic : R.string.open_mic));
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a fixed 822x450 px confirmation popup. Because the popup is focusable, remote keys go
     * to it. Cancel gets the initial focus, so pressing the center key right away dismisses the
     * popup instead of hanging up.
     */
    private void showDisconnectDialog() {
        View view = getLayoutInflater().inflate(R.layout.popup_tips, null);
        PopupWindow popupWindow = new PopupWindow(view, 822, 450, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(rlRootView, Gravity.CENTER, 0, 0);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSure = view.findViewById(R.id.tv_sure);
        tvCancel.requestFocus();
        tvCancel.setOnClickListener(view1 -> popupWindow.dismiss());
        tvSure.setOnClickListener(v -> {
            popupWindow.dismiss();
            disconnect();
        });
    }

    /**
     * 根据loading图开始旋转
     */
    private void showLoading() {
        // The linear interpolator keeps the ring spinning at a constant speed instead of easing in
        // and out on each turn.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_loading_circle_tv);
        animation.setInterpolator(new LinearInterpolator());
        rlLoading.setVisibility(View.VISIBLE);
        ivCircle.startAnimation(animation);
    }

    /**
     * 获取质量统计信息
     */
    private void startGetStats() {
        // Only schedules the first sample. getStats reposts itself every 2 s until stopGetStats
        // removes every pending post of it.
        mHandler.postDelayed(getStats, 2000);
    }

    /**
     * 停止获取质量统计信息
     */
    private void stopGetStats() {
        //停止获取
        mHandler.removeCallbacks(getStats);
    }

    /**
     * Refills itemBeanList in a fixed row order: the first outgoing audio stat, the first incoming
     * audio stat, every outgoing video stat, then every incoming video stat. It then sums the loss
     * fractions of all stats for the signal icon. Runs on the main thread through mHandler.
     */
    private Runnable getStats = new Runnable() {
        @Override
        public void run() {
            try {
                itemBeanList.clear();
                List<MediaStats> mediaStatsList = selbemex.getMediaStatistics();
                // The break keeps only one audio-send row, even if several outgoing audio entries
                // exist. The audio-receive loop below does the same.
                for (MediaStats mediaStats : mediaStatsList) {
                    if (mediaStats.getMediaType().equals("audio") && mediaStats.getDirection().equals("out")) {
                        StatsItemBean bean = new StatsItemBean();
                        bean.setTerminal(getString(R.string.stats_local));
                        bean.setChanel(getString(R.string.stats_audio_send));
                        bean.setCodec(mediaStats.getCodec());
                        bean.setResolution("--");
                        bean.setFrameRate("--");
                        bean.setBitRate(mediaStats.getBitrate() + "");
                        bean.setJitter(mediaStats.getJitter() + "ms");
                        bean.setPacketsLost(mediaStats.getPacketsLost() + "");
                        bean.setFractionLost(mediaStats.getFractionLost());
                        itemBeanList.add(bean);
                        break;
                    }
                }
                for (MediaStats mediaStats : mediaStatsList) {
                    if (mediaStats.getMediaType().equals("audio") && mediaStats.getDirection().equals("in")) {
                        StatsItemBean bean = new StatsItemBean();
                        bean.setTerminal(getString(R.string.stats_remote));
                        bean.setChanel(getString(R.string.stats_audio_recv));
                        bean.setCodec(mediaStats.getCodec());
                        bean.setResolution("--");
                        bean.setFrameRate("--");
                        bean.setBitRate(mediaStats.getBitrate() + "");
                        bean.setJitter(mediaStats.getJitter() + "ms");
                        bean.setPacketsLost(mediaStats.getPacketsLost() + "");
                        bean.setFractionLost(mediaStats.getFractionLost());
                        itemBeanList.add(bean);
                        break;
                    }
                }
                // The video loops have no break, so each outgoing or incoming video stream gets
                // its own row.
                for (MediaStats mediaStats : mediaStatsList) {
                    if (mediaStats.getMediaType().equals("video") && mediaStats.getDirection().equals("out")) {
                        StatsItemBean bean = new StatsItemBean();
                        bean.setTerminal(getString(R.string.stats_local));
                        bean.setChanel(getString(R.string.stats_video_send));
                        bean.setCodec(mediaStats.getCodec());
                        bean.setResolution(mediaStats.getResolution());
                        bean.setFrameRate(mediaStats.getFrameRate() + "");
                        bean.setBitRate(mediaStats.getBitrate() + "");
                        bean.setJitter(mediaStats.getJitter() + "ms");
                        bean.setPacketsLost(mediaStats.getPacketsLost() + "");
                        bean.setFractionLost(mediaStats.getFractionLost());
                        itemBeanList.add(bean);
                    }
                }
                for (MediaStats mediaStats : mediaStatsList) {
                    if (mediaStats.getMediaType().equals("video") && mediaStats.getDirection().equals("in")) {
                        StatsItemBean bean = new StatsItemBean();
                        // The terminal name is looked up from peoples by uuid. A stream from an
                        // unknown uuid gets no terminal text.
                        for (String key : peoples.keySet()) {
                            if (mediaStats.getUuid().equals(key)) {
                                bean.setTerminal(peoples.get(key).getName());
                            }
                        }
                        bean.setChanel(getString(R.string.stats_video_recv));
                        bean.setCodec(mediaStats.getCodec());
                        bean.setResolution(mediaStats.getResolution());
                        bean.setFrameRate(mediaStats.getFrameRate() + "");
                        bean.setBitRate(mediaStats.getBitrate() + "");
                        bean.setJitter(mediaStats.getJitter() + "ms");
                        bean.setPacketsLost(mediaStats.getPacketsLost() + "");
                        bean.setFractionLost(mediaStats.getFractionLost());
                        itemBeanList.add(bean);
                    }
                }
                // Sums all stats, audio and video, in both directions. For example, 0.5 audio plus
                // 1.2 video gives 1.7, which refreshStats shows as signal3.
                double fractionLost = 0;
                for (MediaStats mediaStats : mediaStatsList) {
                    fractionLost += mediaStats.getFractionLost();
                }
                refreshStats(fractionLost);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The repost sits outside the try, so a failed sample does not stop polling.
            mHandler.postDelayed(this, 2000);
        }
    };


    /**
     * 网络断开40秒后，退出界面
     */
    private void startNoNetworkTimer() {
        // Creates the timer and task only if they are absent. A disconnect event while a countdown
        // is pending keeps the original 40 000 ms deadline.
        if (noNetworkTimer == null) {
            noNetworkTimer = new Timer();
        }

        if (noNetworkToFinishTask == null) {
            noNetworkToFinishTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> disconnect());
                }
            };
            noNetworkTimer.schedule(noNetworkToFinishTask, 40000);
        }
    }

    /**
     * 开始通话计时，未授权时30分钟后结束通话
     */
    private void startTheTime() {
        // Resets both counters and releases any earlier clock, so repeated authorization callbacks
        // never run two clocks. The period starts at 0 ms, so the first tick shows 00:00:01 at
        // once.
        time = 0;
        endTime = 1800;
        releaseDurationTimer();
        if (durationTimer == null) {
            durationTimer = new Timer();
        }
        durationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(REFRESH_TIME);
            }
        }, 0, 1000);
    }

    /**
     * 点对点呼叫45秒后仍无人加入则结束通话
     */
    private void startDisconnectTimer() {
        // Calling stop first nulls both fields, so a fresh Timer and TimerTask are always built
        // below. A cancelled task could not be scheduled again.
        stopDisconnectTimer();
        if (disconnectTimer == null) {
            disconnectTimer = new Timer();
        }
        if (disconnectTask == null) {
            disconnectTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread. After 45 000 ms with no remote participant, the
                    // call ends with the timeout tip. Either way, the timer then cancels itself.
                    if (peoples.size() == 0) {
                        runOnUiThread(() -> showTipsDisconnect(getString(R.string.disconnect_timeout)));
                    }
                    stopDisconnectTimer();
                }
            };
        }
        disconnectTimer.schedule(disconnectTask, 45000);
    }

    /**
     * 停止点对点呼叫超时计时器
     */
    private void stopDisconnectTimer() {
        if (disconnectTimer != null) {
            disconnectTimer.cancel();
            disconnectTimer = null;
        }
        if (disconnectTask != null) {
            disconnectTask.cancel();
            disconnectTask = null;
        }
    }

    /**
     * 停止network timer
     */
    private void stopNoNetworkTimer() {
        // Cancels the pending exit and the timer thread, and nulls both so that the next
        // disconnect event arms a new 40 s countdown.
        if (noNetworkToFinishTask != null) {
            noNetworkToFinishTask.cancel();
            noNetworkToFinishTask = null;
        }
        if (noNetworkTimer != null) {
            noNetworkTimer.cancel();
            noNetworkTimer = null;
        }
    }

    /**
     * 停止loading动画
     */
    private void stopLoading() {
        // Clearing the animation stops the ring before its container is hidden.
        ivCircle.clearAnimation();
        rlLoading.setVisibility(View.GONE);
    }

    /**
     * 切换界面布局
     */
    private void switchLayout() {
        // LAYOUT2 always switches to LAYOUT1. LAYOUT1 switches back only when simulcast is off,
        // more than one tile is shown, or a presentation is running; otherwise the press does
        // nothing.
        switch (layout) {
            case LAYOUT1:
                if ((prefs.isSimulcast() && showPeoples.size() <=1 && !isPresentation)) {
                    break;
                }
                layout = LAYOUT.LAYOUT2;
                refreshUI();
                break;
            case LAYOUT2:
                layout = LAYOUT.LAYOUT1;
                refreshUI();
                break;
        }
    }

    /**
     * 切换麦克风
     */
    private void toggleMuteAudio() {
        // Trace from the start: isMuteAudio is false, so setAudioEnable(false) mutes, the icon is
        // selected and the flag becomes true. The next press re-enables audio.
        selbemex.setAudioEnable(isMuteAudio);
        ivMuteAudio.setSelected(!isMuteAudio);
        isMuteAudio = !isMuteAudio;
    }

    /**
     * 切换摄像头
     */
    private void toggleMuteVideo() {
        // The placeholder bitmap is handed over before every enable change. The flag passed is the
        // old mute state, so the video is turned off when it was on and on when it was off.
        selbemex.updateVideoImage(closeVideoBitmap);
        selbemex.setVideoEnable(isMuteVideo, true);
        ivMuteVideo.setSelected(!isMuteVideo);
        isMuteVideo = !isMuteVideo;
        // The overlay on the own tile is shown while video is muted.
        if (ivCloseVideo != null)
            ivCloseVideo.setVisibility(isMuteVideo ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新界面人员顺序
     */
    private void sortPeopels() {
        // Builds showPeoples from scratch in participantsSort order; uuids the server lists but
        // peoples lacks are skipped. Every ShiTong presentation tile is small. A non-ShiTong
        // presentation keeps only positions 0 to 2 of the server list. Without a presentation,
        // position 0 becomes big. Finally, me is appended.
        showPeoples.clear();
        if (isPresentation) {
            if (prefs.isShiTongPlatform()) {
                if (participantsSort != null && peoples.size() > 0) {
                    for (int i = 0; i < participantsSort.size(); i++) {
                        for (String key : peoples.keySet()) {
                            if (key.equals(participantsSort.get(i))) {
                                peoples.get(key).setBig(false);
                                showPeoples.put(key, peoples.get(key));
                            }
                        }
                    }
                }
            } else {
                if (participantsSort != null && peoples.size() > 0) {
                    for (int i = 0; i < participantsSort.size(); i++) {
                        for (String key : peoples.keySet()) {
                            if (key.equals(participantsSort.get(i))) {
                                // The limit is on the position in the server list, not on the
                                // number of matches. For [A, X, B, C] with X unknown, only A and B
                                // are shown.
                                if (i < 3) {
                                    peoples.get(key).setBig(false);
                                    showPeoples.put(key, peoples.get(key));
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if (participantsSort != null && peoples.size() > 0) {
                for (int i = 0; i < participantsSort.size(); i++) {
                    for (String key : peoples.keySet()) {
                        if (key.equals(participantsSort.get(i))) {
                            // Example without a presentation: for [A, B, C], A is big and B and C
                            // are small.
                            if (i == 0) {
                                peoples.get(key).setBig(true);
                            } else {
                                peoples.get(key).setBig(false);
                            }
                            showPeoples.put(key, peoples.get(key));
                        }
                    }
                }
            }
        }
        // me becomes the big tile only when there are no remote participants, and it is always put
        // last in showPeoples.
        if (me != null) {
            if (peoples.size() == 0) {
                me.setBig(true);
            } else {
                me.setBig(false);
            }
            showPeoples.put(me.getUuid(), me);
        }
        refreshUI();
    }

    /**
     * 刷新界面
     */
    private void refreshUI() {
        // Simulcast with at most one shown tile overrides the chosen layout: the split area is
        // emptied and the own tile fills the big frame. Views are added only when detached,
        // because adding a view that already has a parent throws.
        if ((showPeoples.size() <= 1) && prefs.isSimulcast()) {
            if (llStatus != null) {
                llStatus.setVisibility(View.INVISIBLE);
            }
            llSmallLayout.removeAllViews();
            flMediumVideo.removeAllViews();
            rlBigLayout.setVisibility(View.VISIBLE);
            llSplitLayout.setVisibility(View.INVISIBLE);
            ivBigPicture.setVisibility(View.GONE);
            if (me != null && me.getPeopleView() != null && me.getPeopleView().getParent() == null) {
                rlBigLayout.setVisibility(View.VISIBLE);
                llSplitLayout.setVisibility(View.INVISIBLE);
                flBigVideo.addView(me.getPeopleView(), layoutParams);
            }
        } else {
            if (llStatus != null) {
                llStatus.setVisibility(View.VISIBLE);
            }
            switch (layout) {
                case LAYOUT1:
                    // LAYOUT1 empties the split containers and removes me and every small tile
                    // from the big frame, so only the big participant or the presentation can
                    // remain there.
                    llSmallLayout.removeAllViews();
                    flMediumVideo.removeAllViews();
                    rlBigLayout.setVisibility(View.VISIBLE);
                    llSplitLayout.setVisibility(View.INVISIBLE);
                    if (me != null) {
                        flBigVideo.removeView(me.getPeopleView());
                    }
                    for (String key : peoples.keySet()) {
                        if (!peoples.get(key).isBig()) {
                            flBigVideo.removeView(peoples.get(key).getPeopleView());
                        }
                    }
                    // What fills the big frame depends on the mode. ShiTong shows presentationView
                    // during a presentation and the big tile otherwise. Simulcast shows the
                    // ivBigPicture bitmap during a presentation and the big tile otherwise. Any
                    // other mode shows remoteView.
                    if (prefs.isShiTongPlatform()) {
                        ivBigPicture.setVisibility(View.GONE);
                        if (isPresentation) {
                            if (presentationView != null && presentationView.getParent() == null) {
                                flBigVideo.addView(presentationView, layoutParams);
                            }
                        } else {
                            flBigVideo.removeView(presentationView);
                            for (String key : showPeoples.keySet()) {
                                if (showPeoples.get(key).isBig()) {
                                    if (showPeoples.get(key).getPeopleView() != null && showPeoples.get(key).getPeopleView().getParent() == null) {
                                        flBigVideo.addView(showPeoples.get(key).getPeopleView(), layoutParams);
                                    }
                                }
                            }
                        }
                    } else if (prefs.isSimulcast()) {
                        if (isPresentation) {
                            ivBigPicture.setVisibility(View.VISIBLE);
                        } else {
                            ivBigPicture.setVisibility(View.GONE);
                            for (String key : showPeoples.keySet()) {
                                if (showPeoples.get(key).isBig()) {
                                    if (showPeoples.get(key).getPeopleView() != null && showPeoples.get(key).getPeopleView().getParent() == null) {
                                        flBigVideo.addView(showPeoples.get(key).getPeopleView(), layoutParams);
                                    }
                                }
                            }
                        }
                    } else {
                        if (isPresentation) {
                            ivBigPicture.setVisibility(View.VISIBLE);
                        } else {
                            ivBigPicture.setVisibility(View.GONE);
                            if (remoteView != null && remoteView.getParent() == null) {
                                flBigVideo.addView(remoteView, layoutParams);
                            }
                        }
                    }
                    break;
                case LAYOUT2:
                    // LAYOUT2 empties the big frame. Each tile is then removed from the container
                    // that no longer matches its big flag, so a tile that changed role is detached
                    // before being added to the other container.
                    flBigVideo.removeAllViews();
                    rlBigLayout.setVisibility(View.INVISIBLE);
                    llSplitLayout.setVisibility(View.VISIBLE);
                    if (me != null) {
                        flMediumVideo.removeView(me.getPeopleView());
                    }
                    if (prefs.isShiTongPlatform()) {
                        ivMediumPicture.setVisibility(View.GONE);
                        for (String key : peoples.keySet()) {
                            if (showPeoples.containsKey(key)) {
                                if (showPeoples.get(key).isBig()) {
                                    llSmallLayout.removeView(showPeoples.get(key).getPeopleView());
                                } else {
                                    flMediumVideo.removeView(showPeoples.get(key).getPeopleView());
                                }
                            }
                        }
                        // During a ShiTong presentation, presentationView takes the medium frame
                        // and every shown tile goes into the small column.
                        if (isPresentation) {
                            if (presentationView != null && presentationView.getParent() == null) {
                                flMediumVideo.addView(presentationView, layoutParams);
                            }
                            for (String key : showPeoples.keySet()) {
                                if (showPeoples.get(key).getPeopleView() != null && showPeoples.get(key).getPeopleView().getParent() == null) {
                                    // me goes to index 0 of the column. The others go to index 1
                                    // when the column is not empty, so each later tile lands right
                                    // after the first: with [me, B], adding C gives [me, C, B].
                                    if (key != null && key.equals(me.getUuid())) {
                                        llSmallLayout.addView(showPeoples.get(key).getPeopleView(), 0, smallLayoutParams);
                                    } else {
                                        if (llSmallLayout.getChildAt(0) != null) {
                                            llSmallLayout.addView(showPeoples.get(key).getPeopleView(), 1, smallLayoutParams);
                                        } else {
                                            llSmallLayout.addView(showPeoples.get(key).getPeopleView(), 0, smallLayoutParams);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Without a presentation, the big tile takes the medium frame and the
                            // small tiles take the column.
                            flMediumVideo.removeView(presentationView);
                            for (String key : showPeoples.keySet()) {
                                if (showPeoples.get(key).isBig()) {
                                    if (showPeoples.get(key).getPeopleView() != null && showPeoples.get(key).getPeopleView().getParent() == null) {
                                        flMediumVideo.addView(showPeoples.get(key).getPeopleView(), layoutParams);
                                    }
                                } else {
                                    if (showPeoples.get(key).getPeopleView() != null && showPeoples.get(key).getPeopleView().getParent() == null) {
                                        if (key != null && key.equals(me.getUuid())) {
                                            llSmallLayout.addView(showPeoples.get(key).getPeopleView(), 0, smallLayoutParams);
                                        } else {
                                            if (llSmallLayout.getChildAt(0) != null) {
                                                llSmallLayout.addView(showPeoples.get(key).getPeopleView(), 1, smallLayoutParams);
                                            } else {
                                                llSmallLayout.addView(showPeoples.get(key).getPeopleView(), 0, smallLayoutParams);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (prefs.isSimulcast()) {
                        for (String key : peoples.keySet()) {
                            if (showPeoples.containsKey(key)) {
                                if (showPeoples.get(key).isBig()) {
                                    llSmallLayout.removeView(showPeoples.get(key).getPeopleView());
                                } else {
                                    flMediumVideo.removeView(showPeoples.get(key).getPeopleView());
                                }
                            }
                        }
                        // A simulcast presentation shows the ivMediumPicture bitmap instead of a
                        // video, so the medium frame is emptied and every tile goes into the
                        // column.
                        if (isPresentation) {
                            ivMediumPicture.setVisibility(View.VISIBLE);
                            flMediumVideo.removeAllViews();
                            for (String key : showPeoples.keySet()) {
                                if (showPeoples.get(key).getPeopleView() != null && showPeoples.get(key).getPeopleView().getParent() == null) {
                                    if (key != null && key.equals(me.getUuid())) {
                                        llSmallLayout.addView(showPeoples.get(key).getPeopleView(), 0, smallLayoutParams);
                                    } else {
                                        if (llSmallLayout.getChildAt(0) != null) {
                                            llSmallLayout.addView(showPeoples.get(key).getPeopleView(), 1, smallLayoutParams);
                                        } else {
                                            llSmallLayout.addView(showPeoples.get(key).getPeopleView(), 0, smallLayoutParams);
                                        }
                                    }
                                }
                            }
                        } else {
                            ivMediumPicture.setVisibility(View.GONE);
                            for (String key : showPeoples.keySet()) {
                                if (showPeoples.get(key).isBig()) {
                                    if (showPeoples.get(key).getPeopleView() != null && showPeoples.get(key).getPeopleView().getParent() == null) {
                                        flMediumVideo.addView(showPeoples.get(key).getPeopleView(), layoutParams);
                                    }
                                } else {
                                    if (showPeoples.get(key).getPeopleView() != null && showPeoples.get(key).getPeopleView().getParent() == null) {
                                        if (key != null && key.equals(me.getUuid())) {
                                            llSmallLayout.addView(showPeoples.get(key).getPeopleView(), 0, smallLayoutParams);
                                        } else {
                                            if (llSmallLayout.getChildAt(0) != null) {
                                                llSmallLayout.addView(showPeoples.get(key).getPeopleView(), 1, smallLayoutParams);
                                            } else {
                                                llSmallLayout.addView(showPeoples.get(key).getPeopleView(), 0, smallLayoutParams);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // In the mode that is neither ShiTong nor simulcast, remoteView moves to
                        // the column during a presentation and to the medium frame otherwise. The
                        // own tile is then appended at the end of the column.
                        if (isPresentation) {
                            ivMediumPicture.setVisibility(View.VISIBLE);
                            flMediumVideo.removeAllViews();
                            if (remoteView != null && remoteView.getParent() == null) {
                                if (llSmallLayout.getChildAt(0) != null) {
                                    llSmallLayout.addView(remoteView, 1, smallLayoutParams);
                                } else {
                                    llSmallLayout.addView(remoteView, 0, smallLayoutParams);
                                }
                            }
                        } else {
                            ivMediumPicture.setVisibility(View.GONE);
                            llSmallLayout.removeView(remoteView);
                            if (remoteView != null && remoteView.getParent() == null) {
                                flMediumVideo.addView(remoteView, layoutParams);
                            }
                        }
                        if (me != null && me.getPeopleView() != null && me.getPeopleView().getParent() == null) {
                            llSmallLayout.addView(me.getPeopleView(), smallLayoutParams);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 创建人员画面
     */
    private People createPeople(Participant participant) {
        // Builds a remote tile from participant data with its loading animation running. In P2P
        // calls the status row is hidden; otherwise it shows the mute icon and the formatted name.
        // People keeps the unformatted name.
        View peopleView = getLayoutInflater().inflate(R.layout.layout_video_item_tv, null);
        ImageView ivLoading = peopleView.findViewById(R.id.iv_video_loading);
        ((AnimationDrawable) ivLoading.getDrawable()).start();
        LinearLayout llStatus = peopleView.findViewById(R.id.ll_status);
        ImageView ivMute = peopleView.findViewById(R.id.iv_mute);
        TextView tvName = peopleView.findViewById(R.id.tv_name);
        if (call.isP2P()) {
            llStatus.setVisibility(View.INVISIBLE);
        } else {
            ivMute.setVisibility(participant.getIs_muted().equals("YES") ? View.VISIBLE : View.GONE);
            tvName.setText(VCUtil.formatName(participant.getOverlay_text()));
        }

        String uuid = participant.getUuid();
        People people = new People(uuid, participant.getOverlay_text(), null, peopleView, false);
        people.setMute(participant.getIs_muted().equals("YES"));
        return people;
    }

    /**
     * 根据uuid创建人员画面（尚无参会者信息时使用）
     */
    private People createPeople(String uuid) {
        // Builds a placeholder for a view that arrives before any participant data. It starts with
        // an empty name and unmuted, and onUpdateParticipant fills it in later.
        View peopleView = getLayoutInflater().inflate(R.layout.layout_video_item_tv, null);
        ImageView ivLoading = peopleView.findViewById(R.id.iv_video_loading);
        ((AnimationDrawable) ivLoading.getDrawable()).start();
        LinearLayout llStatus = peopleView.findViewById(R.id.ll_status);
        TextView tvName = peopleView.findViewById(R.id.tv_name);
        if (call.isP2P()) {
            llStatus.setVisibility(View.INVISIBLE);
        } else {
            tvName.setText("");
        }
        People people = new People(uuid, "", null, peopleView, false);
        people.setMute(false);
        return people;
    }

    /**
     * 显示会议tips，2秒后离开通话
     */
    private void showTipsDisconnect(String reason) {
        // A reason containing "new_session" becomes a fixed system-busy text. Other reasons are
        // replaced from the VCUtil map when the map has them, and are shown unchanged otherwise.
        Map<String, String> conferenceTipMessageMap = VCUtil.getTipsMessageMap();
        if (reason.contains("new_session")) {
            reason = "系统忙（连接超时），请稍后再拨";
        } else if (conferenceTipMessageMap.containsKey(reason)) {
            reason = conferenceTipMessageMap.get(reason);
        }
        showToast(reason);
        // The Handler binds to the calling thread's looper. Every shown caller runs on the UI
        // thread, so disconnect runs there 2 s after the tip appears.
        new Handler().postDelayed(() -> {
            disconnect();
        }, 2000);
    }

    /**
     * 显示会议内提示
     */
    private void showToast(String reason) {
        // Shows a custom centered toast. Cancelling the previous one first keeps quick messages
        // from queuing behind each other.
        View view = getLayoutInflater().inflate(R.layout.layout_toast_tv, null);
        ((TextView) view.findViewById(R.id.tv_toast_message)).setText(reason);
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    /**
     * 初始化会议画面质量统计窗口
     */
    private void initMediaStatsWindow() {
        // Built once at start and reused. -1 is MATCH_PARENT, so the popup covers the screen. It
        // is not focusable, so keys still reach the activity, which closes it on BACK.
        View contentView = this.getLayoutInflater().inflate(R.layout.popup_stats_tv, null);
        popupWindowStats = new PopupWindow(contentView, -1, -1, false);//统计弹窗
        popupWindowStats.setOutsideTouchable(false);
        ImageView ivClose = contentView.findViewById(R.id.iv_close);
        ListView lvStats = contentView.findViewById(R.id.lv_stats);
        ivClose.setOnClickListener(this);
        // The adapter shares itemBeanList, which getStats refills in place.
        adapter = new StatsAdapter(this, itemBeanList, true);
        lvStats.setAdapter(adapter);
    }

    /**
     * 显示会议画面质量统计信息
     */
    private void showMediaStatsWindow() {
        // Shows the window only. Polling is started separately by startGetStats.
        popupWindowStats.showAtLocation(rlRootView, Gravity.CENTER, 0, 0);
    }

    /**
     * 根据丢包率刷新信号图标和统计列表
     */
    private void refreshStats(double fractionLost) {
        // Icon thresholds for the summed loss: exactly 0 gives signal1, (0,1] signal2, (1,2]
        // signal3, (2,5] signal4, (5,10] signal5, and anything else, above 10 or negative,
        // signal6. For example, 3.4 gives signal4.
        if (fractionLost == 0) {
            ivSignal.setImageResource(R.mipmap.icon_signal1);
        } else if (fractionLost > 0 && fractionLost <= 1) {
            ivSignal.setImageResource(R.mipmap.icon_signal2);
        } else if (fractionLost > 1 && fractionLost <= 2) {
            ivSignal.setImageResource(R.mipmap.icon_signal3);
        } else if (fractionLost > 2 && fractionLost <= 5) {
            ivSignal.setImageResource(R.mipmap.icon_signal4);
        } else if (fractionLost > 5 && fractionLost <= 10) {
            ivSignal.setImageResource(R.mipmap.icon_signal5);
        } else {
            ivSignal.setImageResource(R.mipmap.icon_signal6);
        }
        // Tells the list to redraw the rows getStats just rebuilt.
        adapter.notifyDataSetChanged();
    }

    /**
     * 刷新通话时间
     */
    private void refreshTime() {
        // Formats the elapsed seconds as HH:MM:SS: 3725 s gives 01:02:05. The hour field can
        // exceed two digits after 100 hours.
        time++;
        int hour = time / 3600;
        int min = (time % 3600) / 60;
        int sec = time % 60;
        String timeStr = String.format(Locale.CHINA, "%02d:%02d:%02d", hour, min, sec);
        tvTime.setText(timeStr);
        if (!isAuthorized) {
            llEndMeeting.setVisibility(View.VISIBLE);
            // The countdown starts at 1800, so the first tick shows 29:59. Hours are left out
            // because the value never exceeds 30:00.
            endTime--;
            int min1 = (endTime % 3600) / 60;
            int sec1 = endTime % 60;
            String timeStr1 = String.format(Locale.CHINA, "%02d:%02d", min1, sec1);
            tvEndTime.setText(timeStr1);
            if (endTime == 0) {
                disconnect();
            }
        }
    }

    /**
     * 显示immersive bar
     */
    private void showBar() {
        // Every call cancels the pending hide and schedules a new one 5000 ms later, so any
        // interaction keeps the bar up. The null checks below always pass after releaseBarTimer.
        isShowBar = true;
        rlTopBar.setVisibility(View.VISIBLE);
        rlToolBar.setVisibility(View.VISIBLE);
        releaseBarTimer();
        if (hideBarTimer == null) {
            hideBarTimer = new Timer();
        }
        if (hideBarTimerTask == null) {
            hideBarTimerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(HIDE_BAR);
                }
            };
        }
        if (hideBarTimer != null && hideBarTimerTask != null) {
            hideBarTimer.schedule(hideBarTimerTask, 5000);
        }
    }

    /**
     * 隐藏immersive bar
     */
    private void hideBar() {
        // Focus moves to the mic button, a view that stays in the layout, before the bars become
        // invisible.
        ivMuteAudio.requestFocus();
        isShowBar = false;
        rlTopBar.setVisibility(View.INVISIBLE);
        rlToolBar.setVisibility(View.INVISIBLE);
        // Cancels any pending auto-hide, so a hide triggered by a key or click does not repeat
        // later.
        releaseBarTimer();
    }

    /**
     * 显示presentation
     */
    private void showPresentation(Bitmap bitmap) {
        // The same bitmap goes to both picture views, so the presentation shows in whichever
        // layout is active.
        ivBigPicture.setImageBitmap(bitmap);
        ivMediumPicture.setImageBitmap(bitmap);
    }

    /**
     * 释放隐藏工具栏定时器
     */
    private void releaseBarTimer() {
        // Cancels the timer and its task and nulls both. showBar depends on this to build fresh
        // ones.
        if (hideBarTimer != null) {
            hideBarTimer.cancel();
            hideBarTimer = null;
        }
        if (hideBarTimerTask != null) {
            hideBarTimerTask.cancel();
            hideBarTimerTask = null;
        }
    }

    /**
     * 停止通话计时器
     */
    private void releaseDurationTimer() {
        // Cancelling the Timer also drops its repeating tick, so refreshTime stops being called.
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
    }

    /**
     * 离开通话
     */
    private void disconnect() {
        //停止质量统计任务
        stopGetStats();
        //挂断
        selbemex.disconnect();
        // 定时器销毁
        releaseBarTimer();
        // 定时器销毁
        releaseDurationTimer();
        // Empties all three video containers after hanging up.
        flBigVideo.removeAllViews();
        flMediumVideo.removeAllViews();
        llSmallLayout.removeAllViews();
        if (networkListener != null) {
            networkListener.stopListen();
        }
        // finish closes the activity, and System.exit(0) then ends the whole process, which also
        // stops any Timer not released above.
        finish();
        System.exit(0);
    }
}
