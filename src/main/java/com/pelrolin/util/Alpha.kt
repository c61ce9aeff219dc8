/*
 * Dims or restores an activity's window by setting alpha on its layout params and writing them
 * back.
 */
package com.pelrolin.util

import android.app.Activity
import android.view.WindowManager

object Alpha {
    fun backgroundAlpha(bgAlpha: Float, context: Activity) {
        val lp: WindowManager.LayoutParams = context.window.attributes
        lp.alpha = bgAlpha
        context.window.attributes = lp
    }
}
