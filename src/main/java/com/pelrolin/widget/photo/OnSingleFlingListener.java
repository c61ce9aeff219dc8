/*
 * Callback for a fling between two motion events, returning a boolean result.
 */
package com.pelrolin.widget.photo;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY);
}
