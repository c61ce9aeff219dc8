/*
 * Shares a still image as presentation video over one WebRTC peer connection and negotiates it
 * with the server through call requests. makeCall stores the SELBEMEX and preferences objects,
 * sets state to ACTIVE and calls connect, which opens the peer connection and then starts capture
 * in getMedia. Once capture succeeds, the stream is added and an offer is created, but it is only
 * set locally. When ICE gathering completes, the listener moves state to CONNECTING and creates
 * another offer, and only that one is posted to "calls". The answer becomes the remote
 * description, then an ack sets CONNECTED and the sender parameters.
 */
package com.selbemex;

import android.graphics.Bitmap;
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
 * Sends a bitmap as presentation video on peer connection pcID. makeCall must run first, since it
 * sets state, selbemex and preferences.
 */
class VCPresentationBitmap {

    private final static String TAG = SELBEMEX.TAG;
    /**
     * The same id is passed to every RTCManager call in this class, so all of them act on one peer
     * connection.
     */
    private int pcID = 1;
    /**
     * All four flags stay false, so capture asks for no audio and both offers decline to receive
     * audio and video, which makes the connection send-only.
     */
    private boolean audioSource = false;
    private boolean videoSource = false;
    private boolean recvAudio = false;
    private boolean recvVideo = false;
    private SELBEMEX selbemex;
    private String localStream;
    /**
     * Filled in from the server answer and used in the ack and disconnect URLs; disconnect sends
     * no request while it is null or empty.
     */
    String callUUID = null;
    String remoteSdp = "";
    String localSdp = "";
    private SELBEMEX.State state;
    /**
     * Holds the track id from the capture callback; it stays null until capture succeeds.
     */
    private String track;
    private SELBEMEXPreferences preferences;

    PCListener pcListener = new PCListenerImpl() {
        @Override
        public void onICEGatheringState(String s) {
            Log.i(TAG, "gathering state:" + s);
            // The offer made after capture runs while state is still ACTIVE, so it only sets the
            // local description; the offer made here runs in CONNECTING and is the one posted to
            // the server.
            if(s.equals("COMPLETE")){
                state = SELBEMEX.State.CONNECTING;
                pcCreateOffer();
            }
        }
    };

    private void getMedia(){
        Map<String,Object> userMedia = new HashMap<>();
        userMedia.put("audio", audioSource);
        // This false value is replaced by the videoProps map further down; only audio stays a
        // plain false.
        userMedia.put("video", videoSource);
        Map<String,Object> videoProps = new HashMap<>();
        Map<String,Object> videoMandData = new HashMap<>();
        videoMandData.put("width",selbemex.prefs.getVideoPresentationWidthCapture());
        videoMandData.put("height",selbemex.prefs.getVideoPresentationHeightCapture());
        videoMandData.put("fps",selbemex.prefs.getFpsPresentationCapture());
        videoMandData.put("mediaSource","image");
        // The first frame comes from selbemex.firstSendBitmap. Later frames are pushed through
        // sendPresentationBitmap.
        videoMandData.put("bitmap",selbemex.firstSendBitmap);
        videoProps.put("mandatory",videoMandData);
        userMedia.put("video",videoProps);
        // On success, objects[0] is the stream id and objects[1] is the track id. A failure is
        // only logged.
        RTCManager.getInstance().getUserMedia(userMedia,
                objects -> {
                    localStream = objects[0].toString();
                    track = objects[1].toString();
                    RTCManager.getInstance().peerConnectionAddStream(localStream,pcID);
                    pcCreateOffer();
                },
                objects -> Log.i(TAG,"Bitmap getUserMedia error"+objects.toString()));
    }

    /**
     * Reorders the answer's payloads using the preference list, with H264_BASE first and
     * H264_PROFILE last.
     */
    private String mutateAnswerSDP(String originSdp){
        List<String> codecs = new ArrayList<>();
        codecs.add("H264_BASE");
        codecs.add("VP8");
        codecs.add("VP9");
        codecs.add("H264_PROFILE");
        return SDPTransform.rearrangeAnswerPayloadOrder(originSdp,codecs);
    }

