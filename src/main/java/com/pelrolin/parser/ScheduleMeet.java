/*
 * Holds one scheduled meeting read from a JSON object, with plain getters and setters for each
 * field. setValue first copies the simple keys into the fields. Then, depending on the session's
 * product type, it rebuilds the invitee name list from the visitor entries. Next it reads the
 * creator from a nested object. Last, it rebuilds the date and time strings from the epoch-second
 * fields, so these later steps override the plain string keys read first. setValue also hands the
 * start time to the inherited base class.
 */
package com.pelrolin.parser;

import session.UserSession;

import com.pelrolin.bean.BaseBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleMeet extends BaseBean {
    private int id;
    private String theme;
    private String name;
    private String alias;
    private String introduction;
    private String randomHostPwd;
    private String randomVisitorPwd;
    private String sipkey;
    private String isAutoOpen;
    /**
     * startDate/startTime and endDate/endTime hold formatted text, and setValue replaces them from
     * startDtm/endDtm whenever those keys are present.
     */
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private String shortAddress;
    private String inviteNickNames;
    /**
     * inviteIds, meetName, roomId and isLiveSchema are never assigned by setValue, so they keep
     * whatever a setter last stored, or null/0 on a new object.
     */
    private String inviteIds;
    private String meetName;
    private int roomId;
    private int isLiveSchema;
    private int createrId;
    private String createrName;
    /**
     * Epoch seconds, not milliseconds: setValue multiplies by 1000 before building a Date, so 90
     * here becomes 90000 ms.
     */
    private long startDtm;
    private long endDtm;

    public String getAlias() {
        return alias;
    }

    public int getCreaterId() {
        return createrId;
    }

    public String getCreaterName() {
        return createrName;
    }

    public String getEndDate() {
        return endDate;
    }

    public long getEndDtm() {
        return endDtm;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getInviteIds() {
        return inviteIds;
    }

    public String getInviteNickNames() {
        return inviteNickNames;
    }

    public String getIsAutoOpen() {
        return isAutoOpen;
    }

    public int getIsLiveSchema() {
        return isLiveSchema;
    }

    public String getMeetName() {
        return meetName;
    }

    public String getName() {
        return name;
    }

    public String getRandomHostPwd() {
        return randomHostPwd;
    }

    public String getRandomVisitorPwd() {
        return randomVisitorPwd;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getShortAddress() {
        return shortAddress;
    }

    public String getSipkey() {
        return sipkey;
    }

    public String getStartDate() {
        return startDate;
    }

    public long getStartDtm() {
        return startDtm;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTheme() {
        return theme;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCreaterId(int createrId) {
        this.createrId = createrId;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndDtm(long endDtm) {
        this.endDtm = endDtm;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setInviteIds(String inviteIds) {
        this.inviteIds = inviteIds;
    }

    public void setInviteNickNames(String inviteNickNames) {
        this.inviteNickNames = inviteNickNames;
    }

    public void setIsAutoOpen(String isAutoOpen) {
        this.isAutoOpen = isAutoOpen;
    }

    public void setIsLiveSchema(int isLiveSchema) {
        this.isLiveSchema = isLiveSchema;
    }

    public void setMeetName(String meetName) {
        this.meetName = meetName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRandomHostPwd(String randomHostPwd) {
        this.randomHostPwd = randomHostPwd;
    }

    public void setRandomVisitorPwd(String randomVisitorPwd) {
        this.randomVisitorPwd = randomVisitorPwd;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setShortAddress(String shortAddress) {
        this.shortAddress = shortAddress;
    }

    public void setSipkey(String sipkey) {
        this.sipkey = sipkey;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartDtm(long startDtm) {
        this.startDtm = startDtm;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * Reads each plain key with the org.json opt getters, so a missing key gives an empty string,
     * 0 or 0L instead of throwing. The later blocks overwrite the invitee names, the creator and
     * the date/time strings, so their order decides which source wins.
     */
    public void setValue(JSONObject jsonObject) {
        id = jsonObject.optInt("id");
        theme = jsonObject.optString("theme");
        // The JSON key is meetName, but its value goes into name.
        name = jsonObject.optString("meetName");
        alias = jsonObject.optString("alias");
        introduction = jsonObject.optString("introduction");
        randomHostPwd = jsonObject.optString("randomHostPwd");
        randomVisitorPwd = jsonObject.optString("randomVisitorPwd");
        sipkey = jsonObject.optString("sipkey");
        isAutoOpen = jsonObject.optString("isAutoOpen");
        startDate = jsonObject.optString("startDate");
        endDate = jsonObject.optString("endDate");
        startTime = jsonObject.optString("startTime");
        endTime = jsonObject.optString("endTime");
        shortAddress = jsonObject.optString("shortAddress");
        inviteNickNames = jsonObject.optString("inviteNickNames");
        startDtm = jsonObject.optLong("startDtm");
        endDtm = jsonObject.optLong("endDtm");

        // Outside the enterprise cloud product, invitee names are joined from the visitor list
        if (!UserSession.getInstance().getProductType().equals("enterprise_cloud")) {
            // If visitorList is missing or not an array, inviteNickNames keeps the value read from
            // its own key; if the array is present but empty, it becomes an empty string.
            JSONArray invitedMembers = jsonObject.optJSONArray("visitorList");
            if (invitedMembers != null) {
                StringBuilder sb = new StringBuilder();
                // Names are joined with commas and no spaces: visitors named A and B give "A,B".
                // An entry that is not an object or has no name throws inside the try and is
                // skipped, so [A, {no name}, B] still gives "A,B".
                for (int i = 0; i < invitedMembers.length(); i++) {
                    try {
                        JSONObject member = invitedMembers.getJSONObject(i);
                        String memberName = member.getString("name");
                        // Because the builder's length is the first-item test, an empty first name
                        // leaves no comma before the next name.
                        if (sb.length() == 0) {
                            sb.append(memberName);
                        } else {
                            sb.append(",").append(memberName);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                inviteNickNames = sb.toString();
            }
        }
        // Passes startDtm, or 0 when the key is absent, to the inherited BaseBean setter.
        setBaseStartTime(jsonObject.optLong("startDtm"));
        try {
            // createSubscriber may arrive as a nested object or as JSON text; optString turns
            // either into text that is parsed again here. When the key is absent, optString gives
            // an empty string, the constructor throws, and createrId and createrName keep their
            // previous values.
            JSONObject createSubscriber = new JSONObject(jsonObject.optString("createSubscriber"));
            createrId = createSubscriber.optInt("id");
            createrName = createSubscriber.optString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Timestamps are in seconds
        if (jsonObject.has("startDtm")) {
            long startDtm = jsonObject.optLong("startDtm");
            // Formats in the JVM default time zone, with month and day unpadded and a two-digit
            // 24-hour time. Splitting on the single space puts the date at index 0 and HH:mm at
            // index 1. A present but non-numeric value reads as 0 and formats the epoch start.
            String time = new SimpleDateFormat("yyyy-M-d HH:mm").format(new Date(startDtm * 1000));
            startDate = time.split(" ")[0];
            startTime = time.split(" ")[1];
        }

        if (jsonObject.has("endDtm")) {
            long endDtm = jsonObject.optLong("endDtm");
            // Same conversion as the start time, so when endDtm is present it always overrides
            // endDate/endTime from the plain keys.
            String time = new SimpleDateFormat("yyyy-M-d HH:mm").format(new Date(endDtm * 1000));
            endDate = time.split(" ")[0];
            endTime = time.split(" ")[1];
        }
    }

    @Override
    public String toString() {
        // Includes the creator and both passwords, but leaves out name, alias, the invitee fields,
        // meetName, roomId, isLiveSchema and the raw epoch times.
        return "ScheduleMeet{" +
                "id=" + id +
                ", theme='" + theme + '\'' +
                ", introduction='" + introduction + '\'' +
                ", randomHostPwd='" + randomHostPwd + '\'' +
                ", randomVisitorPwd='" + randomVisitorPwd + '\'' +
                ", sipkey='" + sipkey + '\'' +
                ", isAutoOpen='" + isAutoOpen + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", shortAddress='" + shortAddress + '\'' +
                ", createrId='" + createrId + '\'' +
                ", createrName='" + createrName + '\'' +

                '}';
    }
}
