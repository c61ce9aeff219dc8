/*
 * Callback with no arguments that FatherFragment gets from ScheduleMeetsFragment and keeps.
 */
package com.pelrolin.fragment.schedule.enterprise_schedule;

public interface IUpdateDate {

    public void updateDate();
}
