/*
 * Shares HDMI input video as a presentation over WebRTC, following the same signalling path as the
 * cast presenter. makeCall stores the SELBEMEX instance and calls connect, which sets up peer
 * connection pcID and captures media. The offer built after ICE gathering completes is posted to
 * "calls". The answer is then applied and the call acknowledged; after the ack the state becomes
 * CONNECTED, success is reported and RTP sender limits are set from prefs. A registered
 * HDMIINListener receives the first captured stream id, and disconnect notifies the server at most
 * once and frees both streams and the peer connection.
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

class VCPresentationHDMIIN {

    private static final String TAG = SELBEMEX.TAG;

    private String localStream;
    /**
     * Set only when getUserMedia returns two streams, and in that case it is the stream sent on
     * the peer connection.
     */
    private String localStream2;
    private SELBEMEX.State state;

    /**
     * Id of the one peer connection this instance drives, passed to RTCManager's peer-connection
     * calls.
     */
    private int pcID = 1;

    /**
     * Must be set through setHDMIINListener before makeCall, because the capture callback calls it
     * without a null check.
     */
    private HDMIINListener listener;

    //Media Constraints
    private boolean audioSource = false;
    private boolean videoSource = false;
    private boolean recvAudio = false;
    /**
     * Nothing in this class sets these, so the offer asks to receive neither audio nor video.
     */
    private boolean recvVideo = false;

    //Connection properties
    String callUUID = null;
    String remoteSdp = "";
    String localSdp = "";

    /**
     * Only "COMPLETE" moves state to CONNECTING and builds the offer that pcOfferCreated will
     * post.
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
     * Width, height and fps all come from prefs, with mediaSource "HDMI_IN".
     */
    private void getMedia() {
        Map<String, Object> constraints = new HashMap<>();
        constraints.put("audio", audioSource);
        constraints.put("video", videoSource) ;

        Map<String, Object> video_mandatory = new HashMap<>();
        Map<String, Object> video_type_hdmi = new HashMap<>();
        video_type_hdmi.put("width", selbemex.prefs.getVideoPresentationWidthCapture() );
        video_type_hdmi.put("height", selbemex.prefs.getVideoPresentationHeightCapture() );
        video_type_hdmi.put("fps", selbemex.prefs.getFpsPresentationCapture());
        video_type_hdmi.put("mediaSource", "HDMI_IN");
        video_mandatory.put("mandatory", video_type_hdmi);
        // Replaces the videoSource boolean put above, so "video" carries the mandatory map.
        constraints.put("video", video_mandatory);

        RTCManager.getInstance().getUserMedia(constraints, value -> {
            localStream = value[0].toString();
            listener.onLocalStream(localStream);
            // With two streams, the first goes only to the listener and the second is added to
            // pcID; with one stream, the same stream serves both.
            if(value.length==2){
                localStream2 = value[1].toString();
                RTCManager.getInstance().peerConnectionAddStream(localStream2, pcID);
            }else {
                RTCManager.getInstance().peerConnectionAddStream(localStream, pcID);
            }
            // State is still ACTIVE here, so this offer is set locally but not posted.
            pcCreateOffer();
        }, value -> Log.i(TAG, "HDMIIN getUserMedia error" + value.toString()));
    }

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

    private void pcOfferCreated(String value) {
        Log.i(TAG, "pcOfferCreated:" + value);
        // The raw offer gets its send ssrc lines rewritten before its codec payloads are unified.
        String sdp = SDPTransform.modifySdpScreenSendSsrcLines(value);
        sdp = mutateOfferSDP(sdp);
        Log.i(TAG, "mutateOfferSDP:" + sdp);
        HashMap<String,Object> sessionDescription = new HashMap<>();
        sessionDescription.put("type","offer");
        sessionDescription.put("sdp",sdp);
        RTCManager.getInstance().peerConnectionSetLocalDescription(sessionDescription, pcID, value_ ->
                Log.i(TAG, "set Local Description " + value_[0]));

        // Only the offer built after gathering completes reaches the server; the local description
        // is set in every state.
        if(state.equals(SELBEMEX.State.CONNECTING)) {
            localSdp = sdp;
            JSONObject request_obj = new JSONObject();
            try {
                request_obj.put("call_type", "WEBRTC");
                // Only the posted copy carries the slides attribute, which lands in the last media
                // section; localSdp omits it.
                request_obj.put("sdp", sdp+"a=content:slides\r\n" );
                request_obj.put("present", "send");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            selbemex.sendCallRequest("calls", "POST", null, request_obj.toString(), (value_ ->
                    processAnswer((int) value_[0], value_[1].toString())));
        }
    }

    /**
     * Any non-200 status reports failure with the raw body. On 200, "result" must itself be a JSON
     * string holding call_uuid and sdp, otherwise the exception is printed and no share-state
     * callback is made.
     */
    private void processAnswer(int respCode, String response) {

        if(respCode!=200){
            Log.i(TAG, "hdmi in presentation calls failed,code:"+respCode+" response:"+response);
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
                // If applying the remote description fails, nothing is reported and no ack is
                // sent.
                if((boolean)value_[0]) {
                    //Send Acknowledgment
                    selbemex.sendCallRequest("calls/" + callUUID + "/ack", "POST", null, null,
                            value__ -> {
                                // Runs whatever the ack response is, and state is not checked
                                // first.
                                state = SELBEMEX.State.CONNECTED;

                                selbemex.listener.onPresentationShareState(true,"success");

                                // Sender parameters for pcID take the presentation bandwidth and
                                // maximum fps from prefs, and they are applied only after the ack.
                                RTCManager.getInstance().setRtpSenderParameters(pcID, 10000,
                                        selbemex.prefs.getBandwidthPresentation(),selbemex.prefs.getFpsPresentationMax());
                            });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reorders the answer's payloads with H264_BASE preferred and H264_PROFILE last.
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
     * Uses the same codec list as the answer transform.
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

    public interface HDMIINListener{
        void onLocalStream(String stream);
    }

    VCPresentationHDMIIN() {

    }

    void connect() {
        Map<String,Object> rtcConfig = new HashMap<>();
        if(selbemex.stuns!=null) {
            rtcConfig.put("iceServers",selbemex.stuns);
        }
        // The peer connection is initialised before getMedia so the capture callback can add its
        // stream to pcID; iceServers is included only when stuns is non-null.
        RTCManager.getInstance().peerConnectionInitHDMI(rtcConfig, pcID, pcListener);
        getMedia();
    }

    /**
     * The server is told only once, when a token and a non-empty callUUID exist. Both streams are
     * released and the peer connection closed on every call; localStream2 stays null when capture
     * returned one stream.
     */
    void disconnect() {
        if(!state.equals(SELBEMEX.State.DISCONNECTED)){
            state = SELBEMEX.State.DISCONNECTED;
            if(selbemex.token!=null && !TextUtils.isEmpty(callUUID) ) {
                selbemex.sendCallRequest("calls/"+callUUID+"/disconnect","POST",null,null,
                        value  -> {});
            }
        }
        RTCManager.getInstance().mediaStreamRelease(localStream);
        RTCManager.getInstance().mediaStreamRelease(localStream2);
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

    public void setHDMIINListener(HDMIINListener listener) {
        this.listener = listener;
    }
}
