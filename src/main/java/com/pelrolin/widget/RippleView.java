/*
 * Draws a center bitmap surrounded by rings that grow outward from it, and animates them by
 * redrawing on every frame. The constructor reads styled attributes, and initialize() converts
 * sizes to pixels, loads the bitmap and seeds one ring. onMeasure records the view size, and
 * onSizeChanged derives the bitmap offset from it. Each onDraw runs drawRipples, which draws,
 * ages, drops and spawns rings in the shared circles list, then calls invalidate() so the next
 * frame follows.
 */
package com.pelrolin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelrolin.R;

import java.util.ArrayList;
import java.util.List;

import app.net.DisplayUtils;
import app.net.LogUtils;

public class RippleView extends View {

    /**
     * One ring, holding its current radius in pixels and the paint alpha (0-255) it is drawn with.
     */
    class RippleCircle {
        int radius;
        int alpha;

        RippleCircle(int r, int a) {
            radius = r;
            alpha = a;
        }
    }

    private int rippleColor; //圆环颜色
    private int circleSpacing; //圆环间距
    private Paint ripplePaint;

    private Bitmap centerBitmap; //中心图像
    private Paint bitmapPaint;
    private int bitmapOffset; //图像左上角偏移量
    private boolean filled; //环是否填充，若是则环变为圆饼
    private boolean fadeOut; //环是否逐渐消失，若是则逐渐变淡至透明
    private int startRadius; //初始半径
    private int startDelay;
    private int expandStep; //逐渐放大半径形成视觉移动
    private float viewWidth;
    private float viewHeight;
    private Context context;
    private List<RippleCircle> circles;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index in the styleable array, and the second argument of each
        // getter is the default used when that attribute is absent.
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.mRippleView);

        rippleColor = attrArray.getColor(0, Color.BLUE);
        expandStep = attrArray.getInt(5, 1);
        circleSpacing = attrArray.getInt(1, 10);
        filled = attrArray.getBoolean(4, false);
        fadeOut = attrArray.getBoolean(3, false);
        startRadius = attrArray.getInt(2, 0);
        startDelay = attrArray.getInt(6, 0);

        attrArray.recycle();

        initialize();
    }

    private void initialize() {
        context = getContext();
        ripplePaint = new Paint();
        ripplePaint.setColor(rippleColor);

        bitmapPaint = new Paint();
        bitmapPaint.setColor(Color.WHITE);

        ripplePaint.setStrokeWidth(DisplayUtils.dpToPx(context, 1f));
        if (filled)
            ripplePaint.setStyle(Paint.Style.FILL);
        else
            ripplePaint.setStyle(Paint.Style.STROKE);

        ripplePaint.setStrokeCap(Paint.Cap.ROUND);
        ripplePaint.setAntiAlias(true);

        circles = new ArrayList<>();
        // startRadius and circleSpacing arrive in dp and are converted to pixels here, so they
        // must already hold their attribute values before this runs.
        startRadius = DisplayUtils.dpToPx(context, startRadius);
        centerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mic);
        circleSpacing = DisplayUtils.dpToPx(context, circleSpacing);
        // Seeding one ring just inside half the bitmap width starts the animation; with an empty
        // list the spawn check in drawRipples would never add a ring.
        circles.add(new RippleCircle(centerBitmap.getWidth() / 2 - 10, 255));
        setBackgroundColor(Color.TRANSPARENT);
    }

    private void drawRipples(Canvas canvas) {
        canvas.save();
        for (int i = 0; i < circles.size(); i++) {
            RippleCircle circle = circles.get(i);
            ripplePaint.setAlpha(circle.alpha);
            // The radius is reduced by the stroke width so the drawn ring stays inside
            // circle.radius.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, circle.radius - ripplePaint.getStrokeWidth(), ripplePaint);
            // A ring is removed once its radius passes three quarters of the bitmap width; for a
            // 200px bitmap that limit is 100 + 50 = 150. The index steps back so the ring shifted
            // into slot i is not skipped. A removed ring has still been drawn once at its final
            // size.
            if (circle.radius > centerBitmap.getWidth() / 2 + centerBitmap.getWidth() / 4) {
                circles.get(i).alpha = 0;
                circles.remove(i);
                --i;
                continue;
            }
            //scale alpha within certain boundaries
            if (fadeOut) {
                // With fade-out, alpha falls linearly to 0 at the removal limit: for a 200px
                // bitmap the factor is 255 / 150 = 1.7, so radius 75 gives alpha 127, applied on
                // the next frame.
                double scaleModifier = 255 / (centerBitmap.getWidth() / 2.0 + centerBitmap.getWidth() / 4);
                circle.alpha = (int) (255 - (circle.radius * scaleModifier));
            }
            // Each frame grows every ring by expandStep pixels. After the loop, a new ring spawns
            // at startRadius once the newest ring passes circleSpacing; with startRadius 0,
            // spacing 30px and step 1, that is about every 31 frames. If the list ever empties, no
            // ring spawns again.
            circle.radius = (circle.radius + expandStep);
        }

        //Check spacing, increase if needed
        if (circles.size() > 0 && circles.get(circles.size() - 1).radius > circleSpacing)
            circles.add(new RippleCircle(startRadius, 255));
        //Redraw
        invalidate();
        canvas.restore();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rings are drawn first so the bitmap is painted over them, and the same offset is used
        // for both x and y.
        drawRipples(canvas);
        canvas.drawBitmap(centerBitmap, bitmapOffset, bitmapOffset, bitmapPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only an EXACTLY spec is honoured; AT_MOST and UNSPECIFIED both fall back to 120dp on
        // that axis.
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // specify default view size
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSpecSize;
        } else {
            viewWidth = DisplayUtils.dpToPx(context, 120f);
        }
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSpecSize;
        } else {
            viewHeight = DisplayUtils.dpToPx(context, 120f);
        }

        // viewWidth and viewHeight also give the ring center in drawRipples and the bitmap offset
        // in onSizeChanged.
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centers the bitmap using the viewWidth set in onMeasure: a 360px view with a 200px
        // bitmap gives an offset of 80.
        bitmapOffset = (int) ((viewWidth - centerBitmap.getWidth()) / 2);
        LogUtils.debug("RippleViewinit: "+viewWidth);
        LogUtils.debug("RippleViewinit: "+centerBitmap.getWidth());
    }

}
