package com.pelrolin.fragment.schedule.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelrolin.fragment.schedule.calendar.behavior.MonthPagerBehavior;
import com.pelrolin.fragment.schedule.calendar.component.CalendarViewAdapter;

import java.util.ArrayList;

/**
 * The calendar's month pager: a ViewPager of month pages, viewHeight tall (six rows of cells). In a
 * CoordinatorLayout it moves up with the list below it until only the selected row shows.
 */
@CoordinatorLayout.DefaultBehavior(MonthPagerBehavior.class)
public class MonthPager extends ViewPager {
    /** The page that shows the seed month; pages before and after it are the months around. */
    public static final int CURRENT_DAY_INDEX = 498;

    /** A page-change listener of the month pager. */
    public interface PageChangeListener extends OnPageChangeListener {
    }

    private int viewHeight;
    private boolean scrollable = true;
    private int pageScrollState = SCROLL_STATE_IDLE;

    public MonthPager(Context context) {
        this(context, null);
    }

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                pageScrollState = state;
            }
        });
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
        requestLayout();
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getCellHeight() {
        return viewHeight / CalendarView.ROWS;
    }

    /** The row of the selected day on the current page. */
    public int getRowIndex() {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof CalendarViewAdapter) {
            ArrayList<CalendarView> pages = ((CalendarViewAdapter) adapter).getPagers();
            return pages.get(getCurrentItem() % pages.size()).getSelectedRowIndex();
        }
        return 0;
    }

    /** How far the pager may move up: until the selected row is its top row. */
    public int getTopMovableDistance() {
        return getCellHeight() * getRowIndex();
    }

    public int getPageScrollState() {
        return pageScrollState;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /** Pages to the month before (offset -1) or after (1). */
    public void selectOtherMonth(int offset) {
        setCurrentItem(getCurrentItem() + offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
