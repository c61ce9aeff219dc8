package com.pelrolin.bean;

import w2.c_2;

/**
 * Meeting-room status record. All fields are wrappers or Object, so any value not supplied stays
 * null. Unboxing getStarted, getParticipants or getCode straight into a primitive then throws
 * NullPointerException.
 */
public class MeetingRoomInForMation {

    @c_2("alias")
    private String alias;
    @c_2("name")
    private String name;
    @c_2("started")
    private Boolean started;
    @c_2("participants")
    private Integer participants;
    @c_2("type")
    private String type;
    @c_2("locked")
    private Boolean locked;
    /**
     * Its annotation string, enable_cont, differs from the field name, while the other fields'
     * strings match their names.
     */
    @c_2("enable_cont")
    private String enableCont;
    @c_2("allow_guests")
    private String allowGuests;
    @c_2("ver")
    private Integer ver;
    @c_2("msg")
    private String msg;
    @c_2("code")
    private Integer code;
    @c_2("guestpwd")
    private String guestpwd;
    @c_2("hostpwd")
    private String hostpwd;
    /**
     * Typed Object, so it holds whatever value is stored here. Callers must check its runtime type
     * before casting.
     */
    @c_2("sipkey")
    private Object sipkey;
    @c_2("hostNames")
    private String hostNames;
    @c_2("statflag")
    private String statflag;
    /**
     * The start time is a Double while fendTime is a String, so the two cannot be compared without
     * converting one of them.
     */
    @c_2("fstartTime")
    private Double fstartTime;
    @c_2("fendTime")
    private String fendTime;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getStarted() {
        return started;
    }

    public void setStarted(Boolean started) {
        this.started = started;
    }

    public Integer getParticipants() {
        return participants;
    }

    public void setParticipants(Integer participants) {
        this.participants = participants;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getLocked() {
        return locked;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public String getEnableCont() {
        return enableCont;
    }

    public void setEnableCont(String enableCont) {
        this.enableCont = enableCont;
    }

    public String getAllowGuests() {
        return allowGuests;
    }

    public void setAllowGuests(String allowGuests) {
        this.allowGuests = allowGuests;
    }

    public Integer getVer() {
        return ver;
    }

    public void setVer(Integer ver) {
        this.ver = ver;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getGuestpwd() {
        return guestpwd;
    }

    public void setGuestpwd(String guestpwd) {
        this.guestpwd = guestpwd;
    }

    public String getHostpwd() {
        return hostpwd;
    }

    public void setHostpwd(String hostpwd) {
        this.hostpwd = hostpwd;
    }

    public Object getSipkey() {
        return sipkey;
    }

    public void setSipkey(Object sipkey) {
        this.sipkey = sipkey;
    }

    public String getHostNames() {
        return hostNames;
    }

    public void setHostNames(String hostNames) {
        this.hostNames = hostNames;
    }

    public String getStatflag() {
        return statflag;
    }

    public void setStatflag(String statflag) {
        this.statflag = statflag;
    }

    public Double getFstartTime() {
        return fstartTime;
    }

    public void setFstartTime(Double fstartTime) {
        this.fstartTime = fstartTime;
    }

    public String getFendTime() {
        return fendTime;
    }

    public void setFendTime(String fendTime) {
        this.fendTime = fendTime;
    }
}
