/*
 * Serializable record of a meeting or room configuration, with one getter and setter per field and
 * a toString that lists them. Most settings, including allow_guests and enableCont, are kept as
 * strings. type, locked, maxCall and pid are primitives.
 */
package com.pelrolin.parser;

import java.io.Serializable;

public class MeetingInfo implements Serializable {

    /**
     * isMeeting treats only 1 as a meeting. The default 0 and any other value count as not a
     * meeting.
     */
    private int type;
    private String name;
    private String hostpwd;
    private String guestpwd;
    private String alias;
    private String sipkey;
    /**
     * Kept as text rather than as a boolean, so its meaning depends on the string the setter
     * receives.
     */
    private String allow_guests; //是否允许嘉宾
    private String statflag;
    private String startTime;
    private String endTime;
    private String hosts;
    private String enableCont;
    /**
     * Stays false until setLocked is called.
     */
    private boolean locked;
    /**
     * Holds -1 until setMaxCall runs, which keeps it apart from an explicit 0.
     */
    private int maxCall = -1;
    private int pid;

    public String getAlias() {
        return alias;
    }

    public String getAllow_guests() {
        return allow_guests;
    }

    public String getEnableCont() {
        return enableCont;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getGuestpwd() {
        return guestpwd;
    }

    public String getHostpwd() {
        return hostpwd;
    }

    public String getHosts() {
        return hosts;
    }

    public int getMaxCall() {
        return maxCall;
    }

    public String getName() {
        return name;
    }

    public int getPid() {
        return pid;
    }

    public String getSipkey() {
        return sipkey;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatflag() {
        return statflag;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isMeeting() {
        return type == 1;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAllow_guests(String allow_guests) {
        this.allow_guests = allow_guests;
    }

    public void setEnableCont(String enableCont) {
        this.enableCont = enableCont;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGuestpwd(String guestpwd) {
        this.guestpwd = guestpwd;
    }

    public void setHostpwd(String hostpwd) {
        this.hostpwd = hostpwd;
    }

    public void setHosts(String hosts) {
        this.hosts = hosts;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setMaxCall(int maxCall) {
        this.maxCall = maxCall;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setSipkey(String sipkey) {
        this.sipkey = sipkey;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatflag(String statflag) {
        this.statflag = statflag;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Includes every field except enableCont. Strings are quoted, numbers and the boolean are
        // not, and null strings print as null.
        return "MeetingInfo{" +
                "type=" + type +
                ", name='" + name + '\'' +
                ", hostpwd='" + hostpwd + '\'' +
                ", guestpwd='" + guestpwd + '\'' +
                ", alias='" + alias + '\'' +
                ", sipkey='" + sipkey + '\'' +
                ", allow_guests='" + allow_guests + '\'' +
                ", statflag='" + statflag + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", hosts='" + hosts + '\'' +
                ", locked=" + locked +
                ", maxCall=" + maxCall +
                ", pid=" + pid +
                '}';
    }
}
