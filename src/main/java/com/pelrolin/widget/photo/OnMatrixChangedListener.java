/*
 * Callback that receives a rectangle each time the matrix changes.
 */
package com.pelrolin.widget.photo;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
