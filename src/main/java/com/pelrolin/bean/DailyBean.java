/*
 * Describes one scheduled meeting: its title, type, creator id and name, meeting id, a slide type,
 * a state string, and its start and end, each kept both as a date string and as a long time. The
 * string and long forms have separate setters and nothing here keeps them in step, so the order
 * given by compareTo follows startTime even when startDate says otherwise.
 */
package com.pelrolin.bean;

public class DailyBean implements Comparable<DailyBean>{
    private int createSubscriberId;
    private String createSubscriberName;
    private String endDate;
    private long endTime;
    private String meetTitle;
    private String meetType;
    private int meetingId;
    private int slideType;
    private String startDate;
    /**
     * Defaults to 0, so an entry whose start was never set sorts ahead of any entry with a
     * positive startTime.
     */
    private long startTime;
    private String state;

    public int getCreateSubscriberId() {
        return createSubscriberId;
    }

    public String getCreateSubscriberName() {
        return createSubscriberName;
    }

    public String getEndDate() {
        return endDate;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getMeetTitle() {
        return meetTitle;
    }

    public String getMeetType() {
        return meetType;
    }

    public int getMeetingId() {
        return meetingId;
    }

    public int getSlideType() {
        return slideType;
    }

    public String getStartDate() {
        return startDate;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getState() {
        return state;
    }

    public void setCreateSubscriberId(int createSubscriberId) {
        this.createSubscriberId = createSubscriberId;
    }

    public void setCreateSubscriberName(String createSubscriberName) {
        this.createSubscriberName = createSubscriberName;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMeetTitle(String meetTitle) {
        this.meetTitle = meetTitle;
    }

    public void setMeetType(String meetType) {
        this.meetType = meetType;
    }

    public void setMeetingId(int meetingId) {
        this.meetingId = meetingId;
    }

    public void setSlideType(int slideType) {
        this.slideType = slideType;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(String state) {
        this.state = state;
    }


    /**
     * Orders by startTime only, so sorting ascending puts the earliest start first. Returns
     * 0 when startTime is equal.
     */
    @Override
    public int compareTo(DailyBean o) {
        // Long.compare avoids the overflow that a subtraction cast to int would hit, for example
        // startTime Long.MIN_VALUE against 1. equals is not overridden, so two meetings starting
        // at the same moment compare as 0 yet stay unequal, and a TreeSet or TreeMap ordered this
        // way keeps only one of them.
        return Long.compare(this.startTime, o.getStartTime());
    }
}
