package com.selbemex;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * The SDK's settings, kept in the SharedPreferences file "selbemex_preferences". Related getters read
 * one key: the size, frame rate and bandwidth set for the camera are the capture and uplink values too
 * (setVideoSize, setVideoFps, setBandwidth), and the presentation size and frame rate likewise.
 */
public class SELBEMEXPreferences {
    public static final String PREFS_NAME = "selbemex_preferences";
    private final Context context;
    private final SharedPreferences sp;

    public SELBEMEXPreferences(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.sp = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isShiTongPlatform() {
        return sp.getBoolean("shitong_platform", false);
    }

    public boolean isSimulcast() {
        return sp.getBoolean("simulcast", false);
    }

    public boolean isMultistream() {
        return sp.getBoolean("multistream", false);
    }

    public boolean isSendSmallStream() {
        return sp.getBoolean("send_small_stream", true);
    }

    public boolean isUseSecure() {
        return sp.getBoolean("use_secure", true);
    }

    public boolean isUseAES() {
        return sp.getBoolean("use_aes", false);
    }

    public boolean isNeedSecurityHead() {
        return sp.getBoolean("need_security_head", false);
    }

    public boolean isPrintLogs() {
        return sp.getBoolean("print_logs", false);
    }

    public boolean isDisableAEC() {
        return sp.getBoolean("disable_aec", false);
    }

    public boolean isDisableAGC() {
        return sp.getBoolean("disable_agc", false);
    }

    public boolean isDisableANS() {
        return sp.getBoolean("disable_ans", false);
    }

    public boolean isEnableRNN() {
        return sp.getBoolean("enable_rnn", false);
    }

    public boolean isEnableStrongAEC() {
        return sp.getBoolean("enable_strong_aec", false);
    }

    public boolean isAudioForceDelay() {
        return sp.getBoolean("audio_force_delay", false);
    }

    public boolean isAudioJitterBufferFastAccelerate() {
        return sp.getBoolean("audio_jitter_buffer_fast_accelerate", false);
    }

    public boolean isUseOpenslES() {
        return sp.getBoolean("use_opensl_es", false);
    }

    public boolean isPrintDUMPAudio() {
        return sp.getBoolean("print_dump_audio", false);
    }

    public boolean isDisableFrameDropper() {
        return sp.getBoolean("disable_frame_dropper", false);
    }

    public boolean isEnableH264HardwareEncoder() {
        return sp.getBoolean("enable_h264_hardware_encoder", true);
    }

    public boolean isDisableH264HardwareDecoder() {
        return sp.getBoolean("disable_h264_hardware_decoder", false);
    }

    public boolean isUsePlatformDecoder() {
        return sp.getBoolean("use_platform_decoder", false);
    }

    public boolean isEnableH265Decoder() {
        return sp.getBoolean("enable_h265_decoder", false);
    }

    public boolean isEnableH265Encoder() {
        return sp.getBoolean("enable_h265_encoder", false);
    }

    public boolean isForceCamera2() {
        return sp.getBoolean("force_camera2", false);
    }

    public boolean isForceDupPackets() {
        return sp.getBoolean("force_dup_packets", false);
    }

    public boolean isOpenVirtualBackground() {
        return sp.getBoolean("open_virtual_background", false);
    }

    public boolean isOpenFaceBeautification() {
        return sp.getBoolean("open_face_beautification", false);
    }

    public boolean isReceivePresentationByStream() {
        return sp.getBoolean("receive_presentation_by_stream", false);
    }

    public boolean isSipEnable() {
        return sp.getBoolean("sip_enable", false);
    }

    public boolean isSipRegisterEnable() {
        return sp.getBoolean("sip_register_enable", false);
    }

    public boolean isSipRtxEnable() {
        return sp.getBoolean("sip_rtx_enable", false);
    }

    public String getApiServer() {
        return sp.getString("api_server", "");
    }

    public String getNewApiServer() {
        return sp.getString("api_server", "");
    }

    public String getMcuHost() {
        return sp.getString("mcu_host", "");
    }

    public String getLivingRecorderServer() {
        return sp.getString("living_recorder_server", "");
    }

    public String getAccount() {
        return sp.getString("account", "");
    }

    public String getPassword() {
        return sp.getString("password", "");
    }

    public String getPlatType() {
        return sp.getString("plat_type", "webrtcand");
    }

    public String getToken() {
        return sp.getString("token", "");
    }

    public String getImageFilePath() {
        return sp.getString("image_file_path", "");
    }

    public String getVirtualBackgroundImage() {
        return sp.getString("virtual_background_image", context.getFilesDir() + "/virtual/main.jpeg");
    }

    public String getRtspURL() {
        return sp.getString("rtsp_url", "");
    }

    public String getSipServer() {
        return sp.getString("sip_server", "");
    }

    public String getSipDomain() {
        return sp.getString("sip_domain", "");
    }

    public String getSipUsername() {
        return sp.getString("sip_username", "");
    }

    public String getSipPassword() {
        return sp.getString("sip_password", "");
    }

    public String getSipProtocol() {
        return sp.getString("sip_protocol", "UDP");
    }

    public int getVideoEncoder() {
        return sp.getInt("video_encoder", 2);
    }

    public int getVideoWidthCamera() {
        return sp.getInt("video_width", 1280);
    }

    public int getVideoWidthCapture() {
        return sp.getInt("video_width", 1280);
    }

    public int getVideoWidthUp() {
        return sp.getInt("video_width", 1280);
    }

    public int getVideoHeightCamera() {
        return sp.getInt("video_height", 720);
    }

    public int getVideoHeightCapture() {
        return sp.getInt("video_height", 720);
    }

    public int getVideoHeightUP() {
        return sp.getInt("video_height", 720);
    }

    public int getVideoWidthSmall() {
        return sp.getInt("video_width_small", 320);
    }

    public int getVideoHeightSmall() {
        return sp.getInt("video_height_small", 180);
    }

    public int getVideoWidthDown() {
        return sp.getInt("video_width_down", 1280);
    }

    public int getVideoHeightDown() {
        return sp.getInt("video_height_down", 720);
    }

    public int getVideoPresentationWidthUp() {
        return sp.getInt("presentation_width", 1280);
    }

    public int getVideoPresentationWidthCapture() {
        return sp.getInt("presentation_width", 1280);
    }

    public int getVideoPresentationHeightUp() {
        return sp.getInt("presentation_height", 720);
    }

    public int getVideoPresentationHeightCapture() {
        return sp.getInt("presentation_height", 720);
    }

    public int getFpsCamera() {
        return sp.getInt("video_fps", 30);
    }

    public int getFpsCapture() {
        return sp.getInt("video_fps", 30);
    }

    public int getFpsUp() {
        return sp.getInt("video_fps", 30);
    }

    public int getFpsMax() {
        return sp.getInt("video_fps", 30);
    }

    public int getFpsSmall() {
        return sp.getInt("fps_small", 15);
    }

    public int getFpsDown() {
        return sp.getInt("fps_down", 30);
    }

    public int getFpsPresentationUp() {
        return sp.getInt("presentation_fps", 10);
    }

    public int getFpsPresentationCapture() {
        return sp.getInt("presentation_fps", 10);
    }

    public int getFpsPresentationMax() {
        return sp.getInt("presentation_max_fps", 30);
    }

    public int getBandwidthCamera() {
        return sp.getInt("bandwidth", 1024);
    }

    public int getBandwidthUp() {
        return sp.getInt("bandwidth", 1024);
    }

    public int getBandwidthDown() {
        return sp.getInt("bandwidth_down", 2048);
    }

    public int getBandwidthSmall() {
        return sp.getInt("bandwidth_small", 256);
    }

    public int getBandwidthPresentation() {
        return sp.getInt("bandwidth_presentation", 1024);
    }

    public int getSipBandwidth() {
        return sp.getInt("sip_bandwidth", 1024);
    }

    public int getAudioJitterBufferMaxPackets() {
        return sp.getInt("audio_jitter_buffer_max_packets", 50);
    }

    public int getAudioForceDelayValue() {
        return sp.getInt("audio_force_delay_value", 0);
    }

    /**
     * The stored device id, else the system's Android id.
     */
    public String getDeviceId() {
        String id = sp.getString("device_id", null);
        return id != null ? id : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void setApiServer(String apiServer) {
        sp.edit().putString("api_server", apiServer).apply();
    }

    public void setMcuHost(String mcuHost) {
        sp.edit().putString("mcu_host", mcuHost).apply();
    }

    public void setLivingRecorderServer(String livingRecorderServer) {
        sp.edit().putString("living_recorder_server", livingRecorderServer).apply();
    }

    public void setAccount(String account) {
        sp.edit().putString("account", account).apply();
    }

    public void setPassword(String password) {
        sp.edit().putString("password", password).apply();
    }

    public void setPlatType(String platType) {
        sp.edit().putString("plat_type", platType).apply();
    }

    public void setImageFilePath(String imageFilePath) {
        sp.edit().putString("image_file_path", imageFilePath).apply();
    }

    public void setSipProtocol(String sipProtocol) {
        sp.edit().putString("sip_protocol", sipProtocol).apply();
    }

    public void setShiTongPlatform(boolean shiTongPlatform) {
        sp.edit().putBoolean("shitong_platform", shiTongPlatform).apply();
    }

    public void setSimulcast(boolean simulcast) {
        sp.edit().putBoolean("simulcast", simulcast).apply();
    }

    public void setMultistream(boolean multistream) {
        sp.edit().putBoolean("multistream", multistream).apply();
    }

    public void setNeedSecurityHead(boolean needSecurityHead) {
        sp.edit().putBoolean("need_security_head", needSecurityHead).apply();
    }

    public void setDisableAGC(boolean disableAGC) {
        sp.edit().putBoolean("disable_agc", disableAGC).apply();
    }

    public void setDisableH264HardwareDecoder(boolean disable) {
        sp.edit().putBoolean("disable_h264_hardware_decoder", disable).apply();
    }

    public void setEnableH264HardwareEncoder(boolean enable) {
        sp.edit().putBoolean("enable_h264_hardware_encoder", enable).apply();
    }

    public void setEnableH265Decoder(boolean enable) {
        sp.edit().putBoolean("enable_h265_decoder", enable).apply();
    }

    public void setEnableH265Encoder(boolean enable) {
        sp.edit().putBoolean("enable_h265_encoder", enable).apply();
    }

    public void setSipRegisterEnable(boolean enable) {
        sp.edit().putBoolean("sip_register_enable", enable).apply();
    }

    public void setVirtualBackground(boolean enable) {
        sp.edit().putBoolean("open_virtual_background", enable).apply();
    }

    public void setBandwidth(int bandwidth) {
        sp.edit().putInt("bandwidth", bandwidth).apply();
    }

    public void setBandwidthPresentation(int bandwidth) {
        sp.edit().putInt("bandwidth_presentation", bandwidth).apply();
    }

    public void setVideoFps(int fps) {
        sp.edit().putInt("video_fps", fps).apply();
    }

    public void setPresentationVideoFps(int fps) {
        sp.edit().putInt("presentation_fps", fps).apply();
    }

    public void setPresentationMaxVideoFps(int fps) {
        sp.edit().putInt("presentation_max_fps", fps).apply();
    }

    public void setVideoSize(int width, int height) {
        sp.edit().putInt("video_width", width).putInt("video_height", height).apply();
    }

    public void setPresentationVideoSize(int width, int height) {
        sp.edit().putInt("presentation_width", width).putInt("presentation_height", height).apply();
    }
}
