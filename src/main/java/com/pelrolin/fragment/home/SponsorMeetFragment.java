/*
 * Lets the user start the first fetched meeting as its chair, with a camera preview and
 * audio/video toggles set beforehand. On creation it wires the views and loads the meeting's
 * details through one of two requests, chosen by the app model; the host password from the reply
 * becomes pwd. On start it asks, after a short delay, for the permissions the toggles still need.
 * checkPermission's callbacks then set the toggles, attach the preview view and open the camera
 * stream through getMedia. A toggle's selected state means that side is off, and startMeeting
 * passes both states on as join-muted flags.
 */
package com.pelrolin.fragment.home;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.selbemex.SELBEMEXPreferences;
import com.selbemex.SELBEMEXView;
import com.selbemex.callbacks.VCCallback;
import com.selbemex.webrtc.RTCManager;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.manager.MeFetchManager;
import com.pelrolin.parser.Meeting;
import com.pelrolin.parser.MeetingInfo;
import com.pelrolin.parser.Parser;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ZjCall;
import app.net.DisplayUtils;
import app.net.LocalHttpClient;
import com.pelrolin.util.ZjRtcCallUtil;
import com.pelrolin.util.ZjUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SponsorMeetFragment extends Fragment implements View.OnClickListener{
    private ZjMainActivity mActivity;
    private View rootView;
    private ImageView ivBack;
    private ImageView ivLocalVideo;
    private ImageView ivLocalAudio;
    private ImageView ivMuteVideo;
    private FrameLayout flContent;
    private FrameLayout flContainer;
    private RelativeLayout rlNoMeeting;
    private TextView tvMeetNum, btnSponsor;
    private SELBEMEXView localView;
    /**
     * Id of the camera stream handed out by getUserMedia, or null when none is held; it is
     * released before being replaced, when video is turned off, and on detach.
     */
    private String localStream;
    /**
     * Track map that came with the latest stream (the second callback result); every getMedia
     * reply overwrites it.
     */
    private HashMap<String, String> tracks = new HashMap();
    /**
     * Match-parent layout reused each time localView is added to flContent.
     */
    FrameLayout.LayoutParams params;
    /**
     * Set by either load method once a success reply arrives; startMeeting does nothing while it
     * is still null.
     */
    MeetingInfo meetingInfo;
    private Meeting meeting;
    /**
     * Host password copied from meetingInfo and used as the call password in startMeeting.
     */
    private String pwd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the screen on through the main activity's window while this screen is shown;
        // onDetach clears the same flag.
        if(ZjMainActivity.isInstantiated())
           ZjMainActivity.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The translucent status flag is cleared and bar drawing enabled so the white status bar
        // color can take effect.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        rootView = inflater.inflate(R.layout.sponsor_meet, container, false);
        // initView must run before initData, which writes into tvMeetNum and rlNoMeeting.
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        ivBack = rootView.findViewById(R.id.sponsor_back);
        tvMeetNum = rootView.findViewById(R.id.tv_sipkey);
        btnSponsor = rootView.findViewById(R.id.btn_start);
        rlNoMeeting = rootView.findViewById(R.id.rl_no_meeting);

        ivBack.setOnClickListener(this);
        btnSponsor.setOnClickListener(this);

        // The preview view is created in code and only put into flContent once camera permission
        // is granted.
        localView = new SELBEMEXView(getActivity());
        ivLocalAudio = rootView.findViewById(R.id.iv_local_audio);
        ivLocalVideo = rootView.findViewById(R.id.iv_local_video);
        ivMuteVideo = rootView.findViewById(R.id.iv_mute_video);
        flContent = rootView.findViewById(R.id.fl_content);
        flContainer = rootView.findViewById(R.id.fl_container);
        params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Selected means video is off. A tap while off asks for the camera, and a grant opens the
        // preview. A tap while on marks video off, releases the stream and empties the preview
        // frame.
        ivLocalVideo.setOnClickListener(v -> {
            if (ivLocalVideo.isSelected()) {
                Permissions permissionsVideo = Permissions.build(Manifest.permission.CAMERA);
                checkPermission(permissionsVideo, 1);
            } else {
                ivLocalVideo.setSelected(true);
                ivMuteVideo.setVisibility(View.VISIBLE);
                RTCManager.getInstance().mediaStreamRelease(localStream);
                localStream = null;
                flContent.removeAllViews();
            }
        });

        // Same pattern for audio, but only the toggle state changes; no audio stream is opened
        // here, since getMedia asks for video alone.
        ivLocalAudio.setOnClickListener(v -> {
            if (ivLocalAudio.isSelected()) {
                Permissions permissionsAudio = Permissions.build(Manifest.permission.RECORD_AUDIO);
                checkPermission(permissionsAudio, 1);
            } else {
                ivLocalAudio.setSelected(true);
            }
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    /**
     * Only large screens are resized. In portrait the container and button fill the parent; in
     * landscape the container is fixed at 665 by 416 dp and the button at 660 dp wide. Other
     * screens keep the layout's own sizes, and nothing happens without an activity.
     */
    public void refreshUI() {
        if (getActivity() == null)
            return;

        if (DisplayUtils.isLargeScreen(getActivity())) {
            // Both casts assume these views sit directly in a RelativeLayout.
            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) flContainer.getLayoutParams();
            RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) btnSponsor.getLayoutParams();
            if (DisplayUtils.isPortrait(getActivity())) {
                containerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                containerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

                btnParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                containerParams.width = DisplayUtils.dpToPx(getActivity(), 665);
                containerParams.height = DisplayUtils.dpToPx(getActivity(), 416);
                btnParams.width = DisplayUtils.dpToPx(getActivity(), 660);
            }
            flContainer.setLayoutParams(containerParams);
            btnSponsor.setLayoutParams(btnParams);
        }
    }

    /**
     * Works out which permissions to ask for from the toggles that are still on (not selected),
     * then asks half a second later with length 2. Example: audio on and video off gives
     * RECORD_AUDIO only; both on gives both. Before the toggle views exist, both permissions are
     * asked.
     */
    private void handleAudioOrVideo() {
        if (ivLocalAudio == null) {
            Permissions finalP = Permissions.build(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPermission(finalP, 2);
                }
            }, 500);
        } else {
            Permissions p = null;
            // Both sides are off, so there is nothing to ask for.
            if (ivLocalAudio.isSelected() && ivLocalVideo.isSelected()) return;
            if (!ivLocalVideo.isSelected() && !ivLocalAudio.isSelected()) {
                p = Permissions.build(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
            } else if (!ivLocalAudio.isSelected() && ivLocalVideo.isSelected()) {
                p = Permissions.build(Manifest.permission.RECORD_AUDIO);
            } else if (ivLocalAudio.isSelected() && !ivLocalVideo.isSelected()) {
                p = Permissions.build(Manifest.permission.CAMERA);
            }

            if (p == null) return;
            Permissions finalP = p;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPermission(finalP, 2);
                }
            }, 500);
        }
    }

    // length: 1 when a single toggle was tapped, 2 when requested on start
    private void checkPermission(Permissions p, final int length) {
        // The callbacks below touch views, so nothing is asked once the fragment is no longer
        // added.
        if (!isAdded()) {
            return;
        }
        SoulPermission.getInstance().checkAndRequestPermissions(p, new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                // Both granted: attach the preview if it has no parent yet, since adding a view
                // that already has one throws. Then open the camera, mark both toggles on and hide
                // the mute overlay.
                if (allPermissions.length == 2) {
                    if (localView.getParent() == null)
                        flContent.addView(localView, params);
                    getMedia();
                    ivLocalVideo.setSelected(false);
                    ivLocalAudio.setSelected(false);
                    ivMuteVideo.setVisibility(View.GONE);
                } else if (allPermissions.length == 1 && Manifest.permission.RECORD_AUDIO.equals(allPermissions[0].permissionName)) {
                    ivLocalAudio.setSelected(false);
                } else if (allPermissions.length == 1 && Manifest.permission.CAMERA.equals(allPermissions[0].permissionName)) {
                    if (localView.getParent() == null)
                        flContent.addView(localView, params);
                    getMedia();
                    ivLocalVideo.setSelected(false);
                    ivMuteVideo.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                // Both refused marks both sides off and shows the overlay, whichever path asked.
                if (refusedPermissions.length == 2) {
                    ivLocalVideo.setSelected(true);
                    ivLocalAudio.setSelected(true);
                    ivMuteVideo.setVisibility(View.VISIBLE);
                } else if (length == 1 && refusedPermissions.length == 1 && refusedPermissions[0].permissionName.equals(Manifest.permission.CAMERA)) {
                    ivLocalVideo.setSelected(true);
                    ivMuteVideo.setVisibility(View.VISIBLE);
                    flContent.removeAllViews();
                } else if (length == 2 && refusedPermissions.length == 1 && refusedPermissions[0].permissionName.equals(Manifest.permission.CAMERA)) {
                    ivLocalVideo.setSelected(true);
                    ivLocalAudio.setSelected(false);
                    ivMuteVideo.setVisibility(View.VISIBLE);
                    flContent.removeAllViews();
                } else if (length == 1 && refusedPermissions.length == 1 && refusedPermissions[0].permissionName.equals(Manifest.permission.RECORD_AUDIO)) {
                    ivLocalAudio.setSelected(true);
                } else if (length == 2 && refusedPermissions.length == 1 && refusedPermissions[0].permissionName.equals(Manifest.permission.RECORD_AUDIO)) {
                    ivLocalAudio.setSelected(true);
                    ivLocalVideo.setSelected(false);
                    ivMuteVideo.setVisibility(View.GONE);
                }
            }
        });
    }

    //local stream
    private void getMedia() {
        // Asks RTCManager for a video-only stream: audio false, and video a map requesting 1280 by
        // 720 at 30 fps from the front ("user") camera, plus the image file path stored in
        // preferences.
        SELBEMEXPreferences preferences = new SELBEMEXPreferences(getActivity());
        String localPathImg = preferences.getImageFilePath();
        HashMap<String, Object> constraints = new HashMap();
        constraints.put("audio", false);
        // This boolean is replaced below by the full video map, which is the value actually sent.
        constraints.put("video", true);

        Map<String, Object> mandatory = new HashMap();
        mandatory.put("width", 1280);
        mandatory.put("height", 720);
        mandatory.put("fps", 30);
        mandatory.put("filePath", localPathImg);
        mandatory.put("mediaSource", "camera");

        Map<String, Object> videoMap = new HashMap();
        videoMap.put("mandatory", mandatory);
        videoMap.put("facingMode", "user");
        constraints.put("video", videoMap);

        RTCManager.getInstance().getUserMedia(constraints, (Object[] res) -> {
            // Any earlier stream is released first, so at most one is held. res[0] is the new
            // stream id and res[1] its track map.
            if (localStream != null)
                RTCManager.getInstance().mediaStreamRelease(localStream);
            localStream = res[0].toString();
            Log.d("getMedia", "localStream: " + localStream);
            localView.setObjectFit("cover");
            localView.setZOrder(0);
            localView.setStreamURL(localStream);
            // Mirroring follows the app's stored preference.
            localView.setMirror(ZjPreferences.instance().getMirrorStatus());
            tracks = (HashMap<String, String>) res[1];
        }, new VCCallback() {
            @Override
            public void invoke(Object... args) {

            }
        });
    }

    private void initData() {
        mActivity = ZjMainActivity.getInstance();
        // With no fetched meetings only the empty-state panel shows and meetingInfo stays null, so
        // the start button does nothing.
        if (MeFetchManager.getInstance().getMeetings().size() == 0) {
            rlNoMeeting.setVisibility(View.VISIBLE);
        } else {
            meeting = MeFetchManager.getInstance().getMeetings().get(0);
            tvMeetNum.setText(meeting.getAddr());
            // In the "enterprise_cloud" model the details are looked up by the meeting's pid; any
            // other model looks them up by its address.
            if ("enterprise_cloud".equals(ZjPreferences.instance().getAppModel())) {
                loadMeetingInfo(meeting.getPid());
            } else {
                loadMeetingInfoCloud(meeting.getAddr());
            }
        }
    }

    private void loadMeetingInfo(int pid) {
        // The session id goes into the path. For pid 42 the body is
        // {"cmdid":"subscribe_rooms","room_ids":[42],"last_modify_dtms":[0]}.
        String url = Protocol.URL_DEPARTMENT_ALLF + ZjPreferences.instance().getSessionId() + "/rooms/room_ids/";
        JSONObject obj = new JSONObject();
        JSONArray roomIds = new JSONArray();
        JSONArray lastModifyDtms = new JSONArray();
        roomIds.put(pid);
        lastModifyDtms.put(0);
        try {
            obj.put("cmdid", "subscribe_rooms");
            obj.put("room_ids", roomIds);
            obj.put("last_modify_dtms", lastModifyDtms);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LocalHttpClient.getInstance().postWithoutParams(url, obj.toString(), "", new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // meetingInfo is assigned before parsing, so after any success reply
                // startMeeting's null check passes even if no field was filled.
                meetingInfo = new MeetingInfo();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    fixResponse(meetingInfo, jsonObject);
                    pwd = meetingInfo.getHostpwd();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
            }
        });
    }

    /**
     * The reply holds parallel arrays, one entry per room, and only index 0 is read because one
     * room id was sent. All six arrays must exist and room_names must be non-empty. A shorter
     * other array throws at getString(0), which is caught, leaving the fields set up to that
     * point.
     */
    private void fixResponse(MeetingInfo meetingInfo, JSONObject jsonObject) {
        JSONArray room_names = jsonObject.optJSONArray("room_names");
        JSONArray room_ids = jsonObject.optJSONArray("room_ids");
        JSONArray join_pwds = jsonObject.optJSONArray("join_pwds");
        JSONArray cuids = jsonObject.optJSONArray("cuids");
        JSONArray ctrl_pwds = jsonObject.optJSONArray("ctrl_pwds");
        JSONArray max_calls = jsonObject.optJSONArray("max_calls");
        if (room_names != null && room_ids != null && join_pwds != null && cuids != null
                && ctrl_pwds != null && max_calls != null && room_names.length() > 0) {
            try {
                meetingInfo.setName(room_names.getString(0));
                // ctrl_pwds gives the host password, join_pwds the guest password and cuids the
                // sipkey.
                meetingInfo.setHostpwd(ctrl_pwds.getString(0));
                meetingInfo.setGuestpwd(join_pwds.getString(0));
                meetingInfo.setSipkey(cuids.getString(0));
                meetingInfo.setName(room_names.getString(0));
                meetingInfo.setMaxCall(max_calls.getInt(0));
                meetingInfo.setPid(room_ids.getInt(0));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadMeetingInfoCloud(String sipkey) {
        // The meeting address is formatted into the URL. The reply is parsed as if its status were
        // 200, and pwd is set only when parsing succeeds.
        String url = String.format(Protocol.URL_GETMEETING_INFO, sipkey);
        LocalHttpClient.getInstance().get(url, new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                meetingInfo = new MeetingInfo();
                if (Parser.parseMeetingInfo(result, 200, meetingInfo).isSuccess()) {
                    pwd = meetingInfo.getHostpwd();
                }
            }

            @Override
            public void onError(String result) {

            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Permissions are asked for only when a meeting exists to start.
        if (MeFetchManager.getInstance().getMeetings().size() != 0) {
            handleAudioOrVideo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sponsor_back:
                back();
                break;

            case R.id.btn_start:
                // Taps in quick succession are dropped so one call is placed.
                if(!ZjUtils.isFastDoubleClick())
                    startMeeting();
                break;

            default:
        }
    }

    /**
     * Hides the keyboard, pops this fragment off the back stack and hides the bottom bar.
     */
    private void back() {
        mActivity.hideIputKeyboard();
        getActivity().getSupportFragmentManager().popBackStack();
        mActivity.setBottomBarVisible(false);
    }

    /**
     * Places an outgoing call as chair to the meeting address with the host password. The mute
     * flags copy the toggle states, where selected means off.
     */
    public void startMeeting() {
        if (meetingInfo == null) return;
        ZjCall call = new ZjCall();
        call.setSipkey(meeting.getAddr());
        call.setPwd(pwd);
        call.setName(meetingInfo.getName());
        call.setIsChair();
        call.setJoinMuteVideo(ivLocalVideo.isSelected());
        call.setJoinMuteAudio(ivLocalAudio.isSelected());
        ZjRtcCallUtil.newOutgoingCall(mActivity, call);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The guide is dismissed only in the "cloud_conference" model. Then keep-screen-on is
        // cleared and the local stream released.
        if(ZjPreferences.instance().getAppModel().equals("cloud_conference"))
          mActivity.dismissGuide();
        if(ZjMainActivity.isInstantiated())
           ZjMainActivity.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        RTCManager.getInstance().mediaStreamRelease(localStream);
    }
}
