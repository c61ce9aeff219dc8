/*
 * Reports this terminal's state, meeting counts and hardware details to a server as one JSON POST.
 * The state methods update the shared info objects, upload at once where their case calls for it,
 * and switch the main-looper handler between two self-reposting tasks: a 90-second heartbeat that
 * skips uploading during a conference and a 20-second upload loop. Switching to one cycle removes
 * pending posts of the other, and state 0 cancels both. uploadInfo() finds a Context for the
 * preferences, serializes the three info objects with Gson into one JSONObject, picks the URL by
 * platform and posts it, only logging the outcome.
 */
package app.meeting;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import session.UserSession;

import com.pelrolin.util.ZjUtils;
import app.net.LocalHttpClient;
import app.net.LogUtils;

import com.google.gson.Gson;
import com.selbemex.SELBEMEXPreferences;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.MeetingCountInfo;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.TerminalLoginInfo;
import com.pelrolin.parser.TerminalUploadHardwareInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 向平台上传终端状态信息及硬件信息
 */
public class StatusReporter {

    /**
     * Created eagerly at class load, so getInstance() returns this same object on every call.
     */
    private static StatusReporter instance = new StatusReporter();
    /**
     * Set by a getInstance() call only while it is still null, and used as the last fallback for
     * reading preferences in uploadInfo().
     */
    private static Context appContext = null;
    /**
     * Bound to the main looper, so both periodic tasks run on the main thread whichever thread
     * scheduled them.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private MeetingCountInfo meetingCountInfo = new MeetingCountInfo();
    private TerminalLoginInfo terminalLoginInfo = new TerminalLoginInfo();
    private TerminalUploadHardwareInfo hardwareInfo = new TerminalUploadHardwareInfo();
    private Gson gson = new Gson();
    /**
     * The first %s takes the server host and the second the session id.
     */
    private static String uploadUrl = "https://%s/rest/v1/app1/manager/sessions/%s/terminal/uploadInfo/";
    /**
     * Set only by updateStateWithServer(); used as the host whenever Protocol.getApiServer() is
     * empty.
     */
    private String fallbackServer = "";
    private int state = 0;

    public static StatusReporter getInstance(Context context) {
        if (appContext == null)
            appContext = context;
        return instance;
    }

