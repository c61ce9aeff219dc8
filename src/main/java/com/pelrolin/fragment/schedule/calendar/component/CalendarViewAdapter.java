package com.pelrolin.fragment.schedule.calendar.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.pelrolin.fragment.schedule.calendar.Utils;
import com.pelrolin.fragment.schedule.calendar.interf.OnSelectDateListener;
import com.pelrolin.fragment.schedule.calendar.model.CalendarDate;
import com.pelrolin.fragment.schedule.calendar.view.CalendarView;
import com.pelrolin.fragment.schedule.calendar.view.DayView;
import com.pelrolin.fragment.schedule.calendar.view.MonthPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The month pager's pages: three CalendarViews reused around the current page (page p shows the
 * month p - current months from the seed date), the selected day, the marks, month or week mode.
 */
public class CalendarViewAdapter extends PagerAdapter {
    private static final int PAGE_COUNT = 1000;
    private static CalendarDate selectedDate = new CalendarDate();

    private final ArrayList<CalendarView> calendars = new ArrayList<>();
    private final int[] positions = new int[3];
    private int currentPosition = MonthPager.CURRENT_DAY_INDEX;
    private CalendarDate seedDate = new CalendarDate();
    private CalendarAttr.CalendarType calendarType = CalendarAttr.CalendarType.MONTH;
    private int rowIndex;
    private OnCalendarTypeChanged onCalendarTypeChangedListener;

    public interface OnCalendarTypeChanged {
        void onCalendarTypeChanged(CalendarAttr.CalendarType type);
    }

    public CalendarViewAdapter(Context context, OnSelectDateListener onSelectDateListener,
                               CalendarAttr.WeekArrayType weekArrayType, DayView dayView) {
        selectedDate = new CalendarDate();
        for (int i = 0; i < 3; i++) {
            calendars.add(new CalendarView(context, onSelectDateListener, weekArrayType, dayView.copy()));
            positions[i] = -1;
        }
    }

    public static CalendarDate loadSelectedDate() {
        return selectedDate;
    }

    public static void saveSelectedDate(CalendarDate date) {
        selectedDate = date;
    }

    public void setOnCalendarTypeChangedListener(OnCalendarTypeChanged listener) {
        this.onCalendarTypeChangedListener = listener;
    }

    public ArrayList<CalendarView> getPagers() {
        return calendars;
    }

    public void setMarkData(HashMap<String, String> markData) {
        Utils.setMarkedDays(markData);
    }

    /** Shows one week row (rowIndex of the current page) under the pager. */
    public void switchToWeek(int rowIndex) {
        this.rowIndex = rowIndex;
        setCalendarType(CalendarAttr.CalendarType.WEEK);
    }

    /** Shows the whole month. */
    public void switchToMonth() {
        setCalendarType(CalendarAttr.CalendarType.MONTH);
    }

    public CalendarAttr.CalendarType getCalendarType() {
        return calendarType;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    private void setCalendarType(CalendarAttr.CalendarType type) {
        if (type != calendarType) {
            calendarType = type;
            if (onCalendarTypeChangedListener != null) {
                onCalendarTypeChangedListener.onCalendarTypeChanged(type);
            }
        }
    }

    /** Redraws the pages (marks or selection changed). */
    public void notifyDataChanged() {
        for (CalendarView view : calendars) {
            view.update();
        }
    }

    /** Selects date and shows its month on the current page, the months around it on the others. */
    public void notifyDataChanged(CalendarDate date) {
        selectedDate = date;
        seedDate = date;
        for (int offset = -1; offset <= 1; offset++) {
            int position = currentPosition + offset;
            calendars.get(position % 3).showDate(date.modifyMonth(offset));
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int slot = position % 3;
        CalendarView view = calendars.get(slot);
        positions[slot] = position;
        view.showDate(seedDate.modifyMonth(position - currentPosition));
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The slot may already hold the page on the other side; only its own page removes it.
        if (positions[position % 3] == position) {
            container.removeView((View) object);
            positions[position % 3] = -1;
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
