package com.pelrolin.fragment.schedule.calendar.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelrolin.fragment.schedule.calendar.component.CalendarAttr;
import com.pelrolin.fragment.schedule.calendar.component.CalendarViewAdapter;
import com.pelrolin.fragment.schedule.calendar.component.DayType;
import com.pelrolin.fragment.schedule.calendar.interf.OnSelectDateListener;
import com.pelrolin.fragment.schedule.calendar.model.CalendarDate;

import java.util.Calendar;

/** One month page: six weeks of day cells around the seed date's month; a tap selects a day. */
@SuppressLint("ViewConstructor")
public class CalendarView extends View {
    public static final int ROWS = 6;
    public static final int COLUMNS = 7;

    private final Day[][] days = new Day[ROWS][COLUMNS];
    private final OnSelectDateListener onSelectDateListener;
    private final CalendarAttr.WeekArrayType weekArrayType;
    private final DayView dayRenderer;
    private CalendarDate seedDate = new CalendarDate();
    private final int touchSlop;
    private float downX;
    private float downY;

    public CalendarView(Context context, OnSelectDateListener onSelectDateListener,
                        CalendarAttr.WeekArrayType weekArrayType, DayView dayRenderer) {
        super(context);
        this.onSelectDateListener = onSelectDateListener;
        this.weekArrayType = weekArrayType;
        this.dayRenderer = dayRenderer;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        fillDays();
    }

    public CalendarDate getSeedDate() {
        return seedDate;
    }

    /** Shows the month of seed and refreshes the cells' states. */
    public void showDate(CalendarDate seed) {
        seedDate = seed;
        fillDays();
        invalidate();
    }

    /** Recomputes the cells' states (selection, marks) and redraws. */
    public void update() {
        fillDays();
        invalidate();
    }

    /** The row of the selected day if it is in this month, else the row of the seed date. */
    public int getSelectedRowIndex() {
        CalendarDate selected = CalendarViewAdapter.loadSelectedDate();
        CalendarDate target = selected.isSameMonth(seedDate) ? selected : seedDate;
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                Day d = days[row][col];
                if (d.getDayType() != DayType.PAST_MONTH && d.getDayType() != DayType.NEXT_MONTH
                        && d.getDate().day == target.day) {
                    return row;
                }
            }
        }
        return 0;
    }

    private void fillDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(seedDate.year, seedDate.month - 1, 1);
        int firstWeekday = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        if (weekArrayType == CalendarAttr.WeekArrayType.Monday) {
            firstWeekday = (firstWeekday + 6) % 7;
        }
        c.add(Calendar.DAY_OF_MONTH, -firstWeekday);
        CalendarDate selected = CalendarViewAdapter.loadSelectedDate();
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLUMNS; col++) {
                CalendarDate date = new CalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                        c.get(Calendar.DAY_OF_MONTH));
                DayType type;
                int diff = (date.year - seedDate.year) * 12 + date.month - seedDate.month;
                if (diff < 0) {
                    type = DayType.PAST_MONTH;
                } else if (diff > 0) {
                    type = DayType.NEXT_MONTH;
                } else if (date.isSameDay(selected)) {
                    type = DayType.SELECT;
                } else {
                    type = DayType.CURRENT_MONTH;
                }
                days[row][col] = new Day(type, date, row, col);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    private int cellWidth() {
        return getWidth() / COLUMNS;
    }

    private int cellHeight() {
        return getHeight() / ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = cellWidth();
        int h = cellHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        for (Day[] week : days) {
            for (Day d : week) {
                dayRenderer.drawDay(canvas, d, w, h);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                        && cellWidth() > 0 && cellHeight() > 0) {
                    int col = Math.min(COLUMNS - 1, (int) (event.getX() / cellWidth()));
                    int row = Math.min(ROWS - 1, (int) (event.getY() / cellHeight()));
                    onTap(days[row][col]);
                }
                return true;
            default:
                return true;
        }
    }

    private void onTap(Day d) {
        if (onSelectDateListener == null) {
            return;
        }
        if (d.getDayType() == DayType.PAST_MONTH) {
            CalendarViewAdapter.saveSelectedDate(d.getDate());
            onSelectDateListener.onSelectOtherMonth(-1);
        } else if (d.getDayType() == DayType.NEXT_MONTH) {
            CalendarViewAdapter.saveSelectedDate(d.getDate());
            onSelectDateListener.onSelectOtherMonth(1);
        } else {
            CalendarViewAdapter.saveSelectedDate(d.getDate());
            update();
            onSelectDateListener.onSelectDate(d.getDate());
        }
    }
}
