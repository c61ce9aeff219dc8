/*
 * Shares camera video as a presentation stream on peer connection pcID, using a call flow with the
 * server in which capture starts separately from the connection. makeCall sets state to ACTIVE and
 * only opens the connection. sendPresentationCamera then captures from the given source id, passes
 * the stream id to the CameraListener, adds the stream and creates an offer that is only set
 * locally. When ICE gathering completes, state becomes CONNECTING, and a new offer is created and
 * posted to "calls". Its answer is set as the remote description and acknowledged, which sets
 * CONNECTED, while disconnect ends the call and releases its resources.
 */
package com.selbemex;

import android.text.TextUtils;
import android.util.Log;

import com.selbemex.listeners.PCListener;
import com.selbemex.listeners.PCListenerImpl;
import com.selbemex.webrtc.RTCManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class VCPresentationCamera {

    private final static String TAG = SELBEMEX.TAG;
    private int pcID = 1;
    /**
     * Stays null until capture succeeds, and disconnect passes it to mediaStreamRelease as it is.
     */
    String localStream = null;
    /**
     * All four flags stay false, so the offers send video only and decline to receive audio or
     * video.
     */
    private boolean audioSource = false;
    private boolean videoSource = false;
    private boolean recvAudio = false;
    private boolean recvVideo = false;
    private SELBEMEX selbemex;
    String callUUID = null;
    String remoteSdp = "";
    String localSdp = "";
    private SELBEMEX.State state;
    PCListener pcListener = new PCListenerImpl() {
        @Override
        public void onICEGatheringState(String s) {
            Log.i(TAG, "gathering state:" + s);
            // The offer created here runs in CONNECTING, so it is the one posted to the server;
            // the offer made after capture ran while state was still ACTIVE.
            if(s.equals("COMPLETE")) {
                state = SELBEMEX.State.CONNECTING;
                pcCreateOffer();
            }
        }
    };
    /**
     * onLocalStream is called without a null check, so the listener must be set before capture
     * succeeds.
     */
    private CameraListener listener;

    private void getMedia(String displayId){
        Map<String,Object> userMedia = new HashMap<>();
        userMedia.put("audio", audioSource);
        userMedia.put("video", videoSource);
        Map<String,Object> videoProps = new HashMap<>();
        Map<String,Object> videoMandData = new HashMap<>();
        videoMandData.put("width",selbemex.prefs.getVideoPresentationWidthCapture());
        videoMandData.put("height",selbemex.prefs.getVideoPresentationHeightCapture());
        // Capture is fixed at 30 fps, which matches the 30 passed to setRtpSenderParameters after
        // the ack.
        videoMandData.put("fps",30);
        videoMandData.put("mediaSource","cameraPresentation");

        videoProps.put("mandatory",videoMandData);
        // The caller's id chooses which camera is captured.
        videoProps.put("sourceId",displayId);
        // Removes the placeholder false so that the video key holds the constraint map.
        userMedia.remove("video");
        userMedia.put("video",videoProps);
        RTCManager.getInstance().getUserMedia(userMedia, objects -> {
            localStream = objects[0].toString();
            listener.onLocalStream(localStream);
            RTCManager.getInstance().peerConnectionAddStream(localStream,pcID);
            pcCreateOffer();
        }, objects -> {
            Log.e(TAG,"camera presentation getUserMedia failed:" + Arrays.toString(objects));
            selbemex.listener.onPresentationShareState(false,"camera capture failed");
        });
    }

    private String mutateAnswerSDP(String originSdp){
        List<String> codecs = new ArrayList<>();
        codecs.add("H264_BASE");
        codecs.add("VP8");
        codecs.add("VP9");
        codecs.add("H264_PROFILE");
        return SDPTransform.rearrangeAnswerPayloadOrder(originSdp,codecs);
    }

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
        mediaConstraints.put("OfferToReceiveAudio",this.recvAudio?"true":"false");
        mediaConstraints.put("OfferToReceiveVideo",this.recvVideo?"true":"false");

        // Reads the sdp field from the map returned in objects[0] and passes it on.
        RTCManager.getInstance().peerConnectionCreateOffer(pcID,mediaConstraints,objects -> pcOfferCreated((String) ((HashMap) objects[0]).get("sdp")));

    }
    private void pcOfferCreated(String _sdp){
        Log.i(TAG,"pcOfferCreated:"+_sdp);
        // The ssrc lines are rewritten, then the codec order is applied, and the result is used
        // both locally and in the request.
        String sdp = SDPTransform.modifySdpScreenSendSsrcLines(_sdp);
        sdp = mutateOfferSDP(sdp);
        Log.i(TAG,"mutateOfferSDP:"+sdp);
        HashMap<String, Object> sdpData = new HashMap<>();
        sdpData.put("type","offer");
        sdpData.put("sdp",sdp);

        RTCManager.getInstance().peerConnectionSetLocalDescription(sdpData,pcID,objects -> Log.i(TAG,"set Local Description "+((boolean) objects[0])));

        // Only an offer made in CONNECTING is posted, and it is sent in this format without any
        // Plan B conversion.
        if(state.equals(SELBEMEX.State.CONNECTING)){
            localSdp = sdp;
            JSONObject object = new JSONObject();
            try {
                object.put("call_type","WEBRTC");
                object.put("sdp",sdp + "a=content:slides\r\n");
                object.put("present","send");
            } catch (JSONException e){
                e.printStackTrace();
            }
            selbemex.sendCallRequest("calls","POST",null,object.toString(),
                    objects -> processAnswer((Integer) objects[0], objects[1].toString()));

        }
    }
    private void processAnswer(int code,String text){
        // Any status other than 200 reports failure with the response body and stops.
        if(code != 200){
            Log.i(TAG,"video presentation calls failed,code:"+code+" response:"+text);
            selbemex.listener.onPresentationShareState(false,text);
            return;
        }

        try {
            Log.i(TAG,"processAnswer:"+text);
            JSONObject object = new JSONObject(text);
            String result = object.optString("result");
            // The result string is parsed again as JSON. A missing result gives "", which throws
            // JSONException and is caught below.
            JSONObject resultObj = new JSONObject(result);
            callUUID = resultObj.optString("call_uuid");
            String remoteSdpStr = resultObj.optString("sdp");
            // On this platform the answer SDP is used unchanged.
            if (RTCManager.isIsShitongPlatform()){
                this.remoteSdp = remoteSdpStr;
            } else {
                this.remoteSdp = mutateAnswerSDP(remoteSdpStr);
            }

            HashMap<String, Object> sdpData = new HashMap<>();
            sdpData.put("type","answer");
            sdpData.put("sdp",this.remoteSdp);

            RTCManager.getInstance().peerConnectionSetRemoteDescription(sdpData,pcID,objects -> {
                Log.i(TAG,"set remote Description "+((boolean) objects[0]));
                // The ack is sent only after the remote description is set; when the ack returns,
                // the call is marked CONNECTED and the listener is told.
                if((Boolean) objects[0]) {
                    selbemex.sendCallRequest("calls/" + callUUID + "/ack", "POST", null, null, ackObjects -> {
                        state = SELBEMEX.State.CONNECTED;
                        selbemex.listener.onPresentationShareState(true,"success");
                        RTCManager.getInstance().setRtpSenderParameters(pcID,10000L,selbemex.prefs.getBandwidthPresentation(),30);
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
        // ICE servers are included only when they are present.
        if(selbemex.stuns != null) {
            pcConstraints.put("iceServers", selbemex.stuns);
        }
        // No capture starts here, so no stream or offer exists until sendPresentationCamera is
        // called.
        RTCManager.getInstance().peerConnectionInit(pcConstraints,pcID,pcListener);

    }
    void disconnect(){
        // The server disconnect is sent once, and only with a token and a callUUID, while stream
        // release and close run every time. makeCall must have set state first.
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
    public void makeCall(SELBEMEX selbemex){
        // State must be set before the connection exists, since the ICE listener and
        // pcOfferCreated read it.
        state = SELBEMEX.State.ACTIVE;
        this.selbemex = selbemex;
        connect();
    }

    public void sendPresentationCamera(String id){
        // Must follow makeCall, because capture reads selbemex.prefs and adds the stream to the
        // peer connection that connect opened.
        getMedia(id);
    }

    public void setCameraListener(CameraListener listener) {
        this.listener = listener;
    }

    public interface CameraListener{
        void onLocalStream(String id);

    }
}
