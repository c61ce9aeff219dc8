/*
 * Shares a video file over peer connection 1 as a send-only presentation alongside the main call.
 * makeCall stores the SELBEMEX instance and initialises the connection with no options.
 * sendPresentationVideo then captures from the file and creates a first offer, which is only set
 * locally while state is ACTIVE. When ICE gathering completes, state becomes CONNECTING and a new
 * offer tagged as slides is posted. processAnswer then applies the answer and reports the outcome
 * through onPresentationShareState.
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
 * Shares a video file as presentation slides on its own peer connection. makeCall must run before
 * sendPresentationVideo, because getMedia reads selbemex.prefs.
 */
class VCPresentationVideo {
    private static final String TAG = SELBEMEX.TAG;
    private SELBEMEX selbemex;
    private SELBEMEX.State state;

    /**
     * Differs from the main call's ID so both peer connections can exist together.
     */
    private int pcID = 1;
    String localStream = null;
    /**
     * All four flags are false, so the offer asks to receive neither audio nor video and no audio
     * is captured; getMedia overwrites the video entry, so video is still captured from the file.
     */
    private boolean audioSource = false;
    private boolean videoSource = false;
    private boolean recvAudio = false;
    private boolean recvVideo = false;

    String callUUID = null;
    String remoteSdp = "";
    String localSdp = "";

    PCListener pcListener = new PCListenerImpl() {
        @Override
        public void onICEGatheringState(String state) {
            Log.i(TAG, "gathering state:" + state);
            // Only here does state become CONNECTING, so only the offer created after gathering
            // completes is posted.
            if (state.equals("COMPLETE")) {
                VCPresentationVideo.this.state = SELBEMEX.State.CONNECTING;
                pcCreateOffer();
            }
        }
    };

    private void getMedia(String url) {
        Map<String, Object> constraints = new HashMap<>();
        constraints.put("audio", audioSource);
        constraints.put("video", videoSource);

        // The video entry is always replaced with file-source constraints, whatever videoSource
        // holds. Width, height and fps come from the presentation prefs, and filePath is the url
        // given to sendPresentationVideo.
        HashMap<String, Object> videoConstraintsMap = new HashMap<>();
        HashMap<String, Object> videoConstraintsMandatory = new HashMap<>();
        videoConstraintsMandatory.put("width", selbemex.prefs.getVideoPresentationWidthCapture());
        videoConstraintsMandatory.put("height", selbemex.prefs.getVideoPresentationHeightCapture());
        videoConstraintsMandatory.put("fps", selbemex.prefs.getFpsPresentationCapture());
        videoConstraintsMandatory.put("mediaSource", "videoFile");
        videoConstraintsMandatory.put("filePath", url);
        videoConstraintsMap.put("mandatory", videoConstraintsMandatory);
        constraints.remove("video");
        constraints.put("video", videoConstraintsMap);

        // On success the stream is kept so disconnect can release it, and it is added before the
        // offer; the error path reports no share state.
        RTCManager.getInstance().getUserMedia(constraints,
             os -> {
                 localStream = os[0].toString();
                 RTCManager.getInstance().peerConnectionAddStream(localStream, pcID);
                 pcCreateOffer();
             },
             os -> {
                 // getUserMedia Error
             });
    }

    private void pcCreateOffer() {
        Map<String, String> constraints = new HashMap<>();
        constraints.put("OfferToReceiveAudio", recvAudio ? "true" : "false");
        constraints.put("OfferToReceiveVideo", recvVideo ? "true" : "false");

        RTCManager.getInstance().peerConnectionCreateOffer(pcID, constraints, os -> {
            // os[0] must be the description map holding sdp.
            Map<String, Object> map = (HashMap<String, Object>) os[0];
            String sdp = (String) map.get("sdp");
            pcOfferCreated(sdp);
        });
    }

