/*
 * Runs an image-based presentation. makeCall stores the SELBEMEX instance and posts a "calls"
 * request with call_type "presentation"; a 200 reply reports success, records the call uuid and
 * uploads selbemex.firstSendBitmap. Later images go to "presentation" through either
 * sendPresentationImage overload, and disconnect tells the server at most once.
 */
package com.selbemex;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

class VCPresentationJPEG{

    private SELBEMEX selbemex;

    //Connection properties
    private String callUUID = null;
    /**
     * Starts IDLE, so disconnect before makeCall passes the state check but sends nothing while
     * callUUID is null.
     */
    private SELBEMEX.State state = SELBEMEX.State.IDLE;

    private void connect(){
        state = SELBEMEX.State.CONNECTING;
        JSONObject request_obj = new JSONObject();
        try {
            request_obj.put("call_type","presentation");
            selbemex.sendCallRequest("calls", "POST",
                    null,request_obj.toString(),(value) -> processAnswer((int)value[0],value[1].toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void processAnswer(int respCode,String response) {

        if(respCode!=200){
            selbemex.listener.onPresentationShareState(false,response);
            return;
        }

        // Success is reported before the body is parsed, so a malformed body still reports success
        // and leaves callUUID null and state CONNECTING.
        selbemex.listener.onPresentationShareState(true,"success");
        try {
            JSONObject resObj = new JSONObject(response);
            String result = resObj.optString("result");
            resObj = new JSONObject(result);
            callUUID = resObj.optString("call_uuid");
            state = SELBEMEX.State.CONNECTED;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even if parsing failed.
        sendPresentationImage(selbemex.firstSendBitmap);
    }


    public VCPresentationJPEG() {

    }

    public void disconnect(){
        if(!state.equals(SELBEMEX.State.DISCONNECTED)){
            state = SELBEMEX.State.DISCONNECTED;
            if(selbemex.token!=null && !TextUtils.isEmpty(callUUID) ) {
                selbemex.sendCallRequest("calls/"+callUUID+"/disconnect","POST",null,null,
                        value  -> {});
            }
        }
    }

    public void makeCall(SELBEMEX rtc) {
        selbemex = rtc;
        connect();
    }


    public void sendPresentationImage(File presentation_file) {
        // Null or missing files are skipped, and the upload response is ignored.
        if(presentation_file!=null && presentation_file.exists()) {
            selbemex.sendObjectRequest("presentation", "POST",
                    presentation_file,(value  -> {}));
        }
    }

    public void sendPresentationImage(Bitmap presentation_image) {
        // A null bitmap is skipped, and the upload response is ignored.
        if(presentation_image!=null) {
            selbemex.sendObjectRequest("presentation", "POST",
                    presentation_image,(value  -> {}));
        }
    }
}
