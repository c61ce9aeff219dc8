/*
 * Runs one WebRTC call on peer connection 0: it captures local media, sends an SDP offer to the
 * server's calls endpoint, applies the returned answer and reports progress through a
 * SELBEMEXCallListener. makeCall must come first, since it stores the SELBEMEX instance that every
 * later step reads. The flow is makeCall, connect, getMedia, then pcCreateOffer twice. The first
 * offer comes after media arrives while state is ACTIVE, and it only sets the local description.
 * The second comes when ICE gathering reports COMPLETE, which moves state to CONNECTING, so
 * pcOfferCreated posts it and processAnswer finishes the handshake.
 */
package com.selbemex;

import android.text.TextUtils;
import android.util.Log;

import com.selbemex.entities.ErrorCode;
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

class SELBEMEXCustomCall {
    private static final String TAG = SELBEMEX.TAG;
    private SELBEMEX selbemex;
    /**
     * Lifecycle of this call, kept apart from selbemex.state. It is ACTIVE after makeCall,
     * CONNECTING once ICE gathering completes, CONNECTED after the answer is applied and
     * DISCONNECTED after disconnect(false).
     */
    private SELBEMEX.State state;
    private SELBEMEXCallListener listener;

    /**
     * Peer connection ID used for every RTCManager call here; the presentation share uses a
     * different ID, so both connections can exist at once.
     */
    private int pcID = 0;
    private String localStream = null;
    private String smallStream = null;
    /**
     * Peer ID of the first remote stream seen after makeCall; setRemoteAudioEnable acts on it.
     */
    private String audioStream = null;
    private boolean audioSource = true;
    private boolean videoSource = true;
    private boolean recvAudio = true;
    private boolean recvVideo = true;

    /**
     * Local track IDs keyed by kind ("audio", "video"), filled by the getUserMedia success
     * callback and cleared on disconnect; the enable methods do nothing while it is null.
     */
    private Map<String, String> tracks;

    String callUUID = null;
    String remoteSdp = "";
    String localSdp = "";

    String iceConnectionState = "";

    PCListener pcListener = new PCListenerImpl() {
        @Override
        public void onAddStream(String streamURL, String peerId) {
            // With simulcast each stream is reported with its URL; otherwise only the peer ID is
            // passed on.
            if (selbemex.prefs.isSimulcast())
                SELBEMEXCustomCall.this.listener.onAddStream(streamURL, peerId);
            else
                SELBEMEXCustomCall.this.listener.onRemoteStream(peerId);
            // Only the first stream is kept, so later streams never replace the one used for
            // remote audio muting.
            if (audioStream == null) {
                audioStream = peerId;
            }
        }

        @Override
        public void onICEGatheringState(String state) {
            Log.d(TAG, "onICEGatheringState: " + state);

            // Gathering finishing is what permits sending: setting CONNECTING here makes the
            // pcOfferCreated of this fresh offer post it to the server.
            if (state.equals("COMPLETE")) {
                SELBEMEXCustomCall.this.state = SELBEMEX.State.CONNECTING;
                pcCreateOffer();
            }
        }

        @Override public void onIceGatheringChange(String state) {
            Log.d(TAG, "onIceGatheringChange: " + state);
            // A failed state is reported to the SELBEMEX listener, not the call listener; every
            // state, failed or not, is stored in iceConnectionState.
            if (state.equals("FAILED")) {
                selbemex.listener.onMediaDisconnect();
            }
            iceConnectionState = state;
        }

        @Override
        public void onRemoveStream(String streamId, String peerId) {
            // Removal is only reported in simulcast mode, matching the URL-based path of
            // onAddStream.
            if (selbemex.prefs.isSimulcast())
                SELBEMEXCustomCall.this.listener.onRemoveStream(streamId, peerId);
        }
    };

