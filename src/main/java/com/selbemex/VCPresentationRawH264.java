/*
 * Shares a presentation whose video comes from a raw H264 source over WebRTC connection 1, and
 * signals it to the server through selbemex.sendCallRequest. makeCall stores the SELBEMEX instance
 * and calls connect, which initialises the peer connection with pcListener and then requests
 * media. The media callback adds the send stream and creates an offer. Offers are posted to
 * "calls" only after ICE gathering completes and pcListener switches state to CONNECTING. The
 * answer is applied as the remote description and acknowledged, and only then does state become
 * CONNECTED; disconnect posts a disconnect for a known call and releases both streams and the
 * connection.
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
 * RawH264-presentation
 */
class VCPresentationRawH264 {
    private static final String TAG = SELBEMEX.TAG;

    /**
     * Connection id passed to every RTCManager call for this presenter. The screen presenter in
     * this package also uses 1, while the receiver uses 2.
     */
    private int pcID = 1;
    /**
     * Moves through ACTIVE (makeCall), CONNECTING (ICE gathering complete), CONNECTED (ack
     * returned) and DISCONNECTED (disconnect). pcOfferCreated posts the offer only while
     * CONNECTING.
     */
    private SELBEMEX.State state;
    private SELBEMEX selbemex;
    /**
     * Receives the local preview stream id. It must be set through setRawH264Listener before
     * makeCall, because the media success callback calls it without a null check.
     */
    private RawH264Listener rawH264Listener;
    /**
     * The source flags and the receive flags all stay false in this class, so every offer requests
     * neither incoming audio nor incoming video.
     */
    private boolean audioSource = false;
    private boolean videoSource = false;
    private boolean recvAudio = false;
    private boolean recvVideo = false;

    /**
     * Stream ids returned by getUserMedia; disconnect releases both of them.
     */
    private String localStream;
    private String sendStream;

    /**
     * Set from the server answer; while it is null or empty, disconnect sends no disconnect
     * request.
     */
    String callUUID = null;
    String remoteSdp = "";
    String localSdp = "";


    /**
     * Requires makeCall to have set selbemex. On success the local stream goes to the preview
     * listener, the send stream is added to the peer connection, and a first offer is made. The
     * error callback logs and reports failure to the share-state listener.
     */
    private void getMedia() {
        Map<String, Object> constraints = new HashMap<>();
        constraints.put("audio", audioSource);
        constraints.put("video", videoSource);
        Map<String, Object> videoConstraints = new HashMap<>();
        Map<String, Object> mandatoryConstraints = new HashMap<>();
        // Capture size comes from preferences, while the frame rate is fixed at 60 for this
        // source.
        mandatoryConstraints.put("width", selbemex.prefs.getVideoPresentationWidthCapture());
        mandatoryConstraints.put("height", selbemex.prefs.getVideoPresentationHeightCapture());
        mandatoryConstraints.put("fps", 60);
        mandatoryConstraints.put("mediaSource", "rawH264");
        mandatoryConstraints.put("filePath", selbemex.prefs.getImageFilePath());
        videoConstraints.put("mandatory", mandatoryConstraints);
        // Replaces the boolean video entry put above, so the video constraint that reaches
        // getUserMedia is always this mandatory map.
        constraints.put("video", videoConstraints);

        RTCManager.getInstance().getUserMedia(
                constraints,
                (Object[] params) -> {
                    // localstream info
                    localStream = params[0].toString();
                    // send stream info
                    sendStream = params[1].toString();

                    rawH264Listener.onLocalStream(localStream);
                    RTCManager.getInstance().peerConnectionAddStream(sendStream,pcID);

                    // If ICE gathering has not completed yet, state is still ACTIVE and this offer
                    // is only set locally. The offer pcListener creates on COMPLETE is the one
                    // that gets posted.
                    pcCreateOffer();
                },
                (Object[] params2) -> {
                    Log.i(TAG,"RawH264 getUserMedia error" + params2.toString());
                    selbemex.listener.onPresentationShareState(false, "RawH264 getUserMedia error");
                }
        );
    }

