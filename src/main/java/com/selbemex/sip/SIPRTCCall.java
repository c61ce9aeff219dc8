/*
 * Runs one SIP call whose media flows through a WebRTC peer connection held by RTCManager, with
 * SIP signalling sent through a bound service over AIDL. An outgoing call goes through makeCall,
 * connect, getMedia, getPresentationMedia, addStream and pcCreateOffer. After ICE gathering,
 * pcOfferCreated rewrites the offer for SIP, and the answer comes back through processAnswer,
 * which rewrites it for WebRTC before applying it. Incoming calls start at answerCall and are
 * answered by negotiateCapabilities. BFCP floor callbacks move floor_status, which
 * changePresentationStatus turns into presentation directions on both descriptions. The AIDL,
 * peer-connection and BFCP callbacks and a main-looper handler share bfcp_state, floor_status and
 * the SDP fields.
 */
package com.selbemex.sip;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.selbemex.ISIPAidlCallback;
import com.selbemex.ISIPAidlInterface;
import com.selbemex.SDPTransform;
import com.selbemex.SELBEMEX;
import com.selbemex.SELBEMEXPreferences;
import com.selbemex.SELBEMEXStatistics;
import com.selbemex.callbacks.VCCallback;
import com.selbemex.entities.ErrorCode;
import com.selbemex.listeners.PCListener;
import com.selbemex.listeners.PCListenerImpl;
import com.selbemex.listeners.SELBEMEXListener;
import com.selbemex.utils.LogcatUtil;
import com.selbemex.utils.VCUtil;
import com.selbemex.webrtc.RTCManager;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.webrtc.BFCPCallback;
import org.webrtc.BFCPConnection;
import org.webrtc.BFCPServerCallback;
import org.webrtc.DtmfSender;
import org.webrtc.Logging;

/**
 * Both BFCP callback interfaces are implemented because every BFCPConnection built in
 * checkAndInitialBFCPConnection receives this object twice, once for each role. The plain and
 * Server variants below differ only in small details, such as granting the floor or the order in
 * which the listener is told.
 */
public class SIPRTCCall implements BFCPCallback, BFCPServerCallback {
    private static final String TAG = "SIPRTCCALL";

    private Context context;
    private SELBEMEXListener rtclistener;
    /**
     * Outgoing video split, recomputed by changePresentationStatus from bandwidthOut on each call.
     * Normally presentation gets a tenth of main. While sending presentation it gets six tenths
     * and main keeps the rest, so with bandwidthOut 1024 that is 614 for presentation and 410 for
     * main.
     */
    private int main_video_bandwidth;
    private int presentation_video_bandwidth;

    /**
     * Identifier handed to every RTCManager peer-connection call; it is never reassigned, so each
     * instance addresses peer connection 0.
     */
    private int pcID = 0;

    /**
     * Internal codec tags, not SDP names. getLocalCapabilities and negotiateCapabilities tag H.264
     * payloads whose profile-level-id starts with 42 as BASE0, or as BASE when the fmtp line has
     * packetization-mode=1, so local and remote payloads can be compared by tag. PROFILE and BASE
     * form the priority list handed to SDPTransform.
     */
    public static final String CODEC_H264_BASE0 = "H264_BASE0";
    public static final String CODEC_H264_BASE = "H264_BASE";
    public static final String CODEC_H264_PROFILE = "H264_PROFILE";

    /**
     * Call progress: connect sets ACTIVE, completed ICE gathering sets CONNECTING, a successful
     * remote description sets CONNECTED, and internal_disconnect sets DISCONNECTED. pcOfferCreated
     * sends SDP to the SIP service only in CONNECTING, and a FAILED ICE change reports media loss
     * only in CONNECTED.
     */
    private SELBEMEX.State state = SELBEMEX.State.IDLE;
    private SELBEMEXPreferences prefs;
    private SELBEMEXStatistics statistics;
    /**
     * Read once from preferences. When false, the SDP built by alternateLocal4SIP,
     * negotiateCapabilities and modifySIPSDP4RTC loses its a=ssrc, a=ssrc-group and a=rtcp-fb
     * lines; when true, pcOfferCreated adds the audio RTX and NACK lines and the audio SSRC group.
     */
    private boolean enable_rtx;
    /**
     * Set by makeCall or answerCall. pcOfferCreated then either answers the stored remote offer or
     * sends a fresh offer, and onReInvite and checkAndInitialBFCPConnection also branch on it.
     */
    private boolean is_incoming;
    /**
     * Last descriptions applied to the peer connection, the local offer and the rewritten remote
     * answer. changePresentationStatus edits the presentation direction in both copies, applies
     * them again, and stops while either is null.
     */
    private String remote_sdp_rtc;
    private String local_sdp_rtc;
    private String localStream = null;
    private String localStream2 = null;
    private String bigStream = null;
    private String smallStream = null;
    private String presentationStream = null;
    private String presentationPreviewStream = null;
    /**
     * Stream id of the first remote video track. internal_disconnect clears it, so the next call
     * again treats its first remote video as main.
     */
    private String remoteMainVideo = null;
    private String audioStream = null;
    /**
     * Local track ids keyed by kind, as returned by getUserMedia. The enable, switch and image
     * methods look up only the "audio" or "video" key and do nothing while this map is null.
     */
    private Map<String, String> tracks;
    private String remote_sipurl;
    private String remote_offer;
    private ISIPAidlInterface sipAidlInterface;

    /**
     * audioSource and videoSource choose what getMedia captures; recvAudio and recvVideo become
     * the receive options of every offer pcCreateOffer requests.
     */
    private boolean audioSource = true;
    private boolean videoSource = true;
    private boolean recvAudio = true;
    private boolean recvVideo = true;
    /**
     * When set, getMedia requests the imageCamera media source, fed from the preference image
     * path, instead of the camera.
     */
    private boolean imageCamera = false;

    // crypto lines are filtered out of the SIP SDP while set
    private boolean disable_encryption = true;

    /**
     * BFCP progress, using the codes the log lines use: 1 idle, 2 ready, 3 presentation left out
     * after BFCP setup found nothing usable, 4 a candidate server connection waiting for the
     * peer's first message or for the 6 s grace period in startPresentation. Floor requests are
     * made only in state 2.
     */
    private int bfcp_state = 0;
    /**
     * Presentation floor, coded as in changePresentationStatus's javadoc: 1 idle, 2 sending, 3
     * receiving. changePresentationStatus returns at once while it is 0, and onKeyFrameRequsting
     * asks for a presentation key frame only in 3.
     */
    private int floor_status = 1;

    /**
     * Transport codes for createBFCPConnection; every connection here is created with the UDP
     * code.
     */
    private static final int BFCP_OVER_TCP = 0;
    private static final int BFCP_OVER_UDP = 2;

    /**
     * Bandwidth in the kbps unit of SDP b=AS lines. bandwidthIn is advertised in the b=AS line of
     * this side's SDP. bandwidthOut bounds sending; modifySIPSDP4RTC lowers it to the peer's
     * largest b= value, and answerCall sets it from the offer.
     */
    int bandwidthIn = 1024;
    int bandwidthOut = 1024;

    /**
     * Local address taken from the local WebRTC SDP by getDefaultRemoteIP. It fills the c= lines
     * added for the SIP side and is the local end of every BFCP connection.
     */
    private String bfcp_ip;
    /**
     * Local offer with the BFCP m-line appended. While set, the service's getLocalSDP callback
     * returns it in place of localSdp, and outgoing re-INVITEs in bfcp_state 2 return it as well.
     */
    private String bfcp_localsdp = null;
    /**
     * Local BFCP port; the constructor replaces this default with the first UDP port getBFCPPort
     * can bind.
     */
    private int bfcp_port = 10040;
    private BFCPConnection bfcp_conn;

    /**
     * Set while a forced presentation renegotiation is in flight and cleared once its remote
     * description callback runs, so a second forced request with an unchanged floor_status does
     * not start another one meanwhile.
     */
    private boolean presentiontion_force_state;
    /**
     * True from pcOfferCreated until the next processAnswer. When processAnswer finds it false, it
     * first applies localSdp again as the local offer, since a peer connection accepts an answer
     * only while it holds a local offer.
     */
    private boolean localsdp_set = false;
    /**
     * presentationLock serialises changePresentationStatus calls coming from BFCP callbacks and
     * the main-looper handler; setSdpLock serialises the rewrite-and-apply part of processAnswer.
     */
    private Object presentationLock = new Object();
    private Object setSdpLock = new Object();
    private String mOutboundProxy = "203.0.113.10:5060";
    /**
     * SDP last built for the SIP peer, either offer or answer. onReInvite hands it back unchanged
     * unless renegotiation applies, and processAnswer strips the presentation from it before a
     * re-INVITE.
     */
    private String localsdp_forremote;

    /**
     * Maps payload type to codec name or internal H.264 tag for each local section, filled by
     * getLocalCapabilities from the applied local offer. The seq vectors below keep payload order,
     * so negotiateCapabilities answers in local preference order.
     */
    private HashMap<String, String> local_audio_codecs = new HashMap<String, String>();
    private HashMap<String, String> local_video_codecs = new HashMap<String, String>();
    private HashMap<String, String> local_presentation_codecs = new HashMap<String, String>();

    private Vector local_audio_seq = new Vector();
    private Vector local_video_seq = new Vector();
    private Vector local_presentation_seq = new Vector();

    /**
     * Labels of the remote main and presentation video, read from a=label lines by
     * modifySIPSDP4RTC; they become the stream_id of the fast-update requests in
     * onKeyFrameRequsting.
     */
    private String remote_main_label = "1";
    private String remote_presentation_label = "3";
    /**
     * Written as a=label into the main and presentation sections of SDP sent to the SIP peer.
     */
    private String local_main_label = "1";
    private String local_presentation_label = "3";

    /**
     * Cached by sendDtmf after the first successful lookup and cleared by internal_disconnect.
     */
    private DtmfSender current_dtmpsender = null;
    /**
     * True when this side acts as BFCP floor server. That happens either because the peer's
     * floorctrl leaves no other role, or for an incoming c-s offer that has a second video m-line.
     */
    private boolean bfcp_server_mode = false;
    private Timer timer;
    private TimerTask updateStatsTask;
    /**
     * Keep-alive detection. After a call connects, the last local SDP and the remote SDP without
     * o= lines are stored; a later answer matching both is ignored by processAnswer, and
     * onReInvite answers an unchanged offer with the previous SDP.
     */
    private boolean may_reinvite_heartbeat = false;
    private String reinvite_lastremotesdp = null;
    private String reinvite_lastlocalsdp = null;

    /**
     * BFCP m-line last produced by checkAndInitialBFCPConnection, reused by negotiateCapabilities
     * when a re-offer arrives in state 2 or 4. latest_bfcp_time marks when state 4 began;
     * startPresentation treats a candidate older than 6000 ms as ready.
     */
    private String latest_bfcp_line = null;
    private long latest_bfcp_time = System.currentTimeMillis();

    /**
     * Posts to the main looper; processAnswer uses it to run changePresentationStatus 500 ms after
     * the call connects.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * localSdp holds the mutated local offer, with the audio SSRC group when RTX is on, and
     * remoteSdp holds the SIP answer as rewritten for WebRTC; internal_disconnect resets both to
     * empty.
     */
    String remoteSdp = "";
    String localSdp = "";

