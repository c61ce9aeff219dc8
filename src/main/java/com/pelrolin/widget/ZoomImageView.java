package com.pelrolin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelrolin.widget.photo.PhotoView;

/**
 * Zoomable image (see PhotoView) that also reports taps without the view, and after each zoom or
 * pan gesture hands out the part of the bitmap that is visible.
 */
public class ZoomImageView extends PhotoView {
    private OnCutListener onCutListener;

    public interface OnImageClickListener {
        void onClick();
    }

    public interface OnCutListener {
        /**
         * @param bitmap 当前可见区域对应的原图部分
         */
        void onCut(Bitmap bitmap);
    }

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickListener(OnImageClickListener listener) {
        setOnClickListener(v -> listener.onClick());
    }

    public void setOnCutListener(OnCutListener listener) {
        this.onCutListener = listener;
    }

    /**
     * 图片复原：回到完整显示的初始大小
     */
    public void resetView() {
        setScale(1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && onCutListener != null && getScale() > 1f) {
            Bitmap cut = cutVisible();
            if (cut != null) {
                onCutListener.onCut(cut);
            }
        }
        return handled;
    }

    /**
     * Maps the view's bounds back through the image matrix onto the bitmap and copies that part.
     */
    private Bitmap cutVisible() {
        Drawable d = getDrawable();
        if (!(d instanceof BitmapDrawable) || ((BitmapDrawable) d).getBitmap() == null) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) d).getBitmap();
        Matrix inverse = new Matrix();
        if (!getImageMatrix().invert(inverse)) {
            return null;
        }
        RectF visible = new RectF(0, 0, getWidth(), getHeight());
        inverse.mapRect(visible);
        // drawable 坐标换算为位图像素
        float sx = source.getWidth() / (float) d.getIntrinsicWidth();
        float sy = source.getHeight() / (float) d.getIntrinsicHeight();
        int left = Math.max(0, (int) (visible.left * sx));
        int top = Math.max(0, (int) (visible.top * sy));
        int right = Math.min(source.getWidth(), (int) (visible.right * sx));
        int bottom = Math.min(source.getHeight(), (int) (visible.bottom * sy));
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(source, left, top, right - left, bottom - top);
    }
}
