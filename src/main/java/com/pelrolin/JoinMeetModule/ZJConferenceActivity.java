package com.pelrolin.JoinMeetModule;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelrolin.IBridge;
import com.pelrolin.R;
import app.widget.MeetingTimerDialog;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.adapters.GalleryAdapter;
import com.pelrolin.bean.ChatModule;
import com.pelrolin.bean.ContactBean;
import com.pelrolin.databinding.ActivityZjconferenceBinding;
import com.pelrolin.databinding.LayoutMediaBarBinding;
import com.pelrolin.service.BridgeService;
import com.pelrolin.util.ICONUtil;
import com.pelrolin.widget.HangUpDialog;
import com.pelrolin.widget.ScrollableViewPager;
import com.selbemex.SELBEMEX;
import com.selbemex.SELBEMEXPreferences;
import com.selbemex.SELBEMEXView;
import com.selbemex.callbacks.CallBack;
import com.selbemex.entities.Call;
import com.selbemex.entities.ConferenceStatus;
import com.selbemex.entities.ErrorCode;
import com.selbemex.entities.Participant;
import com.selbemex.entities.People;
import com.selbemex.entities.Stage;
import com.selbemex.entities.WhiteboardPayload;
import com.selbemex.listeners.SELBEMEXListenerImpl;
import com.selbemex.utils.OkHttpUtil;
import com.selbemex.webrtc.RTCManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Callback;
import okhttp3.Response;

import aichat.MeetingInfoSheetFragment;
import app.meeting.ConferenceViewController;
import app.meeting.FuncManager;
import app.meeting.StatusReporter;
import app.net.EmojiResolver;
import app.net.IpUtil;
import app.net.LogUtils;
import app.net.OverlayVideoWindow;
import config.ApiUrls;

/**
 * The conference screen: started by ZjRtcCallUtil / CallLauncher with the call's extras, it joins the
 * meeting through the SDK, hosts the media page of its platform (JoinMeetFragment for the simulcast
 * platform, MeetingFragment otherwise) with the gallery pages behind it in a pager, owns the control
 * bar (through ConferenceViewController), the meeting state that the sheets read (participants, chat,
 * lock, mute, policies) and hands the SDK's events to the page and the participant list.
 */
public class ZJConferenceActivity extends AppCompatActivity implements View.OnClickListener {
    private static ZJConferenceActivity instance;

    // ---- meeting state read by the sheets (static: they outlive a page) ----
    /** Everyone in the meeting by uuid, as the server reports them. */
    public static ConcurrentHashMap<String, Participant> participants = new ConcurrentHashMap<>();
    /** The latest voice-activity stage list. */
    public static List<Stage> stages = new ArrayList<>();
    public static boolean conferenceLocked;
    public static boolean guestsMuted;
    /** This device is the meeting's host. */
    public static boolean isHost;
    /** The meeting's share link (fetchShareUrl). */
    public static String shareUrl = "";
    /** Join with the microphone / camera off ("muteAudio" / "muteVideo" extras), until the media is up. */
    public static boolean muteAudioOnJoin;
    public static boolean muteVideoOnJoin;
    public static boolean audioPermissionGranted;
    public static boolean cameraPermissionGranted;
    /** Reports the meeting's media figures with the terminal status. */
    public static StatusReporter meetingCounter;

    /** The SDK's events, as the media page takes them. */
    public interface ConferenceViewListener {
        void onWhiteboardPayload(int cmdId, WhiteboardPayload whiteboardPayload);

        void onDisableMark();

        void onWhiteboardSuccess();

        void onConnected();

        void onWhiteboardDeletePayload(int cmdId);

        void onNetworkStateChanged(boolean isSuccess);

        void onWhiteboardClearPayload();

        void onAddParticipant(Participant participant);

        void onAddView(String uuid, SELBEMEXView view, String type);

        void onDecline(String displayName);

        void onLayoutUpdate(String mode, String stickingUuid, String crowd);

        void onLayoutUpdateParticipants(List<String> list);

        void onLiveState(boolean living);

        void onLocalStream(String uuid, String url);

        void onLocalVideo(String uuid, SELBEMEXView view);

        void onPresentation(boolean isActive, String uuid);

        void onPresentationReload(String url);

        void onRecordState(boolean isRecording);

        void onRemoteStream(String uuid, String url, String type);

        void onRemoteVideo(String uuid, SELBEMEXView view);

        void onRemoveParticipant(String uuid);

        void onRemoveView(String uuid, SELBEMEXView view);

        void onRoleUpdate(String role);

        void onScreenShareState(boolean isSharing);

        void onStageVoice(List<Stage> list);

        void onUnmutePls(String requester, String reason);

        void onUpdateParticipant(Participant participant);

        void onWhiteboardImageUpdate(Bitmap bitmap);

        void onWhiteboardStart(String uuid, boolean isSendPayload);

        void onWhiteboardStop();
    }

    /** The participant events, as the participant list takes them. */
    public interface MeetingUpdateListener {
        void onAddParticipant(Participant participant);

        void onConferenceUpdate(ConferenceStatus status);

        void onRemoveParticipant(String uuid);

        void onRoleUpdate(String role);

        void onStageVoice(List<Stage> list);

        void onUpdateParticipant(Participant participant);

        default void onParticipantList(List<Participant> list) {
        }
    }

