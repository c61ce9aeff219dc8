/*
 * Runs the join-call screen: the user enters a meeting address and a display name, picks past
 * addresses from a history picker, sets camera and microphone mute toggles over a live local
 * preview, and starts a call. loadCallHistory reads history from a per-account SQLite table,
 * deletes empty or placeholder rows, puts the newest first, removes duplicates with isSameCall and
 * hands the list to an OptionsPickerView. Media state moves between the two toggles, the "camera"
 * and "audio" flags in mediaPrefs, and runtime permission checks. startLocalCamera asks RTCManager
 * for a stream, and UpdateMediaStreamTask binds that stream to localVideoView on the main thread.
 * onCreateView binds the views and videoLayoutParams before onStart calls syncMediaState, and
 * onResume then reloads the name, the history and the picker.
 */
package app.booking;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.pelrolin.ZjSQLiteOpenHelper;
import com.pelrolin.NoDoubleClickListener;
import session.UserSession;

import com.pelrolin.manager.ZJCallManager;
import app.meeting.MeetingRecordCache;

import com.gyf.immersionbar.ImmersionBar;
import com.qw.soul.permission.SoulPermission;
import com.selbemex.SELBEMEXPreferences;
import com.selbemex.SELBEMEXView;
import com.selbemex.callbacks.VCCallback;
import com.selbemex.webrtc.RTCManager;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.Meeting;
import com.pelrolin.parser.Protocol;
import com.pelrolin.parser.ZjCall;

import eightbitlab.com.blurview.BlurView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.net.ButtonUtil;
import com.pelrolin.util.ZjUtils;
import app.net.DialogUtils;
import app.net.DisplayUtils;
import app.net.IpUtil;
import app.net.KeyboardUtil;
import app.net.LogUtils;
import app.net.NavBarLayoutAssist;
import app.net.PrefsHelper;

import androidx.core.content.PermissionChecker;
import com.bigkoo.pickerview.OptionsPickerView;
import com.pelrolin.fragment.mine.MeetSetUrlFragment;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

public class CallListFragment extends Fragment implements View.OnClickListener {
    private TextView dialButton;
    private ImageView closeButton;
    private EditText addressInput;
    private EditText nameInput;

    private ImageView clearAddressButton;
    private ImageView clearNameButton;
    private ImageView clearHistoryButton;
    private ImageView micToggle;
    private ImageView cameraToggle;
    private ImageView cameraStatusIcon;

    private RelativeLayout rootLayout;
    private LinearLayout callPanel;
    private BlurView topBlurView;
    private BlurView bottomBlurView;
    private ViewGroup blurContainer;
    private FrameLayout previewFrame;
    private FrameLayout videoContainer;
    private FrameLayout listFrame;
    private FrameLayout inputFrame;
    private OptionsPickerView historyPicker;
    /**
     * Rationale dialogs opened by the toggle handlers and dismissed by the permission callbacks;
     * each stays null if showing it threw.
     */
    private Dialog cameraDialog;
    private Dialog audioDialog;
    /**
     * History shown in the picker, newest first; the picker's selected row index reads straight
     * from this list, so its order must match what initHistoryPicker last passed to setPicker.
     */
    private List<ZjCall> callRecords;
    /**
     * Preview view reused across camera restarts; videoContainer.removeAllViews detaches it, and
     * it is re-added only when getParent() is null, since adding a view that already has a parent
     * throws IllegalStateException.
     */
    SELBEMEXView localVideoView;
    /**
     * Holds the "camera" and "audio" flags, each true when the matching toggle is selected
     * (muted); applyMediaState restores the toggles from them.
     */
    private PrefsHelper mediaPrefs;
    /**
     * Id of the current local stream. UpdateMediaStreamTask sets it, and it is released when the
     * camera is muted, when a newer stream replaces it and in onDetach; it stays null until the
     * first stream arrives.
     */
    String mediaStreamId;
    /**
     * Match-parent params used whenever localVideoView is re-added; onCreateView sets them, so
     * they exist before onStart can attach the preview.
     */
    FrameLayout.LayoutParams videoLayoutParams;
    boolean pendingFlag;
    /**
     * Second element of the getUserMedia result, stored by UpdateMediaStreamTask.
     */
    HashMap<String, String> mediaInfo;

    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    final float cornerRadius;

    public CallListFragment() {
        this.callRecords = new ArrayList<>();
        this.pendingFlag = false;
        this.layoutListener = null;
        this.cornerRadius = 22.0f;
        this.mediaInfo = new HashMap<>();
    }

    /**
     * Replaces the current fragment with MeetSetUrlFragment through the main activity; the only
     * caller is the confirm button of showNoAddressDialog.
     */
    private void openSecondaryPage() {
        ZjMainActivity.getInstance().replaceFragment(new MeetSetUrlFragment());
    }

    private void setupBlurViews() {
        clipToBlurOutline(this.topBlurView);
        clipToBlurOutline(this.bottomBlurView);
    }

