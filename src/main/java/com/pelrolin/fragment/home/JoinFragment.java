/*
 * Runs the join-meeting screen. It collects a meeting address and, when no user is signed in, a
 * display name, and enables the join button through ButtonUtil checks. On join it builds a ZjCall
 * from the inputs and the two mute toggles and hands it to ZJCallManager. Camera and microphone
 * permission results set the toggles' selected state, which means muted, and decide whether a
 * local camera preview from RTCManager is shown in flContent. onResume reloads call history from a
 * SQLite table, one per account when signed in, removes duplicates by sipkey and feeds the
 * historys list to a picker that indexes straight into it.
 */
package com.pelrolin.fragment.home;

import android.Manifest;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bigkoo.pickerview.OptionsPickerView;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.selbemex.SELBEMEXPreferences;
import com.selbemex.SELBEMEXView;
import com.selbemex.callbacks.VCCallback;
import com.selbemex.webrtc.RTCManager;
import com.pelrolin.NoDoubleClickListener;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.ZjSQLiteOpenHelper;
import com.pelrolin.fragment.HistoryFragment;
import com.pelrolin.fragment.mine.MeetSetUrlFragment;
import com.pelrolin.manager.MeFetchManager;
import com.pelrolin.manager.ZJCallManager;
import com.pelrolin.parser.Meeting;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ZjCall;
import com.pelrolin.util.ButtonUtil;
import app.net.DisplayUtils;
import com.pelrolin.util.IpUtil;
import com.pelrolin.util.SoftKeyboardUtil;
import com.pelrolin.util.ZjUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class JoinFragment extends Fragment implements View.OnClickListener{

    private FrameLayout flContainer;
    private FrameLayout flName;
    private FrameLayout flNum;
    private TextView join;
    private EditText address;
    private EditText name;
    private ImageView back;
    private ImageView ivDeleteName;
    private ImageView ivDeleteNum;
    private ImageView ivSelect;
    private final int STORAGE_CALL_BACK_CODE = 0;
    private ImageView ivLocalAudio;
    private ImageView ivLocalVideo;
    private ImageView ivMuteVideo;
    /**
     * Built once in onCreateView rather than inflated; it is added to flContent only while it has
     * no parent, so repeated permission grants never attach it twice.
     */
    SELBEMEXView localView;

    String[] permissions = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT};
    /**
     * Stream id from the first getUserMedia callback argument; null until a stream exists, and
     * released before a new capture, when video is muted and in onDetach.
     */
    String localStream;
    private FrameLayout flContent;
    /**
     * Fills flContent so the preview covers the whole content frame.
     */
    FrameLayout.LayoutParams params;
    private OptionsPickerView pvOptions;
    /**
     * Backs the history picker; the picker's selected index is used directly as an index into this
     * list, so the picker is rebuilt whenever the list changes.
     */
    private List<ZjCall> historys = new ArrayList<>();
    /**
     * Replaced by the second callback argument of every successful getUserMedia call.
     */
    HashMap<String, String> tracks = new HashMap<>();

    public JoinFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the screen on while this fragment exists; onDetach clears the same flag.
        if (ZjMainActivity.isInstantiated()) {
            ZjMainActivity.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Drawing system bar backgrounds and clearing translucent status are both needed for
        // setStatusBarColor to take effect.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        View view = inflater.inflate(R.layout.join, container, false);
        address = view.findViewById(R.id.join_address);
        name = view.findViewById(R.id.join_name);
        back = view.findViewById(R.id.join_back);
        back.setOnClickListener(this);
        ivDeleteName = view.findViewById(R.id.iv_delete_meetname);
        ivDeleteNum = view.findViewById(R.id.iv_delete_meetnum);
        ivSelect = view.findViewById(R.id.iv_select);
        localView = new SELBEMEXView(getActivity());
        ivLocalAudio = view.findViewById(R.id.iv_local_audio);
        ivLocalVideo = view.findViewById(R.id.iv_local_video);
        ivMuteVideo = view.findViewById(R.id.iv_mute_video);
        flContent = view.findViewById(R.id.fl_content);
        flContainer = view.findViewById(R.id.frame_container);
        join = view.findViewById(R.id.join_btn);
        flNum = view.findViewById(R.id.frame_num);
        flName = view.findViewById(R.id.frame_name);
        // When signed in, GO joins at once; otherwise it joins only if a name is typed, and
        // returns false so the keyboard handles GO itself when the name is empty.
        address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (ZjPreferences.instance().isLogined()) {
                        joinConference();
                        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
                        return true;
                    }
                    if (!TextUtils.isEmpty(name.getText().toString())) {
                        joinConference();
                        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
                        return true;
                    }
                }
                return false;
            }
        });
        // GO in the name field always tries to join; joinConference shows a toast and stops when a
        // required field is empty.
        name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    joinConference();
                    SoftKeyboardUtil.hideSoftKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        join.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                joinConference();
            }
        });
        // Signed-in users never see the name row, and joinConference does not require a name for
        // them.
        if (ZjPreferences.instance().isLogined()) {
            view.findViewById(R.id.frame_name).setVisibility(View.GONE);
        }
        ivDeleteName.setOnClickListener(v -> name.setText(""));
        ivDeleteNum.setOnClickListener(v -> address.setText(""));
        // pvOptions is created by initOptionPicker from onResume, which runs before the view can
        // receive taps.
        ivSelect.setOnClickListener(v -> {
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
            pvOptions.show();
        });
        address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // A signed-in user needs only the address, so checkParams gets one value;
                // otherwise it gets the address and the name.
                ButtonUtil.Companion.checkParams(join, ZjPreferences.instance().isLogined() ?
                        new String[]{s.toString()} : new String[]{s.toString(),name.getText().toString()}, getActivity());
                if (!TextUtils.isEmpty(s.toString())) {
                    ivDeleteNum.setVisibility(View.VISIBLE);
                } else {
                    ivDeleteNum.setVisibility(View.INVISIBLE);
                }
            }
        });
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Passes the current address together with the new name text.
                ButtonUtil.Companion.checkParams(join
                        , new String[]{address.getText().toString(), s.toString()}
                        , getActivity());
                if (!TextUtils.isEmpty(s.toString())) {
                    ivDeleteName.setVisibility(View.VISIBLE);
                } else {
                    ivDeleteName.setVisibility(View.INVISIBLE);
                }
            }
        });
        // A selected icon means video is muted. Tapping while muted asks for the camera with
        // request code 1, and the permission handler unmutes and starts the preview. Tapping while
        // unmuted mutes video, releases the capture stream and removes the preview.
        ivLocalVideo.setOnClickListener(v -> {
            Log.d("dyx","aaa");
            if (ivLocalVideo.isSelected()) {
                Log.d("dyx","bbb");
                checkPermission(Permissions.build(Manifest.permission.CAMERA),1);
            } else {
                Log.d("dyx","ccc");
                ivLocalVideo.setSelected(true);
                ivMuteVideo.setVisibility(View.VISIBLE);
                RTCManager.getInstance().mediaStreamRelease(localStream);
                flContent.removeAllViews();
            }
        });
        // Audio is never captured for the preview, so muting only flips the icon. Unmuting first
        // goes through a microphone permission check.
        ivLocalAudio.setOnClickListener(v -> {
            if (ivLocalAudio.isSelected()) {
                checkPermission(Permissions.build(Manifest.permission.RECORD_AUDIO),1);
            } else {
                ivLocalAudio.setSelected(true);
            }
        });
        // Sets the join button state for any text already in the fields before the user types.
        ButtonUtil.Companion.checkParams(join, ZjPreferences.instance().isLogined() ?
                new String[]{address.getText().toString()} : new String[]{address.getText().toString(),name.getText().toString()}, getActivity());
        // Posted so focus is requested after the view is attached.
        address.post(() -> {
            address.setFocusable(true);
            address.setFocusableInTouchMode(true);
            address.requestFocus();
        });
        return view;
    }

    /**
     * Only large screens change layout. Portrait fills the parent; landscape uses a fixed box of
     * 665×416 dp with 660 dp rows and button. The casts rely on the parent layouts declared in
     * R.layout.join. It returns early when the fragment is detached, because it reads sizes from
     * the activity.
     */
    public void refreshUI() {
        if (getActivity() == null) return;
        if (DisplayUtils.isLargeScreen(getActivity())) {
            RelativeLayout.LayoutParams lpContent = (RelativeLayout.LayoutParams) flContainer.getLayoutParams();
            LinearLayout.LayoutParams lpContentName = (LinearLayout.LayoutParams)flName.getLayoutParams();
            LinearLayout.LayoutParams lpContentNum = (LinearLayout.LayoutParams)flNum.getLayoutParams();
            LinearLayout.LayoutParams lpContentJoin = (LinearLayout.LayoutParams)join.getLayoutParams();
            if (DisplayUtils.isPortrait(getActivity())) {
                lpContent.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lpContent.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lpContentName.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lpContentNum.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lpContentJoin.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lpContent.width = DisplayUtils.dpToPx(getActivity(), 665);
                lpContent.height = DisplayUtils.dpToPx(getActivity(), 416);
                lpContentName.width = DisplayUtils.dpToPx(getActivity(), 660);
                lpContentNum.width = DisplayUtils.dpToPx(getActivity(), 660);
                lpContentJoin.width = DisplayUtils.dpToPx(getActivity(), 660);
            }
            flContainer.setLayoutParams(lpContent);
            flName.setLayoutParams(lpContentName);
            flNum.setLayoutParams(lpContentNum);
            join.setLayoutParams(lpContentJoin);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshUI();
    }

    /**
     * Sets the whole window's alpha, from 0 (transparent) to 1 (opaque).
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Both checks stop with a toast. The name is required only when not signed in.
     */
    private void joinConference() {
        address.clearFocus();
        name.clearFocus();
        if (TextUtils.isEmpty(address.getText())) {
            ZjMainActivity.getInstance().showToastRes(R.string.join_input_meet_number);
            return;
        }
        if (!ZjPreferences.instance().isLogined() && TextUtils.isEmpty(name.getText())) {
            ZjMainActivity.getInstance().showToastRes(R.string.join_input_display_name);
            return;
        }

        // The display name is saved before the server check, so it persists even when the join
        // stops at the dialog. A signed-in user's hidden, empty field keeps the stored name.
        if (!TextUtils.isEmpty(name.getText())) {
            ZjPreferences.instance().setDisplayName(name.getText().toString());
        }

        // Without an API server, only addresses with a host part after "@" can be dialled; any
        // other address opens the set-URL dialog instead.
        if (TextUtils.isEmpty(Protocol.getApiServer()) && !address.getText().toString().contains("@")) {
            showSetUrlDialog();
            return;
        }
        ZjMainActivity.getInstance().conferenceInfo.setType(1);
        ZjCall call = new ZjCall();
        // The selected state of each toggle means muted, and is passed to the call unchanged.
        call.setJoinMuteAudio(ivLocalAudio.isSelected());
        call.setJoinMuteVideo(ivLocalVideo.isSelected());
        // Only a "user@host" form with exactly one "@" is rewritten; any other form is dialled as
        // typed. If IpUtil treats the host as a port or IPv6 form, it is put in brackets and gets
        // :8143 unless a port already follows the closing bracket. Otherwise, for example
        // "1234@host" becomes "1234@host:8143", while "1234@host:5000" is kept as typed.
        if (address.getText().toString().contains("@") && address.getText().toString().split("@").length == 2) {
            String[] addrs = address.getText().toString().split("@");
            String ip = addrs[1];
            if (IpUtil.INSTANCE.isPortOrIpv6(ip)) {
                if (!IpUtil.INSTANCE.hasMiddleBrackets(ip)) {
                    ip = IpUtil.INSTANCE.addMiddleBrackets(ip);
                }
                // "[fe80::1]" splits into one part, so a port is added; "[fe80::1]:5000" splits
                // into two parts, so it is kept.
                String[] addrPort = ip.split("]");
                if (addrPort.length == 1) {
                    call.setAddress(address.getText().toString().split("@")[0] + "@" + ip + ":8143");
                } else {
                    call.setAddress(address.getText().toString().split("@")[0] + "@" + ip);
                }
            } else {
                if (address.getText().toString().contains(":")) {
                    call.setAddress(address.getText().toString());
                } else {
                    call.setAddress(address.getText().toString() + ":8143");
                }
            }
        } else {
            call.setAddress(address.getText().toString());
        }
        // May be empty for signed-in users, whose name field is hidden.
        call.setDisplayName(name.getText().toString());
        ZJCallManager manager = new ZJCallManager(this,false, call);
        manager.makeCall(join);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, so permissions granted in system settings
        // meanwhile turn on the preview.
        handleAudioOrVideo();
    }

    /**
     * While the views are unbound, asks for both permissions. When both toggles are muted, asks
     * nothing. Otherwise asks only for the ones that are not muted. Request code 2 marks these
     * automatic checks, unlike code 1 from toggle taps, and the 500 ms delay lets the screen
     * settle first.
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
        } else if (ivLocalAudio.isSelected() && ivLocalVideo.isSelected()) {
            // both audio and video are muted, nothing to request
        } else {
            Permissions p = null;
            if (!ivLocalVideo.isSelected() && !ivLocalAudio.isSelected()) {
                p = Permissions.build(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
            } else if (!ivLocalAudio.isSelected() && ivLocalVideo.isSelected()) {
                p = Permissions.build(Manifest.permission.RECORD_AUDIO);
            } else if (ivLocalAudio.isSelected() && !ivLocalVideo.isSelected()){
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

    /**
     * The outcome is chosen by how many permissions were granted or refused and which ones. Both
     * granted, or the camera alone, start the preview and unmute video; the microphone alone only
     * unmutes audio.
     */
    private void checkPermission(Permissions permissions, int requestCode) {
        // The delayed runnables from handleAudioOrVideo may fire after the fragment is removed;
        // this stops the callbacks from touching a detached fragment.
        if (!isAdded()) {
            return;
        }
        SoulPermission.getInstance().checkAndRequestPermissions(permissions, new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                if (allPermissions.length == 2) {
                    Log.d("dyx","dddd");
                    if (localView.getParent() == null) {
                        flContent.addView(localView, params);
                    }
                    getMedia();
                    ivLocalVideo.setSelected(false);
                    ivLocalAudio.setSelected(false);
                    ivMuteVideo.setVisibility(View.GONE);
                } else if (allPermissions.length == 1 && Manifest.permission.RECORD_AUDIO.equals(allPermissions[0].permissionName)) {
                    Log.d("dyx","eeee");
                    ivLocalAudio.setSelected(false);
                } else if (allPermissions.length == 1 && Manifest.permission.CAMERA.equals(allPermissions[0].permissionName)) {
                    Log.d("dyx","ffff");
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
                // Refusing both mutes both. For a single refusal, code 1 (a toggle tap) mutes only
                // the refused device. Code 2 can come from a two-permission request in which the
                // other permission was granted, so that other toggle is also unmuted explicitly.
                if (refusedPermissions.length == 2) {
                    ivLocalVideo.setSelected(true);
                    ivLocalAudio.setSelected(true);
                    ivMuteVideo.setVisibility(View.VISIBLE);
                } else if (requestCode == 1 && refusedPermissions.length == 1 && refusedPermissions[0].permissionName.equals(Manifest.permission.CAMERA)) {
                    ivLocalVideo.setSelected(true);
                    ivMuteVideo.setVisibility(View.VISIBLE);
                    // Removes the preview view so no blank surface stays behind the muted-video
                    // overlay.
                    flContent.removeAllViews();
                } else if (requestCode == 2 && refusedPermissions.length == 1 && refusedPermissions[0].permissionName.equals(Manifest.permission.CAMERA)) {
                    ivLocalVideo.setSelected(true);
                    ivLocalAudio.setSelected(false);
                    ivMuteVideo.setVisibility(View.VISIBLE);
                    flContent.removeAllViews();
                } else if (requestCode == 1 && refusedPermissions.length == 1 && refusedPermissions[0].permissionName.equals(Manifest.permission.RECORD_AUDIO)) {
                    ivLocalAudio.setSelected(true);
                } else if (requestCode == 2 && refusedPermissions.length == 1 && refusedPermissions[0].permissionName.equals(Manifest.permission.RECORD_AUDIO)) {
                    ivLocalAudio.setSelected(true);
                    ivLocalVideo.setSelected(false);
                    ivMuteVideo.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Asks for a video-only stream at 1280×720 and 30 fps from the front ("user") camera, with the
     * image file path from preferences. The map put under "video" replaces the earlier true. Any
     * earlier stream is released first, so only one capture from this screen is live.
     */
    private void getMedia() {
        if (getActivity() == null) return;
        SELBEMEXPreferences preferences = new SELBEMEXPreferences(getActivity());
        HashMap<String, Object> constraints = new HashMap<>();
        constraints.put("audio",false);
        constraints.put("video",true);
        HashMap<String, Object> video = new HashMap<>();
        HashMap<String, Object> mandatory = new HashMap<>();
        mandatory.put("width",1280);
        mandatory.put("height",720);
        mandatory.put("fps",30);
        mandatory.put("filePath", preferences.getImageFilePath());
        mandatory.put("mediaSource","camera");
        video.put("mandatory",mandatory);
        video.put("facingMode","user");
        constraints.put("video",video);
        if (localStream != null) {
            RTCManager.getInstance().mediaStreamRelease(localStream);
        }
        RTCManager.getInstance().getUserMedia(constraints, new VCCallback() {
            @Override
            public void invoke(Object... objects) {
                // Posted to the main looper so view updates run on the UI thread whatever thread
                // the callback arrives on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // objects[0] holds the stream id bound to localView; objects[1] holds the
                        // track map stored in tracks.
                        localStream = objects[0].toString();
                        Log.d("getMedia","localStream: " + localStream);
                        localView.setObjectFit("cover");
                        localView.setZOrder(0);
                        localView.setStreamURL(localStream);
                        // Mirroring follows the saved preference each time a stream is bound.
                        localView.setMirror(ZjPreferences.instance().getMirrorStatus());
                        tracks = (HashMap<String, String>) objects[1];
                    }
                });
            }
        }, new VCCallback() {
            // The second callback passed to getUserMedia does nothing.
            @Override
            public void invoke(Object... objects) {

            }
        });
    }

    /**
     * Not cancelable, so only one of the two buttons can close it; the positive button opens the
     * server URL settings page.
     */
    private void showSetUrlDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(ZjMainActivity.getInstance());
        dialog.setTitle(R.string.main_tips);
        String msg = ZjMainActivity.getInstance().getString(R.string.main_set_url);
        dialog.setMessage(msg);
        dialog.setPositiveButton(R.string.main_go_set_url, (dialog13, which) -> {
            showSetUrlPage();
            dialog13.dismiss();
        });
        dialog.setNegativeButton(R.string.main_cancel, (dialog12, which) -> dialog12.dismiss());
        dialog.setCancelable(false);
        dialog.create();
        dialog.show();
    }

    private void showSetUrlPage() {
        ZjMainActivity.getInstance().replaceFragment(new MeetSetUrlFragment());
    }

    /**
     * Embeds HistoryFragment in the join_history container through the child fragment manager;
     * picking an entry copies its sipkey into the address field.
     */
    private void showHistory() {
        HistoryFragment fragment = new HistoryFragment();
        fragment.setListener(call -> address.setText(call.getSipkey()));
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.replace(R.id.join_history, fragment);
        trans.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
        // A stored name equal to the device default "MANUFACTURER MODEL" is shown as empty, so the
        // user types a real name rather than keeping the default.
        if ((Build.MANUFACTURER + " " + Build.MODEL).equals(ZjPreferences.instance().getDisplayName())) {
            name.setText("");
        } else {
            name.setText(ZjPreferences.instance().getDisplayName());
        }
        // queryDb only appends, so the list is cleared first; the picker is rebuilt after it so
        // its entries match the reloaded list.
        historys.clear();
        queryDb();
        initOptionPicker();
        ZjMainActivity.getInstance().setBottomBarVisible(true);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard and pops the back stack. The bottom bar is hidden for signed-in users
        // and shown otherwise.
        if (v.getId() == R.id.join_back) {
            ZjMainActivity.getInstance().hideIputKeyboard();
            getActivity().getSupportFragmentManager().popBackStack();
            if (ZjPreferences.instance().isLogined()) {
                ZjMainActivity.getInstance().setBottomBarVisible(false);
            } else {
                ZjMainActivity.getInstance().setBottomBarVisible(true);
            }
        }
    }

    /**
     * The selected first-level index options1 is looked up in historys, and that entry's sipkey
     * fills the address. The cancel button runs clearTable, which wipes the stored history.
     */
    private void initOptionPicker() {

        pvOptions = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                ZjCall call = historys.get(options1);
                address.setText(call.getSipkey());
            }
        })
                .setTitleText("")//标题
                .setContentTextSize(15)//设置滚轮文字大小
                .setTextColorCenter(Color.BLACK)//设置选中项文字颜色
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0, 0)//默认选中项
                .setCancelColor(Color.LTGRAY)
                .setBackgroundId(Color.parseColor("#22000000"))
                .setCancelText("清空记录")
                .setCancelListener(() -> clearTable())
                .setWidth(getWidth())
                .isCenterLabel(false)
                .build();
        pvOptions.setOnDismissListener(o -> {

        });
        pvOptions.setPicker(historys);
    }

    /**
     * On large screens the picker width comes from the pad_window_width dimension; elsewhere it
     * spans the full width.
     */
    private int getWidth() {
        if (DisplayUtils.isLargeScreen(getActivity())) {
            return (int) getResources().getDimension(R.dimen.pad_window_width);
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Signed-in users read a per-account table named "history_" plus the account alias before "@",
     * passed through removeIllegalCharacter; for alias "u1@domain" that gives "history_u1" if the
     * name needs no cleaning. That table is created when missing; the shared "history" table is
     * used when not signed in. Rows are distinct, grouped by sipkey and ordered by date ascending,
     * and the list is reversed later so the newest comes first.
     */
    public void queryDb() {
        ZjSQLiteOpenHelper hp = new ZjSQLiteOpenHelper(getActivity());
        SQLiteDatabase db = hp.getReadableDatabase();
        String table = "history";
        boolean signed = ZjPreferences.instance().isLogined();
        if (signed) {
            table = "history_" + ZjUtils.removeIllegalCharacter(ZjPreferences.instance().getAccountAlias().split("@")[0]);
            db.execSQL("create table if not exists " + table + "(id integer primary key autoincrement,"
                    + "name varchar(200),address varchar(200),sipkey varchar(200),date integer,pwd varchar(200),isDot bit,inCome bit,isChair bit,missed bit)");

        }
        Cursor cursor = db.query(true, table, null, null, null, "sipkey", null, "date", null, null);
        boolean isContainCS = false;
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String sipkey = cursor.getString(cursor.getColumnIndex("sipkey"));
            long date = cursor.getLong(cursor.getColumnIndex("date"));
            String pwd = cursor.getString(cursor.getColumnIndex("pwd"));
            int isDot = cursor.getInt(cursor.getColumnIndex("isDot"));
            int inCome = cursor.getInt(cursor.getColumnIndex("inCome"));
            int isChair = cursor.getInt(cursor.getColumnIndex("isChair"));
            int missed = cursor.getInt(cursor.getColumnIndex("missed"));
            ZjCall call = new ZjCall(name, address, sipkey, date, pwd, isDot, inCome, isChair, missed);
            // Rows with an empty sipkey or the placeholder no-name title are removed from the
            // table; the loop then goes on and still adds that row to the list in this pass.
            if (TextUtils.isEmpty(call.getSipkey()) || getString(R.string.no_name_meeting).equals(call.getName())) {
                deleteHistory(call);
            }
            // In cloud mode, the entry matching the first fetched meeting is inserted at the front
            // and flagged so it can be moved back to the front after the list is reversed.
            if (ZjPreferences.instance().getAppModel().equals("cloud_conference") && MeFetchManager.getInstance().getMeetings().size() > 0) {
                if (call.getSipkey().equals(MeFetchManager.getInstance().getMeetings().get(0).getAddr())) {
                    historys.add(0, call);
                    isContainCS = true;
                } else {
                    historys.add(call);
                }
            } else {
                historys.add(call);
            }
        }
        cursor.close();
        db.close();
        // Example: ascending rows A and B with pinned C give [C, A, B]; the reverse gives [B, A,
        // C], and moving the last entry to the front gives [C, B, A].
        Collections.reverse(historys);
        if (isContainCS) {
            historys.add(0, historys.remove(historys.size() - 1));
        }
        for (int i = 0; i < historys.size();i++) {
            Log.d("ZjRtcCallUtil","queryDb: " + historys.get(i).toString());
        }
        // Duplicates are removed after ordering, so the pinned or newest copy of each meeting is
        // the one kept.
        diffHistory();
        Log.d("ZjRtcCallUtil","queryDb: -------------" + Protocol.getApiServer());
        // If the current cloud meeting was not in history, an entry is built from its description,
        // address and host password and put first.
        if (ZjPreferences.instance().getAppModel().equals("cloud_conference") && !isContainCS && MeFetchManager.getInstance().getMeetings().size() > 0) {
            Meeting meeting = MeFetchManager.getInstance().getMeetings().get(0);
            ZjCall call = new ZjCall(meeting.getDesc(), meeting.getAddr(), meeting.getAddr(),0,meeting.getHostPwd(),0,3, 1, 0);
            historys.add(0, call);
        }
        // With no history, the dropdown icon is hidden, since the picker would be empty.
        ivSelect.setVisibility(historys.size() == 0 ? View.GONE : View.VISIBLE);
    }

    // Removes later entries that refer to the same meeting as an earlier one
    private void diffHistory() {
        List<ZjCall> calls = historys;
        for (int i = 0; i < calls.size(); i++) {
            for (int j = i + 1; j < calls.size();) {
                if (checkSipkey(calls.get(i),calls.get(j))) {
                    calls.remove(j);
                } else {
                    j++;
                }
            }
        }
    }

    /**
     * With an API server set, a bare key matches the same key plus "@" and that server, so "1234"
     * matches "1234@srv" but not "1234@other". Without a server, a bare key matches that key at
     * any host. Two keys that both contain "@" match only when equal in both modes.
     */
    private boolean checkSipkey(ZjCall c1,ZjCall c2) {
        if (!TextUtils.isEmpty(Protocol.getApiServer())) {
            String key1 = c1.getSipkey();
            String key2 = c2.getSipkey();
            if (key1.contains("@") && key2.contains("@")) {
                return key1.equals(key2);
            } else if (key1.contains("@") && !key2.contains("@")) {
                return key1.equals(key2 + "@" + Protocol.getApiServer());
            } else if (!key1.contains("@") && key2.contains("@")) {
                return key2.equals(key1 + "@" + Protocol.getApiServer());
            } else {
                if (key1.equals(key2)) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            String key1 = c1.getSipkey();
            String key2 = c2.getSipkey();
            if (key1.equals(key2) || key1.startsWith(key2 + "@") || key2.startsWith(key1 + "@")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Uses the same table-name rule as queryDb. A bare sipkey is deleted by value; a sipkey with
     * "@" is deleted row by row through the ids found for it; any other entry is deleted by its
     * date.
     */
    private void deleteHistory(ZjCall call) {
        SQLiteDatabase db = new ZjSQLiteOpenHelper(getActivity()).getReadableDatabase();
        String table = "history";
        boolean signed = ZjPreferences.instance().isLogined();
        if (signed) {
            table = "history_" + ZjUtils.removeIllegalCharacter(ZjPreferences.instance().getAccountAlias().split("@")[0]);
        }
        if (!TextUtils.isEmpty(call.getSipkey()) && !call.getSipkey().contains("@")) {
            db.execSQL("delete from " + table + " where sipkey = ?", new Object[]{call.getSipkey()});
        } else if (call.getSipkey().contains("@")){
            List<Integer> ids = getIdList(db,table,call.getSipkey());
            for (int i = 0;i < ids.size();i++) {
                db.execSQL("delete from " + table + " where id = " + ids.get(i));
            }
        } else {
            db.execSQL("delete from " + table + " where date = " + call.getDate());
        }
        db.close();
    }

    /**
     * The sipkey is bound as a query argument. The cursor is closed here, but db stays open for
     * the caller, which closes it.
     */
    private List<Integer> getIdList(SQLiteDatabase db, String table, String sipkey) {
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from " + table + " where sipkey = ? ", new String[]{sipkey});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            ids.add(id);
        }
        cursor.close();
        return ids;
    }

    /**
     * Deletes every row of the current user's table, empties the in-memory list and rebuilds the
     * picker so it no longer shows removed entries.
     */
    public void clearTable() {
        ZjSQLiteOpenHelper hp = new ZjSQLiteOpenHelper(getActivity());
        SQLiteDatabase db = hp.getReadableDatabase();
        String table = "history";
        boolean signed = ZjPreferences.instance().isLogined();
        if (signed) {
            table = "history_" + ZjUtils.removeIllegalCharacter(ZjPreferences.instance().getAccountAlias().split("@")[0]);
        }
        db.execSQL("delete from " + table);
        db.close();
        historys.clear();
        initOptionPicker();
        ivSelect.setVisibility(View.GONE);
    }

    /**
     * Undoes the keep-screen-on flag set in onCreateView and releases the preview stream.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (ZjMainActivity.isInstantiated()) {
            ZjMainActivity.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        RTCManager.getInstance().mediaStreamRelease(localStream);
    }
}
