/*
 * Groups a date string with a list of SqlData rows, each holding one record's name, address,
 * timestamps, counters and call settings. Both classes implement Serializable, so a SqlDataBean
 * and its rows can pass through Java object serialization as one graph. A row is built with its
 * eleven-argument constructor, which fills the core fields. Fields such as displayName, token,
 * theme and channel are filled afterwards through setters. The outer date is text, while each
 * row's date and endTime are long values.
 */
package com.pelrolin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SqlDataBean implements Serializable {

    private String date;
    /**
     * Set only by the two-argument constructor or by assigning this public field directly; the
     * no-argument constructor leaves it null, as getSqldata then shows.
     */
    public ArrayList<SqlData> sqldata;

    public SqlDataBean(String date, ArrayList<SqlData> sqldata) {
        this.date = date;
        this.sqldata = sqldata;
    }

    /**
     * Leaves both date and sqldata null.
     */
    public SqlDataBean() {
    }

    public String getDate() {
        return date;
    }

    public ArrayList<SqlData> getSqldata() {
        return sqldata;
    }

    public void setDate(String date) {
        this.date = date;
    }

    // No-op: the argument is ignored.
    public void setSqldata(SqlData sqldata) {
    }

    @Override
    public String toString() {
        return "SqlDataBean{" + "date='" + date + '\'' + ", sqldata=" + sqldata + '}';
    }

    /**
     * Static nested, so rows exist without an outer bean. It must stay Serializable, because the
     * outer bean's ArrayList holds these rows and ObjectOutputStream throws
     * NotSerializableException on any element that is not. Neither class declares
     * serialVersionUID, so the runtime derives one from the class shape; adding or removing a
     * field makes bytes written earlier fail to read back.
     */
    public static class SqlData implements Serializable {

        private String name;
        private String address;
        private String sipkey;
        private long date;
        private long endTime;
        private String pwd;
        /**
         * isDot, inCome, isChair and missed are ints, so each stays 0 unless the constructor or a
         * setter gives it another value.
         */
        private int isDot;
        private int inCome;
        private int isChair;
        private int missed;

        /**
         * This is the only field held in a wrapper type. get_id returns null while no id was
         * given, and unboxing it to long then throws NullPointerException.
         */
        private Long _id;
        private String displayName;
        private String account;

        private String conference;
        private String token;
        private String time;
        private String bssKey;
        private String msgJson;
        /**
         * Primitive booleans that stay false until setJoinMuteAudio or setJoinMuteVideo is called,
         * because the constructor does not take them.
         */
        private boolean joinMuteAudio;
        private boolean joinMuteVideo;
        private String theme;
        private String channel;

        /**
         * Prints every field, including those the constructor skips, which show as null or false
         * until their setters run.
         */
        @Override
        public String toString() {
            return "SqlData{" + "_id=" + _id + ", displayName='" + displayName + '\'' + ", account='" + account + '\'' + ", name='" + name + '\'' + ", address='" + address + '\'' + ", sipkey='" + sipkey + '\'' + ", date=" + date + ", endTime=" + endTime + ", pwd='" + pwd + '\'' + ", isDot=" + isDot + ", inCome=" + inCome + ", isChair=" + isChair + ", missed=" + missed + ", conference='" + conference + '\'' + ", token='" + token + '\'' + ", time='" + time + '\'' + ", bssKey='" + bssKey + '\'' + ", msgJson='" + msgJson + '\'' + ", joinMuteAudio=" + joinMuteAudio + ", joinMuteVideo=" + joinMuteVideo + ", theme='" + theme + '\'' + ", channel='" + channel + '\'' + '}';
        }

        /**
         * Assigns the eleven core fields in a different order from the parameter list, with
         * endTime last. The order has no effect, since each assignment is independent. A null _id
         * is accepted and stored as given.
         */
        public SqlData(Long _id, String name, String address, String sipkey, long date, long endTime, String pwd, int isDot, int inCome, int isChair, int missed) {
            this._id = _id;
            this.name = name;
            this.address = address;
            this.sipkey = sipkey;
            this.date = date;
            this.pwd = pwd;
            this.isDot = isDot;
            this.inCome = inCome;
            this.isChair = isChair;
            this.missed = missed;
            this.endTime = endTime;
        }

        public String getAccount() {
            return account;
        }

        public String getAddress() {
            return address;
        }

        public String getBssKey() {
            return bssKey;
        }

        public String getChannel() {
            return channel;
        }

        public String getConference() {
            return conference;
        }

        public long getDate() {
            return date;
        }

        public String getDisplayName() {
            return displayName;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getInCome() {
            return inCome;
        }

        public int getIsChair() {
            return isChair;
        }

        public int getIsDot() {
            return isDot;
        }

        public int getMissed() {
            return missed;
        }

        public String getMsgJson() {
            return msgJson;
        }

        public String getName() {
            return name;
        }

        public String getPwd() {
            return pwd;
        }

        public String getSipkey() {
            return sipkey;
        }

        public String getTheme() {
            return theme;
        }

        public String getTime() {
            return time;
        }

        public String getToken() {
            return token;
        }

        public Long get_id() {
            return _id;
        }

        public boolean isJoinMuteAudio() {
            return joinMuteAudio;
        }

        public boolean isJoinMuteVideo() {
            return joinMuteVideo;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setBssKey(String bssKey) {
            this.bssKey = bssKey;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setConference(String conference) {
            this.conference = conference;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setInCome(int inCome) {
            this.inCome = inCome;
        }

        public void setIsChair(int isChair) {
            this.isChair = isChair;
        }

        public void setIsDot(int isDot) {
            this.isDot = isDot;
        }

        public void setJoinMuteAudio(boolean joinMuteAudio) {
            this.joinMuteAudio = joinMuteAudio;
        }

        public void setJoinMuteVideo(boolean joinMuteVideo) {
            this.joinMuteVideo = joinMuteVideo;
        }

        public void setMissed(int missed) {
            this.missed = missed;
        }

        public void setMsgJson(String msgJson) {
            this.msgJson = msgJson;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public void setSipkey(String sipkey) {
            this.sipkey = sipkey;
        }

        public void setTheme(String theme) {
            this.theme = theme;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setToken(String token) {
            this.token = token;
        }

        /**
         * Accepts null, which leaves the row with no id, so get_id then returns null.
         */
        public void set_id(Long _id) {
            this._id = _id;
        }
    }
}
