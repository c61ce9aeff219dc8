package com.pelrolin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout whose content zooms with two fingers, between 1x and 3x around the fingers' focus.
 * One-finger touches pass through to the children.
 */
public class ZoomFrameLayout extends FrameLayout {
    private static final float MAX_SCALE = 3f;
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public ZoomFrameLayout(Context context) {
        this(context, null);
    }

    public ZoomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newScale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                if (newScale != scale) {
                    scale = newScale;
                    applyScale(detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    private void applyScale(float focusX, float focusY) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // 以手指焦点为缩放中心（换算为子视图坐标）
            child.setPivotX(focusX - child.getLeft());
            child.setPivotY(focusY - child.getTop());
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 两指时由本布局处理缩放
        return ev.getPointerCount() > 1 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // 单指点击仍按普通 View 处理；始终接收后续事件，以便第二根手指按下时开始缩放
        super.onTouchEvent(event);
        return true;
    }
}