    public ActivityZjconferenceBinding binding;
    public LayoutMediaBarBinding mediaBar;
    public ScrollableViewPager viewPager;
    public SELBEMEX selbemex;
    public SELBEMEXPreferences prefs;
    public Call call;
    public ConferenceViewController controls;
    public SELBEMEX.CallType callType = SELBEMEX.CallType.video;
    /** This device's participant uuid in the meeting. */
    public String currentUuid = "";
    public boolean floatWindowShown;
    public List<ChatModule> chatMessages = new ArrayList<>();
    public ChatFragment chatFragment;
    /** The meeting's mixed picture, the media page when the platform forbids simulcast (else null). */
    public MediaShiTongFragment mediaShiTongFragment;
    public ParticipantSheet participantSheet;
    public boolean whiteboardSharing;
    /** The server keeps raised hands (participants carry hand_time). */
    public boolean handRaiseEnabled;
    public boolean selfUnmuteAllowed = true;
    public Bitmap videoOffImage;
    /** Others may mark on a shared whiteboard. */
    public boolean markAllowed;
    public FuncManager featureConfig = FuncManager.INSTANCE;
    /** The platform's feature bridge (BridgeService): whether a guest may ask for the host role. */
    public IBridge remoteService;
    public boolean recordPending;
    public boolean livePending;
    /** Who may present while someone presents: 0 anyone, 1 host only, 2 nobody. */
    public int presentationPolicy = 2;
    public boolean allowGuest = true;
    /** Public MCU on the enterprise platform ("platform" extra). */
    public boolean platForm;
    public boolean isShitong;
    public boolean turnOnTime;
    public java.io.Serializable bean;
    public Bundle inviteBundle;
    /** Everyone with a video tile, by uuid; the tiles on show. */
    public Map<String, People> peopleMap = new LinkedHashMap<>();
    public Map<String, People> showPeoples = new LinkedHashMap<>();
    /** Remote uuids in the order the gallery pages show them. */
    public List<String> peopleUuids = new ArrayList<>();

    private final List<Fragment> pages = new ArrayList<>();
    private GalleryAdapter pagerAdapter;
    private Fragment mediaPage;
    private ConferenceViewListener conferenceListener;
    private MeetingUpdateListener meetingUpdateListener;
    private OverlayVideoWindow overlayWindow;
    private HangUpDialog hangUpDialog;
    private boolean connected;
    private boolean bridgeBound;
    private boolean ended;
    private long createDtm;
    private long duration = -1L;
    /** Seconds the server clock is ahead of this one (service_status current_dtm). */
    private long serverClockOffset;
    private MeetingTimerDialog timerDialog;
    private final Runnable endingSoonCheck = this::showExtendTimeDialog;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private static final long ENDING_SOON_SECONDS = 600L;

    public static ZJConferenceActivity getInstance() {
        return instance;
    }

