/*
 * Serializable model of one conference room, filled from a JSON object by setValue. setAddr
 * reduces a SIP-style address to a short key, and getName falls back to that address when no name
 * is set. locked and closed are stored as 1/0 ints behind boolean accessors.
 */
package com.pelrolin.parser;

import java.io.Serializable;

import org.json.JSONObject;

public class Meeting implements Serializable {

    public static final String KEY = "meeting";

    public Meeting() {

    }

    // 会议名称
    private String name;

    // 会议地址
    private String addr;

    private String desc;

    // 主持人密码
    private String hostPwd;

    // 嘉宾密码
    private String guestPwd;

    private String maxSquare;

    private String shortAddress;

    // create time
    private String time;

    // locked
    private int locked;

    // closed
    private int closed;

    private int pid;

    public String getName() {
        // setValue reads the name with optString, so a missing name arrives as an empty string and
        // this fallback applies.
        if (name == null || name.isEmpty()) {
            return addr;
        } else {
            return name;
        }
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {

        // sip:192.168.83.24:808888@192.168.83.24:5000
        int pos = addr.indexOf("@");
        // Because the test is pos > 0, an address that starts with '@' goes down the plain branch
        // and is stored unchanged.
        if (pos > 0) {

            // Drops a four-character scheme prefix before the '@', so the text needs at least four
            // characters ahead of it.
            addr = addr.substring(4, pos);
            String s[] = addr.split(":");

            // Example: "sip:h:k@h:p" becomes "h:k", splits into two parts and keeps "k". "sip:k@h"
            // yields one part and keeps "k". Three or more parts keep only the first.
            if (s.length == 2) {
                this.addr = s[1];
            } else {
                this.addr = s[0];
            }
        } else {
            this.addr = addr;
        }
    }

    public String getTime() {
        return time;
    }

    public boolean isLocked() {
        return (locked == 1);
    }

    public void setLocked(boolean locked) {
        this.locked = locked ? 1 : 0;
    }

    public boolean isClosed() {
        return (closed == 1);
    }

    public void setClosed(boolean closed) {
        this.closed = closed ? 1 : 0;
    }

    public String getMaxSquare() {
        return maxSquare;
    }

    public void setMaxSquare(String maxSquare) {
        this.maxSquare = maxSquare;
    }

    public String getHostPwd() {
        return hostPwd;
    }

    public String getGuestPwd() {
        return guestPwd;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int id) {
        this.pid = id;
    }

    public String getShortAddress() {
        return shortAddress;
    }

    public void setShortAddress(String shortAddr) {
        this.shortAddress = shortAddr;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHostPwd(String hostPwd) {
        this.hostPwd = hostPwd;
    }

    public void setGuestPwd(String guestPwd) {
        this.guestPwd = guestPwd;
    }

    public void setValue(JSONObject json) {
        setName(json.optString("pname"));
        setAddr(json.optString("sipkey"));
        // Only a value of exactly 1 marks the meeting closed. locked is not read here and keeps
        // its previous value.
        setClosed(json.optInt("closed") == 1);
        setTime(json.optString("create_time"));
        setDesc(json.optString("pDesc"));

        setPid(json.optInt("pid"));
        setShortAddress(json.optString("shortAddress"));

        setHostPwd(json.optString("hostPin"));
        setMaxSquare(json.optString("max_square"));
        setGuestPwd(json.optString("guestPin"));

    }

    public int describeContents() {
        return 0;
    }
}
