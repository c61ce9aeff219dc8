/*
 * Describes one meeting room: its owning department, number, guest and host settings, passwords,
 * sip key, type, id, description, some flag and size values, and two booleans, with isRoom
 * starting true and isShowHead starting false. Several flags are kept as Strings, so no value is
 * checked or converted when it is set. Every accessor reads or writes its field directly.
 */
package com.pelrolin.bean;

import java.io.Serializable;

public class ZaltaVelBean implements Serializable{
    private String departmentName;//会议室所属单位
    private String alias;//会议室号码
    private String allowGuests;//是否允许来宾
    private String guestView;//来宾视图
    private String hostView;//主持人视图
    /**
     * Pins and passwords are Strings, so a value such as 0123 keeps its leading zero, which an int
     * field would drop.
     */
    private String hostPin;//主持人密码
    private String guestPwd;//来宾密码
    /**
     * This is a String here, while MeetingRoomInForMation holds its sipkey as Object, so moving a
     * value between the two needs a type check.
     */
    private String sipkey;//vmr号
    /**
     * Primitive, so an unset id reads as 0 and cannot be told apart from a real 0. The same holds
     * for type, pid and maxSquare.
     */
    private int departmentId;//单位id
    private int type;//会议室类型
    private String pDesc;//会议室描述
    private int pid;//会议室id
    private String livePwd;//会议密码
    private String isDispark;
    private String isPublicVmr;//是否公共会议
    private int maxSquare;
    private boolean isRoom=true;
    private boolean isShowHead=false;

    /**
     * Named getpDesc with a lower-case p to match the field, so bean tools see the property as
     * pDesc.
     */
    public String getpDesc() {
        return pDesc;
    }

    public void setpDesc(String pDesc) {
        this.pDesc = pDesc;
    }

    public boolean isShowHead() {
        return isShowHead;
    }

    /**
     * The field keeps the is prefix while the setter drops it, so isShowHead and setShowHead form
     * a property named showHead.
     */
    public void setShowHead(boolean showHead) {
        isShowHead = showHead;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAllowGuests() {
        return allowGuests;
    }

    public void setAllowGuests(String allowGuests) {
        this.allowGuests = allowGuests;
    }

    public String getGuestView() {
        return guestView;
    }

    public void setGuestView(String guestView) {
        this.guestView = guestView;
    }

    public String getHostView() {
        return hostView;
    }

    public void setHostView(String hostView) {
        this.hostView = hostView;
    }

    public String getHostPin() {
        return hostPin;
    }

    public void setHostPin(String hostPin) {
        this.hostPin = hostPin;
    }

    public String getGuestPwd() {
        return guestPwd;
    }

    public void setGuestPwd(String guestPwd) {
        this.guestPwd = guestPwd;
    }

    public String getSipkey() {
        return sipkey;
    }

    public void setSipkey(String sipkey) {
        this.sipkey = sipkey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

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

    public boolean isRoom() {
        return isRoom;
    }

    public void setRoom(boolean room) {
        isRoom = room;
    }

    public String getIsPublicVmr() {
        return isPublicVmr;
    }

    public void setIsPublicVmr(String isPublicVmr) {
        this.isPublicVmr = isPublicVmr;
    }

    public int getMaxSquare() {
        return maxSquare;
    }

    public void setMaxSquare(int maxSquare) {
        this.maxSquare = maxSquare;
    }
}