    private Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            if (!ZjUtils.isInConference())
                uploadInfo();
            // Reposts itself even when the upload was skipped, so the 90 s cycle continues through
            // a conference.
            handler.postDelayed(heartbeatTask, 90 * 1000);
        }
    };

    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            uploadInfo();
            // Keeps reposting every 20 s until scheduleSlowUpload() or state 0 removes it.
            handler.postDelayed(uploadTask, 20 * 1000);
        }
    };

    private void scheduleFastUpload() {
        handler.removeCallbacks(heartbeatTask);
        // The first run comes 20 s later because callers upload right before switching.
        handler.postDelayed(uploadTask, 20 * 1000);
    }

    private void scheduleSlowUpload() {
        handler.removeCallbacks(uploadTask);
        // onLogin() relies on this delay for its first upload, since it does not upload at once.
        handler.postDelayed(heartbeatTask, 90 * 1000);
    }

    /**
     * State 0 clears the account, resets counts, cancels both periodic tasks and uploads once. State 1
     * sets the account, resets counts, uploads and switches to the 90 s cycle. State 2 uploads and
     * switches to the 20 s cycle. State 5 resets counts and uploads. Any other value is recorded
     * with no upload.
     */
    public void updateState(int state) {
        this.state = state;
        terminalLoginInfo.setState("" + state);
        // Terminal type and version are rewritten on every call, whatever the state.
        hardwareInfo.setTerminalType("android_phone");
        hardwareInfo.setSoftwareVersion("5.7.4");
        switch (state) {
            case 0:
                terminalLoginInfo.setAccount("");
                // A fresh MeetingCountInfo discards any object given through
                // setMeetingCountInfo().
                meetingCountInfo = null;
                meetingCountInfo = new MeetingCountInfo();
                handler.removeCallbacks(heartbeatTask);
                handler.removeCallbacks(uploadTask);
                uploadInfo();
                break;
            case 1:
                terminalLoginInfo.setAccount(String.valueOf(UserSession.getInstance().getUserId()));
                meetingCountInfo = null;
                meetingCountInfo = new MeetingCountInfo();
                uploadInfo();
                scheduleSlowUpload();
                break;
            case 2:
                uploadInfo();
                scheduleFastUpload();
                break;
            case 5:
                meetingCountInfo = null;
                meetingCountInfo = new MeetingCountInfo();
                uploadInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Behaves like updateState() but first stores server as the fallback host, which stays in use
     * for all later uploads until replaced.
     */
    public void updateStateWithServer(int state, String server) {
        this.fallbackServer = server;
        this.state = state;
        terminalLoginInfo.setState("" + state);
        hardwareInfo.setTerminalType("android_phone");
        hardwareInfo.setSoftwareVersion("5.7.4");
        switch (state) {
            case 0:
                terminalLoginInfo.setAccount("");
                meetingCountInfo = null;
                meetingCountInfo = new MeetingCountInfo();
                handler.removeCallbacks(heartbeatTask);
                handler.removeCallbacks(uploadTask);
                uploadInfo();
                break;
            case 1:
                terminalLoginInfo.setAccount(String.valueOf(UserSession.getInstance().getUserId()));
                meetingCountInfo = null;
                meetingCountInfo = new MeetingCountInfo();
                uploadInfo();
                scheduleSlowUpload();
                break;
            case 2:
                uploadInfo();
                scheduleFastUpload();
                break;
            case 5:
                meetingCountInfo = null;
                meetingCountInfo = new MeetingCountInfo();
                uploadInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Same settings as state 1 without the immediate upload; the first report goes out when the
     * heartbeat fires 90 s later, unless ZjUtils.isInConference() is true then.
     */
    public void onLogin() {
        this.state = 1;
        terminalLoginInfo.setState("" + state);
        hardwareInfo.setTerminalType("android_phone");
        hardwareInfo.setSoftwareVersion("5.7.4");
        terminalLoginInfo.setAccount(String.valueOf(UserSession.getInstance().getUserId()));
        meetingCountInfo = null;
        meetingCountInfo = new MeetingCountInfo();
        scheduleSlowUpload();
    }

    public void setMeetingCountInfo(MeetingCountInfo meetingCountInfo) {
        this.meetingCountInfo = meetingCountInfo;
    }

    public void uploadInfo() {
        HashMap<String, String> headers = new HashMap<>(2);
        SELBEMEXPreferences preferences;
        // Preferences come from the main activity if it exists, else the live conference activity,
        // else the stored context; with none of them the method returns without uploading.
        if (ZjMainActivity.isInstantiated())
            preferences = new SELBEMEXPreferences(ZjMainActivity.getInstance());
        else if (ZJConferenceActivity.isActivityAlive())
            preferences = new SELBEMEXPreferences(ZJConferenceActivity.getInstance());
        else if (appContext != null)
            preferences = new SELBEMEXPreferences(appContext);
        else
            return;
        JSONObject json = new JSONObject();
        // Each object is turned into JSON by Gson and parsed back so it nests as an object; if one
        // step throws, the fields after it are left out and the partial JSON is still posted.
        try {
            json.put("meetingCountInfo", new JSONObject(gson.toJson(meetingCountInfo)));
            json.put("terminalLoginInfo", new JSONObject(gson.toJson(terminalLoginInfo)));
            json.put("terminalUploadHardwareInfo", new JSONObject(gson.toJson(hardwareInfo)));
        } catch (JSONException e) {
            LogUtils.debug("uploadInfo: " + e.getMessage());
            e.printStackTrace();
        }
        // 首选API服务器地址，无API服务器地址则使用updateStateWithServer传入的服务器地址
        String server = TextUtils.isEmpty(Protocol.getApiServer()) ? fallbackServer : Protocol.getApiServer();
        String url;
        // On the ShiTong platform the URL carries the server and the session id; otherwise a fixed
        // address is used.
        if (preferences.isShiTongPlatform()) {
            url = String.format(uploadUrl, server, UserSession.getInstance().getSessionId());
        } else {
            url = "https://terminal-status.example/terminal/uploadInfo";
        }
        // 地址中含有会话ID，日志中不输出
        LogUtils.debug("loadstatusuploadInfo: " + json.toString());
        // The POST is asynchronous and its outcome is only logged; the next report comes from a
        // periodic task or a state change.
        LocalHttpClient.getInstance().postWithParams(url, json.toString(), headers, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.debug("loadstatusuploadInfo: success");
            }

            @Override
            public void onError(String msg) {
                LogUtils.debug("loadstatusuploadInfo: failed" + msg);
            }
        });
    }
}
