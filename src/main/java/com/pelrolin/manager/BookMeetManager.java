/*
 * Holds one meeting booking in progress as a shared singleton, with start and end kept both as
 * "yyyy-MM-dd HH:mm" strings and as epoch seconds. The string setters reformat their input through
 * SimpleDateFormat and fill the matching seconds field. setDuration derives the end from the
 * stored start, so the start must be set before the duration for an end to be computed. The date
 * and time getters split the combined strings and use the separately set parts only while those
 * strings are null. destroy lets the next getInstance call start from a fresh object.
 */
package com.pelrolin.manager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BookMeetManager {
    /**
     * Shared object handed out by getInstance; null again after destroy.
     */
    private static BookMeetManager instance;
    private String account;
    private String theme;
    private String introduction;
    private int visitorCount;
    private String visitor_ids;
    private String visitor_emails;
    private String meetingNum;
    private String startDateTime;
    private String endDateTime;
    private String duration;
    private int pid;
    private String isAutoOpen;
    //会议名称
    private String meetName;
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    /**
     * Epoch seconds for start and end in the default time zone; 0 after an unparsable string is
     * set.
     */
    private long startDtm;
    private long endDtm;

    public static final synchronized BookMeetManager getInstance() {
        if (instance == null)
            instance = new BookMeetManager();
        return instance;
    }

    public String getMeetName() {
        return meetName;
    }

    public void setMeetName(String meetName) {
        this.meetName = meetName;
    }

    public int getVisitorCount() {
        return visitorCount;
    }

    public void setVisitorCount(int visitorCount) {
        this.visitorCount = visitorCount;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    /**
     * Parsing and reformatting normalizes the text, so a time written as 9:5 is stored as 09:05.
     * If parsing fails, the raw text is kept and startDtm becomes 0. The end is not recomputed
     * here, only in setDuration.
     */
    public void setStartDateTime(String startDateTime) {
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            this.startDateTime = sdf.format(sdf.parse(startDateTime));
        } catch (ParseException pe) {
            pe.printStackTrace();
            this.startDateTime = startDateTime;
        }

        startDtm = getDtm(startDateTime);
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    /**
     * Reads the stored start and the duration, counted in 15-minute units: "4" gives 4 * 15 * 60 *
     * 1000 = 3,600,000 ms, so the end is one hour after the start. The duration must be numeric,
     * since only ParseException is caught.
     */
    public void setEndDateTime() {
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            int secs = (int) (Double.valueOf(duration) * 15 * 60 * 1000);

            Date date = sdf.parse(startDateTime);
            long dateTime = date.getTime();
            long millis = dateTime + secs;

            endDateTime = sdf.format(millis);
            // Both seconds fields come from the same parse that produced endDateTime, so the three
            // stay consistent; dividing by 1000 drops the milliseconds.
            startDtm = dateTime / 1000;
            endDtm = millis / 1000;

        } catch (ParseException pe) {
            pe.printStackTrace();
        }
    }

    /**
     * Gives the same result as setEndDateTime(); setDuration calls the other one.
     */
    public void setEndDateTime15() {
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Same steps as setEndDateTime() with 15-minute units: "2" gives 1,800,000 ms,
            // which is 30 minutes.
            int secs = (int) (Double.valueOf(duration) * 15 * 60 * 1000);

            Date date = sdf.parse(startDateTime);
            long dateTime = date.getTime();
            long millis = dateTime + secs;

            endDateTime = sdf.format(millis);
            startDtm = dateTime / 1000;
            endDtm = millis / 1000;

        } catch (ParseException pe) {
            pe.printStackTrace();
        }
    }

    /**
     * Replaces any derived end with an explicit value, normalized the same way as the start.
     * Unparsable text is kept as given, and endDtm falls to 0.
     */
    public void setEndDateTime(String endDateTime) {
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            this.endDateTime = sdf.format(sdf.parse(endDateTime));
        } catch (ParseException pe) {
            pe.printStackTrace();
            this.endDateTime = endDateTime;
        }

        endDtm = getDtm(endDateTime);
    }

    /**
     * Returns epoch seconds for a "yyyy-MM-dd HH:mm" string, or 0 when it does not parse. Callers
     * store the result without checking it.
     */
    private long getDtm(String input) {
        long output;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            output = sdf.parse(input).getTime();
            output = output / 1000;
        } catch (ParseException pe) {
            pe.printStackTrace();
            output = 0;
        }

        return output;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * The duration is stored even when nothing can be computed. With a null duration or no start
     * yet, the end keeps its previous value.
     */
    public void setDuration(String duration) {
        this.duration = duration;
        if (duration == null || startDateTime == null)
            return;

        setEndDateTime();
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getMeetingNum() {
        return meetingNum;
    }

    public void setMeetingNum(String meetingNum) {
        this.meetingNum = meetingNum;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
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

    public String getVisitor_ids() {
        return visitor_ids;
    }

    public void setVisitor_ids(String visitor_ids) {
        this.visitor_ids = visitor_ids;
    }

    /**
     * Returns an empty string instead of null, so callers can append or send it directly.
     */
    public String getVisitor_emails() {
        return visitor_emails == null ? "" : visitor_emails;
    }

    public void setVisitor_emails(String visitor_emails) {
        this.visitor_emails = visitor_emails;
    }

    /**
     * Prefers the date part of the combined start, the text before the space. The separately set
     * startDate is returned only when no combined start exists.
     */
    public String getStartDate() {
        if (startDateTime != null)
            return startDateTime.split(" ")[0];

        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        if (endDateTime != null)
            return endDateTime.split(" ")[0];

        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * Takes the text after the space, so a combined value kept raw after a failed parse must still
     * contain a space.
     */
    public String getStartTime() {
        if (startDateTime != null)
            return startDateTime.split(" ")[1];

        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        if (endDateTime != null)
            return endDateTime.split(" ")[1];

        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getIsAutoOpen() {
        return isAutoOpen;
    }

    public void setIsAutoOpen(String isAutoOpen) {
        this.isAutoOpen = isAutoOpen;
    }

    public long getStartDtm() {
        return startDtm;
    }

    public long getEndDtm() {
        return endDtm;
    }

    /**
     * Only the static reference is cleared; code still holding the old object keeps its fields.
     */
    public void destroy() {
        instance = null;
    }
}
