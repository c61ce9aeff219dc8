package com.pelrolin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator: one dot per page from 0 to the max position, the current page drawn as a wider
 * highlighted bar.
 */
public class StickyIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float dotRadius;
    private final float gap;
    private int position;
    private int maxPosition;

    public StickyIndicator(Context context) {
        this(context, null);
    }

    public StickyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotRadius = 3 * density;
        gap = 8 * density;
    }

    /**
     * 当前页（从 0 开始）
     */
    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    /**
     * 最后一页的下标，共 maxPosition + 1 个点
     */
    public void setMaxPosition(int maxPosition) {
        this.maxPosition = maxPosition;
        requestLayout();
        invalidate();
    }

    private float selectedWidth() {
        return dotRadius * 6;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (maxPosition * (dotRadius * 2 + gap) + selectedWidth()) + getPaddingLeft() + getPaddingRight();
        int height = (int) (dotRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = maxPosition * (dotRadius * 2 + gap) + selectedWidth();
        float x = (getWidth() - total) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i <= maxPosition; i++) {
            float w = i == position ? selectedWidth() : dotRadius * 2;
            paint.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            rect.set(x, cy - dotRadius, x + w, cy + dotRadius);
            canvas.drawRoundRect(rect, dotRadius, dotRadius, paint);
            x += w + gap;
        }
    }
}
