/*
 * Moves a MonthPager calendar in step with the RecyclerView below it in a CoordinatorLayout, and
 * switches its adapter between month and week mode. onDependentViewChanged follows the list's top
 * edge and shifts the pager by the same amount, clamped so the pager's top stays between 0 and
 * minus its movable distance. It flips to week mode when the list settles near one cell height,
 * and to month mode near the full view height. For touches, onInterceptTouchEvent claims vertical
 * drags that begin above the shared offset, and onTouchEvent then writes that offset and moves the
 * list (parent child 1), snapping it on release. The offset and collapsed flag live in Utils and
 * are shared with the list's behavior.
 */
package com.pelrolin.fragment.schedule.calendar.behavior;

import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrolin.fragment.schedule.calendar.view.MonthPager;

import app.net.LogUtils;

import com.pelrolin.fragment.schedule.calendar.Utils;
import com.pelrolin.fragment.schedule.calendar.component.CalendarViewAdapter;

/**
 * 日历行为
 *
 */
public class MonthPagerBehavior extends CoordinatorLayout.Behavior<MonthPager> {

    private void setOffset(int offset) {
        Utils.setOffset(offset);
    }

    /**
     * downX and downY hold the touch-down point, startOffset holds the shared offset at that
     * moment, and lastY holds the previous move's y.
     */
    private float downX;

    private float downY;

    private boolean dragging;

    private float lastY;

    /**
     * True when the last move went up the screen; ACTION_UP reads it to choose the collapse or
     * expand snap.
     */
    private boolean scrollDown;

    private float startOffset;

    /**
     * The pager's last top position, reapplied in onLayoutChild so a relayout does not undo its
     * shift.
     */
    private int pagerTop = 0;

    /**
     * A one-pixel tolerance used for direction and position checks.
     */
    private int threshold = 1;

    private int accumulatedOffset = 0;

