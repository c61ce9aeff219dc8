/*
 * Builds a full-screen, focusable PopupWindow around the given view, with a color-resource
 * background, no outside-touch dismissal and a custom animation. It shows the window at the bottom
 * center of the anchor's window and returns it so the caller can dismiss it.
 */
package app.net

import com.pelrolin.R

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

object PopupHelper {

    fun showPopup(popupView:View?, context:Context, anchorView:View?): PopupWindow {
        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popupWindow.setBackgroundDrawable(context.resources.getDrawable(R.color.zxing_black))
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = false
        popupWindow.animationStyle = R.style.pop_animation
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)

        return popupWindow
    }
}