    /**
     * sipAidlInterface is assigned only in onServiceConnected, so signalling calls made before the
     * asynchronous bind completes, or after the binding dies, find it null.
     */
    private ServiceConnection sipClientConn = new ServiceConnection() {
        @Override
        public void onBindingDied(ComponentName name) {
            // Dropping the dead stub makes later null checks, such as the one in unbindService,
            // skip it.
            sipAidlInterface = null;
        }

        @Override
        public void onNullBinding(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            sipAidlInterface = ISIPAidlInterface.Stub.asInterface(service);
            try {
                // Registering the callback lets the service deliver remote SDP, re-INVITEs,
                // declines and disconnects to this call.
                sipAidlInterface.registerCallback(callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Called by the SIP service for signalling events. These methods touch the same fields as the
     * peer-connection callbacks; processAnswer is the only path here that takes a lock.
     */
    private ISIPAidlCallback callback = new ISIPAidlCallback.Stub() {
        @Override
        public void onDecline(String message) throws RemoteException {
            Log.d(TAG, "onDecline:" + message);
            rtclistener.onDecline(message);
        }

        @Override
        public void onCallDisconnect(String message) {
            Log.d(TAG, "onCallDisconnect:" + message);
            rtclistener.onCallDisconnect(message);
        }

        @Override
        public void setRemoteSDP(String sdp, boolean ack) {
            // The ack flag decides whether processAnswer may first run BFCP negotiation on this
            // SDP.
            processAnswer(sdp, ack);
        }

        @Override
        public String getLocalSDP() {
            // The service asks for the current local SDP; the BFCP-augmented offer from
            // appendInitialBFCP or processAnswer takes precedence while it exists.
            if (bfcp_localsdp != null)
                return bfcp_localsdp;
            else {
                return localSdp;
            }
        }

        // Returns the SDP answer for a re-INVITE without touching the peer connection. Incoming
        // calls renegotiate against localSdp in bfcp_state 1 or 4. In other states they
        // renegotiate only when heartbeat tracking is on and the offer, minus o= lines, differs
        // from the stored remote SDP; otherwise the previous answer is reused. Outgoing calls
        // return the BFCP-augmented offer in state 2 and the previous SDP otherwise.
        @Override
        public String onReInvite(final String remotesdp) {
            remote_offer = remotesdp;
            Log.i(TAG, "reinvite,remote_offer=" + remote_offer + " incoming=" + is_incoming + " bfcp_state=" + bfcp_state);
            try {
                if (is_incoming) {
                    if (bfcp_state == 1 || bfcp_state == 4) {
                        localsdp_forremote = negotiateCapabilities(remote_offer, localSdp);
                    } else {
                        if (may_reinvite_heartbeat && reinvite_lastremotesdp != null) {
                            if (!reinvite_lastremotesdp.equalsIgnoreCase(filterOLine(remote_offer)))
                                localsdp_forremote = negotiateCapabilities(remote_offer, localSdp);
                        }
                    }
                    return localsdp_forremote;
                } else if (bfcp_state == 2) {
                    return bfcp_localsdp;
                } else {
                    return localsdp_forremote;
                }
            } catch (Exception e) {
                // Any failure while renegotiating falls back to the previous answer, which is null
                // if none was built yet.
                Log.e(TAG, "answer failed:", e);
                return localsdp_forremote;
            }
        }

        @Override
        public void requestKeyFrame(boolean isMain) throws RemoteException {
            // Key frame requests from the SIP side go straight to RTCManager, naming either main
            // or presentation video.
            RTCManager.getInstance().requestSipKeyFrame(isMain);
        }
    };

    PCListener pcListener = new PCListenerImpl() {
        // The listener hears of every remote track with its final type; the audio stream id is
        // also kept for setRemoteAudioEnable.
        @Override
        public void onAddRemoteTrack(String streamId, String type) {
            // the second remote video track is the presentation
            if (type.equals("video")) {
                if (remoteMainVideo == null) {
                    remoteMainVideo = streamId;
                } else {
                    type = "presentation";
                }
            }
            Log.d(TAG, "Onremote streamid=" + streamId + " type=" + type);
            rtclistener.onRemoteStream(null, streamId, type);
            if (type.equals("audio")) {
                audioStream = streamId;
            }
        }

        @Override
        public void onAddStream(String streamId, String type) {
        }

        // Offers are created twice. The one from addStream is sent to the SIP side only if the
        // state is already CONNECTING. Setting CONNECTING before this second offer makes
        // pcOfferCreated send it, now that gathering has finished.
        @Override
        public void onICEGatheringState(String gatheringState) {
            Log.d(TAG, "onICEGatheringState: " + gatheringState);
            if (gatheringState.equals("COMPLETE")) {
                state = SELBEMEX.State.CONNECTING;
                pcCreateOffer();
            }
        }

        @Override
        public void onIceGatheringChange(String gatheringState) {
            Log.d(TAG, "onIceGatheringChange: " + gatheringState);
            // ICE failure before the call is connected is only logged.
            if (gatheringState.equals("FAILED") && state.equals(SELBEMEX.State.CONNECTED)) {
                rtclistener.onMediaDisconnect();
            }
        }

        // Sends a SIP picture_fast_update XML request through the service for the remote main
        // label, and a second one for the presentation label only while floor_status is 3. With
        // the default labels and floor_status 1, one request names stream 1; with floor_status 3,
        // a second request names stream 3. A failed send is logged and the loop continues.
        @Override
        public void onKeyFrameRequsting(String streamId) {
            Log.i(TAG, "need to send keyframe request");
            String label = remote_main_label;
            // main stream first, then the presentation stream while receiving it
            for (int n = 0; n < 2; n++) {
                String request = "<?xml version = \"1.0\" encoding=\"utf-8\" ?><media_control><vc_primitive><to_encoder><picture_fast_update></picture_fast_update></to_encoder><stream_id>"
                        + label + "</stream_id></vc_primitive></media_control>";
                try {
                    sipAidlInterface.sendFurRequest(request);
                } catch (Exception e) {
                    Log.w(TAG, "got exception when send keyframe fur request" + e.getMessage());
                }
                if (floor_status != 3) {
                    break;
                }
                label = remote_presentation_label;
            }
        }

        @Override
        public void onRemoveStream(String streamId, String type) {
        }
    };

    /**
     * Order matters: bfcp_state starts at 1, preferences are read before enable_rtx, the
     * RTCManager singleton gets this context, and a free BFCP port is probed. Only then is the SIP
     * service bound, which completes later through sipClientConn.
     */
    public SIPRTCCall(Context context, SELBEMEXListener rtclistener) {
        this.rtclistener = rtclistener;
        this.context = context;
        this.bfcp_state = 1;
        prefs = new SELBEMEXPreferences(context);
        statistics = new SELBEMEXStatistics();
        enable_rtx = prefs.isSipRtxEnable();

        RTCManager.getInstance().setActivityContext(context);

        getBFCPPort();

        bindService();

        // Logcat capture started here is stopped in internal_disconnect when the same preference
        // is set.
        if (prefs.isPrintLogs())
            LogcatUtil.getInstance().start();
    }

    /**
     * Adds the main camera stream and the presentation stream to the peer connection before
     * creating the offer, so the offer carries both video streams. It runs from
     * getPresentationMedia's success callback, after both streams exist.
     */
    private void addStream() {
        RTCManager.getInstance().peerConnectionAddStream(bigStream, pcID);

        RTCManager.getInstance().peerConnectionAddStream(presentationStream, pcID);

        pcCreateOffer();
    }

    /**
     * Prepares the offer's video codecs. Every profile-level-id 42e01f becomes 42e028 and every
     * 64-prefixed id becomes 640029; then the main section and the presentation section each get
     * their payload order rewritten by SDPTransform, with PROFILE before BASE. The sections are
     * split at the CRLF before m=video, and the second search starts at offset 7 so it skips the
     * first m=video. Without any video m-line, only the id rewrites are applied.
     */
    private String adjustLocalVideoCodecs(String sdp) {

        String result = sdp.replaceAll("profile-level-id=42e01f", "profile-level-id=42e028");

        result = result.replaceAll("profile-level-id=64[0-9,a-f]+", "profile-level-id=640029");

        String videos = "";

        List<String> codecPriority = new ArrayList<String>();
        SDPTransform.setRTXStatus(this.enable_rtx);
        codecPriority.add(CODEC_H264_PROFILE);
        codecPriority.add(CODEC_H264_BASE);


        int pos = result.indexOf("\r\nm=video");
        if (pos > 0) {
            videos = result.substring(pos + 2);
            result = result.substring(0, pos + 2);
            pos = videos.indexOf("\r\nm=video", 7);
            String presentation = "";
            if (pos > 0) {
                presentation = videos.substring(pos + 2);
                videos = videos.substring(0, pos + 2);
            }
            videos = SDPTransform.uniformOfferSDPCodecsPayload(videos, codecPriority);

            if (presentation.length() > 0) {
                codecPriority.remove("H265");
                presentation = SDPTransform.uniformOfferSDPCodecsPayload(presentation, codecPriority);
            }
            result = result + videos + presentation;
        }
        return result;
    }

    /**
     * Reorders the answer's m-sections to follow the remote offer, since an SDP answer must mirror
     * the offer's m-lines. The input is cut into header (everything before m=audio), audio, main
     * video and presentation, assuming audio precedes video as negotiateCapabilities writes it.
     * Each token of msequence appends its section; a section whose token is absent is dropped.
     * Example: audio, video, i1, bfcp yields header, audio, main video, the port-0 line and the
     * BFCP line.
     */
    private String adjustMlineSequence(String orig_sdp, List<String> msequence, String bfcp_mline, HashMap<String, String> inactive_list) {
        int aud_start = orig_sdp.indexOf("m=audio");
        String sdp_header = orig_sdp.substring(0, aud_start);

        String sdp_audio = "";
        String sdp_video_main = "";
        String sdp_video_presentation = "";

        int vid_start = orig_sdp.indexOf("m=video");

        sdp_audio = orig_sdp.substring(aud_start, vid_start);
        int vid_pre_start = orig_sdp.indexOf("m=video", vid_start + 7);
        if (vid_pre_start > 0) {
            sdp_video_main = orig_sdp.substring(vid_start, vid_pre_start);
            sdp_video_presentation = orig_sdp.substring(vid_pre_start);
        } else {
            sdp_video_main = orig_sdp.substring(vid_start);
            sdp_video_presentation = "";
        }

        Object[] mslist = msequence.toArray();
        Log.w(TAG, " nego bfcp_state=" + bfcp_state + " mlines=" + mslist.length + " result len=" + orig_sdp.length());
        for (int i = 0; i < mslist.length; i++) {
            String ml = (String) mslist[i];
            if (ml.equals("audio"))
                sdp_header += sdp_audio;
            if (ml.equals("video"))
                sdp_header += sdp_video_main;
            if (ml.equals("presentation")) {
                sdp_header += sdp_video_presentation;
            }
            if (ml.equals("bfcp")) {
                // The prepared BFCP m-line is used unless none exists or bfcp_state is 3;
                // otherwise the offer's BFCP m-line is refused with port 0.
                if (bfcp_mline != null && bfcp_state != 3) {
                    sdp_header += bfcp_mline;
                } else {
                    sdp_header += "m=application 0 UDP/BFCP *\r\n";
                    sdp_header += "c=IN IP4 " + bfcp_ip + "\r\n";
                }
            }

            // Tokens i1, i2 and so on stand for offer m-lines this side does not handle; their
            // port-0 copies keep the answer's m-line count equal to the offer's.
            if (ml.startsWith("i") && inactive_list.get(ml) != null) {//ignored line
                sdp_header += inactive_list.get(ml);
            }
        }
        Log.w(TAG, "nego After negotiate:" + sdp_header + " bfcp_state=" + bfcp_state);
        return sdp_header;
    }

    /**
     * Converts the local offer SDP into the form sent to the SIP peer.
     *
     * @param sdp local offer sdp
     * @return sdp for the SIP side
     */
    private String alternateLocal4SIP(String sdp) {
        // Rewrites the WebRTC offer for a plain SIP endpoint line by line, with mtype tracking the
        // current section. Session lines lose the BUNDLE group, and m-lines switch AVPF to AVP.
        // ICE and extmap lines are dropped, and SSRC, feedback and crypto lines are dropped
        // depending on the flags. Audio codec variants G7221b/c and G719b/c return to their base
        // names.
        String[] lines = sdp.split("\r\n");
        List<String> output = new ArrayList<String>();
        int mtype = 0;//0=other,1=audio,2=video,3=presentation
        // bfcp_ip must be set before the loop because the session-level c= line inserted below
        // uses it; appendInitialBFCP relies on it afterwards too.
        bfcp_ip = getDefaultRemoteIP(sdp);
        boolean mainvideo_added = false;

        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("m=audio")) {
                output.add(lines[i].replace("AVPF", "AVP"));
                mtype = 1;
            } else if (lines[i].startsWith("m=video")) {
                if (mainvideo_added) {
                    mtype = 3;//presentation
                } else {
                    mtype = 2;//main
                    mainvideo_added = true;
                }
                output.add(lines[i].replace("AVPF", "AVP"));
            } else if (mtype == 0) {
                if (!lines[i].startsWith("a=group:BUNDLE"))
                {
                    if (lines[i].startsWith("t=")) {
                        // c= and b=AS are placed just before t= so the session-level lines keep
                        // the v, o, s, c, b, t order.
                        output.add("c=IN IP4 " + bfcp_ip);
                        output.add("b=AS:" + bandwidthIn);
                    }
                    output.add(lines[i]);
                }
            } else {
                // The mid line itself is never copied. For main video it is replaced by content
                // main and the local main label, for the second video by content slides, and for
                // audio it is simply dropped.
                if (lines[i].startsWith("a=mid:")) {
                    if (mtype == 2) {
                        output.add("a=content:main");
                        output.add("a=label:" + local_main_label);
                    }
                    if (mtype == 3) {
                        output.add("a=content:slides");
                        output.add("a=label:" + local_presentation_label);
                    }
                } else if (lines[i].startsWith("a=candidate:") ||
                        lines[i].startsWith("a=extmap:") ||
                        lines[i].startsWith("a=ice-") ||
                        (lines[i].startsWith("a=ssrc-group:") || lines[i].startsWith("a=ssrc:")) && !enable_rtx ||
                        (lines[i].startsWith("a=rtcp-fb:") && !enable_rtx) ||
                        disable_encryption == true && lines[i].startsWith("a=crypto:"))
                {
                    ;//FILTER IT.
                } else {
                    if (mtype == 1) {
                        // The b and c suffixes are variant names that modifySIPSDP4RTC introduces
                        // for WebRTC, so the SIP peer sees the plain name again; for example,
                        // G7221c/16000 becomes G7221/16000.
                        if (lines[i].contains("G7221c")) {
                            String replaced = lines[i].replace("G7221c", "G7221");
                            output.add(replaced);
                        } else if (lines[i].contains("G7221b")) {
                            String replaced = lines[i].replace("G7221b", "G7221");
                            output.add(replaced);
                        } else if (lines[i].contains("G719b")) {
                            String replaced = lines[i].replace("G719b", "G719");
                            output.add(replaced);
                        } else if (lines[i].contains("G719c")) {
                            String replaced = lines[i].replace("G719c", "G719");
                            output.add(replaced);
                        } else
                            output.add(lines[i]);
                    } else {
                        output.add(lines[i]);
                    }
                }
            }
        }

        String[] result = output.toArray(new String[0]);
        return join(result, "\r\n") + "\r\n";
    }

    /**
     * Builds the BFCP m-line for an outgoing offer on the local port and address, as the active
     * client-server side with floor 1. It stores the full offer in bfcp_localsdp, so getLocalSDP
     * reports the same text that is sent.
     */
    private String appendInitialBFCP(String sdp) {
        String bfcp_line = "m=application " + this.bfcp_port + " UDP/BFCP *\r\n";
        bfcp_line += "c=IN IP4 " + this.bfcp_ip + "\r\n";

        bfcp_line += "a=sendrecv\r\n";
        bfcp_line += "a=setup:active\r\n";
        bfcp_line += "a=connection:new\r\n";
        bfcp_line += "a=floorctrl:c-s\r\n";
        bfcp_line += "a=floorid:1\r\n";
        bfcp_localsdp = sdp + bfcp_line;
        return bfcp_localsdp;
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. Any exception from the bind is
     * ignored, so sipAidlInterface then stays null.
     */
    private void bindService() {
        try {
            Intent startIntent = new Intent(this.context, SIPService.class);
            context.bindService(startIntent, sipClientConn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {

        }
    }

    /**
     * @param new_status  1=idle,2=sending,3=recving
     * @param force_state renegotiate even if the status is unchanged
     */
    private void changePresentationStatus(int new_status, boolean force_state) {
        // Applies a new floor state to the media. Status 1 makes the presentation inactive on both
        // sides; 2 makes the local side sendonly and the remote recvonly, with presentation
        // getting six tenths of bandwidthOut; 3 does the reverse. Work happens only when the
        // status changes, or when a forced call arrives while no forced call is pending.
        // floor_status is stored before the SDP null checks, so it stands even when they return
        // early.
        synchronized (presentationLock) {
            if (floor_status == 0)
                return;
            main_video_bandwidth = bandwidthOut;
            presentation_video_bandwidth = main_video_bandwidth / 10;

            Logging.w(TAG, "change presentation status, new_status=" + new_status + " force_state=" + presentiontion_force_state);
            // Example: processAnswer posts changePresentationStatus(floor_status, true) after
            // connecting. The status is unchanged, but force_state is true and no forced call is
            // pending, so both descriptions are rewritten and applied once more.
            if (new_status != floor_status || (force_state == true && presentiontion_force_state == false)) {
                floor_status = new_status;

                if (force_state)
                    presentiontion_force_state = true;

                String sdp_recvonly = local_sdp_rtc;
                if (sdp_recvonly == null) {
                    Logging.w(TAG, "change presentation status, local_sdp_rtc should not be null here!");
                    return;
                }

                if (remote_sdp_rtc == null) {
                    Logging.w(TAG, "change presentation status, remote_sdp_rtc should not be null here!");
                    return;
                }

                switch (new_status) {
                    case 1:
                        local_sdp_rtc = changePresentationDirection(local_sdp_rtc, "inactive");
                        remote_sdp_rtc = changePresentationDirection(remote_sdp_rtc, "inactive");
                        break;
                    case 2:
                        local_sdp_rtc = changePresentationDirection(local_sdp_rtc, "sendonly");
                        remote_sdp_rtc = changePresentationDirection(remote_sdp_rtc, "recvonly");
                        presentation_video_bandwidth = main_video_bandwidth * 6 / 10;
                        main_video_bandwidth = bandwidthOut - presentation_video_bandwidth;
                        break;
                    case 3:
                        local_sdp_rtc = changePresentationDirection(local_sdp_rtc, "recvonly");
                        remote_sdp_rtc = changePresentationDirection(remote_sdp_rtc, "sendonly");
                        break;
                }

                if (local_sdp_rtc == null || remote_sdp_rtc == null) {
                    Logging.e(TAG, "local/remote sdp should not be null here!!!!");
                    return;
                }

                final HashMap<String, Object> local_sdp = new HashMap<String, Object>();
                local_sdp.put("type", "offer");
                local_sdp.put("sdp", local_sdp_rtc);

                // The local description is applied again as an offer. In its callback, encoder and
                // sender bitrates are set whether or not it succeeded, while the remote
                // description is applied as the answer only on success. The ids 1000 and 10000 are
                // the numbers modifySdpVideoSsrcLines writes as the main and presentation SSRCs.
                RTCManager.getInstance().peerConnectionSetLocalDescription(local_sdp, this.pcID, (o) -> {
                    Log.i(TAG, "set Local Description " + (Boolean) o[0] + " main bandwidth=" + this.main_video_bandwidth);

                    RTCManager.getInstance().changeCameraEncoderBitrate(this.main_video_bandwidth);
                    RTCManager.getInstance().setRtpSenderParameters(pcID, 1000L, this.main_video_bandwidth, prefs.getFpsMax());
                    RTCManager.getInstance().setRtpSenderParameters(pcID, 10000L, this.presentation_video_bandwidth, prefs.getFpsPresentationMax());


                    if ((Boolean) o[0]) {
                        local_sdp.clear();
                        local_sdp.put("type", "answer");
                        local_sdp.put("sdp", remote_sdp_rtc);
                        RTCManager.getInstance().peerConnectionSetRemoteDescription(local_sdp, this.pcID, (o1) -> {
                            Log.i(TAG, "set remote Description " + (Boolean) o1[0]);
                            // Cleared regardless of the result, so a later forced request can run.
                            presentiontion_force_state = false;
                        });
                    }
                });
            }
        }
    }

    /**
     * Passes mstrm as true; in checkAndInitialBFCPConnection that flag only changes the branches
     * taken for incoming calls.
     */
    private String checkAndInitialBFCPConnection(String sdp) {
        return this.checkAndInitialBFCPConnection(sdp, true);
    }

    /**
     * Starts the call: sets the bandwidth, initialises the peer connection and gets the local media.
     *
     * @param bandwidth
     */
    private void connect(int bandwidth) {
        // Starts the media side of a call: heartbeat detection stays off until the call connects,
        // the state becomes ACTIVE, and periodic statistics start. For outgoing calls, a nonzero
        // bandwidth sets both directions and zero takes the preference; incoming calls keep what
        // answerCall set. The peer connection is created with no extra parameters and pcListener,
        // then getMedia starts the chain that ends in the first offer.
        may_reinvite_heartbeat = false;
        Log.i(TAG, "User-Agent:" + VCUtil.getUserAgent());
        state = SELBEMEX.State.ACTIVE;
        startUpdateStats();
        if (!is_incoming) {
            if (bandwidth != 0) {
                bandwidthIn = bandwidth;
                bandwidthOut = bandwidth;
            } else {
                bandwidthOut = prefs.getSipBandwidth();
                bandwidthIn = prefs.getSipBandwidth();
            }
        }

        HashMap<String, String> params = new HashMap<String, String>();
        RTCManager.getInstance().peerConnectionInit(params, pcID, pcListener);
        getMedia(true);
    }

    /**
     * Removes o= lines so two SDPs can be compared while ignoring the origin line, whose session
     * version changes with each new offer.
     */
    private String filterOLine(String sdp) {
        String[] lines = sdp.split("\r\n");

        List<String> output = new ArrayList<String>();

        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("o=")) {
            } else
                output.add(lines[i]);
        }
        String[] result = output.toArray(new String[0]);
        return join(result, "\r\n") + "\r\n";
    }

    /**
     * Probes UDP ports upward from 10038 by binding a DatagramSocket and closing it at once; the
     * first port that binds becomes bfcp_port.
     */
    private void getBFCPPort() {
        int port = 10038;
        while (true) {
            try {
                new DatagramSocket(port).close();
                this.bfcp_port = port;
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "getBFCPPort Exception:" + e.getMessage());
                port++;
            }
        }
    }

    /**
     * Returns the first address after "c=IN IP4 " that is not 127.0.0.1. If every c= address is
     * loopback or none exists, it scans every "IN IP4 " occurrence, including the o= line, the
     * same way. With only loopback addresses it returns the last one seen, and with none at all it
     * returns null. Callers pass both local and remote SDP.
     */
    private String getDefaultRemoteIP(String sdp) {
        int ipsigstart = 0;
        int ipsigend = 0;
        String lastip = null;
        int lastpos = 0;
        while (true) {
            ipsigstart = sdp.indexOf("c=IN IP4 ", lastpos);
            if (ipsigstart > 0) {
                ipsigstart += 9;
                ipsigend = sdp.indexOf("\r\n", ipsigstart);
                if (ipsigend < 0)
                    break;
                lastip = sdp.substring(ipsigstart, ipsigend);
                if (!lastip.equals("127.0.0.1"))
                    return lastip;
                else
                    lastpos = ipsigend + 2;
            } else
                break;
        }

        lastpos = 0;
        while (true) {
            ipsigstart = sdp.indexOf("IN IP4 ", lastpos);
            if (ipsigstart > 0) {
                ipsigstart += 7;
                ipsigend = sdp.indexOf("\r\n", ipsigstart);
                if (ipsigend < 0)
                    break;
                lastip = sdp.substring(ipsigstart, ipsigend);
                if (!lastip.equals("127.0.0.1"))
                    return lastip;
                else
                    lastpos = ipsigend + 2;
            } else
                break;
        }
        return lastip;
    }

    /**
     * Rebuilds the local payload tables from the local offer. Each a=rtpmap line files the payload
     * with its upper-cased encoding name, and an fmtp line with profile-level-id then overwrites
     * that name with an internal tag. Example: a=rtpmap:102 H264/90000 stores H264/90000, and
     * a=fmtp:102 with profile-level-id=42e028;packetization-mode=1 replaces it with H264_BASE. A
     * 64 profile always becomes H264_HIGH here.
     */
    private void getLocalCapabilities(String sdp) {
        String[] lines = sdp.split("\r\n");
        String codec = null;
        String codec_intro = null;
        int section = 0;
        String payload = null;

        local_audio_codecs.clear();
        local_audio_seq.clear();
        local_video_codecs.clear();
        local_video_seq.clear();
        local_presentation_codecs.clear();
        local_presentation_seq.clear();

        boolean mainvideo_defined = false;

        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("m=audio"))
                section = 1;
            if (lines[i].startsWith("m=video")) {
                if (mainvideo_defined == false) {
                    section = 2;
                    mainvideo_defined = true;
                } else
                    section = 3;
            }
            if (lines[i].startsWith("a=rtpmap:")) {
                // Only lines that split into exactly payload and encoding are used; an rtpmap with
                // extra tokens is ignored.
                String[] result = lines[i].substring(9).split("\\s+");
                if (result.length == 2) {
                    switch (section) {
                        case 1:
                            local_audio_codecs.put(result[0], result[1].toUpperCase());
                            local_audio_seq.add(result[0]);
                            break;
                        case 2:
                            local_video_codecs.put(result[0], result[1].toUpperCase());
                            local_video_seq.add(result[0]);
                            break;
                        case 3:
                            local_presentation_codecs.put(result[0], result[1].toUpperCase());
                            local_presentation_seq.add(result[0]);
                            break;
                    }
                }
            }
            int pos = lines[i].indexOf("profile-level-id=");
            if (pos > 0) {
                // The two characters after profile-level-id= select the profile prefix. payload is
                // the text between a=fmtp: and the first space, and stays null when the line is
                // not an fmtp line.
                codec_intro = lines[i].substring(pos + 17, pos + 19);
                payload = null;
                pos = lines[i].indexOf("a=fmtp:");
                if (pos >= 0) {
                    int pos2 = lines[i].indexOf(' ');
                    if (pos2 > pos)
                        payload = lines[i].substring(pos + 7, pos2);
                }

                //profile-level-id=42*
                if (codec_intro.equals("42") && payload != null) {
                    codec = CODEC_H264_BASE0;

                    if (lines[i].contains("packetization-mode=1")) {
                        codec = CODEC_H264_BASE;
                    }
                    if (section == 2) {
                        local_video_codecs.put(payload, codec);
                    }
                    if (section == 3)
                        local_presentation_codecs.put(payload, codec);
                }

                //profile-level-id=64*
                if (codec_intro.equals("64") && payload != null) {
                    if (section == 2)
                        local_video_codecs.put(payload, "H264_HIGH");
                    if (section == 3)
                        local_presentation_codecs.put(payload, "H264_HIGH");
                }
            }
        }
    }

