/*
 * A view that paints a fixed black rounded rectangle and, when its size is not fixed, sizes itself
 * to fit that rectangle.
 */
package com.pelrolin.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("AppCompatCustomView")
public class TitileBarView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TitileBarView(Context context) {
        super(context);
    }

    public TitileBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitileBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 初始化畫筆
        applyColor();


    }


    /**
     * 设置颜色
     */
    private void applyColor() {
        // 设置默认颜色
        paint.setColor(color);
    }

    /**
     * Field initializers run before constructor bodies, so applyColor sees RED here even though
     * the field is declared below it.
     */
    private int color = Color.RED;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new paint is built on every draw and replaces the field, so the color set by
        // applyColor does not reach the shape; the rectangle is always black.
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(30);
        // Coordinates are in pixels from the view's top-left corner; the shape ends at x 800 and y
        // 400, which onMeasure uses as its wrap_content limits.
        RectF rectF = new RectF(100, 100, 800, 400);
        // 第二个参数Rx：水平圆角的弧度
        // 第三个参数Ry：垂直圆角的弧度
        canvas.drawRoundRect(rectF, 80, 70, paint);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取到宽高值和宽高的测量模式
        int widthModel = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = View.MeasureSpec.getMode(heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // 设置 wrap_content时的值
        switch (widthModel) {
            // With wrap_content (AT_MOST) the size is that of the rectangle drawn in onDraw (800 by
            // 400 px), within the size given; with UNSPECIFIED it becomes 0. Only EXACTLY keeps the
            // size given by the parent.
            case View.MeasureSpec.AT_MOST:
                width = Math.min(800, width);
                break;
            case View.MeasureSpec.EXACTLY:
                break;
            default:
                super.onMeasure(widthMeasureSpec, heightMeasureSpec); // 交给父类处理
                width = 0;
                break;
        }
        // 设置 wrap_content时的值
        switch (heightModel) {
            case View.MeasureSpec.AT_MOST:
                // Height follows the same rule as width: for example, AT_MOST 1000 gives 400 and
                // AT_MOST 300 gives 300.
                height = Math.min(400, height);
                break;
            case View.MeasureSpec.EXACTLY:
                break;
            default:
                super.onMeasure(widthMeasureSpec, heightMeasureSpec); // 交给父类处理
                height = 0;
                break;
        }
        // Replaces whatever the super calls measured, so these two values are the final size.
        setMeasuredDimension(width, height);
    }

}
