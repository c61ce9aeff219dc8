/*
 * Shares the device screen as a presentation over WebRTC connection 1. makeCall stores the
 * SELBEMEX instance and preferences and calls connect, which initialises the peer connection in
 * software or hardware encoding mode and requests screen capture; the captured stream is added and
 * an offer created. The offer is posted to "calls" with present "send" once ICE gathering
 * completes and pcListener sets CONNECTING. The answer is applied, an ack is sent, and both
 * share-state callbacks then report success. A capture error closes the connection, and disconnect
 * posts a disconnect for a known call and releases the stream.
 */
package com.selbemex;

import android.text.TextUtils;
import android.util.Log;

import com.selbemex.listeners.PCListener;
import com.selbemex.listeners.PCListenerImpl;
import com.selbemex.webrtc.RTCManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen-Presentation  发送屏幕内容
 */
class VCPresentationScreen {
    private static final String TAG = SELBEMEX.TAG;

    /**
     * Same id as the raw H264 presenter; the receiver uses 2.
     */
    private int pcID = 1;
    private SELBEMEX.State state;
    private SELBEMEX selbemex;
    private SELBEMEXPreferences preferences;
    /**
     * The source flags and receive flags all stay false, so the offer requests no incoming media.
     */
    private boolean audioSource = false;
    private boolean videoSource = false;
    private boolean recvAudio = false;
    private boolean recvVideo = false;
    /**
     * Id of the captured stream, released on disconnect.
     */
    private String localStream;

    String callUUID = null;
    String remoteSdp = "";
    String localSdp = "";


    /**
     * Requires makeCall to have set selbemex. The stream returned first is added to the connection
     * and later released on disconnect.
     */
    private void getMedia() {
        Map<String, Object> constraints = new HashMap<>();
        constraints.put("audio", audioSource);
        constraints.put("video", videoSource);
        Map<String, Object> videoConstraints = new HashMap<>();
        Map<String, Object> mandatoryConstraints = new HashMap<>();
        mandatoryConstraints.put("width", selbemex.prefs.getVideoPresentationWidthCapture());
        mandatoryConstraints.put("height", selbemex.prefs.getVideoPresentationHeightCapture());
        // Unlike the raw H264 source, the capture frame rate comes from preferences.
        mandatoryConstraints.put("fps", selbemex.prefs.getFpsPresentationCapture());
        mandatoryConstraints.put("mediaSource","screen");
        videoConstraints.put("mandatory",mandatoryConstraints);
        // Replaces the boolean video entry, so getUserMedia always sees the mandatory map with
        // mediaSource "screen".
        constraints.put("video", videoConstraints);
        RTCManager.getInstance().getUserMedia(
                constraints,
                (Object[] params) -> {
                    localStream = params[0].toString();
                    // pcConnection addstream
                    RTCManager.getInstance().peerConnectionAddStream(localStream, pcID);
                    // pc create offer
                    pcCreateOffer();
                },
                (Object[] params) -> {
                    // A "canceled" error reports the share as stopped. Other errors report the
                    // presentation share as failed. Either way the connection is closed.
                    String err = params[0].toString();
                    if ("canceled".equals(err)) {
                        selbemex.listener.onScreenShareState(false);
                        // peerconnection close
                        RTCManager.getInstance().peerConnectionClose(pcID);
                    } else {
                        // Only this branch marks the presenter DISCONNECTED, so a later disconnect
                        // skips the server step.
                        state = SELBEMEX.State.DISCONNECTED;
                        selbemex.listener.onPresentationShareState(false, err);
                        // peerconnection close
                        RTCManager.getInstance().peerConnectionClose(pcID);
                    }
                }
        );
    }

    private void pcCreateOffer() {
        HashMap<String, String> constraintsMap = new HashMap<>();
        constraintsMap.put("OfferToReceiveAudio", recvAudio ? "true" : "false");
        constraintsMap.put("OfferToReceiveVideo", recvVideo ? "true" : "false");
        RTCManager.getInstance().peerConnectionCreateOffer(pcID, constraintsMap, (Object[] params) -> {
            Object object = params[0];
            if (object instanceof HashMap) {
                // Only a HashMap result is used; any other value ends the offer path silently.
                pcOfferCreated(((HashMap<String, String>) object).get("sdp"));
            }
        });
    }

