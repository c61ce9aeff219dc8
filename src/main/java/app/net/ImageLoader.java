/*
 * Image engine for the EasyPhotos picker that routes every load through Glide. It offers a
 * blocking bitmap fetch for callers that need pixels, plus asynchronous loads into an ImageView
 * for still photos, animated GIFs, and GIFs shown as a still frame. A single lazily created
 * instance serves all callers.
 */
package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import java.util.concurrent.ExecutionException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

import org.jetbrains.annotations.NotNull;

public class ImageLoader implements ImageEngine {

    private static ImageLoader valueInstanceA;

    private ImageLoader() {
    }

    /**
     * The second null check inside the lock stops a thread that waited on the lock from creating a
     * second instance.
     */
    public static ImageLoader getInstance() {
        if (valueInstanceA == null) {
            synchronized (ImageLoader.class) {
                if (valueInstanceA == null) {
                    valueInstanceA = new ImageLoader();
                }
            }
        }
        return valueInstanceA;
    }

    @Override
    public Bitmap getCacheBitmap(@NotNull Context context, @NotNull Uri uri, int width, int height) throws InterruptedException, ExecutionException {
        // Blocks the calling thread until Glide decodes the bitmap at width by height or fails;
        // failures surface as ExecutionException.
        return Glide.with(context).asBitmap().load(uri).submit(width, height).get();
    }

    /**
     * Same chain as loadPhoto, but built from asGif() with a Uri source.
     */
    @Override
    public void loadGif(@NotNull Context context, @NotNull Uri uri, @NotNull ImageView imageView) {
        Glide.with(context)
                .asGif()
                .load(uri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    @Override
    public void loadPhoto(@NotNull Context context, @NotNull Uri uri, @NotNull ImageView imageView) {
        Glide.with(context)
                .load(uri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    @Override
    public void loadGifAsBitmap(@NotNull Context context, @NotNull Uri uri, @NotNull ImageView imageView) {
        // asBitmap decodes one still frame, so an animated GIF shows without animation.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .into(imageView);
    }

}