    private void pcOfferCreated(final String description) {
        Log.i(TAG, "pcOfferCreated:" + description);
        // Only the screen-send SSRC rewrite and the shared codec order apply here; no bandwidth
        // cap or audio RTX is added.
        String offerSdp = SDPTransform.modifySdpScreenSendSsrcLines(description);
        String mutateOfferSDP = mutateOfferSDP(offerSdp);
        Log.i(TAG, "mutateOfferSDP:" + mutateOfferSDP);

        Map<String, String> params = new HashMap<>();
        params.put("type", "offer");
        params.put("sdp", mutateOfferSDP);
        RTCManager.getInstance().peerConnectionSetLocalDescription(params, pcID,
                os -> Log.i(TAG, "set Local Description " + (Boolean) os[0]));

        // localSdp is recorded only for the offer that is actually posted.
        if (state.equals(SELBEMEX.State.CONNECTING)) {
            localSdp = mutateOfferSDP;

            JSONObject payload = new JSONObject();
            try {
                payload.put("call_type", "WEBRTC");
                // The slides attribute is appended at the end of the posted SDP, so it lands in
                // the last media section; the local description does not carry it.
                payload.put("sdp", mutateOfferSDP + "a=content:slides\r\n");
                payload.put("present", "send");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            selbemex.sendCallRequest("calls", "POST", null, payload.toString(),
                    os -> {
                        VCPresentationVideo.this.processAnswer((Integer) os[0], os[1].toString());
                    });
        }
    }

    private void processAnswer(int code, String response) {
        // A failed request is reported as a share failure carrying the raw response.
        if (code != 200) {
            Log.i(TAG, "video presentation calls failed,code:" + code + " response:" + response);
            selbemex.listener.onPresentationShareState(false, response);
            return;
        }
        try {
            Log.i(TAG, "processAnswer:" + response);
            JSONObject json = new JSONObject(response);
            String result = json.optString("result");
            // The result field holds JSON as text and is parsed again to get call_uuid and the
            // answer SDP.
            JSONObject _result = new JSONObject(result);
            callUUID = _result.optString("call_uuid");
            String sdp = _result.optString("sdp");
            if (RTCManager.isIsShitongPlatform()) {
                remoteSdp = sdp;
            } else {
                remoteSdp = mutateAnswerSDP(sdp);
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "answer");
            params.put("sdp", remoteSdp);
            RTCManager.getInstance().peerConnectionSetRemoteDescription(params, pcID, os -> {
                Log.i(TAG, "set remote Description " + (Boolean) os[0]);
                // A rejected remote description is only logged, and no share state is reported
                // then.
                if ((boolean) os[0]) {
                    selbemex.sendCallRequest("calls/" + callUUID + "/ack", "POST", null, null,
                            os1 -> {
                                // Success is reported only once the ack request succeeds.
                                if ((Integer) os1[0] != 200) {
                                    Log.i(TAG, "video presentation ack failed,code:" + os1[0]);
                                    selbemex.listener.onPresentationShareState(false, String.valueOf(os1[1]));
                                    return;
                                }
                                // The sender limits use the presentation bandwidth and the maximum
                                // presentation fps from prefs.
                                VCPresentationVideo.this.state = SELBEMEX.State.CONNECTED;
                                selbemex.listener.onPresentationShareState(true, "success");
                                RTCManager.getInstance().setRtpSenderParameters(
                                        pcID,
                                        10000L,
                                        selbemex.prefs.getBandwidthPresentation(),
                                        selbemex.prefs.getFpsPresentationMax());
                            });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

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

    // action

    void connect() {
        RTCManager.getInstance().peerConnectionInit(null, pcID, pcListener);
    }

    void disconnect() {
        // state must be set, so makeCall has to run first. The disconnect request is sent only on
        // the change to DISCONNECTED, while the stream release and connection close below run on
        // every call.
        if (!state.equals(SELBEMEX.State.DISCONNECTED)) {
            state = SELBEMEX.State.DISCONNECTED;

            // Without a callUUID no answer was received, so the server is not told.
            if (selbemex.token != null && !TextUtils.isEmpty(callUUID)) {
                selbemex.sendCallRequest("calls/" + callUUID + "/disconnect", "POST", null, null,
                        os -> {

                        });
            }
        }

        RTCManager.getInstance().mediaStreamRelease(localStream);

        RTCManager.getInstance().peerConnectionClose(pcID);
    }

    public void makeCall(SELBEMEX selbemex) {
        state = SELBEMEX.State.ACTIVE;
        this.selbemex = selbemex;
        connect();
    }

    public void sendPresentationVideo(String url) {
        getMedia(url);
    }
}
