package com.pelrolin.fragment.schedule.calendar.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The calendar's month pager: a ViewPager of month pages. */
public class MonthPager extends ViewPager {

    /** A page-change listener of the month pager. */
    public interface PageChangeListener extends OnPageChangeListener {
    }

    public MonthPager(Context context) {
        super(context);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
