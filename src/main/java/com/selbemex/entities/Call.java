/*
 * Carries the parameters of one call as plain fields with a getter and setter each; nothing is
 * validated or derived. Since the class is Serializable, every field, including password and
 * reAuthToken, is written when an instance is serialized.
 */
package com.selbemex.entities;

import java.io.Serializable;

/**
 * 呼叫参数实体类
 */
public class Call implements Serializable {
    /**
     * No constructor is declared, so a new Call starts with every String null and every boolean
     * false until the setters run.
     */
    private String account;
    private String apiServer;
    private String callName;
    private String password;
    /**
     * 是否开启 p2p
     */
    private boolean isP2P;
    private boolean isCallOut;
    private String nickname;
    /**
     * 是否开启隐身
     */
    private boolean hideMe;

    /**
     * 是否是主持人
     */
    private boolean isHost;

    /**
     * Boolean fields whose names start with is (isP2P, isCallOut, isHost, isShitongPlatform) have
     * setters without that prefix, such as setCallOut and setHost, so bean property names differ
     * from field names.
     */
    private boolean isShitongPlatform;


    /**
     * reAuthToken, checkDup, clayout and channel are opaque strings passed through unchanged.
     */
    private String reAuthToken;
    private String checkDup;
    private String clayout;
    /**
     * msgJson is kept as a raw string; no parsing happens here.
     */
    private String msgJson;
    private String channel;


    public String getAccount() {
        return account;
    }

    public String getApiServer() {
        return apiServer;
    }

    public String getCallName() {
        return callName;
    }

    public String getChannel() {
        return channel;
    }

    public String getCheckDup() {
        return checkDup;
    }

    public String getClayout() {
        return clayout;
    }

    public String getMsgJson() {
        return msgJson;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public String getReAuthToken() {
        return reAuthToken;
    }

    public boolean isCallOut() {
        return isCallOut;
    }

    public boolean isHideMe() {
        return hideMe;
    }

    public boolean isHost() {
        return isHost;
    }

    public boolean isP2P() {
        return isP2P;
    }

    public boolean isShitongPlatform() {
        return isShitongPlatform;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setApiServer(String apiServer) {
        this.apiServer = apiServer;
    }

    public void setCallName(String callName) {
        this.callName = callName;
    }

    public void setCallOut(boolean callOut) {
        isCallOut = callOut;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCheckDup(String checkDup) {
        this.checkDup = checkDup;
    }

    public void setClayout(String clayout) {
        this.clayout = clayout;
    }

    public void setHideMe(boolean hideMe) {
        this.hideMe = hideMe;
    }

    public void setHost(boolean host) {
        isHost = host;
    }

    public void setMsgJson(String msgJson) {
        this.msgJson = msgJson;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setP2P(boolean p2P) {
        isP2P = p2P;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setReAuthToken(String reAuthToken) {
        this.reAuthToken = reAuthToken;
    }

    public void setShitongPlatform(boolean shitongPlatform) {
        isShitongPlatform = shitongPlatform;
    }
}
