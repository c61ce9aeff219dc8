/*
 * Callback for a tapped schedule row, given its item index.
 */
package app.schedule2;

public interface ScheduleItemListener {
    void onItemClick(int position);
}