    private String mutateAnswerSDP(String sdp) {
        List<String> preferCodec = new ArrayList<>();
        preferCodec.add("H264_BASE");
        preferCodec.add("VP8");
        preferCodec.add("VP9");
        preferCodec.add("H264_PROFILE");
        // Answer payloads are reordered as H264_BASE, VP8, VP9, then H264_PROFILE.
        return SDPTransform.rearrangeAnswerPayloadOrder(sdp, preferCodec);
    }

    private String mutateOfferSDP(String sdp) {
        List<String> preferCodec = new ArrayList<>();
        preferCodec.add("H264_BASE");
        preferCodec.add("VP8");
        preferCodec.add("VP9");
        preferCodec.add("H264_PROFILE");
        // Same order as the answer, applied through the offer-side transform.
        return SDPTransform.uniformOfferSDPCodecsPayload(sdp, preferCodec);
    }

    private void pcOfferCreated(String sdp) {
        Log.i(TAG, "pcOfferCreated:" + sdp);


        // SSRC lines are rewritten first, then codec payloads are unified, and that result becomes
        // the local description.
        String mySdp = SDPTransform.modifySdpScreenSendSsrcLines(sdp);

        String sptuniformSdp = mutateOfferSDP(mySdp);

        Log.i(TAG, "mutateOfferSDP:" + sptuniformSdp);

        HashMap<String, String> jsepMap = new HashMap<>();
        jsepMap.put("type", "offer");
        jsepMap.put("sdp", sptuniformSdp);

        RTCManager.getInstance().peerConnectionSetLocalDescription(jsepMap, pcID, (Object[] params) -> {
            Log.i(TAG, "set Local Description " + (Boolean) params[0]);
        });
        // Offers created before ICE gathering completes are only set locally and are not posted.
        if (state.equals(SELBEMEX.State.CONNECTING)) {
            localSdp = sptuniformSdp;

            // with the H265 decoder enabled the offer is sent as plan B
            String offerSdp = preferences.isEnableH265Decoder() ? SDPTransform.unified2PlanB(localSdp,false) : localSdp;

            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("call_type", "WEBRTC");
                // The content attribute is added after any plan B conversion and only to the
                // posted copy.
                jsonObject.put("sdp", offerSdp + "a=content:slides\r\n");
                jsonObject.put("present","send");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // calls
            selbemex.sendCallRequest("calls", "POST", null, jsonObject.toString(), (Object[] params) -> {
                // params[0] is the status code checked against 200, and params[1] is the response
                // body.
                processAnswer((int) params[0], params[1].toString());
            });
        }
    }

