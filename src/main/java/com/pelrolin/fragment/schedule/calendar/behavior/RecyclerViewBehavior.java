/*
 * Places the event list below the MonthPager (parent child 0) and moves it between a collapsed top
 * of one cell height and an expanded top of the pager's full height. Layout positions the list at
 * the offset shared through Utils. Nested pre-scroll uses up vertical scrolling to move the list
 * itself while it sits between those two tops, and blocks scrolling entirely while the pager is
 * paging. When the scroll stops, the list snaps to one end based on how far it travelled past
 * Utils.getSnapThreshold and in which direction. applyOffset keeps the shared offset and collapsed
 * flag in step, and MonthPagerBehavior reads them.
 */
package com.pelrolin.fragment.schedule.calendar.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.fragment.schedule.calendar.view.MonthPager;

import app.net.LogUtils;

import com.pelrolin.fragment.schedule.calendar.Utils;

/**
 * 行为
 *
 */
public class RecyclerViewBehavior extends CoordinatorLayout.Behavior<RecyclerView> {

    /**
     * The expanded offset (the pager's view height); -1 until first layout.
     */
    private int initOffset = -1;

    /**
     * The collapsed offset (one cell height); it stays -1 until the end of the first initOffsets,
     * so applyOffset cannot match it before then.
     */
    private int minOffset = -1;

    private Context context;

    /**
     * Makes the first layout apply the expanded offset even if the pager's bottom was still 0.
     */
    private boolean initialized = false;

    /**
     * This constructor signature lets CoordinatorLayout create the behavior from a layout_behavior
     * attribute in XML.
     */
    public RecyclerViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private MonthPager getMonthPager(CoordinatorLayout coordinatorLayout) {
        return (MonthPager) coordinatorLayout.getChildAt(0);
    }

    /**
     * Applies the expanded offset on first layout, then shifts the freshly laid-out list down by
     * the shared offset so its top matches it.
     */
    private void initOffsets(CoordinatorLayout parent, RecyclerView child, MonthPager monthPager) {
        if (monthPager.getBottom() > 0 && initOffset == -1) {
            initOffset = monthPager.getViewHeight();
            applyOffset(initOffset);
        }
        if (!initialized) {
            initOffset = monthPager.getViewHeight();
            applyOffset(initOffset);
            initialized = true;
        }
        LogUtils.debug("initMinOffsetAndInitOffset: " + initOffset);
        LogUtils.debug("initMinOffsetAndminOffset: " + minOffset);
        child.offsetTopAndBottom(Utils.getOffset());
        LogUtils.debug("load: " + Utils.getOffset());
        // Set after the applyOffset calls, so those calls compare against the previous value.
        minOffset = getMonthPager(parent).getCellHeight();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, RecyclerView child,
                     int layoutDirection) {
        // Any exception from layout or offset setup is swallowed, and true still reports the child
        // as laid out.
        try {
            parent.onLayoutChild(child, layoutDirection);

            initOffsets(parent, child, getMonthPager(parent));
        } catch (Exception e) {
            // ignored
        }

        return true;
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, RecyclerView child,
                     View target, float velocityX, float velocityY, boolean consumed) {
        LogUtils.debug("ldfonNestedFling: velocityY: " + velocityY);
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, RecyclerView child,
                     View target, float velocityX, float velocityY) {
        // Takes the fling while the list itself is moving, so the fling does not scroll its
        // content.
        return scrollingUp || scrollingDown;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target, int dxConsumed, int dyConsumed, int[] consumed) {

        LogUtils.error("ldfonNestedPreScroll");
        // consume the scroll ourselves during collapse/expand
        super.onNestedPreScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, consumed);
        RecyclerView recyclerView = (RecyclerView) child;
        MonthPager monthPager = (MonthPager) coordinatorLayout.getChildAt(0);

        // disable scrolling of RecyclerView when dragging MonthPager
        int state = monthPager.getPageScrollState();
        // 0: idle
        boolean isDragging = (state != 0);
        recyclerView.setVerticalScrollBarEnabled(true);
        if (isDragging) {
            // While the pager is not idle, all vertical scroll is used up, so neither the list nor
            // its content moves.
            consumed[1] = dyConsumed;
            LogUtils.warn("ldfonNestedPreScroll: MonthPager dragging");
            return;
        }

        // Upward scroll moves the list only while its top lies in (cellHeight, initOffset]. For
        // example, with cell 100 and initOffset 600, a top of 350 and dy 20 qualify.
        scrollingUp = (dyConsumed > 0 && (child.getTop() <= initOffset) && (child.getTop() > monthPager.getCellHeight()));
        // Downward scroll moves the list only when ViewCompat.canScrollVertically reports false for target at -1.
        scrollingDown = (dyConsumed < 0 && !ViewCompat.canScrollVertically(target, -1));

        if (scrollingUp || scrollingDown) {
            // consumeScroll moves the list within the cell and view height limits and returns how
            // much it used; the new top then becomes the shared offset.
            int scroll = Utils.consumeScroll(child, dyConsumed, monthPager.getCellHeight(), monthPager.getViewHeight());
            consumed[1] = scroll;
            applyOffset(child.getTop());
        }
    }

    /**
     * Both flags are recomputed on each pre-scroll and read by the pre-fling and stop handlers.
     */
    boolean scrollingUp = false;

    boolean scrollingDown = false;

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View directTargetChild, View target, int axes) {
        LogUtils.error("ldfonStartNestedScroll");
        ((MonthPager) coordinatorLayout.getChildAt(0)).setScrollable(false);
        // The pager is made unscrollable on every nested scroll start, whatever the axis, before
        // only vertical scrolls are accepted.
        return (axes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, RecyclerView child, View target) {
        LogUtils.error("ldfonStopNestedScroll");
        super.onStopNestedScroll(coordinatorLayout, child, target);
        ((MonthPager) coordinatorLayout.getChildAt(0)).setScrollable(true);

        if (!Utils.isCollapsed()) {
            // Example: expanded with initOffset 600, offset 450 and threshold 100 gives 150 > 100,
            // so an upward scroll collapses over 500 ms; otherwise the list returns to 600 in 150
            // ms.
            if ((initOffset - Utils.getOffset()) > Utils.getSnapThreshold(context) && scrollingUp) {
                Utils.scrollTo(coordinatorLayout, child, getMonthPager(coordinatorLayout).getCellHeight(), 500);
            } else {
                Utils.scrollTo(coordinatorLayout, child, getMonthPager(coordinatorLayout).getViewHeight(), 150);
            }
        } else if ((Utils.getOffset() - minOffset) > Utils.getSnapThreshold(context) && scrollingDown) {
            Utils.scrollTo(coordinatorLayout, child, getMonthPager(coordinatorLayout).getViewHeight(), 500);
        } else {
            Utils.scrollTo(coordinatorLayout, child, getMonthPager(coordinatorLayout).getCellHeight(), 150);
        }
    }

    /**
     * The collapsed flag changes only when the offset equals one endpoint exactly; between them it
     * keeps its last value.
     */
    private void applyOffset(int value) {
        Utils.setOffset(value);

        if (Utils.getOffset() == initOffset) {
            Utils.setCollapsed(false);
        } else if (Utils.getOffset() == minOffset) {
            Utils.setCollapsed(true);
        }
    }
}
