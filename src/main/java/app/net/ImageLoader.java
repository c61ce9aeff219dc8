package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import java.util.concurrent.ExecutionException;

import org.jetbrains.annotations.NotNull;

/**
 * Shared, stateless image loader exposed as a lazily created singleton.
 */
public class ImageLoader implements e3.a_2 {

    private static ImageLoader valueInstanceA;

    private ImageLoader() {
    }

    /**
     * The lock is only taken while no instance exists yet.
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
    public Bitmap a(@NotNull Context context, @NotNull Uri uri, int width, int height) throws InterruptedException, ExecutionException {
        return z0.e_2.u(context).c().v0(uri).B0(width, height).get();
    }

    /**
     * Same chain as c, but built from k() with a Uri source.
     */
    @Override
    public void b(@NotNull Context context, @NotNull Uri uri, @NotNull ImageView imageView) {
        z0.e_2.u(context)
                .k()
                .v0(uri)
                .C0(p1.c_2.h())
                .t0(imageView);
    }

    @Override
    public void c(@NotNull Context context, @NotNull Uri uri, @NotNull ImageView imageView) {
        z0.e_2.u(context)
                .p(uri)
                .C0(p1.c_2.h())
                .t0(imageView);
    }

    @Override
    public void d(@NotNull Context context, @NotNull Uri uri, @NotNull ImageView imageView) {
        z0.e_2.u(context)
                .c()
                .v0(uri)
                .t0(imageView);
    }

}
