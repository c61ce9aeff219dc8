/*
 * Keeps a terminal's login state, meeting counters and hardware details, and posts them as one
 * JSON body to a provisioning endpoint. A single shared instance holds the three info objects and
 * the current status. changeStatus and setLoginStatus update that state, call uploadInfo, and
 * start one of two repeating timers on the main-thread handler: every 90 seconds outside a
 * conference, or every 20 seconds in one. Each timer-starting method cancels both runnables before
 * it posts its own, so only one of them is queued after such a call.
 */
package com.pelrolin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selbemex.SELBEMEXPreferences;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.MeetingCountInfo;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.TerminalLoginInfo;
import com.pelrolin.parser.TerminalUploadHardwareInfo;
import com.pelrolin.util.ZjUtils;

import java.util.HashMap;

import app.net.LocalHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadInfoUtil {

    /**
     * Status codes are written into the login info as decimal strings, so CONFERENCE is sent as
     * "2" and INCOMMING as "5".
     */
    public static final int UNLOGIN=0;// 未登入
    public static final int LOGIN=1;// 登入
    public static final int CONFERENCE=2;// 參加會議
    public static final int INCOMMING=5;// 来电话后
    private static final String uploadInfoUrl = "https://provisioning.example/terminal/uploadInfo";
    private static String uploadInfoShiTongUrl = "https://%s/rest/v1/app1/manager/sessions/%s/terminal/uploadInfo/";
    /**
     * Fallback context for building the platform preferences when neither activity is alive; it is
     * kept from the first non-null call to initUploadInfo.
     */
    private static Context mContext = null;
    private static UpLoadInfoUtil upLoadInfoUtil = new UpLoadInfoUtil();
    /**
     * Bound to the main looper, so both repeating runnables and every timed upload run on the UI
     * thread.
     */
    private static Handler  handler = new Handler(Looper.getMainLooper());

    private MeetingCountInfo meetingCountInfo = new MeetingCountInfo();
    private TerminalLoginInfo terminalLoginInfo = new TerminalLoginInfo();
    private TerminalUploadHardwareInfo terminalUploadHardwareInfo = new TerminalUploadHardwareInfo();

    private  Gson gson = new Gson();

    /**
     * Host used in the session-scoped URL only when Protocol.getApiServer() is empty.
     */
    private String otherProcessUrl = "";

    private int status = UNLOGIN;
    /**
     * Returns the same shared instance on every call and stores the context only while none is
     * stored, so later contexts are ignored.
     */
    public static UpLoadInfoUtil initUploadInfo(Context context){

        if(UpLoadInfoUtil.mContext==null){

            mContext = context;

        }

        return upLoadInfoUtil;

    }

    public int getStatus() {
        return status;
    }

    /**
     * Unlike changeStatus(LOGIN), this sends nothing right away; the first upload comes from the
     * 90-second timer.
     */
    public void setLoginStatus(){

        status = LOGIN;

        terminalLoginInfo.setState(status+"");

        terminalUploadHardwareInfo.setTerminalType("android_phone");
        terminalUploadHardwareInfo.setSoftwareVersion("5.7.2");

        terminalLoginInfo.setAccount(ZjPreferences.instance().getAccountAlias());
        meetingCountInfo = null;
        meetingCountInfo = new MeetingCountInfo();


        upLoadInfoHandler();

    }

    public void changeStatus(int status){

        this.status = status;

        terminalLoginInfo.setState(status+"");

        terminalUploadHardwareInfo.setTerminalType("android_phone");
        terminalUploadHardwareInfo.setSoftwareVersion("5.7.2");

        // Each branch uploads immediately. LOGIN and CONFERENCE also switch which periodic timer
        // is running, and INCOMMING leaves the timers as they are. A code outside these four
        // updates the state field but posts nothing.
        switch (status){
            case LOGIN:
                terminalLoginInfo.setAccount(ZjPreferences.instance().getAccountAlias());
                meetingCountInfo = null;
                meetingCountInfo = new MeetingCountInfo();

                uploadInfo();

                upLoadInfoHandler();

                break;

            case UNLOGIN:
                terminalLoginInfo.setAccount("");
                meetingCountInfo = null;
                meetingCountInfo = new MeetingCountInfo();
                // Only the 90-second idle runnable is cancelled here.
                handler.removeCallbacks(runnable);
                uploadInfo();

                break;

            case CONFERENCE:
                uploadInfo();
                upLoadInfoConference();
                break;

            case INCOMMING:
                meetingCountInfo = null;
                meetingCountInfo = new MeetingCountInfo();
                uploadInfo();
                break;

            default:
                break;
        }

    }

    /**
     * Same transitions as changeStatus(int), but it first stores a fallback server host that
     * uploadInfo reads when building the session URL.
     */
    public void changeStatus(int status,String otherProcessUrl){

        this.otherProcessUrl = otherProcessUrl;

        this.status = status;

        terminalLoginInfo.setState(status+"");

        terminalUploadHardwareInfo.setTerminalType("android_phone");
        terminalUploadHardwareInfo.setSoftwareVersion("5.7.2");

        switch (status){
            case LOGIN:
                terminalLoginInfo.setAccount(ZjPreferences.instance().getAccountAlias());
                meetingCountInfo = null;
                meetingCountInfo = new MeetingCountInfo();

                uploadInfo();

                upLoadInfoHandler();

                break;

            case UNLOGIN:
                terminalLoginInfo.setAccount("");
                meetingCountInfo = null;
                meetingCountInfo = new MeetingCountInfo();
                handler.removeCallbacks(runnable);
                uploadInfo();

                break;

            case CONFERENCE:
                uploadInfo();
                upLoadInfoConference();
                break;

            case INCOMMING:
                meetingCountInfo = null;
                meetingCountInfo = new MeetingCountInfo();
                uploadInfo();
                break;

                default:

                    break;
        }

    }

    /**
     * Builds the JSON body from the current info objects and posts it asynchronously. The
     * preferences decide whether the session-scoped URL or the fixed provisioning URL is used.
     */
    public void uploadInfo(){

        // Stays empty; the whole payload travels in the body string.
        HashMap<String,String> params = new HashMap<>(2);

        SELBEMEXPreferences selbemexPreferences = null;
        // Prefers the main activity, then the conference activity, then the stored context. With
        // none of these available, the method returns without sending anything.
        if(ZjMainActivity.isInstantiated()){
            selbemexPreferences = new SELBEMEXPreferences(ZjMainActivity.getInstance());
        }else if(ZJConferenceActivity.isActivityAlive()){

            selbemexPreferences = new SELBEMEXPreferences(ZJConferenceActivity.getInstance());

        }else{
            if(mContext!=null){

                selbemexPreferences = new SELBEMEXPreferences(mContext);

            }else{

                return;

            }

        }

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("meetingCountInfo", new JSONObject(gson.toJson(meetingCountInfo)));
                jsonObject.put("terminalLoginInfo", new JSONObject(gson.toJson(terminalLoginInfo)));
                jsonObject.put("terminalUploadHardwareInfo", new JSONObject(gson.toJson(terminalUploadHardwareInfo)));
            } catch (JSONException e) {
                Log.d("", "uploadInfo: " + e.getMessage());
                e.printStackTrace();
            }

            String url = "";

            String serverUrl = TextUtils.isEmpty(Protocol.getApiServer()) ? otherProcessUrl : Protocol.getApiServer();

            if (selbemexPreferences != null && selbemexPreferences.isShiTongPlatform()) {
                url = String.format(uploadInfoShiTongUrl, serverUrl, ZjPreferences.instance().getSessionId());
            } else {
                url = uploadInfoUrl;
            }

            Log.d("loadstatus", "uploadInfo: " + url + jsonObject.toString());

            // The callbacks only log, so a failed upload is not retried until the next timer tick.
            LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), params, new LocalHttpClient.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    Log.d("loadstatus", "uploadInfo: success");
                }

                @Override
                public void onError(String status) {
                    Log.d("loadstatus", "uploadInfo: failed" + status);
                }
            });
    }

    /**
     * The setters replace the objects that the next upload serializes. LOGIN, UNLOGIN and
     * INCOMMING later replace the meeting counters with fresh ones.
     */
    public void setMeetingCountInfo(MeetingCountInfo meetingCountInfo) {
        this.meetingCountInfo = meetingCountInfo;
    }

    public void setTerminalLoginInfo(TerminalLoginInfo terminalLoginInfo) {
        this.terminalLoginInfo = terminalLoginInfo;
    }

    public void setTerminalUploadHardwareInfo(TerminalUploadHardwareInfo terminalUploadHardwareInfo) {
        this.terminalUploadHardwareInfo = terminalUploadHardwareInfo;
    }


    /**
     * Idle heartbeat: it skips the upload while ZjUtils reports a conference but still re-posts
     * itself, so the 90-second cycle keeps running until it is removed.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if(!ZjUtils.isInConference()){
                uploadInfo();
            }

            handler.postDelayed(runnable,90*1000);
        }
    };

    /**
     * Cancels the conference timer and restarts the idle one, so the first idle upload happens 90
     * seconds after this call.
     */
    private void upLoadInfoHandler(){
        handler.removeCallbacks(conferenceUploadRunnable);
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable,90*1000);
    }

    //參加會議上传数据
    private void upLoadInfoConference(){
        // Stops the idle heartbeat before scheduling the 20-second conference uploads.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(conferenceUploadRunnable);
        handler.postDelayed(conferenceUploadRunnable,20*1000);
    }

    /**
     * Uploads on every tick without checking conference state. It keeps re-posting until
     * upLoadInfoHandler removes it.
     */
    private Runnable conferenceUploadRunnable =new Runnable() {
        @Override
        public void run() {
            uploadInfo();
            handler.postDelayed(conferenceUploadRunnable,20*1000);
        }
    };


}
