/*
 * Callback taking a year and month; FatherFragment stores the one FragmentOne returns.
 */
package com.pelrolin.fragment.schedule.enterprise_schedule;

public interface OnUpdateCal {

    public void updateCal(int year, int month);
}
