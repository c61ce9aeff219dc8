/*
 * Holds a conference's state as fields with one accessor pair each and no logic beyond storage.
 * Field names use underscores, and boolean getters add an is prefix to them, so ismark is read
 * through isIsmark and allow_unmuteself through isAllow_unmuteself. Apart from
 * presentation_policy, every field starts at false, zero or null.
 */
package com.selbemex.entities;

/**
 * 会议状态信息
 */
public class ConferenceStatus {

    private boolean allow_unmuteself; //是否允许参会者解除自身静音
    private boolean locked; //会议室是否已锁定
    private boolean started; //会议室是否已打开
    private boolean guests_muted; //嘉宾是否已全员静音
    /**
     * The three time values are longs stored as given; no unit conversion or arithmetic happens
     * here, so duration is not computed from current_dtm and create_dtm.
     */
    private long create_dtm; //会议创建时间
    private long current_dtm; //会议当前时间
    private long duration; //会议时长
    /**
     * sipkey and guest_pwd are plain strings returned exactly as set.
     */
    private String sipkey;
    private String guest_pwd; //嘉宾密码
    private boolean enable_guest; //是否允许使用客人标识
    /**
     * Defaults to 2, so an instance that is never given a value reports 2 rather than 0; no
     * meaning for the numbers is defined in this class.
     */
    private int presentation_policy = 2;

    private boolean live_status;
    private boolean record_status;
    private boolean force_mcu_layout;
    /**
     * auto_recorgnition and chat_permission are ints rather than flags, so values beyond on and
     * off can be stored.
     */
    private int auto_recorgnition;
    /**
     * whiteboard and wbshared are separate flags with their own setters; setting one never changes
     * the other.
     */
    private boolean whiteboard;
    private String uuid;
    /**
     * 是否共享电子白板
     */
    private boolean wbshared;
    /**
     * wb_url and wb_role are null until set; nothing here checks their format.
     */
    private String wb_url;
    private String wb_role;
    private boolean ismark;
    private int chat_permission;

    public boolean isAllow_unmuteself() {
        return allow_unmuteself;
    }

    public int getAuto_recorgnition() {
        return auto_recorgnition;
    }

    public int getChat_permission() {
        return chat_permission;
    }

    public long getCreate_dtm() {
        return create_dtm;
    }

    public long getCurrent_dtm() {
        return current_dtm;
    }

    public long getDuration() {
        return duration;
    }

    public String getGuest_pwd() {
        return guest_pwd;
    }

    public int getPresentation_policy() {
        return presentation_policy;
    }

    public String getSipkey() {
        return sipkey;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWb_role() {
        return wb_role;
    }

    public String getWb_url() {
        return wb_url;
    }

    public boolean isEnable_guest() {
        return enable_guest;
    }

    public boolean isForce_mcu_layout() {
        return force_mcu_layout;
    }

    public boolean isGuests_muted() {
        return guests_muted;
    }

    public boolean isIsmark() {
        return ismark;
    }

    public boolean isLive_status() {
        return live_status;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isRecord_status() {
        return record_status;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isWhiteboard() {
        return whiteboard;
    }

    public boolean isWbshared() {
        return wbshared;
    }

    /**
     * Setters only assign; none checks ranges or keeps flags consistent with each other, such as
     * locked with started.
     */
    public void setAllow_unmuteself(boolean allow_unmuteself) {
        this.allow_unmuteself = allow_unmuteself;
    }

    public void setAuto_recorgnition(int auto_recorgnition) {
        this.auto_recorgnition = auto_recorgnition;
    }

    public void setChat_permission(int chat_permission) {
        this.chat_permission = chat_permission;
    }

    public void setCreate_dtm(long create_dtm) {
        this.create_dtm = create_dtm;
    }

    public void setCurrent_dtm(long current_dtm) {
        this.current_dtm = current_dtm;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEnable_guest(boolean enable_guest) {
        this.enable_guest = enable_guest;
    }

    public void setForce_mcu_layout(boolean force_mcu_layout) {
        this.force_mcu_layout = force_mcu_layout;
    }

    public void setGuest_pwd(String guest_pwd) {
        this.guest_pwd = guest_pwd;
    }

    public void setGuests_muted(boolean guests_muted) {
        this.guests_muted = guests_muted;
    }

    public void setIsmark(boolean ismark) {
        this.ismark = ismark;
    }

    public void setLive_status(boolean live_status) {
        this.live_status = live_status;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setPresentation_policy(int presentation_policy) {
        this.presentation_policy = presentation_policy;
    }

    public void setRecord_status(boolean record_status) {
        this.record_status = record_status;
    }

    public void setSipkey(String sipkey) {
        this.sipkey = sipkey;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWb_role(String wb_role) {
        this.wb_role = wb_role;
    }

    public void setWb_url(String wb_url) {
        this.wb_url = wb_url;
    }

    public void setWbshared(boolean wbshared) {
        this.wbshared = wbshared;
    }

    public void setWhiteboard(boolean whiteboard) {
        this.whiteboard = whiteboard;
    }
}
