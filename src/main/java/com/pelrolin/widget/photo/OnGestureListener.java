/*
 * Package-private callback for drag offsets, fling velocities and scale factors with their focus
 * points.
 */
package com.pelrolin.widget.photo;

interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
