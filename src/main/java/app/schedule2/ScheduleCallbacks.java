package app.schedule2;

import com.pelrolin.bean.DailyBean;

/** What the schedule's host asks of its month page: open an entry, show a month, fold to one row. */
public interface ScheduleCallbacks {
    void openDailyBean(DailyBean dailyBean);

    /** month is 0-based, as Calendar.MONTH. */
    void loadMonth(int year, int month);

    void refreshLayout();

    /** The page as the host keeps it. */
    ScheduleCallbacks toScheduleCallbacks();
}
