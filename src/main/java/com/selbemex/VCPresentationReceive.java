/*
 * Receives a presentation stream over WebRTC connection 2. makeCall configures a receive-only
 * video offer, and connect initialises the peer connection in software or hardware decoding mode
 * and creates an offer at once. The offer is posted to "calls" with present "receive" only after
 * ICE gathering completes and pcListener sets CONNECTING. The answer becomes the remote
 * description, an ack follows and state becomes CONNECTED, while remote stream ids reach the call
 * listener through pcListener. With the H265 decoder preference on, the signalled SDP is converted
 * between unified plan and plan B in both directions.
 */
package com.selbemex;

import android.text.TextUtils;
import android.util.Log;

import com.selbemex.listeners.PCListener;
import com.selbemex.listeners.PCListenerImpl;
import com.selbemex.listeners.SELBEMEXCallListener;
import com.selbemex.webrtc.RTCManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receive-Presentation 接收主流
 */
class VCPresentationReceive {
    private static final String TAG = SELBEMEX.TAG;

    /**
     * Uses 2, where the sending presenters in this package use 1.
     */
    private int pcID = 2;
    private SELBEMEX.State state;
    private SELBEMEX selbemex;
    /**
     * Gets remote stream ids from onAddStream; it is set through setSELBEMEXCallListener.
     */
    private SELBEMEXCallListener listener;
    /**
     * makeCall overwrites these to audio off and video on.
     */
    private boolean recvAudio = false;
    private boolean recvVideo = false;
    /**
     * Read for the H265 decoder flag in both offer and answer handling, so it must be non-null
     * before an offer is posted or an answer arrives.
     */
    SELBEMEXPreferences preferences;

    String callUUID = null;
    String remoteSdp = "";
    String localSdp = "";


    private String mutateAnswerSDP(String sdp) {
        List<String> preferCodec = new ArrayList<>();
        preferCodec.add("H264_BASE");
        preferCodec.add("VP8");
        preferCodec.add("VP9");
        preferCodec.add("H264_PROFILE");
        return SDPTransform.rearrangeAnswerPayloadOrder(sdp, preferCodec);
    }

    /**
     * 对offer的sdp进行处理
     */
    private String mutateOfferSDP(String sdp) {
        List<String> preferCodec = new ArrayList<>();
        preferCodec.add("H264_BASE");
        preferCodec.add("VP8");
        preferCodec.add("VP9");
        preferCodec.add("H264_PROFILE");
        return SDPTransform.uniformOfferSDPCodecsPayload(sdp, preferCodec);
    }

    /**
     * 创建offer
     */
    private void pcCreateOffer() {
        HashMap<String, String> constraintsMap = new HashMap<>();
        constraintsMap.put("OfferToReceiveAudio", recvAudio ? "true" : "false");
        constraintsMap.put("OfferToReceiveVideo", recvVideo ? "true" : "false");
        // No local stream is added on this connection, so the offer describes only what the
        // receive flags request.
        RTCManager.getInstance().peerConnectionCreateOffer(pcID, constraintsMap, (Object[] params) -> {
            Object object = params[0];
            if (object instanceof HashMap) {
                pcOfferCreated(((HashMap<String, String>) object)
                        .get("sdp"));
            }
        });
    }

    /**
     * offer创建成功，开始setLocalDescription
     */
    private void pcOfferCreated(String sdp) {
        // This codec-preference result is what becomes the local description.
        String sptuniformSdp = mutateOfferSDP(sdp);

        HashMap<String, String> jsepMap = new HashMap<>();
        jsepMap.put("type", "offer");
        jsepMap.put("sdp", sptuniformSdp);

        // modifyCloudBitmapLocalSdp applies only to the copy kept in localSdp and posted; jsepMap
        // already holds the offer without it.
        String mySdp = SDPTransform.modifyCloudBitmapLocalSdp(sptuniformSdp);
        Log.i(TAG, "mutateOfferSDP:" + mySdp);
        RTCManager.getInstance().peerConnectionSetLocalDescription(jsepMap, pcID, (Object[] params) -> {
            Log.i(TAG, "set Local Description " + (Boolean) params[0]);
        });
        if (state.equals(SELBEMEX.State.CONNECTING)) {
            localSdp = mySdp;

            // with the H265 decoder enabled the offer is sent as plan B
            String offerSdp = preferences.isEnableH265Decoder() ? SDPTransform.unified2PlanB(localSdp,false) : localSdp;

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("call_type", "WEBRTC");
                // The content attribute is appended after any plan B conversion, so only the
                // server sees it.
                jsonObject.put("sdp", offerSdp + "a=content:slides\r\n");
                // "receive" asks the server for the presentation instead of sending one.
                jsonObject.put("present", "receive");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            selbemex.sendCallRequest("calls", "POST", null, jsonObject.toString(), (Object[] params) -> {
                processAnswer((int) params[0], params[1].toString());
            });
        }
    }