    /** Whether a conference screen exists now. */
    public static boolean isActivityAlive() {
        return instance != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        call = (Call) getIntent().getSerializableExtra("call");
        if (call == null || TextUtils.isEmpty(call.getChannel())) {
            showToast(getString(R.string.conference_no_address_meeting));
            finish();
            return;
        }
        readExtras(getIntent());
        binding = ActivityZjconferenceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        mediaBar = LayoutMediaBarBinding.inflate(getLayoutInflater(), binding.getRoot(), true);
        viewPager = binding.scrollableViewpager;

        // the picture sent while the camera is off, for this orientation
        try (InputStream image = getAssets().open(isPortrait() ? "image_vertical_screen.png" : "image_horizontal_screen.png")) {
            videoOffImage = BitmapFactory.decodeStream(image);
        } catch (IOException e) {
            LogUtils.error("ZJConferenceActivity camera-off picture: " + e.getMessage());
        }
        prefs = new SELBEMEXPreferences(this);
        selbemex = new SELBEMEX(this);
        controls = new ConferenceViewController(selbemex, this);
        bindControls();
        meetingCounter = StatusReporter.getInstance(getApplicationContext());
        bridgeBound = bindService(new Intent(this, BridgeService.class), bridgeConnection, Context.BIND_AUTO_CREATE);

        mediaPage = isShitong ? new JoinMeetFragment() : new MeetingFragment();
        controls.setFragment(mediaPage);
        pages.add(mediaPage);
        pagerAdapter = new GalleryAdapter(getSupportFragmentManager(), null, pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(galleryPaging);
        mediaBar.tvRoomNum.setText(call.getChannel());
        binding.iosLoading.setVisibility(View.VISIBLE);
        // A meeting starts with nobody known (a screen ended without onCallEnded leaves its list behind).
        participants.clear();
        makeCall();
    }

    /**
     * A gallery page on show is the controller's (its index, the page the layouts go to; the page itself asks for
     * its participants' layout and sets gallery mode); back on the media page the layout of everyone returns.
     */
    private final ViewPager.OnPageChangeListener galleryPaging = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position > 0) {
                controls.galleryIndex = position;
                controls.presenter = (GalleryFragment) pages.get(position);
            } else if (controls.galleryMode) {
                controls.switchModelKeepScroll(false);
                controls.galleryMode = false;
            }
        }
    };

    private final ServiceConnection bridgeConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            remoteService = IBridge.BridgeStub.asInterface(service);
            if (remoteService != null) {
                fetchShareUrl();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            remoteService = null;
        }
    };

    /**
     * The meeting's link (shareUrl), from the platform's share address service that the bridge names (getNameAt
     * 1; 2 is the API server, on whose host the link is): its default address, else its first one.
     */
    private void fetchShareUrl() {
        try {
            String api = remoteService.getNameAt(2);
            JSONObject params = new JSONObject().put("login_url", remoteService.getNameAt(1)).put("alias", call.getChannel())
                    .put("host", IpUtil.INSTANCE.containsBrackets(api) ? api.split("]")[0] + "]" : api.split(":")[0]);
            OkHttpUtil.doPost(remoteService.getNameAt(1), params.toString(), null, new Callback() {
                @Override
                public void onFailure(okhttp3.Call httpCall, IOException e) {
                    LogUtils.error("ZJConferenceActivity share url: " + e.getMessage());
                }

                @Override
                public void onResponse(okhttp3.Call httpCall, Response response) throws IOException {
                    try {
                        JSONObject reply = new JSONObject(response.body().string());
                        JSONObject results = new JSONObject(reply.optString("results"));
                        JSONArray others = results.optJSONArray("subShareAddr");
                        if (reply.optInt("code") == 200 && !ended) {
                            shareUrl = !results.optString("defaultShareAddr").isEmpty() ? results.optString("defaultShareAddr")
                                    : others != null && others.length() > 0 ? others.getJSONObject(0).optString("shareAddress") : "";
                        }
                    } catch (JSONException e) {
                        LogUtils.error("ZJConferenceActivity share url: " + e.getMessage());
                    }
                }
            });
        } catch (RemoteException | JSONException e) {
            LogUtils.error("ZJConferenceActivity share url: " + e.getMessage());
        }
    }

    private void readExtras(Intent intent) {
        muteAudioOnJoin = intent.getBooleanExtra("muteAudio", false);
        muteVideoOnJoin = intent.getBooleanExtra("muteVideo", false);
        platForm = intent.getBooleanExtra("platform", false);
        isShitong = intent.getBooleanExtra("isShitong", true);
        turnOnTime = intent.getBooleanExtra("isOpen", false);
        bean = intent.getSerializableExtra("bean");
        inviteBundle = intent.getBundleExtra("bundle");
        isHost = call.isHost();
        audioPermissionGranted = true;
        cameraPermissionGranted = true;
        callType = muteVideoOnJoin ? SELBEMEX.CallType.recvAndSendAudioBitmap : SELBEMEX.CallType.video;
    }

    /** The control bar's views, handed to the controller; each button's click comes here. */
    private void bindControls() {
        // ivMore opens the page's menu (the controller's "record" anchor); ivStream switches the received
        // presentation on and off (the controller's "more" toggle).
        controls.bindIconViews(mediaBar.ivSignal, mediaBar.ivSwitchCamera, mediaBar.ivLoudspeaker, mediaBar.ivHand,
                mediaBar.ivMuteAudio, mediaBar.ivMuteVideo, mediaBar.ivAudioModel, mediaBar.ivShare, mediaBar.ivMore,
                binding.imageMuteState, mediaBar.ivSmall, mediaBar.ivStream, binding.ivChat, mediaBar.ivMeetInfo);
        controls.bindLayouts(mediaBar.rlToolBar, mediaBar.rlTopBar, mediaBar.llStats, binding.linearChat,
                binding.linearExpression, binding.rlAudioText);
        controls.bindTextViews(mediaBar.tvRoomNum, mediaBar.tvTime, mediaBar.tvHangup, mediaBar.tvSwitchAudio,
                mediaBar.tvPeopleNum, mediaBar.tvChatNum, mediaBar.tvMoreBar, mediaBar.tvParticipants);
        View[] clickable = {mediaBar.ivMuteAudio, mediaBar.ivMuteVideo, mediaBar.ivSwitchCamera, mediaBar.ivShare,
                mediaBar.tvShare, mediaBar.ivParticipants, mediaBar.tvParticipants, mediaBar.ivMore, mediaBar.tvMoreBar,
                mediaBar.ivHand, mediaBar.ivLoudspeaker, mediaBar.ivMeetInfo, mediaBar.tvHangup, mediaBar.ivSmall,
                mediaBar.ivStream, binding.ivChat, mediaBar.tvChatNum};
        for (View v : clickable) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mediaBar.ivMuteAudio) {
            toggleMuteAudio();
        } else if (v == mediaBar.ivMuteVideo) {
            if (mediaPage instanceof JoinMeetFragment) {
                ((JoinMeetFragment) mediaPage).toggleCamera();
            } else {
                ((MeetingFragment) mediaPage).toggleVideo();
            }
        } else if (v == mediaBar.ivSwitchCamera) {
            if (mediaPage instanceof JoinMeetFragment) {
                ((JoinMeetFragment) mediaPage).switchCamera();
            } else {
                ((MeetingFragment) mediaPage).switchCamera();
            }
        } else if (v == mediaBar.ivShare || v == mediaBar.tvShare) {
            if (mediaPage instanceof JoinMeetFragment) {
                ((JoinMeetFragment) mediaPage).toggleShare();
            } else {
                ((MeetingFragment) mediaPage).showSharePopup();
            }
        } else if (v == mediaBar.ivParticipants || v == mediaBar.tvParticipants) {
            showParticipantsTab(1);
        } else if (v == mediaBar.ivMore || v == mediaBar.tvMoreBar) {
            if (mediaPage instanceof JoinMeetFragment) {
                ((JoinMeetFragment) mediaPage).showMoreMenu();
            } else {
                ((MeetingFragment) mediaPage).showSettingsPopup();
            }
        } else if (v == mediaBar.ivHand) {
            controls.toggleHandRaise();
        } else if (v == mediaBar.ivLoudspeaker) {
            toggleLoudspeaker();
        } else if (v == mediaBar.ivMeetInfo) {
            showMeetingInfo();
        } else if (v == mediaBar.tvHangup) {
            showHangUpDialog();
        } else if (v == mediaBar.ivSmall) {
            if (mediaPage instanceof JoinMeetFragment) {
                ((JoinMeetFragment) mediaPage).showFloatWindow();
            }
        } else if (v == mediaBar.ivStream) {
            if (mediaPage instanceof JoinMeetFragment) {
                ((JoinMeetFragment) mediaPage).togglePresentationReceive();
            } else {
                ((MeetingFragment) mediaPage).toggleScreenReceive();
            }
        } else if (v == binding.ivChat || v == mediaBar.tvChatNum) {
            controls.clearNewChatFlags();
            controls.updateChatBadge();
            showChatFragment();
        }
    }

    // ---- joining ----

    private void makeCall() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(true);
        selbemex.setSELBEMEXListener(sdkListener);
        selbemex.setCheckdup(call.getCheckDup());
        selbemex.setHideMe(call.isHideMe());
        selbemex.setClayout(call.getClayout());
        selbemex.setAccount(call.getAccount());
        if (!TextUtils.isEmpty(call.getApiServer())) {
            selbemex.setApiServer(call.getApiServer());
        }
        if (!TextUtils.isEmpty(call.getReAuthToken())) {
            selbemex.setReAuthToken(call.getReAuthToken());
        }
        selbemex.setSupportParticipantList(true);
        selbemex.setCallType(callType);
        // An incoming call carries the push's join data: the one-time token and the timestamp/key pair.
        if (call.getMsgJson() != null) {
            try {
                JSONObject params = new JSONObject(call.getMsgJson());
                String alias = params.optString("conference_alias");
                if (alias.contains(".webrtc")) {
                    alias = alias.substring(0, alias.lastIndexOf("."));
                    if (alias.contains("sip")) {
                        alias = alias.split(":")[1];
                    }
                }
                if (!TextUtils.isEmpty(alias)) {
                    call.setChannel(alias);
                }
                applyJoinData(selbemex, params);
            } catch (JSONException e) {
                LogUtils.error("ZJConferenceActivity msgJson: " + e.getMessage());
            }
        }
        selbemex.connect(call.getChannel(), call.getPassword(), call.getNickname(), new CallBack() {
            @Override
            public void success(String result) {
                LogUtils.info("ZJConferenceActivity connect: " + result);
                // The enterprise platform without simulcast shows the meeting's mixed picture.
                if ("forbidSimulcast".equals(result) && isShitong) {
                    runOnUiThread(() -> {
                        mediaShiTongFragment = new MediaShiTongFragment();
                        usePage(mediaShiTongFragment);
                    });
                }
            }

            @Override
            public void failure(String reason) {
                runOnUiThread(() -> onJoinFailed(reason));
            }
        });
    }

    private void onJoinFailed(String reason) {
        showToast(TextUtils.isEmpty(reason) ? getString(R.string.conference_join_failed) : reason);
        onCallEnded();
    }

    // ---- the SDK's events ----

    private final SELBEMEXListenerImpl sdkListener = new SELBEMEXListenerImpl() {
        @Override
        public void onConnected(String uuid) {
            currentUuid = uuid;
        }

        @Override
        public void onCallConnected() {
            runOnUiThread(() -> {
                connected = true;
                binding.iosLoading.setVisibility(View.GONE);
                binding.mediaDisconnect.setVisibility(View.GONE);
                controls.startStats();
                controls.applyMuteLock();
                meetingCounter.updateState(2);
                dialInvited();
                if (conferenceListener != null) {
                    conferenceListener.onConnected();
                }
            });
        }

        @Override
        public void onCallReconnected() {
            runOnUiThread(() -> {
                binding.mediaDisconnect.setVisibility(View.GONE);
                if (conferenceListener != null) {
                    conferenceListener.onConnected();
                }
            });
        }

        @Override
        public void onMediaDisconnect() {
            runOnUiThread(() -> binding.mediaDisconnect.setVisibility(View.VISIBLE));
            selbemex.reconnectMediaCallDueToIceDisconnected();
        }

        @Override
        public void onCallDisconnect(String message) {
            runOnUiThread(() -> onRemoteEnded(message));
        }

        @Override
        public void onDisconnect(String message) {
            runOnUiThread(() -> onRemoteEnded(message));
        }

        @Override
        public void onError(ErrorCode error, String tag) {
            LogUtils.error("ZJConferenceActivity onError: " + error + " " + tag);
            // Only a refused join ends the meeting here; a missing camera or a failed side request
            // leaves the call as it is.
            if (error == ErrorCode.joinConferenceFailed || error == ErrorCode.unauthorized) {
                runOnUiThread(() -> onJoinFailed(TextUtils.isEmpty(tag) ? error.getDescription() : tag));
            }
        }

        @Override
        public void onChatMessage(String message) {
            runOnUiThread(() -> addChatMessage(message));
        }

        @Override
        public void onConferenceUpdate(ConferenceStatus status) {
            runOnUiThread(() -> applyConferenceStatus(status));
        }

        @Override
        public void onParticipantList(List<Participant> list) {
            runOnUiThread(() -> {
                for (Participant p : list) {
                    if (p.getDisplay_name() == null || !p.getDisplay_name().contains("anonymous_")) {
                        putParticipant(p);
                    }
                }
                if (meetingUpdateListener != null) {
                    meetingUpdateListener.onParticipantList(list);
                }
            });
        }

        @Override
        public void onAddParticipant(Participant participant) {
            runOnUiThread(() -> {
                putParticipant(participant);
                if (conferenceListener != null) {
                    conferenceListener.onAddParticipant(participant);
                }
                if (meetingUpdateListener != null) {
                    meetingUpdateListener.onAddParticipant(participant);
                }
                refreshGalleryPages();
            });
        }

        @Override
        public void onUpdateParticipant(Participant participant) {
            runOnUiThread(() -> {
                putParticipant(participant);
                if (conferenceListener != null) {
                    conferenceListener.onUpdateParticipant(participant);
                }
                if (meetingUpdateListener != null) {
                    meetingUpdateListener.onUpdateParticipant(participant);
                }
            });
        }

        @Override
        public void onRemoveParticipant(String uuid) {
            runOnUiThread(() -> {
                participants.remove(uuid);
                peopleUuids.remove(uuid);
                if (conferenceListener != null) {
                    conferenceListener.onRemoveParticipant(uuid);
                }
                if (meetingUpdateListener != null) {
                    meetingUpdateListener.onRemoveParticipant(uuid);
                }
                refreshGalleryPages();
            });
        }

        @Override
        public void onRoleUpdate(String role) {
            runOnUiThread(() -> {
                isHost = "HOST".equals(role);
                call.setHost(isHost);
                if (conferenceListener != null) {
                    conferenceListener.onRoleUpdate(role);
                }
                if (meetingUpdateListener != null) {
                    meetingUpdateListener.onRoleUpdate(role);
                }
            });
        }

        @Override
        public void onStageVoice(List<Stage> list) {
            runOnUiThread(() -> {
                stages = list;
                if (conferenceListener != null) {
                    conferenceListener.onStageVoice(list);
                }
                if (meetingUpdateListener != null) {
                    meetingUpdateListener.onStageVoice(list);
                }
            });
        }

        @Override
        public void onLocalStream(String uuid, String url, String type) {
            if ("camera".equals(type) && conferenceListener != null) {
                conferenceListener.onLocalStream(uuid, url);
            }
        }

        @Override
        public void onRemoteStream(String uuid, String url, String type) {
            if (conferenceListener != null) {
                conferenceListener.onRemoteStream(uuid, url, type);
            }
        }

        @Override
        public void onAddView(String id, SELBEMEXView view, String attr) {
            if (conferenceListener != null) {
                conferenceListener.onAddView(id, view, attr);
            }
        }

        @Override
        public void onRemoveView(String id, SELBEMEXView view) {
            if (conferenceListener != null) {
                conferenceListener.onRemoveView(id, view);
            }
        }

        @Override
        public void onLocalVideo(String id, SELBEMEXView view) {
            if (conferenceListener != null) {
                conferenceListener.onLocalVideo(id, view);
            }
        }

        @Override
        public void onRemoteVideo(String id, SELBEMEXView view) {
            if (conferenceListener != null) {
                conferenceListener.onRemoteVideo(id, view);
            }
        }

        @Override
        public void onLayoutUpdate(String layout, String hostView, String guestView) {
            if (conferenceListener != null) {
                conferenceListener.onLayoutUpdate(layout, hostView, guestView);
            }
        }

        @Override
        public void onLayoutUpdateParticipants(List<String> ids) {
            if (conferenceListener != null) {
                conferenceListener.onLayoutUpdateParticipants(ids);
            }
            // the media page has put the layout's people in showPeoples: the gallery page on show draws them
            if (controls.galleryMode && controls.presenter != null) {
                controls.presenter.refreshPage();
                controls.presenter.refreshUI();
            }
        }

        @Override
        public void onPresentation(boolean status, String uuid) {
            if (conferenceListener != null) {
                conferenceListener.onPresentation(status, uuid);
            }
        }

        @Override
        public void onPresentationReload(String url) {
            if (conferenceListener != null) {
                conferenceListener.onPresentationReload(url);
            }
        }

        @Override
        public void onPresentationShareState(boolean share, String url) {
            // the picture presentation's call answers on the network thread
            runOnUiThread(() -> {
                if (share && conferenceListener != null) {
                    conferenceListener.onWhiteboardSuccess();
                }
            });
        }

        @Override
        public void onScreenShareState(boolean isEnable) {
            if (conferenceListener != null) {
                conferenceListener.onScreenShareState(isEnable);
            }
        }

        @Override
        public void onLiveState(boolean status) {
            livePending = false;
            if (conferenceListener != null) {
                conferenceListener.onLiveState(status);
            }
        }

        @Override
        public void onRecordState(boolean status) {
            recordPending = false;
            if (conferenceListener != null) {
                conferenceListener.onRecordState(status);
            }
        }

        @Override
        public void onDecline(String callState) {
            if (conferenceListener != null) {
                conferenceListener.onDecline(callState);
            }
        }

        @Override
        public void onUnmutePls(String name, String displayId) {
            if (conferenceListener != null) {
                conferenceListener.onUnmutePls(name, displayId);
            }
        }

        @Override
        public void onPrivateTalk(String name) {
            runOnUiThread(() -> showToast(String.format(getString(R.string.conference_private_talk), name)));
        }

        @Override
        public void onWhiteboardStart(String url, boolean imageLoader) {
            if (conferenceListener != null) {
                conferenceListener.onWhiteboardStart(url, imageLoader);
            }
        }

        @Override
        public void onWhiteboardImageUpdate(Bitmap bitmap) {
            if (conferenceListener != null) {
                conferenceListener.onWhiteboardImageUpdate(bitmap);
            }
        }

        @Override
        public void onWhiteboardStop() {
            if (conferenceListener != null) {
                conferenceListener.onWhiteboardStop();
            }
        }

        @Override
        public void onWhiteboardAddPayload(int sequence, WhiteboardPayload payload) {
            if (conferenceListener != null) {
                conferenceListener.onWhiteboardPayload(sequence, payload);
            }
        }

        @Override
        public void onWhiteboardClearPayload() {
            if (conferenceListener != null) {
                conferenceListener.onWhiteboardClearPayload();
            }
        }

        @Override
        public void onWhiteboardDeletePayload(int sequence) {
            if (conferenceListener != null) {
                conferenceListener.onWhiteboardDeletePayload(sequence);
            }
        }

        @Override
        public void onHowlingStateChange(int noiseType) {
            if (noiseType > 0 && !controls.audioMuted) {
                runOnUiThread(() -> {
                    toggleMuteAudio();
                    showSilenceWarning();
                });
            }
        }
    };

    /**
     * Rings the contacts the call was started with ("bundle" extra, "contact_list"), once, as the participant
     * list's invite does: all in one dial on the enterprise platform, else one dial each. The caller's own
     * entry (no number) is not rung.
     */
    @SuppressWarnings("unchecked")
    private void dialInvited() {
        if (inviteBundle == null || inviteBundle.getSerializable("contact_list") == null) {
            return;
        }
        List<ContactBean> contacts = (List<ContactBean>) inviteBundle.getSerializable("contact_list");
        inviteBundle = null;
        JSONArray numbers = new JSONArray();
        for (ContactBean contact : contacts) {
            if (contact == null || TextUtils.isEmpty(contact.getUsrCuid())) {
                continue;
            }
            if (RTCManager.isIsShitongPlatform()) {
                numbers.put(contact.getUsrCuid());
            } else {
                selbemex.dialOut(contact.getUsrCuid(), "auto", contact.getUsrNickName(), "guest");
            }
        }
        if (numbers.length() > 0) {
            selbemex.dialOut(numbers, "auto", "", "guest");
        }
    }

    /** Keeps the participant and notes whether the server keeps raised hands (hand_time sent). */
    private void putParticipant(Participant participant) {
        participants.put(participant.getUuid(), participant);
        if (participant.getHand_time() != -1) {
            handRaiseEnabled = true;
        }
        if (!participant.getUuid().equals(currentUuid) && !peopleUuids.contains(participant.getUuid())) {
            peopleUuids.add(participant.getUuid());
        }
        if (participant.getUuid().equals(currentUuid)) {
            isHost = "chair".equals(participant.getRole());
        }
    }

    private void applyConferenceStatus(ConferenceStatus status) {
        conferenceLocked = status.isLocked();
        guestsMuted = status.isGuests_muted();
        selfUnmuteAllowed = status.isAllow_unmuteself();
        presentationPolicy = status.getPresentation_policy();
        allowGuest = status.isEnable_guest();
        boolean timesChanged = createDtm != status.getCreate_dtm() || duration != status.getDuration();
        createDtm = status.getCreate_dtm();
        duration = status.getDuration();
        if (status.getCurrent_dtm() > 0) {
            serverClockOffset = status.getCurrent_dtm() - System.currentTimeMillis() / 1000;
        }
        if (timesChanged) {
            showExtendTimeDialog();
        }
        boolean mark = status.isIsmark();
        boolean markChanged = mark != markAllowed;
        markAllowed = mark;
        controls.onChatStatusChanged(status.getChat_permission());
        if (markChanged && conferenceListener != null) {
            conferenceListener.onDisableMark();
        }
        if (meetingUpdateListener != null) {
            meetingUpdateListener.onConferenceUpdate(status);
        }
    }

    /** A chat message from the event socket: {origin, type, payload, uuid, is_private}. */
    private void addChatMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            ChatModule chat = new ChatModule();
            chat.setName(json.optString("origin"));
            chat.setChatContent(json.optString("payload"));
            chat.setUuid(json.optString("uuid"));
            // the sender's own messages (type 1) are those of this device's uuid
            chat.setType(currentUuid);
            chat.setPrivate(json.optBoolean("is_private"));
            if (chat.isPrivate()) {
                chat.setToName(getString(R.string.conference_chat_to_me));
            }
            chat.setNew(chatFragment == null);
            chatMessages.add(chat);
            controls.updateChatBadge();
            if (chatFragment != null) {
                chatFragment.scrollToLatest();
            }
        } catch (JSONException e) {
            LogUtils.error("ZJConferenceActivity chat: " + e.getMessage());
        }
    }

    /**
     * An emoji this device sent from the media page (the page sends it) shows in the chat as its own message,
     * in the words the others get.
     */
    public void addEmojiMessage(String name, int emoji) {
        ChatModule chat = new ChatModule();
        chat.setName(name);
        chat.setUuid(currentUuid);
        chat.setType(currentUuid);
        chat.setNew(false);
        for (String token : new String[]{ICONUtil.OK, ICONUtil.GOOD, ICONUtil.APPLAUSE}) {
            if (EmojiResolver.INSTANCE.getEmojiResource(token) == emoji) {
                chat.setChatContent(token);
            }
        }
        chatMessages.add(chat);
    }

    /** The names of those with a raised hand, earliest first (empty: nobody). */
    public String getHandsSummary() {
        List<Participant> raised = new ArrayList<>();
        for (Participant p : participants.values()) {
            if (p.getHand_time() > 0) {
                raised.add(p);
            }
        }
        if (raised.isEmpty()) {
            return "";
        }
        Collections.sort(raised, (a, b) -> Double.compare(a.getHand_time(), b.getHand_time()));
        StringBuilder names = new StringBuilder();
        for (Participant p : raised) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(p.getOverlay_text());
        }
        return String.format(getString(R.string.conference_hands_up), names.toString());
    }

    /** How many wait in the waiting room. */
    public int countWaitingRoom() {
        int count = 0;
        for (Participant p : participants.values()) {
            if ("waiting_room".equals(p.getService_type())) {
                count++;
            }
        }
        return count;
    }

    // ---- pages ----

    /** One gallery page per three remote participants behind the media page. */
    private void refreshGalleryPages() {
        int wanted = peopleUuids.isEmpty() ? 0 : (peopleUuids.size() + 2) / 3;
        int have = pages.size() - 1;
        while (have < wanted) {
            pagerAdapter.addFragment(GalleryFragment.newInstance(have + 2, ""));
            have++;
        }
        while (have > wanted) {
            pagerAdapter.removeFragment(pages.size() - 1);
            have--;
        }
        controls.scrollEnabled = wanted > 0;
        viewPager.setCanScrollble(wanted > 0 && !controls.locked);
    }

    private void usePage(Fragment page) {
        Fragment old = mediaPage;
        mediaPage = page;
        controls.setFragment(page);
        pagerAdapter.replaceFragment(old, page);
    }

    public void setConferenceListener(ConferenceViewListener listener) {
        this.conferenceListener = listener;
    }

    public void setMeetingUpdateListener(MeetingUpdateListener listener) {
        this.meetingUpdateListener = listener;
    }

    public boolean isPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    // ---- what the pages and sheets open ----

    public void showChatFragment() {
        if (chatFragment != null && chatFragment.isAdded()) {
            return;
        }
        chatFragment = ChatFragment.Companion.newInstance();
        chatFragment.show(getSupportFragmentManager(), "chat");
    }

    /** The participant list, on its tab (1 all ... 3 raised hands, 4 waiting room). */
    public void showParticipantsTab(int tab) {
        if (participantSheet != null && participantSheet.isAdded()) {
            return;
        }
        participantSheet = new ParticipantSheet();
        Bundle args = new Bundle();
        args.putInt("type", tab);
        participantSheet.setArguments(args);
        participantSheet.show(getSupportFragmentManager(), "participants");
    }

    /** The host's meeting settings: presentation policy, guests calling in, layouts. */
    public void showConferenceSettings() {
        MeetSettingBottomSheet settings = MeetSettingBottomSheet.Companion.newInstance();
        settings.setSelbemex(selbemex);
        settings.show(getSupportFragmentManager(), "settings");
    }

    /** The conference guide was closed: the controls come back. */
    public void onGuideClosed() {
        controls.showControls();
    }

    public void showMeetingInfo() {
        MeetingInfoSheetFragment info = new MeetingInfoSheetFragment();
        Bundle args = new Bundle();
        args.putString("meetName", getIntent().getStringExtra("theme"));
        args.putString("meetNum", call.getChannel());
        args.putString("meetPwd", call.getPassword());
        args.putString("meetUrl", shareUrl);
        args.putString("nickName", call.getNickname());
        info.setArguments(args);
        info.show(getSupportFragmentManager(), "info");
    }

    /** The host may end the meeting for everyone or only leave it; a guest only leaves. */
    public void showHangUpDialog() {
        hangUpDialog = new HangUpDialog(this, new HangUpDialog.OnClickListener() {
            @Override
            public void onCancel() {
                hangUpDialog.dismiss();
            }

            @Override
            public void onExit() {
                hangUpDialog.dismiss();
                disconnect();
            }

            @Override
            public void onOver() {
                hangUpDialog.dismiss();
                selbemex.disconnectAll();
                disconnect();
            }
        });
        if (!isHost) {
            hangUpDialog.hideOver();
        }
        hangUpDialog.show();
    }

    /**
     * Ten minutes before a timed meeting ends the host is told, with the time left counting down, and may
     * lengthen it; other participants are not asked. Called when the meeting's times arrive and when the
     * ten-minute mark is reached.
     */
    public void showExtendTimeDialog() {
        handler.removeCallbacks(endingSoonCheck);
        if (duration <= 0 || ended) {
            return;
        }
        long left = createDtm + duration - (System.currentTimeMillis() / 1000 + serverClockOffset);
        if (left > ENDING_SOON_SECONDS) {
            handler.postDelayed(endingSoonCheck, (left - ENDING_SOON_SECONDS) * 1000L);
            return;
        }
        if (left <= 0 || !isHost || !featureConfig.isExtendDuration()
                || (timerDialog != null && timerDialog.isShowing())) {
            return;
        }
        timerDialog = new MeetingTimerDialog(this, time -> selbemex.requestExtendConferenceTime(time, os ->
                runOnUiThread(() -> {
                    if (timerDialog != null) {
                        timerDialog.dismiss();
                    }
                    showToast(getString(R.string.conference_extend_success));
                })), left * 1000L);
        timerDialog.show();
    }

    // ---- microphone, loudspeaker, network ----

    public void toggleMuteAudio() {
        if (mediaPage instanceof JoinMeetFragment) {
            ((JoinMeetFragment) mediaPage).toggleMic();
        } else if (mediaPage instanceof MeetingFragment) {
            ((MeetingFragment) mediaPage).toggleMic();
        }
    }

    /** Unmuting this device from the participant list opens its microphone here too. */
    public void openLocalAduio() {
        if (mediaPage instanceof JoinMeetFragment) {
            ((JoinMeetFragment) mediaPage).unmuteSelf();
        } else if (mediaPage instanceof MeetingFragment) {
            ((MeetingFragment) mediaPage).enableMic();
        }
    }

    /** Howling was heard: the microphone was muted for it. */
    public void showSilenceWarning() {
        showToast(getString(R.string.conference_howling_muted));
    }

    private void toggleLoudspeaker() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean on = !audioManager.isSpeakerphoneOn();
        audioManager.setSpeakerphoneOn(on);
        mediaBar.ivLoudspeaker.setSelected(!on);
    }

    /** The network came back (true) or went (false). */
    public void setNetworkState(boolean isSuccess) {
        binding.mediaDisconnect.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        ApiUrls.signalStatus = isSuccess ? "" : "1";
    }

    // ---- floating window ----

    public void showFloatWindow(String streamURL, String uuid, People people) {
        if (overlayWindow == null) {
            overlayWindow = new OverlayVideoWindow(this);
        }
        // The window marks floatWindowShown itself once it floats (not while the permission is asked for).
        overlayWindow.show(streamURL, uuid, people);
    }

    /** The big tile changed while the window floats: it shows the new one. */
    public void updateFloatStream(String streamURL, String uuid, People people) {
        if (overlayWindow != null) {
            overlayWindow.updateStream(streamURL, uuid, people);
        }
    }

    public void updateFloatMute(boolean mute) {
        if (overlayWindow != null) {
            overlayWindow.setIconVisible(mute);
        }
    }

    public void updateFloatSignal(double lost) {
        if (overlayWindow != null) {
            overlayWindow.setSignalLevel(lost);
        }
    }

    /** The floating window's button follows the control bar; nothing to move while it is closed. */
    public void updateFloatButtonLayout() {
        if (overlayWindow != null && floatWindowShown) {
            overlayWindow.setIconVisible(controls.ivMicMute.isSelected());
        }
    }

    private void closeFloatWindow() {
        if (overlayWindow != null) {
            overlayWindow.release();
            overlayWindow = null;
        }
        floatWindowShown = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001: back from the overlay permission screen; the page asks again for the window.
        if (requestCode == 1001 && mediaPage instanceof JoinMeetFragment) {
            ((JoinMeetFragment) mediaPage).showFloatWindow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (floatWindowShown) {
            closeFloatWindow();
        }
    }

    // ---- leaving ----

    @Override
    public void onBackPressed() {
        if (mediaPage instanceof JoinMeetFragment) {
            // The exit dialog stamps the end time on this call's history row (the one not yet ended).
            ((JoinMeetFragment) mediaPage).showExitDialog("endTime is null");
        } else {
            showHangUpDialog();
        }
    }

    private void onRemoteEnded(String reason) {
        if (ended) {
            return;
        }
        if (!TextUtils.isEmpty(reason)) {
            showToast(reason);
        }
        onCallEnded();
    }

    /** This device leaves the meeting. */
    public void disconnect() {
        if (selbemex != null && !ended) {
            selbemex.disconnect();
        }
        onCallEnded();
    }

    /** The meeting is over for this device (left, ended, refused or logged out elsewhere). */
    public void onCallEnded() {
        if (ended) {
            return;
        }
        ended = true;
        handler.removeCallbacksAndMessages(null);
        if (timerDialog != null && timerDialog.isShowing()) {
            timerDialog.dismiss();
        }
        closeFloatWindow();
        if (controls != null) {
            controls.stopStats();
            controls.release();
        }
        if (meetingCounter != null) {
            meetingCounter.updateState(ZjMainActivity.isInstantiated() ? 1 : 0);
        }
        participants.clear();
        stages = new ArrayList<>();
        shareUrl = "";
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (!ended && selbemex != null) {
            selbemex.disconnect();
            ended = true;
        }
        if (bridgeBound) {
            unbindService(bridgeConnection);
        }
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void showToast(String message) {
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show());
    }

    /** Hands an answered call's push data (the timestamp/key pair, the one-time token, the owner) to the SDK. */
    static void applyJoinData(SELBEMEX selbemex, JSONObject params) {
        if (!TextUtils.isEmpty(params.optString("time")) && !TextUtils.isEmpty(params.optString("bsskey"))) {
            selbemex.setTime(params.optString("time"));
            selbemex.setBsskey(params.optString("bsskey"));
        }
        if (!TextUtils.isEmpty(params.optString("token"))) {
            selbemex.setOneTimeToken(params.optString("token"));
        }
        if (!TextUtils.isEmpty(params.optString("owner"))) {
            selbemex.setOwner(params.optString("owner"));
        }
    }
}
