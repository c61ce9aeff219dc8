/*
 * Callback reporting a scale factor and the focus point it uses.
 */
package com.pelrolin.widget.photo;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
