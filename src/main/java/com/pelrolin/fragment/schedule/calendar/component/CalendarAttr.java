package com.pelrolin.fragment.schedule.calendar.component;

/** How the calendar is arranged: which weekday starts a row, and a month or a week shown. */
public class CalendarAttr {

    public enum WeekArrayType {
        Sunday, Monday
    }

    public enum CalendarType {
        WEEK, MONTH
    }
}
