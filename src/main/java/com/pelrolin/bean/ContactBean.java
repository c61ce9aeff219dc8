package com.pelrolin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the contact screens: a user or terminal (people true) or a department (people
 * false). Directory replies fill the usr* fields from their parallel arrays; the pickers keep
 * choose, the lists showHead. Passed between screens as a Serializable extra.
 */
public class ContactBean implements Serializable {
    private String usrId;
    private String usrNickName;
    private String usrLoginId;
    /** "0" user, "1" terminal, "2" hidden. */
    private String usrIsEndpoint;
    private String usrCuid;
    private String usrOnlineStatu;
    /** 0 offline, 1 online, anything else in a meeting. */
    private int onLineStatus;
    private String departmentId;
    private String departmentName;
    private List<Integer> departmentIds;
    private List<String> departFatherList;
    private List<List<String>> departListAnother;
    private String duties;
    private String email;
    private String sipKey;
    private String meetNum;
    private boolean people;
    private boolean choose;
    private boolean showHead;

    public String getUsrId() {
        return usrId;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }

    public String getUsrNickName() {
        return usrNickName;
    }

    public void setUsrNickName(String usrNickName) {
        this.usrNickName = usrNickName;
    }

    public String getUsrLoginId() {
        return usrLoginId;
    }

    public void setUsrLoginId(String usrLoginId) {
        this.usrLoginId = usrLoginId;
    }

    public String getUsrIsEndpoint() {
        return usrIsEndpoint;
    }

    public void setUsrIsEndpoint(String usrIsEndpoint) {
        this.usrIsEndpoint = usrIsEndpoint;
    }

    public String getUsrCuid() {
        return usrCuid;
    }

    public void setUsrCuid(String usrCuid) {
        this.usrCuid = usrCuid;
    }

    public String getUsrOnlineStatu() {
        return usrOnlineStatu;
    }

    public void setUsrOnlineStatu(String usrOnlineStatu) {
        this.usrOnlineStatu = usrOnlineStatu;
    }

    public int getOnLineStatus() {
        return onLineStatus;
    }

    public void setOnLineStatus(int onLineStatus) {
        this.onLineStatus = onLineStatus;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public List<Integer> getDepartmentIds() {
        return departmentIds;
    }

    public void setDepartmentIds(List<Integer> departmentIds) {
        this.departmentIds = departmentIds;
    }

    public List<String> getDepartFatherList() {
        return departFatherList;
    }

    public void setDepartFatherList(List<String> departFatherList) {
        this.departFatherList = departFatherList;
    }

    public List<List<String>> getDepartListAnother() {
        return departListAnother;
    }

    public void setDepartListAnother(List<List<String>> departListAnother) {
        this.departListAnother = departListAnother;
    }

    public String getDuties() {
        return duties;
    }

    public void setDuties(String duties) {
        this.duties = duties;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSipKey() {
        return sipKey;
    }

    public void setSipKey(String sipKey) {
        this.sipKey = sipKey;
    }

    public String getMeetNum() {
        return meetNum;
    }

    public void setMeetNum(String meetNum) {
        this.meetNum = meetNum;
    }

    public boolean isPeople() {
        return people;
    }

    public void setPeople(boolean people) {
        this.people = people;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    public boolean isShowHead() {
        return showHead;
    }

    public void setShowHead(boolean showHead) {
        this.showHead = showHead;
    }
}
