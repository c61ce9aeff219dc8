package com.pelrolin.parser;

import java.io.Serializable;

import org.json.JSONObject;

/** A scheduled live stream, filled from the server's JSON by setValue. */
public class ScheduleLive implements Serializable {
    private int id;
    private String name;
    private String theme;
    private String introduction;
    private String startDate;
    private String startTime;
    private String endDate;
    private String endTime;
    private String shortAddress;
    private String sipkey;
    private int watchLimit;
    private String watchLimitContent;
    private String randomHostPwd;
    private String randomVisitorPwd;
    private int createrId;
    private int pid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getShortAddress() {
        return shortAddress;
    }

    public void setShortAddress(String shortAddress) {
        this.shortAddress = shortAddress;
    }

    public String getSipkey() {
        return sipkey;
    }

    public void setSipkey(String sipkey) {
        this.sipkey = sipkey;
    }

    public int getWatchLimit() {
        return watchLimit;
    }

    public void setWatchLimit(int watchLimit) {
        this.watchLimit = watchLimit;
    }

    public String getWatchLimitContent() {
        return watchLimitContent;
    }

    public void setWatchLimitContent(String watchLimitContent) {
        this.watchLimitContent = watchLimitContent;
    }

    public String getRandomHostPwd() {
        return randomHostPwd;
    }

    public void setRandomHostPwd(String randomHostPwd) {
        this.randomHostPwd = randomHostPwd;
    }

    public String getRandomVisitorPwd() {
        return randomVisitorPwd;
    }

    public void setRandomVisitorPwd(String randomVisitorPwd) {
        this.randomVisitorPwd = randomVisitorPwd;
    }

    public int getCreaterId() {
        return createrId;
    }

    public void setCreaterId(int createrId) {
        this.createrId = createrId;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setValue(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
        theme = jsonObject.optString("theme");
        introduction = jsonObject.optString("introduction");
        startDate = jsonObject.optString("startDate");
        startTime = jsonObject.optString("startTime");
        endDate = jsonObject.optString("endDate");
        endTime = jsonObject.optString("endTime");
        shortAddress = jsonObject.optString("shortAddress");
        sipkey = jsonObject.optString("sipkey");
        watchLimit = jsonObject.optInt("watchLimit");
        watchLimitContent = jsonObject.optString("watchLimitContent");
        randomHostPwd = jsonObject.optString("randomHostPwd");
        randomVisitorPwd = jsonObject.optString("randomVisitorPwd");
        createrId = jsonObject.optInt("createrId");
        pid = jsonObject.optInt("pid");
    }

}