    private void processAnswer(int code, String response) {
        if (code != 200) {
            Log.i(TAG, "screen presentation calls failed,code:" + code + " response:" + response);
            // Failure is reported through onPresentationShareState only; onScreenShareState is not
            // called here.
            selbemex.listener.onPresentationShareState(false,response);
            return;
        }

        try {
            Log.i(TAG, "processAnswer:" + response);
            JSONObject jsonObject = new JSONObject(response);
            String result = jsonObject.optString("result");
            // result is parsed twice, so either a nested object or a JSON-encoded string works; a
            // missing result fails and reaches the catch.
            JSONObject resultJson = new JSONObject(result);

            callUUID = resultJson.optString("call_uuid");
            String sdp = resultJson.optString("sdp");

            // When RTCManager.isIsShitongPlatform() is true the answer is used as received;
            // otherwise payloads are reordered before any unified plan conversion.
            if (RTCManager.isIsShitongPlatform()) {
                remoteSdp = sdp;
            } else {
                remoteSdp = mutateAnswerSDP(sdp);
            }



            Log.i(TAG, "screen processAnswer pb remote sdp: " + remoteSdp);

            // with the H265 decoder enabled the plan B answer is converted to unified plan
            if(preferences.isEnableH265Decoder()){
                remoteSdp = SDPTransform.planBToUnifiedPlanByBitmap(remoteSdp);
                Log.i(TAG, "screen processAnswer up remote sdp: " + remoteSdp);
            }

            HashMap<String, String> jsepMap = new HashMap<>();
            jsepMap.put("type", "answer");
            jsepMap.put("sdp", remoteSdp);

            RTCManager.getInstance().peerConnectionSetRemoteDescription(jsepMap, pcID, (Object[] params) -> {
                Log.i(TAG, "set remote Description " + (Boolean) params[0]);
                // The ack is sent only when the remote description was applied; otherwise state
                // stays CONNECTING.
                if ((Boolean) params[0]) {
                    // calls/{id}/ack
                    selbemex.sendCallRequest("calls/" + callUUID + "/ack", "POST", null, null, (Object[] responseParams) -> {
                        // Any ack reply marks CONNECTED; the screen share state is reported before
                        // the general presentation state.
                        state = SELBEMEX.State.CONNECTED;
                        selbemex.listener.onScreenShareState(true);
                        selbemex.listener.onPresentationShareState(true, "success");
                        // Sender limits come from the presentation bandwidth and maximum frame
                        // rate preferences, applied only after connecting.
                        RTCManager.getInstance().setRtpSenderParameters(pcID,10000,selbemex.prefs.getBandwidthPresentation(),selbemex.prefs.getFpsPresentationMax());
                    });
                }
            });
        } catch (JSONException e) {
            // Parse errors are only printed; unlike the raw H264 presenter, no listener is told.
            e.printStackTrace();
        }
    }


    PCListener pcListener = new PCListenerImpl() {
        @Override
        public void onICEGatheringState(String gState) {
            Log.i(TAG, "gathering state:" + gState);
            // Switching to CONNECTING before creating the offer is what makes pcOfferCreated post
            // it.
            if (gState.equals("COMPLETE")) {
                state = SELBEMEX.State.CONNECTING;
                pcCreateOffer();
            }
        }
    };


    /**
     * pc connect
     */
    void connect() {
        // pc init
        Map<String, Object> iceMap = new HashMap<>();
        // Without STUN servers the map stays empty.
        if (selbemex.stuns != null) {
            iceMap.put("iceServers", selbemex.stuns);
        }

        // 软件初始化对应pcID添加监听
        if(selbemex.useSoftwareEncoderSendPresentation){
            // selbemex.useSoftwareEncoderSendPresentation selects the software init variant; both
            // variants register pcListener.
            RTCManager.getInstance().peerConnectionInitSoftware(iceMap,pcID,pcListener);
        }else{
            // 硬件初始化对应pcID添加监听
            RTCManager.getInstance().peerConnectionInit(iceMap,pcID,pcListener);
        }

        // open getUserMedia
        getMedia();
    }

    /**
     * disconnect
     */
    void disconnect() {
        // The guard prevents a second disconnect post, but stream release and connection close run
        // on every call.
        if (!state.equals(SELBEMEX.State.DISCONNECTED)) {
            state = SELBEMEX.State.DISCONNECTED;
            // The server is told only when a token exists and an answer has supplied a call UUID.
            if (selbemex.token != null && !TextUtils.isEmpty(callUUID)) {
                // disconnect call
                selbemex.sendCallRequest("calls/" + callUUID + "/disconnect", "POST", null, null, (Object[] responseParams) -> {
                });
            }
        }
        // media stream release
        RTCManager.getInstance().mediaStreamRelease(localStream);
        // peerconnection close
        RTCManager.getInstance().peerConnectionClose(pcID);
    }

    /**
     * preferences must be non-null, because offer and answer handling both read its H265 decoder
     * flag.
     */
    public void makeCall(SELBEMEX selbemex,SELBEMEXPreferences preferences) {
        this.state = SELBEMEX.State.ACTIVE;
        this.selbemex = selbemex;
        this.preferences = preferences;
        connect();
    }
}
