/*
 * Shows a pre-join screen for a meeting reached by link: the caller passes a ZjCall, a join
 * version and host/guest passwords as arguments, and the views are wired and filled before the
 * screen is returned. Each time it starts, it asks for microphone and camera permission for any
 * toggle that is still on; a granted camera starts a front-camera preview through RTCManager and
 * renders it in an SELBEMEXView. A toggle in the selected state means that device is off, and both
 * states are copied into the call on join. Joining is decided either by a server checkJoin request
 * (version 2) or by comparing passwords locally, and the result is handed to
 * ZjMainActivity.startMeeting.
 */
package app.calllog;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import session.UserSession;

import app.meeting.FuncManager;

import com.qw.soul.permission.SoulPermission;
import com.selbemex.SELBEMEXPreferences;
import com.selbemex.SELBEMEXView;
import com.selbemex.callbacks.VCCallback;
import com.selbemex.webrtc.RTCManager;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ZjCall;

import java.util.HashMap;
import java.util.Map;

import com.pelrolin.util.ZjUtils;
import app.net.LogUtils;
import app.net.LocalHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

/**
 *  通过链接进入会议的fragment
 */

public class LinkMeetFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private FrameLayout localVideoContainer , nameContainer ;
    private TextView nameText , sipkeyText , joinButton ;
    private EditText nameInput ;
    private ImageView clearButton ;
    private ImageView close, camera , mic , camera_off ;
    private SELBEMEXView videoView ;
    FrameLayout.LayoutParams layoutParams ;
    private ZjCall call;
    private String streamUrl ;
    /**
     * Second value delivered with the local stream; replaced on every new stream.
     */
    private HashMap<String, String> mediaConstraints = new HashMap<>();
    private ZjMainActivity activity ;
    private final String TAG = "LinkUrlMeetFragment" ;
    private String hostPassword, guestPassword;
    /**
     * Overwritten from the "ver" argument; Bundle.getInt returns 0 when the key is missing, so a
     * missing key gives 0, which takes the local password path in joinMeeting.
     */
    private int joinVersion = 1;//ver,默认为ver=1

    public LinkMeetFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (ZjMainActivity.isInstantiated()) {
            ZjMainActivity.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        rootView = inflater.inflate(R.layout.fragment_linkmeet, container, false);
        activity = ZjMainActivity.getInstance();
        // The arguments must be set by the caller; the keys read here are the ones a creator has
        // to supply.
        call = (ZjCall) getArguments().getSerializable("zjCall");
        joinVersion = getArguments().getInt("ver");
        hostPassword = getArguments().getString("host_pwd");
        guestPassword = getArguments().getString("guest_pwd");

        // Views must be bound before updateView, which writes into them.
        initViews();

        updateView();
        return rootView;
    }

    /**
     * The bottom bar is hidden after leaving for guests and shown for everyone else.
     */
    private void closeMeeting() {
        activity.hideIputKeyboard();
        getActivity().getSupportFragmentManager().popBackStack();
        if (UserSession.getInstance().isGuest()) {
            ZjMainActivity.getInstance().setBottomBarVisible(false);
        } else {
            ZjMainActivity.getInstance().setBottomBarVisible(true);
        }
    }

    private void checkJoin() {
        String url ;
        // Prefers the API server carried by the call and falls back to the global one from
        // Protocol when it is empty.
        if (TextUtils.isEmpty(call.getApiServer())){
            url = "https://"+  Protocol.getApiServer()+ "/api/v3/meet/checkJoin.shtml";
        }else {
            url = "https://" + call.getApiServer() + "/api/v3/meet/checkJoin.shtml";
        }
        JSONObject jsonObject = new JSONObject();
        String confId ;
        // Only an exactly empty sipkey falls back to the conference id.
        if ("".equals(call.getSipkey())){
            confId = call.getConference();
        }else {
            confId = call.getSipkey();
        }
        try {
            jsonObject.put("joinAccount", confId);
            jsonObject.put("joinPwd", call.getPwd());
            jsonObject.put("participantName", call.getDisplayName());
            //re-auth
            if (FuncManager.instance.getReAuth() == 1) {
                jsonObject.put("re_auth_token", UserSession.getInstance().getReAuthToken());
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, and the request still goes out with whatever fields
            // were added.
            e.printStackTrace();
        }
        Map<String, String> headers = new HashMap<>(2);
        headers.put("Accept", "application/json");
        headers.put("Content-type", "application/json");

        LocalHttpClient.getInstance().postWithoutParams(url, jsonObject.toString(), headers.toString(), new LocalHttpClient.ResponseCallback() {
            @Override
            public void onError(String error) {
                LogUtils.debug(TAG + "checkjoin " + error);
                // A network error still starts the meeting, with false as the first argument.
                ZjMainActivity.getInstance().startMeeting(false, call);
            }

            @Override
            public void onSuccess(String res) {
                LogUtils.debug(TAG + "checkjoin success " + res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // Only code 200 passes true; any other code, or a body that cannot be parsed,
                    // passes false.
                    if (jsonObject.optInt("code") == 200){
                        ZjMainActivity.getInstance().startMeeting(true, call);
                    }else {
                        ZjMainActivity.getInstance().startMeeting(false, call);
                    }
                } catch (JSONException e) {
                    LogUtils.debug(TAG + "checkjoin exception " + e.getMessage());
                    e.printStackTrace();
                    ZjMainActivity.getInstance().startMeeting(false, call);
                }
            }
        });
    }

    /**
     * type 1 comes from a toggle tap and type 2 from the delayed check in checkPermissions; the
     * callbacks turn toggles back on for granted permissions and mark them off for denied ones.
     */
    private void requestPermissions(Permissions request, int type) {

        // 如果已销毁则退出
        if (!isAdded()) {
            return;
        }

        // 权限申请
        SoulPermission.getInstance().checkAndRequestPermissions(request, new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] results) {
                if (results.length == 2){
                    // The view is added only when it has no parent, because onCameraClick removes
                    // it from the container when the camera is switched off.
                    if (videoView.getParent() == null) {
                        //Adding a hostview to container view
                        localVideoContainer.addView(videoView, layoutParams);
                    }
                    startLocalVideo();
                    camera.setSelected(false);
                    mic.setSelected(false);
                    camera_off.setVisibility(View.GONE);
                }else if (type == 1 && results.length == 1 && results[0].permissionName.equals(Manifest.permission.CAMERA)){
                    camera.setSelected(false);
                    camera_off.setVisibility(View.GONE);
                    if (videoView.getParent() == null) {
                        localVideoContainer.addView(videoView, layoutParams);
                    }
                    startLocalVideo();
                }else if (type == 2 && results.length == 1 && results[0].permissionName.equals(Manifest.permission.CAMERA)){
                    camera.setSelected(false);
                    camera_off.setVisibility(View.GONE);
                    if (videoView.getParent() == null) {
                        localVideoContainer.addView(videoView, layoutParams);
                    }
                    startLocalVideo();
                }else if (type == 1 && results.length == 1 && results[0].permissionName.equals(Manifest.permission.RECORD_AUDIO)){
                    mic.setSelected(false);
                }else if (type == 2 && results.length == 1 && results[0].permissionName.equals(Manifest.permission.RECORD_AUDIO)){
                    mic.setSelected(false);
                }
            }

            @Override
            public void onPermissionDenied(Permission[] results) {
                // Both denied: both toggles go to the off state and the camera-off overlay
                // appears.
                if (results.length == 2) {
                    camera.setSelected(true);
                    mic.setSelected(true);
                    camera_off.setVisibility(View.VISIBLE);
                } else {
                    if (results.length == 1 && Manifest.permission.RECORD_AUDIO.equals(results[0].permissionName)) {
                        mic.setSelected(true);
                    } else if (results.length == 1 && Manifest.permission.CAMERA.equals(results[0].permissionName)) {
                        camera.setSelected(true);
                        camera_off.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Opens a video-only stream (audio false) for the preview, asking for 1280x720 at 30 fps from
     * the user-facing camera; the success callback hands the stream to onLocalStreamReady.
     */
    private void startLocalVideo(){
        SELBEMEXPreferences selbemexPreferences = new SELBEMEXPreferences(getActivity());
        HashMap<String, Object> dicOptions = new HashMap<>();
        dicOptions.put("audio", false);
        dicOptions.put("video", true);

        Map<String, Object> objVideoInfo = new HashMap<>();
        Map<String, Object> objMaInfo = new HashMap<>();
        objMaInfo.put("width", 1280);
        objMaInfo.put("height", 720);
        objMaInfo.put("fps", 30);
        objMaInfo.put("filePath", selbemexPreferences.getImageFilePath());
        objMaInfo.put("mediaSource", "camera");
        objVideoInfo.put("mandatory", objMaInfo);
        objVideoInfo.put("facingMode", "user");
        // Replaces the plain true put under "video" above with the detailed constraints map.
        dicOptions.put("video", objVideoInfo);
        RTCManager.getInstance().getUserMedia(dicOptions, new VCCallback() {
            @Override
            public void invoke(Object... args) {
                onLocalStreamReady(args);
            }
        }, new VCCallback() {
            @Override
            public void invoke(Object... args) {

            }
        });
    }

    /**
     * Requests only the permissions whose toggle is still on. Example: mic on and camera off
     * builds a request for RECORD_AUDIO only; with both off nothing is requested.
     */
    private void checkPermissions(){
        if (mic == null){
            Permissions pr = Permissions.build(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

            // 延迟请求权限
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestPermissions(pr, 2);
                }
            }, 500);
        }else{
            Permissions pr = null ;
            if (!mic.isSelected() || !camera.isSelected()){
                if (!camera.isSelected() && !mic.isSelected()){
                    pr = Permissions.build(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
                }else if (!mic.isSelected() && camera.isSelected()){
                    pr = Permissions.build(Manifest.permission.RECORD_AUDIO);
                }else if (mic.isSelected() && !camera.isSelected()){
                    pr = Permissions.build(Manifest.permission.CAMERA);
                }

                if (pr != null){
                    Permissions request = pr;
                    // 延迟请求权限
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestPermissions(request, 2);
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * The name field is shown only to non-guests whose device name is empty or equal to the
     * default "MANUFACTURER MODEL" string; when shown, it is cleared.
     */
    private void updateView(){
        nameText.setText(call.getName());
        sipkeyText.setText(call.getSipkey());
        if (TextUtils.isEmpty(UserSession.getInstance().getDeviceName()) ||
                (Build.MANUFACTURER + " " + Build.MODEL).equals(UserSession.getInstance().getDeviceName())) {
            if (UserSession.getInstance().isGuest()) {
                nameContainer.setVisibility(View.GONE);
            } else {
                nameContainer.setVisibility(View.VISIBLE);
                nameInput.setText("");
            }
        } else {
            nameContainer.setVisibility(View.GONE);
        }
    }

    private void initViews(){
        close = rootView.findViewById(R.id.im_close);
        sipkeyText = rootView.findViewById(R.id.tv_sipkey);
        joinButton = rootView.findViewById(R.id.btn_join);

        close.setOnClickListener(this);
        joinButton.setOnClickListener(this);

        videoView = new SELBEMEXView(getActivity());
        mic = rootView.findViewById(R.id.im_mic);
        camera = rootView.findViewById(R.id.im_camera);
        camera_off = rootView.findViewById(R.id.im_camera_off);
        localVideoContainer = rootView.findViewById(R.id.fl_local_video) ;
        nameContainer = rootView.findViewById(R.id.fl_name_input);
        nameInput = rootView.findViewById(R.id.et_input_name);
        clearButton = rootView.findViewById(R.id.im_clear);
        nameText = rootView.findViewById(R.id.tv_meetname);

        // Shared by every place that adds videoView, so the preview fills the container.
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        camera.setOnClickListener(v->onCameraClick(v));
        mic.setOnClickListener(v->onMicClick(v));

        clearButton.setOnClickListener(this);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE rather than GONE keeps the clear button's space in the layout.
                if (!TextUtils.isEmpty(editable.toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * Releases any earlier stream before the new one replaces it, so repeated grants do not keep
     * more than one preview stream. args[0] is the stream URL and args[1] the constraints map.
     */
    private void onLocalStreamReady(Object... args) {
        if (streamUrl != null) {
            RTCManager.getInstance().mediaStreamRelease(streamUrl);
        }
        streamUrl = args[0].toString();
        LogUtils.debug("getMedialocalStream: " + streamUrl);
        videoView.setObjectFit("cover");
        videoView.setZOrder(0);
        videoView.setStreamURL(streamUrl);
        // Mirroring follows the user's session setting.
        videoView.setMirror(UserSession.getInstance().isMirrorEnabled());

        mediaConstraints = (HashMap<String, String>) args[1];
    }

    private void onCameraClick(View view) {
        // Selected means the camera is off, so a tap asks for permission and the grant callback
        // restarts the preview.
        if (camera.isSelected()) {
            requestPermissions(Permissions.build(Manifest.permission.CAMERA), 1);
        } else {
            //Remove video stream
            camera.setSelected(true);
            camera_off.setVisibility(View.VISIBLE);
            RTCManager.getInstance().mediaStreamRelease(streamUrl);
            streamUrl = null;
            //Removing a hostview for self
            localVideoContainer.removeAllViews();
        }
    }

    /**
     * The preview stream has no audio, so switching the mic off only changes the toggle state that
     * joinMeeting reads.
     */
    private void onMicClick(View view) {
        if (mic.isSelected()) {
            requestPermissions(Permissions.build(Manifest.permission.RECORD_AUDIO), 1);
        } else {
            mic.setSelected(true);
        }
    }

    public void joinMeeting() {
        // While the name field is visible a name is required; the value is stored both in the
        // session and in the call.
        if (nameContainer.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(nameInput.getText().toString())) {
                ZjMainActivity.getInstance().showToast("请输入会议中显示的名字");
                return;
            } else {
                UserSession.getInstance().setDisplayName(nameInput.getText().toString());
                call.setDisplayName(nameInput.getText().toString());
            }
        }

        call.setJoinMuteVideo(camera.isSelected());
        call.setJoinMuteAudio(mic.isSelected());

        //ver=2 时由服务端校验能否入会
        if (joinVersion == 2){
            checkJoin() ;
        }else if (call.getPwd().equals(guestPassword) || call.getPwd().equals(hostPassword)){
            ZjMainActivity.getInstance().startMeeting(true, call);
        }else {
            ZjMainActivity.getInstance().startMeeting(false, call);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_close:
                closeMeeting();
                break;
            case R.id.btn_join:
                // The fast double-click guard stops a second tap from joining twice.
                if (!ZjUtils.isFastDoubleClick()) {
                    joinMeeting();
                }
                break;
            case R.id.im_clear:
                nameInput.setText("");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the bottom bar on every resume, guests included.
        ZjMainActivity.getInstance().setBottomBarVisible(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen asks again for permissions whose
        // toggle is still on.
        checkPermissions();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (UserSession.getInstance().getAppModel().equals("cloud_conference")){
            activity.dismissGuide();
        }
        // Releases the preview stream when the fragment leaves its activity.
        RTCManager.getInstance().mediaStreamRelease(streamUrl);
    }

}
