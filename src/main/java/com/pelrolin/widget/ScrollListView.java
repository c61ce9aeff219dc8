/*
 * A ScrollView that stops intercepting touches landing on a registered ListView, so the list can
 * scroll itself while the rest of the content scrolls with the outer view. setListView registers
 * the list, and onInterceptTouchEvent checks each event against the list's on-screen bounds
 * through isTouchInside.
 */
package com.pelrolin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class ScrollListView extends ScrollView {
    private ListView listView;

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Raw screen coordinates are compared with the view's on-screen rectangle, and the strict
     * comparisons make a touch exactly on an edge count as outside.
     */
    private boolean isTouchInside(View v, MotionEvent e) {
        float x = e.getRawX();
        float y = e.getRawY();
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int left = location[0];
        int right = left + v.getWidth();
        int top = location[1];
        int bottom = top + v.getHeight();

        if (left < x && x < right && top < y && y < bottom) {
            return true;
        } else {
            return false;
        }
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the event to the child list; with no list registered, the default
        // ScrollView behavior applies.
        if (listView != null && isTouchInside(listView, ev)) {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }
}
