/*
 * Runs one client session of a video conference and turns server events into SELBEMEXListener
 * callbacks. connect() posts to the API server to learn the MCU host, and makeCall() then requests
 * a session token. After that it starts the token-refresh and layout timers, opens the event
 * WebSocket and creates the media call through addCall. WebSocket events are parsed on the socket
 * thread and posted as Messages to mHandler, which runs on the main looper, updates the
 * participants map and calls the listener. In simulcast mode, layout events pass through a
 * one-slot queue that a 50 ms timer drains, and updateSSRCByLayout renegotiates SDP for each
 * layout. The layoutProcessing flag must be cleared at the end of every path, or no further layout
 * is taken. REST calls go through request(), which builds URLs from mcuHost, conference and the
 * participant uuid and adds the token, pin and Real-Owner headers.
 */
package com.selbemex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selbemex.callbacks.AudioSamplesCallback;
import com.selbemex.callbacks.CallBack;
import com.selbemex.callbacks.VCCallback;
import com.selbemex.entities.ConferenceStatus;
import com.selbemex.entities.ErrorCode;
import com.selbemex.entities.FECC;
import com.selbemex.entities.LayoutBean;
import com.selbemex.entities.MediaStats;
import com.selbemex.entities.Participant;
import com.selbemex.entities.Roster;
import com.selbemex.entities.Stage;
import com.selbemex.entities.WhiteboardPayload;
import com.selbemex.listeners.SELBEMEXCallListener;
import com.selbemex.listeners.SELBEMEXListener;
import com.selbemex.utils.BitmapUtil;
import com.selbemex.utils.LogcatUtil;
import com.selbemex.utils.OkHttpSSLSocketClient;
import com.selbemex.utils.OkHttpUtil;
import com.selbemex.utils.VCUtil;
import com.selbemex.webrtc.RTCManager;
import com.selbemex.widget.WhiteBoardView;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.CameraCapturer;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpTransceiver;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SELBEMEX {

    /**
     * Message.what codes used to hand work from the WebSocket thread, the call listeners and the
     * timers to mHandler on the main looper; each code has exactly one case in handleMessage, so a
     * new event needs both a code here and a case there.
     */
    private static final int MSG_CAMERA_STREAM = 0;
    private static final int MSG_LOCAL_STREAM = 1;
    private static final int MSG_REMOTE_STREAM = 2;
    private static final int MSG_UPDATE_STREAM = 3;
    private static final int MSG_LAYOUT = 4;
    private static final int MSG_PRESENTATION_STREAM = 5;
    private static final int MSG_PARTICIPANT_CREATE = 6;
    private static final int MSG_PARTICIPANT_UPDATE = 7;
    private static final int MSG_PARTICIPANT_REMOVE = 8;
    private static final int MSG_STAGE = 9;
    private static final int MSG_MESSAGE = 10;
    private static final int MSG_MESSAGE_RECEIVED = 11;
    private static final int MSG_DISCONNECT = 12;
    private static final int MSG_CALL_DISCONNECT = 13;
    private static final int MSG_PRESENTATION_START = 14;
    private static final int MSG_PRESENTATION_STOP = 15;
    private static final int MSG_PRESENTATION_FRAME = 16;
    private static final int MSG_CONFERENCE_UPDATE = 17;//会议状态更新
    private static final int MSG_DECLINE = 18;
    private static final int MSG_UNMUTE_PLS = 19;
    private static final int MSG_WHITEBOARD_UPDATE = 20;
    private static final int MSG_PARTICIPANT_LIST = 21;
    private static final int MSG_FECC = 22;
    private static final int MSG_PRIVATE_TALK = 23;
    private static final int MSG_AUDIO_RECOGNITION = 24;

    /**
     * Overwritten from prefs in connect, so a value set before connect does not survive. It picks
     * https/wss versus http/ws in every URL builder and decides whether the WebSocket gets the SSL
     * socket factory.
     */
    private boolean useSecure = true;
    /**
     * Set only by setIsShitongPlatform; while true, connect keeps the caller's platform choice
     * instead of reading it from prefs.
     */
    private boolean hasSetPlatform;
    /**
     * Set from service_type in tokenRequested: "lecture" gives true, while "conference" and
     * unknown types give false. "gateway" leaves the previous value. setLayout reads it to choose
     * the layout for the non-host audience.
     */
    private boolean isvmr = false;
    /**
     * Only overwritten when the new_session result contains guests_can_present, so the default of
     * true stays when the key is absent.
     */
    private boolean canGuestSendPresent = true;//访客是否有权发送presentation
    /**
     * These feature flags are refreshed from each new_session result; optBoolean turns a missing
     * key into false, so an older server response disables the feature.
     */
    private boolean chatEnabled = false;//是否允许聊天
    private boolean feccEnabled = false;//是否允许feec
    private boolean rtmpEnabled = false;//是否允许rtmp
    private boolean rtspEnabled = false;//是否允许rtsp
    private boolean analyticsEnabled = false;//是否允许数据分析
    private boolean allow1080p = false;//是否允许1080p
    /**
     * Read together with the prefs setting and RTCManager's encoder support in useH265Encoder; all
     * three must be true.
     */
    boolean h265_allow = false;//是否允许h265
    /**
     * Chooses between the presentation.png and presentation.jpeg frame URLs in getPresentationURL.
     */
    private boolean isPresentationPNG = false;
    boolean useSoftwareEncoderSendPresentation;//发送presentation时是否应用软编码
    boolean useSoftwareDecoderReceivePresentation;//是否应用软解码接收presentation
    /**
     * connect only fills this from prefs when it is still null, so setApiServer called before
     * connect takes precedence. reportError also sends it with each error report.
     */
    private String apiServer;//api服务器地址
    private String livingRecorderServer;//直播录制服务器地址
    private String account;
    private String checkdup;
    /**
     * Package-private so other classes in this package read them. token comes from new_session and
     * is replaced by each refresh. uuid is this participant's id and is used in participant-scoped
     * URLs. uuidPresentation holds the presenter currently being received. mcuHost, companyId and
     * sipkey come from the connect response.
     */
    String owner, conference, companyId, token, uuid, uuidPresentation, callUUID, mcuHost, sipkey;
    /**
     * pin is replaced by the "password" from the connect response and then sent as a header on
     * every request. reAuthToken goes into both the join body and the new_session body. bsskey and
     * time, when both are set, switch connect to the dot_out_call join.
     */
    private String pin, reAuthToken, bsskey, time;
    private String oemID = "default";
    /**
     * Decides what makeCall and reconnectCall create after the token arrives; none skips the media
     * call, and hideMe overrides the value with recvOnly.
     */
    public CallType callType = CallType.video;
    /**
     * Device model until connect replaces it with the caller's name; it is sent as display_name in
     * new_session and in each refresh_session.
     */
    private String displayName = Build.MODEL;
    boolean canLive, canRecord;
    /**
     * cleanRender is applied to every view created here. When closeViewCallback is set, no
     * SELBEMEXView is created and none of onLocalVideo, onRemoteVideo, onAddView and onRemoveView
     * fire. hideMe joins receive-only and sends hideme=yes.
     */
    private boolean cleanRender, hideMe, onlyPresentation, closeViewCallback, supportParticipantList;
    boolean frontCameraEnable = true;
    /**
     * Taken from each conference status update; while true, overrideClayout and updateClayout
     * return without changing anything.
     */
    boolean forceMcuLayout;
    /**
     * Grid layout string, default "1:5". It is reapplied to the calls after a reconnect, and
     * updateSSRCByLayout checks whether it starts with "1:" to pick the stream slot of a sole main
     * speaker. In P2P mode onConnected sends "1:0" to the calls but leaves this field unchanged.
     */
    String clayout = "1:5";
    private int rotation;//手机的旋转角度
    private String serviceType, serviceUUID;//会议配置
    private String remoteCallType;//呼叫方式
    /**
     * Moves IDLE to CONNECTING in makeCall and to CONNECTED in onConnected. It becomes
     * RECONNECTING in reconnectCall and DISCONNECTED in disconnect. Once DISCONNECTED, disconnect
     * returns early and makeCall skips creating the call.
     */
    public State state = State.IDLE;
    /**
     * Start at 512 kbps, are overwritten from prefs in makeCall, and are then only lowered by the
     * server values in tokenRequested. bandwidthUpdate caches the last sender bitrate applied from
     * a layout.
     */
    int bandwidthIn = 512, bandwidthOut = 512, bandwidthUpdate;
    /**
     * Counts consecutive refresh failures and is reset by a successful refresh; the equality test
     * below fires onDisconnect only at the moment the count reaches 3.
     */
    private int failedTimes = 0;
    private SELBEMEXCustomCall customCall;
    /**
     * Filled with the "url" of each entry in the new_session "stun" array; it stays null when the
     * result has no stun key.
     */
    List<String> stuns;
    private String currentServiceType;//当前会议类型
    /**
     * Set from new_session, which always fires onRoleUpdate. Later refreshes and this
     * participant's own participant_update fire it again only when the value changes.
     */
    private String role;//SDK主持角色
    private SELBEMEXView localView, remoteView;
    private SELBEMEXCall call;
    private boolean isP2P = false;//是否为p2p会议。
    private boolean audioEnable = true, videoEnable = true, remoteAudioEnable = true, audioModelEnable = false;
    /**
     * SSRCs of the previously applied layout, including the presentation SSRC. updateSSRCByLayout
     * diffs against this list to find added and removed streams. reconnectCall clears it so every
     * SSRC of the next layout counts as new.
     */
    private List<Long> lastSsrcs = Collections.synchronizedList(new ArrayList<Long>());//上次SSRC的集合。用于协商或修改sdp
    /**
     * Rebuilt from scratch on each stage event; mHandler receives a copy, so later clears do not
     * change what the listener is given.
     */
    private List<Stage> stages = Collections.synchronizedList(new ArrayList<Stage>());//发言列表
    /**
     * Keyed by participant uuid, or by "<uuid>-presentation" for a shared stream. Each Roster has
     * three stream slots: slot 0 is "video" (or "presentation"), slot 1 is "video1" and slot 2 is
     * "video2". updateSSRCByLayout creates and prunes the entries; the stream and stats lookups
     * match against all three slots.
     */
    private Map<String, Roster> rosters = new ConcurrentHashMap<>();
    /**
     * Keyed by uuid and includes the anonymous_living and anonymous_recorder entries that
     * switchLiving and switchRecorder look up; it is written only from mHandler cases.
     */
    private Map<String, Participant> participants = new ConcurrentHashMap<>();
    /**
     * One field per presentation kind; each is null while inactive. addCall creates at most one of
     * each, and stopPresentation or stopReceivePresentation disconnects them and sets them back to
     * null.
     */
    private VCPresentation presentation;
    private VCPresentationJPEG presentationJPEG;
    private VCPresentationVideo presentationVideo;
    private VCPresentationCamera presentationCamera;
    private VCPresentationRawH264 presentationRawH264;
    private VCPresentationHDMIIN presentationHDMIIN;
    private VCPresentationCast presentationCast;
    private VCPresentationBitmap presentationBitmap;
    private VCPresentationScreen presentationScreen;
    private VCPresentationReceive presentationReceive;
    //timer
    private Timer refreshSessionTimer = new Timer("refreshSession");
    /**
     * Each java.util.Timer runs its own thread, and disconnect cancels all of them. A cancelled
     * Timer, or a TimerTask that is already scheduled, makes schedule throw IllegalStateException,
     * which is why every schedule call below is wrapped in try.
     */
    private Timer processLayoutTimer = new Timer("processLayout");
    private Timer updateMediaStatsTimer = new Timer("updateMediaStats");
    /**
     * Replaced on every reconnect and closed and set to null in disconnect; reconnectWebSocket
     * closes the old client before a new one is created.
     */
    private WebSocketClient mWebSocketClient;
    private Timer webSocketTimer = new Timer("reconnectWebSocket");
    private Gson gson = new Gson();
    /**
     * Set by each send method that shrinks the camera stream. When false, stopPresentation leaves
     * the camera at the reduced 320x180 settings.
     */
    private boolean recoverBigVideo = true;//恢复
    private WhiteBoardView whiteBoardView;
    private SELBEMEXStatistics statistics;
    private LayoutBean currentLayout;
    /**
     * Volatile because the layout timer thread sets it and the main thread or SDP callbacks clear
     * it. While it is true the timer takes no layout from the queue, so every path that finishes a
     * layout must set it false, or layouts stop being applied.
     */
    private volatile boolean layoutProcessing = false;//是否处于布局处理中
    /**
     * Capacity 1: producers clear the queue before adding, so only the newest layout waits and any
     * older unprocessed layout is dropped.
     */
    private LinkedBlockingQueue<LayoutBean> layoutQueue = new LinkedBlockingQueue<>(1);
    /**
     * Last layout JSON with its "time" field blanked, used to skip repeats that differ only by
     * time. reconnectCall resets it to empty so the first layout after a reconnect is never
     * skipped.
     */
    private String layoutJson = "";
    /**
     * Sent once as "token" in the next new_session body and then set to null, so a later token
     * request goes without it.
     */
    private String oneTimeToken;
    /**
     * Stored by sendPresentationBitmap and sendPresentationImage(Bitmap) just before addCall
     * creates the presenter, instead of being passed in as an argument.
     */
    Bitmap firstSendBitmap;

    //TimerTask
    private TimerTask refreshTokenTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on refreshSessionTimer every fifth of the token lifetime (24000 ms for the
            // default 120 s), so three failed refreshes take about 72 s. A success replaces the
            // token used by later REST headers. A non-success status reports onDisconnect at once.
            // A non-200 code or a parse error only counts toward the limit of three.
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("display_name", displayName);
            sendRequest("refresh_session", "POST", mapParams, null, args -> {
                if ((int) args[0] == 200) {
                    try {
                        Log.i(TAG, "refresh_session success");
                        JSONObject jsonObject = new JSONObject(args[1].toString());
                        String status = jsonObject.optString("status");
                        String result = jsonObject.optString("result");
                        if ("success".equals(status)) {
                            JSONObject j = new JSONObject(result);
                            token = j.optString("token");
                            // A role change is also pushed to the listener here, so the app sees
                            // role changes that arrive only through the refresh.
                            if (!role.equals(j.optString("role"))) {
                                role = j.optString("role");
                                listener.onRoleUpdate(role);
                            }
                            failedTimes = 0;
                        } else {
                            Log.i(TAG, "refresh_session failed " + result);
                            listener.onDisconnect(result);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        failedTimes++;
                    }
                } else {
                    Log.i(TAG, "refresh_session failed");
                    failedTimes++;
                }
                // Equality rather than >= makes the callback fire once; further failures keep
                // counting without repeating it.
                if (failedTimes == 3) {
                    listener.onDisconnect("Timer expired awaiting token refresh");
                }
            });
        }
    };
    /**
     * Scheduled every 5000 ms from the first onConnected. The statistics object is created lazily
     * on the first run. The catch keeps an exception from ending the task, because an uncaught
     * exception in a TimerTask stops its Timer thread for good.
     */
    private TimerTask updateMediaStatsTask = new TimerTask() {
        @Override
        public void run() {
            try {
                if (statistics == null) {
                    statistics = new SELBEMEXStatistics();
                }
                statistics.updateStats();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };
    /**
     * Kept as a single instance so reconnectWebSocket can remove a pending delayed retry before
     * posting a new one; a fresh lambda each time could not be matched by removeCallbacks.
     */
    private Runnable reconnectWebSocketRunnable = new Runnable() {
        @Override
        public void run() {
            reconnectWebSocket();
        }
    };
    /**
     * Separate from mHandler, so clearing mHandler's messages in reconnectCall or disconnect does
     * not remove a pending WebSocket retry posted here.
     */
    private Handler websocketReconnectHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper, so every listener callback dispatched from here reaches the app on
     * the main thread; the participants map is written from these cases.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CAMERA_STREAM:
                    String streamURL = msg.obj.toString();
                    listener.onCameraStream(streamURL);
                    break;
                // onLocalStream fires for every stream type, but a view is only made for "camera".
                // While RECONNECTING the existing localView is reused and only its URL changes, so
                // the app keeps the same view object; otherwise a new view is created and handed
                // over through onLocalVideo.
                case MSG_LOCAL_STREAM:
                    Bundle bundle = msg.getData();
                    listener.onLocalStream(uuid, bundle.getString("streamURL"), bundle.getString("streamType"));
                    if (bundle.getString("streamType").equals("camera") && !closeViewCallback) {
                        if (state.equals(State.RECONNECTING)) {
                            localView.setStreamURL(bundle.getString("streamURL"));
                        } else {
                            localView = new SELBEMEXView(context);
                            localView.setCleanRender(cleanRender);
                            localView.setStreamURL(bundle.getString("streamURL"));
                            listener.onLocalVideo(uuid, localView);
                        }
                    }
                    break;
                // Uses the same rule as the local view: during a reconnect remoteView gets the new
                // URL, otherwise a new view goes to onRemoteVideo. onRemoteStream fires even when
                // view callbacks are off.
                case MSG_REMOTE_STREAM:
                    streamURL = msg.obj.toString();
                    if (!closeViewCallback) {
                        if (state.equals(State.RECONNECTING)) {
                            remoteView.setStreamURL(streamURL);
                        } else {
                            remoteView = new SELBEMEXView(context);
                            remoteView.setCleanRender(cleanRender);
                            remoteView.setStreamURL(streamURL);
                            listener.onRemoteVideo(call.callUUID, remoteView);
                        }
                    }
                    listener.onRemoteStream(call.callUUID, streamURL, "video");
                    break;
                // Looks for streamId in all three slots of every roster. Only a slot 0 match also
                // updates the roster's view; a match in slot 1 or 2 is only reported. For example,
                // an id equal to slot 1's id of participant A gives onRemoteStream(A, url,
                // "video1").
                case MSG_UPDATE_STREAM:
                    String streamId = msg.getData().getString("streamId"), streamURL1 = msg.getData().getString("streamURL");
                    for (String next : rosters.keySet()) {
                        if (streamId.equals(rosters.get(next).getStreams()[0].getStreamId())) {
                            if (rosters.get(next).getView() != null) {
                                rosters.get(next).getView().setStreamURL(streamURL1);
                            }
                            listener.onRemoteStream(next, streamURL1, rosters.get(next).getStreams()[0].getStreamType());
                        }
                        if (streamId.equals(rosters.get(next).getStreams()[1].getStreamId())) {
                            listener.onRemoteStream(next, streamURL1, rosters.get(next).getStreams()[1].getStreamType());
                        } else if (streamId.equals(rosters.get(next).getStreams()[2].getStreamId())) {
                            listener.onRemoteStream(next, streamURL1, rosters.get(next).getStreams()[2].getStreamType());
                        }
                    }
                    break;
                // The layout was taken by processLayoutTask, which set layoutProcessing;
                // updateSSRCByLayout clears the flag when renegotiation ends. If anything throws
                // before that, the catch clears it so the queue is not stuck.
                case MSG_LAYOUT:
                    try {
                        LayoutBean layoutBean = (LayoutBean) msg.obj;
                        listener.onLayoutUpdate(layoutBean.getView(), layoutBean.getHost_view(), layoutBean.getGuest_view());
                        listener.onLayoutUpdateParticipants(layoutBean.getParticipants());
                        listener.onEnableOverlay(layoutBean.isEnable_overlay());
                        updateSSRCByLayout(layoutBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        layoutProcessing = false;
                    }
                    break;
                case MSG_PRESENTATION_STREAM:
                    streamURL = msg.getData().getString("streamURL");
                    listener.onRemoteStream(uuidPresentation, streamURL, "presentation");
                    break;
                // Names containing "anonymous_" are never reported as participants. Exactly
                // "anonymous_living" or "anonymous_recorder" turns the live or record state on,
                // and other anonymous names produce no callback. Every entry is stored so that a
                // later remove can tell which kind it was.
                case MSG_PARTICIPANT_CREATE:
                    Participant part = (Participant) msg.obj;
                    if (!part.getDisplay_name().contains("anonymous_")) {
                        listener.onAddParticipant(part);
                    } else {
                        if (part.getDisplay_name().equals("anonymous_living")) {
                            listener.onLiveState(true);
                        } else if (part.getDisplay_name().equals("anonymous_recorder")) {
                            listener.onRecordState(true);
                        }
                    }
                    participants.put(part.getUuid(), part);
                    break;
                // An update for an unknown uuid is handled like a create. For this participant's
                // own uuid the role maps "chair" to HOST and everything else to GUEST, and
                // onRoleUpdate fires only on a change. Updates for known anonymous entries produce
                // no callback.
                case MSG_PARTICIPANT_UPDATE:
                    Participant p = (Participant) msg.obj;
                    if (!participants.containsKey(p.getUuid())) {
                        if (!p.getDisplay_name().contains("anonymous_")) {
                            listener.onAddParticipant(p);
                        } else {
                            if (p.getDisplay_name().equals("anonymous_living")) {
                                listener.onLiveState(true);
                            } else if (p.getDisplay_name().equals("anonymous_recorder")) {
                                listener.onRecordState(true);
                            }
                        }
                    } else {
                        if (!p.getDisplay_name().contains("anonymous_")) {
                            if (p.getUuid().equals(uuid)) {
                                String r = "GUEST";
                                if (p.getRole().equals("chair")) {
                                    r = "HOST";
                                }
                                if (!r.equals(role)) {
                                    role = r;
                                    listener.onRoleUpdate(role);
                                }
                            }
                            listener.onUpdateParticipant(p);
                        }
                    }
                    participants.put(p.getUuid(), p);
                    break;
                // Ignored for unknown uuids. Removing the living or recorder entry turns that
                // state off instead of reporting a removed participant.
                case MSG_PARTICIPANT_REMOVE:
                    String participantUUID = msg.obj.toString();
                    if (participants.containsKey(participantUUID)) {
                        if (participants.get(participantUUID).getDisplay_name().equals("anonymous_living")) {
                            listener.onLiveState(false);
                        } else if (participants.get(participantUUID).getDisplay_name().equals("anonymous_recorder")) {
                            listener.onRecordState(false);
                        } else {
                            listener.onRemoveParticipant(participantUUID);
                        }
                        participants.remove(participantUUID);
                    }
                    break;
                case MSG_STAGE:
                    listener.onStageVoice((List<Stage>) msg.obj);
                    break;
                // The event data is a JSON object whose "payload" text is handed to the listener
                // as a subtitle; data that is not JSON is dropped after logging.
                case MSG_MESSAGE:
                    try {
                        JSONObject jsonObject1 = new JSONObject(msg.obj.toString());
                        String payload = jsonObject1.optString("payload");
                        listener.onSubtitle(payload);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_MESSAGE_RECEIVED:
                    listener.onChatMessage(msg.obj.toString());
                    break;
                case MSG_CALL_DISCONNECT:
                    try {
                        JSONObject j = new JSONObject(msg.obj.toString());
                        listener.onCallDisconnect(j.optString("reason"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_DISCONNECT:
                    try {
                        JSONObject j = new JSONObject(msg.obj.toString());
                        listener.onDisconnect(j.optString("reason"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // onPresentation fires first. Off the isIsShitongPlatform platform, with
                // receive-by-stream enabled, reception starts unless the presenter is already
                // being received or is this participant. uuidPresentation is set before
                // receivePresentation so later events compare against it.
                case MSG_PRESENTATION_START:
                    try {
                        JSONObject j = new JSONObject(msg.obj.toString());
                        String presenterUUID = j.optString("presenter_uuid");
                        listener.onPresentation(true, presenterUUID);
                        if (!RTCManager.isIsShitongPlatform()) {
                            if (prefs.isReceivePresentationByStream() && !presenterUUID.equals(uuidPresentation) && !presenterUUID.equals(uuid)) {
                                uuidPresentation = presenterUUID;
                                receivePresentation();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // uuidPresentation is cleared before parsing, so a later start from the same
                // presenter is received again; pUUID stays empty if the data is not JSON.
                case MSG_PRESENTATION_STOP:
                    uuidPresentation = null;
                    String pUUID = "";
                    try {
                        JSONObject j = new JSONObject(msg.obj.toString());
                        pUUID = j.optString("presenter_uuid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onPresentation(false, pUUID);
                    if (prefs.isReceivePresentationByStream()) {
                        stopReceivePresentation();
                    }
                    break;
                // Only reaches here when presentations are received as images rather than as a
                // stream (onMessage filters the event). The message carries the frame's event id,
                // which becomes the id query value in the image URL.
                case MSG_PRESENTATION_FRAME:
                    String url = getPresentationURL(msg.obj.toString());
                    listener.onPresentationReload(url);
                    break;
                // Also posted once from the service_status reply after the token arrives, so the
                // initial status is handled like a service_update event. The whiteboard background
                // is fetched only when another participant owns the whiteboard. The image callback
                // runs on an OkHttp thread, so it is posted back to mHandler.
                case MSG_CONFERENCE_UPDATE:
                    ConferenceStatus conferenceStatus = (ConferenceStatus) msg.obj;
                    forceMcuLayout = conferenceStatus.isForce_mcu_layout();
                    listener.onConferenceUpdate(conferenceStatus);
                    if (conferenceStatus.isWhiteboard()) {
                        listener.onWhiteboardStart(conferenceStatus.getUuid(), conferenceStatus.isIsmark());
                        if (!uuid.equals(conferenceStatus.getUuid())) {
                            getWhiteboardImage(response -> mHandler.post(() -> listener.onWhiteboardImageUpdate((Bitmap) response[0])));
                        }
                    } else {
                        listener.onWhiteboardStop();
                    }
                    // On this platform live and record state come from the conference status;
                    // otherwise they come from the anonymous_living and anonymous_recorder
                    // participants.
                    if (RTCManager.isIsShitongPlatform()) {
                        listener.onLiveState(conferenceStatus.isLive_status());
                        listener.onRecordState(conferenceStatus.isRecord_status());
                    }
                    break;
                case MSG_DECLINE:
                    listener.onDecline(msg.obj.toString());
                    break;
                case MSG_UNMUTE_PLS:
                    String requester = "";
                    String reason = "";
                    try {
                        JSONObject j = new JSONObject(msg.obj.toString());
                        requester = j.optString("requester");
                        reason = j.optString("reason");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onUnmutePls(requester, reason);
                    break;
                // Handles the ops add, delete, clear and reload_background; any other op is
                // ignored. optInt gives 0 when cmdid is missing.
                case MSG_WHITEBOARD_UPDATE:
                    try {
                        JSONObject j = new JSONObject(msg.obj.toString());
                        String op = j.optString("op");
                        switch (op) {
                            case "add":
                                WhiteboardPayload payload = gson.fromJson(j.optString("payload"), WhiteboardPayload.class);
                                int cmdid = j.optInt("cmdid");
                                listener.onWhiteboardAddPayload(cmdid, payload);
                                break;
                            case "delete":
                                int id = j.optInt("cmdid");
                                listener.onWhiteboardDeletePayload(id);
                                break;
                            case "clear":
                                listener.onWhiteboardClearPayload();
                                break;
                            case "reload_background":
                                getWhiteboardImage(response -> mHandler.post(() -> listener.onWhiteboardImageUpdate((Bitmap) response[0])));
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Entries are put into participants without clearing it first, so the list merges
                // with what is already known; an empty array produces no callback.
                case MSG_PARTICIPANT_LIST:
                    String participantLists = msg.obj.toString();
                    try {
                        JSONArray jsonArray = new JSONArray(participantLists);
                        if (jsonArray.length() > 0) {
                            List<Participant> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String string = jsonArray.get(i).toString();
                                Participant participant = gson.fromJson(string, Participant.class);
                                list.add(participant);
                                participants.put(participant.getUuid(), participant);
                            }
                            listener.onParticipantList(list);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_FECC:
                    String fecc = msg.obj.toString();
                    listener.onFECC(gson.fromJson(fecc, FECC.class));
                    break;
                case MSG_PRIVATE_TALK:
                    listener.onPrivateTalk(msg.obj.toString());
                    break;
                case MSG_AUDIO_RECOGNITION:
                    listener.onAudioRecognition(msg.obj.toString());
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
    SELBEMEXListener listener;
    /**
     * Shared by SELBEMEXCall and SELBEMEXCustomCall. Stream callbacks are moved to the main thread
     * through mHandler, while onConnected, onHowlingStateChange and onVoiceDetectionStateChange
     * call the listener on the thread that invokes them.
     */
    SELBEMEXCallListener selbemexCallListener = new SELBEMEXCallListener() {

        @Override
        public void onLocalStream(String streamURL, String streamType) {
            Log.i(TAG, "onLocalStream streamURL:" + streamURL);
            Message msg = Message.obtain();
            msg.what = MSG_LOCAL_STREAM;
            Bundle bundle = new Bundle();
            bundle.putString("streamType", streamType);
            bundle.putString("streamURL", streamURL);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onRemoteStream(String streamURL) {
            Log.i(TAG, "onRemoteStream streamURL:" + streamURL);
            Message msg = Message.obtain();
            msg.what = MSG_REMOTE_STREAM;
            msg.obj = streamURL;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onAddStream(String streamId, String streamURL) {
            Log.i(TAG, "onAddStream streamId:" + streamId + " streamURL:" + streamURL);
            Message msg = Message.obtain();
            msg.what = MSG_UPDATE_STREAM;
            Bundle bundle = new Bundle();
            bundle.putString("streamId", streamId);
            bundle.putString("streamURL", streamURL);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }

        // Only logged; roster views are removed through layout pruning in updateSSRCByLayout
        // instead.
        @Override
        public void onRemoveStream(String streamId, String streamURL) {
            Log.i("SELBEMEXView", "onRemoveStream streamId:" + streamId + " streamURL:" + streamURL);
        }

        @Override
        public void onCameraStream(String streamURL) {
            Message msg = Message.obtain();
            msg.what = MSG_CAMERA_STREAM;
            msg.obj = streamURL;
            mHandler.sendMessage(msg);
        }

        // Branches on the state as it was before this callback; it is set to CONNECTED only after
        // the branch. After a reconnect the current layout is queued again, and because lastSsrcs
        // was cleared every SSRC is treated as new and the SDP is rebuilt. The stored mute, remote
        // audio, audio model and clayout values are then reapplied. A first connect instead starts
        // media stats and, on TV or pad devices, an AEC dump that stops after 15 minutes.
        @Override
        public void onConnected() {
            if (state.equals(State.RECONNECTING)) {
                if (currentLayout != null) {
                    // Cleared first because the queue holds one item and add throws when it is
                    // full.
                    layoutQueue.clear();
                    layoutQueue.add(currentLayout);
                }
                setAudioEnable(audioEnable);
                setVideoEnable(videoEnable, true);
                setRemoteAudioEnable(remoteAudioEnable);
                setAudioModelEnable(audioModelEnable);
                if (call != null) {
                    call.updateClayout(clayout);
                }
                if (customCall != null) {
                    customCall.updateClayout(clayout);
                }
                listener.onCallReconnected();
            } else {
                listener.onCallConnected();

                //开启监控状态和码率
                try {
                    // Throws if the task was already scheduled by an earlier first connect, or if
                    // the Timer was cancelled; the empty catch swallows both.
                    updateMediaStatsTimer.schedule(updateMediaStatsTask, 0L, 5000L);
                } catch (Exception e) {

                }
                if (VCUtil.isTVorPad(context)) {
                    RTCManager.getInstance().startAecDump();
                    //15分钟后停止dump文件
                    mHandler.postDelayed(() -> RTCManager.getInstance().stopAecDump(), 1000L * 60 * 15);
                }

                listener.onAuthorizationStatus(true);

            }
            Log.i(TAG, "onConnected: current state: " + state);
            state = State.CONNECTED;
            // In P2P mode, 1:0 is sent to whichever calls exist after every connect or reconnect,
            // while the clayout field keeps its value.
            if (isP2P) {
                if (call != null) {
                    call.updateClayout("1:0");
                }
                if (customCall != null) {
                    customCall.updateClayout("1:0");
                }
            }
        }

        @Override
        public void onHowlingStateChange(int state) {
            listener.onHowlingStateChange(state);
        }

        @Override
        public void onVoiceDetectionStateChange(boolean voiceDetected) {
            listener.onVoiceDetectionStateChange(voiceDetected);
        }
    };
    private ConnectWebSocketTask connectWebSocketTask;
    private Context context;
    SELBEMEXPreferences prefs;

    /**
     * Creates prefs and gives the context to the RTCManager singleton; logcat capture starts here
     * when prefs ask for it and stops in disconnect.
     */
    public SELBEMEX(Context context) {
        this.context = context;
        prefs = new SELBEMEXPreferences(context);
        RTCManager.getInstance().setActivityContext(context);
        if (prefs.isPrintLogs()) {
            LogcatUtil.getInstance().start();
        }
    }

    /**
     * While a presentation is sent, the camera stream drops to 320x180 at 15 fps with at most 15
     * fps and 200 kbps; recoverBigVideoParameters restores the prefs values.
     */
    private void changeBigVideoToSmall() {
        //开启辅流的时候调整大流宽高和码率
        changeBigVideoParameters(320, 180, 15, 15, 200);
    }

    /**
     * When unauthorized, the error and disconnect run after 30 minutes (1,800,000 ms). The delayed
     * runnable is posted on mHandler, so anything that clears mHandler's messages also drops it.
     */
    private void checkAuthorize() {
        VCUtil.checkAuthorize(context, new VCUtil.AuthorizeCallBack() {
            @Override
            public void authorized() {
                listener.onAuthorizationStatus(true);
            }

            @Override
            public void unauthorized() {
                //未授权30分钟回调
                listener.onAuthorizationStatus(false);
                mHandler.postDelayed(() -> {
                    listener.onError(ErrorCode.unauthorized, "sdk is unauthorized, the 30-minute experience is over.");
                    disconnect();
                }, 1000 * 60 * 30);
            }
        });
    }

    /**
     * Headers are taken from getHeader when the client is built, so a token refreshed later
     * reaches the socket only on the next reconnect. The log cuts the address at "?token=", which
     * getWebSocketAddress always appends, so the token itself is not logged.
     */
    private void createWebSocket() {
        String address = getWebSocketAddress();
        Log.i(TAG, "createWebSocket address: " + address.substring(0, address.indexOf("?token=")));
        Log.i(TAG, "createWebSocket token" + (TextUtils.isEmpty(token) ? "" : " ***"));
        Log.i(TAG, "createWebSocket Real-Owner" + owner);
        URI uri = null;
        try {
            uri = new URI(address);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }
        mWebSocketClient = new WebSocketClient(uri, getHeader()) {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                Log.i(TAG, "WebSocket onOpen:");
            }


            // Runs on the WebSocket library's read thread. Apart from the layout queue and the
            // stages list, it only parses and posts Messages to mHandler. Frames whose _command is
            // not "event", and unknown event names, are dropped.
            @Override
            public void onMessage(String string) {
                Log.i(TAG, "WebSocket onMessage: " + string);
                try {
                    JSONObject j = new JSONObject(string);
                    if (j.optString("_command").equals("event")) {
                        switch (j.optString("_eventName")) {
                            // Layouts are used only in simulcast mode. "time" is blanked before
                            // comparing, so two layouts that differ only in time count as one and
                            // the second is skipped. The Bean is parsed from the original string
                            // s, and an ignored layout still updates layoutJson without being
                            // queued.
                            case "layout":
                                //判断layout是否有变化，无变化不处理
                                if (prefs.isSimulcast()) {
                                    String s = j.optString("data");
                                    JSONObject jsonObject = new JSONObject(s);
                                    if (jsonObject.has("time")) {
                                        jsonObject.put("time", "");
                                    }
                                    if (!jsonObject.toString().equals(layoutJson)) {
                                        layoutJson = jsonObject.toString();
                                        LayoutBean layout = gson.fromJson(s, LayoutBean.class);
                                        if (!layout.isIgnore()) {
                                            currentLayout = layout;
                                            layoutQueue.clear();
                                            layoutQueue.add(layout);
                                        }
                                    }
                                }
                                break;
                            case "participant_list":
                                String participantLists = j.optString("data");
                                Message message = Message.obtain();
                                message.what = MSG_PARTICIPANT_LIST;
                                message.obj = participantLists;
                                mHandler.sendMessage(message);
                                break;
                            // A missing hand_time is set to -1 so it is not read as the Gson
                            // default of 0.
                            case "participant_create":
                                String participant = j.optString("data");
                                Participant part = gson.fromJson(participant, Participant.class);
                                JSONObject jsonObject2 = new JSONObject(participant);
                                //没有hand_time时设为-1
                                if (!jsonObject2.has("hand_time")) {
                                    part.setHand_time(-1);
                                }
                                Message msg0 = Message.obtain();
                                msg0.what = MSG_PARTICIPANT_CREATE;
                                msg0.obj = part;
                                mHandler.sendMessage(msg0);
                                break;
                            case "participant_update":
                                participant = j.optString("data");
                                Participant part1 = gson.fromJson(participant, Participant.class);
                                JSONObject jsonObject1 = new JSONObject(participant);
                                //没有hand_time时设为-1
                                if (!jsonObject1.has("hand_time")) {
                                    part1.setHand_time(-1);
                                }
                                Message msg1 = Message.obtain();
                                msg1.what = MSG_PARTICIPANT_UPDATE;
                                msg1.obj = part1;
                                mHandler.sendMessage(msg1);
                                break;
                            case "participant_delete":
                                String overlaytext = j.optString("data");
                                JSONObject jsonObject3 = new JSONObject(overlaytext);
                                Message msg2 = Message.obtain();
                                msg2.what = MSG_PARTICIPANT_REMOVE;
                                msg2.obj = jsonObject3.optString("uuid");
                                mHandler.sendMessage(msg2);
                                break;
                            // stages is rebuilt on this socket thread, and a copy goes to the
                            // handler so the listener gets a snapshot.
                            case "stage":
                                String stage = j.optString("data");
                                JSONArray jsonArray = new JSONArray(stage);
                                stages.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    stages.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), Stage.class));
                                }
                                Message msg3 = Message.obtain();
                                msg3.what = MSG_STAGE;
                                msg3.obj = new ArrayList<>(stages);
                                mHandler.sendMessage(msg3);
                                break;
                            case "message":
                                String message1 = j.optString("data");
                                Message msg4 = Message.obtain();
                                msg4.what = MSG_MESSAGE;
                                msg4.obj = message1;
                                mHandler.sendMessage(msg4);
                                break;
                            case "message_received":
                                String message2 = j.optString("data");
                                Message msg5 = Message.obtain();
                                msg5.what = MSG_MESSAGE_RECEIVED;
                                msg5.obj = message2;
                                mHandler.sendMessage(msg5);
                                break;
                            case "private_talk":
                                String privateTalk = j.optString("data");
                                Message message5 = Message.obtain();
                                message5.what = MSG_PRIVATE_TALK;
                                message5.obj = privateTalk;
                                mHandler.sendMessage(message5);
                                break;
                            case "auto_recorgnition":
                                String voiceRecognition = j.optString("data");
                                Message message6 = Message.obtain();
                                message6.what = MSG_AUDIO_RECOGNITION;
                                message6.obj = voiceRecognition;
                                mHandler.sendMessage(message6);
                                break;
                            case "disconnect":
                                String message3 = j.optString("data");
                                Message msg6 = Message.obtain();
                                msg6.what = MSG_DISCONNECT;
                                msg6.obj = message3;
                                mHandler.sendMessage(msg6);
                                break;
                            case "call_disconnected":
                                String callStr = j.optString("data");
                                Message msg7 = Message.obtain();
                                msg7.what = MSG_CALL_DISCONNECT;
                                msg7.obj = callStr;
                                mHandler.sendMessage(msg7);
                                break;
                            case "presentation_start":
                                String start = j.optString("data");
                                Message msg8 = Message.obtain();
                                msg8.what = MSG_PRESENTATION_START;
                                msg8.obj = start;
                                mHandler.sendMessage(msg8);
                                break;
                            case "presentation_stop":
                                String stop = j.optString("data");
                                Message msg9 = Message.obtain();
                                msg9.what = MSG_PRESENTATION_STOP;
                                msg9.obj = stop;
                                mHandler.sendMessage(msg9);
                                break;
                            // This event carries its frame id in _eventId rather than in data.
                            case "presentation_frame":
                                //如果使用辅流,则不执行
                                if (!prefs.isReceivePresentationByStream()) {
                                    String presentationFrame = j.optString("_eventId");
                                    Message msg10 = Message.obtain();
                                    msg10.what = MSG_PRESENTATION_FRAME;
                                    msg10.obj = presentationFrame;
                                    mHandler.sendMessage(msg10);
                                }
                                break;
                            case "service_update":
                                String serviceUpdate = j.optString("data");
                                ConferenceStatus conferenceStatus = gson.fromJson(serviceUpdate, ConferenceStatus.class);
                                Message msg11 = Message.obtain();
                                msg11.what = MSG_CONFERENCE_UPDATE;
                                msg11.obj = conferenceStatus;
                                mHandler.sendMessage(msg11);
                                break;
                            case "Decline":
                                String decline = j.optString("data");
                                Message msg12 = Message.obtain();
                                msg12.what = MSG_DECLINE;
                                msg12.obj = decline;
                                mHandler.sendMessage(msg12);
                                break;
                            case "unmute_pls":
                                String unmutePls = j.optString("data");
                                Message msg13 = Message.obtain();
                                msg13.what = MSG_UNMUTE_PLS;
                                msg13.obj = unmutePls;
                                mHandler.sendMessage(msg13);
                                break;
                            case "whiteboard_update":
                                String whiteboard = j.optString("data");
                                Message msg14 = Message.obtain();
                                msg14.what = MSG_WHITEBOARD_UPDATE;
                                msg14.obj = whiteboard;
                                mHandler.sendMessage(msg14);
                                break;
                            case "fecc":
                                String FECC = j.optString("data");
                                Message msg15 = Message.obtain();
                                msg15.what = MSG_FECC;
                                msg15.obj = FECC;
                                mHandler.sendMessage(msg15);
                                break;
                            default:
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Only 1002 (protocol error) and 1006 (abnormal closure) trigger a reconnect. Other
            // codes, such as the normal close from the close() calls in reconnectWebSocket and
            // disconnect, leave the socket closed.
            @Override
            public void onClose(int code, String reason, boolean remote) {
                Log.i(TAG, "WebSocket onClose: code:" + code + " reason:" + reason + " remote:" + remote);
                if (code == 1002) {
                    reconnectWebSocket();
                } else if (code == 1006) {
                    reconnectWebSocket();
                }
            }

            // Every socket error is reported to the app and starts a reconnect attempt.
            @Override
            public void onError(Exception e) {
                Log.i(TAG, "WebSocket onError: " + e.toString());
                listener.onError(ErrorCode.webSocketError, e.toString());
                reconnectWebSocket();
            }
        };
        // The SSL socket factory is needed only for wss; plain ws uses the default socket.
        if (useSecure) {
            mWebSocketClient.setSocketFactory(OkHttpSSLSocketClient.getSSLSocketFactory());
        }
        // Interval, in seconds, of the library's lost-connection check.
        mWebSocketClient.setConnectionLostTimeout(60);
        mWebSocketClient.connect();
    }

    /**
     * Always uses https, whatever useSecure is. The token goes into the query string because the
     * URL is handed to the listener as a plain string.
     */
    private String getPresentationURL(String id) {
        String presentationJpegURL;
        if (isPresentationPNG) {
            presentationJpegURL = "https://" + mcuHost + "/api/services/" + conference + "/presentation.png?id=" + id + "&token=" + token;
        } else {
            presentationJpegURL = "https://" + mcuHost + "/api/services/" + conference + "/presentation.jpeg?id=" + id + "&token=" + token;
        }
        Log.i(TAG, "presentation jpeg id:" + id);
        return presentationJpegURL;
    }

    /**
     * The callback runs on OkHttp's thread and only gets a Bitmap; on a failed load it is never
     * invoked, which is why the callers post the result to mHandler themselves.
     */
    private void getWhiteboardImage(VCCallback vcCallback) {
        String url = getRequestURL("whiteboard.jpeg");
        Map<String, String> header = getHeader();
        Log.i(TAG, "getWhiteboardImage url:" + url);
        OkHttpUtil.loadImage(url, header, response -> {
            if (response[0] instanceof Bitmap) {
                vcCallback.invoke(response[0]);
            } else {
                Log.i(TAG, "get whiteboard image failed");
            }
        });
    }

    /**
     * Adds the session context (API server, account, display name, conference) to the error type
     * and path; request passes type 1 for join paths and 2 for all others.
     */
    void reportError(int errorType, String path, String msg) {
        VCUtil.reportError(errorType, apiServer, account, displayName, conference, path, msg);
    }

    void reportError(int errorType, String path, int code, String msg) {
        VCUtil.reportError(errorType, apiServer, account, displayName, conference, path, code, msg);
    }

    /**
     * Order matters: the token must exist before the layout timer, WebSocket and call start,
     * because all of them use the token, uuid and conference. The state check covers a disconnect
     * that happens while new_session is in flight.
     */
    private void makeCall() {
        state = State.CONNECTING;
        bandwidthOut = prefs.getBandwidthUp();
        bandwidthIn = prefs.getBandwidthDown();
        requestToken(response -> {
            listener.onConnected(uuid);//通知开始会议
            if (prefs.isSimulcast()) {
                try {
                    // Polls the layout queue every 50 ms; only simulcast mode queues layouts.
                    processLayoutTimer.schedule(processLayoutTask, 0, 50);
                } catch (Exception e) {

                }
            }
            createWebSocket();
            if (!state.equals(State.DISCONNECTED) && !callType.equals(CallType.none)) {
                if (hideMe) {
                    addCall(CallType.recvOnly);
                } else {
                    addCall(callType);
                }
            }
        });
    }

    /**
     * With null stats the result carries only the uuid; uuid may also be null for audio entries.
     */
    private MediaStats parseStats(SELBEMEXStatistics.VCStreamStats stats, String uuid) {
        MediaStats stats1 = new MediaStats();
        stats1.setUuid(uuid);
        if (stats != null) {
            stats1.setDirection(stats.getDirection());
            stats1.setMediaType(stats.getMediaType());
            stats1.setResolution(stats.getResolution());
            stats1.setCodec(stats.getCodec());
            stats1.setFrameRate(stats.getFrameRate());
            stats1.setBitrate(stats.getBitrate());
            stats1.setPackets(stats.getPackets());
            stats1.setPacketsLost(stats.getPacketsLost());
            stats1.setFractionLost(stats.getFractionLost());
            stats1.setJitter(stats.getJitter());
        }
        return stats1;
    }

    /**
     * Synchronized because the socket thread (onClose and onError) and the main-looper retry both
     * call it. While the media call exists and is not connected, the attempt is put off by 1000 ms
     * and any earlier pending retry is replaced. Otherwise the old client is closed and a new
     * connect is scheduled 1000 ms later on webSocketTimer.
     */
    private synchronized void reconnectWebSocket() {
        if (call != null) {
            Log.i(TAG, "reconnectWebSocket: current state: " + call.state);
        }

        if (call != null && !call.state.equals(State.CONNECTED)) {
            //去掉之前的重连任务，延迟重连
            websocketReconnectHandler.removeCallbacks(reconnectWebSocketRunnable);
            websocketReconnectHandler.postDelayed(reconnectWebSocketRunnable, 1000L);
            Log.i(TAG, "vcrtccall has not connected, delay 1000ms to reconnectWebSocket");
            return;
        }
        try {
            if (mWebSocketClient != null) {
                mWebSocketClient.close();
                mWebSocketClient = null;
            }
            if (connectWebSocketTask != null) {
                // A TimerTask can be scheduled only once, so a fresh ConnectWebSocketTask is made
                // for each attempt and the previous one is cancelled.
                connectWebSocketTask.cancel();
            }
            connectWebSocketTask = new ConnectWebSocketTask();
            Log.i(TAG, "createWebSocket: current state: " + (call != null ? call.state : null));
            // Throws IllegalStateException after disconnect has cancelled webSocketTimer; the
            // catch swallows it, so no socket is opened after disconnect.
            webSocketTimer.schedule(connectWebSocketTask, 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void recoverBigVideo() {
        if (recoverBigVideo) {
            //结束共享恢复大流宽高和码率
            recoverBigVideoParameters();
        }
    }

    /**
     * Returns without invoking the callback when mcuHost is empty, that is, before connect
     * succeeds. vcCallback gets (code, body) for any HTTP response, including non-200, on an
     * OkHttp thread. On an IOException it is never invoked. Body choice: JSON text if given,
     * otherwise a File or Bitmap upload, otherwise mapParams.
     */
    private void request(boolean isCall, String path, String method, Map<String, String> mapParams, String jsonParams, Object o, VCCallback vcCallback) {
        if (TextUtils.isEmpty(mcuHost)) {
            return;
        }
        if (method == null) {
            method = "POST";
        }
        String url;
        if (isCall) {
            url = getCallRequestURL(path);
        } else {
            url = getRequestURL(path);
        }
        Log.i(TAG, "sendRequest:" + path + " url:" + url);
        if (mapParams != null) {
            Log.i(TAG, "mapParams:" + mapParams.toString());
        }
        if (jsonParams != null) {
            Log.i(TAG, "jsonParams:" + jsonParams);
        }
        // Type 1 marks joining paths (new_session and calls); every other path is reported as type
        // 2.
        int errorType = 2;
        if (path.contains("new_session") || path.contains("calls")) {
            errorType = 1;
        }
        int finalErrorType = errorType;
        if ("GET".equals(method)) {
            // GET sends the token both as a query parameter and as a header.
            OkHttpUtil.doGet(url + "?token=" + token, getHeader(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    reportError(finalErrorType, path, e.getMessage());
                    if (e instanceof SocketTimeoutException) {
                        listener.onError(ErrorCode.networkRequestTimeout, path);
                    } else {
                        e.printStackTrace();
                        Log.i(TAG, path + " request failed:" + e.getMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    int code = response.code();
                    // The body can be read only once, so it is kept in a local variable and shared
                    // by the callback, the log and the error report.
                    String body = response.body().string();
                    vcCallback.invoke(response.code(), body);
                    Log.i(TAG, path + " request response code:" + code + " body:" + body);
                    if (code != 200) {
                        reportError(finalErrorType, path, code, body);
                    }
                }
            });
        } else {
            Map<String, String> header = getHeader();
            if (jsonParams != null) {
                OkHttpUtil.doPost(url, jsonParams, header, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        reportError(finalErrorType, path, e.getMessage());
                        // Timeouts on paths containing "ack" are not raised as errors to the
                        // listener.
                        if (e instanceof SocketTimeoutException && !path.contains("ack")) {
                            listener.onError(ErrorCode.networkRequestTimeout, path);
                        } else {
                            e.printStackTrace();
                            Log.i(TAG, path + " request failed:" + e.getMessage());
                            // A non-timeout failure of new_session or calls counts as a failed
                            // join, because no session exists without them.
                            if ("new_session".equals(path)) {
                                listener.onError(ErrorCode.joinConferenceFailed, "new_session request failed");
                            } else if ("calls".equals(path)) {
                                listener.onError(ErrorCode.joinConferenceFailed, "calls request failed");
                            }
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        int code = response.code();
                        String body = response.body().string();
                        vcCallback.invoke(response.code(), body);
                        Log.i(TAG, path + " request response code:" + code + " body:" + body);
                        if (code != 200) {
                            reportError(finalErrorType, path, code, body);
                        }
                    }
                });
            } else if (o != null) {
                if (o instanceof File) {
                    OkHttpUtil.uploadFile(url, (File) o, header, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            reportError(finalErrorType, path, e.getMessage());
                            Log.i(TAG, path + " request failed:" + e.toString());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            int code = response.code();
                            String body = response.body().string();
                            vcCallback.invoke(response.code(), body);
                            Log.i(TAG, path + " request response code:" + code + " body:" + body);
                            if (code != 200) {
                                reportError(finalErrorType, path, code, body);
                            }
                        }
                    });
                } else if (o instanceof Bitmap) {
                    OkHttpUtil.uploadBitmap(url, (Bitmap) o, header, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            reportError(finalErrorType, path, e.getMessage());
                            Log.i(TAG, path + " request failed:" + e.toString());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            int code = response.code();
                            String body = response.body().string();
                            vcCallback.invoke(response.code(), body);
                            Log.i(TAG, path + " request response code:" + code + " body:" + body);
                            if (code != 200) {
                                reportError(finalErrorType, path, code, body);
                            }
                        }
                    });
                }
            } else {
                // getHeader returns a new map on each call, so adding Content-type here does not
                // leak into other requests.
                header.put("Content-type", "application/json");
                OkHttpUtil.doPost(url, mapParams, header, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        reportError(finalErrorType, path, e.getMessage());
                        if (e instanceof SocketTimeoutException && !path.contains("ack")) {
                            listener.onError(ErrorCode.networkRequestTimeout, path);
                        } else {
                            e.printStackTrace();
                            Log.i(TAG, path + " request failed:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        int code = response.code();
                        String body = response.body().string();
                        vcCallback.invoke(response.code(), body);
                        Log.i(TAG, path + " request response code:" + code + " body:" + body);
                        if (code != 200) {
                            reportError(finalErrorType, path, code, body);
                        }
                    }
                });
            }
        }
    }

    /**
     * Optional fields go into the body only when set. oneTimeToken is cleared right after use, so
     * only the first new_session of this instance carries it. The expected receive width, height
     * and fps come from prefs.
     */
    private void requestToken(VCCallback vcCallback) {
        JSONObject j = new JSONObject();
        try {
            j.put("display_name", displayName);
            if (hideMe) {
                j.put("hideme", "yes");
            }
            if (onlyPresentation) {
                j.put("only_presentation", true);
            }
            if (supportParticipantList) {
                j.put("support_participant_list", "yes");
            }
            if (account != null) {
                j.put("account", account);
            }
            if (checkdup != null) {
                j.put("checkdup", checkdup);
            }
            if (oneTimeToken != null) {
                j.put("token", oneTimeToken);
                oneTimeToken = null;//token只用一次
            }
            if (reAuthToken != null) {
                j.put("re_auth_token", reAuthToken);
            }
            j.put("expected_width", prefs.getVideoWidthDown());
            j.put("expected_height", prefs.getVideoHeightDown());
            j.put("expected_fps", prefs.getFpsDown());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest("new_session", "POST", null, j.toString(), response -> tokenRequested((int) response[0], response[1].toString(), vcCallback));
    }

    /**
     * There are three paths. Without any call the flag is cleared at once. For the main call
     * without the H.265 decoder, or for the custom call, the remote SDP's SSRC and RTX lines are
     * rewritten, and the unchanged local offer and rewritten answer are set again. With the H.265
     * decoder, receive transceivers are added and a new offer is created. Every path ends by
     * clearing layoutProcessing.
     */
    private void setDescription(List<Long> newSsrcList, List<Long> oldSsrcList, List<Long> ssrcList) {
        if (call == null && customCall == null) {
            layoutProcessing = false;
            return;
        }

        String offSdp;
        String answerSdp;

        if (call != null) {
            if (!prefs.isEnableH265Decoder()) {
                offSdp = call.localSdp;
                answerSdp = call.remoteSdp = SDPTransform.modifySdpSsrcRtxSsrcLines(call.remoteSdp, newSsrcList, oldSsrcList, rosters);
            } else {
                offSdp = call.localSdp;
                call.remoteSdp = SDPTransform.modifyUnifiedSdpSsrcRtxSsrcLines(call.remoteSdp, newSsrcList, oldSsrcList, rosters);
                answerSdp = null;
            }
        } else {
            offSdp = customCall.localSdp;
            answerSdp = customCall.remoteSdp = SDPTransform.modifySdpSsrcRtxSsrcLines(customCall.remoteSdp, newSsrcList, oldSsrcList, rosters);
        }

        // Peer connection index 0 is the one used for the main call here.
        if (call != null && prefs.isEnableH265Decoder()) {
            PeerConnection pc = RTCManager.getInstance().getPeerConnection(0);
            //更新transceiver
            int size = pc.getTransceivers().size();
            //额外多加几个transceiver
            int mission = 3;
            // Adds receive-only video transceivers until there are at least ssrcList.size() + 3.
            // For example, 4 existing transceivers and 6 SSRCs run the loop 6 - 4 + 3 = 5 times;
            // when enough exist already the loop does not run.
            for (int i = 0; i < ssrcList.size() - size + mission; i++) {
                RtpTransceiver.RtpTransceiverInit init = new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);
                pc.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, init);
            }

            // A Boolean first element means the offer failed, and the flag is cleared; a Map
            // carries the new offer SDP.
            call.pcUpdateOffer(response -> {
                if (response[0] instanceof Boolean) {
                    Log.i(TAG, "pcUpdateOffer: " + response[1]);
                    layoutProcessing = false;
                }
                if (response[0] instanceof Map) {
                    HashMap map = (HashMap) response[0];
                    String sdp = (String) map.get("sdp");
                    call.localSdp = call.updateLocalSdp(sdp);

                    if (!RTCManager.isIsShitongPlatform()) {
                        call.localSdp = SDPTransform.modifyCloudLocalSdp(call.localSdp);
                    }
                    //修改remote_sdp中的文字
                    int videoCount = SDPTransform.calculateVideoCount(call.localSdp);
                    call.remoteSdp = SDPTransform.modifyUPRemoteSdp(call.remoteSdp, videoCount);
                    Log.i(TAG, "local sdp: " + call.localSdp);
                    Log.i(TAG, "pre remote_sdp: " + call.remoteSdp);
                    Log.i(TAG, "setDescription getTransceivers: " + pc.getTransceivers().size());
                    updateLocalSdp(call.localSdp);
                }
            }, false);
        } else {
            Log.i(TAG, "update ssrc localSdp:" + offSdp);
            Log.i(TAG, "update ssrc remoteSdp:" + answerSdp);
            HashMap<String, Object> localSDPMap = new HashMap<>();
            localSDPMap.put("type", "offer");
            localSDPMap.put("sdp", offSdp);
            String finalAnswerSdp = answerSdp;
            // The answer is set only after the offer succeeds. layoutProcessing is cleared after
            // the remote step, whatever its result, or at once when the local step fails.
            RTCManager.getInstance().peerConnectionSetLocalDescription(localSDPMap, 0, response2 -> {
                Log.i(TAG, "update ssrc set Local Description: " + (boolean) response2[0]);
                if ((boolean) response2[0]) {
                    HashMap<String, Object> remoteSDPMap = new HashMap<>();
                    remoteSDPMap.put("type", "answer");
                    remoteSDPMap.put("sdp", finalAnswerSdp);
                    RTCManager.getInstance().peerConnectionSetRemoteDescription(remoteSDPMap, 0, response3 -> {
                        Log.i(TAG, "update ssrc set remote Description: " + (boolean) response2[0]);
                        layoutProcessing = false;
                    });
                } else {
                    layoutProcessing = false;
                }
            });
        }

    }

    /**
     * On HTTP 200 the session fields, feature flags, STUN list and bandwidth caps are taken from
     * the result. The refresh timer starts, and the conference status is fetched once. vcCallback
     * runs after the catch, so makeCall continues even if part of the result failed to parse. Any
     * other code turns the result or reason text into a joinConferenceFailed error.
     */
    private void tokenRequested(int code, String response, VCCallback vcCallback) {
        if (code == 200) {
            try {
                JSONObject j = new JSONObject(response);
                String result = j.optString("result");
                JSONObject j1 = new JSONObject(result);
                token = j1.optString("token");
                uuid = j1.optString("participant_uuid");
                role = j1.optString("role");
                listener.onRoleUpdate(role);
                owner = j1.optString("owner");
                switch (j1.optString("service_type")) {
                    case "conference":
                        isvmr = false;
                        break;
                    case "lecture":
                        isvmr = true;
                        break;
                    case "gateway":
                        break;
                    default:
                        isvmr = false;
                        break;
                }
                if (j1.has("guests_can_present")) {
                    canGuestSendPresent = j1.optBoolean("guests_can_present");
                }
                chatEnabled = j1.optBoolean("chat_enabled");
                feccEnabled = j1.optBoolean("fecc_enabled");
                rtmpEnabled = j1.optBoolean("rtmp_enabled");
                rtspEnabled = j1.optBoolean("rtsp_enabled");
                analyticsEnabled = j1.optBoolean("analytics_enabled");
                allow1080p = j1.optBoolean("allow_1080p");
                serviceUUID = j1.optString("service_uuid");
                serviceType = j1.optString("service_type");

                remoteCallType = j1.optString("call_type");
                h265_allow = j1.optBoolean("enable_h265", false);

                if (j1.has("stun")) {
                    stuns = new ArrayList<>();
                    JSONArray stunJA = new JSONArray(j1.optString("stun"));
                    for (int i = 0; i < stunJA.length(); i++) {

                        JSONObject jo = (JSONObject) stunJA.get(i);
                        stuns.add(jo.optString("url"));
                    }
                }

                // The server's view is reversed: its bandwidth_out caps our download and its
                // bandwidth_in caps our upload. A server value only lowers the local one, and
                // never below 512. For example, bandwidthIn 1024 with bandwidth_out 300 gives 512,
                // while bandwidth_out 2048 leaves 1024.
                if (j1.has("bandwidth_out")) {
                    int bandwidth_out = j1.optInt("bandwidth_out");
                    if (bandwidth_out < bandwidthIn) {
                        if (bandwidth_out <= 512) {
                            bandwidth_out = 512;
                        }
                        bandwidthIn = bandwidth_out;
                    }
                }
                if (j1.has("bandwidth_in")) {
                    int bandwidth_in = j1.optInt("bandwidth_in");
                    if (bandwidth_in < bandwidthOut) {
                        if (bandwidth_in <= 512) {
                            bandwidth_in = 512;
                        }
                        bandwidthOut = bandwidth_in;
                    }
                }

                // Refreshes at a fifth of the lifetime: the default 120 s gives 24000 ms, and
                // expires 60 gives 12000 ms. The try swallows the exception from scheduling the
                // same task twice.
                if (token != null) {
                    int expires = 120;
                    if (j1.has("expires")) {
                        expires = j1.getInt("expires");
                    }
                    int ms = expires * 1000 / 5;
                    try {
                        refreshSessionTimer.schedule(refreshTokenTask, ms, ms);
                    } catch (Exception e) {

                    }

                }
                // Fetched once here; later status changes arrive as service_update events on the
                // WebSocket.
                sendRequest("service_status", "GET", null, null, statusResponse -> {
                    if ((int) statusResponse[0] == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(statusResponse[1].toString());
                            String result1 = jsonObject.optString("result");
                            ConferenceStatus conferenceStatus = gson.fromJson(result1, ConferenceStatus.class);
                            Message message = Message.obtain();
                            message.what = MSG_CONFERENCE_UPDATE;
                            message.obj = conferenceStatus;
                            mHandler.sendMessage(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.i(TAG, "service_status failed");
                        listener.onError(ErrorCode.interfaceRequestFailed, "service_status " + statusResponse[1].toString());
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
                listener.onError(ErrorCode.interfaceRequestFailed, e.getMessage());
            }
            if (vcCallback != null) {
                vcCallback.invoke();
            }
        } else {
            Log.i(TAG, "tokenRequested faild" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.optString("status");
                if (status.equals("failed")) {
                    if (jsonObject.has("result")) {
                        response = jsonObject.optString("result");
                    } else if (jsonObject.has("reason")) {
                        response = jsonObject.optString("reason");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listener.onError(ErrorCode.joinConferenceFailed, response);
        }
    }

    private void updateBandWidthByLayout(LayoutBean layoutBean) {
        if (layoutBean.getQuality() != null) {
            int bandWidth = 300;
            switch (layoutBean.getQuality()) {
                case "high":
                    bandWidth = bandwidthOut;
                    break;
                case "medium":
                case "low":
                    bandWidth = (int) (bandwidthOut * 0.5);
                    break;
            }
            if (bandwidthUpdate != bandWidth) {
                RTCManager.getInstance().setRtpSenderParameters(0, 1000, bandWidth, prefs.getFpsMax());
                bandwidthUpdate = bandWidth;
            }
        }
    }

    /**
     * Used by the H.265 path of setDescription: it sets the new offer, then call.remoteSdp as the
     * answer, and clears layoutProcessing whether either step fails or succeeds.
     */
    private void updateLocalSdp(String sdp) {
        HashMap<String, Object> localSDPMap = new HashMap<>();
        localSDPMap.put("type", "offer");
        localSDPMap.put("sdp", sdp);
        Log.i(TAG, "update local sdp: " + sdp);
        Log.i(TAG, "update remote after sdp: " + call.remoteSdp);
        RTCManager.getInstance().peerConnectionSetLocalDescription(localSDPMap, 0, response -> {
            if ((boolean) response[0]) {
                //使用应答
                HashMap<String, Object> remoteSDPMap = new HashMap<>();
                remoteSDPMap.put("type", "answer");
                remoteSDPMap.put("sdp", call.remoteSdp);
                RTCManager.getInstance().peerConnectionSetRemoteDescription(remoteSDPMap, 0, response1 -> {
                    Log.i(TAG, "update ssrc set remote Description: " + (boolean) response[0]);
                    layoutProcessing = false;
                });
            } else {
                Log.i(TAG, "update ssrc set Local Description: " + (boolean) response[0]);
                layoutProcessing = false;
            }
        });
    }

    /**
     * Diffs the layout against lastSsrcs. For example, last [10,20] and layout [20,30] give new
     * [30] and old [10]. Slot rules: a participant listed twice takes slot 1 at position 0 and
     * slot 2 elsewhere. A participant listed once takes slot 1 at position 0 when clayout starts
     * with "1:", and slot 2 otherwise. SSRCs are matched by position, so [A,B,A] with [1,2,3]
     * gives A slot 1 = 1, B slot 2 = 2, A slot 2 = 3.
     */
    private void updateSSRCByLayout(LayoutBean layout) {
        List<String> participants = new ArrayList<>(layout.getParticipants());
        List<Long> ssrcs = new ArrayList<>(layout.getSsrcs());
        Map<String, Long> ssrcsRtxMap = new HashMap<>();
        ssrcsRtxMap.putAll(layout.getRtx_ssrcs_map());
        LayoutBean.PresentationBean presentationBean = layout.getPresentation();
        // The presentation SSRC is appended only once even if the layout already lists it among
        // the participant SSRCs.
        if (presentationBean != null) {//如果有辅流，则添加辅流到ssrcList中
            boolean exist = false;
            for (long s : ssrcs) {
                if (s == presentationBean.getSsrc()) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                ssrcs.add(presentationBean.getSsrc());
            }
        }
        List<Long> newSsrcList = new ArrayList<>();
        List<Long> oldSsrcList = new ArrayList<>();
        newSsrcList.addAll(ssrcs);
        newSsrcList.removeAll(lastSsrcs);
        oldSsrcList.addAll(lastSsrcs);
        oldSsrcList.removeAll(ssrcs);
        // Updated before renegotiation, so the next layout is diffed against this one even if
        // setting the SDP fails.
        lastSsrcs.clear();
        lastSsrcs.addAll(ssrcs);
        for (int i = 0; i < participants.size(); i++) {
            Roster roster;
            String participant = participants.get(i);
            if (rosters.containsKey(participant)) {
                roster = rosters.get(participant);
            } else {
                roster = new Roster();
                roster.setUuid(participant);
                roster.getStreams()[0].setStreamType("video");
                roster.getStreams()[1].setStreamType("video1");
                roster.getStreams()[2].setStreamType("video2");
                rosters.put(participant, roster);
                if (!closeViewCallback) {
                    SELBEMEXView view = new SELBEMEXView(context);
                    view.setCleanRender(cleanRender);
                    roster.setView(view);
                    listener.onAddView(participant, view, "video");
                }
            }
            //index表示roster中streams的索引
            int index;
            if (Collections.frequency(participants, participant) > 1) {
                //该参会者在此layout中出现多次
                index = i == 0 ? 1 : 2;
            } else {
                if (i == 0) {
                    //该参会者只出现一次，且是主说人
                    if (clayout != null && clayout.startsWith("1:")) {
                        index = 1;
                    } else {
                        index = 2;
                    }
                } else {
                    //该参会者只出现一次，但不是主说人
                    index = 2;
                }
            }

            // Positions beyond the SSRC list keep whatever SSRC their slot had. The RTX map is
            // keyed by the SSRC as a decimal string.
            if (i < ssrcs.size()) {
                roster.getStreams()[index].setSsrc(ssrcs.get(i));
                //设置ssrcRtx
                if (ssrcsRtxMap.containsKey(String.valueOf(ssrcs.get(i)))) {
                    roster.getStreams()[index].setRtxSsrc(ssrcsRtxMap.get(String.valueOf(ssrcs.get(i))));
                }
            }
        }
        //如果有辅流，则添加
        if (presentationBean != null) {
            // The presentation gets its own roster key and is added to the local participants
            // copy, so the pruning loop below keeps it.
            String presentation = presentationBean.getUuid() + "-presentation";
            participants.add(presentation);
            Roster roster;
            if (rosters.containsKey(presentation)) {
                roster = rosters.get(presentation);
            } else {
                roster = new Roster();
                roster.setUuid(presentation);
                roster.getStreams()[0].setStreamType("presentation");
                rosters.put(presentation, roster);
                if (!closeViewCallback) {
                    SELBEMEXView view = new SELBEMEXView(context);
                    view.setCleanRender(cleanRender);
                    roster.setView(view);
                    listener.onAddView(presentation, view, "presentation");
                }
            }
            roster.getStreams()[0].setSsrc(presentationBean.getSsrc());
            roster.getStreams()[0].setRtxSsrc(presentationBean.getRtxSsrc());
        }
        // Removing through the iterator of a ConcurrentHashMap key set also removes the map entry,
        // and does not throw even while other threads read rosters.
        Set<String> set = rosters.keySet();
        for (Iterator<String> it = set.iterator(); it.hasNext(); ) {
            String key = it.next();
            if (!participants.contains(key)) {
                if (!closeViewCallback) {
                    SELBEMEXView selbemexView = rosters.get(key).getView();
                    if (selbemexView != null) {
                        selbemexView.release();
                        listener.onRemoveView(key, selbemexView);
                    }
                }
                it.remove();
            }
        }
        // An unchanged SSRC set skips renegotiation, so the flag has to be cleared here.
        if (newSsrcList.size() == 0 && oldSsrcList.size() == 0) {
            Log.i(TAG, "updateSSRCByLayout: 不执行没有变化");
            layoutProcessing = false;
        } else {
            setDescription(newSsrcList, oldSsrcList, ssrcs);
        }
    }

    /**
     * A cmdid of 0 means none is sent. vcCallback is invoked, with the server's cmdid, only for
     * payload-carrying ops with a success status, so delete, clear and share changes never call
     * back.
     */
    private void updateWhiteboard(String op, int cmdid, boolean save, WhiteboardPayload payload, VCCallback vcCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("op", op);
            jsonObject.put("save", save);
            if (cmdid != 0) {
                jsonObject.put("cmdid", cmdid);
            }
            if (payload != null) {
                String json = gson.toJson(payload);
                JSONObject j = new JSONObject(json);
                jsonObject.put("payload", j);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest("update_whiteboard", "POST", null, jsonObject.toString(), response -> {
            if ((int) response[0] == 200) {
                try {
                    JSONObject jsonObject1 = new JSONObject(response[1].toString());
                    if ("success".equals(jsonObject1.optString("status"))) {
                        JSONObject result = jsonObject1.getJSONObject("result");
                        int cmdid1 = result.optInt("cmdid");
                        if (payload != null && vcCallback != null) {
                            vcCallback.invoke(cmdid1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "updateWhiteboard request failed code:" + (int) response[0]);
            }
        });
    }

    /**
     * The first upload opens the whiteboard through start_whiteboard with ismark and allowshare as
     * "1" or "0"; later uploads only replace the background and send neither field.
     */
    private void uploadWhiteboardImage(Bitmap bitmap, boolean isFirst, boolean isMark, boolean allowShare) {
        String path = isFirst ? "start_whiteboard" : "new_whiteboard_background";
        String url = getRequestURL(path);
        Map<String, String> header = getHeader();
        Map<String, String> mapParams = new HashMap<>();
        if (isFirst) {
            mapParams.put("ismark", isMark ? "1" : "0");
            mapParams.put("allowshare", allowShare ? "1" : "0");
        }
        Log.i(TAG, "uploadWhiteboardImage url:" + url + " isMark:" + isMark);
        OkHttpUtil.uploadBitmap(url, bitmap, 50, header, mapParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (e instanceof SocketTimeoutException) {
                    listener.onError(ErrorCode.networkRequestTimeout, "uploadWhiteboardImage");
                } else {
                    e.printStackTrace();
                    Log.i(TAG, "uploadWhiteboardImage request failed:" + e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Log.i(TAG, "uploadWhiteboardImage request success:" + body);
            }
        });
    }

    /**
     * All two-way and receive media types share one SELBEMEXCall, and makeCall runs on every request.
     * Every other type is created once and ignored until stopPresentation or
     * stopReceivePresentation clears it.
     */
    public void addCall(CallType calltype) {
        // connect already creates the call for the video type, so this branch usually reuses it.
        // getMedia(false) runs only when the call is created here for video. makeCall runs on
        // every request, including reconnects.
        if (calltype.equals(CallType.video) || calltype.equals(CallType.audio) || calltype.equals(CallType.recvOnly) || calltype.equals(CallType.recvOnlyVideo) || calltype.equals(CallType.recvAndSendAudio) || calltype.equals(CallType.recvAndSendVideo) || calltype.equals(CallType.recvAndSendAudioBitmap) || calltype.equals(CallType.recvAndSendBitmap)) {
            if (call == null) {
                call = new SELBEMEXCall(this, prefs);
                call.setSELBEMEXCallListener(selbemexCallListener);
                if (calltype.equals(CallType.video)) {
                    call.getMedia(false);
                }
            }
            call.makeCall(calltype);
        } else if (calltype.equals(CallType.custom)) {
            if (customCall == null) {
                customCall = new SELBEMEXCustomCall();
                customCall.setSELBEMEXCallListener(selbemexCallListener);
                customCall.makeCall(this);
            }
        } else if (calltype.equals(CallType.picture)) {
            // Each presenter below is created and started only when absent; a repeated request
            // while it is active does nothing.
            if (presentationJPEG == null) {
                presentationJPEG = new VCPresentationJPEG();
                presentationJPEG.makeCall(this);
            }
        } else if (calltype.equals(CallType.bitmap)) {
            if (presentationBitmap == null) {
                presentationBitmap = new VCPresentationBitmap();
                presentationBitmap.makeCall(this, prefs);
            }
        } else if (calltype.equals(CallType.screen)) {
            if (presentationScreen == null) {
                presentationScreen = new VCPresentationScreen();
                presentationScreen.makeCall(this, prefs);
            }
        } else if (calltype.equals(CallType.camera)) {
            if (presentationCamera == null) {
                presentationCamera = new VCPresentationCamera();
                // Preview streams of camera, raw H.264 and HDMI presenters go through
                // MSG_LOCAL_STREAM with their own stream type, so the listener sees onLocalStream
                // without a local view being created.
                presentationCamera.setCameraListener(streamURL -> {
                    Message msg = Message.obtain();
                    msg.what = MSG_LOCAL_STREAM;
                    Bundle bundle = new Bundle();
                    bundle.putString("streamType", "cameraPresentation");
                    bundle.putString("streamURL", streamURL);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                });
                presentationCamera.makeCall(this);
            }
        } else if (calltype.equals(CallType.cast)) {
            if (presentationCast == null) {
                presentationCast = new VCPresentationCast();
                presentationCast.makeCall(this);
            }
        } else if (calltype.equals(CallType.rawH264)) {
            if (presentationRawH264 == null) {
                presentationRawH264 = new VCPresentationRawH264();
                presentationRawH264.setRawH264Listener(streamURL -> {
                    Message msg = Message.obtain();
                    msg.what = MSG_LOCAL_STREAM;
                    Bundle bundle = new Bundle();
                    bundle.putString("streamType", "rawH264");
                    bundle.putString("streamURL", streamURL);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                });
                presentationRawH264.makeCall(this);
            }
        } else if (calltype.equals(CallType.HDMI_IN)) {
            if (presentationHDMIIN == null) {
                presentationHDMIIN = new VCPresentationHDMIIN();
                presentationHDMIIN.setHDMIINListener(streamURL -> {
                    Message msg = Message.obtain();
                    msg.what = MSG_LOCAL_STREAM;
                    Bundle bundle = new Bundle();
                    bundle.putString("streamType", "HDMI_IN");
                    bundle.putString("streamURL", streamURL);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                });
                presentationHDMIIN.makeCall(this);
            }
        } else if (calltype.equals(CallType.videoFile)) {
            if (presentationVideo == null) {
                presentationVideo = new VCPresentationVideo();
                presentationVideo.makeCall(this);
            }
        } else if (calltype.equals(CallType.recvPresentation)) {
            if (presentationReceive == null) {
                presentationReceive = new VCPresentationReceive();
                // Only onRemoteStream matters for a receiver; it becomes MSG_PRESENTATION_STREAM,
                // which is reported under uuidPresentation.
                presentationReceive.setSELBEMEXCallListener(new SELBEMEXCallListener() {
                    @Override
                    public void onLocalStream(String streamURL, String streamType) {

                    }

                    @Override
                    public void onRemoteStream(String streamURL) {
                        Log.i(TAG, "receive presentation streamURL:" + streamURL);
                        Message msg = Message.obtain();
                        msg.what = MSG_PRESENTATION_STREAM;
                        Bundle bundle = new Bundle();
                        bundle.putString("streamURL", streamURL);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onAddStream(String streamId, String streamURL) {

                    }

                    @Override
                    public void onRemoveStream(String streamId, String streamURL) {

                    }

                    @Override
                    public void onCameraStream(String streamURL) {

                    }

                    @Override
                    public void onConnected() {

                    }

                    @Override
                    public void onHowlingStateChange(int state) {

                    }

                    @Override
                    public void onVoiceDetectionStateChange(boolean voiceDetected) {

                    }
                });
                presentationReceive.makeCall(this, prefs);
            }
        }
    }

    /**
     * 添加白板内容
     *
     * @param payload
     * @param onBack  返回cmdid
     */
    public void addWhiteboardPayload(WhiteboardPayload payload, VCCallback onBack) {
        // cmdid 0 omits the id so the server assigns one, which reaches onBack.
        updateWhiteboard("add", 0, true, payload, onBack);
    }

    public void allowComeIn(boolean allow) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The server flag is sent as 1 or 0 rather than a JSON boolean; the response is
            // ignored.
            jsonObject.put("value", allow ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest("allow_come_in", "POST", null, jsonObject.toString(), response -> {
        });
    }

    /**
     * 设置访客是否互动
     *
     * @param allow
     */
    public void allowGuestCall(boolean allow) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("allow", allow ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest("allow_guest_call", "POST", null, jsonObject.toString(), response -> {
        });
    }

    /**
     * The pin goes in the JSON body, and the raw (code, body) reply is passed to the caller's
     * callback on an OkHttp thread.
     */
    public void applyHost(String pin, VCCallback vcCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pin", pin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest("apply_host", "POST", null, jsonObject.toString(), vcCallback);
    }

    /**
     * 当前会议是否允许访客发送presentation
     *
     * @return
     */
    public boolean canGuestSendPresentation() {
        return canGuestSendPresent;
    }

    public boolean canLive() {
        return canLive;
    }

    public boolean canRecord() {
        return canRecord;
    }

    /**
     * Applies the bitrate and max fps to RTP sender 0, then rescales the output format of the
     * "bigVideo" capture source.
     */
    public void changeBigVideoParameters(int width, int height, int fps, int fpsMax, int bandwidth) {
        //改变大流设置
        RTCManager.getInstance().setRtpSenderParameters(0, 1000, bandwidth, fpsMax);
        RTCManager.getInstance().adaptVideoSourceOutputFormat("bigVideo", width, height, fps);
    }

    public void clearAllHand() {
        // Empty callbacks like this one ignore the reply, and request still reports non-200 codes
        // through reportError.
        sendRequest("clearallhand", "POST", null, null, response -> {

        });
    }

    public void clearHand(String uuid) {
        sendRequest("participants/" + uuid + "/clearhand", "POST", null, null, response -> {
        });
    }

    public void clearWhiteboardPayload() {
        updateWhiteboard("clear", 0, true, null, null);
    }

    /**
     * Two join forms exist: dot_out_call with timestamp and secret key when both time and bsskey
     * are set, and checkJoin with account, pin and name otherwise. For video, the call and local
     * media start before the network reply. On success, mcuHost, the alias (which replaces
     * conference) and the password (which replaces pin) are stored, callBack.success fires, and
     * then makeCall runs.
     */
    public void connect(String conference, String pin, String name, CallBack callBack) {
        Log.i(TAG, "User-Agent:" + VCUtil.getUserAgent());

        if (callType.equals(CallType.video)) {
            call = new SELBEMEXCall(this, prefs);
            call.setSELBEMEXCallListener(selbemexCallListener);
            call.getMedia(false);
        }
        if (!hasSetPlatform) {
            RTCManager.setIsShitongPlatform(prefs.isShiTongPlatform());
        }
        useSecure = prefs.isUseSecure();
        if (apiServer == null) {//会议号服务器允许提前设置
            apiServer = prefs.getApiServer();
        }
        if (livingRecorderServer == null) {
            livingRecorderServer = prefs.getLivingRecorderServer();
        }
        this.conference = conference;
        this.pin = pin;
        this.displayName = name;
        String url = null;
        String actionName = null;
        JSONObject j = new JSONObject();
        try {
            if (time != null && bsskey != null) {//使用时间戳和密钥的对接
                actionName = "dot_out_call";
                url = getDotOutCallURL();

                j.put("joinAccount", conference);
                j.put("timestamp", time);
                j.put("secret_key", bsskey);
            } else {//其他的oem客户的对接
                actionName = "checkJoin";
                url = getCheckJoinURL();

                j.put("joinAccount", conference);
                j.put("joinPwd", pin);
                j.put("participantName", name);
            }
            if (reAuthToken != null) {
                j.put("re_auth_token", reAuthToken);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> mapParams = new HashMap<>();
        // Passed as request headers, not as body parameters.
        mapParams.put("Accept", "application/json");
        mapParams.put("Content-type", "application/json");
        Log.i(TAG,  "connect url:" + url);
        String finalActionName = actionName;
        OkHttpUtil.doPost(url, j.toString(), mapParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "connect failed :" + e.toString());
                reportError(1, finalActionName, e.getMessage());
                callBack.failure(ErrorCode.apiServerConnectFailed.getDescription());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body().string();
                    Log.i(TAG, "connect success :" + body);
                    JSONObject jj = new JSONObject(body);
                    // Success is judged by the "code" field inside the JSON body, not by the HTTP
                    // status; any other code is reported through the listener rather than
                    // callBack.
                    int code = jj.optInt("code");
                    if (code == 200) {
                        String results = jj.optString("results");
                        JSONObject j2 = new JSONObject(results);
                        mcuHost = j2.optString("mcuHost");
                        SELBEMEX.this.conference = j2.optString("alias");
                        sipkey = j2.optString("sipkey");
                        companyId = j2.optString("companyId");
                        canRecord = j2.optBoolean("isRecord");
                        canLive = j2.optBoolean("isLive");
                        SELBEMEX.this.pin = j2.optString("password");
                        // A specific platForm value switches this session to the
                        // isIsShitongPlatform behaviour and forces simulcast before makeCall runs.
                        if (j2.has("platForm") &&"viazijing".equals(j2.optString("platForm"))){
                            RTCManager.setIsShitongPlatform(true);
                            prefs.setSimulcast(true);
                        }

                        if (j2.has("forbidSimulcast") && j2.optInt("forbidSimulcast") == 1) {
                            callBack.success("forbidSimulcast");
                        } else {
                            callBack.success("success");
                        }
                        makeCall();
                    } else {
                        String results = jj.optString("results");
                        reportError(1, finalActionName, code, results);
                        listener.onError(ErrorCode.joinConferenceFailed, results);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reportError(1, finalActionName, e.getMessage());
                    listener.onError(ErrorCode.joinConferenceFailed, e.getMessage());
                }
            }
        });
    }

    public void deleteWhiteboardPayload(int cmdid) {
        updateWhiteboard("delete", cmdid, true, null, null);
    }

    /**
     * Does nothing off the isIsShitongPlatform platform; the String overload below also covers the
     * other platform.
     */
    public void dialOut(JSONArray destination, String protocol, String remoteDisplayName, String role) {
        if (RTCManager.isIsShitongPlatform()) {

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("destination", destination);
                jsonObject.put("protocol", protocol);
                jsonObject.put("remote_display_name", remoteDisplayName);
                jsonObject.put("role", role);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendRequest("dial", "POST", null, jsonObject.toString(), response -> {
                if ((int) response[0] == 200) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response[1].toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i(TAG, "dial failed");
                    listener.onError(ErrorCode.interfaceRequestFailed, "dial " + response[1].toString());
                }
            });
        }
    }

    /**
     * Runs once; later calls return at the state check. Order: presentations and calls end, RTC
     * media is released, the timers stop for good, the socket closes, the layout queue and pending
     * handler messages are dropped, and end_session is sent with the current token. The cancelled
     * timers cannot be scheduled again, so refresh, layout and stats do not run if this instance
     * connects again.
     */
    public void disconnect() {
        if (state.equals(State.DISCONNECTED)) {
            return;
        }
        state = State.DISCONNECTED;
        stopPresentation();
        stopReceivePresentation();
        if (call != null) {
            call.disconnect(false);
            call = null;
        }
        if (customCall != null) {
            customCall.disconnect(false);
            customCall = null;
        }

        if (VCUtil.isTVorPad(context)) {
            //关闭声音dump文件
            RTCManager.getInstance().stopAecDump();
        }
        RTCManager.getInstance().mediaStreamReleaseAll();
        RTCManager.getInstance().release();
        try {
            refreshSessionTimer.cancel();
            processLayoutTimer.cancel();
            updateMediaStatsTimer.cancel();
            webSocketTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mWebSocketClient != null) {
            mWebSocketClient.close();
            mWebSocketClient = null;
        }
        if (layoutQueue != null) {
            layoutQueue.clear();
            layoutQueue = null;
        }
        // Drops queued server events and delayed runnables, so no listener callback fires from
        // them after disconnect.
        mHandler.removeCallbacksAndMessages(null);

        sendRequest("end_session", "POST", null, null, response -> {
        });

        //结束logcat日志收集
        if (prefs.isPrintLogs()) {
            LogcatUtil.getInstance().stop();
        }

        context = null;
    }

    public void disconnectAll() {
        sendRequest("disconnect", "POST", null, null, response -> {
        });
    }

    public void disconnectParticipant(String uuid) {
        sendRequest("participants/" + uuid + "/disconnect", "POST", null, null, response -> {
        });
    }

    public void forceSoftwareVideoEncode() {
        RTCManager.getInstance().forceSoftwareVideoEncode();
    }

    /**
     * Invokes the callback with no arguments when no statistics exist yet, that is, before the
     * first connect.
     */
    public void getAudioStatistics(VCCallback vcCallback) {
        if (statistics != null) {
            statistics.getAudioStats(vcCallback);
        } else {
            vcCallback.invoke();
        }
    }

    String getCallRequestURL(String path) {
        return (useSecure ? "https://" : "http://") + mcuHost + "/api/services/" + conference + "/participants/" + uuid + "/" + path;
    }

    public String[] getCameraDevices() {
        return RTCManager.getInstance().getCameraDevices();
    }

    String getCheckJoinURL() {
        return (useSecure ? "https://" : "http://") + apiServer + "/api/v3/meet/checkJoin.shtml";
    }

    String getDotOutCallURL() {
        String prefix = useSecure ? "https://" : "http://";
        if (RTCManager.isIsShitongPlatform()) {
            return prefix + apiServer + "/api/v3/meet/conference/meet/dot_out_call.shtml";
        } else {
            return prefix + apiServer + "/api/v3/app/conference/meet/dot_out_call.shtml";
        }
    }

    /**
     * Builds a new map on each call, so callers may add entries; each header is added only when
     * its value is set.
     */
    Map<String, String> getHeader() {
        Map<String, String> header = new HashMap<>();
        if (token != null) {
            header.put("token", token);
        }
        if (pin != null) {
            header.put("pin", pin);
        }
        if (!TextUtils.isEmpty(owner)) {
            header.put("Real-Owner", owner);
        }

        return header;
    }

    /**
     * Synchronized so concurrent callers see one pass over the stats map. In simulcast mode, keys
     * of the form "VideoIn<ssrc>" are matched against the three slots of every roster. A slot 0
     * presentation match is retagged as presentation, so the later presentation-in check reports
     * it under uuidPresentation. Otherwise only incoming video is listed. Audio gets a null uuid,
     * and outgoing video and presentation get this participant's uuid.
     */
    public synchronized List<MediaStats> getMediaStatistics() {
        List<MediaStats> list = new ArrayList<>();
        if (statistics != null) {
            Map<String, SELBEMEXStatistics.VCStreamStats> streamStats = statistics.getStats();
            for (Iterator<String> it = streamStats.keySet().iterator(); it.hasNext(); ) {
                String key = it.next();
                //监控大小流
                if (prefs.isSimulcast()) {
                    for (String k : rosters.keySet()) {
                        if (key.equals("VideoIn" + rosters.get(k).getStreams()[0].getSsrc())) {
                            if (rosters.get(k).getStreams()[0].getStreamType().equals("presentation")) {
                                streamStats.get(key).setMediaType("presentation");
                            } else {
                                list.add(parseStats(streamStats.get(key), k));
                            }
                        } else if (key.equals("VideoIn" + rosters.get(k).getStreams()[1].getSsrc())) {
                            list.add(parseStats(streamStats.get(key), k));
                        } else if (key.equals("VideoIn" + rosters.get(k).getStreams()[2].getSsrc())) {
                            list.add(parseStats(streamStats.get(key), k));
                        }
                    }
                } else {
                    //只监控接收的video
                    if (streamStats.get(key).getMediaType().equals("video") && streamStats.get(key).getDirection().equals("in")) {
                        list.add(parseStats(streamStats.get(key), uuid));
                    }
                }
                if (streamStats.get(key).getMediaType().equals("audio")) {
                    list.add(parseStats(streamStats.get(key), null));
                }
                if (streamStats.get(key).getMediaType().equals("video") && streamStats.get(key).getDirection().equals("out")) {
                    list.add(parseStats(streamStats.get(key), uuid));
                }
                if (streamStats.get(key).getMediaType().equals("presentation") && streamStats.get(key).getDirection().equals("out")) {
                    list.add(parseStats(streamStats.get(key), uuid));
                }
                if (streamStats.get(key).getMediaType().equals("presentation") && streamStats.get(key).getDirection().equals("in")) {
                    list.add(parseStats(streamStats.get(key), uuidPresentation));
                }
            }
        }
        Log.i(TAG, "getMediaStatistics:" + list.toString());
        return list;
    }

    /**
     * Returns the live map that mHandler updates, not a copy.
     */
    public Map<String, Participant> getParticipants() {
        return participants;
    }

    String getRequestURL(String path) {
        return (useSecure ? "https://" : "http://") + mcuHost + "/api/services/" + conference + "/" + path;
    }

    public String getServiceUUID() {
        return serviceUUID;
    }

    String getWebSocketAddress() {
        return (useSecure ? "wss://" : "ws://") + mcuHost + "/wapi/services/" + conference + "/wsevents?token=" + token;
    }

    public boolean isVMR() {
        return isvmr;
    }

    /**
     * Only a success status produces a callback: a cmdid-to-payload map posted to the main thread.
     * Any other reply gives no callback.
     */
    public void joinWhiteboard(VCCallback vcCallback) {
        sendRequest("join_whiteboard", "GET", null, null, response -> {
            if ((int) response[0] == 200) {
                try {
                    JSONObject jsonObject1 = new JSONObject(response[1].toString());
                    if ("success".equals(jsonObject1.optString("status"))) {
                        JSONArray result = jsonObject1.optJSONArray("result");
                        Map<Integer, WhiteboardPayload> map = new HashMap<>();
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject json = result.getJSONObject(i);
                            int cmdid = json.optInt("cmdid");
                            WhiteboardPayload payload = gson.fromJson(json.optString("payload"), WhiteboardPayload.class);
                            map.put(cmdid, payload);
                        }
                        mHandler.post(() -> vcCallback.invoke(map));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Ignored while the conference forces the MCU layout or without a main call; the stored
     * clayout changes only when preClayout is not empty.
     */
    public void overrideClayout(boolean sync, String preClayout, List<String> sequence, boolean presentation_to, boolean presentation_from) {
        if (forceMcuLayout) {
            return;
        }
        if (call != null) {
            if (!TextUtils.isEmpty(preClayout)) {
                clayout = preClayout;
            }
            call.overrideClayout(sync, preClayout, sequence, presentation_to, presentation_from);
        }
    }

    /**
     * Frames are dropped unless the raw H.264 presenter exists, since its queue is set up only by
     * sendPresentationRawH264.
     */
    public void putRawH264Data(byte[] data) {
        //接收到的h264数据缓存到队列
        if (presentationRawH264 != null) {
            RTCManager.getInstance().putRawH264Data(data);
        }
    }

    public void raiseHand() {
        sendRequest("participants/" + uuid + "/raisehand", "POST", null, null, response -> {
        });
    }

    /**
     * Any earlier receiver is stopped first because addCall skips creating a receiver while one
     * exists.
     */
    public void receivePresentation() {
        //接收前先停止之前的接收
        stopReceivePresentation();
        addCall(CallType.recvPresentation);
    }

    /**
     * Rebuilds only the media calls; the token, WebSocket and timers stay as they are. If a layout
     * message is still pending, the flag is cleared because that message is about to be removed.
     * layoutJson and lastSsrcs are reset so the next layout is applied in full. onConnected later
     * restores the layout and mute settings.
     */
    public void reconnectCall() {
        if (state.equals(State.RECONNECTING)) {
            return;
        }
        state = State.RECONNECTING;
        if (mHandler.hasMessages(MSG_LAYOUT)) {
            layoutProcessing = false;
        }
        mHandler.removeCallbacksAndMessages(null);
        layoutJson = "";
        lastSsrcs.clear();
        if (statistics != null) {
            statistics.clearStreamStats();
        }
        if (call != null) {
            call.disconnect(true);
            call = null;
        }
        if (customCall != null) {
            customCall.disconnect(true);
            customCall = null;
        }
        if (!state.equals(State.DISCONNECTED) && !callType.equals(CallType.none)) {
            if (hideMe) {
                addCall(CallType.recvOnly);
            } else {
                addCall(callType);
            }
        }
    }

    public void reconnectMediaCallDueToIceDisconnected() {//ice 断开时，尝试重连
        // Compares the call's ICE state by its name, so any state other than COMPLETED leads to a
        // media reconnect.
        if (call != null && !call.iceConnectionState.equals("COMPLETED")) {
            reconnectOnlyMediaCall();
        }
    }

    public void reconnectOnlyMediaCall() {
        //重新注册okhttpClient
        OkHttpUtil.resetClient();
        stopPresentation();
        reconnectCall();
    }

    public void recoverBigVideoParameters() {
        // Restores the prefs resolution and fps but uses bandwidthOut, which tokenRequested may
        // have lowered below the prefs value.
        changeBigVideoParameters(prefs.getVideoWidthUp(), prefs.getVideoHeightUP(), prefs.getFpsUp(), prefs.getFpsMax(), bandwidthOut);
    }

    public void reloadVirtualBackGround() {
        if (call != null) {
            call.reloadVirtualBackGround();
        }
    }

    /**
     * The extension length in seconds goes as extend_time, and the reply is passed to the caller's
     * callback.
     */
    public void requestExtendConferenceTime(long second, VCCallback vcCallback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("extend_time", second);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest("extend", "POST", null, jsonObject.toString(), vcCallback);
    }

    public void resetCallState() {
        if (call != null) {
            call.state = State.DISCONNECTED;
        }
    }

    void sendCallRequest(String path, String method, Map<String, String> mapParams, String jsonParams, VCCallback vcCallback) {
        request(true, path, method, mapParams, jsonParams, null, vcCallback);
    }

    public void sendChatMessage(String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "text/plain");
            jsonObject.put("payload", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest("message", "POST", null, jsonObject.toString(), response -> {
        });
    }

    public void sendLocalStatus() {
        // Skipped until new_session has set the token and uuid. The camera and microphone flags
        // are inverted (0 = on). For example, audio on and video off send local_audio 0 and
        // local_camera 1, while ismute is 1 when the audio model is on.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uuid)) {
            return;
        }
        String path = "participants/" + uuid + "/changeLocalStatus";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("local_audio", audioEnable ? 0 : 1);
            jsonObject.put("local_camera", videoEnable ? 0 : 1);
            jsonObject.put("ismute", audioModelEnable ? 1 : 0);
            jsonObject.put("rotation", rotation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(path, "POST", null, jsonObject.toString(), response -> {
        });
    }

    void sendObjectRequest(String path, String method, Object o, VCCallback vcCallback) {
        request(false, path, method, null, null, o, vcCallback);
    }

    /**
     * @param bitmap share bitmap or image
     */
    public void sendPresentation(Bitmap bitmap) {
        // Picks the bitmap stream protocol on this platform and the JPEG upload protocol
        // otherwise.
        if (RTCManager.isIsShitongPlatform()) {
            //该平台发送bitmap使用BITMAP协议
            sendPresentationBitmap(bitmap, true);
        } else {
            //conference发送bitmap，使用JPEG协议
            sendPresentationImage(bitmap);
        }
    }

    /**
     * Starts with the software encoder flag off.
     */
    public void sendPresentationBitmap(Bitmap firstSendBitmap) {
        stopReceivePresentation();
        sendPresentationBitmap(firstSendBitmap, false);
    }

    /**
     * The camera presenter and the shrinking of the main stream happen only on the first call;
     * later calls just switch the shared camera to cameraId.
     */
    public void sendPresentationCamera(String cameraId, boolean recoverBigVideo) {
        stopReceivePresentation();
        //如果camera没有开启，则开启
        if (presentationCamera == null) {
            addCall(CallType.camera);
            //判断共享时是否需要调整大流
            this.recoverBigVideo = recoverBigVideo;
            if (recoverBigVideo) {
                //开启辅流的时候调整大流宽高和码率
                changeBigVideoToSmall();
            }
        }
        presentationCamera.sendPresentationCamera(cameraId);
    }

    public void sendPresentationCast(boolean recoverBigVideo) {
        stopReceivePresentation();
        // stopPresentation stops every active presenter, not only the cast one, before a new cast
        // starts.
        if (presentationCast != null) {
            stopPresentation();
        }
        addCall(CallType.cast);
        this.recoverBigVideo = recoverBigVideo;
        if (recoverBigVideo) {
            //开启辅流的时候调整大流宽高和码率
            changeBigVideoToSmall();
        }
    }

    public void sendPresentationHDMIIN(boolean recoverBigVideo) {
        // Does nothing for encoder settings 5, 6 and 7.
        if (prefs.getVideoEncoder() != 5 && prefs.getVideoEncoder() != 6 && prefs.getVideoEncoder() != 7) {
            stopReceivePresentation();
            if (presentationHDMIIN != null) {
                stopPresentation();
            }
            addCall(CallType.HDMI_IN);
            this.recoverBigVideo = recoverBigVideo;
            if (recoverBigVideo) {
                //开启辅流的时候调整大流宽高和码率
                changeBigVideoToSmall();
            }
        }
    }

    /**
     * Paths containing ".png" are converted, or else ".jpg" ones; the check looks at the whole
     * path text, not only the extension. Other files are sent unchanged.
     */
    public void sendPresentationImage(File file) {
        stopReceivePresentation();
        if (presentationJPEG == null) {
            addCall(CallType.picture);
        }
        if (file.getPath().contains(".png") || file.getPath().contains(".jpg")) {
            BitmapUtil bitmapUtil = new BitmapUtil(context);
            if (file.getPath().contains(".png")) {
                file = new File(bitmapUtil.pngToJpeg(file.getPath()));
            } else {
                file = new File(bitmapUtil.jpgToJpeg(file.getPath()));
            }
        }
        presentationJPEG.sendPresentationImage(file);
    }

    public void sendPresentationRawH264(boolean recoverBigVideo) {
        stopReceivePresentation();
        if (presentationRawH264 == null) {
            //初始化h264解码队列
            RTCManager.getInstance().initRawH264Queue();
            addCall(CallType.rawH264);
            this.recoverBigVideo = recoverBigVideo;
            if (recoverBigVideo) {
                //开启辅流的时候调整大流宽高和码率
                changeBigVideoToSmall();
            }
        }
    }

    public void sendPresentationScreen() {
        sendPresentationScreen(false);
    }

    /**
     * The main stream shrinks on the first start, but recoverBigVideo keeps its previous value.
     */
    public void sendPresentationVideo(String videoPath) {
        stopReceivePresentation();
        if (presentationVideo == null) {
            addCall(CallType.videoFile);
            //开启辅流的时候调整大流宽高和码率
            changeBigVideoToSmall();
        }
        presentationVideo.sendPresentationVideo(videoPath);
    }

    /**
     * Same message format as sendChatMessage plus a "to" array of recipient uuids.
     */
    public void sendPrivateChatMessage(String message, String[] uuid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "text/plain");
            jsonObject.put("payload", message);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < uuid.length; i++) {
                jsonArray.put(uuid[i]);
            }
            jsonObject.put("to", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest("message", "POST", null, jsonObject.toString(), response -> {
        });
    }

    void sendRequest(String path, String method, Map<String, String> mapParams, String jsonParams, VCCallback vcCallback) {
        request(false, path, method, mapParams, jsonParams, null, vcCallback);
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setApiServer(String apiServer) {
        this.apiServer = apiServer;
    }

    /**
     * Stored even without a call, so onConnected can reapply it after a reconnect; the server is
     * told through sendLocalStatus.
     */
    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
        if (call != null) {
            call.setAudioEnable(audioEnable);
        }
        if (customCall != null) {
            customCall.setAudioEnable(audioEnable);
        }
        sendLocalStatus();
    }

    public void setAudioModelEnable(boolean enable) {
        audioModelEnable = enable;
        sendLocalStatus();
    }

    public void setAudioSampleCallback(AudioSamplesCallback callback) {
        RTCManager.getInstance().setAudioSamplesCallback(callback);
    }

    public void setBsskey(String secretKey) {
        this.bsskey = secretKey;
    }

    public void setCallType(CallType type) {
        callType = type;
    }

    public void setChair(String uuid, boolean chair) {
        String path = "participants/" + uuid + "/set_chair";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", chair ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(path, "POST", null, jsonObject.toString(), response -> {
        });
    }

    public void setChatPermission(int value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("chat_permission", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest("chat_permission", "POST", null, jsonObject.toString(), response -> {
        });
    }

    public void setCheckdup(String checkdup) {
        this.checkdup = checkdup;
    }

    /**
     * @param clayout 宫格排版方式
     */
    public void setClayout(String clayout) {
        // An empty value is ignored so the default grid stays.
        if (!TextUtils.isEmpty(clayout))
            this.clayout = clayout;
    }

    public void setCleanViewRenderWhenStreamChange(boolean enable) {
        cleanRender = enable;
    }

    public void setCloseViewCallback(boolean closeViewCallback) {
        this.closeViewCallback = closeViewCallback;
    }

    /**
     * 设置会议是否锁定
     *
     * @param lock
     */
    public void setConferenceLock(boolean lock) {
        sendRequest(lock ? "lock" : "unlock", "POST", null, null, response -> {
        });
    }

    /**
     * 设置自定义视频流采集
     *
     * @param videoCapturer
     */
    public void setCustomVideoCapturer(VCVideoCapturer videoCapturer) {
        RTCManager.getInstance().setVCVideoCapturer(videoCapturer);
    }

    public void setFrontCameraEnable(boolean enable) {
        frontCameraEnable = enable;
    }

    public void setHideMe(boolean hideMe) {
        this.hideMe = hideMe;
    }

    public void setIsShitongPlatform(boolean enable) {
        // Also sets hasSetPlatform so connect does not overwrite this choice from prefs.
        RTCManager.setIsShitongPlatform(enable);
        hasSetPlatform = true;
    }

    /**
     * Sends two layouts: one for the "hosts" audience and one for an empty audience, which uses
     * the VMR layout when the service is a lecture.
     */
    public void setLayout(String instantLayout, String vmrInstantLayout) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject j0 = new JSONObject();
        JSONObject j1 = new JSONObject();
        try {
            j0.put("audience", "hosts");
            j0.put("actors", new JSONArray());
            j0.put("vad_backfill", true);
            j0.put("layout", instantLayout);
            j0.put("plus_n", "auto");
            j0.put("actors_overlay_text", "auto");

            j1.put("audience", "");
            j1.put("actors", new JSONArray());
            j1.put("vad_backfill", true);
            j1.put("layout", isvmr ? vmrInstantLayout : instantLayout);
            j1.put("plus_n", "auto");
            j1.put("actors_overlay_text", "auto");

            jsonArray.put(j0);
            jsonArray.put(j1);

            jsonObject.put("layouts", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest("override_layout", "POST", null, jsonObject.toString(), response -> {
        });
    }

    public void setLivingRecorderServer(String livingRecorderServer) {
        this.livingRecorderServer = livingRecorderServer;
    }

    public void setMuteAllGuests(boolean enable) {
        sendRequest(enable ? "muteguests" : "unmuteguests", "POST", null, null, response -> {
        });
    }

    public void setOemID(String oemID) {
        this.oemID = oemID;
    }

    public void setOneTimeToken(String token) {
        oneTimeToken = token;
    }

    public void setOnlyPresentation(boolean onlyPresentation) {
        this.onlyPresentation = onlyPresentation;
    }

    /**
     * 设置访客的owner，作为Real-Owner请求头
     *
     * @param owner
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * 设置是否为p2p
     * <p>
     * true 为p2p，
     * false 为非p2p
     *
     * @param p2p
     */
    public void setP2p(boolean p2p) {
        isP2P = p2p;
    }

    public void setParticipantMute(String uuid, boolean mute) {
        String temp = "participants/" + uuid + "/";
        // Participant actions like this one build "participants/<uuid>/<action>" paths with no
        // body and ignore the reply.
        sendRequest(mute ? temp + "mute" : temp + "unmute", "POST", null, null, response -> {
        });
    }

    public void setParticipantName(String uuid, String name) {
        JSONObject jsonObject = new JSONObject();
        String path = null;
        try {
            path = "participants/" + uuid + "/overlaytext";
            jsonObject.put("text", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(path, "POST", null, jsonObject.toString(), response -> {
        });
    }

    public void setParticipantRole(String uuid, String role) {
        // Any role other than chair or guest is silently not sent.
        if ("chair".equals(role) || "guest".equals(role)) {
            String path = "participants/" + uuid + "/role";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("role", role);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendRequest(path, "POST", null, jsonObject.toString(), response -> {
            });
        }
    }

    public void setParticipantSpotlight(String uuid, boolean spotlight) {
        String temp = "participants/" + uuid + "/";
        sendRequest(spotlight ? temp + "spotlighton" : temp + "spotlightoff", "POST", null, null, response -> {

        });
    }

    public void setParticipantStick(String uuid, boolean stick) {
        String temp = "participants/" + uuid + "/";
        sendRequest(stick ? temp + "stick" : temp + "unstick", "POST", null, null, response -> {
        });
    }

    public void setParticipantVideoMute(String uuid, boolean mute) {
        String temp = "participants/" + uuid + "/";
        sendRequest(mute ? temp + "hard_vmute" : temp + "hard_uvmute", "POST", null, null, response -> {
        });
    }

    /**
     * 设置会议辅流权限
     *
     * @param policy
     */
    public void setPresentationPolicy(int policy) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("policy", policy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest("set_presentation_policy", "POST", null, jsonObject.toString(), response -> {
        });
    }

    /**
     * 设置重新认证用的token
     *
     * @param token
     */
    public void setReAuthToken(String token) {
        reAuthToken = token;
    }

    public void setRemoteAudioEnable(boolean enable) {
        remoteAudioEnable = enable;
        if (call != null) {
            call.setRemoteAudioEnable(enable);
        }
        if (customCall != null) {
            customCall.setRemoteAudioEnable(enable);
        }
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        //通知服务器，方向发生改变
        sendLocalStatus();
    }

    public void setSpeaker(String uuid, boolean speaker) {
        String path = "participants/" + uuid + "/set_speaker";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", speaker ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(path, "POST", null, jsonObject.toString(), response -> {
        });
    }

    public void setSupportParticipantList(boolean support) {
        supportParticipantList = support;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * 设置是否使用软解码接收presentation
     *
     * @param isSoftwareDecoder
     */
    public void setUseSoftwareDecoderReceivePresentation(boolean isSoftwareDecoder) {
        this.useSoftwareDecoderReceivePresentation = isSoftwareDecoder;
    }

    public void setSELBEMEXListener(SELBEMEXListener selbemexListener) {
        listener = selbemexListener;
    }

    public void setVideoEnable(boolean... enable) {
        // Only enable[0] is stored, while the whole array goes to the calls; onConnected passes
        // (videoEnable, true).
        videoEnable = enable[0];
        if (call != null) {
            call.setVideoEnable(enable);
        }
        if (customCall != null) {
            customCall.setVideoEnable(enable);
        }
        sendLocalStatus();
    }

    public void setVideoFrameListener(CameraCapturer.VideoFrameLisener videoFrameListener) {
        RTCManager.getInstance().setVideoFrameListener(videoFrameListener);
    }

    public void setVirtualBackGroundEnable(boolean enable) {
        if (call != null) {
            call.setVirtualBackGroundEnable(enable);
        }
    }

    /**
     * 设置白板共享状态
     *
     * @param enable
     */
    public void setWhiteboardShared(boolean enable) {
        updateWhiteboard(enable ? "allowshare" : "denyshare", 0, true, null, null);
    }

    public void startTwoWayWhiteboard(Bitmap bitmap, boolean ismark, boolean allowshare) {
        uploadWhiteboardImage(bitmap, true, ismark, allowshare);
    }

    /**
     * 开始演示电子白板
     *
     * @param width  宽
     * @param height 高
     * @return 白板view
     */
    public WhiteBoardView startWhiteboard(int width, int height, int bgColor, float scale) {
        // bgColor goes to the view, but the view is then given a white background. A white bitmap
        // is sent first and creates the bitmap presenter. Every later bitmap from the view passes
        // through sendPresentationBitmap, which forwards it to that presenter.
        whiteBoardView = new WhiteBoardView(context, width, height, bgColor, scale);
        whiteBoardView.setBackgroundColor(Color.WHITE);//设置白色背景
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);//设置bitmap白色背景
        sendPresentationBitmap(bitmap);
        whiteBoardView.setBitmapCallBack(bitmap1 -> sendPresentationBitmap(bitmap1));
        return whiteBoardView;
    }

    public void stopPresentation() {
        // Each presenter is disconnected and set to null. Those that shrank the camera stream
        // restore it unless recoverBigVideo is false; the JPEG and generic presenters do not.
        if (presentation != null) {
            presentation.disconnect();
            presentation = null;
        }
        if (presentationJPEG != null) {
            presentationJPEG.disconnect();
            presentationJPEG = null;
        }
        if (presentationBitmap != null) {
            presentationBitmap.disconnect();
            presentationBitmap = null;
            recoverBigVideo();
        }
        if (presentationScreen != null) {
            presentationScreen.disconnect();
            presentationScreen = null;
            recoverBigVideo();
        }
        //关闭camera
        if (presentationCamera != null) {
            presentationCamera.disconnect();
            presentationCamera = null;
            recoverBigVideo();
        }
        if (presentationVideo != null) {
            presentationVideo.disconnect();
            presentationVideo = null;
            recoverBigVideo();
        }
        if (presentationRawH264 != null) {
            presentationRawH264.disconnect();
            presentationRawH264 = null;
            //释放h264队列
            RTCManager.getInstance().releaseRawH264Queue();
            recoverBigVideo();
        }
        if (presentationHDMIIN != null) {
            presentationHDMIIN.disconnect();
            presentationHDMIIN = null;
            recoverBigVideo();
        }
        if (presentationCast != null) {
            presentationCast.disconnect();
            presentationCast = null;
            recoverBigVideo();
        }
    }

    public void stopReceivePresentation() {
        //停止接收presentation
        if (presentationReceive != null) {
            presentationReceive.disconnect();
            presentationReceive = null;
        }
    }

    public void stopTwoWayWhiteboard() {
        sendRequest("stop_whiteboard", "POST", null, null, response -> {
        });
    }

    public void stopWhiteboard() {
        // Drops the view reference; the view's bitmap callback no longer has a presenter, since
        // all presentations stop.
        whiteBoardView = null;
        stopPresentation();
    }

    public void switchCamera() {
        if (call != null) {
            call.switchCamera();
        }
    }

    public void switchCapture(boolean enable) {
        if (call != null) {
            call.switchCapture(enable);
        }
    }

    /**
     * Requires canLive from the connect reply. On this platform the server toggles live streaming
     * directly. Elsewhere, streaming is an anonymous_living participant: start dials it out over
     * RTMP only if none exists, and stop disconnects it.
     */
    public void switchLiving(boolean start) {

        if (!canLive) {
            return;
        }

        if (RTCManager.isIsShitongPlatform()) {
            sendRequest(start ? "live" : "unlive", "POST", null, null, response -> {
            });
        } else {
            Participant participant = null;
            for (String key : participants.keySet()) {
                if (participants.get(key).getDisplay_name().equals("anonymous_living")) {
                    participant = participants.get(key);
                }
            }
            if (start) {
                if (participant == null) {
                    dialOut("rtmp://" + livingRecorderServer + "/living/" + sipkey + "?entid=" + companyId + "&conferenceid=" + sipkey, "rtmp", "anonymous_living", "guest");
                }
            } else {
                if (participant != null) {
                    disconnectParticipant(participant.getUuid());
                }
            }
        }
    }

    public void switchRecorder(boolean start) {
        // Mirrors switchLiving with canRecord, the record and unrecord paths, and the
        // anonymous_recorder participant.
        if (!canRecord) {
            return;
        }
        if (RTCManager.isIsShitongPlatform()) {
            sendRequest(start ? "record" : "unrecord", "POST", null, null, response -> {
            });
        } else {
            Participant participant = null;
            for (String key : participants.keySet()) {
                if (participants.get(key).getDisplay_name().equals("anonymous_recorder")) {
                    participant = participants.get(key);
                }
            }
            if (start) {
                if (participant == null) {
                    dialOut("rtmp://" + livingRecorderServer + "/recorder/" + sipkey + "?entid=" + companyId + "&conferenceid=" + sipkey, "rtmp", "anonymous_recorder", "guest");
                }
            } else {
                if (participant != null) {
                    disconnectParticipant(participant.getUuid());
                }
            }
        }
    }

    public void unlockParticipant(String uuid) {
        sendRequest("participants/" + uuid + "/unlock", "POST", null, null, response -> {
        });
    }

    /**
     * The stored clayout changes only when a main call exists, while a custom call is updated
     * either way.
     */
    public void updateClayout(String clayout1) {
        if (forceMcuLayout) {
            return;
        }
        if (!TextUtils.isEmpty(clayout1)) {
            if (call != null) {
                clayout = clayout1;
                call.updateClayout(clayout1);
            }
            if (customCall != null) {
                customCall.updateClayout(clayout1);
            }
        }
    }

    public void updateVideoImage(Bitmap bitmap) {
        if (call != null) {
            call.updateVideoImage(bitmap);
        }
    }

    public void updateWhiteboardImage(Bitmap bitmap) {
        uploadWhiteboardImage(bitmap, false, true, false);
    }

    public boolean useH265Encoder() {
        // All three must hold: the prefs setting, device encoder support, and permission from the
        // session result.
        return prefs.isEnableH265Encoder() && RTCManager.getInstance().realSupportH265Encoder() && h265_allow;
    }

    /**
     * none skips the media call entirely. The first group of types shares SELBEMEXCall. The rest each
     * map to one presenter or receiver in addCall.
     */
    public enum CallType {
        none, video, audio, recvOnly, recvOnlyVideo, recvAndSendAudio, recvAndSendVideo, recvAndSendAudioBitmap, recvAndSendBitmap, videoFile, picture, bitmap, screen, camera, rawH264, HDMI_IN, cast, recvPresentation, custom
    }

    /**
     * disconnect tests for DISCONNECTED and reconnectCall tests for RECONNECTING; onConnected
     * branches on RECONNECTING.
     */
    public enum State {
        IDLE, ACTIVE, CONNECTING, CONNECTED, DISCONNECTED, RECONNECTING
    }

    /**
     * Class name, used as the log tag across this package.
     */
    static final String TAG = SELBEMEX.class.getName();

    private class ConnectWebSocketTask extends TimerTask {

        /**
         * Used only by reconnectWebSocket, which makes a new instance for each delayed connect.
         */
        @Override
        public void run() {
            createWebSocket();
        }
    }

    /**
     * A running screen share is restarted, stopping all presenters. The encoder flag is stored
     * before addCall creates the presenter, and the main stream always shrinks while
     * recoverBigVideo keeps its value.
     */
    public void sendPresentationScreen(boolean useSoftwareEncoderSendPresentation) {
        stopReceivePresentation();
        if (presentationScreen != null) {
            stopPresentation();
        }
        this.useSoftwareEncoderSendPresentation = useSoftwareEncoderSendPresentation;
        addCall(CallType.screen);
        //开启辅流的时候调整大流宽高和码率
        changeBigVideoToSmall();
    }

    /**
     * The first call stores the bitmap and encoder flag and creates the presenter. Later calls
     * only pass the new bitmap to it, so the encoder flag of a later call is ignored.
     */
    public void sendPresentationBitmap(Bitmap firstSendBitmap, boolean useSoftwareEncoderSendPresentation) {
        stopReceivePresentation();
        if (presentationBitmap == null) {
            this.firstSendBitmap = firstSendBitmap;
            this.useSoftwareEncoderSendPresentation = useSoftwareEncoderSendPresentation;
            addCall(CallType.bitmap);
            //开启辅流的时候调整大流宽高和码率
            changeBigVideoToSmall();
        } else {
            presentationBitmap.sendPresentationBitmap(firstSendBitmap);
        }
    }

    /**
     * 切换到指定摄像头
     *
     * @param cameraId
     */
    public void switchCamera(String cameraId) {
        if (call != null) {
            call.switchCamera(cameraId);
        }
    }

    public void dialOut(String destination, String protocol, String displayName, String role) {
        // On this platform the dial body is JSON. Elsewhere it is form parameters, and the
        // anonymous recorder and living names also get streaming=yes.
        if (RTCManager.isIsShitongPlatform()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("destination", destination);
                jsonObject.put("protocol", protocol);
                jsonObject.put("remote_display_name", displayName);
                jsonObject.put("role", role);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendRequest("dial", "POST", null, jsonObject.toString(), response -> {
                if ((int) response[0] == 200) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response[1].toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i(TAG, "dial failed");
                    listener.onError(ErrorCode.interfaceRequestFailed, "dial " + response[1].toString());
                }
            });

        } else {
            Map<String, String> mapParams = new HashMap();
            mapParams.put("destination", destination);
            mapParams.put("protocol", protocol);
            mapParams.put("remote_display_name", displayName);
            mapParams.put("role", role);
            if (displayName.equals("anonymous_recorder") || displayName.equals("anonymous_living")) {
                mapParams.put("streaming", "yes");
            }
            sendRequest("dial", "POST", mapParams, null, response -> {
                if ((int) response[0] == 200) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(response[1].toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i(TAG, "dial failed");
                    listener.onError(ErrorCode.interfaceRequestFailed, "dial " + response[1].toString());
                }
            });

        }
    }

    /**
     * The first bitmap is stored for the new JPEG presenter; later bitmaps go straight to it.
     */
    public void sendPresentationImage(Bitmap bitmap){
        stopReceivePresentation();
        if (presentationJPEG == null) {
            firstSendBitmap = bitmap;
            addCall(CallType.picture);
        } else {
            presentationJPEG.sendPresentationImage(bitmap);
        }
    }

    /**
     * Runs every 50 ms on the layout timer thread and takes at most one layout while none is in
     * progress. The flag is set before posting, so nothing more is taken until renegotiation
     * clears it. For example, with L1 in progress, L2 and then L3 arrive: the queue keeps only L3,
     * which runs next, and L2 is never applied.
     */
    private TimerTask processLayoutTask = new TimerTask() {
        @Override
        public void run() {
            if (!layoutProcessing) {
                LayoutBean layout = layoutQueue.poll();
                if (layout != null) {
                    layoutProcessing = true;
                    Message msg = Message.obtain();
                    msg.what = MSG_LAYOUT;
                    msg.obj = layout;
                    mHandler.sendMessage(msg);
                }
            }
        }
    };
}
