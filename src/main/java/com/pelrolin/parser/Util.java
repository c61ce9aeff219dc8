package com.pelrolin.parser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;

/** Bitmap helpers for the WeChat share cards. */
public class Util {

    /** Compresses the bitmap to JPEG bytes; recycles it when asked. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /** The mini-program cover: the meeting's topic, time and number drawn on a plain card. */
    public static Bitmap getWeChatShareBitmap(Context context, String topic, String time, String number) {
        int width = 500;
        int height = 400;
        float density = context.getResources().getDisplayMetrics().density;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0x2F, 0x6B, 0xFF));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(18 * density);
        canvas.drawText(topic == null ? "" : topic, 30, 120, paint);
        paint.setTextSize(14 * density);
        canvas.drawText(time == null ? "" : time, 30, 200, paint);
        canvas.drawText(number == null ? "" : number, 30, 260, paint);
        return bitmap;
    }
}