    /**
     * Applies the same codec list to the offer through uniformOfferSDPCodecsPayload.
     */
    private String mutateOfferSDP(String originSdp){
        List<String> codecs = new ArrayList<>();
        codecs.add("H264_BASE");
        codecs.add("VP8");
        codecs.add("VP9");
        codecs.add("H264_PROFILE");
        return SDPTransform.uniformOfferSDPCodecsPayload(originSdp,codecs);
    }

    private void pcCreateOffer(){
        HashMap<String, Object> mediaConstraints = new HashMap<>();
        // The constraints are passed as the strings "true" or "false", not as booleans.
        mediaConstraints.put("OfferToReceiveAudio",this.recvAudio?"true":"false");
        mediaConstraints.put("OfferToReceiveVideo",this.recvVideo?"true":"false");

        RTCManager.getInstance().peerConnectionCreateOffer(pcID,mediaConstraints,objects -> {
            // The sdp field is read only when the result is a HashMap; any other result is
            // ignored.
            if (objects[0] instanceof HashMap) {
                pcOfferCreated((String) ((HashMap) objects[0]).get("sdp"));
            }
        });

    }
    private void pcOfferCreated(String _sdp){
        Log.i(TAG,"pcOfferCreated:"+_sdp);
        // The ssrc lines are rewritten first and the codecs are mutated after that; the local
        // description and the posted offer both start from this result.
        String sdp = SDPTransform.modifySdpScreenSendSsrcLines(_sdp);
        sdp = mutateOfferSDP(sdp);
        Log.i(TAG,"mutateOfferSDP:"+sdp);
        HashMap<String, Object> sdpData = new HashMap<>();
        sdpData.put("type","offer");
        sdpData.put("sdp",sdp);

        // The local description is set for every offer, whatever the state, and its success flag
        // is only logged.
        RTCManager.getInstance().peerConnectionSetLocalDescription(sdpData,pcID,objects -> Log.i(TAG,"set Local Description "+((boolean) objects[0])));

        if(state.equals(SELBEMEX.State.CONNECTING)){
            localSdp = sdp;
            String sendSdp = localSdp;
            // With the H265 decoder enabled, only the copy sent to the server is converted to Plan
            // B, while the local description stays as it is; processAnswer converts the answer
            // back.
            if(preferences.isEnableH265Decoder()){
                sendSdp = SDPTransform.unified2PlanB(sendSdp,false);
            }
            Log.i(TAG,"pcOfferCreated sendSdp: "+sendSdp);
            JSONObject object = new JSONObject();
            try {
                object.put("call_type","WEBRTC");
                // Appends a content line that marks the stream as slides, ending in CRLF like the
                // other SDP lines.
                object.put("sdp",sendSdp + "a=content:slides\r\n");
                object.put("present","send");
            } catch (JSONException e){
                e.printStackTrace();
            }
            // The response callback gives the HTTP status as an Integer in objects[0] and the body
            // in objects[1].
            selbemex.sendCallRequest("calls","POST",null,object.toString(),
                    objects -> processAnswer((Integer) objects[0], objects[1].toString()));

        }
    }
    private void processAnswer(int code,String text){
        // Any status other than 200 is reported to the listener as a failure, with the body as the
        // message, and negotiation stops.
        if(code != 200){
            Log.i(TAG,"bitmap presentation calls failed,code:"+code+" response:"+text);
            selbemex.listener.onPresentationShareState(false,text);
            return;
        }

        try {
            Log.i(TAG,"processAnswer:"+text);
            JSONObject object = new JSONObject(text);
            String result = object.optString("result");
            // The result field is itself a JSON string that is parsed a second time. If it is
            // missing, optString returns "", and parsing that throws JSONException, which is
            // caught below.
            JSONObject resultObj = new JSONObject(result);
            callUUID = resultObj.optString("call_uuid");
            String remoteSdpStr = resultObj.optString("sdp");
            // On this platform the answer SDP is used unchanged, without the payload reordering.
            if (RTCManager.isIsShitongPlatform()){
                this.remoteSdp = remoteSdpStr;
            } else {
                this.remoteSdp = mutateAnswerSDP(remoteSdpStr);
            }
            Log.i(TAG,"bitmap processAnswer pb remote sdp: " + this.remoteSdp);

            if(preferences.isEnableH265Decoder()){
                this.remoteSdp = SDPTransform.planBToUnifiedPlanByBitmap(this.remoteSdp);
                Log.i(TAG,"bitmap processAnswer up remote sdp: " + this.remoteSdp);
            }
            HashMap<String, Object> sdpData = new HashMap<>();
            sdpData.put("type","answer");
            sdpData.put("sdp",this.remoteSdp);

            RTCManager.getInstance().peerConnectionSetRemoteDescription(sdpData,pcID,objects -> {
                Log.i(TAG,"set remote Description "+((boolean) objects[0]));
                // Only a successful remote description leads to the ack; a failure ends the
                // exchange with just a log line.
                if((Boolean) objects[0]) {
                    selbemex.sendCallRequest("calls/" + callUUID + "/ack", "POST", null, null, ackObjects -> {
                        state = SELBEMEX.State.CONNECTED;
                        selbemex.listener.onPresentationShareState(true,"success");
                        // Applies the presentation bandwidth and the maximum fps from prefs once
                        // the call is acknowledged.
                        RTCManager.getInstance().setRtpSenderParameters(pcID,10000L,selbemex.prefs.getBandwidthPresentation(),selbemex.prefs.getFpsPresentationMax());
                    });
                }
            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 连接
     */
    void connect(){
        Map<String,Object> pcConstraints = new HashMap<>();
        // ICE servers are added only when present; otherwise the constraints map goes in empty.
        if(selbemex.stuns != null) {
            pcConstraints.put("iceServers", selbemex.stuns);
        }

        // The flag decides whether the connection is set up with the software encoder or with the
        // default init.
        if (selbemex.useSoftwareEncoderSendPresentation){
            RTCManager.getInstance().peerConnectionInitSoftware(pcConstraints,pcID,pcListener);
        }else {
            RTCManager.getInstance().peerConnectionInit(pcConstraints,pcID,pcListener);
        }
        // Capture starts right after init because its success callback adds the stream to the
        // connection pcID.
        getMedia();

    }
    void disconnect(){
        // The guard sends the server disconnect only once, and only if a token and callUUID exist.
        // Releasing the stream and closing the connection still run on every call. Because state
        // is null until makeCall runs, makeCall must come first.
        if(!state.equals(SELBEMEX.State.DISCONNECTED)){
            state = SELBEMEX.State.DISCONNECTED;
            if(selbemex.token != null && !TextUtils.isEmpty(callUUID))
            selbemex.sendCallRequest("calls/"+callUUID+"/disconnect", "POST", null, null, objects -> {
            });
        }

        RTCManager.getInstance().mediaStreamRelease(localStream);
        RTCManager.getInstance().peerConnectionClose(pcID);
    }
    /**
     * 发起呼叫
     * @param selbemex selbemex
     */
    public void makeCall(SELBEMEX selbemex,SELBEMEXPreferences preferences){
        // State is set before connect because the ICE listener and pcOfferCreated read it.
        state = SELBEMEX.State.ACTIVE;
        this.selbemex = selbemex;
        this.preferences = preferences;
        connect();
    }

    void sendPresentationBitmap(Bitmap bitmap){
        // Frames that arrive before capture has given a track are dropped.
        if(track!= null)
            RTCManager.getInstance().mediaStreamTrackUpdateImage(track,bitmap,true);
    }
}
