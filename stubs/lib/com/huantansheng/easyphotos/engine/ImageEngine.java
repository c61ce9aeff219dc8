/*
 * Stand-in for EasyPhotos (com.huantansheng.easyphotos, the photo album picker): not served by any
 * registry. How the album loads its images; an engine gives the calls either by file path or by Uri,
 * and each form reaches the other.
 */
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    default void loadPhoto(Context context, String photoPath, ImageView imageView) {
        loadPhoto(context, Uri.parse(photoPath), imageView);
    }

    default void loadGifAsBitmap(Context context, String gifPath, ImageView imageView) {
        loadGifAsBitmap(context, Uri.parse(gifPath), imageView);
    }

    default void loadGif(Context context, String gifPath, ImageView imageView) {
        loadGif(context, Uri.parse(gifPath), imageView);
    }

    default Bitmap getCacheBitmap(Context context, String url, int width, int height) throws Exception {
        return getCacheBitmap(context, Uri.parse(url), width, height);
    }

    default void loadPhoto(Context context, Uri uri, ImageView imageView) {
        loadPhoto(context, uri.toString(), imageView);
    }

    default void loadGifAsBitmap(Context context, Uri uri, ImageView imageView) {
        loadGifAsBitmap(context, uri.toString(), imageView);
    }

    default void loadGif(Context context, Uri uri, ImageView imageView) {
        loadGif(context, uri.toString(), imageView);
    }

    default Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception {
        return getCacheBitmap(context, uri.toString(), width, height);
    }
}
