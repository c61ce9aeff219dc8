package com.pelrolin.fragment.schedule.calendar.component;

/** A cell's state in a month page. */
public enum DayType {
    CURRENT_MONTH, PAST_MONTH, NEXT_MONTH, SELECT
}