    /**
     * 处理并设置answer（主要是setRemoteDescription）
     */
    private void processAnswer(int code, String response) {
        if (code != 200) {
            Log.i(TAG, "receive presentation calls failed,code:" + code + " response:" + response);
            // A failed request is only logged. No listener is told and state stays CONNECTING.
            return;
        }
        try {
            Log.i(TAG, "processAnswer:" + response);
            JSONObject jsonObject = new JSONObject(response);
            String result = jsonObject.optString("result");
            // result is parsed twice, which accepts either a nested object or a JSON-encoded
            // string; a missing result fails here and reaches the catch.
            JSONObject resultJson = new JSONObject(result);
            callUUID = resultJson.optString("call_uuid");
            String sdp = resultJson.optString("sdp");

            // Platform-dependent reordering happens before the optional unified plan conversion
            // below.
            if (RTCManager.isIsShitongPlatform()) {
                remoteSdp = sdp;
            } else {
                remoteSdp = mutateAnswerSDP(sdp);
            }

            Log.i(TAG, "bitmap processAnswer pb remote sdp: " + remoteSdp);

            // with the H265 decoder enabled the plan B answer is converted to unified plan
            if(preferences.isEnableH265Decoder()){
                remoteSdp = SDPTransform.planBToUnifiedPlanByBitmap(remoteSdp);
                Log.i(TAG, "bitmap processAnswer up remote sdp: " + remoteSdp);
            }

            HashMap<String, String> jsepMap = new HashMap<>();
            jsepMap.put("type", "answer");
            jsepMap.put("sdp", remoteSdp);

            RTCManager.getInstance().peerConnectionSetRemoteDescription(jsepMap, pcID, (Object[] params) -> {
                Log.i(TAG, "set remote Description " + (Boolean) params[0]);

                // The ack is sent only after a successful remote description; a failure is logged
                // above and nothing else happens.
                if ((Boolean) params[0]) {
                    // send ack
                    selbemex.sendCallRequest("calls/" + callUUID + "/ack",
                            "POST",
                            null,
                            null,
                            (Object[] ackResult) -> {
                                state = SELBEMEX.State.CONNECTED;
                                // Sender parameters are set with the same preference values as the
                                // sending presenters, even though this connection only receives.
                                RTCManager.getInstance().setRtpSenderParameters(pcID,10000,selbemex.prefs.getBandwidthPresentation(),selbemex.prefs.getFpsPresentationMax());
                            });
                }
            });
        } catch (JSONException e) {
            // Parse failures are only printed; the connection stays open without a remote
            // description.
            e.printStackTrace();
        }
    }


    /**
     * webrtc status 监听
     */
    PCListener pcListener = new PCListenerImpl() {

        // ICE gathering 状态回调
        @Override
        public void onICEGatheringState(String IGState) {
            Log.i(TAG, "gathering state:" + IGState);
            // Switching to CONNECTING before creating the offer is what makes pcOfferCreated post
            // it.
            if (IGState.equals("COMPLETE")) {
                state = SELBEMEX.State.CONNECTING;
                pcCreateOffer();
            }
        }

        // 有远端流
        @Override
        public void onAddStream(String pcID, String msID) {
            // setSELBEMEXCallListener must be called before a remote stream arrives, or this call
            // fails.
            listener.onRemoteStream(msID);
        }
    };


    /**
     * pc connect
     */
    void connect() {
        // 获取pc的实例
        Map<String, Object> config = new HashMap<>();
        // Without STUN servers the config map stays empty.
        if (selbemex.stuns != null) {
            config.put("iceServers", selbemex.stuns);
        }
        // 软件初始化对应pcID添加监听
        if(selbemex.useSoftwareDecoderReceivePresentation){
            // selbemex.useSoftwareDecoderReceivePresentation picks the software init variant; both
            // variants register pcListener for this id.
            RTCManager.getInstance().peerConnectionInitSoftware(config,pcID,pcListener);
        }else{
            // 硬件初始化对应pcID添加监听
            RTCManager.getInstance().peerConnectionInit(config,pcID,pcListener);
        }

        // 创建本地的offer并和平台交互
        pcCreateOffer();
    }

    /**
     * disconnect
     */
    void disconnect() {
        // The guard stops a repeated disconnect from posting again, but the connection is closed
        // on every call.
        if (!state.equals(SELBEMEX.State.DISCONNECTED)) {
            state = SELBEMEX.State.DISCONNECTED;
            // The server is told only when a token exists and an answer has supplied a call UUID.
            if (selbemex.token != null && !TextUtils.isEmpty(callUUID)) {
                // disconnect call
                selbemex.sendCallRequest("calls/" + callUUID + "/disconnect", "POST", null,
                        null, (Object[] responseParams) -> {
                        });
            }
        }
        // peerconnection close pc销毁了
        RTCManager.getInstance().peerConnectionClose(pcID);
    }

    /**
     * presentation 外部调用接口
     * @param selbemex 入参
     */
    public void makeCall(SELBEMEX selbemex, SELBEMEXPreferences preferences) {
        // Must run before any offer completes: pcOfferCreated compares state and reads
        // preferences.
        state = SELBEMEX.State.ACTIVE;
        this.selbemex = selbemex;
        this.recvAudio = false;
        // Video only; no audio is requested.
        this.recvVideo = true;
        this.preferences = preferences;
        connect();
    }

    /**
     * selbemex 设置监听
     * @param listener 监听器
     */
    public void setSELBEMEXCallListener(SELBEMEXCallListener listener) {
        this.listener = listener;
    }

}
