package com.pelrolin.fragment.schedule.calendar.model;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A calendar day: year, month (1-12) and day of month. toString() gives "yyyy-M-d" without
 * padding, the key the calendar's marks are looked up by.
 */
public class CalendarDate implements Serializable {
    private static final long serialVersionUID = 1L;

    public int year;
    public int month;
    public int day;

    /** Today. */
    public CalendarDate() {
        Calendar c = Calendar.getInstance();
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH) + 1;
        this.day = c.get(Calendar.DAY_OF_MONTH);
    }

    public CalendarDate(int year, int month, int day) {
        // Out-of-range months and days roll over, as Calendar does (month 13 is January next year).
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH) + 1;
        this.day = c.get(Calendar.DAY_OF_MONTH);
    }

    public void setDay(int day) {
        this.day = day;
    }

    /** The same day of month, offset months later (or earlier); clamped to the month's last day. */
    public CalendarDate modifyMonth(int offset) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(Calendar.MONTH, offset);
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        return new CalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, Math.min(day, last));
    }

    public boolean isSameDay(CalendarDate other) {
        return other != null && year == other.year && month == other.month && day == other.day;
    }

    public boolean isSameMonth(CalendarDate other) {
        return other != null && year == other.year && month == other.month;
    }

    @Override
    public String toString() {
        return year + "-" + month + "-" + day;
    }
}
