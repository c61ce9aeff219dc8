// Stand-in for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipelayout). The served artifact is linked
// against the old Android support library (android.support.v4 ViewDragHelper), which is not served beside
// AndroidX, so it cannot load here.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A row whose top (last) child slides left over the bottom (first) child, revealing it: a leftward drag
 * wider than a third of the bottom view opens it, anything else closes it.
 */
public class SwipeLayout extends FrameLayout {
    private float downX;
    private boolean open;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View surface() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int bottomWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open = true;
        if (surface() != null) {
            surface().setTranslationX(-bottomWidth());
        }
    }

    public void close() {
        open = false;
        if (surface() != null) {
            surface().setTranslationX(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 10;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = surface();
        if (surface == null) {
            return false;
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float base = open ? -bottomWidth() : 0;
                surface.setTranslationX(Math.max(-bottomWidth(), Math.min(0, base + dx)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (-surface.getTranslationX() > bottomWidth() / 3f) {
                    open();
                } else {
                    close();
                }
                return true;
            default:
                return false;
        }
    }
}
