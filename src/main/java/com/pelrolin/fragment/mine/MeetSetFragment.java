/*
 * Settings screen for meeting media and app options. onCreateView wires each switch so that
 * toggling it writes straight to SELBEMEXPreferences (codecs, multistream, AGC) or to
 * ZjPreferences (mirror, daily calendar). onResume calls refreshUI, which posts a short delayed
 * task that loads the stored values back into the switches and labels. setChecked fires a listener
 * only when the state changes, so that reload writes only the changed values back. A bottom popup
 * picks one of three video presets, each writing resolution, bandwidth and frame rates together.
 * Other rows open the about, server URL, upload and virtual screens, the last only after camera
 * and microphone permission is granted.
 */
package com.pelrolin.fragment.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.selbemex.SELBEMEXPreferences;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.util.CalendarUtils;
import com.pelrolin.util.IpUtil;

import app.net.DisplayUtils;

/**
 * 设置
 */
public class MeetSetFragment extends Fragment
        implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * App-level preferences: login state, the video size label, the display server and HTTP ports,
     * and the mirror and daily flags.
     */
    private ZjPreferences mPrefs = ZjPreferences.instance();
    private PopupWindow sizePop;
    private View rootView;
    private Switch sSendMultistream, sH264HardwareEncoder, sH264HardwareDecoder, sNoiseReduction, sVideoMirror, sAGC,sH265Decode,sH265Encode,sDaily;
    private TextView sizeTv, aboutTv, tvUrl, tvUpload;
    private LayoutInflater mInflater;
    private LinearLayout linearVirtual;

    /**
     * Media engine preferences. Created in onCreateView and created again in each refreshUI run,
     * so later listener calls write through whichever instance was made last.
     */
    private SELBEMEXPreferences zjPrefs;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        rootView = inflater.inflate(R.layout.meet_set_fragment, container, false);
        // Lets the activity draw its own status bar background, drops translucency and paints the
        // bar white while this screen is built.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        rootView.findViewById(R.id.meet_set_back).setOnClickListener(this);
        rootView.findViewById(R.id.rl_url).setOnClickListener(this);
        rootView.findViewById(R.id.meet_set_video_size).setOnClickListener(this);
        rootView.findViewById(R.id.meet_set_version).setOnClickListener(this);
        rootView.findViewById(R.id.linear_virtual).setOnClickListener(this);
        sizeTv = rootView.findViewById(R.id.meet_set_size);
        sSendMultistream = rootView.findViewById(R.id.s_send_multistream);
        sH264HardwareEncoder = rootView.findViewById(R.id.s_h264_hardware_encoder);
        sH264HardwareDecoder = rootView.findViewById(R.id.s_h264_hardware_decoder);
        sNoiseReduction = rootView.findViewById(R.id.s_noise_reduction);
        sVideoMirror = rootView.findViewById(R.id.s_video_mirror);
        aboutTv = rootView.findViewById(R.id.tv_about);
        sAGC = rootView.findViewById(R.id.s_agc);
        tvUrl = rootView.findViewById(R.id.tv_url);
        tvUpload = rootView.findViewById(R.id.tv_upload);
        sH265Encode = rootView.findViewById(R.id.s_h265_encoder);
        sH265Decode = rootView.findViewById(R.id.s_h265_decoder);
        sDaily = rootView.findViewById(R.id.s_daily);
        // The version row is forced visible only for a logged-out user; otherwise it keeps the
        // visibility set in the layout.
        if (!mPrefs.isLogined()) {
            rootView.findViewById(R.id.meet_set_version).setVisibility(View.VISIBLE);
        }

        // Must exist before the listeners below, because each of them writes through zjPrefs.
        zjPrefs = new SELBEMEXPreferences(ZjMainActivity.getInstance());
        sSendMultistream.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                zjPrefs.setMultistream(b);
            }
        });
        sH264HardwareEncoder.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                zjPrefs.setEnableH264HardwareEncoder(b);
            }
        });
        sH264HardwareDecoder.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The switch means hardware decoding on, while the stored flag means hardware
                // decoding disabled. The value is inverted here and inverted again when refreshUI
                // loads it.
                zjPrefs.setDisableH264HardwareDecoder(!b);
            }
        });
        sNoiseReduction.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            }
        });
        // Unlike the decoder switch, the checked state is stored directly as the disable-AGC flag,
        // and refreshUI loads it back without inverting.
        sAGC.setOnCheckedChangeListener((compoundButton, b) -> zjPrefs.setDisableAGC(b));
        tvUpload.setOnClickListener(v -> ZjMainActivity.getInstance().replaceFragment(UpLoadFragment.newInstance()));
        sVideoMirror.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ZjPreferences.instance().setMirrorStatus(isChecked);
            }
        });
        sH265Decode.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(zjPrefs!=null){
                    zjPrefs.setEnableH265Decoder(isChecked);
                }
            }
        });
        // Turning the H.265 encoder on also turns the decoder on through its switch. Turning the
        // encoder off leaves the decoder as it is.
        sH265Encode.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(zjPrefs!=null){
                    zjPrefs.setEnableH265Encoder(isChecked);
                    if(isChecked){
                        sH265Decode.setChecked(true);
                    }
                }
            }
        });

        // Checking stores the daily flag only after calendar permission is granted, while
        // unchecking clears it at once.
        sDaily.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    getCalendarPermission();
                }else {
                    ZjPreferences.instance().setDAILY(false);
                }
            }
        });
        // Called after the listener is attached. If the switch starts unchecked and the stored
        // value is true, this runs the permission request again each time the view is created.
        sDaily.setChecked(ZjPreferences.instance().getDaily());
        return rootView;
    }

    /**
     * Asks for read and write calendar permission. When both are granted it stores the flag and
     * sets up the daily event. On refusal it unchecks the switch, which re-enters the listener and
     * stores false.
     */
    private void getCalendarPermission() {
        Permissions permissions = Permissions.build(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        SoulPermission.getInstance().checkAndRequestPermissions(permissions, new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                ZjPreferences.instance().setDAILY(true);
                CalendarUtils.INSTANCE.initDailyEvent(ZjMainActivity.getInstance());
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                sDaily.setChecked(false);
            }
        });
    }

    /**
     * Posts the reload to the main looper with a 1 ms delay. It reads from a new
     * SELBEMEXPreferences and touches the views only if the fragment is still added when the task
     * runs.
     */
    private void refreshUI() {

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                zjPrefs = new SELBEMEXPreferences(ZjMainActivity.getInstance());
                final boolean sentH264HardwareEncoder = zjPrefs.isEnableH264HardwareEncoder();
                final boolean sSendMultiStartSwitch = zjPrefs.isMultistream();
                final boolean isRecvh264Software = zjPrefs.isDisableH264HardwareDecoder();
                final boolean isdisableAgc = zjPrefs.isDisableAGC();
                Log.d("sH264HardwareEncoder", "run: " + sentH264HardwareEncoder);
                if (MeetSetFragment.this.isAdded()) {
                    String size = mPrefs.getVideoSize();
                    // The stored size may be a Chinese label or SD, HD or UHD; each pair maps to
                    // one string resource. Any other value leaves the label unchanged.
                    if ("流畅".equals(size) || "SD".equals(size)) {
                        sizeTv.setText(getString(R.string.setting_video_size_liuchang));
                    } else if ("高清".equals(size) || "HD".equals(size)) {
                        sizeTv.setText(getString(R.string.setting_video_size_gaoqing));
                    } else if ("超清".equals(size) || "UHD".equals(size)) {
                        sizeTv.setText(getString(R.string.setting_video_size_chaoqing));
                    }
                    sSendMultistream.setChecked(sSendMultiStartSwitch);
                    sH264HardwareEncoder.setChecked(sentH264HardwareEncoder);
                    sH264HardwareDecoder.setChecked(!isRecvh264Software);
                    sVideoMirror.setChecked(ZjPreferences.instance().getMirrorStatus());
                    sH265Decode.setChecked(zjPrefs.isEnableH265Decoder());
                    sH265Encode.setChecked(zjPrefs.isEnableH265Encoder());
                    aboutTv.setText(String.format("%s%s", getString(R.string.about_version), "5.7.2"));
                    sAGC.setChecked(isdisableAgc);
                    if (!TextUtils.isEmpty(mPrefs.getDisplayServer())) {
                        tvUrl.setText(mPrefs.getDisplayServer());
                    } else {
                        tvUrl.setText("");
                        if (IpUtil.INSTANCE.hasMiddleBrackets(zjPrefs.getApiServer())) {
                            mPrefs.setDisplayServer(zjPrefs.getApiServer().split("]")[0] + "]");
                        } else {
                            mPrefs.setDisplayServer(zjPrefs.getApiServer().split(":")[0]);
                        }
                        mPrefs.setHttpPoint("8180");
                        mPrefs.setHttpPoints("8143");
                    }
                }
            }
        }, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.meet_set_back:
                getActivity().getSupportFragmentManager().popBackStack();
                // The bottom bar comes back only for a logged-out user.
                ZjMainActivity.getInstance().setBottomBarVisible(!mPrefs.isLogined());
                break;
            case R.id.meet_set_video_size:
                showMeetSizeWindow();
                break;
            // High preset: 960x540, bandwidth 1024, 30 fps, presentation 10 fps, simulcast on. The
            // label stored in mPrefs is the localized resource text, which refreshUI matches
            // against its known spellings.
            case R.id.tv_gaoqing:
                sizeTv.setText(getString(R.string.setting_video_size_gaoqing));
                mPrefs.setVideoSize(getString(R.string.setting_video_size_gaoqing));
                zjPrefs.setVideoSize(960, 540);
                zjPrefs.setBandwidth(1024);
                zjPrefs.setVideoFps(30);
                zjPrefs.setPresentationVideoFps(10);
                zjPrefs.setSimulcast(true);

                sizePop.dismiss();
                break;
            // Smooth preset: 640x360, bandwidth 800, 30 fps, presentation 5 fps, simulcast off.
            case R.id.tv_liuchang: // 流畅-标清
                sizeTv.setText(getString(R.string.setting_video_size_liuchang));
                mPrefs.setVideoSize(getString(R.string.setting_video_size_liuchang));
                zjPrefs.setVideoSize(640, 360);
                zjPrefs.setBandwidth(800);
                zjPrefs.setVideoFps(30);
                zjPrefs.setPresentationVideoFps(5);
                zjPrefs.setSimulcast(false);
                sizePop.dismiss();
                break;
            // Highest preset: 1280x720, bandwidth 1500, 25 fps, presentation 10 fps, simulcast on.
            case R.id.tv_chaoqing:
                sizeTv.setText(getString(R.string.setting_video_size_chaoqing));
                mPrefs.setVideoSize(getString(R.string.setting_video_size_chaoqing));
                zjPrefs.setVideoSize(1280, 720);
                zjPrefs.setBandwidth(1500);
                zjPrefs.setVideoFps(25);
                zjPrefs.setPresentationVideoFps(10);
                zjPrefs.setSimulcast(true);

                sizePop.dismiss();
                break;
            case R.id.meet_set_version:
                showMeAboutFragment();
                break;
            case R.id.linear_virtual:
                showVirtualFragment();
                break;
            case R.id.rl_url:
                showEditUrlFragment();
                break;
            // Cancel only closes the popup, and onDismiss then restores the background opacity.
            case R.id.tv_cancel:
                sizePop.dismiss();
                break;

            default:
                break;
        }
    }

    private void showVirtualFragment() {
        checkPermission();
    }
    /**
     * Opens VirtualActivity only when both microphone and camera permission are granted; a refusal
     * does nothing.
     */
    public void checkPermission() {

        Permissions permissions = Permissions.build(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

        SoulPermission.getInstance().checkAndRequestPermissions(permissions, new CheckRequestPermissionsListener() {

            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                startActivity(new Intent(getActivity(), VirtualActivity.class));
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {

            }
        });

    }
    /**
     * Runs however the popup closes, setting the background back to full opacity after the 0.9 dim
     * set when it opened.
     */
    @Override
    public void onDismiss() {
        ZjMainActivity.getInstance().setBackgroundAlpha(1.0f);
    }

    private void showEditUrlFragment() {
        ZjMainActivity.getInstance().replaceFragment(new MeetSetUrlFragment());
    }

    /**
     * Builds a new popup on every call: full width on phones, or pad_window_width on large
     * screens, anchored at the bottom centre. It is focusable and outside-touchable, so a tap
     * outside closes it and triggers onDismiss.
     */
    @SuppressLint("InflateParams")
    private void showMeetSizeWindow() {
        // Returns without showing anything when the fragment has no activity.
        if(getActivity() == null) return;
        View view = mInflater.inflate(R.layout.select_video_size_pop, null);
        sizePop = new PopupWindow(view, DisplayUtils.isLargeScreen(getActivity())
                ? (int) getResources().getDimension(R.dimen.pad_window_width)
                :ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches can dismiss the popup on older
        // Android versions.
        sizePop.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        sizePop.setFocusable(true);
        sizePop.setOutsideTouchable(true);
        sizePop.setAnimationStyle(R.style.pop_animation);
        sizePop.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        sizePop.setOnDismissListener(this);
        // When isShiTongPlatform is true, the smooth option and its divider are hidden, leaving
        // only the high and highest presets.
        if(zjPrefs.isShiTongPlatform()){
            view.findViewById(R.id.v_line).setVisibility(View.GONE);
            view.findViewById(R.id.tv_liuchang).setVisibility(View.GONE);
        }

        view.findViewById(R.id.tv_gaoqing).setOnClickListener(this);
        view.findViewById(R.id.tv_liuchang).setOnClickListener(this);
        view.findViewById(R.id.tv_chaoqing).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        ZjMainActivity.getInstance().setBackgroundAlpha(0.9f);
    }

    private void showMeAboutFragment() {
        ZjMainActivity.getInstance().replaceFragment(new MeAboutFragment());
    }


}
