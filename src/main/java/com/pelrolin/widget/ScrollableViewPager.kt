/*
 * A ViewPager whose paging can be switched on and off. Touch events reach ViewPager's own handling
 * only while canScrollable is true and alwaysForbidden is false. Single-pointer gestures that end
 * within 10 pixels of where they started are reported to OnTapListener as taps. Multi-pointer move
 * and pointer-down events are forwarded to OnPointerListener. A ViewDragHelper is built in both
 * constructors with a callback that captures a child only when scale exceeds 1 and clamps its
 * position to a quarter of the overflow.
 */
package com.pelrolin.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.customview.widget.ViewDragHelper
import androidx.viewpager.widget.ViewPager
import app.net.LogUtils
import kotlin.math.sqrt

class ScrollableViewPager : ViewPager {

    /**
     * Starts false, so paging stays off until setCanScrollble(true) is called.
     */
    private var canScrollable = false
    /**
     * When true, it blocks paging no matter what canScrollable says.
     */
    var alwaysForbidden = false
    private var dragHelper: ViewDragHelper? = null
    private var contentWidth = 0
    private var contentHeight = 0
    /**
     * Compared against 1.0 in tryCaptureView and used to scale width and height in the clamp
     * bounds.
     */
    private var scale = 0f
    private var baseScale = 0f
    /**
     * Position of the last single-pointer ACTION_DOWN; reset to -1 after a tap is reported.
     */
    private var downX = -1f
    private var downY = -1f
    private var onTapListener: OnTapListener? = null
    private var onPointerListener: OnPointerListener? = null
    /**
     * When true, a multi-pointer ACTION_UP is consumed here and never reaches ViewPager.
     */
    private var consumeMultiTouchUp = false
    var name: String = ""

    constructor(context: Context) : super(context) {
        initDragHelper()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initDragHelper()
    }

    /**
     * The constructor bodies run after all property initializers, including dragCallback, so the
     * callback passed to ViewDragHelper.create is already set.
     */
    private fun initDragHelper() {
        baseScale = 1.0f
        dragHelper = ViewDragHelper.create(this, dragCallback)
    }

    fun setCanScrollble(canScroll: Boolean) {
        LogUtils.info("ScrollableViewPager: $canScroll")
        canScrollable = canScroll
    }

    /**
     * Euclidean distance between two points; for example, (0,0) and (6,8) give 10.
     */
    private fun distance(x1:Float, y1:Float, x2:Float, y2:Float):Double {
        // 直角三角形的一条直角边长度
        val distX: Float = Math.abs(x1 - x2)
        // 直角三角形的另一条直角边长度
        val distY: Float = Math.abs(y1 - y2)
        // 直角三角形的斜边长度
        val distZ: Double = sqrt(distX * distX + distY * distY.toDouble())
        return distZ
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.pointerCount == 1) {
            when(ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    downY = ev.y
                    // Returning true on down keeps the rest of the gesture coming here even while
                    // paging is off.
                    return true
                }
                // The up event still falls through to the final gate, so ViewPager sees it when
                // paging is allowed. A move of (3,4) gives 5 and counts as a tap; a move of (6,8)
                // gives 10 and does not.
                MotionEvent.ACTION_UP -> {
                    val d = distance(downX, downY, ev.x, ev.y)
                    // 移动距离很小时视为点击
                    if (d < 10) {
                        downX = -1f
                        downY = -1f
                        onTapListener?.onTap()
                    }
                }
                else -> {
                    // Move and cancel events with one pointer go to ViewPager only when paging is
                    // allowed.
                    return if (canScrollable && !alwaysForbidden) super.onTouchEvent(ev) else false
                }
            }

        }else {
            // actionMasked drops the pointer-index bits, so ACTION_POINTER_DOWN matches whichever
            // finger went down.
            when(ev.actionMasked) {
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_DOWN ->
                    onPointerListener?.onPointerEvent(ev.actionMasked, ev)
                MotionEvent.ACTION_UP -> {
                    if (consumeMultiTouchUp)
                        return true
                }
            }
        }
        // This is the final gate: without it, ViewPager would page even when paging is disabled.
        return if (canScrollable && !alwaysForbidden) super.onTouchEvent(ev) else false
    }

    /**
     * Each pointer's coordinates are logged, and then the event is intercepted only when paging is
     * allowed, so child views keep their touches otherwise.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        LogUtils.debug("TouchEventAction: ${ev.action}, Pointer Count: ${ev.pointerCount}")
        for (index in 0 until ev.pointerCount) {
            LogUtils.debug("TouchEventPointer $index: (${ev.getX(index)}, ${ev.getY(index)})")
        }
        return if (canScrollable && !alwaysForbidden) super.onInterceptTouchEvent(ev) else false
    }

    fun interface OnTapListener {
        fun onTap()
    }

    fun interface OnPointerListener {
        fun onPointerEvent(event: Int, ev: MotionEvent)
    }

    /**
     * This overload takes an OnTapListener and sits beside View.setOnClickListener rather than
     * replacing it.
     */
    fun setOnClickListener(onClickListener: OnTapListener) {
        onTapListener = onClickListener
    }

    /**
     * The listener receives ACTION_MOVE and ACTION_POINTER_DOWN from gestures that use more than
     * one pointer.
     */
    fun setOnScaleListener(onScaleListener: OnPointerListener) {
        onPointerListener = onScaleListener
    }

    private val dragCallback = object : ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return scale > 1.0f
        }

        // The bounds are ±(width*scale − contentWidth)/4. For example, with width 1000, scale 2
        // and contentWidth 1000, the range is −250..250, so a left of 400 becomes 250.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            var realX = left
            if (realX < (contentWidth - width * scale) / 4) {
                realX = ((contentWidth - width * scale).toInt() / 4) // 允许可以少显示1/4的图像
            }
            if (realX > (width * scale - contentWidth) / 4) {
                realX = ((width * scale - contentWidth).toInt() / 4)
            }
            return realX
        }

        // Works the same way as the horizontal clamp, using height and contentHeight.
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            var realY = top
            if (realY < (contentHeight - height * scale) / 4) {
                realY = ((contentHeight - height * scale).toInt() / 4)
            }
            if (realY > (height * scale - contentHeight) / 4) {
                realY = ((height * scale - contentHeight).toInt() / 4)
            }
            return realY
        }
    }
}
