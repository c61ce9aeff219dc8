package app.net

import android.app.Activity

object WindowUtil {
    /**
     * Sets the alpha of the activity's window.
     */
    fun setWindowAlpha(alpha: Float, context: Activity) {
        val lp = context.window.attributes
        lp.alpha = alpha
        // The change is applied only when the attributes are set back on the window.
        context.window.attributes = lp
    }
}
