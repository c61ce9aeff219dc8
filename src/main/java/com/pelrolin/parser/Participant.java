/*
 * Holds one conference participant or contact, filled from a JSON element by setValue, which
 * Parser calls for each array entry. The boolean queries turn numeric and text codes into answers:
 * type 1 means device, role 1 means host, and the protocol text is searched for sip or h323.
 * Setters let callers change the state later, while the selection flag is never read from JSON.
 */
package com.pelrolin.parser;

import java.io.Serializable;

import org.json.JSONObject;

public class Participant implements Serializable {

    /**
     * Substrings searched for in protocol. The match is case-sensitive, so "SIP" would not match.
     */
    private static final String SIP = "sip";
    private static final String H323 = "h323";

    private String desc;
    private String id;
    private boolean muted;
    private String name;
    private boolean videoMuted;
    private int type;
    private String protocol;
    private int role;
    private String sipkey;
    private String networkStatus;
    private String email;
    private String deptName;
    private String posName;
    /**
     * Selection state kept apart from the JSON: setValue neither reads nor resets it.
     */
    private boolean isSelected;
    private String uid;

    public String getDeptName() {
        return deptName;
    }

    public String getDesc() {
        return desc;
    }

    public String getEmail() {
        return email;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNetworkStatus() {
        return networkStatus;
    }

    public String getPosName() {
        return posName;
    }

    public String getSipkey() {
        return sipkey;
    }

    public String getUid() {
        return uid;
    }

    public boolean isDevice() {
        return type == 1;
    }

    /**
     * Substring test on the pro field, so "sip,h323" makes both this and isSIPSupported true.
     * After setValue, protocol is at least "", which matches neither.
     */
    public boolean isH323Supported() {
        return protocol.contains(H323);
    }

    public boolean isHost() {
        return role == 1;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isSIPSupported() {
        return protocol.contains(SIP);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkStatus(String networkStatus) {
        this.networkStatus = networkStatus;
    }

    public void setPosName(String posName) {
        this.posName = posName;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSipkey(String sipkey) {
        this.sipkey = sipkey;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Overwrites every field except isSelected; absent keys give "" or 0 through the opt getters.
     */
    public void setValue(JSONObject json) {
        id = json.optString("id");
        uid = json.optString("uid");
        name = json.optString("name");
        desc = json.optString("desc");
        // audio 0 means muted, so a missing audio key (optInt gives 0) also marks the participant
        // muted; any other number, e.g. 1, means not muted.
        muted = json.optInt("audio") == 0 ? true : false;
        // Same rule for video: 0 or an absent key sets videoMuted.
        videoMuted = json.optInt("video") == 0 ? true : false;
        type = json.optInt("type");
        protocol = json.optString("pro");
        role = json.optInt("role");
        networkStatus = json.optString("networkstatus");
        email = json.optString("emailAddress");
        sipkey = json.optString("sipkey");
        deptName = json.optString("departmentName");
        posName = json.optString("positionName");
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    /**
     * uid is not included in the output.
     */
    @Override
    public String toString() {
        return "Participant{" +
                "desc='" + desc + '\'' +
                ", id='" + id + '\'' +
                ", muted=" + muted +
                ", name='" + name + '\'' +
                ", videoMuted=" + videoMuted +
                ", type=" + type +
                ", protocol='" + protocol + '\'' +
                ", role=" + role +
                ", sipkey='" + sipkey + '\'' +
                ", networkStatus='" + networkStatus + '\'' +
                ", email='" + email + '\'' +
                ", deptName='" + deptName + '\'' +
                ", posName='" + posName + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }
}