    /**
     * Requests a video-only presentation stream with the presentation capture size and frame rate,
     * media source sipPresentation, and the given camera id. On success, the first result is the
     * presentation stream, and an optional second one is reported as an HDMI_IN preview; then
     * addStream creates the offer. On error only a log line is written, so no offer follows.
     */
    private void getPresentationMedia(String sourceId) {
        Map<String, Object> constraints = new HashMap<String, Object>();
        constraints.put("audio", false);
        constraints.put("video", true);

        Map videoConstraints = new HashMap();
        Map constraint = new HashMap();
        constraint.put("width", prefs.getVideoPresentationWidthCapture());
        constraint.put("height", prefs.getVideoPresentationHeightCapture());
        constraint.put("fps", prefs.getFpsPresentationCapture());
        constraint.put("mediaSource", "sipPresentation");
        videoConstraints.put("mandatory", constraint);
        videoConstraints.put("sourceId", sourceId);


        constraints.put("video", videoConstraints);
        RTCManager.getInstance().getUserMedia(constraints, (o) -> {
                    presentationStream = o[0].toString();
                    rtclistener.onLocalStream(null, presentationStream, "presentation");
                    if (o.length > 1 && o[1] != null) {
                        presentationPreviewStream = o[1].toString();
                        rtclistener.onLocalStream(null, presentationPreviewStream, "HDMI_IN");
                    }
                    addStream();
                },
                (o) -> Log.i(TAG, "Bitmap getUserMedia error" + o.toString()));

    }

    /**
     * Adds RTX and NACK to the audio section. The audio m-line gains payload 114. After an rtpmap
     * line directly followed by an a=ssrc line, it inserts an rtx rtpmap for 114 bound by apt to
     * payload 111, plus two wildcard NACK feedback lines. Once the flag named video turns true,
     * every later line is copied unchanged, so video sections are never edited.
     */
    private String insertAudioRtxNack(String sdp) {

        String[] lines = sdp.split("\r\n");

        List<String> output = new ArrayList<String>();

        boolean video = false;
        for (int i = 0; i < lines.length; i++) {
            if (video) {
                output.add(lines[i]);
            } else {
                // && binds tighter than ||, so this is an audio m-line already containing 114, or
                // any video m-line.
                if (lines[i].contains("m=audio") && lines[i].contains("114") || lines[i].contains("m=video")) {
                    output.add(lines[i]);
                    video = true;
                } else if (lines[i].contains("m=audio")) {
                    output.add(lines[i] + " 114");
                } else if (lines[i].contains("a=rtpmap") && lines[i + 1].contains("a=ssrc")) {
                    output.add(lines[i]);
                    output.add("a=rtpmap:114 rtx/48000");
                    output.add("a=fmtp:114 apt=111");
                    output.add("a=rtcp-fb:* nack");
                    output.add("a=rtcp-fb:* nack pli");
                } else {
                    output.add(lines[i]);
                }
            }
        }
        String[] result = output.toArray(new String[0]);
        return join(result, "\r\n") + "\r\n";
    }

