package com.pelrolin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager for pages that zoom with two fingers. When a zoomable page takes over a multi-touch
 * gesture, ViewPager can be handed a pointer index it no longer tracks and throws
 * IllegalArgumentException ("pointerIndex out of range"); that event is dropped instead.
 */
public class ViewpagerFix extends ViewPager {

    public ViewpagerFix(Context context) {
        super(context);
    }

    public ViewpagerFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // 多点缩放时的 pointerIndex 越界：不拦截，交给子页面处理
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
