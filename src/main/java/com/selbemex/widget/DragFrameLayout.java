/*
 * Lets the user drag this frame with one finger. onTouchEvent records the touch point on down and
 * shifts the view by the finger's offset on each move through movingXY. On up it writes the final
 * left and top into the layout margins so the position is kept by later layout passes. The parent
 * must supply RelativeLayout.LayoutParams, because the up step casts to that type.
 */
package com.selbemex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class DragFrameLayout extends FrameLayout {

    /**
     * Finger position in view coordinates at ACTION_DOWN; each move's offset is measured against
     * it.
     */
    private int lastX;
    private int lastY;
    /**
     * Left and top the view should keep after the drag; ACTION_UP turns them into margins.
     */
    private int left;
    private int top;

    public DragFrameLayout(Context context) {
        super(context);
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void movingXY(int dx, int dy) {
        //基于改变的 偏移量 对于当前View的位置参数进行修改
        //当手指移动的话  也就代表着你移动这个View  从而让这个View 的位置重新放置
        layout(getLeft() + dx, getTop() + dy, getRight() + dx, getBottom() + dy);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下时的坐标
                lastX = x;
                lastY = y;
                left = getLeft();
                top = getTop();
                break;
            case MotionEvent.ACTION_MOVE:
                // 获得 偏移量
                int offsetX = x - lastX;//X轴偏移量
                int offsetY = y - lastY;//Y轴偏移量


                // Read before movingXY shifts the view, so these already include the offset about
                // to be applied.
                left = getLeft() + offsetX;
                top = getTop() + offsetY;
                // 开始移动
                movingXY(offsetX, offsetY);

                break;

            case MotionEvent.ACTION_UP:

                // A layout call alone is undone by the parent's next layout pass, so the end
                // position is stored as margins, with right and bottom set to 0.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                params.setMargins(left, top, 0, 0);
                // 设置View新位置所对应的LayoutParams对象
                setLayoutParams(params);
                break;
        }
        return true;
    }
}
