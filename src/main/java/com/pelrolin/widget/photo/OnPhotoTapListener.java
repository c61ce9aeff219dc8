/*
 * Callback reporting a tap on the photo with its x and y coordinates.
 */
package com.pelrolin.widget.photo;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