    private void pcCreateOffer() {
        HashMap<String, String> constraintsMap = new HashMap<>();
        // The booleans become the strings "true" or "false" in the constraints map.
        constraintsMap.put("OfferToReceiveAudio", recvAudio ? "true" : "false");
        constraintsMap.put("OfferToReceiveVideo", recvVideo ? "true" : "false");
        RTCManager.getInstance().peerConnectionCreateOffer(pcID, constraintsMap, (params)->{
            Object object = params[0];
            if (object instanceof HashMap) {
                // Only a HashMap result is used; any other callback value is ignored and no offer
                // processing follows.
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
        // Answer payloads are reordered by this list: H264_BASE first, then VP8, VP9 and
        // H264_PROFILE.
        return SDPTransform.rearrangeAnswerPayloadOrder(sdp, preferCodec);
    }

    private String mutateOfferSDP(String sdp) {
        List<String> preferCodec = new ArrayList<>();
        preferCodec.add("H264_BASE");
        preferCodec.add("VP8");
        preferCodec.add("VP9");
        preferCodec.add("H264_PROFILE");
        // Same preference order as the answer, but it goes through the offer-side
        // uniformOfferSDPCodecsPayload.
        return SDPTransform.uniformOfferSDPCodecsPayload(sdp, preferCodec);
    }

    private void pcOfferCreated(String sdp) {
        Log.i(TAG, "pcOfferCreated:" + sdp);
        //MARK: - 强制修改SDP
        String mySdp = SDPTransform.modifySdpScreenSendSsrcLines(sdp);
        String sptuniformSdp = mutateOfferSDP(mySdp);
        Log.i(TAG, "mutateOfferSDP:" + sptuniformSdp);

        HashMap<String, String> jsepMap = new HashMap<>();
        jsepMap.put("type", "offer");
        jsepMap.put("sdp", sptuniformSdp);
        RTCManager.getInstance().peerConnectionSetLocalDescription(jsepMap, pcID, (Object[] params) -> {
            Log.i(TAG, "set Local Description " + (Boolean) params[0]);
        });

        if (state.equals(SELBEMEX.State.CONNECTING)) {
            // localSdp is updated only for offers that are actually posted.
            localSdp = sptuniformSdp;

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("call_type", "WEBRTC");
                // The content attribute is appended only to the posted copy, so the local
                // description set above does not carry it. Placed at the end, it falls in the last
                // media section.
                jsonObject.put("sdp", localSdp + "a=content:slides\r\n");
                // "send" marks this call as the sending side, where the receiving presenter posts
                // "receive".
                jsonObject.put("present","send");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // calls
            selbemex.sendCallRequest("calls", "POST", null, jsonObject.toString(), (Object[] params) -> {
                // params[0] is the status code that processAnswer compares with 200, and params[1]
                // is the response body.
                processAnswer((int) params[0], params[1].toString());
            });
        }
    }

    /**
     * A non-200 reply reports failure to the share-state listener. A JSON error further down is
     * printed and also reported to the listener as a failure.
     */
    private void processAnswer(int code, String response) {
        if (code != 200) {
            Log.i(TAG, "rawH264 presentation calls failed,code:" + code + " response:" + response);
            selbemex.listener.onPresentationShareState(false,response);
            return;
        }
        try {
            Log.i(TAG, "processAnswer:" + response);
            JSONObject jsonObject = new JSONObject(response);
            // result is read as a string and parsed again, which accepts both a nested object and
            // a JSON-encoded string. A missing result gives an empty string, which fails to parse
            // and reaches the catch.
            String result = jsonObject.optString("result");
            JSONObject resultJson = new JSONObject(result);

            // optString yields an empty string when call_uuid is absent, and disconnect then skips
            // the server request.
            callUUID = resultJson.optString("call_uuid");
            String sdp = resultJson.optString("sdp");

            // When RTCManager.isIsShitongPlatform() is true, the answer is applied as received;
            // otherwise its payloads are reordered with the offer's preferences.
            if (RTCManager.isIsShitongPlatform()) {
                remoteSdp = sdp;
            } else {
                remoteSdp = mutateAnswerSDP(sdp);
            }


            HashMap<String, String> jsepMap = new HashMap<>();
            jsepMap.put("type", "answer");
            jsepMap.put("sdp", remoteSdp);
            RTCManager.getInstance().peerConnectionSetRemoteDescription(jsepMap, pcID, (Object[] params) -> {
                Log.i(TAG, "set remote Description " + (Boolean) params[0]);

                // The ack is sent only when the remote description was applied. On failure nothing
                // is reported and state stays CONNECTING.
                if ((Boolean)params[0]) {
                    // calls/{id}/ack
                    selbemex.sendCallRequest("calls/" + callUUID + "/ack",
                                          "POST",
                                          null,
                                          null,
                                          (Object[] params2) -> {
                                              // The ack reply is not inspected, so any reply marks
                                              // the share CONNECTED and reports success.
                                              state = SELBEMEX.State.CONNECTED;
                                              selbemex.listener.onPresentationShareState(true, "success");
                                              // Sender limits are applied only after connecting,
                                              // taken from the presentation bandwidth and maximum
                                              // frame rate preferences.
                                              RTCManager.getInstance().setRtpSenderParameters(pcID,10000L,selbemex.prefs.getBandwidthPresentation(),selbemex.prefs.getFpsPresentationMax());
                                          });
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            selbemex.listener.onPresentationShareState(false, response);
        }
    }


    /**
     * webrtc signaling status
     */
    PCListener pcListener = new PCListenerImpl() {
        @Override
        public void onICEGatheringState(String state) {
            Log.i(TAG, "gathering state:" + state);
            // The parameter shadows the state field, hence the qualified assignment below.
            // Switching to CONNECTING before re-creating the offer is what makes pcOfferCreated
            // post it.
            if (state.equals("COMPLETE")) {
                VCPresentationRawH264.this.state = SELBEMEX.State.CONNECTING;
                pcCreateOffer();
            }
        }
    };


    /**
     * pc connect
     */
    void connect() {
        // pc init
        Map<String, Object> config = new HashMap<>();
        // Without STUN servers the config map stays empty.
        if (selbemex.stuns != null) {
            config.put("iceServers", selbemex.stuns);
        }

        RTCManager.getInstance().peerConnectionInit(config,pcID,pcListener);
        // open getUserMedia
        getMedia();
    }

    /**
     * disconnect
     */
    void disconnect() {
        // The guard keeps a repeated disconnect from posting again, but stream release and
        // connection close run on every call.
        if (!state.equals(SELBEMEX.State.DISCONNECTED)) {
            state = SELBEMEX.State.DISCONNECTED;

            // The server is told only when a token exists and an answer has supplied a call UUID.
            if (selbemex.token != null && !TextUtils.isEmpty(callUUID)) {
                // disconnect call
                selbemex.sendCallRequest("calls/" + callUUID + "/disconnect",
                        "POST",
                        null,
                        null,
                        (Object[] responseParams) -> {
                        });
            }
        }
        // media stream release
        RTCManager.getInstance().mediaStreamRelease(localStream);
        RTCManager.getInstance().mediaStreamRelease(sendStream);
        // peerconnection close
        RTCManager.getInstance().peerConnectionClose(pcID);
    }

    /**
     * make call
     * @param selbemex param
     */
    public void makeCall(SELBEMEX selbemex) {
        // Must run before connect, because getMedia reads selbemex.prefs and pcOfferCreated
        // compares state.
        this.state = SELBEMEX.State.ACTIVE;
        this.selbemex = selbemex;
        // 连接
        connect();
    }

    /**
     * rawH264 预览一帧一帧本地视频流相关信息监听
     */
    public interface RawH264Listener {
        void onLocalStream(String localStreamID);
    }

    /**
     * rawH264 预览一帧一帧本地视频流相关信息监听
     */
    public void setRawH264Listener(RawH264Listener listener){
        this.rawH264Listener = listener;
    }


}