    /**
     * Joins with sep between items and none at the end; callers add the final CRLF themselves.
     */
    private <T> String join(T[] array, T sep) {
        StringBuilder joinedString = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            joinedString.append(array[i]);
            if (i != array.length - 1)
                joinedString.append(sep);
        }
        return joinedString.toString();
    }

    /**
     * Turns the SIP peer's SDP into an answer the WebRTC peer connection accepts. It keeps audio
     * and up to two video sections, and drops other m-lines with their attributes. It strips ICE,
     * mid, fingerprint and rtcp-mux lines, plus SSRC, feedback and crypto lines depending on the
     * flags, and gives each kept section a c= line followed by a=mid 0, 1 or 2. Missing sections
     * are padded with inactive ones, and host candidates are made when none arrived. Null means
     * neither audio nor video was found.
     */
    private String modifySIPSDP4RTC(String sdp) {
        //modify the video level sdp

        String[] lines = sdp.split("\r\n");

        List<String> output = new ArrayList<String>();

        String host = getDefaultRemoteIP(sdp);

        // bad_a marks a section being dropped, including its m-line. It is set for non-audio/video
        // m-lines, for the third and later video, and for the second video when bfcp_state is 3.
        boolean bad_a = false;
        int video_num = 0;
        int section = 0;
        boolean mline_started = false;
        boolean findAudio = false;

        boolean midhasset = false;
        int last_mline = -1;// mid of the current m-line

        // Indexed by section (audio 0, main 1, presentation 2): RTCP port from a=rtcp and RTP port
        // from the m-line, used at the end to build candidates; 0 or "0" means unknown.
        int[] rtcp_ports = new int[]{0, 0, 0};// used for the second a=candidate of each section
        String[] candidate_ports = new String[]{"0", "0", "0"};

        int bandwidthSIP = 0;
        // rtpmap lines for G7221 and G719 are held back by payload until the matching fmtp line
        // shows the bitrate, then emitted with a variant name; an rtpmap without such an fmtp line
        // is not written out.
        HashMap<String, String> g7221_pt = new HashMap<String, String>();
        HashMap<String, String> g719_pt = new HashMap<String, String>();

        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("m=audio")) {
                findAudio = true;
                section = 1;
                last_mline = 0;
                bad_a = false;
                midhasset = true;
            } else if (lines[i].startsWith("m=video")) {
                video_num++;
                section = video_num + 1;

                // In bfcp_state 3 the presentation was removed from the local side, so the peer's
                // second video is dropped here and replaced by an inactive placeholder below.
                if (video_num == 2 && this.bfcp_state == 3)
                    bad_a = true;
                else
                    bad_a = false;
                if (video_num > 2)
                    bad_a = true;
                last_mline = video_num;
                midhasset = true;
            } else if (lines[i].startsWith("m=")) {
                bad_a = true;
            }

            if (bad_a ||
                    lines[i].startsWith("a=extmap:") ||
                    lines[i].startsWith("a=ice-") ||
                    lines[i].startsWith("a=mid:") ||
                    lines[i].startsWith("a=fingerprint") ||
                    lines[i].startsWith("a=rtcp-mux") ||
                    (lines[i].startsWith("a=ssrc-group:") || lines[i].startsWith("a=ssrc:")) && !enable_rtx ||
                    (lines[i].startsWith("a=rtcp-fb:") && !enable_rtx) ||
                    (disable_encryption == true && lines[i].startsWith("a=crypto:"))) {
                ;//FILTER IT.
            } else {
                if (lines[i].startsWith("m=")) {
                    // /TLS is removed from the transport before the m-line is copied; the port,
                    // the second token, is kept for candidate synthesis.
                    lines[i] = lines[i].replace("/TLS", "");
                    output.add(lines[i]);
                    if (section >= 1 && section <= 3) {
                        String[] m_tokens = lines[i].split("\\s+");
                        if (m_tokens.length > 2) {
                            candidate_ports[section - 1] = m_tokens[1];
                        }
                    }
                } else if (lines[i].startsWith("c=IN IP4 ")) {
                    output.add(lines[i]);
                    if (midhasset && last_mline >= 0) {
                        output.add("a=mid:" + last_mline);
                    }
                    midhasset = false;
                } else {//other lines
                    // A section without its own c= line gets one with the session address, plus
                    // its mid, before its first other line, so every section carries both.
                    if (midhasset) {
                        output.add("c=IN IP4 " + host);
                        output.add("a=mid:" + last_mline);
                        midhasset = false;
                    }
                    if (lines[i].startsWith("a=rtcp:") && section >= 1 && section <= 3) {
                        String[] a_tokens = lines[i].split("\\s+")[0].split(":");
                        if (a_tokens.length == 2) {
                            try {
                                int rtcpport = Integer.parseInt(a_tokens[1]);
                                rtcp_ports[section - 1] = rtcpport;
                            } catch (Exception e) {
                                rtcp_ports[section - 1] = 0;
                            }
                        }
                    }

                    // Only the first token after a=label: is used; for example, a=label:11 in the
                    // main video section sets remote_main_label to 11.
                    if (lines[i].startsWith("a=label:") && (section == 2 || section == 3)) {
                        String[] a_tokens = lines[i].split("\\s+")[0].split(":");
                        if (a_tokens.length == 2) {
                            if (section == 2)
                                remote_main_label = a_tokens[1];
                            else
                                remote_presentation_label = a_tokens[1];
                        }
                    }

                    //b=CT:4096
                    if (lines[i].startsWith("b=AS:") ||
                            lines[i].startsWith("b=CT:")
                    ) {
                        // The largest b= value in the SDP is kept, with TIAS in bits per second
                        // divided by 1024. For example, b=AS:2048 and b=TIAS:1536000 give 2048 and
                        // 1500, so 2048 wins. The lines themselves are copied unchanged.
                        String[] b_tokens = lines[i].split("\\s+")[0].split(":");
                        try {
                            int bandwidthCT = Integer.parseInt(b_tokens[1]);
                            if (bandwidthCT > bandwidthSIP)
                                bandwidthSIP = bandwidthCT;
                        } catch (Exception e) {
                            String alert = "nego exception:" + e.getMessage();
                            Log.w(TAG, alert);
                        }
                        output.add(lines[i]);
                    } else if (lines[i].startsWith("b=TIAS:"))
                    {
                        String[] b_tokens = lines[i].split("\\s+")[0].split(":");
                        try {
                            int bandwidthAS = Integer.parseInt(b_tokens[1]) / 1024;
                            if (bandwidthAS > bandwidthSIP)
                                bandwidthSIP = bandwidthAS;
                        } catch (Exception e) {
                            String alert = "nego exception:" + e.getMessage();
                            Log.w(TAG, alert);
                        }
                        output.add(lines[i]);
                    } else if (lines[i].startsWith("a=rtpmap:") && lines[i].contains("G7221")) {
                        //a=rtpmap:63 G7221/16000
                        //a=fmtp:63 bitrate=24000
                        String[] a_tokens = lines[i].split("\\s+")[0].split(":");
                        Log.w(TAG, "G7221(G719):" + a_tokens.length + " " + a_tokens[1] + " lines[i]=" + lines[i]);
                        if (a_tokens.length == 2)
                            g7221_pt.put(a_tokens[1], lines[i]);
                        else
                            output.add(lines[i]);
                    } else if (lines[i].startsWith("a=rtpmap:") && lines[i].contains("G719")) {
                        String[] a_tokens = lines[i].split("\\s+")[0].split(":");
                        Log.w(TAG, "G719:" + a_tokens.length + " " + a_tokens[1] + " lines[i]=" + lines[i]);
                        if (a_tokens.length == 2)
                            g719_pt.put(a_tokens[1], lines[i]);
                        else
                            output.add(lines[i]);
                    } else if (lines[i].startsWith("a=fmtp:") &&
                            (lines[i].contains("bitrate=") || lines[i].contains("CBR="))
                    ) {
                        String[] a_tokens = lines[i].split("\\s+")[0].split(":");
                        String pls;

                        Log.w(TAG, "(may) G719:" + a_tokens.length + " " + a_tokens[1] + " line=" + lines[i]);
                        if (a_tokens.length == 2 && g7221_pt.containsKey(a_tokens[1])) {
                            pls = g7221_pt.get(a_tokens[1]);
                            String codec_name = "G7221";
                            if (lines[i].contains("bitrate=32000"))
                                codec_name = "G7221b";
                            if (lines[i].contains("bitrate=24000"))
                                codec_name = "G7221c";
                            pls = pls.replace("G7221", codec_name);
                            output.add(pls);
                            output.add(lines[i]);
                        } else if (a_tokens.length == 2 && g719_pt.containsKey(a_tokens[1])) {
                            pls = g719_pt.get(a_tokens[1]);
                            String codec_name = "G719";
                            if (lines[i].contains("=48000"))
                                codec_name = "G719b";
                            if (lines[i].contains("=32000"))
                                codec_name = "G719c";
                            pls = pls.replace("G719", codec_name);
                            output.add(pls);
                            output.add(lines[i]);
                        } else
                            output.add(lines[i]);
                    } else {
                        output.add(lines[i]);
                    }
                }
            }
        }

        // The peer's value can only lower bandwidthOut, never raise it; zero means no usable b=
        // line was found.
        if (bandwidthSIP != 0 && bandwidthSIP < this.bandwidthOut) {
            bandwidthOut = bandwidthSIP;
        }

        if (findAudio == false && video_num == 0)
            return null;

        Log.w(TAG, "Adjust mline findAudio = " + findAudio + " videos=" + video_num + " rtcp_ports" + rtcp_ports[0] + " label=" + remote_main_label + " plabel=" + remote_presentation_label);

        // No video from the peer: two inactive H.264 sections with mids 1 and 2 are appended, so
        // the answer has the main and presentation sections of the local offer built in addStream.
        if (video_num == 0) {
            int id_presentation = 1;
            for (int m = 0; m < 2; m++) {
                output.add("m=video 10000 RTP/AVPF 100");
                output.add("c=IN IP4 " + host);
                output.add("a=inactive");
                output.add("a=rtpmap:100 H264/90000");
                output.add("a=mid:" + id_presentation);
                output.add("a=fmtp:100 profile-level-id=42c014;max-br=3732;max-mbps=245760;max-fs=8192;max-smbps=245760;max-fps=3000;packetization-mode=1;level-asymmetry-allowed=1");
                id_presentation++;
            }
        } else {
            // With one peer video, or when the second was dropped for bfcp_state 3, a single
            // inactive section with mid 2 stands in for the presentation.
            if (video_num < 2 || this.bfcp_state == 3) {
                output.add("m=video 10000 RTP/AVPF 100");
                output.add("c=IN IP4 " + host);
                output.add("a=inactive");
                output.add("a=mid:" + "2");
                output.add("a=rtpmap:100 H264/90000");
                output.add("a=fmtp:100 profile-level-id=42c014;max-br=3732;max-mbps=245760;max-fs=8192;max-smbps=245760;max-fps=3000;packetization-mode=1;level-asymmetry-allowed=1");
            }
        }

        // No audio from the peer: an inactive PCMU/PCMA section with mid 0 is spliced in before
        // the first video m-line, so the section order stays audio, main, presentation.
        if (findAudio == false) {
            //Add Audio Line
            String[] result = output.toArray(new String[0]);

            String sdp_candidate = join(result, "\r\n") + "\r\n";
            int video_loc = sdp_candidate.indexOf("m=video ");

            if (video_loc < 0)
                return null;

            String result_aud;
            result_aud = sdp_candidate.substring(0, video_loc);
            String mline_aud = "m=audio 0 RTP/AVPF 0 8\r\n";
            String cline_aud = "c=IN IP4 " + host + "\r\n";
            String aled_aud = "a=inactive\r\na=mid:0\r\na=rtpmap:0 PCMU/8000\r\na=rtpmap:8 PCMA/8000\r\n";
            result_aud += mline_aud + cline_aud + aled_aud + sdp_candidate.substring(video_loc);

            // Candidates sent by the peer are kept as they are; only SDP without any a=candidate:
            // line gets synthesized ones.
            String cline_candidate = "a=candidate:";
            if (result_aud.contains(cline_candidate))
                return result_aud;
            result = result_aud.split("\r\n");
            output.clear();
            mline_started = false;
            section = 0;
            int video_idx = 0;
            // After each a=mid of a section whose peer port is known, adds one host candidate for
            // RTP on that port and one for RTCP on the a=rtcp port or, without one, the next port
            // up. Example: m=audio 5004 with no a=rtcp yields components 1 and 2 on 5004 and 5005.
            // host follows the latest c= line. Placeholder sections get no candidates because
            // their ports were never recorded.
            for (int i = 0; i < result.length; i++) {

                if (result[i].startsWith("m=audio")) {
                    section = 1;
                }

                if (result[i].startsWith("m=video")) {
                    video_idx++;
                    section = video_idx + 1;
                }

                if (result[i].startsWith("m=")) {
                    mline_started = true;
                }

                output.add(result[i]);
                if (result[i].startsWith("c=IN IP4 ")) {
                    lines = result[i].split(" ");
                    host = lines[2];
                }
                if ((result[i].startsWith("a=mid:")) && (mline_started) && (section >= 1 && section <= 3)) {
                    if (!candidate_ports[section - 1].equals("0")) {
                        output.add(cline_candidate + section + " 1 UDP 678678 " + host + " " + candidate_ports[section - 1] + " typ host generation 9876");
                        int rtcp_port = rtcp_ports[section - 1];
                        if (rtcp_port == 0) {
                            try {
                                rtcp_port = Integer.parseInt(candidate_ports[section - 1]) + 1;
                            } catch (Exception e) {

                            }
                        }
                        output.add(cline_candidate + section + " 2 UDP 678678 " + host + " " + rtcp_port + " typ host generation 9876");
                    }
                }
            }
        } else {
            // Same candidate synthesis as the branch above, for SDP that already had audio.
            String[] result = output.toArray(new String[0]);

            String sdp_candidate = join(result, "\r\n") + "\r\n";
            String cline_candidate = "a=candidate:";
            if (sdp_candidate.contains(cline_candidate))
                return sdp_candidate;
            result = sdp_candidate.split("\r\n");
            output.clear();
            mline_started = false;
            section = 0;
            int video_idx = 0;
            for (int i = 0; i < result.length; i++) {

                if (result[i].startsWith("m=audio")) {
                    section = 1;
                }

                if (result[i].startsWith("m=video")) {
                    video_idx++;
                    section = video_idx + 1;
                }

                if (result[i].startsWith("m=")) {
                    mline_started = true;
                }

                output.add(result[i]);
                if (result[i].startsWith("c=IN IP4 ")) {
                    lines = result[i].split(" ");
                    host = lines[2];
                }

                if ((result[i].startsWith("a=mid:")) && (mline_started) && (section >= 1 && section <= 3)) {
                    if (!candidate_ports[section - 1].equals("0")) {
                        output.add(cline_candidate + section + " 1 UDP 678678 " + host + " " + candidate_ports[section - 1] + " typ host generation 9876");
                        int rtcp_port = rtcp_ports[section - 1];
                        if (rtcp_port == 0) {
                            try {
                                rtcp_port = Integer.parseInt(candidate_ports[section - 1]) + 1;
                            } catch (Exception e) {

                            }
                        }
                        output.add(cline_candidate + section + " 2 UDP 678678 " + host + " " + rtcp_port + " typ host generation 9876");
                    }

                }
            }
        }

        String[] result = output.toArray(new String[0]);
        return join(result, "\r\n") + "\r\n";
    }

    /**
     * Order of the offer mutation: SSRC ids and SAVPF are rewritten first, then the video codec
     * ids and payload order.
     */
    private String mutateOfferSDP(String sdp) {
        return adjustLocalVideoCodecs(modifySdpVideoSsrcLines(sdp));
    }


    /**
     * Builds the SDP answer to a SIP offer from the local WebRTC offer. It records the offer's
     * m-line order and codecs per section, and intersects them with the local tables in local
     * order. It then sets up or reuses BFCP, drops RTX payloads whose base payload was rejected,
     * and writes the local SDP filtered to the common payloads in AVP form. Finally
     * adjustMlineSequence reorders the sections. It needs getLocalCapabilities to have filled the
     * tables from the same local offer.
     */
    private String negotiateCapabilities(String remote_offer_sdp, String local_sdp) {
        final String[] localSdpLines = local_sdp.split("\r\n");
        String[] remote_sdp_lines = remote_offer_sdp.split("\r\n");

        List<String> remote_audio_codecs = new ArrayList<String>();
        List<String> remote_video_codecs = new ArrayList<String>();
        List<String> remote_presentation_codecs = new ArrayList<String>();

        List<String> common_audio_pt = new ArrayList<String>();
        List<String> common_video_pt = new ArrayList<String>();
        List<String> common_presentation_pt = new ArrayList<String>();

        List<String> audio_excluded_pts = new ArrayList<String>();
        List<String> video_excluded_pts = new ArrayList<String>();
        List<String> presentation_excluded_pts = new ArrayList<String>();

        List<String> result = new ArrayList<String>();

        int section = 0;

        HashMap<String, String> g7221_pt = new HashMap<String, String>();
        HashMap<String, String> g719_pt = new HashMap<String, String>();

        Log.w(TAG, "nego incoming call remote_offfer=" + remote_offer_sdp.length());

        // Here bfcp_ip comes from the local SDP; it fills every c= line of the answer.
        bfcp_ip = getDefaultRemoteIP(local_sdp);

        boolean mainvideo_defined = false;
        List<String> remote_mline_sequence = new ArrayList<String>();
        HashMap<String, String> remote_ignored_mlines = new HashMap<String, String>();

        int ignored_mid = 1;
        // Becomes true only when the offer has a second video m-line. It decides whether a
        // presentation section is answered and is passed on as mstrm.
        boolean has_mbfcp = false;
        for (int i = 0; i < remote_sdp_lines.length; i++) {//locate video section
            if (remote_sdp_lines[i].startsWith("m=audio")) {
                remote_mline_sequence.add("audio");
                section = 1;
            } else if (remote_sdp_lines[i].startsWith("m=video")) {
                if (mainvideo_defined == false) {
                    remote_mline_sequence.add("video");
                    section = 2;
                    mainvideo_defined = true;
                } else {
                    remote_mline_sequence.add("presentation");
                    section = 3;
                    has_mbfcp = true;
                }
            } else if (remote_sdp_lines[i].startsWith("m=") && remote_sdp_lines[i].indexOf("UDP/BFCP") < 0) {
                // other m-lines are answered with port 0
                String[] mline_tokens = remote_sdp_lines[i].split("\\s+");
                // Example: m=text 5002 RTP/AVP 98 becomes m=text 0 RTP/AVP 98. For m=application,
                // the first format is zeroed too. The line is stored under i1, i2 and so on for
                // adjustMlineSequence.
                if (mline_tokens.length >= 2)
                    mline_tokens[1] = "0";
                if (mline_tokens[0].startsWith("m=application") && (mline_tokens.length > 3))
                    mline_tokens[3] = "0";
                remote_ignored_mlines.put("i" + ignored_mid, join(mline_tokens, " ") + "\r\n");
                remote_mline_sequence.add("i" + ignored_mid);
                ignored_mid++;
            } else if (remote_sdp_lines[i].startsWith("m=") && remote_sdp_lines[i].indexOf("UDP/BFCP") > 0) {
                remote_mline_sequence.add("bfcp");
            }

            if (remote_sdp_lines[i].startsWith("a=rtpmap:")) {
                String[] result_pt = remote_sdp_lines[i].substring(9).split("\\s+");
                if (result_pt.length == 2) {
                    switch (section) {
                        case 1:
                            Log.w(TAG, "nego audio codec=" + result_pt[0] + " " + result_pt[1]);
                            // G7221 and G719 entries wait for their fmtp bitrate before joining
                            // the remote audio list.
                            if (remote_sdp_lines[i].contains("G7221"))
                                g7221_pt.put(result_pt[0], result_pt[1].toUpperCase());
                            else if (remote_sdp_lines[i].contains("G719"))
                                g719_pt.put(result_pt[0], result_pt[1].toUpperCase());
                            else
                                remote_audio_codecs.add(result_pt[1].toUpperCase());
                            break;
                        case 2:
                            remote_video_codecs.add(result_pt[1].toUpperCase());
                            break;
                        case 3:
                            remote_presentation_codecs.add(result_pt[1].toUpperCase());
                            break;
                    }
                }
            }

            // Example: a=rtpmap:63 G7221/16000 with a=fmtp:63 bitrate=24000 adds G7221C/16000.
            // That matches a local rtpmap G7221c/16000 once getLocalCapabilities upper-cases it.
            // Other bitrates keep the plain name.
            if (section == 1 && remote_sdp_lines[i].startsWith("a=fmtp:") &&
                    (remote_sdp_lines[i].contains("bitrate=") || remote_sdp_lines[i].contains("CBR="))) {
                String[] a_tokens = remote_sdp_lines[i].split("\\s+")[0].split(":");
                String pls;

                if (a_tokens.length == 2 && g7221_pt.containsKey(a_tokens[1])) {
                    pls = g7221_pt.get(a_tokens[1]);
                    String codec_name = "G7221";
                    if (remote_sdp_lines[i].contains("bitrate=32000"))
                        codec_name = "G7221B";
                    if (remote_sdp_lines[i].contains("bitrate=24000"))
                        codec_name = "G7221C";
                    pls = pls.replace("G7221", codec_name);
                    remote_audio_codecs.add(pls);
                } else if (a_tokens.length == 2 && g719_pt.containsKey(a_tokens[1])) {
                    pls = g719_pt.get(a_tokens[1]);
                    String codec_name = "G719";
                    if (remote_sdp_lines[i].contains("=48000"))
                        codec_name = "G719B";
                    if (remote_sdp_lines[i].contains("=32000"))
                        codec_name = "G719C";
                    pls = pls.replace("G719", codec_name);
                    remote_audio_codecs.add(pls);
                }
            }

            // Remote H.264 tags are added next to the plain names from rtpmap, so they match the
            // tags stored locally. A 64 profile without packetization-mode=1 becomes H264_HIGH0,
            // which never equals the local H264_HIGH.
            int pos = remote_sdp_lines[i].indexOf("profile-level-id=");
            if (pos > 0) {
                String profile_id = remote_sdp_lines[i].substring(pos + 17, pos + 19);

                //profile-level-id=42*
                if (profile_id.equals("42")) {
                    String h264_codec = CODEC_H264_BASE0;
                    if (remote_sdp_lines[i].contains("packetization-mode=1")) {
                        h264_codec = CODEC_H264_BASE;
                    }
                    if (section == 2)
                        remote_video_codecs.add(h264_codec);
                    if (section == 3)
                        remote_presentation_codecs.add(h264_codec);
                }

                //profile-level-id=64*
                if (profile_id.equals("64")) {
                    String h264_codec = "H264_HIGH0";
                    if (remote_sdp_lines[i].contains("packetization-mode=1")) {
                        h264_codec = "H264_HIGH";
                    }
                    if (section == 2)
                        remote_video_codecs.add(h264_codec);
                    if (section == 3)
                        remote_presentation_codecs.add(h264_codec);
                }
            }
        }

        //get the common capabilities
        for (int i = 0; i < local_audio_seq.size(); i++) {
            // Audio matches on the exact name or on the name with /1 appended, so local PCMU/8000
            // also matches remote PCMU/8000/1. Local OPUS/48000/2 additionally matches remote
            // OPUS/48000 or OPUS/48000/1.
            String payload = (String) local_audio_seq.get(i);
            String codec = local_audio_codecs.get(payload);
            Log.w(TAG, "nego local audio codec=" + codec);
            String codec_channels = codec;
            if (!codec.endsWith("/1") && !codec.endsWith("/2"))
                codec_channels = codec + "/1";
            if (remote_audio_codecs.contains(codec) ||
                    remote_audio_codecs.contains(codec_channels)
            ) {
                Log.w(TAG, "nego got the common audio codecname=" + codec);
                common_audio_pt.add(payload);
            } else {
                if (codec.startsWith("OPUS/48000") && (remote_audio_codecs.contains("OPUS/48000") || remote_audio_codecs.contains("OPUS/48000/1"))) {
                    Log.w(TAG, "nego got the common audio codecname(2)=" + codec);
                    common_audio_pt.add(payload);
                } else
                    audio_excluded_pts.add(payload);
            }
        }

        // Video and presentation match only on the exact name or tag; unmatched payloads go to the
        // excluded lists, which later drop their attribute lines.
        for (int i = 0; i < local_video_seq.size(); i++) {
            String payload = (String) local_video_seq.get(i);
            String codec = local_video_codecs.get(payload);
            if (remote_video_codecs.contains(codec)) {
                Log.w(TAG, "nego the common video codecname=" + codec);
                common_video_pt.add(payload);
            } else {
                video_excluded_pts.add(payload);
            }
        }

        for (int i = 0; i < local_presentation_seq.size(); i++) {
            String payload = (String) local_presentation_seq.get(i);
            String codec = local_presentation_codecs.get(payload);
            Log.w(TAG, "local presentation codec=" + codec);
            if (remote_presentation_codecs.contains(codec)) {
                Log.w(TAG, "nego got the common presentation codecname=" + codec);
                common_presentation_pt.add(payload);
            } else {
                presentation_excluded_pts.add(payload);
            }
        }

        boolean has_audio = true;
        boolean has_video = true;
        boolean has_presentation = true;

        if (common_audio_pt.size() == 0) {
            has_audio = false;
        }
        if (common_video_pt.size() == 0) {
            has_video = false;
        }
        if (common_presentation_pt.size() == 0) {
            has_presentation = false;
        }

        String bfcp_mline = null;
        boolean hasbfcp = false;
        if (remote_offer_sdp.contains("UDP/BFCP ")) {
            hasbfcp = true;
        }
        Log.w(TAG, "nego has_mbfcp=" + hasbfcp);

        if (hasbfcp) {
            // In states 2 and 4, the existing connection is kept and the last BFCP line reused,
            // which also turns a candidate into ready. Otherwise a connection is set up from the
            // offer, which sets bfcp_state itself.
            if (this.bfcp_state != 4 && this.bfcp_state != 2) {
                bfcp_mline = checkAndInitialBFCPConnection(remote_offer_sdp, has_mbfcp);
            } else {
                bfcp_mline = this.latest_bfcp_line;
                this.bfcp_state = 2;
            }
        } else {
            //if previous bfcp is connect any way, we should release it here.
            if (bfcp_state == 2 || bfcp_state == 4) {
                // An offer without BFCP releases an existing connection; bfcp_state itself is not
                // changed here.
                if (this.bfcp_conn != null) {
                    this.bfcp_conn.Release();
                    this.bfcp_conn = null;
                }
            }
        }

        // move payloads whose apt= points to an excluded payload into the excluded list
        List<String> excluded_pts = null;
        List<String> common_pts = null;
        mainvideo_defined = false;
        for (int i = 0; i < localSdpLines.length; i++) {
            if (localSdpLines[i].startsWith("m=audio")) {
                common_pts = common_audio_pt;
                excluded_pts = audio_excluded_pts;
            } else if (localSdpLines[i].startsWith("m=video")) {
                if (mainvideo_defined == false) {
                    common_pts = common_video_pt;
                    excluded_pts = video_excluded_pts;
                    mainvideo_defined = true;
                } else {
                    excluded_pts = presentation_excluded_pts;
                    common_pts = common_presentation_pt;
                }
            } else if (excluded_pts != null && localSdpLines[i].startsWith("a=fmtp:")) {
                // Example: if local RTX payload 103 is common but its a=fmtp:103 apt=102 points at
                // a payload outside the common list, 103 moves to the excluded list.
                int apt_pos = localSdpLines[i].indexOf(" apt=");
                if (apt_pos > 0) {
                    String[] apt_tokens = localSdpLines[i].substring(apt_pos + 1).split("=");

                    if (apt_tokens.length == 2 && !common_pts.contains(apt_tokens[1])) {
                        apt_tokens = localSdpLines[i].split("\\s+")[0].split(":");

                        if (apt_tokens.length == 2 && common_pts.contains(apt_tokens[1])) {
                            excluded_pts.add(apt_tokens[1]);
                            common_pts.remove(apt_tokens[1]);
                        }
                    }
                }
            }
        }

        section = 0;
        excluded_pts = null;
        mainvideo_defined = false;
        // Second pass writes the answer. Lines of a section with no common codec, or of a
        // presentation section without BFCP or in bfcp_state 3, are left out.
        for (int i = 0; i < localSdpLines.length; i++) {
            if (localSdpLines[i].startsWith("m=audio")) {
                if (common_audio_pt.size() > 0) {
                    // The m-line keeps its prefix through RTP/AVPF and the space, switched to AVP,
                    // followed by the common payloads in local order. For example, m=audio 50000
                    // RTP/AVPF 96 0 8 with common 0 and 8 becomes m=audio 50000 RTP/AVP 0 8.
                    int pivot = localSdpLines[i].indexOf("RTP/AVPF");
                    String prefix = localSdpLines[i].substring(0, pivot + 9);
                    prefix = prefix.replace("AVPF", "AVP");
                    result.add(prefix + join(common_audio_pt.toArray(), " "));
                } else {
                    // No common audio: the section is answered with port 0, inactive, PCMU and
                    // PCMA only, and its local attribute lines are skipped.
                    has_audio = false;
                    result.add("m=audio 0 RTP/AVPF 0 8");
                    result.add("c=IN IP4 " + this.bfcp_ip);
                    result.add("a=inactive");
                    result.add("a=rtpmap:0 PCMU/8000");
                    result.add("a=rtpmap:8 PCMA/8000");
                }
                excluded_pts = audio_excluded_pts;
                section = 1;
            } else if (localSdpLines[i].startsWith("m=video")) {
                if (mainvideo_defined == false) {
                    if (common_video_pt.size() > 0) {
                        int pivot = localSdpLines[i].indexOf("RTP/AVPF");
                        String prefix = localSdpLines[i].substring(0, pivot + 9);
                        prefix = prefix.replace("AVPF", "AVP");
                        result.add(prefix + join(common_video_pt.toArray(), " "));
                    } else {
                        has_video = false;
                        result.add("m=video 0 RTP/AVPF 100");
                        result.add("c=IN IP4 " + this.bfcp_ip);
                        result.add("a=inactive");
                        result.add("a=rtpmap:100 H264/90000");
                    }
                    excluded_pts = video_excluded_pts;
                    section = 2;
                    mainvideo_defined = true;
                } else {
                    // In bfcp_state 3, with BFCP in the offer, the second video is refused with
                    // port 0 and its attributes are skipped. Otherwise it is answered with the
                    // common presentation payloads only when the offer has a second video and a
                    // common codec exists.
                    if (bfcp_state == 3) {
                        if (hasbfcp) {
                            result.add("m=video 0 RTP/AVPF 100");
                            has_presentation = false;
                            excluded_pts = presentation_excluded_pts;
                            section = 3;
                            continue;
                        }
                    } else if (has_mbfcp && has_presentation) {
                        int pivot = localSdpLines[i].indexOf("RTP/AVPF");
                        String prefix = localSdpLines[i].substring(0, pivot + 9);
                        prefix = prefix.replace("AVPF", "AVP");
                        result.add(prefix + join(common_presentation_pt.toArray(), " "));
                    }
                    excluded_pts = presentation_excluded_pts;
                    section = 3;
                }
            } else if ((section == 1 && has_audio == false) ||
                    (section == 2 && has_video == false) ||
                    (section == 3 && (has_presentation == false || hasbfcp == false || this.bfcp_state == 3))
            ) {//Do not add it!!

            } else if (section == 0) {
                // Session lines: the BUNDLE group is dropped, c= and b=AS go before t=, and
                // a=tools follows t=.
                if (localSdpLines[i].startsWith("a=group:BUNDLE")) {
                } else {
                    if (localSdpLines[i].startsWith("t=")) {
                        result.add("c=IN IP4 " + this.bfcp_ip);
                        result.add("b=AS:" + this.bandwidthIn);
                    }

                    result.add(localSdpLines[i]);
                    if (localSdpLines[i].startsWith("t=")) {
                        result.add("a=tools:webrtcsip 1.0");
                    }
                }
            } else {
                // As in alternateLocal4SIP, a=mid gives way to content and label lines in video
                // sections and is dropped for audio.
                if (localSdpLines[i].startsWith("a=mid:")) {
                    if (section == 2) {
                        result.add("a=content:main");
                        result.add("a=label:" + local_main_label);
                    }
                    if (section == 3) {
                        result.add("a=content:slides");
                        result.add("a=label:" + local_presentation_label);
                    }
                } else if (
                        (localSdpLines[i].startsWith("a=rtcp-fb:") || localSdpLines[i].startsWith("a=rtpmap:") || localSdpLines[i].startsWith("a=fmtp:")) &&
                                localSdpLines[i].split("\\s+")[0].split(":").length == 2 &&
                                (excluded_pts.indexOf(localSdpLines[i].split("\\s+")[0].split(":")[1]) >= 0)
                ) {
                    // rtcp-fb, rtpmap and fmtp lines of excluded payloads are matched by payload
                    // number; a wildcard such as a=rtcp-fb:* nack has * as its number and passes
                    // this test. The next branch also drops any line whose apt= names an excluded
                    // payload.
                    ;//DISCARD Line;
                } else if (localSdpLines[i].indexOf(" apt=") > 0 &&
                        (localSdpLines[i].substring(localSdpLines[i].indexOf(" apt=") + 1).split("=").length == 2) &&
                        (excluded_pts.indexOf(localSdpLines[i].substring(localSdpLines[i].indexOf(" apt=") + 1).split("=")[1]) >= 0)
                ) {

                } else if (						/* ICE */
                        localSdpLines[i].startsWith("a=candidate:") ||
                                localSdpLines[i].startsWith("a=extmap:") ||
                                localSdpLines[i].startsWith("a=ice-") ||
                                localSdpLines[i].startsWith("a=rtcp-mux") ||
                                (((localSdpLines[i].startsWith("a=ssrc-group:") || localSdpLines[i].startsWith("a=ssrc:")) && !enable_rtx) ||
                                        ((localSdpLines[i].startsWith("a=rtcp-fb:")) && !enable_rtx))
                ) {
                    ;// FILTER IT
                } else {
                    if (section == 1) {
                        if (localSdpLines[i].contains("G7221c")) {
                            String replaced = localSdpLines[i].replace("G7221c", "G7221");
                            result.add(replaced);
                            continue;
                        } else if (localSdpLines[i].contains("G7221b")) {
                            String replaced = localSdpLines[i].replace("G7221b", "G7221");
                            result.add(replaced);
                            continue;
                        } else if (localSdpLines[i].contains("G719c")) {
                            String replaced = localSdpLines[i].replace("G719c", "G719");
                            result.add(replaced);
                            continue;
                        } else if (localSdpLines[i].contains("G719b")) {
                            String replaced = localSdpLines[i].replace("G719b", "G719");
                            result.add(replaced);
                            continue;
                        } else
                            result.add(localSdpLines[i]);
                    } else
                        result.add(localSdpLines[i]);
                }
            }
        }

        return adjustMlineSequence(join(result.toArray(), "\r\n") + "\r\n", remote_mline_sequence, bfcp_mline, remote_ignored_mlines);
    }

    /**
     * Requests an offer with the receive flags passed as strings. The callback's first value must
     * be a map whose sdp entry goes to pcOfferCreated; any other result is ignored.
     */
    private void pcCreateOffer() {
        final HashMap<String, Object> mData = new HashMap<String, Object>();
        mData.put("OfferToReceiveAudio", recvAudio ? "true" : "false");
        mData.put("OfferToReceiveVideo", recvVideo ? "true" : "false");

        RTCManager.getInstance().peerConnectionCreateOffer(this.pcID, mData, (o) -> {
            if (o[0] instanceof Map<?, ?>) {
                Map<?, ?> data = (Map<?, ?>) o[0];
                pcOfferCreated((String) ((HashMap) data).get("sdp"));
            }
        });
    }

    // Mutates the created offer, sets it locally and sends it to the SIP peer
    private void pcOfferCreated(String sdp) {
        // Every created offer is mutated and applied locally, and its callback fills local_sdp_rtc
        // and the local codec tables. Only in CONNECTING is it also sent. With RTX on, the SDP
        // sent carries the audio SSRC group that the applied one lacks.
        Log.i(TAG, "pcOfferCreated:" + sdp);
        sdp = mutateOfferSDP(sdp);
        if (enable_rtx) {
            sdp = insertAudioRtxNack(sdp);
        }
        Log.i(TAG, "mutateOfferSDP:" + sdp);
        localSdp = sdp;
        final HashMap<String, Object> mData = new HashMap<String, Object>();
        mData.put("type", "offer");
        mData.put("sdp", sdp);
        // Marks that the peer connection now holds this offer, so processAnswer can apply the
        // answer directly.
        this.localsdp_set = true;
        RTCManager.getInstance().peerConnectionSetLocalDescription(mData, this.pcID, (o) -> {
            Log.i(TAG, "set Local Description " + (Boolean) o[0]);
            if ((Boolean) o[0])
                local_sdp_rtc = localSdp;
            getLocalCapabilities(localSdp);
        });
        if (state.equals(SELBEMEX.State.CONNECTING)) {
            if (enable_rtx) {
                localSdp = SDPTransform.insertOfferAudioSsrcGroup(sdp);
                Log.i(TAG, "insertOfferAudioSsrcGroup:" + localSdp);
            }

            try {
                // BFCP starts again from idle for each call setup.
                bfcp_state = 1;//IDLE
                if (is_incoming) {
                    // Incoming: the stored SIP offer is answered against localSdp and the answer
                    // goes to the service; heartbeat tracking stays off until the call connects.
                    localsdp_forremote = negotiateCapabilities(remote_offer, localSdp);
                    may_reinvite_heartbeat = false;
                    reinvite_lastremotesdp = null;
                    reinvite_lastlocalsdp = null;
                    sipAidlInterface.answerCall(localsdp_forremote);
                } else {
                    // Outgoing: the offer is rewritten for SIP and sent to remote_sipurl with the
                    // initial BFCP m-line.
                    localsdp_forremote = alternateLocal4SIP(localSdp);
                    Log.i(TAG, "sendOfferSDP:" + localsdp_forremote);
                    may_reinvite_heartbeat = false;
                    reinvite_lastremotesdp = null;
                    reinvite_lastlocalsdp = null;
                    sipAidlInterface.makeCall(remote_sipurl, appendInitialBFCP(localsdp_forremote));
                }
            } catch (Exception e) {
                // Any failure, including a null service stub, ends the call attempt through
                // onCallDisconnect.
                Log.e(TAG, "call failed:", e);
                rtclistener.onCallDisconnect("call failed: IO Error sending request");
            }
        }
    }

    /**
     * Applies SDP from the SIP side to the peer connection. When ack is false and BFCP is idle,
     * the SDP is first checked for BFCP. If that leaves state 1 or 3, the presentation is removed
     * from the local SDP and re-INVITEd; if a client connection is ready (state 2), the BFCP line
     * is appended and re-INVITEd. Both return without applying this SDP. State 4, ack true or
     * other states go on to rewrite and apply.
     */
    private void processAnswer(String answer, boolean ack) {
        Log.i(TAG, " bfcp_state=" + bfcp_state + " isack=" + ack + " Got RemoteSdp:" + answer);
        if (ack == false) {
            if (this.bfcp_state == 1) {
                String bfcp_line = this.checkAndInitialBFCPConnection(answer);
                try {
                    switch (bfcp_state) {
                        case 1://IDLE
                            this.bfcp_state = 3;//NEGO
                            this.localsdp_forremote = removeSecondVideo4SIP(this.localsdp_forremote);
                            sipAidlInterface.sendReinvite(this.localsdp_forremote);
                            return;
                        case 2:
                            bfcp_localsdp = localsdp_forremote + bfcp_line;
                            sipAidlInterface.sendReinvite(bfcp_localsdp);//new sdp with bfcp mline
                            return;
                        case 3://nego
                            this.bfcp_state = 3;
                            this.localsdp_forremote = removeSecondVideo4SIP(this.localsdp_forremote);
                            sipAidlInterface.sendReinvite(this.localsdp_forremote);
                            return;
                    }
                } catch (Exception e) {
                    // A failed re-INVITE is only logged, and the SDP is then applied below.
                    Log.e(TAG, "Something is wrong with %s!" + e);
                }
            }
        }

        // Rewrite and apply run under setSdpLock, so remote SDPs are taken one at a time; the
        // peer-connection callbacks run later, outside the lock.
        synchronized (setSdpLock) {
            remoteSdp = modifySIPSDP4RTC(answer);
            if (remoteSdp == null) {
                this.rtclistener.onError(ErrorCode.siperror, "Illegal remote sdp!");
                return;
            }
            Log.i(TAG, "remote mutated sdp (4RTC):" + remoteSdp);

            // An SDP repeated by a keep-alive re-INVITE is dropped without touching the peer
            // connection. That is one equal to the stored remote SDP, ignoring o= lines and case,
            // while localSdp is also unchanged.
            if (may_reinvite_heartbeat) {
                if (reinvite_lastremotesdp != null) {
                    String hsdp = filterOLine(remoteSdp);
                    if (reinvite_lastremotesdp.equalsIgnoreCase(hsdp)) {
                        if (reinvite_lastlocalsdp != null) {
                            if (reinvite_lastlocalsdp.equalsIgnoreCase(localSdp)) {
                                Log.w(TAG, "reinvite heartbeat, ignore it...");
                                return;
                            }
                        }
                    }
                }
            }

            final HashMap<String, Object> answerData = new HashMap<String, Object>();
            // Without a pending local offer, localSdp is applied again first and the answer only
            // in its success callback, keeping the offer-then-answer order the peer connection
            // needs.
            if (!localsdp_set) {
                answerData.put("type", "offer");
                answerData.put("sdp", localSdp);

                Log.i(TAG, "setlocal first :" + localSdp);
                RTCManager.getInstance().peerConnectionSetLocalDescription(answerData, this.pcID, (o) -> {
                    Log.i(TAG, "set Local Description " + (Boolean) o[0]);
                    if ((Boolean) o[0]) {
                        local_sdp_rtc = localSdp;
                        answerData.clear();
                        answerData.put("type", "answer");
                        answerData.put("sdp", remoteSdp);
                        remote_sdp_rtc = remoteSdp;
                        RTCManager.getInstance().peerConnectionSetRemoteDescription(answerData, this.pcID, (o1) -> {
                            Log.i(TAG, "set remote Description " + (Boolean) o1[0]);
                            if ((Boolean) o1[0]) {
                                // On success, stores the heartbeat baselines and reports the
                                // connection. After 500 ms it forces the current floor state onto
                                // the media, which also applies the bandwidth split.
                                state = SELBEMEX.State.CONNECTED;
                                may_reinvite_heartbeat = true;
                                reinvite_lastlocalsdp = localSdp;
                                reinvite_lastremotesdp = filterOLine(remoteSdp);
                                rtclistener.onCallConnected();
                                mHandler.postDelayed(() ->
                                    changePresentationStatus(floor_status, true), 500);
                            } else {
                                Log.i(TAG, "set remote Description Failure:" + o1[1].toString());
                            }
                        });
                    }
                });
            } else {
                answerData.clear();
                answerData.put("type", "answer");
                answerData.put("sdp", remoteSdp);
                remote_sdp_rtc = remoteSdp;
                RTCManager.getInstance().peerConnectionSetRemoteDescription(answerData, this.pcID, (o) -> {
                    Log.i(TAG, "set remote Description " + (Boolean) o[0]);
                    if ((Boolean) o[0]) {
                        state = SELBEMEX.State.CONNECTED;
                        may_reinvite_heartbeat = true;
                        reinvite_lastlocalsdp = localSdp;
                        reinvite_lastremotesdp = filterOLine(remoteSdp);
                        rtclistener.onCallConnected();
                        mHandler.postDelayed(() -> changePresentationStatus(floor_status, true), 500);
                    }
                });
            }
            // Cleared at once after scheduling, so the next remote SDP takes the re-apply path
            // above.
            this.localsdp_set = false;
        }
    }

    /**
     * Keeps every line before the second m=video; that section and everything after it, including
     * BFCP or other m-lines, is cut off. Example: audio, video, video, application yields audio
     * and video.
     */
    private String removeSecondVideo4SIP(String sdp) {
        String[] lines = sdp.split("\r\n");

        List<String> output = new ArrayList<String>();

        int videos = 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("m=video"))
                videos++;
            if (videos < 2)
                output.add(lines[i]);
        }
        String result = join(output.toArray(), "\r\n") + "\r\n";

        return result;
    }

    private void startUpdateStats() {

        // A new task is created on every start because a cancelled TimerTask cannot be scheduled
        // again.
        updateStatsTask = new TimerTask() {
            @Override
            public void run() {
                statistics.updateStats();
            }
        };

        // The first update comes after 2 s, then one every 5 s. stopUpdateStats cancels only the
        // task, so the shared timer can schedule again; disconnect ends the timer's thread.
        if (timer == null)
            timer = new Timer();
        timer.schedule(updateStatsTask, 2000, 5000);
    }

    /**
     * Per-stream statistics are cleared even when no task was scheduled.
     */
    private void stopUpdateStats() {
        if (updateStatsTask != null) {
            updateStatsTask.cancel();
            updateStatsTask = null;
        }
        statistics.clearStreamStats();
    }

    /**
     * The callback is unregistered before unbinding so the service stops calling into this object;
     * the exception from unbinding a connection that was never bound is ignored.
     */
    private void unbindService() {
        try {
            if (sipAidlInterface != null) {
                try {
                    sipAidlInterface.unregisterCallback(callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            context.unbindService(sipClientConn);
        } catch (Exception e) {

        }
    }

    /**
     * Presentation can start only in bfcp_state 2, the same check startPresentation makes after
     * its candidate timeout.
     */
    public boolean isPrensetationEnabled() {
        return bfcp_state == 2;
    }

    /**
     * The peer's reply to the hello ends the candidate state, which allows floor requests.
     */
    @Override
    public void BFCPHelloAck() {
        if (bfcp_state == 4) {
            Log.i(TAG, "onbfcp morgan change bfcp state from candidate(4) to ready! presentation can be sent!");
            bfcp_state = 2;
        }
    }

    /**
     * The peer released the floor it held: the listener is told, and if this side was receiving,
     * the presentation goes back to inactive.
     */
    @Override
    public void localFloorReleased() {
        Log.i(TAG, "onbfcp morgan local floor released, stop receiving presentation!");
        this.rtclistener.onPresentation(false, "remote");
        if (floor_status == 3)
            this.changePresentationStatus(1, false);
    }

    @Override
    public void localFloorReleasedServer() {
        Log.i(TAG, "onbfcp morgan(server) local floor released, stop receiving presentation!");
        this.rtclistener.onPresentation(false, "remote");
        if (floor_status == 3)
            this.changePresentationStatus(1, false);
    }

    /**
     * The peer holds the floor: a candidate connection becomes ready, and the presentation
     * switches to receive unless it already is. The listener is told in every case.
     */
    @Override
    public void localFloorRequested(boolean isMute) {
        Log.i(TAG, "onbfcp morgan local floor requested, start receiving prensentation!");
        if (bfcp_state == 4) {
            Log.i(TAG, "onbfcp morgan change bfcp state from candidate(4) to ready! ");
            bfcp_state = 2;
        }
        if (floor_status != 3)
            this.changePresentationStatus(3, false);
        this.rtclistener.onPresentation(true, "remote");
    }

    /**
     * As server, this side grants the peer's request at once. It then switches to receive and
     * tells the listener only if it was not already receiving.
     */
    @Override
    public void localFloorRequestedServer(boolean isMute) {
        Log.i(TAG, "onbfcp morgan(server) local floor requested, grant it!");
        if (bfcp_state == 4) {
            Log.i(TAG, "onbfcp morgan(server) change bfcp state from candidate(4) to ready! ");
            bfcp_state = 2;
        }
        if (this.bfcp_conn != null)
            this.bfcp_conn.grantFloor();
        if (floor_status != 3) {
            this.rtclistener.onPresentation(true, "remote");
            this.changePresentationStatus(3, false);
        }
    }

    /**
     * changePresentationStatus is called even when already receiving; with an unchanged status and
     * no force, it does nothing.
     */
    @Override
    public void localFloorTaken() {
        Log.i(TAG, "onbfcp morgan local floor taken, start receiving presentation!");
        if (bfcp_state == 4) {
            Log.i(TAG, "onbfcp morgan change bfcp state from candidate(4) to ready! ");
            bfcp_state = 2;
        }
        this.rtclistener.onPresentation(true, "remote");
        this.changePresentationStatus(3, false);
    }

    /**
     * Server-role twin of localFloorTaken with the same steps.
     */
    @Override
    public void localFloorTakenServer() {
        Log.i(TAG, "onbfcp morgan(server) local floor taken, start receiving presentation!");
        if (bfcp_state == 4) {
            Log.i(TAG, "onbfcp morgan(server) change bfcp state from candidate(4) to ready! ");
            bfcp_state = 2;
        }
        this.rtclistener.onPresentation(true, "remote");
        this.changePresentationStatus(3, false);

    }


    /**
     * answerCall.
     *
     * @param offer
     */
    public void answerCall(String offer) {
        // Prepares an incoming call. bandwidthIn comes from preferences; bandwidthOut comes from
        // the offer's first b=AS line, capped by preferences. With a preference of 2048, b=AS:1024
        // gives 1024 and b=AS:4096 gives 2048. A parse error leaves bandwidthOut as it was.
        // connect(0) then starts media and ignores the argument for incoming calls.
        is_incoming = true;
        remote_offer = offer;
        bandwidthIn = prefs.getSipBandwidth();

        Log.w(TAG, "Incoming call offersdp=" + remote_offer.length());

        try {
            String[] lines = remote_offer.split("\r\n");
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].startsWith("b=AS") &&
                        lines[i].length() > 5) {
                    String bandwidth = lines[i].substring(5, lines[i].length());
                    Log.i(TAG, "incoming call, bandwidth:" + bandwidth);

                    int sip_bandwidth = Integer.parseInt(bandwidth);
                    if (sip_bandwidth <= prefs.getSipBandwidth()) {
                        bandwidthOut = sip_bandwidth;
                    } else {
                        bandwidthOut = prefs.getSipBandwidth();
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }

        connect(0);
    }


    /**
     * Sets the presentation's direction attribute: every direction line from the second m=video
     * until the next m=audio is replaced. If none exists, the direction is appended as the last
     * line, which puts it in the final section. Null input returns null, which
     * changePresentationStatus checks.
     */
    public String changePresentationDirection(String sdp, String direction) {
        if (sdp == null) {
            Logging.e(TAG, "sdp should not be null");
            return null;
        }
        String[] lines = sdp.split("\r\n");
        List<String> output = new ArrayList<String>();
        boolean presentation = false;
        boolean found = false;
        boolean mainvideo_defined = false;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains("m=audio"))
                presentation = false;
            if (lines[i].contains("m=video")) {
                if (mainvideo_defined == false)
                    mainvideo_defined = true;
                else
                    presentation = true;
            }
            if (presentation && (
                    lines[i].startsWith("a=sendrecv") ||
                            lines[i].startsWith("a=sendonly") ||
                            lines[i].startsWith("a=recvonly") ||
                            lines[i].startsWith("a=inactive"))
            ) {
                lines[i] = "a=" + direction;
                found = true;
            }
            output.add(lines[i]);
        }

        if (found == false)
            output.add("a=" + direction);
        return join(output.toArray(), "\r\n") + "\r\n";
    }

    public void disconnect() {
        internal_disconnect(true);
    }

    /**
     * Tears the call down in order: state, peer connection, all media streams, the SIP call when
     * isLocal, BFCP, the service binding, statistics and timer. It then resets the per-call fields
     * to their starting values.
     */
    void internal_disconnect(boolean isLocal) {
        Log.d(TAG, "internal_disconnect islocal:" + isLocal + " state:" + state);
        state = SELBEMEX.State.DISCONNECTED;
        RTCManager.getInstance().peerConnectionClose(pcID);
        RTCManager.getInstance().mediaStreamReleaseAll();
        if (isLocal) {
            try {
                sipAidlInterface.endCall();
            } catch (Exception e) {
                Log.e(TAG, "end call exception:", e);
            }
        }
        Log.d(TAG, "internal_disconnect sipCall.endCall()");
        if (bfcp_conn != null)
            bfcp_conn.Release();

        Log.d(TAG, "internal_disconnect bfcp_conn.Release()");
        unbindService();
        stopUpdateStats();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        bfcp_conn = null;
        bfcp_state = 1;
        floor_status = 1;
        presentiontion_force_state = false;
        localsdp_forremote = null;
        bfcp_localsdp = null;
        localStream = null;
        bigStream = null;
        smallStream = null;
        remoteMainVideo = null;
        localStream2 = null;
        tracks = null;
        localSdp = "";
        remoteSdp = "";
        imageCamera = false;
        current_dtmpsender = null;
        if (prefs.isPrintLogs())
            LogcatUtil.getInstance().stop();
        Log.d(TAG, "internal_disconnect end");
    }


    /**
     * Uses 40 ms tones with 30 ms gaps.
     */
    public boolean sendDtmf(String tones) {
        return sendDtmf(tones, 40, 30);
    }

    /**
     * The DTMF sender is looked up once and cached. A missing or not-ready sender is reported
     * through onError and returns false; true only means the tones were queued.
     */
    public boolean sendDtmf(String tones, int duration, int betweenTime) {
        Log.d(TAG, "sendDtmf:" + tones);
        try {
            if (current_dtmpsender == null)
                current_dtmpsender = RTCManager.getInstance().getCurrentDTMFSender(pcID);
            if (current_dtmpsender == null) {
                this.rtclistener.onError(ErrorCode.siperror, "no DTMF sender");
                return false;
            }
            if (!current_dtmpsender.canInsertDtmf()) {
                this.rtclistener.onError(ErrorCode.siperror, "DTMF sender is not ready?");
                return false;
            }
            current_dtmpsender.insertDtmf(tones, duration, betweenTime);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Without statistics, the callback is still invoked, with no arguments.
     */
    public void getAudioStatistics(VCCallback callback) {
        if (statistics != null)
            statistics.getAudioStats(callback);
        else
            callback.invoke();
    }

    /**
     * getLocalIp.
     *
     * @return
     */
    public String getLocalIp() {
        // Connecting a UDP socket sends nothing; it only makes the system pick a route and local
        // address toward the fixed target, which is then read back. Any failure yields the
        // loopback address, and try-with-resources closes the socket.
        String ipa = "";
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.connect(InetAddress.getByName("192.168.1.1"), 80);
            ipa = socket.getLocalAddress().getHostAddress();
        } catch (Exception e) {
            Log.w(TAG, "getLocalIp(): " + e);
            ipa = "127.0.0.1";
        }
        return ipa;
    }

    /**
     * Gathers local capture. The camera list is only logged and searched for a name containing
     * Camera 0, which becomes the presentation source id, or empty when none matches. The source
     * query sets facingMode to user when any video source faces front, and to environment
     * otherwise. The getUserMedia result gives the stream id, the track map, optional big and
     * small streams and an optional second stream, all reported; success then starts
     * getPresentationMedia.
     */
    void getMedia(boolean presentation_enable) {
        Map<String, Object> sdpConstraints = new HashMap<String, Object>();
        sdpConstraints.put("audio", this.audioSource);
        sdpConstraints.put("video", this.videoSource);

        String[] cameras = RTCManager.getInstance().getCameraDevices();
        if (cameras == null || cameras.length == 0) {
            this.rtclistener.onError(ErrorCode.noCameraFound, "no camera device found.");
            Log.e(TAG, "Not found video camera.");
        }
        String specialCamera = "";
        String defaultCamera = "";
        // A null camera list is reported above and then iterated as empty.
        for (String c : cameras != null ? cameras : new String[0]) {
            specialCamera += c + ";";
            if (c.contains("Camera 0")) {
                defaultCamera = c;
            }
        }
        Log.i(TAG, "cameras:" + specialCamera);
        String specialPresentationCamera = defaultCamera;

        RTCManager.getInstance().mediaStreamTrackGetSources((o) -> {
            boolean has_front_camera = false;
            for (int i = 0; i < o.length; i++) {
                List<?> mediaStreamTrackSources = (List<?>) o[i];
                for (int j = 0; j < mediaStreamTrackSources.size(); j++) {
                    Map<?, ?> MediaTrackSource = (Map<?, ?>) mediaStreamTrackSources.get(j);
                    if (MediaTrackSource.get("kind").equals("video")) {
                        if (MediaTrackSource.get("facing").equals("front")) {
                            has_front_camera = true;
                            break;
                        }
                    }
                }
            }

            if (has_front_camera == false) {
                Log.e(TAG, "Not found front camera.");
            }

            // The video flag is replaced by a constraint map with capture size, frame rate, media
            // source and image path.
            if ((Boolean) sdpConstraints.get("video")) {
                Map videoConstraints = new HashMap();
                Map constraint = new HashMap();
                constraint.put("width", prefs.getVideoWidthCapture());
                constraint.put("height", prefs.getVideoHeightCapture());
                constraint.put("fps", prefs.getFpsCapture());
                if (imageCamera)
                    constraint.put("mediaSource", "imageCamera");
                else
                    constraint.put("mediaSource", "camera");
                constraint.put("filePath", prefs.getImageFilePath());
                videoConstraints.put("mandatory", constraint);
                videoConstraints.put("facingMode", has_front_camera ? "user" : "environment");
                sdpConstraints.put("video", videoConstraints);
            }

            RTCManager.getInstance().getUserMedia(sdpConstraints, (o1) -> {
                        localStream = o1[0].toString();
                        tracks = (Map<String, String>) o1[1];
                        if (o1.length > 2) {
                            bigStream = o1[2].toString();
                            smallStream = o1[3].toString();
                        }
                        if (o1.length == 5) {
                            localStream2 = o1[4].toString();
                        }

                        rtclistener.onLocalStream(null, localStream, "camera");
                        if (bigStream != null) {
                            rtclistener.onLocalStream(null, bigStream, "cameraBig");
                        }

                        if (localStream2 != null) {
                            rtclistener.onLocalStream(null, localStream2, "cameraSmall");
                        } else if (smallStream != null) {
                            rtclistener.onLocalStream(null, smallStream, "cameraSmall");
                        }
                        getPresentationMedia(specialPresentationCamera);
                    },
                    (o1) -> Log.i(TAG, "getUserMedia error" + o1.toString()));
        });
    }

    public Map<String, SELBEMEXStatistics.VCStreamStats> getMediaStatistics() {
        return statistics.getStats();
    }

    /**
     * With SIP registration on, a destination that is neither an IP address nor contains @ gets
     * the configured server appended; for example, 1001 becomes 1001@ followed by the server. A
     * bandwidth of 0 means the preference value in connect.
     */
    public void makeCall(String destination_uri, int bandwidth) {
        if (prefs.isSipRegisterEnable()) {
            if (!VCUtil.isIPAddress(destination_uri)) {
                if (!destination_uri.contains("@")) {
                    destination_uri += "@" + prefs.getSipServer();
                }
            }
        }

        Log.e(TAG, "makeCall destination_uri:" + destination_uri + " bandwidth:" + bandwidth);
        is_incoming = false;
        remote_sipurl = destination_uri;

        connect(bandwidth);
    }

    /**
     * Gives video SSRCs fixed ids: 1000 in the first video section and 10000 in later ones. In
     * each video section, the first a=ssrc-group line gets its first id replaced and keeps its
     * last, and the next four lines get the id after a=ssrc: replaced. Example: a=ssrc-group:FID
     * 111 222 becomes a=ssrc-group:FID 1000 222, and a=ssrc:111 cname:x becomes a=ssrc:1000
     * cname:x. Audio and video m-lines switch SAVPF to AVPF.
     */
    public String modifySdpVideoSsrcLines(String sdp) {
        String[] lines = sdp.split("\r\n");

        List<String> output = new ArrayList<String>();

        boolean video = false;
        int groups = 0;
        String ssrc_id = "1000";
        int lines_ssrc = 0;
        int videos = 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains("m=audio")) {
                video = false;
                groups = 0;
                lines[i] = lines[i].replace("SAVPF", "AVPF");
            } else if (lines[i].contains("m=video")) {
                if (videos > 0)
                    ssrc_id = "10000";
                lines[i] = lines[i].replace("SAVPF", "AVPF");
                video = true;
                videos++;
                groups = 0;
                lines_ssrc = 0;
            }

            if (disable_encryption && lines[i].startsWith("a=crypto:"))
                continue;
            else if (video) {
                // rewrite the ssrc ids of the first ssrc-group and the lines following it
                if (lines[i].contains("a=ssrc-group:")) {
                    groups++;
                }
                if (groups == 1 && lines_ssrc == 0) {
                    int first_ssrc = lines[i].indexOf(" ");
                    int second_ssrc = lines[i].lastIndexOf(" ");
                    String modify_line = lines[i].substring(0, first_ssrc + 1) + ssrc_id + lines[i].substring(second_ssrc);
                    output.add(modify_line);
                } else if (groups == 1 && lines_ssrc <= 4) {
                    int first_ssrc = lines[i].indexOf(" ");
                    String modify_line = lines[i].substring(0, 7) + ssrc_id + lines[i].substring(first_ssrc);
                    output.add(modify_line);
                } else {
                    output.add(lines[i]);
                    continue;
                }
                lines_ssrc++;
            } else {
                output.add(lines[i]);
            }
        }

        String[] result = output.toArray(new String[0]);
        return join(result, "\r\n") + "\r\n";
    }

    /**
     * Our floor was released: if this side was sending, the listener hears that the presentation
     * stopped and the media goes idle. The share state is reported off in every case, with a
     * message that depends on isServer.
     */
    @Override
    public void remoteFloorReleased(boolean isServer) {
        Log.i(TAG, "onbfcp morgan remote floor released!");
        if (floor_status == 2) {
            Log.i(TAG, "onbfcp morgan remote floor released,stop send presentation...");
            this.rtclistener.onPresentation(false, "remote");
            this.changePresentationStatus(1, false);
        }

        String data = "stop successfully!";
        if (isServer) {
            data = "disconnect by peer";
        }

        this.rtclistener.onPresentationShareState(false, data);
    }

    @Override
    public void remoteFloorReleasedServer(boolean isServer) {
        Log.i(TAG, "onbfcp morgan remote floor released,stop send presentation...");
        if (floor_status == 2) {
            this.changePresentationStatus(1, false);
            this.rtclistener.onPresentation(false, "remote");
        }

        String data = "stop successfully!";
        if (isServer) {
            data = "disconnect by peer";
        }

        this.rtclistener.onPresentationShareState(false, data);
    }

    /**
     * Our floor request was granted: the listener is told sharing started, and the presentation
     * turns sendonly with the larger bandwidth share.
     */
    @Override
    public void remoteFloorTaken() {
        Log.i(TAG, "onbfcp morgan remote floor taken, presentation can be sent!");
        this.rtclistener.onPresentationShareState(true, "");
        this.changePresentationStatus(2, false);
    }

    @Override
    public void remoteFloorTakenServer() {
        Log.i(TAG, "onbfcp morgan(morgan) remote floor taken, presentation can be sent!");
        this.rtclistener.onPresentationShareState(true, "");
        this.changePresentationStatus(2, false);
    }

    /**
     * A refusal sends the presentation back to idle only if it was already set to sending.
     */
    @Override
    public void remoteRefuseFloorRequest() {
        Log.i(TAG, "onbfcp morgan floor request was refused, current floor_status=" + floor_status);
        if (floor_status == 2) {
            this.changePresentationStatus(1, false);
        }
        this.rtclistener.onPresentationShareState(false, "refused by peer!");
    }

    @Override
    public void remoteRefuseFloorRequestServer() {
        Log.i(TAG, "onbfcp morgan floor request was refused, current floor_status=" + floor_status);
        if (floor_status == 2) {
            this.changePresentationStatus(1, false);
        }
        this.rtclistener.onPresentationShareState(false, "refused by peer!");
    }


    /**
     * Each send method starts capturing its source only when startPresentation got as far as
     * requesting the floor; the grant itself arrives later through remoteFloorTaken.
     */
    public void sendPresentationCamera() {
        if (startPresentation())
            RTCManager.getInstance().startSipPresentationCapture("cameraPresentation");
    }

    public void sendPresentationCast() {
        if (startPresentation())
            RTCManager.getInstance().startSipPresentationCapture("cast");
    }

    /**
     * For configured encoder values 5, 6 and 7 this returns at once, without requesting the floor.
     */
    public void sendPresentationHDMIIN() {
        if (prefs.getVideoEncoder() == 5 || prefs.getVideoEncoder() == 6 || prefs.getVideoEncoder() == 7) {
            return;
        }
        if (startPresentation())
            RTCManager.getInstance().startSipPresentationCapture("hdmiin");
    }

    public void sendPresentationImage(Bitmap bitmap) {
        if (startPresentation())
            RTCManager.getInstance().startSipPresentationCapture("image", bitmap);
    }


    public void sendPresentationSrceen() {
        if (startPresentation())
            RTCManager.getInstance().startSipPresentationCapture("screen");
    }

    public void setAudioEnable(boolean audio) {
        if (tracks != null) {
            for (String key : tracks.keySet()) {
                if ("audio".equals(key))
                    RTCManager.getInstance().mediaStreamTrackSetEnabled(tracks.get(key), audio, false);
            }
        }
    }

    public void setRemoteAudioEnable(boolean audio) {
        if (audioStream != null) {
            RTCManager.getInstance().remoteMediaStreamTrackSetEnabled(audioStream, audio);
        }
    }


    /**
     * isVideo[0] is the required enable flag; a second value, false when absent, is passed through
     * to RTCManager.
     */
    public void setVideoEnable(boolean... isVideo) {
        if (tracks != null) {
            for (String key : tracks.keySet()) {
                if ("video".equals(key))
                    RTCManager.getInstance().mediaStreamTrackSetEnabled(tracks.get(key), isVideo[0], isVideo.length > 1 && isVideo[1]);
            }
        }
    }

    /**
     * startPresentation.
     *
     * @return true if the floor was requested
     */
    public boolean startPresentation() {
        // A candidate BFCP connection older than 6000 ms is treated as ready. Without a connection
        // in state 2, the listener gets an error and the method returns false. Otherwise the floor
        // is requested and true is returned whatever requestFloor returned; the grant or refusal
        // arrives later through a callback.
        if ((bfcp_state == 4) && (System.currentTimeMillis() - latest_bfcp_time) >= 6000) {
            bfcp_state = 2;
        }
        if (bfcp_conn == null || bfcp_state != 2) {
            Log.w(TAG, "bfcp not initilized, bfcp_state=" + bfcp_state);
            this.rtclistener.onError(ErrorCode.siperror, "bfcp not initilized!");
            return false;
        }
        int ret = bfcp_conn.requestFloor();

        Log.d(TAG, "bfcp requestFloor:" + ret);
        return true;
    }

    /**
     * Capture stops only after the floor release was sent; without a ready connection nothing is
     * stopped and the method returns false.
     */
    public boolean stopPresentation() {
        if (bfcp_conn != null && bfcp_state == 2) {
            int ret = bfcp_conn.releaseFloor();
            Log.d(TAG, "bfcp releaseFloor:" + ret);
        } else {
            Log.w(TAG, "bfcp not initilized!");
            return false;
        }
        RTCManager.getInstance().stopSipPresentationCapture();
        return true;
    }

    public void switchCamera() {
        if (tracks != null) {
            for (String key : tracks.keySet()) {
                if ("video".equals(key))
                    RTCManager.getInstance().mediaStreamTrackSwitchCamera(tracks.get(key));
            }
        }
    }

    public void switchCamera(String camera) {
        if (tracks != null) {
            for (String key : tracks.keySet()) {
                if ("video".equals(key))
                    RTCManager.getInstance().mediaStreamTrackSwitchCamera(tracks.get(key), camera);
            }
        }
    }

    /**
     * Switching applies to the optional second local stream from getUserMedia and is skipped when
     * it does not exist.
     */
    public void switchCapture(boolean front) {
        if (this.localStream2 != null) {
            RTCManager.getInstance().mediaStreamTrackSwitchCapture(this.localStream2, front);
        }
    }

    public void updateVideoImage(Bitmap bitmap) {
        if (tracks != null) {
            for (String key : tracks.keySet()) {
                if ("video".equals(key))
                    RTCManager.getInstance().mediaStreamTrackUpdateImage(tracks.get(key), bitmap, false);
            }
        }
    }

    /**
     * Parses the BFCP m-line of the remote sdp, creates the BFCP connection and
     * returns the local BFCP m-line, or null if BFCP is not used.
     */
    private String checkAndInitialBFCPConnection(String sdp, boolean mstrm) {
        // bfcp_state is set to 3 first, so every early return leaves presentation disabled.
        // Attributes are read from a UDP/BFCP m=application line with a nonzero port onward, and a
        // parse error stops the scan but keeps what was read. The local bfcp_port and bfcp_ip hold
        // the peer's endpoint and shadow the fields that hold the local one.
        bfcp_state = 3;
        int bfcp_port = 0;
        int floorid = -1;
        int mstrm_id = 3;
        int confid = -1;
        int userid = -1;
        String streamconfig = " m-stream";
        String floorctrl = null;
        String bfcp_ip = getDefaultRemoteIP(sdp);
        boolean hasbfcp = false;

        bfcp_server_mode = false;

        if (sdp == null || sdp.indexOf(" UDP/BFCP ") < 0) {
            Log.w(TAG, "No UDP BFCP, bfcp disabled!");
            return null;
        }

        String[] lines = sdp.split("\r\n");

        try {
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].startsWith("m=application")) {
                    String bfcp_mline = lines[i].substring(14);
                    int pos = bfcp_mline.indexOf(" UDP/BFCP ");
                    if (pos > 0) {
                        bfcp_port = Integer.parseInt(bfcp_mline.substring(0, pos));
                        if (bfcp_port == 0) {
                            Log.w(TAG, "BFCP port is zero, BFCP will be disabled!");
                            return null;
                        }
                        Log.i(TAG, "foundbfcp, bfcp port=" + bfcp_port);
                        hasbfcp = true;
                    }
                }

                if (!hasbfcp) {
                    continue;
                }

                if (lines[i].startsWith("c=IN IP4 "))
                    bfcp_ip = lines[i].substring(9);
                if (lines[i].startsWith("a=floorctrl:")) {
                    floorctrl = lines[i].substring(12);
                    // A c-only peer, or one with an empty floorctrl, is treated as a floor client
                    // only, so this side becomes the floor server.
                    if (floorctrl.equals("c-only") || floorctrl.equals("")) {
                        Log.w(TAG, "floorctl=" + floorctrl + "try to use BFCP s-only!");
                        bfcp_server_mode = true;
                    }
                }

                if (lines[i].startsWith("a=floorid:")) {
                    Log.i(TAG, "foundbfcp,floorid=" + lines[i]);
                    String bfcp_floorid = lines[i].substring(10);
                    int pos = bfcp_floorid.indexOf(' ');
                    if (pos > 0)
                        bfcp_floorid = bfcp_floorid.substring(0, pos);
                    // floorid is the first number after a=floorid:. An mstrm: or m-stream: value
                    // on the same line sets mstrm_id, and the spelling found also decides the
                    // attribute name echoed in the answer.
                    floorid = Integer.parseInt(bfcp_floorid);

                    pos = lines[i].indexOf("mstrm:");
                    if (pos > 0) {
                        streamconfig = " mstrm";
                        String mstrm_value = lines[i].substring(pos + 6);
                        try {
                            mstrm_id = Integer.parseInt(mstrm_value);
                        } catch (Exception e) {
                            ;
                        }
                    } else {
                        pos = lines[i].indexOf("m-stream:");
                        if (pos > 0) {
                            String mstrm_value = lines[i].substring(pos + 9);
                            try {
                                mstrm_id = Integer.parseInt(mstrm_value);
                            } catch (Exception e) {
                                ;
                            }
                        }
                    }
                }
                if (lines[i].startsWith("a=confid:")) {
                    Log.i(TAG, "foundbfcp,confid=" + lines[i]);
                    String bfcp_confid = lines[i].substring(9);
                    int pos = bfcp_confid.indexOf(' ');
                    if (pos > 0)
                        bfcp_confid = bfcp_confid.substring(0, pos);
                    confid = Integer.parseInt(bfcp_confid);
                }

                if (lines[i].startsWith("a=userid:")) {
                    String bfcp_userid = lines[i].substring(9);
                    Log.i(TAG, "foundbfcp,userid=" + bfcp_userid);
                    int pos = bfcp_userid.indexOf(' ');
                    if (pos > 0)
                        bfcp_userid = bfcp_userid.substring(0, pos);
                    userid = Integer.parseInt(bfcp_userid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!hasbfcp) {
            Log.w(TAG, "no supported BFCP found!");
            return null;
        }

        // Server mode: missing ids default to 1, and the connection is created in server role with
        // stream id 3. Success makes BFCP ready at once and returns an s-only passive line echoing
        // the ids; failure releases the connection and disables BFCP.
        if (bfcp_server_mode) {
            Log.w(TAG, "morgan bfcp use server mode!");
            if (floorid < 0)
                floorid = 1;
            if (userid < 0)
                userid = 1;
            if (confid < 0)
                confid = 1;

            this.bfcp_conn = new BFCPConnection(userid, confid, floorid, 3, true, this, this);
            if (this.bfcp_conn.createBFCPConnection(this.bfcp_ip, this.bfcp_port, bfcp_ip, bfcp_port, BFCP_OVER_UDP)) {
                bfcp_state = 2;
                floor_status = 1;
                presentiontion_force_state = false;
                latest_bfcp_line = "m=application " + this.bfcp_port + " UDP/BFCP *\r\n";
                latest_bfcp_line += "c=IN IP4 " + this.bfcp_ip + "\r\n";
                latest_bfcp_line += "a=sendrecv\r\na=floorctrl:s-only\r\na=floorid:" + floorid + streamconfig + ":3\r\na=setup:passive\r\na=confid:" + confid + "\r\na=userid:" + userid + "\r\n";
                return latest_bfcp_line;

            } else
            {
                Log.e(TAG, "failed to create bfcp connection in server mode!");
                this.bfcp_conn.Release();
                this.bfcp_conn = null;
                return null;
            }
        }


        //direct bfcp client/server mode
        if ("s-only".equals(floorctrl) && is_incoming == true && mstrm == false) {
            // Incoming s-only offer without a second video: a c-only line is returned with
            // bfcp_state 1, and no connection is created here.
            bfcp_state = 1;

            String bfcp_line = "m=application " + this.bfcp_port + " UDP/BFCP *\r\n";
            bfcp_line += "c=IN IP4 " + this.bfcp_ip + "\r\n";
            bfcp_line += "a=sendrecv\r\n";
            bfcp_line += "a=setup:active\r\n";
            bfcp_line += "a=connection:new\r\n";
            bfcp_line += "a=floorctrl:c-only\r\n";

            return bfcp_line;
        }

        // Incoming c-s offer with a second video: this side becomes server with default ids,
        // enters candidate state 4, and records the time. If creating the connection fails, the
        // checks below run instead.
        if ("c-s".equals(floorctrl) && is_incoming == true) {
            bfcp_state = 1;
            if (floorid < 0)
                floorid = 1;
            if (userid < 0)
                userid = 1;
            if (confid < 0)
                confid = 1;

            if (mstrm) {
                this.bfcp_conn = new BFCPConnection(userid, confid, floorid, 3, true, this, this);
                if (this.bfcp_conn.createBFCPConnection(this.bfcp_ip, this.bfcp_port, bfcp_ip, bfcp_port, BFCP_OVER_UDP)) {
                    bfcp_state = 4;
                    this.latest_bfcp_time = System.currentTimeMillis();
                    latest_bfcp_line = "m=application " + this.bfcp_port + " UDP/BFCP *\r\n";
                    latest_bfcp_line += "c=IN IP4 " + this.bfcp_ip + "\r\n";
                    latest_bfcp_line += "a=sendrecv\r\na=floorctrl:s-only\r\na=floorid:" + floorid + streamconfig + ":3\r\na=setup:passive\r\na=confid:" + confid + "\r\na=userid:" + userid + "\r\n";
                    presentiontion_force_state = false;
                    floor_status = 1;
                    bfcp_server_mode = true;
                    return latest_bfcp_line;

                } else
                {
                    Log.e(TAG, "failed to create bfcp connection in server mode!");
                    this.bfcp_conn.Release();
                    this.bfcp_conn = null;
                }
            }
        }

        // A c-s or s-only peer that sent none of the ids gets a c-only line back with bfcp_state
        // 1, and no connection is created.
        if (floorctrl != null && (floorctrl.contains("c-s") || floorctrl.contains("s-only")) && (userid < 0 && confid < 0 && floorid < 0)) {
            bfcp_state = 1;
            String bfcp_line = "m=application " + this.bfcp_port + " UDP/BFCP *\r\n";
            bfcp_line += "c=IN IP4 " + this.bfcp_ip + "\r\n";

            bfcp_line += "a=sendrecv\r\n";
            bfcp_line += "a=setup:active\r\n";
            bfcp_line += "a=connection:new\r\n";
            bfcp_line += "a=floorctrl:c-only\r\n";
            return bfcp_line;
        }

        boolean bfcp_userid_fake = false;
        boolean bfcp_confid_fake = false;
        // A missing userid becomes 2 and a missing confid becomes 1, and only those chosen values
        // are written into the answer line; without a floorid, no connection is made.
        if (userid < 0) {
            Log.w(TAG, "no BFCP attribute userid found, force to 0, will be replaced by helloack!");
            userid = 2;
            bfcp_userid_fake = true;
        }

        if (confid < 0) {
            Log.w(TAG, "no BFCP attribute confid found,force to 0, will be replaced by helloack!");
            confid = 1;
            bfcp_confid_fake = true;
        }

        if (floorid < 0) {
            Log.w(TAG, "no BFCP attribute floorid found!");
            return null;
        }

        // Client mode with the parsed ids and stream id: success makes BFCP ready with the floor
        // idle, and failure releases the connection.
        this.bfcp_conn = new BFCPConnection(userid, confid, floorid, mstrm_id, false, this, this);
        if (this.bfcp_conn.createBFCPConnection(this.bfcp_ip, this.bfcp_port, bfcp_ip, bfcp_port, BFCP_OVER_UDP)) {
            Log.w(TAG, "morgan bfcp use client mode,floorid=" + floorid + " confid=" + confid + " userid=" + userid);
            bfcp_server_mode = false;
            bfcp_state = 2;
            floor_status = 1;
            presentiontion_force_state = false;
        } else
        {
            Log.e(TAG, "failed to create bfcp connection in client mode!");
            this.bfcp_conn.Release();
            this.bfcp_conn = null;
            return null;
        }

        // Answer line as active c-only client on the local port and address, echoing the floor and
        // stream id. It is stored as latest_bfcp_line for later re-offers.
        String bfcp_line = "m=application " + this.bfcp_port + " UDP/BFCP *\r\n";
        bfcp_line += "c=IN IP4 " + this.bfcp_ip + "\r\n";

        bfcp_line += "a=sendrecv\r\n";
        bfcp_line += "a=setup:active\r\n";
        bfcp_line += "a=connection:new\r\n";
        bfcp_line += "a=floorctrl:c-only\r\n";
        bfcp_line += "a=floorid:" + floorid + streamconfig + ":3\r\n";
        if (bfcp_confid_fake)
            bfcp_line += "a=confid:" + confid + "\r\n";
        if (bfcp_userid_fake)
            bfcp_line += "a=userid:" + userid + "\r\n";

        latest_bfcp_line = bfcp_line;
        return bfcp_line;
    }
}
