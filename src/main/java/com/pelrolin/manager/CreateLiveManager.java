/*
 * Holds one live event in progress as a shared singleton, with start and end kept both as
 * "yyyy-MM-dd HH:mm" strings and as epoch seconds. setStartDateTime and setDuration both recompute
 * the end once start and duration are set, so they can be called in either order. The duration
 * here is counted in hours. Strings are stored as given rather than reformatted, and the date and
 * time getters split them on the space, otherwise returning separately set parts.
 */
package com.pelrolin.manager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CreateLiveManager {
    private static CreateLiveManager instance;
    private String account;
    private String theme;
    private String introduction;
    private String startDateTime;
    private String endDateTime;
    private String duration;
    private int pid;
    private String startDate;
    private String endDate;
    private String startTime;
    private String endTime;
    private long startDtm;
    private long endDtm;

    private int watchLimit;
    private String watchLimitContent;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public static final synchronized CreateLiveManager getInstance() {
        if (instance == null)
            instance = new CreateLiveManager();
        return instance;
    }

    public int getWatchLimit() {
        return watchLimit;
    }

    public void setWatchLimit(int limit) {
        this.watchLimit = limit;
    }

    public String getWatchLimitContent() {
        return watchLimitContent;
    }

    public void setWatchLimitContent(String cont) {
        this.watchLimitContent = cont;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    /**
     * A null start, or no duration yet, leaves the end untouched.
     */
    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
        if (duration == null || startDateTime == null)
            return;

        setEndDateTime();
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime() {
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Duration in hours: "1.5" gives 1.5 * 60 * 60 * 1000 = 5,400,000 ms, so a 10:00 start
            // ends at 11:30. A non-numeric duration is not caught here.
            int secs = (int) (Double.valueOf(duration) * 60 * 60 * 1000);

            Date date = sdf.parse(startDateTime);
            long dateTime = date.getTime();
            long millis = dateTime + secs;

            endDateTime = sdf.format(millis);
            // The seconds fields come from the same parse as endDateTime, with milliseconds
            // dropped.
            startDtm = dateTime / 1000;
            endDtm = millis / 1000;
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
    }

    /**
     * Stores the text unchanged and parses it only for endDtm, which becomes 0 if it does not
     * parse. A later start or duration change overwrites both.
     */
    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
        endDtm = getDtm(endDateTime);
    }

    /**
     * Epoch seconds in the default time zone, or 0 when the input does not match the pattern.
     */
    private long getDtm(String input) {
        long output;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            output = sdf.parse(input).getTime();
            output /= 1000;
        } catch (ParseException pe) {
            pe.printStackTrace();
            output = 0;
        }

        return output;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
        if (duration == null || startDateTime == null)
            return;

        setEndDateTime();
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
     * Assumes a space separates date and time in the stored start string.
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

    public long getStartDtm() {
        return startDtm;
    }

    public long getEndDtm() {
        return endDtm;
    }

    /**
     * Clears only the static reference, so the next getInstance call builds a new empty object.
     */
    public void destroy() {
        instance = null;
    }
}
