/*
 * Lets the EasyPhotos picker load images through Glide by implementing its ImageEngine interface.
 * One lazily created instance serves all callers. Photos and animated gifs fade in, a gif can
 * instead be shown as a still first frame, and one method fetches a sized Bitmap synchronously.
 */
package com.pelrolin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * 加载图片引擎代理类，将{@link GlideEngine}设置为自定义引擎即可。
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance = null;

    /**
     * The lock is taken only while instance is still null, and the inner check keeps two threads
     * that both saw null from each creating an engine.
     */
    public static GlideEngine getInstance() {
        if (null == instance) {
            synchronized (GlideEngine.class) {
                if (null == instance) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    private GlideEngine() {
    }

    // 加载图片到ImageView
    @Override
    public void loadPhoto(Context context, String photoPath, ImageView imageView) {
        Glide.with(context).load(photoPath).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    // 加载gif为静图，即获取gif的第一帧图片展示
    @Override
    public void loadGifAsBitmap(final Context context, String gifPath, ImageView imageView) {
        // asBitmap decodes only a single frame, so a gif appears as a still image.
        Glide.with(context).asBitmap().load(gifPath).into(imageView);
    }

    // 加载gif到ImageView
    @Override
    public void loadGif(final Context context, String gifPath, ImageView imageView) {
        Glide.with(context).asGif().load(gifPath).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);

    }

    // 获取图片的Bitmap
    @Override
    public Bitmap getCacheBitmap(Context context, String networkUrl, int w, int h) throws Exception {
        // submit(w, h).get() blocks until the image is decoded at that size, so it must run off
        // the main thread; load failures are thrown from get().
        return Glide.with(context).asBitmap().load(networkUrl).submit(w, h).get();
    }



}
