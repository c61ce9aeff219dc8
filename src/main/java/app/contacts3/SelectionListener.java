/*
 * Callback contract reporting selection count with status, and schedule fragment changes.
 */
package app.contacts3;

import app.schedule2.ScheduleFragment;

public interface SelectionListener {
    void onSelectionChanged(int count, int status);
    void onContactChanged(ScheduleFragment fragment);
}