    /**
     * -1 means no earlier list position is known, so the first callback only records one.
     */
    private int lastViewTop = -1;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout coordinatorLayout, MonthPager child,
                     View dependency) {
        return dependency instanceof RecyclerView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, MonthPager child,
                     View dependency) {
        CalendarViewAdapter adapter = (CalendarViewAdapter) child.getAdapter();
        if (lastViewTop != -1) {
            // Example: the list top moves from 300 to 280, giving delta -20, which is below -1, so
            // the adapter switches to week mode on the pager's row index.
            int delta = dependency.getTop() - lastViewTop;
            int top = child.getTop();
            if (delta > threshold) {
                adapter.switchToMonth();
            } else if (delta < -threshold) {
                adapter.switchToWeek(child.getRowIndex());
            }
            // Clamp so the pager top never passes 0; with top -10 and delta 30, delta becomes 10
            // and the new top is 0.
            if (delta > -top) {
                delta = -top;
            }
            // Clamp so the pager rises at most its movable distance; with distance 200, top -190
            // and delta -30, delta becomes -10 and the top ends at -200.
            if (delta < -top - child.getTopMovableDistance()) {
                delta = -top - child.getTopMovableDistance();
            }
            child.offsetTopAndBottom(delta);
            LogUtils.error("ldfonDependentViewChanged = " + delta);

        }
        lastViewTop = dependency.getTop();
        pagerTop = child.getTop();
        if (accumulatedOffset > child.getCellHeight()) {
            adapter.switchToMonth();
        }
        if (accumulatedOffset < -child.getCellHeight()) {
            adapter.switchToWeek(child.getRowIndex());
        }
        // The list rests within 24 px of one cell height and the pager is fully raised, within 1
        // px, so the calendar counts as collapsed.
        if (lastViewTop > child.getCellHeight() - 24 && lastViewTop < child.getCellHeight() + 24) {
            if (pagerTop > -threshold - child.getTopMovableDistance()
                    && pagerTop < threshold - child.getTopMovableDistance()) {
                Utils.setCollapsed(true);
                adapter.switchToWeek(child.getRowIndex());
                accumulatedOffset = 0;
            }
        }
        // The list rests within 24 px of the full view height and the pager top is about 0, so the
        // calendar counts as expanded.
        if (lastViewTop > child.getViewHeight() - 24 && lastViewTop < child.getViewHeight() + 24) {
            if (pagerTop < threshold && pagerTop > -threshold) {
                Utils.setCollapsed(false);
                adapter.switchToMonth();
                accumulatedOffset = 0;
            }
        }

        // Returning true tells CoordinatorLayout that the child's position changed.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, MonthPager child, MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
                startOffset = Utils.getOffset();
                lastY = downY;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The touch began below the list's current top, so it belongs to the list and is
                // never intercepted.
                if (downY > startOffset) {
                    return false;
                }
                // Claim the gesture only after more than 25 px of vertical travel with at most 25
                // px sideways, so horizontal page swipes stay with the pager.
                if (Math.abs(ev.getY() - downY) > 25 && Math.abs(ev.getX() - downX) <= 25 && !dragging) {
                    dragging = true;
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }


    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, MonthPager child, int layoutDirection) {
        // Lay out normally, then reapply the stored shift, which the fresh layout would otherwise
        // drop.
        parent.onLayoutChild(child, layoutDirection);
        child.offsetTopAndBottom(pagerTop);
        return true;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, MonthPager child, MotionEvent ev) {
        // Same rule as interception: touches starting below the list top are ignored.
        if (downY > startOffset) {
            return false;
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    // Moving down sets collapsed true and scrollDown false, and moving up does the
                    // reverse.
                    if (ev.getY() > lastY) {
                        Utils.setCollapsed(true);
                        scrollDown = false;
                    } else {
                        Utils.setCollapsed(false);
                        scrollDown = true;
                    }

                    // Choose the branch by where the drag started: below the midpoint of cell
                    // height and view height means expanding. For example, with view 600 and cell
                    // 100 the midpoint is 350.
                    if (startOffset < (child.getViewHeight() / 2 + (child.getCellHeight() / 2))) {
                        // Upward moves, or a list already fully expanded, only update lastY.
                        if (ev.getY() - downY <= 0 || (Utils.getOffset() >= child.getViewHeight())) {
                            lastY = ev.getY();
                            return true;
                        }
                        // Once the drag plus one cell reaches the view height (for example 520 +
                        // 100 >= 600), jump to fully expanded in 10 ms and end the drag.
                        if (ev.getY() - downY + child.getCellHeight() >= child.getViewHeight()) {
                            setOffset(child.getViewHeight());
                            Utils.scrollTo(parent, (RecyclerView) parent.getChildAt(1), child.getViewHeight(), 10);
                            dragging = false;
                        } else {
                            // Otherwise the offset follows the finger, for example 100 + 200 =
                            // 300, and the list is moved by this step's change within the cell and
                            // view height limits.
                            setOffset((int) ((child.getCellHeight()) + (ev.getY() - downY)));
                            Utils.consumeScroll(parent.getChildAt(1), (int) (lastY - ev.getY()),
                                    child.getCellHeight(), child.getViewHeight());
                        }

                    } else {
                        // Collapse branch: downward moves, or a list already at one cell height,
                        // only update lastY.
                        if (ev.getY() - downY >= 0 || (Utils.getOffset() <= child.getCellHeight())) {
                            lastY = ev.getY();
                            return true;
                        }
                        // With view 600 and cell 100, a drag of -520 gives 80, which is at most
                        // 100, so the list snaps to collapsed.
                        if (ev.getY() - downY + (child.getViewHeight()) <= child.getCellHeight()) {
                            setOffset(child.getCellHeight());
                            Utils.scrollTo(parent, (RecyclerView) parent.getChildAt(1), child.getCellHeight(), 10);
                            dragging = false;
                        } else {
                            setOffset((int) ((child.getViewHeight()) + (ev.getY() - downY)));
                            Utils.consumeScroll(parent.getChildAt(1), (int) (lastY - ev.getY()),
                                    child.getCellHeight(), child.getViewHeight());
                        }
                    }

                    lastY = ev.getY();
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Re-enables pager paging, which the list's nested scroll turns off.
                    child.setScrollable(true);
                    CalendarViewAdapter adapter = (CalendarViewAdapter) child.getAdapter();
                    if (adapter != null) {
                        // On release, snap over 300 ms to week mode at one cell height, or to
                        // month mode at the full view height.
                        if (scrollDown) {
                            Utils.setCollapsed(true);
                            adapter.switchToWeek(child.getRowIndex());
                            Utils.scrollTo(parent, (RecyclerView) parent.getChildAt(1), child.getCellHeight(),
                                    300);
                        } else {
                            Utils.setCollapsed(false);
                            adapter.switchToMonth();
                            Utils.scrollTo(parent, (RecyclerView) parent.getChildAt(1), child.getViewHeight(),
                                    300);
                        }
                    }
                    dragging = false;
                    return true;
                }
                break;
            default:
                break;

        }
        // Any other event is left unhandled.
        return false;
    }
}
