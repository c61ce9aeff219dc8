/*
 * Shows a pre-join screen for a meeting reached by link: it shows the meeting's name and number,
 * lets the user toggle microphone and camera, previews the local camera and asks for a display
 * name when needed, then passes the configured ZjCall to ZjMainActivity.startMeeting. A selected
 * audio or video icon means that device is muted. Icon clicks and onStart go through
 * checkPermission, whose grant and denial callbacks set those selection states and call getMedia
 * to open the preview in flContent. On start, the call's password is checked locally or, when ver
 * is 2, by checkJoin's server request, and the outcome becomes startMeeting's first argument.
 */
package com.pelrolin.fragment;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
import app.meeting.FuncManager;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ZjCall;
import app.net.LocalHttpClient;
import com.pelrolin.util.ZjUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkUrlMeetFragment extends Fragment implements View.OnClickListener {

    private final String TAG = "LinkUrlMeetFragment";
    private View rootView;
    private ZjMainActivity mActivity;
    private ImageView ivBack;
    private TextView tvMeetNum;
    private TextView btnSponsor;
    private SELBEMEXView localView;
    private ImageView ivLocalAudio;
    private ImageView ivLocalVideo;
    private ImageView ivMuteVideo;
    FrameLayout.LayoutParams params;
    private String localStream;
    private FrameLayout flContent;
    private FrameLayout flName;
    private EditText editName;
    private ImageView ivDelete;
    private TextView tvTheme;

    private ZjCall zjCall;
    /**
     * Read from the "ver" argument in onCreateView; 2 selects the server-side join check, and any
     * other value selects the local password comparison.
     */
    private int ver = 1;
    private String hostMeetPwd;
    private String guestMeetPwd;
    /**
     * Replaced by the track map that getUserMedia returns with each new local stream.
     */
    private HashMap<String, String> tracks = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the screen awake while the pre-join screen is shown; onDestroyView clears the same
        // flag.
        if (ZjMainActivity.isInstantiated())
            ZjMainActivity.getInstance().getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        rootView = inflater.inflate(R.layout.link_meet, container, false);
        mActivity = ZjMainActivity.getInstance();
        // The arguments must hold "zjCall", because initData and startMeeting read it without a
        // null check.
        zjCall = (ZjCall) getArguments().getSerializable("zjCall");
        ver = getArguments().getInt("ver");
        hostMeetPwd = getArguments().getString("host_pwd");
        guestMeetPwd = getArguments().getString("guest_pwd");

        initView();
        initData();
        return rootView;
    }


    private void initView() {
        ivBack = rootView.findViewById(R.id.sponsor_back);
        tvMeetNum = rootView.findViewById(R.id.tv_sipkey);
        btnSponsor = rootView.findViewById(R.id.btn_start);
        ivBack.setOnClickListener(this);
        btnSponsor.setOnClickListener(this);

        localView = new SELBEMEXView(getActivity());
        ivLocalAudio = rootView.findViewById(R.id.iv_local_audio);
        ivLocalVideo = rootView.findViewById(R.id.iv_local_video);
        ivMuteVideo = rootView.findViewById(R.id.iv_mute_video);

        flContent = rootView.findViewById(R.id.fl_content);
        flName = rootView.findViewById(R.id.frame_name);
        editName = rootView.findViewById(R.id.join_name);
        ivDelete = rootView.findViewById(R.id.iv_delete_meetname);
        tvTheme = rootView.findViewById(R.id.tv_theme);
        // One match-parent layout shared by every place that attaches the preview to flContent.
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Selected means video is muted, so a click while selected asks for the camera with
        // request code 1, and the grant callback turns the preview on. A click while unselected
        // mutes at once: the stream is released, its id is cleared so it is not released again,
        // and the preview is detached.
        ivLocalVideo.setOnClickListener(view -> {
            if (ivLocalVideo.isSelected()) {
                checkPermission(Permissions.build(Manifest.permission.CAMERA), 1);
            } else {
                ivLocalVideo.setSelected(true);
                ivMuteVideo.setVisibility(View.VISIBLE);
                RTCManager.getInstance().mediaStreamRelease(localStream);
                localStream = null;
                flContent.removeAllViews();
            }
        });

        // Unmuting the microphone goes through a permission request, but muting only flips the
        // icon, because no audio is captured on this screen.
        ivLocalAudio.setOnClickListener(view -> {
            if (ivLocalAudio.isSelected()) {
                checkPermission(Permissions.build(Manifest.permission.RECORD_AUDIO), 1);
            } else {
                ivLocalAudio.setSelected(true);
            }
        });


        ivDelete.setOnClickListener(this);

        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the name field holds text.
                if (!TextUtils.isEmpty(editable.toString())) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    /**
     * Called from onStart to ask again for the devices the user has left unmuted. If the views are
     * not yet bound, both permissions are requested. Otherwise the request covers only the
     * unselected icons: audio unmuted and video muted gives RECORD_AUDIO alone, and when both are
     * muted nothing is requested. The request runs after a 500 ms delay on the main looper with
     * request code 2.
     */
    private void handleAudioOrVideo() {
        if (ivLocalAudio == null) {
            Permissions permissions = Permissions.build(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPermission(permissions, 2);/* 权限请求 */
                }
            }, 500);
            return;
        }
        Permissions permissions = null;
        if (!ivLocalAudio.isSelected() || !ivLocalVideo.isSelected()) {
            if (!ivLocalVideo.isSelected() && !ivLocalAudio.isSelected()) {
                permissions = Permissions.build(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
            } else if (!ivLocalAudio.isSelected() && ivLocalVideo.isSelected()) {
                permissions = Permissions.build(Manifest.permission.RECORD_AUDIO);
            } else if (ivLocalAudio.isSelected() && !ivLocalVideo.isSelected()) {
                permissions = Permissions.build(Manifest.permission.CAMERA);
            }
        }
        if (permissions != null) {
            Permissions finalPermissions = permissions;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPermission(finalPermissions, 2);/* 权限请求 */
                }
            }, 500);
        }
    }

    /**
     * Requests the given permissions and turns the results into icon states. Request code 1 comes
     * from a user tapping an icon, and 2 comes from the automatic request in handleAudioOrVideo.
     * Nothing happens once the fragment is no longer added, since the callbacks touch its views.
     */
    private void checkPermission(Permissions permissions, int requestCode) {
        if (!isAdded()) {
            return;
        }
        SoulPermission.getInstance().checkAndRequestPermissions(permissions, new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                // Two granted permissions means both devices were asked for, so the preview is
                // attached only if it is not attached yet, and is then started with both icons
                // unmuted.
                if (allPermissions.length == 2) {/* 两个全部同意，打开本地原来的声音和画面 */
                    if (localView.getParent() == null) {
                        flContent.addView(localView, params);
                    }
                    getMedia();
                    ivLocalVideo.setSelected(false);
                    ivLocalAudio.setSelected(false);
                    ivMuteVideo.setVisibility(View.GONE);
                } else if (allPermissions.length == 1 && Manifest.permission.RECORD_AUDIO.equals(allPermissions[0].permissionName)) {
                    ivLocalAudio.setSelected(false);
                } else if (allPermissions.length == 1 && Manifest.permission.CAMERA.equals(allPermissions[0].permissionName)) {
                    if (localView.getParent() == null) {
                        flContent.addView(localView, params);
                    }
                    getMedia();
                    ivLocalVideo.setSelected(false);
                    ivMuteVideo.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                // Both refused: both devices stay muted and the muted-video overlay is shown.
                if (refusedPermissions.length == 2) {/* 两个都拒绝，本地都设置为 true */
                    ivLocalVideo.setSelected(true);
                    ivLocalAudio.setSelected(true);
                    ivMuteVideo.setVisibility(View.VISIBLE);
                } else if (requestCode == 1 && refusedPermissions.length == 1 && refusedPermissions[0].permissionName.equals(Manifest.permission.CAMERA)) { /* 从手动关闭摄像头权限，设置为不开启 */
                    ivLocalVideo.setSelected(true);
                    ivMuteVideo.setVisibility(View.VISIBLE);
                    flContent.removeAllViews();
                } else if (requestCode == 2 && refusedPermissions.length == 1 && refusedPermissions[0].permissionName.equals(Manifest.permission.CAMERA)) {
                    ivLocalVideo.setSelected(true);
                    ivMuteVideo.setVisibility(View.VISIBLE);
                    flContent.removeAllViews(); /* 从手动关闭摄像头权限，设置为不开启 */
                } else if (requestCode == 1 && refusedPermissions.length == 1 && refusedPermissions[0].permissionName.equals(Manifest.permission.RECORD_AUDIO)) { /* 麦克风权限被拒绝 */
                    ivLocalAudio.setSelected(true);
                } else if (requestCode == 2 && refusedPermissions.length == 1 && refusedPermissions[0].permissionName.equals(Manifest.permission.RECORD_AUDIO)) {
                    ivLocalAudio.setSelected(true);
                    if (!ivLocalVideo.isSelected()) {
                        if (localView.getParent() == null) {
                            flContent.addView(localView, params);
                        }
                        getMedia();
                        ivLocalVideo.setSelected(false);
                        ivMuteVideo.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Opens a video-only camera stream at 1280x720 and 30 fps from the front camera ("facingMode"
     * user), passing the image file path from the preferences as well. In the success callback,
     * objects[0] is the stream id and objects[1] is its track map.
     */
    private void getMedia() {
        SELBEMEXPreferences preferences = new SELBEMEXPreferences(getActivity());

        HashMap<String, Object> parameters = new HashMap<>();

        parameters.put("audio", false);
        parameters.put("video", true);

        HashMap<String, Object> videoMap = new HashMap<>();

        Map<String, Object> mandatoryMap = new HashMap<>();
        mandatoryMap.put("width", 1280);
        mandatoryMap.put("height", 720);
        mandatoryMap.put("fps", 30);
        mandatoryMap.put("filePath", preferences.getImageFilePath());
        mandatoryMap.put("mediaSource", "camera");
        videoMap.put("mandatory", mandatoryMap);
        videoMap.put("facingMode", "user");
        parameters.put("video", videoMap);
        RTCManager.getInstance().getUserMedia(parameters, objects -> {
            // Any earlier stream is released before its id is overwritten, so repeated grants do
            // not leave open streams behind.
            if (localStream != null) {
                RTCManager.getInstance().mediaStreamRelease(localStream);
            }
            localStream = objects[0].toString();
            Log.d("getMedia", "localStream: " + localStream);
            localView.setObjectFit("cover");
            localView.setZOrder(0);
            localView.setStreamURL(localStream);
            // Mirroring follows the user's saved preference.
            localView.setMirror(ZjPreferences.instance().getMirrorStatus());
            tracks = (HashMap<String, String>) objects[1];
        }, new VCCallback() {
            @Override
            public void invoke(Object... args) {
            }
        });
    }

    private void initData() {
        tvTheme.setText(zjCall.getName());
        tvMeetNum.setText(zjCall.getSipkey());
        // The name row is hidden when the saved display name is non-empty and differs from the
        // default built from Build.MANUFACTURER + " " + Build.MODEL. When the saved name equals
        // that default or is empty, the row is hidden only for logged-in users, and for anyone
        // else it is shown empty.
        if (!TextUtils.isEmpty(ZjPreferences.instance().getDisplayName()) && !(Build.MANUFACTURER + " " +
                Build.MODEL).equals(ZjPreferences.instance().getDisplayName())) {/* 界面不显示名称栏的话，会议中显示用户上次输入的 */
            flName.setVisibility(View.GONE);
        } else {
            if (ZjPreferences.instance().isLogined()) {
                flName.setVisibility(View.GONE);
            } else {
                flName.setVisibility(View.VISIBLE);
                editName.setText("");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        handleAudioOrVideo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sponsor_back:
                back();
                break;
            case R.id.iv_delete_meetname:
                editName.setText("");
                break;
            case R.id.btn_start:
                // Ignores rapid repeat taps so a meeting is not started twice.
                if (ZjUtils.isFastDoubleClick()) return;
                startMeeting();
                break;
            default:
                break;
        }
    }

    private void back() {
        mActivity.hideIputKeyboard();
        getActivity().getSupportFragmentManager().popBackStack();
        if (ZjPreferences.instance().isLogined()) {
            ZjMainActivity.getInstance().setBottomBarVisible(false);
        } else {
            ZjMainActivity.getInstance().setBottomBarVisible(true);
        }
    }

    /**
     * Requires a non-empty name when the name row is visible, saving it both in the preferences
     * and on the call. It then copies the current mute states onto the call before choosing how to
     * check the password.
     */
    public void startMeeting() {
        if (flName.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(editName.getText().toString())) {
                ZjMainActivity.getInstance().showToast("请输入会议中显示的名字");
                return;
            } else {
                ZjPreferences.instance().setDisplayName(editName.getText().toString());
                zjCall.setDisplayName(editName.getText().toString());
            }
        }
        zjCall.setJoinMuteVideo(ivLocalVideo.isSelected());
        zjCall.setJoinMuteAudio(ivLocalAudio.isSelected());
        if (ver == 2) {
            checkJoin();
        } else {
            // Locally, a password equal to either the guest or the host password passes true to
            // startMeeting, and any other password passes false.
            if (zjCall.getPwd().equals(guestMeetPwd) || zjCall.getPwd().equals(hostMeetPwd)) {
                ZjMainActivity.getInstance().startMeeting(true, zjCall);
            } else {
                ZjMainActivity.getInstance().startMeeting(false, zjCall);
            }
        }

    }

    /**
     * Sends the join account, password and participant name to the call's own API server, or to
     * the default from Protocol when the call has none. A response "code" of 200 starts the
     * meeting with true. Any other code, an unparsable body, or a request error starts it with
     * false, so the meeting is always started once the request finishes.
     */
    private void checkJoin() {
        String url;
        if (TextUtils.isEmpty(zjCall.getApiServer())) {
            url = "https://" + Protocol.getApiServer() + "/api/v3/meet/checkJoin.shtml";
        } else {
            url = "https://" + zjCall.getApiServer() + "/api/v3/meet/checkJoin.shtml";

        }
        JSONObject object = new JSONObject();
        String joinAccount = "";
        // The sipkey is the join account unless it is exactly the empty string, in which case the
        // conference field is used.
        if (!"".equals(zjCall.getSipkey())) {
            joinAccount = zjCall.getSipkey();
        } else {
            joinAccount = zjCall.getConference();
        }
        try {
            object.put("joinAccount", joinAccount);
            object.put("joinPwd", zjCall.getPwd());
            object.put("participantName", zjCall.getDisplayName());
            // The re-auth token is added only when FuncManager reports a re-auth value of 1.
            if (FuncManager.INSTANCE.getReAuth() == 1) {
                object.put("re_auth_token", ZjPreferences.instance().getReAuthToken());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>(2);
        headers.put("Accept", "application/json");
        headers.put("Content-type", "application/json");
        LocalHttpClient.getInstance().postWithoutParams(url, object.toString(), headers.toString(), new LocalHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "checkjoin success " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        ZjMainActivity.getInstance().startMeeting(true, zjCall);
                    } else {
                        ZjMainActivity.getInstance().startMeeting(false, zjCall);
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "checkjoin exception " + e.getMessage());
                    e.printStackTrace();
                    ZjMainActivity.getInstance().startMeeting(false, zjCall);
                }
            }

            @Override
            public void onError(String error) {
                Log.d(TAG, "checkjoin " + error);
                ZjMainActivity.getInstance().startMeeting(false, zjCall);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bottom bar is shown on every resume, whatever back() set before.
        ZjMainActivity.getInstance().setBottomBarVisible(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (ZjMainActivity.isInstantiated())
            ZjMainActivity.getInstance().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The guide is dismissed only in the "cloud_conference" app model, and the camera stream
        // is released however the screen is left.
        if (ZjPreferences.instance().getAppModel().equals("cloud_conference")) {
            mActivity.dismissGuide();
        }
        RTCManager.getInstance().mediaStreamRelease(localStream);
    }

}
