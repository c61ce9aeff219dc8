/*
 * Drives one WebRTC call: it captures local media, builds an SDP offer, posts it to the server's
 * calls endpoint and applies the returned answer to a single RTCManager peer connection. makeCall
 * sets the send and receive flags, and connect then either makes an offer at once (receive-only
 * types), waits for a stream through tryAddStream, or captures media with getMedia, whose callback
 * runs addStream. The first offer only sets the local description. When ICE gathering reports
 * COMPLETE, pcListener sets the state to CONNECTING and makes a fresh offer, and only an offer
 * made in that state is posted. processAnswer parses the reply, reshapes the answer SDP, sets it
 * as the remote description, acknowledges it, and marks the call CONNECTED.
 */
package com.selbemex;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.selbemex.SELBEMEX.State;
import com.selbemex.callbacks.VCCallback;
import com.selbemex.entities.ErrorCode;
import com.selbemex.listeners.PCListener;
import com.selbemex.listeners.PCListenerImpl;
import com.selbemex.listeners.SELBEMEXCallListener;
import com.selbemex.webrtc.RTCManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RtpTransceiver;

class SELBEMEXCall{
    private static final String TAG = SELBEMEX.TAG;
    /**
     * Peer connection id passed to every RTCManager call. Nothing in this class assigns it, so it
     * stays 0.
     */
    private int pcID  = 0;
    /**
     * Moves from ACTIVE (makeCall) to CONNECTING (ICE gathering complete) to CONNECTED (remote
     * description set), or to DISCONNECTED or RECONNECTING in disconnect; pcOfferCreated sends an
     * offer only while this is CONNECTING.
     */
    public State state = State.IDLE;
    /**
     * Stream ids returned by getUserMedia; getMedia's success callback is the only place they get
     * a value, and disconnect sets them back to null.
     */
    private String localStream = null;
    private String localStream2 = null;
    private String bigStream = null;
    private String smallStream = null;
    /**
     * Id of the first remote stream reported by onAddStream; setRemoteAudioEnable acts on it.
     */
    private String audioStream = null;

    /**
     * Send and receive flags, set per call type by makeCall and read by getMedia and the offer
     * constraints.
     */
    private boolean audioSource = true;
    private boolean videoSource = true;
    private boolean recvAudio = true;
    private boolean recvVideo = true;
    /**
     * Selects the "imageCamera" media source in getMedia; makeCall only ever sets it true, and
     * only disconnect resets it.
     */
    private boolean imageCamera = false;

    private SELBEMEXCallListener listener;
    private SELBEMEXPreferences selbemexPreferences;

    private SELBEMEX selbemex;

    /**
     * Set from the server's answer and reused in every calls/<uuid>/... URL; disconnect does not
     * clear it.
     */
    String callUUID = null;
    String remoteSdp = "";
    String localSdp = "";
    String iceConnectionState = "";



    /**
     * Track ids keyed by kind, as returned by getUserMedia; the "video" and "audio" entries are
     * read by the track control methods, which do nothing while this is null.
     */
    private Map <String,String> tracks;

    public List<String> h265Codec;


    /**
     * Polls once a second until a getMedia callback has set localStream, then runs addStream;
     * disconnect removes any pending post so the polling stops.
     */
    private Runnable tryAddStream = new Runnable() {
        @Override
        public void run() {
            if(localStream != null){
                addStream();
            }else{
                selbemex.mHandler.postDelayed(tryAddStream,1000);
            }
        }
    };

    PCListener pcListener = new PCListenerImpl() {


        @Override
        public void onAddRemoteTrack(String socketId, String id) {
            super.onAddRemoteTrack(socketId, id);
        }

        // In simulcast mode the socket id is forwarded as well; otherwise only the stream id is.
        // Either way the first stream id seen is kept for remote audio muting.
        @Override
        public void onAddStream(String socketId, String id) {
            if (selbemex.prefs.isSimulcast()){
                listener.onAddStream(socketId,id);
            }else {
                listener.onRemoteStream(id);
            }
            if (audioStream == null){
                audioStream = id;
            }
        }

        @Override
        public void onHowlingStateChange(int state) {
            listener.onHowlingStateChange(state);
        }

        @Override
        public void onICEGatheringState(String state) {
            Log.i(TAG, "onICEGatheringState: "+state);
            // A COMPLETE report starts the offer that is actually posted. Setting CONNECTING first
            // makes pcOfferCreated send it. pcUpdateOffer can switch this off through handleOffer,
            // so renegotiation does not post a new call.
            if(state.equals("COMPLETE")){
                if(handleOffer){
                    SELBEMEXCall.this.state = State.CONNECTING;
                    pcCreateOffer();
                }
            }
        }

        @Override
        public void onIceGatheringChange(String state) {
            Log.i(TAG, "onIceGatheringChange: "+state);
            // A FAILED report counts as a media disconnect only once the call is CONNECTED;
            // earlier failures are only recorded.
            if(state.equals("FAILED")&&SELBEMEXCall.this.state.equals(State.CONNECTED)){
                selbemex.listener.onMediaDisconnect();
            }
            iceConnectionState = state;
        }

        @Override
        public void onRemoveStream(String socketId, String id) {
            if (selbemex.prefs.isSimulcast()) {
                listener.onRemoveStream(socketId,id);
            }
        }

        @Override
        public void onVoiceDetectionStateChange(boolean speaking) {
            listener.onVoiceDetectionStateChange(speaking);
        }

    };

