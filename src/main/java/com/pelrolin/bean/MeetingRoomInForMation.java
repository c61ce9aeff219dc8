/*
 * Gson target for a meeting room's JSON, where each field is bound by @SerializedName to one key
 * and the same object carries the room's details together with a code and a msg. Every field is a
 * boxed or reference type, so a key absent from the JSON leaves null rather than 0 or false. The
 * accessors only read and write fields and do no checking or conversion.
 */
package com.pelrolin.bean;

import com.google.gson.annotations.SerializedName;

public class MeetingRoomInForMation {

    @SerializedName("alias")
    private String alias;
    @SerializedName("name")
    private String name;
    @SerializedName("started")
    private Boolean started;
    @SerializedName("participants")
    private Integer participants;
    @SerializedName("type")
    private String type;
    @SerializedName("locked")
    private Boolean locked;
    /**
     * This key and allow_guests are the only ones that differ from their field names. Renaming a
     * field does no harm as long as its annotation string stays the same, but changing the string
     * breaks the mapping.
     */
    @SerializedName("enable_cont")
    private String enableCont;
    @SerializedName("allow_guests")
    private String allowGuests;
    @SerializedName("ver")
    private Integer ver;
    @SerializedName("msg")
    private String msg;
    /**
     * Read from the same JSON object as the room fields, so one parse fills both.
     */
    @SerializedName("code")
    private Integer code;
    @SerializedName("guestpwd")
    private String guestpwd;
    @SerializedName("hostpwd")
    private String hostpwd;
    /**
     * Declared as Object, so Gson accepts any JSON shape here, giving for example a String for a
     * JSON string or a Double for a JSON number. Callers must check the type before casting.
     */
    @SerializedName("sipkey")
    private Object sipkey;
    @SerializedName("hostNames")
    private String hostNames;
    @SerializedName("statflag")
    private String statflag;
    /**
     * The start is held as a Double while fendTime below is a String, so the two cannot be
     * compared without converting one of them.
     */
    @SerializedName("fstartTime")
    private Double fstartTime;
    @SerializedName("fendTime")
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

    /**
     * Returns null when started was absent, so unboxing it in a condition throws
     * NullPointerException; getLocked behaves the same way.
     */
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
