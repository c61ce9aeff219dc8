/*
 * Holds one meeting room's data as a mutable Serializable bean with plain getters and setters and
 * no validation. Nothing is derived: each getter returns its field as last set, so unset strings
 * are null and unset ints are 0. The exceptions are isRoom, which starts true, and isShowHead,
 * which starts false. MeetFirstFragment reads pDesc, maxSquare and sipkey to fill its labels and
 * to query the room's state.
 */
package com.pelrolin.fragment.home.enterprise_cloud_zaltavel;

import java.io.Serializable;

public class ZaltaVelBean implements Serializable {
    /**
     * Starts true, so a bean built without calling setRoom reports itself as a room.
     */
    private boolean isRoom = true;
    //判断是否显示Head布局
    private boolean isShowHead = false;

    public boolean isShowHead() {
        return isShowHead;
    }

    public void setShowHead(boolean showHead) {
        isShowHead = showHead;
    }

    private int departmentId;
    private String departmentName;//所属部门

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public boolean isRoom() {
        return isRoom;
    }

    public void setRoom(boolean room) {
        isRoom = room;
    }

    private String livePwd;
    /**
     * These flags are kept as the raw strings given to their setters; nothing here turns them into
     * booleans, so callers compare text.
     */
    private String isDispark;
    private String allowGuests;//是否允许游客
    private String isPublicVmr;

    public String getLivePwd() {
        return livePwd;
    }

    public void setLivePwd(String livePwd) {
        this.livePwd = livePwd;
    }

    public String getIsDispark() {
        return isDispark;
    }

    public void setIsDispark(String isDispark) {
        this.isDispark = isDispark;
    }

    public String getAllowGuests() {
        return allowGuests;
    }

    public void setAllowGuests(String allowGuests) {
        this.allowGuests = allowGuests;
    }

    public String getIsPublicVmr() {
        return isPublicVmr;
    }

    public void setIsPublicVmr(String isPublicVmr) {
        this.isPublicVmr = isPublicVmr;
    }
    private int pid;

    /**
     * Shown as the room name in MeetFirstFragment.
     */
    private String pDesc;
    private String alias;
    private String guestView;
    /**
     * Serves both as the displayed meeting number and as the pin that MeetFirstFragment puts into
     * the room-state URL.
     */
    private String sipkey;
    private String hostPin;
    /**
     * Displayed as the room capacity; if it is never set it stays 0 and the label shows 0.
     */
    private int maxSquare;


    private String guestPwd;
    /**
     * Stored as given; no range is checked here.
     */
    private int type ;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getpDesc() {
        return pDesc;
    }

    public void setpDesc(String pDesc) {
        this.pDesc = pDesc;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getGuestView() {
        return guestView;
    }

    public void setGuestView(String guestView) {
        this.guestView = guestView;
    }


    public String getSipkey() {
        return sipkey;
    }

    public void setSipkey(String sipkey) {
        this.sipkey = sipkey;
    }

    public String getHostPin() {
        return hostPin;
    }

    public void setHostPin(String hostPin) {
        this.hostPin = hostPin;
    }

    public int getMaxSquare() {
        return maxSquare;
    }

    public void setMaxSquare(int maxSquare) {
        this.maxSquare = maxSquare;
    }

    public String getGuestPwd() {
        return guestPwd;
    }

    public void setGuestPwd(String guestPwd) {
        this.guestPwd = guestPwd;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private String hostView;

    public String getHostView() {
        return hostView;
    }

    public void setHostView(String hostView) {
        this.hostView = hostView;
    }
}