    /**
     * True by default; pcUpdateOffer overwrites it, and it decides whether ICE gathering
     * completion triggers a posted offer.
     */
    boolean handleOffer =  true;

    SELBEMEXCall(SELBEMEX selbemex,SELBEMEXPreferences selbemexPreferences){
        this.selbemex = selbemex;
        this.selbemexPreferences = selbemexPreferences;
    }

    /**
     * For call types that send no audio, and with the H265 decoder enabled, a receive-only audio
     * transceiver is added once; hasAddAudio stops a second one. The local streams are then
     * reported to the listener: localStream2 wins over smallStream for "cameraSmall". bigStream is
     * attached to the peer connection; smallStream is attached only when it is non-empty and the
     * preferences ask for the small stream. Finally the first offer is made.
     */
    private void addStream(){
        if (!hasAudio() && !hasAddAudio) {
            // if enable h265 codec
            if(selbemexPreferences.isEnableH265Decoder()) {
                Log.i(TAG, "pcCreateOffer: addAudio");
                PeerConnection peerConnection = RTCManager.getInstance().getPeerConnection(pcID);
                RtpTransceiver.RtpTransceiverInit init = new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);
                peerConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO, init);
                hasAddAudio = true;
            }
        }

        if(localStream != null){
            listener.onLocalStream(localStream, "camera");
        }
        if(bigStream != null){
            listener.onLocalStream(bigStream, "cameraBig");
        }

        if(localStream2 != null){
            listener.onLocalStream(localStream2, "cameraSmall");
        }else if(smallStream!=null){
            listener.onLocalStream(smallStream, "cameraSmall");
        }

        RTCManager.getInstance().peerConnectionAddStream(bigStream, pcID);
        if(!TextUtils.isEmpty(smallStream) && selbemex.prefs.isSendSmallStream()){
            RTCManager.getInstance().peerConnectionAddStream(smallStream, pcID);
        }
        pcCreateOffer();
    }

    /**
     * 发送视频请求
     * */
    private void connect(SELBEMEX.CallType callType){
        // A callUUID kept on selbemex from an earlier answer is reused, so a reconnecting call
        // keeps its id.
        if(selbemex.callUUID!=null){
            callUUID = selbemex.callUUID;
        }

        Map <String,Object> config = new HashMap<>();
        if(selbemex.stuns != null){
            config.put("iceServers",selbemex.stuns);
        }
        // The peer connection must exist with pcListener attached before any offer or transceiver
        // call, because those look it up by pcID.
        RTCManager.getInstance().peerConnectionInit(config,pcID,pcListener);

        // Receive-only types offer at once; video waits for an existing local stream through
        // tryAddStream; every other type captures media here, and getMedia's callback continues
        // with addStream.
        if(callType.equals(SELBEMEX.CallType.recvOnly)||callType.equals(SELBEMEX.CallType.recvOnlyVideo)){
            pcCreateOffer();
        }else if(callType.equals(SELBEMEX.CallType.video)){
            selbemex.mHandler.post(tryAddStream);
        }else{
            getMedia(true);
        }
    }

    /**
     * False for the four call types whose audioSource is false in makeCall. It reads
     * selbemex.callType, not the type passed to makeCall.
     */
    private boolean hasAudio(){
        return !selbemex.callType.equals(SELBEMEX.CallType.recvAndSendBitmap)&&!selbemex.callType.equals(SELBEMEX.CallType.recvAndSendVideo)&&!selbemex.callType.equals(SELBEMEX.CallType.recvOnly)&&!selbemex.callType.equals(SELBEMEX.CallType.recvOnlyVideo);
    }

    /**
     * Puts the separator between items but not after the last one, e.g. ["a","b"] with "\r\n"
     * gives "a\r\nb"; an empty array gives "".
     */
    private static <T> String join(T[] items, T separator) {
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < items.length; ++i) {
            sb.append(items[i]);
            if (i != items.length -1) {
                sb.append(separator);
            }
        }

        return sb.toString();
    }

    /**
     * Passes the answer, with the same four-name list used for offers, to
     * SDPTransform.rearrangeAnswerPayloadOrder; used for answers when the platform check is false.
     */
    private String mutateAnswerSDP(String sdp) {
        List<String> unwantedCodecs = new ArrayList<>();
        unwantedCodecs.add("H264_BASE");
        unwantedCodecs.add("VP8");
        unwantedCodecs.add("VP9");
        unwantedCodecs.add( "H264_PROFILE");

        sdp = SDPTransform.rearrangeAnswerPayloadOrder(sdp, unwantedCodecs);

        return sdp;
    }

    /**
     * Splits the answer into CRLF lines. The line containing "H265/90000", and every line after it
     * up to the next line starting with "a=rtpmap", go into h265Codec. The payload number taken
     * from that line goes into h265Num, and all other lines are returned. Example: "a=rtpmap:96
     * H265/90000", "a=fmtp:96 x", "a=rtpmap:97 VP8/90000" gives h265Num "96", h265Codec holding
     * the first two lines, and a result of the third line plus a trailing CRLF.
     */
    private String mutateAnswerShitongSDP(String sdp){
        h265Num = "";
        h265Codec = new ArrayList<>();
        String[] split = sdp.split("\r\n");
        List<String> unwantedCodecs = new ArrayList<>();
        int flag = 0;
        for (String s : split) {
            // The end check runs before the H265 check, so the H265 rtpmap line itself starts the
            // block and is kept in it.
            if (flag!=0&&s.indexOf("a=rtpmap")==0){
                flag = 0;
            }
            if (s.contains("H265/90000")){
                String[] right = s.split(" ");
                // The first space-separated token, such as "a=rtpmap:96", is split on ':' and the
                // part after it becomes the payload number.
                String[] s1 = right[0].split(":");
                h265Num = s1[1];
                flag = 1;
            }
            if (flag!=0){
                h265Codec.add(s);
            }
        }
        flag = 0;
        // Second pass over the same lines, with the same block rule; despite its name,
        // unwantedCodecs collects the lines that stay outside the block.
        for (String s : split) {
            if (flag!=0&&s.indexOf("a=rtpmap")==0){
                flag = 0;
            }
            if (s.contains("H265/90000")){
                flag = 1;
            }
            if (flag==0){
                unwantedCodecs.add(s);
            }
        }

        // A trailing CRLF is added because join puts none after the last line.
        return join(unwantedCodecs.toArray(),"\r\n")+"\r\n";
    }

    /**
     * codec排序
     * */
    private String mutateOfferSDP(String sdp) {
        List<String> unwantedCodecs = new ArrayList<>();
        unwantedCodecs.add("H264_BASE");
        unwantedCodecs.add("VP8");
        unwantedCodecs.add("VP9");
        unwantedCodecs.add( "H264_PROFILE");

        sdp = SDPTransform.uniformOfferSDPCodecsPayload(sdp, unwantedCodecs);

        return sdp;
    }

    /**
     * Receive constraints come from recvAudio and recvVideo as set by makeCall.
     */
    private void pcCreateOffer(){
        HashMap <String,String> mandatory = new HashMap<>();
        mandatory.put("OfferToReceiveAudio",recvAudio? "true":"false");
        mandatory.put("OfferToReceiveVideo",recvVideo? "true":"false");

        PeerConnection peerConnection = RTCManager.getInstance().getPeerConnection(pcID);

        // if enable h265 codec
        if(selbemexPreferences.isEnableH265Decoder() && !selbemexPreferences.isMultistream()) {
            // Adds one receive-only video transceiver when exactly two exist. On the second offer,
            // made after ICE gathering completes, the count is already three, so no more are
            // added.
            if (peerConnection.getTransceivers().size() == 2) {
                RtpTransceiver.RtpTransceiverInit init = new RtpTransceiver.RtpTransceiverInit(RtpTransceiver.RtpTransceiverDirection.RECV_ONLY);
                peerConnection.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO, init);
            }
        }


        Log.d(TAG, "pcCreateOffer: mandatory: " + mandatory);

        // Only a Map result carries the offer; its "sdp" goes on to pcOfferCreated, and any other
        // result is ignored.
        RTCManager.getInstance().peerConnectionCreateOffer(pcID, mandatory,  (Object ...os) -> {
            if(os[0] instanceof Map){
                pcOfferCreated((String) ((HashMap)os[0]).get("sdp"));
            }
        });

    }

    /**
     *
     *  bandwidth adapter
     * */
    private void pcOfferCreated(String e){
        Log.i(TAG, "pcOfferCreated:"+e);
        String sdp;
        // With the H265 decoder, the ssrc step depends on multistream and the codec step also
        // lists H265; without it, the multistream ssrc step and the four-codec ordering are used.
        // Both paths then apply bandwidthOut and audio RTX.
        if (selbemexPreferences.isEnableH265Decoder()){
            if (selbemexPreferences.isMultistream()){
                sdp = SDPTransform.modifySdpVideoSsrcLines(e);
            }else {
                sdp = SDPTransform.modifySdpVideoSsrcLinesBySingle(e);
            }
            e = mutateOfferUnifiedSDP(sdp);

        }else {
            e = SDPTransform.modifySdpVideoSsrcLines(e);
            e = mutateOfferSDP(e);
        }
            e = SDPTransform.changeDownTotalBandwidth(e, selbemex.bandwidthOut);
        e = SDPTransform.insertAudioRTX(e);
        // localSdp is kept for processAnswer, which reads the local audio position from it. With
        // H265 on and the platform check false, only this stored copy is changed by
        // modifyCloudLocalSdp; the description set below and the offer sent use e.
        localSdp = e;
        HashMap<String, Object> message = new HashMap<>();
        message.put("type", "offer");
        message.put("sdp",e);
        Log.i(TAG, "mutateOfferSDP:"+localSdp);
        boolean isShitongPlatform = RTCManager.isIsShitongPlatform();
        if(selbemexPreferences.isEnableH265Decoder() && !isShitongPlatform){
            localSdp = SDPTransform.modifyCloudLocalSdp(localSdp);
            Log.i(TAG, "mutateOfferCloudSDP:"+localSdp);
        }
        // The local description is set for every offer, including the first. That starts ICE
        // gathering, whose COMPLETE report leads to the offer that is posted.
        RTCManager.getInstance().peerConnectionSetLocalDescription(message, pcID, (Object ...os) -> {
            Log.i(TAG, "set Local Description "+(Boolean)os[0]);
       });

        State callState = State.CONNECTING;
        Log.i(TAG, "sendCalls: current state: "+callState);
        // Only an offer made in CONNECTING is posted. The first offer, made while the state is
        // ACTIVE, stops after setting the local description.
        if(state.equals(callState)){
            String sdpOffer;
            //concert planB Type
            if(selbemexPreferences.isEnableH265Decoder()){
                // With H265 the offer is converted to plan-B form, with the audio ssrc group
                // inserted, before it is sent; otherwise only the ssrc group is inserted.
                sdpOffer = SDPTransform.unified2PlanB(SDPTransform.insertOfferAudioSsrcGroup(e),true);
            } else{
                sdpOffer = SDPTransform.insertOfferAudioSsrcGroup(e);
                Log.i(TAG, "sendOfferSDP:"+sdpOffer);
            }

            JSONObject dataSend = new JSONObject();
            try{
                dataSend.put("call_type","WEBRTC");
                dataSend.put("sdp",sdpOffer);
                // The simulcast preference adds "multistream" and the clayout to the body, and the
                // multistream preference adds "simulcast"; a JSONException is only printed, and
                // the request is sent with whatever was already put.
                if(selbemex.prefs.isSimulcast()){
                    dataSend.put("multistream",true);
                    dataSend.put("clayout",selbemex.clayout);
                }
                if (selbemex.prefs.isMultistream()){
                    dataSend.put("simulcast",true);
                }
            }catch (JSONException e1){
                e1.printStackTrace();
            }

            String url = "calls";
            // Reconnecting on the platform posts to calls/<uuid>/update instead of creating a new
            // call; in every other case the offer goes to "calls".
            if(selbemex.state.equals(State.RECONNECTING)) {
                if (RTCManager.isIsShitongPlatform()) {
                    url = "calls/" + callUUID + "/update";
                }
            }

            // The reply arrives as a status code and a body, which processAnswer handles.
            selbemex.sendCallRequest(url, "POST", null, dataSend.toString(), (Object ...os) -> {
                processAnswer((int)os[0], os[1].toString());
            });
        }
    }

    private void processAnswer(int code, String result){
        try{
            String remotesdp;

            JSONObject jsonObject = new JSONObject(result);
            // A non-200 code or a "failed" status ends the join with joinConferenceFailed, using
            // the body's "result" field as the message if there is one, else the whole body.
            if(code!=200||jsonObject.optString("status").equals("failed")) {
                Log.i(TAG, "calls failed,code:"+code+" response:"+result);
                if(jsonObject.has("result")){
                    result = jsonObject.optString("result");
                }
                selbemex.listener.onError(ErrorCode.joinConferenceFailed,result);
                return;
            }
            String instructionResult = jsonObject.optString("result");
            // The "result" field is itself a JSON string and is parsed a second time, e.g.
            // {"result":"{\"call_uuid\":\"u\",\"sdp\":\"...\"}"}; if it does not parse, the catch
            // below reports joinConferenceFailed.
            JSONObject opResult = new JSONObject(instructionResult);
            callUUID = opResult.optString("call_uuid");
            // The UUID is copied back to selbemex so a reconnect can reuse it in connect and in the
            // update URL.
            selbemex.callUUID = callUUID;
            // When the platform check is true, the answer SDP is used as returned unless H265 is
            // enabled, in which case the H265 block is split out; otherwise the payload order is
            // rearranged.
            if (RTCManager.isIsShitongPlatform()){
                remotesdp = opResult.optString("sdp");
                if (selbemexPreferences.isEnableH265Decoder()) {
                    remotesdp = mutateAnswerShitongSDP(remotesdp);
                }
            }else {
                remotesdp = opResult.optString("sdp");
                remotesdp = mutateAnswerSDP(remotesdp);
            }
            Log.i("selbemex","mutateAnswerSDP:"+remotesdp);
            //concert plan-b to unified plan
            if(selbemexPreferences.isEnableH265Decoder()) {
                // The H265 lines and payload number collected from the answer are used here and
                // then reset, so a later answer starts empty.
                remotesdp = SDPTransform.planBToUnifiedPlan(remotesdp, 0, h265Codec,h265Num,selbemex.useH265Encoder(),selbemexPreferences.isMultistream());
                h265Num = "";
                h265Codec = new ArrayList<>();
                Log.i("selbemex", "remote_sdp unifiedPlan:" + remotesdp);
            }
            //sort up sdp
            if(selbemexPreferences.isEnableH265Decoder()) {
                // Reordering happens only when the local audio position in the stored localSdp is
                // not 0.
                int localAudioPosition = SDPTransform.getLocalAudioPosition(localSdp);
                if(localAudioPosition!=0){
                    remotesdp = SDPTransform.sortUpSdp(remotesdp, localAudioPosition);
                }
            }
            Log.i("selbemex", "remote_sdp sort:" + remotesdp);
            // kept: a layout's streams are added to this answer (SELBEMEX.setDescription)
            remoteSdp = remotesdp;
            Map <String,Object> message = new HashMap<>();
            message.put("type","answer");
            message.put("sdp",remotesdp);

            RTCManager.getInstance().peerConnectionSetRemoteDescription(message, pcID, (Object ...os) -> {
                Log.i(TAG, "set remote Description " + os[0]);
                // If setting the remote description fails, nothing else happens: no ack is sent,
                // the state stays CONNECTING and no error is reported.
                if((Boolean)(os[0])) {
                    Log.i("sendCalls", "processAnswer: ");
                    // On success the server gets an ack, the call becomes CONNECTED, and the send
                    // limits are applied: bandwidthOut and the max fps, plus the small bandwidth
                    // and fps when multistream is on.
                    selbemex.sendCallRequest("calls/" + callUUID + "/ack", "POST", null, null, (Object... o) -> {
                    });
                    state = State.CONNECTED;
                    listener.onConnected();
                    RTCManager.getInstance().changeCameraEncoderBitrate(selbemex.bandwidthOut);

                    RTCManager.getInstance().setRtpSenderParameters(pcID, 1000, selbemex.bandwidthOut, selbemex.prefs.getFpsMax());

                    if (selbemex.prefs.isMultistream()){
                        int bandwidthMin = selbemex.prefs.getBandwidthSmall();
                        RTCManager.getInstance().setRtpSenderParameters(pcID,1001,bandwidthMin,selbemex.prefs.getFpsSmall());
                    }
                }
            });
        }catch (JSONException e){
            Log.i("remote_sdp", "processAnswer: exception"+e.getMessage());
            e.printStackTrace();
            selbemex.listener.onError(ErrorCode.joinConferenceFailed,result);
        }
    }

    /**
     * 断开连接
     * */
    void disconnect(boolean isReconnect){
        // A full teardown runs at most once, because a second call finds the state already
        // DISCONNECTED. The server is told only when a token and a callUUID exist. The peer
        // connection is then closed and all stream ids, tracks, SDPs and the image camera flag are
        // cleared.
        if(!isReconnect && !State.DISCONNECTED.equals(state)){
            state = State.DISCONNECTED;
            selbemex.mHandler.removeCallbacks(tryAddStream);
            if(selbemex.token != null&&!TextUtils.isEmpty(callUUID)){
                selbemex.sendCallRequest("calls/" + callUUID + "/disconnect", "POST", null, null, (Object... o) -> {
                });
            }

            RTCManager.getInstance().peerConnectionClose(pcID);

            localStream = null;
            bigStream = null;
            smallStream = null;
            localStream2 = null;
            tracks = null;

            remoteSdp = "";
            localSdp = "";

            imageCamera = false;
        }
        // A reconnect closes nothing; it only marks this call RECONNECTING.
        if (isReconnect){
            state = State.RECONNECTING;
        }
    }

    /**
     * isCall decides whether a successful capture goes on to addStream and whether a capture error
     * is reported as joinConferenceFailed; with false, the stream is only handed to
     * onCameraStream.
     */
    void getMedia(boolean isCall){
        Map <String,Object> mediaStreamOption = new HashMap<>();
        mediaStreamOption.put("audio",audioSource);
        mediaStreamOption.put("video",videoSource);

        String[] cameras = RTCManager.getInstance().getCameraDevices();
        // Missing cameras are reported when video is requested, but capture is still attempted.
        if (videoSource && (cameras == null || cameras.length == 0)) {
            selbemex.listener.onError(ErrorCode.noCameraFound, "no camera device found.");
            Log.e(TAG, "Not found video camera.");
        }
        String s = "";
        if (cameras != null) {
            for (String camera : cameras) {
                s += camera +";";
            }
        }
        Log.i(TAG, "cameras:"+s);
        RTCManager.getInstance().mediaStreamTrackGetSources((sources)->{
            boolean isFrontCamera = false;
            // Sets isFrontCamera when any source list holds a video source facing "front". The
            // break leaves only the inner loop, which does not change the result.
            for (int i = 0; i <sources.length; i++) {
                List list = (List) sources[i];
                for (int j = 0; j < list.size(); j++) {
                    Map map = (Map) list.get(j);
                    if (map.get("kind").equals("video") && map.get("facing").equals("front")) {
                        isFrontCamera = true;
                        break;
                    }
                }
            }
            // Not found front camera
            if (!isFrontCamera) {
                Log.e(TAG, "Not found front camera.");
            }

            // When video is wanted, the boolean under "video" is replaced by the capture options
            // map: size and fps from the preferences, the image or camera source, and the image
            // file path.
            if((Boolean)(mediaStreamOption.get("video"))){
                Map <String,Object>mediaStreamVideoOption = new HashMap<>();
                Map <String,Object>mandatory = new HashMap<>();
                mandatory.put("width",selbemex.prefs.getVideoWidthCapture());
                mandatory.put("height",selbemex.prefs.getVideoHeightCapture());
                mandatory.put("fps",selbemex.prefs.getFpsCapture());
                if(imageCamera){
                    mandatory.put("mediaSource","imageCamera");
                }else{
                    mandatory.put("mediaSource","camera");
                }
                mandatory.put("filePath",selbemex.prefs.getImageFilePath());
                mediaStreamVideoOption.put("mandatory",mandatory);
                // The front camera is used only when one exists and front camera use is enabled on
                // selbemex.
                mediaStreamVideoOption.put("facingMode", isFrontCamera&&selbemex.frontCameraEnable?"user":"environment");
                mediaStreamOption.put("video",mediaStreamVideoOption);
            }

            // The callback gives the stream id, then the tracks map. With more than two values,
            // the big and small stream ids follow, and a fifth value, when present, is
            // localStream2.
            RTCManager.getInstance().getUserMedia(mediaStreamOption, (Object ...os)->{
                localStream = os[0].toString();
                tracks = (Map<String, String>) os[1];
                if(os.length>2){
                    bigStream = os[2].toString();
                    smallStream = os[3].toString();
                }

                if(os.length==5){
                    localStream2 = os[4].toString();
                }
                listener.onCameraStream(localStream);
                if(isCall){
                    addStream();
                }
            }, (Object ...os)-> {
                Log.i(TAG, "getUserMedia error"+Arrays.toString(os));
                if(isCall){
                    selbemex.listener.onError(ErrorCode.joinConferenceFailed, Arrays.toString(os));
                }
            });

        });
    }

    void makeCall(SELBEMEX.CallType callType){
        // Each listed call type sets all four send and receive flags. Three of them also turn on
        // imageCamera, which nothing here turns off. A type not listed keeps the flags from the
        // previous call.
        state = State.ACTIVE;

        if(callType.equals(SELBEMEX.CallType.video)){
            audioSource = true;
            videoSource = true;
            recvAudio = true;
            recvVideo = true;
        }else if(callType.equals(SELBEMEX.CallType.audio)){
            audioSource = true;
            videoSource = false;
            recvAudio = true;
            recvVideo = false;
        }else if(callType.equals(SELBEMEX.CallType.recvOnly)){
            audioSource = false;
            videoSource = false;
            recvAudio = true;
            recvVideo = true;
        }else if(callType.equals(SELBEMEX.CallType.recvOnlyVideo)){
            audioSource = false;
            videoSource = false;
            recvAudio = false;
            recvVideo = true;
        }else if(callType.equals(SELBEMEX.CallType.recvAndSendAudio)){
            audioSource = true;
            videoSource = false;
            recvAudio = true;
            recvVideo = true;
            imageCamera = true;
        }else if(callType.equals(SELBEMEX.CallType.recvAndSendVideo)){
            audioSource = false;
            videoSource = true;
            recvAudio = true;
            recvVideo = true;
        }else if(callType.equals(SELBEMEX.CallType.recvAndSendAudioBitmap)){
            audioSource = true;
            videoSource = true;
            recvAudio = true;
            recvVideo = true;
            imageCamera = true;
        }else if(callType.equals(SELBEMEX.CallType.recvAndSendBitmap)){
            audioSource = false;
            videoSource = true;
            recvAudio = true;
            recvVideo = true;
            imageCamera = true;
        }
        connect(callType);
    }



    /**
     * Does nothing before an answer has supplied callUUID. With ec false the body is just
     * {"ec":false}; with ec true, uuid must be non-null and is sent as the "uuids" array. The
     * reply is ignored.
     */
    void overrideClayout(boolean ec,String clayout,List<String> uuid,boolean vadBackfill,boolean focus){

        if(TextUtils.isEmpty(callUUID)){
            return;
        }
        String url = "calls/" + callUUID + "/override_clayout";
        JSONObject dataSend = new JSONObject();
        try{
            dataSend.put("ec",ec);
            if(ec){
                dataSend.put("layout",clayout);
                dataSend.put("vad_backfill",vadBackfill);
                dataSend.put("focus",focus);
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < uuid.size(); i++) {
                    jsonArray.put(uuid.get(i));
                }
                dataSend.put("uuids",jsonArray);
            }

        }catch (JSONException e){
            e.printStackTrace();
        }
        selbemex.sendCallRequest(url, "POST", null, dataSend.toString(), (Object ...os) -> {

        });
    }

    /**
     * At least one value is required: enable[0] turns the video track on or off, and the optional
     * second value defaults to false.
     */
    void setVideoEnable(boolean ...enable){
        if(tracks != null){
            for (String key : tracks.keySet()) {
                if("video".equals(key)){
                    RTCManager.getInstance().mediaStreamTrackSetEnabled(tracks.get(key), enable[0],enable.length>1?enable[1]:false);
                }
            }
        }
    }

    void setVirtualBackGroundEnable(boolean enable){
        if(tracks != null){
            for (String key : tracks.keySet()) {
                if("video".equals(key)){
                    RTCManager.getInstance().setVirtualBackGroundEnable(tracks.get(key), enable);
                }
            }
        }
    }

    void reloadVirtualBackGround(){
        if(tracks != null){
            for (String key : tracks.keySet()) {
                if("video".equals(key)){
                    RTCManager.getInstance().reloadVirtualBackGround(tracks.get(key));
                }
            }
        }
    }

    void switchCamera(){
        if(tracks != null){
            for (String key : tracks.keySet()) {
                if("video".equals(key)){
                    RTCManager.getInstance().mediaStreamTrackSwitchCamera(tracks.get(key));
                }
            }
        }
    }

    void switchCamera(String deviceId){
        if(tracks != null){
            for (String key : tracks.keySet()) {
                if("video".equals(key)){
                    RTCManager.getInstance().mediaStreamTrackSwitchCamera(tracks.get(key),deviceId);
                }
            }
        }
    }

    /**
     * Acts only on localStream2, which exists only when getUserMedia returned five values.
     */
    void switchCapture(boolean isOpen){
        if(localStream2!=null){
            RTCManager.getInstance().mediaStreamTrackSwitchCapture(localStream2, isOpen);
        }
    }

    void setAudioEnable(boolean enable){
        if(tracks != null){
            for (String key : tracks.keySet()) {
                if("audio".equals(key)){
                    RTCManager.getInstance().mediaStreamTrackSetEnabled(tracks.get(key), enable,false);
                }
            }
        }
    }

    /**
     * Targets the first remote stream seen by onAddStream; it does nothing before one has arrived.
     */
    void setRemoteAudioEnable(boolean enable){
        if (audioStream != null) {
            RTCManager.getInstance().remoteMediaStreamTrackSetEnabled(audioStream, enable);
        }
    }

    void updateVideoImage(Bitmap bitmap){
        if(tracks != null){
            for (String key : tracks.keySet()) {
                if("video".equals(key)){
                    RTCManager.getInstance().mediaStreamTrackUpdateImage(tracks.get(key),bitmap,false);
                }
            }
        }
    }

    public void setSELBEMEXCallListener(SELBEMEXCallListener listener){
        this.listener = listener;
    }

    /**
     * Does nothing without a callUUID; otherwise posts {"clayout": clayout} and ignores the reply.
     */
    void  updateClayout(String clayout){
        if(TextUtils.isEmpty(callUUID)){
            return;
        }
        String url = "calls/" + callUUID + "/clayout";
        JSONObject dataSend = new JSONObject();
        try{
            dataSend.put("clayout",clayout);
        }catch (JSONException e){
            e.printStackTrace();
        }
        selbemex.sendCallRequest(url, "POST", null, dataSend.toString(), (Object ...os) -> {

        });
    }


    /**
     * Runs the H265 branch of pcOfferCreated (ssrc step chosen by multistream, unified codec
     * order, bandwidth, audio RTX) and returns the result without storing or sending it.
     */
    public String updateLocalSdp(String sdp){
        String localSdp;
        if (selbemexPreferences.isMultistream()) {
            localSdp = SDPTransform.modifySdpVideoSsrcLines(sdp);
        } else {
            localSdp = SDPTransform.modifySdpVideoSsrcLinesBySingle(sdp);
        }
        localSdp = mutateOfferUnifiedSDP(localSdp);
        localSdp = SDPTransform.changeDownTotalBandwidth(localSdp, selbemex.bandwidthOut);
        localSdp = SDPTransform.insertAudioRTX(localSdp);
        return localSdp;
    }

    /**
     * codec排序 main sdp sort up
     * */
    public String mutateOfferUnifiedSDP(String sdp) {
        // Same list as mutateOfferSDP plus "H265", passed to the unified-plan payload step.
        List<String> unwantedCodecs = new ArrayList<>();
        unwantedCodecs.add("H264_BASE");
        unwantedCodecs.add("VP8");
        unwantedCodecs.add("VP9");
        unwantedCodecs.add( "H264_PROFILE");
        unwantedCodecs.add("H265");

        sdp = SDPTransform.uniformOfferUnifiedSDPCodecsPayload(sdp, unwantedCodecs);

        return sdp;
    }

    /**
     * Like updateLocalSdp, but always uses the multistream ssrc step.
     */
    public String mutateOfferUnifiedSdp(String sdp){
        String localSdp = SDPTransform.modifySdpVideoSsrcLines(sdp);
        localSdp = mutateOfferUnifiedSDP(localSdp);
        localSdp = SDPTransform.changeDownTotalBandwidth(localSdp, selbemex.bandwidthOut);
        localSdp = SDPTransform.insertAudioRTX(localSdp);
        return localSdp;
    }

    /**
     * 记录h265codec并移除
     * */
    public String h265Num = "";

    /**
     * The offer goes straight to the caller's callback, not through pcOfferCreated, so nothing is
     * posted here. handle=false also stops a later ICE gathering COMPLETE report from starting a
     * posted offer.
     */
    public void pcUpdateOffer(VCCallback callback,boolean handle){

        handleOffer = handle;

        HashMap <String,String> mandatory = new HashMap<>();
        mandatory.put("OfferToReceiveAudio",recvAudio? "true":"false");
        mandatory.put("OfferToReceiveVideo",recvVideo? "true":"false");
        RTCManager.getInstance().peerConnectionCreateOffer(pcID, mandatory, callback);
    }

    /**
     * Set once addStream has added the receive-only audio transceiver; disconnect does not clear
     * it.
     */
    boolean hasAddAudio = false;
}
