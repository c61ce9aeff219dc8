/*
 * Shares a cast-sourced video stream as a presentation over WebRTC, using RTCManager for the peer
 * connection and a SELBEMEX instance for the call API. makeCall stores that instance and calls
 * connect, which sets up peer connection pcID and then captures media. Both the capture callback
 * and the ICE-gathering-complete callback build an offer, but an offer is posted to "calls" only
 * while state is CONNECTING. processAnswer applies the server's answer, acknowledges the call,
 * marks it CONNECTED, reports success and starts a repeating keyframe request. disconnect notifies
 * the server at most once, stops the timer and frees the stream and the peer connection.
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

class VCPresentationCast {

    private static final String TAG = SELBEMEX.TAG;

    /**
     * Stream id returned by getUserMedia; it is added to peer connection pcID and released in
     * disconnect.
     */
    private String localStream;
    /**
     * makeCall sets ACTIVE, ICE gathering completion sets CONNECTING, a successful ack sets
     * CONNECTED and disconnect sets DISCONNECTED; pcOfferCreated and the ack callback branch on
     * it.
     */
    private SELBEMEX.State state;

    /**
     * Id of the one peer connection this instance drives, passed to RTCManager's peer-connection
     * calls.
     */
    private int pcID = 1;
    /**
     * Created once per instance; its thread runs the keyframe task scheduled after the ack, and
     * disconnect cancels it.
     */
    private Timer keyframeTimer = new Timer();

    //Media Constraints
    private boolean audioSource = false;
    private boolean videoSource = false;
    /**
     * Sent to createOffer as the strings "true" or "false"; nothing in this class sets them, so
     * the offer asks to receive neither audio nor video.
     */
    private boolean recvAudio = false;
    private boolean recvVideo = false;

    //Connection properties
    String callUUID = null;
    /**
     * Answer SDP as applied to the peer connection; localSdp holds the posted offer without the
     * slides line.
     */
    String remoteSdp = "";
    String localSdp = "";

    /**
     * The gathering state arrives as a string; only "COMPLETE" moves state to CONNECTING and
     * builds the offer that pcOfferCreated will post.
     */
    PCListener pcListener = new PCListenerImpl(){
        @Override
        public void onICEGatheringState(String gatheringState) {
            Log.i(TAG, "gathering state:" + gatheringState);
            if( gatheringState.equals("COMPLETE")){
                state = SELBEMEX.State.CONNECTING;
                pcCreateOffer();
            }
        }
    };

    private SELBEMEX selbemex;

    /**
     * Audio follows audioSource, while video is a mandatory map of capture width and height from
     * prefs, a fixed 30 fps and mediaSource "cast".
     */
    private void getMedia() {
        Map<String, Object> constraints = new HashMap<>();
        constraints.put("audio", audioSource);
        constraints.put("video", videoSource) ;
        Map<String, Object> video_mandatory = new HashMap<>();
        Map<String, Object> video_type_cast = new HashMap<>();
        video_type_cast.put("width", selbemex.prefs.getVideoPresentationWidthCapture() );
        video_type_cast.put("height", selbemex.prefs.getVideoPresentationHeightCapture() );
        video_type_cast.put("fps", 30);
        video_type_cast.put("mediaSource", "cast");
        video_mandatory.put("mandatory", video_type_cast);
        // Replaces the videoSource boolean put above, so the native side receives the mandatory
        // map under "video".
        constraints.put("video", video_mandatory);

        RTCManager.getInstance().getUserMedia(constraints, value -> {
            // Only the first returned stream is used; on the error path the failure is only logged
            // and no share-state callback follows.
            localStream = value[0].toString();
            RTCManager.getInstance().peerConnectionAddStream(localStream, pcID);
            // State is still ACTIVE here, so this offer is set as the local description but not
            // posted.
            pcCreateOffer();
        }, value -> Log.i(TAG, "Cast getUserMedia error" + value.toString()));
    }

    /**
     * If the reply's first element is not a map, it is dropped and no offer is processed.
     */
    private void pcCreateOffer() {
        HashMap<String, Object> pcConstraints = new HashMap<>();
        pcConstraints.put("OfferToReceiveAudio", recvAudio ? "true" : "false");
        pcConstraints.put("OfferToReceiveVideo", recvVideo ? "true" : "false");
        RTCManager.getInstance().peerConnectionCreateOffer(pcID, pcConstraints, value -> {
            Object sessionDescription = value[0];
            if(sessionDescription instanceof HashMap<?, ?>) {
                HashMap<?, ?> sdpMap = (HashMap<?, ?>) sessionDescription;
                pcOfferCreated((String) sdpMap.get("sdp"));
            }
        });
    }

    /**
     * Applies two transforms to the raw offer, first the send ssrc lines and then the codec
     * payloads. The result is set as the local description in every state, but it is posted only
     * in CONNECTING.
     */
    private void pcOfferCreated(String value) {
        Log.i(TAG, "pcOfferCreated:" + value);
        String sdp = SDPTransform.modifySdpScreenSendSsrcLines(value);
        sdp = mutateOfferSDP(sdp);
        Log.i(TAG, "mutateOfferSDP:" + sdp);
        HashMap<String,Object> sessionDescription = new HashMap<>();
        sessionDescription.put("type","offer");
        sessionDescription.put("sdp",sdp);
        // The set-local result is only logged; posting below does not wait for it.
        RTCManager.getInstance().peerConnectionSetLocalDescription(sessionDescription, pcID, value_ ->
                Log.i(TAG, "set Local Description " + value_[0]));
        if(state.equals(SELBEMEX.State.CONNECTING)) {
            localSdp = sdp;
            JSONObject request_obj = new JSONObject();
            try {
                request_obj.put("call_type", "WEBRTC");
                // Appended only to the copy sent to the server; because an SDP attribute after an
                // m= line belongs to that section, it attaches to the last media section.
                request_obj.put("sdp", sdp + "a=content:slides\r\n");
                request_obj.put("present", "send");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The callback receives the HTTP status in element 0 and the body in element 1.
            selbemex.sendCallRequest("calls", "POST", null, request_obj.toString(), (value_ ->
                    processAnswer( (int) value_[0], value_[1].toString())));
        }
    }

    /**
     * Any non-200 status reports failure with the raw body. On 200 the body's "result" value is
     * itself a JSON string holding call_uuid and the answer sdp. If it is absent, optString gives
     * an empty string, new JSONObject throws, and the exception is only printed with no
     * share-state callback.
     */
    private void processAnswer(int respCode, String response) {

        if(respCode!=200){
            Log.i(TAG, "cast presentation calls failed,code:"+respCode+" response:"+response);
            selbemex.listener.onPresentationShareState(false,response);
            return;
        }

        JSONObject resObj = null;
        String result = null;
        try {
            Log.i(TAG, "processAnswer:" + response);
            resObj = new JSONObject(response);
            result = resObj.optString("result");
            resObj = new JSONObject(result);
            callUUID = resObj.optString("call_uuid");
            String answer = resObj.optString("sdp");
            //Mutate answer SDP unless on the Shitong platform
            if (RTCManager.isIsShitongPlatform()){
                remoteSdp=answer;
            }else {
                remoteSdp = mutateAnswerSDP(answer);
            }
            HashMap<String,Object> sessionDescription = new HashMap<>();
            sessionDescription.put("type","answer");
            sessionDescription.put("sdp",remoteSdp);
            RTCManager.getInstance().peerConnectionSetRemoteDescription(sessionDescription, pcID, value_ -> {
                Log.i(TAG, "set remote Description " + value_[0]);
                // The ack is sent only if the remote description was applied. CONNECTED and the
                // success callback follow the ack whatever its response, unless disconnect came first.
                if((boolean)value_[0]) {
                    //Send Acknowledgment
                    selbemex.sendCallRequest("calls/" + callUUID + "/ack", "POST", null, null,
                            value__ -> {
                                // disconnect may run while the ack is pending; returning here
                                // keeps DISCONNECTED and skips both the success report and the
                                // timer task.
                                if (state.equals(SELBEMEX.State.DISCONNECTED)) {
                                    return;
                                }
                                state = SELBEMEX.State.CONNECTED;
                                selbemex.listener.onPresentationShareState(true,"success");

                                // The first keyframe request comes after 5000 ms and then every
                                // 5000 ms on the timer thread, until disconnect cancels the timer.
                                keyframeTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Log.i(TAG, "cast presentation request keyframe");
                                        RTCManager.getInstance().requestCastKeyFrame();
                                    }
                                }, 5000,5000);
                            });
                } else {
                    selbemex.listener.onPresentationShareState(false, "set remote description failed");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reorders the answer's payloads by this preference list, H264_BASE first and H264_PROFILE
     * last.
     */
    private String mutateAnswerSDP(String value) {
        //Re-arrange video codecs order
        List<String> video_codecs = new ArrayList<>();
        video_codecs.add("H264_BASE");
        video_codecs.add("VP8");
        video_codecs.add("VP9");
        video_codecs.add("H264_PROFILE");
        value = SDPTransform.rearrangeAnswerPayloadOrder(value,video_codecs);
        return value;
    }

    /**
     * The list is the same one used for the answer, so offer and answer handling work from one
     * codec order.
     */
    private String mutateOfferSDP(String value) {
        //Unify video codec payloads in the offer
        List<String> video_codecs = new ArrayList<>();
        video_codecs.add("H264_BASE");
        video_codecs.add("VP8");
        video_codecs.add("VP9");
        video_codecs.add("H264_PROFILE");
        value = SDPTransform.uniformOfferSDPCodecsPayload(value,video_codecs);
        return value;
    }


    VCPresentationCast() {

    }

    /**
     * The peer connection is initialised before getMedia because the capture callback adds its
     * stream to pcID; iceServers is included only when stuns is non-null.
     */
    void connect() {
        Map<String,Object> rtcConfig = new HashMap<>();
        if(selbemex.stuns!=null) {
            rtcConfig.put("iceServers",selbemex.stuns);
        }
        RTCManager.getInstance().peerConnectionInitCast(!RTCManager.isIsShitongPlatform(), rtcConfig, pcID, pcListener);
        getMedia();
    }

    /**
     * The server is told only on the first call, and only once a token and a non-empty callUUID
     * exist, which means after a parsed 200 answer. Timer cancel, stream release and peer close
     * run on every call.
     */
    void disconnect() {
        if(!state.equals(SELBEMEX.State.DISCONNECTED)){
            state = SELBEMEX.State.DISCONNECTED;
            if(selbemex.token!=null && !TextUtils.isEmpty(callUUID) ) {
                selbemex.sendCallRequest("calls/"+callUUID+"/disconnect","POST",null,null,
                        value  -> {});
            }
        }
        try{
            // Any exception here is ignored so that the stream release and peer close below still
            // run.
            keyframeTimer.cancel();
        }catch (Exception e){

        }
        RTCManager.getInstance().mediaStreamRelease(localStream);
        RTCManager.getInstance().peerConnectionClose(pcID);
    }

    /**
     * ACTIVE is set before connect so that offers made before gathering completes are not posted.
     * selbemex is assigned first because connect reads its STUN servers.
     */
    public void makeCall(SELBEMEX rtc) {
        state = SELBEMEX.State.ACTIVE;
        selbemex = rtc;
        connect();
    }
}
