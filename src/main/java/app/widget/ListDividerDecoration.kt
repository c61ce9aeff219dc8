/*
 * Draws a thin line under every visible RecyclerView child, starting 20dp from the left. The line
 * ends 20dp short of the screen's right edge. Its width and height are fixed in the constructor
 * from display metrics, so the right end follows the screen width rather than the RecyclerView's
 * width. It paints in onDraw, beneath item content, and reserves no item offset.
 */
package app.widget


import com.pelrolin.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.net.DisplayUtils

class ListDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val context: Context
    private var dividerWidth: Int
    private var dividerHeight: Int
    private var paint: Paint

    init {
        this.context = context
        dividerWidth = context.resources.displayMetrics.widthPixels - DisplayUtils.dpToPx(context, 20f)

        dividerHeight = DisplayUtils.dpToPx(context, 0.5f)
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.setColor(context.resources.getColor(R.color.edit_underline))
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount: Int = parent.getChildCount()
        for (index in 0 until childCount) {
            val view: View = parent.getChildAt(index)
            // Each line starts at the child's bottom edge and extends dividerHeight downward.
            val top: Int = view.bottom
            val bottom: Int = view.bottom + dividerHeight
            c.drawRect(DisplayUtils.dpToPx(context, 20f).toFloat(), top.toFloat(),
                    dividerWidth.toFloat(), bottom.toFloat(), paint)
        }
    }
}
