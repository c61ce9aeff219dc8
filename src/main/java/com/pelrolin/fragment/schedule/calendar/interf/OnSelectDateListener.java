package com.pelrolin.fragment.schedule.calendar.interf;

import com.pelrolin.fragment.schedule.calendar.model.CalendarDate;

/** Told when a day of the shown month is tapped, or a greyed day of the month before/after. */
public interface OnSelectDateListener {
    void onSelectDate(CalendarDate date);

    /** offset -1: a day of the previous month was tapped, 1: of the next month. */
    default void onSelectOtherMonth(int offset) {
    }
}
