package com.selbemex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers for sharing pictures: a view's picture, 16:9 framing, and JPEG copies in the cache.
 */
public class BitmapUtil {
    private final Context context;

    public BitmapUtil(Context context) {
        this.context = context;
    }

    /**
     * Draws the view at its current size into a new bitmap.
     */
    public static Bitmap createBitmapFromView(View view) {
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Centres the bitmap, scaled to fit, on a black 16:9 canvas as wide (or as high) as it is.
     */
    public static Bitmap formatBitmap16_9(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int outW = Math.max(w, h * 16 / 9);
        int outH = outW * 9 / 16;
        float scale = Math.min((float) outW / w, (float) outH / h);
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.BLACK);
        canvas.translate((outW - w * scale) / 2, (outH - h * scale) / 2);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return out;
    }

    /**
     * A JPEG copy (quality 90, transparency on white) of the PNG at path; its path, or path on failure.
     */
    public String pngToJpeg(String path) {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) {
            return path;
        }
        Bitmap flat = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(flat);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(src, 0, 0, null);
        return save(flat, path);
    }

    /**
     * A re-encoded JPEG copy (quality 90) of the JPEG at path; its path, or path on failure.
     */
    public String jpgToJpeg(String path) {
        Bitmap src = BitmapFactory.decodeFile(path);
        return src == null ? path : save(src, path);
    }

    private String save(Bitmap bitmap, String original) {
        String name = new File(original).getName();
        int dot = name.lastIndexOf('.');
        File out = new File(context.getCacheDir(), (dot > 0 ? name.substring(0, dot) : name) + ".jpeg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return out.getPath();
        } catch (IOException e) {
            return original;
        }
    }
}