    /**
     * Reorders the answer's payloads by the same codec preference used for offers; processAnswer
     * skips this when RTCManager.isIsShitongPlatform() returns true.
     */
    private String mutateAnswerSDP(String answerSDP) {
        List<String> order = new ArrayList<>();
        order.add("H264_BASE");
        order.add("VP8");
        order.add("VP9");
        order.add("H264_PROFILE");

        return SDPTransform.rearrangeAnswerPayloadOrder(answerSDP, order);
    }

    private String mutateOfferSDP(String offerSDP) {
        List<String> order = new ArrayList<>();
        order.add("H264_BASE");
        order.add("VP8");
        order.add("VP9");
        order.add("H264_PROFILE");

        return SDPTransform.uniformOfferSDPCodecsPayload(offerSDP, order);
    }

    private void pcCreateOffer() {
        Map<String, String> constraints = new HashMap<>();
        constraints.put("OfferToReceiveAudio", recvAudio ? "true" : "false");
        constraints.put("OfferToReceiveVideo", recvVideo ? "true" : "false");

        // The callback expects the description map as its first argument; anything else is
        // dropped, so no offer is applied or sent.
        RTCManager.getInstance().peerConnectionCreateOffer(pcID, constraints, os -> {
            Object params = os[0];
            if (params instanceof Map) {
                Map<String, Object> map = (HashMap<String, Object>) params;
                String sdp = (String) map.get("sdp");
                pcOfferCreated(sdp);
            }
        });
    }

