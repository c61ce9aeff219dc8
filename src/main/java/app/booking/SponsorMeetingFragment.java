/*
 * Screen for starting the user's own meeting as chair, with a local camera preview and toggles for
 * joining with camera or microphone muted. On creation it takes the first meeting in the shared
 * record cache and fetches its details over HTTP: by room id in the enterprise_cloud model,
 * otherwise by address. That response gives the host password used when joining. The camera and
 * mic buttons' selected state means muted; it is saved in a preferences store and rebuilt from
 * runtime permission status in onStart. Turning a muted device on goes through a runtime
 * permission request, and granting the camera starts a local media stream shown in the preview
 * container. Joining builds a chair call from the meeting address, host password and the two mute
 * flags.
 */
package app.booking;

import com.pelrolin.R;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import session.UserSession;

import app.meeting.MeetingRecordCache;

import com.qw.soul.permission.SoulPermission;
import com.selbemex.SELBEMEXPreferences;
import com.selbemex.SELBEMEXView;
import com.selbemex.callbacks.VCCallback;
import com.selbemex.webrtc.RTCManager;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.Meeting;
import com.pelrolin.parser.MeetingInfo;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ZjCall;

import java.util.HashMap;

import com.pelrolin.util.ZjUtils;
import app.net.DialogUtils;
import app.net.DisplayUtils;
import app.net.CallLauncher;
import app.net.LocalHttpClient;
import app.net.LogUtils;
import app.net.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SponsorMeetingFragment
        extends Fragment
        implements View.OnClickListener {

    private TextView meetingAddrText;
    private TextView joinButton;
    private ImageView backButton;
    private ZjMainActivity zjActivity;
    /**
     * Stays null until a meeting detail response arrives, and joinMeeting does nothing while it is
     * null.
     */
    MeetingInfo meetingInfo;
    private Meeting meeting;
    private View rootView;
    private RelativeLayout noMeetingLayout;
    /**
     * Host (chair) password taken from the fetched meeting details and passed as the call password
     * when joining.
     */
    private String hostPassword;
    private Dialog micPermissionDialog;
    private Dialog cameraPermissionDialog;
    private ImageView micButton;
    private ImageView cameraButton;
    private SELBEMEXView localVideoView;
    private ImageView videoOffPlaceholder;
    FrameLayout.LayoutParams videoLayoutParams;
    private FrameLayout videoContainer;
    private FrameLayout contentLayout;
    /**
     * Preferences named getSponsorMeetMedia with boolean keys "camera" and "audio"; true means
     * that device is muted, matching the buttons' selected state.
     */
    private PrefsHelper mediaStore;
    /**
     * URL of the current local media stream; it is released before a new one replaces it, when the
     * camera is muted, and on detach.
     */
    private String localStreamUrl;
    private HashMap<String, String> mediaParams = new HashMap();
    private static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    private static final String AUDIO_PERMISSION = Manifest.permission.RECORD_AUDIO;

    /**
     * Pops this fragment off the activity back stack and hides the bottom bar after the keyboard
     * is closed.
     */
    private void exitMeeting() {
        zjActivity.hideIputKeyboard();
        getActivity().getSupportFragmentManager().popBackStack();
        zjActivity.setBottomBarVisible(false);
    }

    /**
     * Requests the given runtime permissions and then updates buttons, preview and saved mute
     * flags from the outcome; mode 1 is what both toggle handlers pass. Does nothing once the
     * fragment is detached, since the callbacks touch its views.
     */
    private void requestMediaPermission(Permissions permissions, final int mode) {
        if (!isAdded()) {
            return;
        }
        SoulPermission.getInstance().checkAndRequestPermissions(permissions, new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] permissionResults) {
                // The explanation dialog stays up for 2 s after a grant, but is closed at once on
                // denial.
                new Handler(Looper.getMainLooper())
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialogs();
                            }
                        }, 2000);
                if (permissionResults.length == 2) {
                    cameraButton.setSelected(true);
                    micButton.setSelected(true);
                    videoOffPlaceholder.setVisibility(View.VISIBLE);
                    mediaStore.putBoolean("camera", true);
                    mediaStore.putBoolean("audio", true);
                } else if (mode == 1 && permissionResults.length == 1
                        && permissionResults[0].permissionName.equals("android.permission.CAMERA")) {
                    cameraButton.setSelected(false);
                    videoOffPlaceholder.setVisibility(View.GONE);
                    // Muting removed the preview, so localVideoView is re-added before the
                    // preview restarts.
                    if (localVideoView.getParent() == null) {
                        // The view goes back into the container before startLocalMedia so the new
                        // stream has a visible surface to render into.
                        videoContainer.addView(localVideoView, videoLayoutParams);
                    }
                    startLocalMedia();
                    mediaStore.putBoolean("camera", false);
                } else if (mode == 2 && permissionResults.length == 1
                        && permissionResults[0].permissionName.equals("android.permission.CAMERA")) {
                    cameraButton.setSelected(true);
                    micButton.setSelected(false);
                    videoOffPlaceholder.setVisibility(View.VISIBLE);
                    videoContainer.removeAllViews();
                    mediaStore.putBoolean("camera", true);
                    mediaStore.putBoolean("audio", false);
                } else if (mode == 1 && permissionResults.length == 1
                        && permissionResults[0].permissionName.equals("android.permission.RECORD_AUDIO")) {
                    micButton.setSelected(false);
                    mediaStore.putBoolean("audio", false);
                } else if (mode == 2 && permissionResults.length == 1
                        && permissionResults[0].permissionName.equals("android.permission.RECORD_AUDIO")) {
                    micButton.setSelected(true);
                    cameraButton.setSelected(false);
                    videoOffPlaceholder.setVisibility(View.GONE);
                    mediaStore.putBoolean("camera", true);
                    mediaStore.putBoolean("audio", false);
                }
            }

            @Override
            public void onPermissionDenied(Permission[] permissionResults) {
                dismissDialogs();
                if (permissionResults.length == 2) {
                    if (localVideoView.getParent() == null) {
                        videoContainer.addView(localVideoView, videoLayoutParams);
                    }
                    startLocalMedia();
                    cameraButton.setSelected(false);
                    micButton.setSelected(false);
                    videoOffPlaceholder.setVisibility(View.GONE);
                    mediaStore.putBoolean("camera", false);
                    mediaStore.putBoolean("audio", false);
                } else if (permissionResults.length == 1 && AUDIO_PERMISSION.equals(permissionResults[0].permissionName)) {
                    micButton.setSelected(false);
                    mediaStore.putBoolean("audio", false);
                } else if (permissionResults.length == 1 && CAMERA_PERMISSION.equals(permissionResults[0].permissionName)) {
                    cameraButton.setSelected(true);
                    videoOffPlaceholder.setVisibility(View.VISIBLE);
                    mediaStore.putBoolean("camera", true);
                }
            }

            // Closes whichever explanation dialog is still showing; both are checked because
            // either toggle may have opened one.
            private void dismissDialogs() {
                if (cameraPermissionDialog != null && cameraPermissionDialog.isShowing()) {
                    cameraPermissionDialog.dismiss();
                }
                if (micPermissionDialog != null && micPermissionDialog.isShowing()) {
                    micPermissionDialog.dismiss();
                }
            }
        });
    }

    /**
     * Reads only element 0 of each parallel array (names, ids, guest and host passwords, cuids,
     * call limits), and only when room_names has at least one entry; a JSONException mid-way
     * leaves meeting partly filled.
     */
    private void fillMeetingInfo(MeetingInfo meeting, JSONObject jsonObject) {
        JSONArray roomsArray = jsonObject.optJSONArray("room_names");
        JSONArray roomIdsArray = jsonObject.optJSONArray("room_ids");
        JSONArray participantsPwdArray = jsonObject.optJSONArray("join_pwds");
        JSONArray sipkeysArray = jsonObject.optJSONArray("cuids");
        JSONArray leadingPwdArray = jsonObject.optJSONArray("ctrl_pwds");
        JSONArray max_callsArray = jsonObject.optJSONArray("max_calls");
        if (roomsArray != null && roomsArray.length() > 0) try {
            meeting.setName(roomsArray.getString(0));
            meeting.setHostpwd(leadingPwdArray.getString(0));
            meeting.setGuestpwd(participantsPwdArray.getString(0));
            meeting.setSipkey(sipkeysArray.getString(0));
            meeting.setName(roomsArray.getString(0));
            meeting.setMaxCall(max_callsArray.getInt(0));
            meeting.setPid(roomIdsArray.getInt(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back leaves the screen; join is ignored when ZjUtils reports a fast double click, so one
        // tap cannot start two calls.
        if (id != R.id.iv_meeting_back) {
            if (id == R.id.btn_meet_confirm_join) {
                if (!ZjUtils.isFastDoubleClick()) {
                    joinMeeting();
                }
            }
        } else {
            exitMeeting();
        }
    }

    private static boolean isPermissionDenied(Context context, String permission) {
        int permissionStatus = ContextCompat.checkSelfPermission(context, permission);
        return (permissionStatus == PackageManager.PERMISSION_DENIED);
    }

    /**
     * Rebuilds mute state from current permission status: a denied device is always shown muted,
     * while a granted one takes its saved flag, which defaults to false, meaning unmuted. The
     * preview is started whenever camera permission is granted, even if the saved flag keeps the
     * placeholder visible.
     */
    private void updateMediaButtons() {
        boolean isCameraDenied = isPermissionDenied(getActivity(), "android.permission.CAMERA"), isAudioDenied = isPermissionDenied(getActivity(), "android.permission.RECORD_AUDIO");
        if (isCameraDenied && isAudioDenied) {
            cameraButton.setSelected(true);
            micButton.setSelected(true);
            videoOffPlaceholder.setVisibility(View.VISIBLE);
        } else if (!isCameraDenied && isAudioDenied) {
            if (localVideoView.getParent() == null) {
                videoContainer.addView(localVideoView, videoLayoutParams);
            }
            boolean isCameraSelected = mediaStore.getBoolean("camera", false);
            cameraButton.setSelected(isCameraSelected);
            micButton.setSelected(true);
            if (isCameraSelected) {
                videoOffPlaceholder.setVisibility(View.VISIBLE);
            } else {
                videoOffPlaceholder.setVisibility(View.GONE);
            }
            startLocalMedia();
        } else if (isCameraDenied && !isAudioDenied) {
            boolean isAudioSelected = mediaStore.getBoolean("audio", false);
            cameraButton.setSelected(true);
            micButton.setSelected(isAudioSelected);
            videoOffPlaceholder.setVisibility(View.VISIBLE);
        } else {
            if (localVideoView.getParent() == null) {
                videoContainer.addView(localVideoView, videoLayoutParams);
            }
            boolean isCameraSelected = mediaStore.getBoolean("camera", false);
            boolean isAudioSelected = mediaStore.getBoolean("audio", false);
            cameraButton.setSelected(isCameraSelected);
            micButton.setSelected(isAudioSelected);
            if (isCameraSelected) {
                videoOffPlaceholder.setVisibility(View.VISIBLE);
            } else {
                videoOffPlaceholder.setVisibility(View.GONE);
            }
            startLocalMedia();
        }
    }

    private void initViews() {
        mediaStore = new PrefsHelper(getActivity(), "getSponsorMeetMedia");
        backButton = rootView.findViewById(R.id.iv_meeting_back);
        meetingAddrText = rootView.findViewById(R.id.tv_meeting_title);
        joinButton = rootView.findViewById(R.id.btn_meet_confirm_join);
        noMeetingLayout = rootView.findViewById(R.id.rl_no_meeting);
        backButton.setOnClickListener(this);
        joinButton.setOnClickListener(this);
        // The preview view is created in code rather than from the layout, so it can be removed
        // from and re-added to videoContainer as the camera toggles.
        localVideoView = new SELBEMEXView(getActivity());
        micButton = rootView.findViewById(R.id.btn_select_audio);
        cameraButton = rootView.findViewById(R.id.btn_select_video);
        videoOffPlaceholder = rootView.findViewById(R.id.iv_no_video);
        videoContainer = rootView.findViewById(R.id.videoContainer);
        contentLayout = rootView.findViewById(R.id.ll_meeting_content_layout);
        // Shared by every addView of the preview, so it always fills videoContainer.
        videoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cameraButton.setOnClickListener(v -> onCameraClick(v));
        micButton.setOnClickListener(v -> onMicClick(v));
    }

    /**
     * Callback for a successful getUserMedia: args[0] is the stream URL and args[1] a map of
     * stream parameters. Any earlier stream is released first, so only one local stream is held.
     */
    private void onMediaStreamReady(Object[] args) {
        if (localStreamUrl != null) {
            RTCManager.getInstance().mediaStreamRelease(localStreamUrl);
        }
        localStreamUrl = args[0].toString();
        LogUtils.debug("getMedialocalStream: " + localStreamUrl);
        localVideoView.setObjectFit("cover");
        localVideoView.setZOrder(0);
        localVideoView.setStreamURL(localStreamUrl);
        // Mirroring follows the user's session setting.
        localVideoView.setMirror(UserSession.getInstance().isMirrorEnabled());
        mediaParams = (HashMap<String, String>) args[1];
    }

    /**
     * Selected means muted: tapping then shows an explanation dialog and requests camera
     * permission, which unmutes on success. Otherwise tapping mutes at once, saves the flag,
     * releases the stream and removes the preview view.
     */
    private void onCameraClick(View view) {
        if (cameraButton.isSelected()) {
            try {
                cameraPermissionDialog = DialogUtils.showTopDialog(
                        getActivity(),
                        "摄像头权限",
                        "向您提供视频，视频录制，实时视频流处理等服务,如果您把它永久拒绝了，请您在使用该功能时在设置中打开该权限");
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestMediaPermission(Permissions.build(CAMERA_PERMISSION), 1);
        } else {
            mediaStore.putBoolean("camera", true);
            cameraButton.setSelected(true);
            videoOffPlaceholder.setVisibility(View.VISIBLE);
            RTCManager.getInstance().mediaStreamRelease(localStreamUrl);
            localStreamUrl = null;
            videoContainer.removeAllViews();
        }
    }

    /**
     * Mirrors onCameraClick for the microphone, except that muting touches no stream because audio
     * is never captured for the preview.
     */
    private void onMicClick(View view) {
        if (micButton.isSelected()) {
            try {
                micPermissionDialog = DialogUtils.showTopDialog(
                        getActivity(),
                        "录音权限",
                        "向您提供音频处理，音频录制，等服务,如果您把它永久拒绝了，请您在使用该功能时在设置中打开该权限");
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestMediaPermission(Permissions.build(AUDIO_PERMISSION), 1);
        } else {
            mediaStore.putBoolean("audio", true);
            micButton.setSelected(true);
        }
    }

    /**
     * Requests a front-camera video-only stream at 1280x720 and 30 fps; the map under "video"
     * replaces the earlier true value. Errors are ignored, so a failed request leaves the preview
     * empty.
     */
    private void startLocalMedia() {
        SELBEMEXPreferences voicePrefs = new SELBEMEXPreferences(getActivity());
        HashMap params = new HashMap();
        params.put("audio", false);
        params.put("video", true);
        HashMap videoParams = new HashMap();
        HashMap videoPropertiesParams = new HashMap();
        videoPropertiesParams.put("width", 1280);
        videoPropertiesParams.put("height", 720);
        videoPropertiesParams.put("fps", 30);
        videoPropertiesParams.put("filePath", voicePrefs.getImageFilePath());
        videoPropertiesParams.put("mediaSource", "camera");
        videoParams.put("mandatory", videoPropertiesParams);
        videoParams.put("facingMode", "user");
        params.put("video", videoParams);
        RTCManager.getInstance().getUserMedia(params, args -> onMediaStreamReady(args), new VCCallback() {
            @Override
            public void invoke(Object... args) {
            }
        });
    }

    /**
     * Tracing the branches, updateMediaButtons runs in every case except when both buttons are
     * already selected (both muted), in which case the current state is kept untouched.
     */
    private void checkMediaState() {
        View view = micButton;
        if (view == null) {
            updateMediaButtons();
        } else if (view.isSelected() && cameraButton.isSelected()) {
        } else if (cameraButton.isSelected() || micButton.isSelected()) {
            if (micButton.isSelected() || !cameraButton.isSelected()) {
                if (!micButton.isSelected() || cameraButton.isSelected()) {
                } else {
                    updateMediaButtons();
                }
            } else {
                updateMediaButtons();
            }
        } else {
            updateMediaButtons();
        }
    }

    /**
     * With an empty cache the no-meeting layout is shown and no details are requested, so
     * meetingInfo stays null and join does nothing.
     */
    private void loadMeeting() {
        this.zjActivity = ZjMainActivity.getInstance();
        if (MeetingRecordCache.getInstance().getMeetings().size() == 0) {
            noMeetingLayout.setVisibility(View.VISIBLE);
        } else {
            this.meeting = MeetingRecordCache.getInstance().getMeetings().get(0);
            meetingAddrText.setText(meeting.getAddr());
            if ("enterprise_cloud".equals(UserSession.getInstance().getAppModel())) {
                loadMeetingById(meeting.getPid());
            } else {
                loadMeetingByAddr(meeting.getAddr());
            }
        }
    }

    private void loadMeetingByAddr(String addr) {
        // Protocol.URL_GETMEETING_INFO is a format string taking the meeting address.
        String url = String.format(Protocol.URL_GETMEETING_INFO, addr);
        LocalHttpClient.getInstance().get(url, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                // meetingInfo is assigned before parsing, so any successful response makes it
                // non-null; hostPassword is set only when the parse reports success.
                meetingInfo = new MeetingInfo();
                if (Parser.parseMeetingInfo(s, 200, meetingInfo).isSuccess()) {
                    hostPassword = meetingInfo.getHostpwd();
                }
            }

            @Override
            public void onError(String s) {
            }
        });
    }

    private void loadMeetingById(int pid) {
        // The session id is placed in the URL path; the body subscribes to one room id, with a
        // last-modify time of 0 in the matching array position.
        String url = Protocol.URL_DEPARTMENT_ALLF + UserSession.getInstance().getSessionId() + "/rooms/room_ids/";
        JSONObject json = new JSONObject();
        JSONArray roomsIds = new JSONArray();
        JSONArray lastModifyDtms = new JSONArray();
        roomsIds.put(pid);
        lastModifyDtms.put(0);
        try {
            json.put("cmdid", "subscribe_rooms");
            json.put("room_ids", roomsIds);
            json.put("last_modify_dtms", lastModifyDtms);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LocalHttpClient.getInstance().postWithoutParams(url, json.toString(), "", new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                meetingInfo = new MeetingInfo();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    fillMeetingInfo(meetingInfo, jsonObject);
                    hostPassword = meetingInfo.getHostpwd();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Only changes sizes on large screens: portrait fills the parent, while landscape uses a
     * 665x416 dp content box with a 660 dp join button. Returns early when detached, since dpToPx
     * and the screen checks need the activity.
     */
    public void updateLayoutSize() {
        if (getActivity() == null) {
            return;
        }
        RelativeLayout.LayoutParams contentParams;
        RelativeLayout.LayoutParams joinParams;
        if (DisplayUtils.isLargeScreen(getActivity())) {
            contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            joinParams = (RelativeLayout.LayoutParams) joinButton.getLayoutParams();
            if (DisplayUtils.isPortrait(getActivity())) {
                contentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                contentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                joinParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                contentParams.width = DisplayUtils.dpToPx(getActivity(), 665);
                contentParams.height = DisplayUtils.dpToPx(getActivity(), 416);
                joinParams.width = DisplayUtils.dpToPx(getActivity(), 660);
            }
            contentLayout.setLayoutParams(contentParams);
            joinButton.setLayoutParams(joinParams);
        }
    }

    /**
     * Mute flags come straight from the buttons' selected state, so the call starts with camera or
     * mic muted exactly as shown. setIsChair marks the caller as chair, which is why the host
     * password is used.
     */
    public void joinMeeting() {
        if (meetingInfo == null) {
            return;
        }
        ZjCall call = new ZjCall();
        call.setSipkey(meeting.getAddr());
        call.setDisplayName(UserSession.getInstance().getDisplayName());
        call.setPwd(hostPassword);
        call.setName(meetingInfo.getName());
        call.setIsChair();
        call.setJoinMuteVideo(cameraButton.isSelected());
        call.setJoinMuteAudio(micButton.isSelected());
        CallLauncher.startCall(zjActivity, call);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutSize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the main activity's screen awake while this screen is used; the flag is only added
        // when that activity exists.
        if (ZjMainActivity.isInstantiated()) {
            ZjMainActivity.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        rootView = inflater.inflate(R.layout.fragment_meeting_start, container, false);
        initViews();
        loadMeeting();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The guide is only dismissed in the cloud_conference model; the local stream is released
        // in every case.
        if (UserSession.getInstance().getAppModel().equals("cloud_conference")) {
            zjActivity.dismissGuide();
        }
        RTCManager.getInstance().mediaStreamRelease(localStreamUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLayoutSize();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Media state is only restored when there is a meeting to join; an empty cache leaves the
        // buttons untouched.
        if (MeetingRecordCache.getInstance().getMeetings().size() == 0) {
        } else {
            checkMediaState();
        }
    }
}
