package com.pelrolin.fragment.schedule.calendar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/**
 * The calendar's shared state and helpers: the marked days the day views draw, the list's offset
 * under the month pager (a full month above it, or one row), and moving the list there.
 */
public final class Utils {

    private static HashMap<String, String> markedDays = new HashMap<>();
    private static int offset;
    private static boolean collapsed;

    private Utils() {
    }

    public static int dpi2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Days ("yyyy-M-d") that carry a mark, with their indication ("0": has events). */
    public static HashMap<String, String> getMarkedDays() {
        return markedDays;
    }

    public static void setMarkedDays(HashMap<String, String> days) {
        markedDays = days == null ? new HashMap<>() : days;
    }

    /** The list's top offset below the pager, as last placed. */
    public static int getOffset() {
        return offset;
    }

    public static void setOffset(int value) {
        offset = value;
    }

    /** true: the pager shows one row (week), false: the whole month. */
    public static boolean isCollapsed() {
        return collapsed;
    }

    public static void setCollapsed(boolean value) {
        collapsed = value;
    }

    /** How far a released drag must have gone to snap to the other end. */
    public static int getSnapThreshold(Context context) {
        return dpi2px(context, 40);
    }

    /**
     * Moves child by -dy, kept between minOffset and maxOffset, and returns the part of dy used.
     */
    public static int consumeScroll(View child, int dy, int minOffset, int maxOffset) {
        int top = child.getTop();
        int target = Math.max(minOffset, Math.min(maxOffset, top - dy));
        child.offsetTopAndBottom(target - top);
        return top - target;
    }

    /** Places the list's top at y at once and tells the pager's behavior. */
    public static void setTop(CoordinatorLayout parent, RecyclerView child, int y) {
        child.offsetTopAndBottom(y - child.getTop());
        offset = y;
        parent.dispatchDependentViewsChanged(child);
    }

    /** Moves the list's top to y over duration ms, the pager following it. */
    public static void scrollTo(final CoordinatorLayout parent, final RecyclerView child, final int y, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(child.getTop(), y);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            int top = (Integer) animation.getAnimatedValue();
            child.offsetTopAndBottom(top - child.getTop());
            offset = top;
            parent.dispatchDependentViewsChanged(child);
        });
        animator.start();
        offset = y;
    }
}