    private void pcOfferCreated(final String description) {
        Log.i(TAG, "pcOfferCreated:" + description);
        // The transforms run in this order: SSRC lines, codec payload order, the bandwidthOut cap,
        // then audio RTX. localSdp stores the result, and the same result becomes the local
        // description.
        String offerSdp = SDPTransform.modifySdpVideoSsrcLines(description);
        String mutateOfferSDP = mutateOfferSDP(offerSdp);
        mutateOfferSDP = SDPTransform.changeDownTotalBandwidth(mutateOfferSDP, selbemex.bandwidthOut);
        mutateOfferSDP = SDPTransform.insertAudioRTX(mutateOfferSDP);

        localSdp = mutateOfferSDP;
        Log.i(TAG, "mutateOfferSDP:" + mutateOfferSDP);

        Map<String, String> params = new HashMap<>();
        params.put("type", "offer");
        params.put("sdp", mutateOfferSDP);
        // The request below does not wait for this callback, so a failed local description is only
        // logged.
        RTCManager.getInstance().peerConnectionSetLocalDescription(params, pcID,
                os -> Log.i(TAG, "set Local Description " + (Boolean) os[0]));

        // While still ACTIVE, which is the offer made right after getUserMedia, nothing is posted;
        // only the offer made after gathering completes reaches the server.
        if (state.equals(SELBEMEX.State.CONNECTING)) {
            // The audio SSRC group goes only into the posted copy, so the server receives more
            // than localSdp and the local description hold.
            mutateOfferSDP = SDPTransform.insertOfferAudioSsrcGroup(mutateOfferSDP);
            Log.i(TAG, "sendOfferSDP:" + mutateOfferSDP);
            JSONObject payload = new JSONObject();
            try {
                payload.put("call_type", "WEBRTC");
                payload.put("sdp", mutateOfferSDP);
                if (selbemex.prefs.isSimulcast()) {
                    payload.put("multistream", true);
                    payload.put("clayout", selbemex.clayout);
                }
                if (selbemex.prefs.isMultistream()) {
                    payload.put("simulcast", true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String path = "calls";
            // This reads the SELBEMEX-wide state, not this call's: only a RECONNECTING session
            // with RTCManager.isIsShitongPlatform() true posts to the update path of the existing
            // callUUID instead of creating a new call.
            if (selbemex.state.equals(SELBEMEX.State.RECONNECTING) && RTCManager.isIsShitongPlatform()) {
                path = "calls/" + callUUID + "/update";
            }
            selbemex.sendCallRequest(path, "POST", null, payload.toString(),
                    os -> {
                        // os[0] must be an Integer status code; os[1] is turned into the response
                        // text with toString.
                        SELBEMEXCustomCall.this.processAnswer((int) os[0], os[1].toString());
                    });
        }
    }

    private void processAnswer(int code, String response) {
        // Any non-200 code ends the join. A JSON body with status "failed" supplies its result
        // text, so {"status":"failed","result":"busy"} yields "busy". A body that is not JSON is
        // passed on unchanged after the parse error is printed.
        if (code != 200) {
            Log.i(TAG, "calls failed,code:" + code + " response:" + response);
            try {
                JSONObject json = new JSONObject(response);

                String status = json.optString("status");
                if (status.equals("failed")) {
                    response = json.optString("result");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            selbemex.listener.onError(ErrorCode.joinConferenceFailed, response);
            return;
        }
        try {
            Log.i(TAG, "processAnswer:" + response);
            JSONObject json = new JSONObject(response);
            // The result field holds JSON as text and is parsed a second time; the call_uuid it
            // yields is needed by the ack, disconnect, update and clayout paths.
            String result = json.optString("result");
            JSONObject _result = new JSONObject(result);
            callUUID = _result.optString("call_uuid");
            String sdp = _result.optString("sdp");
            if (RTCManager.isIsShitongPlatform()) {
                remoteSdp = sdp;
            } else {
                remoteSdp = mutateAnswerSDP(sdp);
                Log.i(TAG, "mutateAnswerSDP:" + remoteSdp);
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "answer");
            params.put("sdp", remoteSdp);
            RTCManager.getInstance().peerConnectionSetRemoteDescription(params, pcID, os -> {
                Log.i(TAG, "set remote Description " + (Boolean) os[0]);
                // Only a successful remote description leads on. The ack is then posted without
                // checking its reply, the call counts as CONNECTED, and sender bandwidth and
                // frame-rate limits are applied; a second sender is configured only in multistream
                // mode.
                if ((boolean) os[0]) {
                    selbemex.sendCallRequest("calls/" + callUUID + "/ack", "POST", null, null,
                            os1 -> {});
                    SELBEMEXCustomCall.this.state = SELBEMEX.State.CONNECTED;
                    listener.onConnected();
					RTCManager.getInstance().setRtpSenderParameters(pcID, 1000L,
                            selbemex.bandwidthOut, selbemex.prefs.getFpsMax());

					if (selbemex.prefs.isMultistream()) {
						RTCManager.getInstance().setRtpSenderParameters(pcID, 1001L,
								selbemex.prefs.getBandwidthSmall(), selbemex.prefs.getFpsSmall());
					}
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // action

    void connect() {
        // Without selbemex.stuns the options map stays empty and carries no iceServers key.
        Map<String, Object> options = new HashMap<>();
        List<String> stuns = selbemex.stuns;
        if (stuns != null) {
            options.put("iceServers", stuns);
        }
        // The peer connection must exist before getMedia, whose success callback adds streams to
        // pcID.
        RTCManager.getInstance().peerConnectionInit(options, pcID, pcListener);
        getMedia();
    }

    void disconnect(boolean isVoice) {
        // A voice disconnect is a no-op, and calls after DISCONNECTED do nothing, so the server
        // request and close happen at most once per makeCall.
        if (!isVoice && !SELBEMEX.State.DISCONNECTED.equals(state)) {
            state = SELBEMEX.State.DISCONNECTED;

            // The server is told only when a token exists and an answer has supplied callUUID; the
            // peer connection is closed either way.
            if (selbemex.token != null && !TextUtils.isEmpty(callUUID)) {
                selbemex.sendCallRequest("calls/" + callUUID + "/disconnect", "POST", null, null,
                        os -> {

                        });
            }

            RTCManager.getInstance().peerConnectionClose(pcID);
            localStream = null;
            tracks = null;
            localSdp = "";
            remoteSdp = "";
        }
    }

    void getMedia() {
        Map<String, Object> constraints = new HashMap<>();
        constraints.put("audio", audioSource);
        constraints.put("video", videoSource);

        // When video is on, the boolean is replaced by a map that asks a custom source for the
        // capture width, height and fps from prefs.
        if ((boolean) constraints.get("video")) {
            HashMap<String, Object> videoConstraintsMap = new HashMap<>();
            HashMap<String, Object> videoConstraintsMandatory = new HashMap<>();
            videoConstraintsMandatory.put("width", selbemex.prefs.getVideoWidthCapture());
            videoConstraintsMandatory.put("height", selbemex.prefs.getVideoHeightCapture());
            videoConstraintsMandatory.put("fps", selbemex.prefs.getFpsCapture());
            videoConstraintsMandatory.put("mediaSource", "custom");
            videoConstraintsMap.put("mandatory", videoConstraintsMandatory);
            constraints.put("video", videoConstraintsMap);
        }

        RTCManager.getInstance().getUserMedia(constraints,
            os -> {
                // os[0] is the main stream, os[1] its track map and the optional os[2] a second,
                // small stream. Each stream is shown to the listener and added to the connection
                // before the offer is created.
                localStream = os[0].toString();
                tracks = (Map<String, String>)os[1];
                listener.onLocalStream(localStream, "localStream");
                RTCManager.getInstance().peerConnectionAddStream(localStream, pcID);
                if (os.length > 2) {
                    smallStream = os[2].toString();
                    listener.onLocalStream(smallStream, "smallStream");
                    RTCManager.getInstance().peerConnectionAddStream(smallStream, pcID);
                }
                pcCreateOffer();
            },
            os -> {
                Log.i(TAG, "getUserMedia error" + os.toString());
                // A capture failure is reported as a join failure, and no offer is made in that
                // case.
                selbemex.listener.onError(ErrorCode.joinConferenceFailed, "getUserMedia error");
            }
        );
    }

    /**
     * Resetting audioStream lets the first remote stream of this call become the one used for
     * remote muting.
     */
    void makeCall(SELBEMEX selbemex) {
        state = SELBEMEX.State.ACTIVE;
        this.selbemex = selbemex;
        audioStream = null;
        connect();
    }

    void setAudioEnable(boolean enable) {
        if (tracks != null) {
            // Map keys are unique, so at most one entry matches; focus is always passed as false
            // for audio.
            for (String trackKey: tracks.keySet()) {
                if ("audio".equals(trackKey)) {
                    RTCManager.getInstance().mediaStreamTrackSetEnabled(
                            tracks.get(trackKey), enable, false);
                }
            }
        }
    }

    void setRemoteAudioEnable(boolean enable) {
        if (audioStream != null)
            RTCManager.getInstance().remoteMediaStreamTrackSetEnabled(audioStream, enable);
    }

    public void setSELBEMEXCallListener(SELBEMEXCallListener listener) {
        this.listener = listener;
    }

    /**
     * Needs at least one argument: param[0] is the enable flag and an optional true param[1] sets
     * focus. For example, setVideoEnable(false) gives focus false and setVideoEnable(true, true)
     * gives focus true.
     */
    void setVideoEnable(boolean... param) {
        if (tracks != null) {
            for (String trackKey: tracks.keySet()) {
                if ("video".equals(trackKey)) {
                    boolean focus = false;
                    if (param.length > 1 && param[1]) {
                        focus = true;
                    }
                    RTCManager.getInstance().mediaStreamTrackSetEnabled(
                            tracks.get(trackKey), param[0], focus);
                }
            }
        }
    }

    void updateClayout(String clayout) {
        // Until an answer has supplied callUUID there is no call to update, so the layout change
        // is dropped.
        if (TextUtils.isEmpty(callUUID)) {
            return;
        }
        String path = "calls/" + callUUID + "/clayout";
        JSONObject param = new JSONObject();
        try {
            param.put("clayout", clayout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        selbemex.sendCallRequest(path, "POST", null, param.toString(), os -> {});
    }

}
