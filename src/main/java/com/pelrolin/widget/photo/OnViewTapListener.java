/*
 * Callback reporting a tap on a view with float x and y coordinates.
 */
package com.pelrolin.widget.photo;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
