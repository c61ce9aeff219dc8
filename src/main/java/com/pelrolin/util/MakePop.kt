/*
 * Shows the given view in a full-screen, focusable PopupWindow at the bottom centre of
 * fatherView's window, with a transparent background and the pop_animation style; the caller keeps
 * the returned window to dismiss it.
 */
package com.pelrolin.util

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.pelrolin.R

object MakePop {
    fun showPopBottom(view: View?, context: Context, fatherView: View?): PopupWindow {
        val pop = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        pop.setBackgroundDrawable(context.resources.getDrawable(R.color.transparent))
        pop.isFocusable = true
        pop.isOutsideTouchable = false
        pop.animationStyle = R.style.pop_animation
        pop.showAtLocation(fatherView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        return pop
    }
}