    /**
     * Clips the blur view to the outline of its own background drawable, so a rounded background
     * also rounds the blurred content; alpha 1 marks the outline as opaque. The background must be
     * non-null whenever the outline is queried.
     */
    private void clipToBlurOutline(final BlurView blurView) {
        blurView.setClipToOutline(true);
        blurView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                blurView.getBackground().getOutline(outline);
                outline.setAlpha(1.0f);
            }
        });
    }

    /**
     * The caller opens the rationale dialog first, and both callbacks here dismiss it. type picks
     * which grant branch applies, and both callers pass 1. Grant and denial results write the
     * toggles and the mediaPrefs flags together so the two stay in step. The method returns early
     * when the fragment is not attached, since the callbacks touch its views.
     */
    private void requestPermission(Permissions request, final int type) {
        if (!isAdded()) {
            return;
        }
        SoulPermission.getInstance().checkAndRequestPermissions(request, new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] granted) {
                // Unlike the denial path, the grant path dismisses both dialogs only 2000 ms after
                // the grant.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (cameraDialog != null && cameraDialog.isShowing()) {
                        cameraDialog.dismiss();
                    }
                    if (audioDialog != null && audioDialog.isShowing()) {
                        audioDialog.dismiss();
                    }
                }, 2000L);
                // Two grants at once select both toggles and set both flags true.
                if (granted.length == 2) {
                    cameraToggle.setSelected(true);
                    micToggle.setSelected(true);
                    mediaPrefs.putBoolean("camera", true);
                    mediaPrefs.putBoolean("audio", true);
                    cameraStatusIcon.setVisibility(View.VISIBLE);
                } else if (type == 1 && granted.length == 1 && granted[0].permissionName.equals("android.permission.CAMERA")) {
                    cameraToggle.setSelected(false);
                    cameraStatusIcon.setVisibility(View.GONE);
                    if (localVideoView.getParent() == null) {
                        videoContainer.addView(localVideoView, videoLayoutParams);
                    }
                    startLocalCamera();
                    mediaPrefs.putBoolean("camera", false);
                } else if (type == 2 && granted.length == 1 && granted[0].permissionName.equals("android.permission.CAMERA")) {
                    cameraToggle.setSelected(true);
                    micToggle.setSelected(false);
                    cameraStatusIcon.setVisibility(View.VISIBLE);
                    videoContainer.removeAllViews();
                    mediaPrefs.putBoolean("camera", true);
                    mediaPrefs.putBoolean("audio", false);
                } else if (type == 1 && granted.length == 1 && granted[0].permissionName.equals("android.permission.RECORD_AUDIO")) {
                    micToggle.setSelected(false);
                    mediaPrefs.putBoolean("audio", false);
                } else if (type == 2 && granted.length == 1 && granted[0].permissionName.equals("android.permission.RECORD_AUDIO")) {
                    micToggle.setSelected(true);
                    cameraToggle.setSelected(false);
                    cameraStatusIcon.setVisibility(View.GONE);
                    mediaPrefs.putBoolean("camera", true);
                    mediaPrefs.putBoolean("audio", false);
                }
            }

            @Override
            public void onPermissionDenied(Permission[] denied) {
                if (cameraDialog != null && cameraDialog.isShowing()) {
                    cameraDialog.dismiss();
                }
                if (audioDialog != null && audioDialog.isShowing()) {
                    audioDialog.dismiss();
                }
                // Denying both clears the toggles and starts the local preview, re-attaching
                // localVideoView if an earlier removeAllViews detached it.
                if (denied.length == 2) {
                    if (localVideoView.getParent() == null) {
                        videoContainer.addView(localVideoView, videoLayoutParams);
                    }
                    startLocalCamera();
                    cameraToggle.setSelected(false);
                    micToggle.setSelected(false);
                    mediaPrefs.putBoolean("camera", false);
                    mediaPrefs.putBoolean("audio", false);
                    cameraStatusIcon.setVisibility(View.GONE);
                } else if (denied.length == 1 && "android.permission.RECORD_AUDIO".equals(denied[0].permissionName)) {
                    micToggle.setSelected(false);
                    mediaPrefs.putBoolean("audio", false);
                } else if (denied.length == 1 && "android.permission.CAMERA".equals(denied[0].permissionName)) {
                    cameraToggle.setSelected(true);
                    mediaPrefs.putBoolean("camera", true);
                    cameraStatusIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Two sipkeys match when they name the same address. With an API server set, a bare key
     * matches that key plus "@" and the server, so "1234" equals "1234@" + server. Otherwise keys
     * match when equal or when one is the other plus "@" and a host, so "12" does not match "1234".
     */
    private boolean isSameCall(ZjCall call, ZjCall other) {
        String sipkey = call.getSipkey();
        String otherSipkey = other.getSipkey();
        // With a server set, two keys that both carry a host, or that both lack one, must match
        // exactly; the server is appended only to fill in a missing host.
        if (!TextUtils.isEmpty(Protocol.getApiServer())) {
            if (sipkey.contains("@") && otherSipkey.contains("@")) {
                return sipkey.equals(otherSipkey);
            }
            if (sipkey.contains("@") && !otherSipkey.contains("@")) {
                return sipkey.equals(otherSipkey + "@" + Protocol.getApiServer());
            }
            if (!sipkey.contains("@") && otherSipkey.contains("@")) {
                return otherSipkey.equals(sipkey + "@" + Protocol.getApiServer());
            }
            return sipkey.equals(otherSipkey);
        }
        // Example without a server: "1234@a" and "1234@b" are not equal, and neither starts with
        // the other followed by "@", so they do not match.
        return sipkey.equals(otherSipkey) || sipkey.startsWith(otherSipkey + "@") || otherSipkey.startsWith(sipkey + "@");
    }

    /**
     * Deletes rows by the most specific key available: the exact sipkey for bare keys, row ids
     * looked up by sipkey for keys with a host, and the date column when the sipkey is empty or
     * null. It opens and closes its own database handle, separate from the one loadCallHistory is
     * iterating when it calls this method.
     */
    private void deleteCallRecord(ZjCall call) {
        SQLiteDatabase database = new ZjSQLiteOpenHelper(getActivity()).getReadableDatabase();
        // Logged-in users get one table per account, named from the part of the account before "@"
        // after ZjUtils.removeIllegalCharacter; guests share "history". This name must match the
        // one built in loadCallHistory and clearAllHistory.
        String tableName = UserSession.getInstance().isLoggedIn()
                ? "history_" + ZjUtils.removeIllegalCharacter(UserSession.getInstance().getAccount().split("@")[0])
                : "history";
        // A bare key deletes by sipkey in one statement, while a key containing "@" deletes row by
        // row through the ids that findRecordIds returns.
        if (!TextUtils.isEmpty(call.getSipkey()) && !call.getSipkey().contains("@")) {
            database.execSQL("delete from " + tableName + " where sipkey = ?", new Object[]{call.getSipkey()});
        } else if (call.getSipkey() != null && call.getSipkey().contains("@")) {
            List<Integer> ids = findRecordIds(database, tableName, call.getSipkey());
            for (int i = 0; i < ids.size(); i++) {
                database.execSQL("delete from " + tableName + " where id = " + ids.get(i));
            }
        } else {
            database.execSQL("delete from " + tableName + " where date = " + call.getDate());
        }
        database.close();
    }

    /**
     * Keeps the first record of each matching group and drops the later ones, so with newest-first
     * order the newest entry survives. j is decremented after a removal because the next element
     * shifts into index j. Example: [A, B, A2], where A matches A2, ends as [A, B].
     */
    private void removeDuplicateCalls() {
        for (int i = 0; i < this.callRecords.size(); i++) {
            for (int j = i + 1; j < this.callRecords.size(); j++) {
                if (isSameCall(this.callRecords.get(i), this.callRecords.get(j))) {
                    this.callRecords.remove(j);
                    j--;
                }
            }
        }
    }

    /**
     * Collects the id column of every row whose sipkey equals the given key exactly. Range lint is
     * suppressed because getColumnIndex can return -1, and the id column is assumed to exist.
     */
    @SuppressLint("Range")
    private List<Integer> findRecordIds(SQLiteDatabase database, String tableName, String sipkey) {
        ArrayList<Integer> ids = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from " + tableName + " where sipkey = ? ", new String[]{sipkey});
        while (cursor.moveToNext()) {
            ids.add(cursor.getInt(cursor.getColumnIndex("id")));
        }
        cursor.close();
        return ids;
    }

    /**
     * Requests a 1280x720, 30 fps, user-facing video stream with no audio; the plain "video" =
     * true entry is overwritten by the detailed map before the request. Success goes to
     * onMediaReady, and the failure callback is empty. The method returns early when no activity
     * is attached.
     */
    private void startLocalCamera() {
        if (getActivity() == null) {
            return;
        }
        SELBEMEXPreferences preferences = new SELBEMEXPreferences(getActivity());
        HashMap<String, Object> constraints = new HashMap<>();
        constraints.put("audio", false);
        constraints.put("video", true);
        HashMap<String, Object> video = new HashMap<>();
        HashMap<String, Object> mandatory = new HashMap<>();
        mandatory.put("width", 1280);
        mandatory.put("height", 720);
        mandatory.put("fps", 30);
        mandatory.put("filePath", preferences.getImageFilePath());
        mandatory.put("mediaSource", "camera");
        video.put("mandatory", mandatory);
        video.put("facingMode", "user");
        constraints.put("video", video);
        CallListFragment self = this;
        RTCManager.getInstance().getUserMedia(constraints, streams -> self.onMediaReady(streams), new VCCallback() {
            @Override
            public void invoke(Object... streams) {
            }
        });
    }

    /**
     * Large screens get the fixed hy_width dimension in pixels; other screens let the picker fill
     * the width.
     */
    private int getPickerWidth() {
        if (DisplayUtils.isLargeScreen(getActivity())) {
            return (int) getResources().getDimension(R.dimen.hy_width);
        }
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    // A selected toggle means the device stays muted when joining.
    private void syncMediaState() {
        // applyMediaState runs when micToggle is null or when at least one toggle is unselected;
        // the three inner branches cover every such case. When both toggles are selected, nothing
        // changes.
        if (this.micToggle == null) {
            applyMediaState();
        } else if (!this.micToggle.isSelected() || !cameraToggle.isSelected()) {
            if (!cameraToggle.isSelected() && !this.micToggle.isSelected()) {
                applyMediaState();
            } else if (!this.micToggle.isSelected() && cameraToggle.isSelected()) {
                applyMediaState();
            } else if (this.micToggle.isSelected() && !cameraToggle.isSelected()) {
                applyMediaState();
            }
        }
    }

    /**
     * Derives the toggles from runtime permissions first and stored flags second. A denied
     * permission forces its toggle selected, while a granted one takes its value from mediaPrefs;
     * whenever camera permission is not denied, the preview is attached and the camera started.
     * Example: camera granted, audio denied and "camera" false give an unselected camera toggle, a
     * selected mic, a hidden status icon and a running preview.
     */
    private void applyMediaState() {
        boolean cameraDenied = isPermissionDenied(getActivity(), "android.permission.CAMERA");
        boolean audioDenied = isPermissionDenied(getActivity(), "android.permission.RECORD_AUDIO");
        if (cameraDenied && audioDenied) {
            cameraToggle.setSelected(true);
            micToggle.setSelected(true);
            cameraStatusIcon.setVisibility(View.VISIBLE);
        } else if (!cameraDenied && audioDenied) {
            if (localVideoView.getParent() == null) {
                videoContainer.addView(localVideoView, videoLayoutParams);
            }
            boolean videoEnabled = this.mediaPrefs.getBoolean("camera", false);
            cameraToggle.setSelected(videoEnabled);
            micToggle.setSelected(true);
            if (videoEnabled) {
                cameraStatusIcon.setVisibility(View.VISIBLE);
            } else {
                cameraStatusIcon.setVisibility(View.GONE);
            }
            startLocalCamera();
        } else if (cameraDenied && !audioDenied) {
            boolean audioEnabled = this.mediaPrefs.getBoolean("audio", false);
            cameraToggle.setSelected(true);
            micToggle.setSelected(audioEnabled);
            cameraStatusIcon.setVisibility(View.VISIBLE);
        } else {
            boolean videoEnabled;
            if (localVideoView.getParent() == null) {
                videoContainer.addView(localVideoView, videoLayoutParams);
            }
            videoEnabled = this.mediaPrefs.getBoolean("camera", false);
            boolean audioEnabled = this.mediaPrefs.getBoolean("audio", false);
            cameraToggle.setSelected(videoEnabled);
            micToggle.setSelected(audioEnabled);
            if (videoEnabled) {
                cameraStatusIcon.setVisibility(View.VISIBLE);
            } else {
                cameraStatusIcon.setVisibility(View.GONE);
            }
            startLocalCamera();
        }
    }

    /**
     * Builds a new picker on every call, so it is rerun whenever the list is rebuilt (onResume,
     * clearAllHistory). Picking a row copies that record's sipkey into the address field. The
     * cancel button, with the label set here, calls clearHistoryFromPicker and wipes the whole
     * history.
     */
    private void initHistoryPicker() {
        CallListFragment self = this;
        this.historyPicker = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                CallListFragment.this.addressInput.setText(CallListFragment.this.callRecords.get(options1).getSipkey());
            }
        }).setTitleText("").setContentTextSize(15).setTextColorCenter(Color.BLACK).setCancelColor(Color.LTGRAY).setSelectOptions(0, 0).setDividerColor(Color.LTGRAY).setBackgroundId(Color.parseColor("#22000000")).setCancelText("清空记录").setCancelListener(() -> self.clearHistoryFromPicker()).setWidth(getPickerWidth()).isCenterLabel(false).build();
        this.historyPicker.setOnDismissListener(result -> ignoreResult(result));
        this.historyPicker.setPicker(this.callRecords);
    }

    /**
     * Checks the address, then the name, and shows a toast for the first that is empty. A call is
     * placed only when an API server is configured or the address already names a host with "@";
     * otherwise the no-server dialog appears. The toggle states become the join mute flags, with
     * selected meaning muted.
     */
    private void startCall() {
        this.addressInput.clearFocus();
        this.nameInput.clearFocus();
        if (TextUtils.isEmpty(this.addressInput.getText())) {
            ZjMainActivity.getInstance().showToastRes(R.string.join_input_meet_number);
        } else if (TextUtils.isEmpty(this.nameInput.getText())) {
            ZjMainActivity.getInstance().showToastRes(R.string.join_input_display_name);
        } else {
            UserSession.getInstance().setDisplayName(this.nameInput.getText().toString());
            if (!TextUtils.isEmpty(Protocol.getApiServer()) || this.addressInput.getText().toString().contains("@")) {
                ZjMainActivity.getInstance().conferenceInfo.setType(1);
                ZjCall call = new ZjCall();
                call.setJoinMuteAudio(this.micToggle.isSelected());
                call.setJoinMuteVideo(cameraToggle.isSelected());
                if (this.addressInput.getText().toString().contains("@")
                        && this.addressInput.getText().toString().split("@").length == 2) {
                    String host = this.addressInput.getText().toString().split("@")[1];
                    // IPv6 hosts are bracketed first. A bracketed host with nothing after "]"
                    // splits into one piece and gets the port, so "[fe80::1]" becomes
                    // "[fe80::1]:8143"; "[fe80::1]:5060" splits into two pieces and is kept.
                    if (IpUtil.INSTANCE.isIpv6(host)) {
                        if (!IpUtil.INSTANCE.containsBrackets(host)) {
                            host = IpUtil.INSTANCE.bracketIpv6(host);
                        }
                        if (host.split("]").length == 1) {
                            call.setAddress(this.addressInput.getText().toString().split("@")[0] + "@" + host + ":8143");
                        } else {
                            call.setAddress(this.addressInput.getText().toString().split("@")[0] + "@" + host);
                        }
                    } else if (!this.addressInput.getText().toString().contains(":")) {
                        call.setAddress(this.addressInput.getText().toString() + ":8143");
                    } else {
                        call.setAddress(this.addressInput.getText().toString());
                    }
                } else {
                    call.setAddress(this.addressInput.getText().toString());
                }
                call.setDisplayName(this.nameInput.getText().toString());
                new ZJCallManager(this, false, call).makeCall(this.dialButton);
            } else {
                showNoAddressDialog();
            }
        }
    }

    /**
     * Counts only PERMISSION_DENIED; the separate PERMISSION_DENIED_APP_OP result from
     * PermissionChecker does not count as denied here.
     */
    private static boolean isPermissionDenied(Context context, String permission) {
        return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_DENIED;
    }

    /**
     * SELBEMEXView is a view, so stream setup has to run on the main looper.
     */
    private void onMediaReady(Object[] streams) {
        new Handler(Looper.getMainLooper()).post(new UpdateMediaStreamTask(this, streams));
    }

    private void clearHistoryFromPicker() {
        clearAllHistory();
    }

    private static void ignoreResult(Object result) {
    }

    /**
     * Handles the GO key on the address field. Logged-in users call straight away. Guests call
     * only when a name is already entered; otherwise the method returns false and the key is left
     * unconsumed. startCall still checks both fields.
     */
    private boolean onAddressEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_GO) {
            return false;
        }
        if (UserSession.getInstance().isLoggedIn()) {
            startCall();
            KeyboardUtil.hideKeyboard(getActivity());
            return true;
        }
        if (!TextUtils.isEmpty(this.nameInput.getText().toString())) {
            startCall();
            KeyboardUtil.hideKeyboard(getActivity());
            return true;
        }
        return false;
    }

    private void clearNameInput(View view) {
        this.nameInput.setText("");
    }

    private void clearAddressInput(View view) {
        this.addressInput.setText("");
    }

    /**
     * Hides the keyboard, then shows the picker built by initHistoryPicker; onResume has built the
     * picker by the time this button can be tapped.
     */
    private void openHistoryPicker(View view) {
        KeyboardUtil.hideKeyboard(getActivity());
        this.historyPicker.show();
    }

    /**
     * A selected (muted) camera toggle shows a rationale dialog and requests camera permission,
     * and the unmute happens in the grant callback. An unselected toggle mutes at once: it stores
     * the flag, shows the status icon, releases the stream and removes the preview views, so
     * localVideoView has to be re-added before the next start.
     */
    private void onCameraToggleClicked(View view) {
        if (cameraToggle.isSelected()) {
            try {
                this.cameraDialog = DialogUtils.showTopDialog(getActivity(), "摄像头权限", "向您提供视频，视频录制，实时视频流处理等服务,如果您把它永久拒绝了，请您在使用该功能时在设置中打开该权限");
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestPermission(Permissions.build("android.permission.CAMERA"), 1);
            return;
        }
        this.mediaPrefs.putBoolean("camera", true);
        cameraToggle.setSelected(true);
        cameraStatusIcon.setVisibility(View.VISIBLE);
        RTCManager.getInstance().mediaStreamRelease(this.mediaStreamId);
        videoContainer.removeAllViews();
    }

    /**
     * Same pattern for the microphone: a muted toggle goes through the permission request, and an
     * unmuted one is muted directly. No stream is touched because the preview requests video only.
     */
    private void onMicToggleClicked(View view) {
        if (this.micToggle.isSelected()) {
            try {
                this.audioDialog = DialogUtils.showTopDialog(getActivity(), "录音权限", "向您提供音频处理，音频录制，等服务,如果您把它永久拒绝了，请您在使用该功能时在设置中打开该权限");
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestPermission(Permissions.build("android.permission.RECORD_AUDIO"), 1);
            return;
        }
        this.mediaPrefs.putBoolean("audio", true);
        this.micToggle.setSelected(true);
    }

    /**
     * Runs through post from onCreateView, so focus is requested once the field is attached.
     */
    private void focusAddressInput() {
        this.addressInput.setFocusable(true);
        this.addressInput.setFocusableInTouchMode(true);
        this.addressInput.requestFocus();
    }

    private void onSetupConfirmed(DialogInterface dialog, int which) {
        openSecondaryPage();
        dialog.dismiss();
    }

    private static void onSetupCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Confirm opens MeetSetUrlFragment and then dismisses. Cancel only dismisses.
     */
    private void showNoAddressDialog() {
        // Not cancellable, so the user has to pick one of the two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(ZjMainActivity.getInstance());
        builder.setTitle(R.string.main_tips);
        builder.setMessage(ZjMainActivity.getInstance().getString(R.string.config_server_message));
        CallListFragment self = this;
        builder.setPositiveButton(R.string.config_server_go, (dialog, which) -> self.onSetupConfirmed(dialog, which));
        builder.setNegativeButton(R.string.config_server_cancel, (dialog, which) -> onSetupCancelled(dialog, which));
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * Deletes every row of the current user's history table, using the same table naming as
     * deleteCallRecord. It then empties the list in memory, rebuilds the picker to match and hides
     * the history button.
     */
    public void clearAllHistory() {
        SQLiteDatabase database = new ZjSQLiteOpenHelper(getActivity()).getReadableDatabase();
        String tableName = UserSession.getInstance().isLoggedIn()
                ? "history_" + ZjUtils.removeIllegalCharacter(UserSession.getInstance().getAccount().split("@")[0])
                : "history";
        database.execSQL("delete from " + tableName);
        database.close();
        this.callRecords.clear();
        initHistoryPicker();
        clearHistoryButton.setVisibility(View.GONE);
    }

    /**
     * Handles only the back button. After this fragment is popped, the bottom bar is hidden for
     * logged-in users and shown for guests.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_back) {
            ZjMainActivity.getInstance().hideIputKeyboard();
            getActivity().getSupportFragmentManager().popBackStack();
            if (UserSession.getInstance().isLoggedIn()) {
                ZjMainActivity.getInstance().setBottomBarVisible(false);
            } else {
                ZjMainActivity.getInstance().setBottomBarVisible(true);
            }
        }
    }

    /**
     * Re-applies the large-screen sizes after a configuration change, because portrait and
     * landscape use different widths.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        adjustLayoutForScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The keep-screen-on flag is added only when the main activity instance exists.
        if (ZjMainActivity.isInstantiated()) {
            ZjMainActivity.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        ImmersionBar.with(getActivity()).transparentStatusBar().statusBarDarkFont(true).fitsSystemWindows(true).init();
        // The "getMedia" preference file holds the mute flags read in applyMediaState.
        this.mediaPrefs = new PrefsHelper(getActivity(), "getMedia");
        View rootView = inflater.inflate(R.layout.layout_call_list, container, false);
        NavBarLayoutAssist.assist(getActivity());

        this.inputFrame = rootView.findViewById(R.id.call_input_field);
        this.addressInput = rootView.findViewById(R.id.address_input);
        this.topBlurView = rootView.findViewById(R.id.blurView);
        this.bottomBlurView = rootView.findViewById(R.id.blurView2);
        this.blurContainer = rootView.findViewById(R.id.mainLayout);
        setupBlurViews();
        this.callPanel = rootView.findViewById(R.id.call_panel);
        this.rootLayout = rootView.findViewById(R.id.main_layout);
        this.nameInput = rootView.findViewById(R.id.name_input);
        ImageView imageView = rootView.findViewById(R.id.button_back);
        this.closeButton = imageView;
        imageView.setOnClickListener(this);
        this.clearNameButton = rootView.findViewById(R.id.clear_input_name);
        this.clearAddressButton = rootView.findViewById(R.id.clear_input_address);
        this.clearHistoryButton = rootView.findViewById(R.id.clear_call_history_address);
        // Created in code rather than inflated; applyMediaState or a permission callback later
        // places it in videoContainer.
        this.localVideoView = new SELBEMEXView(getActivity());
        this.micToggle = rootView.findViewById(R.id.call_mic_enable);
        cameraToggle = rootView.findViewById(R.id.call_camera_enable);
        this.cameraStatusIcon = rootView.findViewById(R.id.camera_icon);
        this.videoContainer = rootView.findViewById(R.id.call_video_view);
        this.previewFrame = rootView.findViewById(R.id.preview_frame);
        this.dialButton = rootView.findViewById(R.id.make_call);
        this.listFrame = rootView.findViewById(R.id.recyclerView_frame);
        CallListFragment self = this;

        this.addressInput.setOnEditorActionListener((textView, actionId, event)
                -> self.onAddressEditorAction(textView, actionId, event));

        // GO on the name field always attempts a call; startCall reports whichever field is empty.
        this.nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    CallListFragment.this.startCall();
                    KeyboardUtil.hideKeyboard(CallListFragment.this.getActivity());
                    return true;
                }
                return false;
            }
        });

        this.videoLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.dialButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                CallListFragment.this.startCall();
            }
        });

        // Logged-in users do not see the history list frame.
        if (UserSession.getInstance().isLoggedIn()) {
            rootView.findViewById(R.id.recyclerView_frame).setVisibility(View.GONE);
        }

        this.clearNameButton.setOnClickListener(view -> self.clearNameInput(view));
        this.clearAddressButton.setOnClickListener(view -> self.clearAddressInput(view));
        this.clearHistoryButton.setOnClickListener(view -> self.openHistoryPicker(view));

        this.addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            // Logged-in users need only an address to enable the dial button, while guests also
            // need a name; the name watcher below passes the same fields. The clear button uses
            // INVISIBLE rather than GONE, so it keeps its space in the layout.
            @Override
            public void afterTextChanged(Editable editable) {
                ButtonUtil.Companion.updateButtonState(CallListFragment.this.dialButton,
                        UserSession.getInstance().isLoggedIn() ? new String[]{editable.toString()}
                                : new String[]{editable.toString(), CallListFragment.this.nameInput.getText().toString()},
                        CallListFragment.this.getActivity());
                if (!TextUtils.isEmpty(editable.toString())) {
                    CallListFragment.this.clearAddressButton.setVisibility(View.VISIBLE);
                } else {
                    CallListFragment.this.clearAddressButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        this.nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                ButtonUtil.Companion.updateButtonState(CallListFragment.this.dialButton,
                        UserSession.getInstance().isLoggedIn() ? new String[]{CallListFragment.this.addressInput.getText().toString()}
                                : new String[]{CallListFragment.this.addressInput.getText().toString(), editable.toString()},
                        CallListFragment.this.getActivity());
                if (!TextUtils.isEmpty(editable.toString())) {
                    CallListFragment.this.clearNameButton.setVisibility(View.VISIBLE);
                } else {
                    CallListFragment.this.clearNameButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        cameraToggle.setOnClickListener(view -> self.onCameraToggleClicked(view));
        this.micToggle.setOnClickListener(view -> self.onMicToggleClicked(view));

        // Sets the initial button state, since the watchers fire only on later edits.
        ButtonUtil.Companion.updateButtonState(this.dialButton,
                UserSession.getInstance().isLoggedIn() ? new String[]{this.addressInput.getText().toString()}
                        : new String[]{this.addressInput.getText().toString(), this.nameInput.getText().toString()},
                getActivity());

        this.addressInput.post(() -> self.focusAddressInput());

        return rootView;
    }

    /**
     * Releases the preview stream when the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        RTCManager.getInstance().mediaStreamRelease(this.mediaStreamId);
    }

    /**
     * A display name equal to Build.MANUFACTURER, a space and Build.MODEL counts as unset, so the
     * field starts empty. The list is cleared before loadCallHistory because that method only
     * appends, and the picker is then rebuilt from the new list.
     */
    @Override
    public void onResume() {
        super.onResume();
        adjustLayoutForScreen();
        if ((Build.MANUFACTURER + " " + Build.MODEL).equals(UserSession.getInstance().getDisplayName())) {
            this.nameInput.setText("");
        } else {
            this.nameInput.setText(UserSession.getInstance().getDisplayName());
        }
        this.callRecords.clear();
        loadCallHistory();
        initHistoryPicker();
        ZjMainActivity.getInstance().setBottomBarVisible(true);
    }

    /**
     * Runs before onResume, so permission changes made in system settings are read again each time
     * the screen starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        syncMediaState();
    }

    /**
     * Reads the history table with a DISTINCT query ordered by date ascending, then reverses it so
     * the newest call comes first. Rows with an empty sipkey or the no_name_meeting name are
     * deleted instead of shown. In cloud_conference mode, the first cached meeting is pinned at
     * the top. It is taken from the records when one matches its address, and otherwise created
     * after deduplication, so a created entry is never removed as a duplicate.
     */
    @SuppressLint("Range")
    public void loadCallHistory() {
        SQLiteDatabase database = new ZjSQLiteOpenHelper(getActivity()).getReadableDatabase();
        boolean multiAccount = UserSession.getInstance().isLoggedIn();
        String tableName = "history";
        if (multiAccount) {
            tableName = "history_" + ZjUtils.removeIllegalCharacter(UserSession.getInstance().getAccount().split("@")[0]);
            // A logged-in user's table is created on first use, with every column read below; the
            // guest table is not created here.
            database.execSQL("create table if not exists " + tableName
                    + "(id integer primary key autoincrement,name varchar(200),address varchar(200),sipkey varchar(200),date integer,endTime integer,pwd varchar(200),"
                    + "isDot bit,inCome bit,isChair bit,missed bit)");
        }
        Cursor cursor = database.query(true, tableName, null, null, null, null, null, "date", null, null);
        boolean hasConferenceRecord = false;
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String sipkey = cursor.getString(cursor.getColumnIndex("sipkey"));
            long date = cursor.getLong(cursor.getColumnIndex("date"));
            long endTime = cursor.getLong(cursor.getColumnIndex("endTime"));
            String pwd = cursor.getString(cursor.getColumnIndex("pwd"));
            int isDot = cursor.getInt(cursor.getColumnIndex("isDot"));
            int inCome = cursor.getInt(cursor.getColumnIndex("inCome"));
            int isChair = cursor.getInt(cursor.getColumnIndex("isChair"));
            int missed = cursor.getInt(cursor.getColumnIndex("missed"));
            ZjCall call = new ZjCall(null, name, address, sipkey, date, endTime, pwd, isDot, inCome, isChair, missed);
            // Records with an empty sipkey or that resource name are removed from the database.
            // They are not added to the list.
            if (TextUtils.isEmpty(call.getSipkey()) || getString(R.string.no_name_meeting).equals(call.getName())) {
                deleteCallRecord(call);
                continue;
            }
            // The current cloud conference is pinned to the top of the list.
            if (UserSession.getInstance().getAppModel().equals("cloud_conference") && MeetingRecordCache.getInstance().getMeetings().size() > 0) {
                // Inserting at 0 happens before the reverse, so this record ends up last after the
                // reverse and is moved back to the front there.
                if (call.getSipkey().equals(MeetingRecordCache.getInstance().getMeetings().get(0).getAddr())) {
                    hasConferenceRecord = true;
                    this.callRecords.add(0, call);
                } else {
                    this.callRecords.add(call);
                }
            } else {
                this.callRecords.add(call);
            }
        }
        cursor.close();
        database.close();
        Collections.reverse(this.callRecords);
        if (hasConferenceRecord) {
            this.callRecords.add(0, this.callRecords.remove(this.callRecords.size() - 1));
        }
        for (int i = 0; i < this.callRecords.size(); i++) {
            LogUtils.debug("ZjRtcCallUtilqueryDb: " + this.callRecords.get(i).toString());
        }
        removeDuplicateCalls();
        LogUtils.debug("ZjRtcCallUtilqueryDb: -------------" + Protocol.getApiServer());
        if (UserSession.getInstance().getAppModel().equals("cloud_conference") && !hasConferenceRecord && MeetingRecordCache.getInstance().getMeetings().size() > 0) {
            Meeting meeting = MeetingRecordCache.getInstance().getMeetings().get(0);
            // The created record uses the meeting address as both address and sipkey, the host
            // password as pwd, and zero for date and endTime.
            ZjCall call = new ZjCall(null, meeting.getDesc(), meeting.getAddr(), meeting.getAddr(), 0L, 0L, meeting.getHostPwd(), 0, 3, 1, 0);
            this.callRecords.add(0, call);
        }
        // Hides the history button when no record is left to pick.
        this.clearHistoryButton.setVisibility(this.callRecords.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Changes only large screens: portrait stretches the preview, list, input and dial button to
     * full width, while landscape fixes the preview at 665x416 dp and the other three at 660 dp
     * wide. Smaller screens keep the inflated layout params.
     */
    public void adjustLayoutForScreen() {
        if (getActivity() == null) {
            return;
        }
        if (DisplayUtils.isLargeScreen(getActivity())) {
            RelativeLayout.LayoutParams previewParams = (RelativeLayout.LayoutParams) this.previewFrame.getLayoutParams();
            LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) this.listFrame.getLayoutParams();
            LinearLayout.LayoutParams inputParams = (LinearLayout.LayoutParams) this.inputFrame.getLayoutParams();
            LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) this.dialButton.getLayoutParams();
            if (DisplayUtils.isPortrait(getActivity())) {
                previewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                previewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                listParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                inputParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                buttonParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                previewParams.width = DisplayUtils.dpToPx(getActivity(), 665.0f);
                previewParams.height = DisplayUtils.dpToPx(getActivity(), 416.0f);
                listParams.width = DisplayUtils.dpToPx(getActivity(), 660.0f);
                inputParams.width = DisplayUtils.dpToPx(getActivity(), 660.0f);
                buttonParams.width = DisplayUtils.dpToPx(getActivity(), 660.0f);
            }
            this.previewFrame.setLayoutParams(previewParams);
            this.listFrame.setLayoutParams(listParams);
            this.inputFrame.setLayoutParams(inputParams);
            this.dialButton.setLayoutParams(buttonParams);
        }
    }
}
