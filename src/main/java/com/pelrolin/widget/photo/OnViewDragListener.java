/*
 * Callback reporting a drag as horizontal and vertical float offsets.
 */
package com.pelrolin.widget.photo;

public interface OnViewDragListener {
    void onDrag(float dx, float dy);
}
