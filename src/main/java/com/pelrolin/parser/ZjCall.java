package com.pelrolin.parser;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;

/**
 * 一次呼叫（入会或点对点）：拨号界面、历史记录表 history 的一行、来电都用它，
 * 再由 ZjRtcCallUtil / CallLauncher 转成 SDK 的 Call 启动会议界面。
 * isDot / inCome / isChair / missed 与数据库的 bit 列一致，取 0 或 1（inCome 为 3 表示合成的会议室条目）。
 */
public class ZjCall implements IPickerViewData, Serializable {
    private Long id;
    private String name = "";
    private String address = "";
    private String sipkey = "";
    private long date;
    private long endTime;
    private String pwd = "";
    private int isDot;
    private int inCome;
    private int isChair;
    private int missed;

    private String displayName = "";
    private String account = "";
    private String conference = "";
    private String channel = "";
    private String token;
    private String time;
    private String bssKey;
    private String msgJson;
    private String theme = "";
    private String apiServer;
    private String sipkeyServer;
    private boolean shitongPlatform;
    private boolean joinMuteAudio;
    private boolean joinMuteVideo;
    private boolean turnOnTime;
    private Serializable bean;

    public ZjCall() {
    }

    public ZjCall(String name, String address, String sipkey, long date, String pwd, int isDot, int inCome,
                  int isChair, int missed) {
        this(null, name, address, sipkey, date, 0L, pwd, isDot, inCome, isChair, missed);
    }

    public ZjCall(Long id, String name, String address, String sipkey, long date, long endTime, String pwd,
                  int isDot, int inCome, int isChair, int missed) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.sipkey = sipkey;
        this.date = date;
        this.endTime = endTime;
        this.pwd = pwd;
        this.isDot = isDot;
        this.inCome = inCome;
        this.isChair = isChair;
        this.missed = missed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSipkey() {
        return sipkey;
    }

    public void setSipkey(String sipkey) {
        this.sipkey = sipkey;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int isDot() {
        return isDot;
    }

    /** 点对点呼叫（呼叫某个用户而不是会议室） */
    public void setIsDot() {
        this.isDot = 1;
    }

    public int inCome() {
        return inCome;
    }

    public void setInCome(boolean inCome) {
        this.inCome = inCome ? 1 : 0;
    }

    public int isChair() {
        return isChair;
    }

    /** 以主持人身份入会 */
    public void setIsChair() {
        this.isChair = 1;
    }

    public void setIsNotChair() {
        this.isChair = 0;
    }

    public int isMissed() {
        return missed;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getConference() {
        return conference;
    }

    public void setConference(String conference) {
        this.conference = conference;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBssKey() {
        return bssKey;
    }

    public void setBssKey(String bssKey) {
        this.bssKey = bssKey;
    }

    public String getMsgJson() {
        return msgJson;
    }

    public void setMsgJson(String msgJson) {
        this.msgJson = msgJson;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    /** 会议所在平台的 API 服务器（号码@服务器 拨号时），为空则用全局的 Protocol.getApiServer() */
    public String getApiServer() {
        return apiServer;
    }

    public void setApiServer(String apiServer) {
        this.apiServer = apiServer;
    }

    /** 拨号时输入的完整 号码@服务器 */
    public String getSipkeyServer() {
        return sipkeyServer;
    }

    public void setSipkeyServer(String sipkeyServer) {
        this.sipkeyServer = sipkeyServer;
    }

    public boolean isShitongPlatform() {
        return shitongPlatform;
    }

    public void setShitongPlatform(boolean shitongPlatform) {
        this.shitongPlatform = shitongPlatform;
    }

    public boolean isJoinMuteAudio() {
        return joinMuteAudio;
    }

    public void setJoinMuteAudio(boolean joinMuteAudio) {
        this.joinMuteAudio = joinMuteAudio;
    }

    public boolean isJoinMuteVideo() {
        return joinMuteVideo;
    }

    public void setJoinMuteVideo(boolean joinMuteVideo) {
        this.joinMuteVideo = joinMuteVideo;
    }

    /** 入会后开启会议计时（从联系人发起的呼叫） */
    public boolean isTurnOnTime() {
        return turnOnTime;
    }

    public void setTurnOnTime(boolean turnOnTime) {
        this.turnOnTime = turnOnTime;
    }

    /** 发起呼叫时选中的联系人，随 Intent 的 "bean" 交给会议界面 */
    public Serializable getBean() {
        return bean;
    }

    public void setBean(Serializable bean) {
        this.bean = bean;
    }

    /** 历史记录选择器里显示的文字 */
    @Override
    public String getPickerViewText() {
        return sipkey;
    }

    @Override
    public String toString() {
        return "ZjCall{" + "name='" + name + '\'' + ", address='" + address + '\'' + ", sipkey='" + sipkey + '\''
                + ", date=" + date + ", endTime=" + endTime + ", isDot=" + isDot + ", inCome=" + inCome
                + ", isChair=" + isChair + ", missed=" + missed + ", displayName='" + displayName + '\''
                + ", account='" + account + '\'' + ", apiServer='" + apiServer + '\'' + '}';
    }
}
