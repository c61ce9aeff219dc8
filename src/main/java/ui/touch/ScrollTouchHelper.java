/*
 * Static checks for nested scrolling that follow a touch point down the view tree. Each check
 * first tests the view itself with canScrollVertically. If that does not decide, it finds a
 * visible child under the point, moves a copy of the event into that child's coordinates, and
 * recurses. isPointInChild and offsetPointToChild do the coordinate shift that makes this
 * recursion work.
 */
package ui.touch;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ScrollTouchHelper {

    /**
     * A negative direction asks whether the content can move toward its top, and a positive one
     * whether it can move toward its bottom.
     */
    public static boolean canScrollUp(View v) {
        return v.canScrollVertically(-1);
    }

    public static boolean canScrollDown(View v) {
        return v.canScrollVertically(1);
    }

    /**** 判断触点所在的View是否已滚动到底部 ****/
    public static boolean isTouchAtBottom(View targetView, MotionEvent evt) {
        //目标view到底了且可见，返回true
        if (canScrollDown(targetView) == false
                && canScrollUp(targetView)
                && targetView.getVisibility() == View.VISIBLE) {
            return true;
        }
        //目标view没到底，继续判断
        else {
            // Only a ViewGroup with an event can be searched further; a plain view that is not at
            // its bottom gives false.
            if (targetView instanceof ViewGroup && evt != null) {
                ViewGroup group = (ViewGroup) targetView;
                int childCount = group.getChildCount();
                PointF childPoint = new PointF();
                // Children are tried in index order, and the first one containing the point
                // decides the result, even when a later child overlaps it.
                for (int i = 0; i < childCount; i++) {
                    View childAt = group.getChildAt(i);
                    boolean pointInChild = isPointInChild(group, childAt, evt.getX(), evt.getY(), childPoint);
                    //该触点在view下
                    if (pointInChild) {
                        // The event is copied so the caller's event keeps its coordinates, and the
                        // copy is recycled once the child has answered.
                        MotionEvent e = MotionEvent.obtain(evt);
                        //移动触点位置到子view上
                        e.offsetLocation(childPoint.x, childPoint.y);
                        boolean result = isTouchAtBottom(childAt, e);
                        e.recycle();
                        return result;
                    }
                }
            }
        }

        return false;
    }

    /**** 判断触点所在的View是否还能往下滚动 ****/
    public static boolean isTouchAtTop(View targetView, MotionEvent evt) {
        //目标view还能往下滚动且可见，返回true
        if (canScrollDown(targetView)
                && targetView.getVisibility() == View.VISIBLE) {
            return true;
        }
        //否则继续判断子view
        else {
            if (targetView instanceof ViewGroup && evt != null) {
                ViewGroup group = (ViewGroup) targetView;
                int childCount = group.getChildCount();
                PointF childPoint = new PointF();
                for (int i=0;i<childCount;i++) {
                    View childAt = group.getChildAt(i);
                    boolean pointInChild = isPointInChild(group, childAt, evt.getX(), evt.getY(), childPoint);
                    //该触点在view下
                    if (pointInChild) {
                        MotionEvent e = MotionEvent.obtain(evt);
                        //移动触点位置到子view上
                        e.offsetLocation(childPoint.x, childPoint.y);
                        boolean result = isTouchAtTop(childAt, e);
                        e.recycle();
                        return result;
                    }
                }
            }
        }
        return false;
    }

    /**** 判断触点所在的View是否都不能往上滚动 ****/
    public static boolean isTouchBlocked(View targetView, MotionEvent evt) {
        // 先判断当前View是否能向上滚动，如果能则返回false
        if (canScrollUp(targetView) && targetView.getVisibility() == View.VISIBLE) {
            return false;
        }
        // 如果不能向上滚动且是一个ViewGroup，递归调用，从上往下判断是否能向上滚动
        else {
            if (targetView instanceof ViewGroup && evt != null) {
                ViewGroup group = (ViewGroup) targetView;
                int childCount = group.getChildCount();
                PointF childPoint = new PointF();
                // 遍历从下至上的子View
                for (int i = childCount; i > 0; i--) {
                    // Starting from the last child, the one drawn on top, lets the uppermost view
                    // under the point decide.
                    View childAt = group.getChildAt(i - 1);
                    boolean pointInChild = isPointInChild(group, childAt, evt.getX(), evt.getY(), childPoint);
                    if (pointInChild) {
                        MotionEvent e = MotionEvent.obtain(evt);
                        e.offsetLocation(childPoint.x, childPoint.y);
                        boolean result = isTouchBlocked(childAt, e);
                        e.recycle();
                        return result;
                    }
                }
            }
        }
        // Reached when no view along the touched path can scroll up, including a leaf view or a
        // point that lies over no visible child.
        return true;
    }

    /**** 触点是否在targetView上 ****/
    // pointOffset 为触点与targetView的偏移
    public static boolean isPointInChild(ViewGroup parent, View targetView, float x, float y, PointF pointOffset) {
        // Hidden or gone children never count as touched, so the walk passes over them.
        if (targetView.getVisibility() != View.VISIBLE) return false;

        float pointXy[] = new float[]{x, y};
        offsetPointToChild(parent, targetView, pointXy);
        boolean inView = isPointInView(targetView, pointXy[0], pointXy[1], 0);
        // pointOffset receives the shift from parent to child coordinates. Example: with parent
        // scrollY 0, child top 100 and touch y 150, local y is 50 and the offset y is -100, which
        // offsetLocation then applies to the copied event.
        if (inView && pointOffset != null) pointOffset.set(pointXy[0] - x, pointXy[1] - y);
        return inView;
    }

    /**** 触点是否在targetView上 ****/
    public static boolean isPointInView(View targetView, float localX, float localY, float slop) {
        // The bounds run from -slop up to just below width+slop across and height+slop down. The
        // only caller here passes slop 0, so the point must lie inside the view itself.
        float negativeSlop = -slop;
        float maxHeight = targetView.getWidth() + slop;
        float maxWidth = targetView.getHeight() + slop;
        return localX >= negativeSlop && localY >= negativeSlop && localX < maxHeight && localY < maxWidth;
    }

    public static void offsetPointToChild(ViewGroup parent, View targetView, float[] point) {
        // The parent's scroll is added because a child's left and top are measured in the parent's
        // content coordinates, which shift by the scroll amount.
        point[0] += parent.getScrollX() - targetView.getLeft();
        point[1] += parent.getScrollY() - targetView.getTop();
    }
}
