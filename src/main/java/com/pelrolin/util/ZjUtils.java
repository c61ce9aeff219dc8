/*
 * Small static helpers: Chinese date and weekday labels for "yyyy-MM-dd" strings, reducing an
 * account alias to letters, digits and underscores, a one-second double-click guard and a check
 * for whether the conference screen is on top. dateFormat builds its label through isToday and
 * getWeek; the rest stand alone.
 */
package com.pelrolin.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.ZjApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class ZjUtils {

    /**
     * Gives 今天 for today, else month and day without leading zeros, then two spaces and the
     * weekday. Example: a string ending in -07-05 gives 7月5日. If parsing fails the calendar keeps
     * the current time, so the label says today.
     */
    public static String dateFormat(String strTime) {
        String resultTime = "";
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(strTime);
            calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (isToday(calendar)) {
            resultTime += "今天";
        } else {
            String strArr[] = strTime.split("-");
            if (strArr[1].startsWith("0"))
                strArr[1] = String.valueOf(strArr[1].charAt(1));
            if (strArr[2].startsWith("0"))
                strArr[2] = String.valueOf(strArr[2].charAt(1));
            resultTime += strArr[1] + "月" + strArr[2] + "日";
        }
        resultTime += "  " + getWeek(strTime);
        return resultTime;
    }

    static boolean isToday(Calendar calendar) {
        return isSameDay(calendar, Calendar.getInstance());
    }

    /**
     * Same day means same era, year and day of year; a null on either side gives false.
     */
    static boolean isSameDay(Calendar calendar, Calendar tempCalendar) {
        if (null == calendar || null == tempCalendar) {
            return false;
        }
        return (calendar.get(Calendar.ERA) == tempCalendar
                .get(Calendar.ERA) &&
                calendar.get(Calendar.YEAR) == tempCalendar
                        .get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == tempCalendar
                .get(Calendar.DAY_OF_YEAR));
    }

    static String getWeek(String pTime) {
        String Week = "星期";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Calendar numbers Sunday as 1 (天) and Monday to Saturday as 2 to 7.
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week += "六";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week += "天";
        }
        return Week;
    }


    /**
     * Keeps only ASCII letters, digits and underscores, in their order. Example: "a.b-c_1" becomes
     * "abc_1"; an empty input gives an empty string.
     */
    public static String removeIllegalCharacter(String account) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < account.length(); i++) {
            char ch = account.charAt(i);
            if (ch == '_') {
                builder.append(ch);
            } else if (ch >= '0' && ch <= '9') {
                builder.append(ch);
            } else if (ch >= 'A' && ch <= 'Z') {
                builder.append(ch);
            } else if (ch >= 'a' && ch <= 'z') {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    /**
     * Shared by every caller, so two different buttons tapped within a second also count as a
     * double click.
     */
    static private long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click within 0 to 1000 ms of the last accepted one is reported as fast and does not
        // move the mark, so the window runs from the last accepted click. A negative gap, as after
        // the clock is set back, counts as a new click.
        if (0 <= timeD && timeD <= 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Looks only at the top activity of the first running task and compares its class name with
     * the conference screen.
     */
    public static boolean isInConference() {
        ActivityManager am = (ActivityManager) ZjApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        ComponentName componentName = taskInfo.get(0).topActivity;
        if (componentName.getClassName().equals(ZJConferenceActivity.class.getName())) {
            return true;
        }
        return false;
    }


}
