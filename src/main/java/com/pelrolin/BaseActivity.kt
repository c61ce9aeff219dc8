package com.pelrolin

import android.graphics.Color
import androidx.appcompat.app.AppCompatActivity

/** Base of the app's activities: the status-bar hooks a screen may override. */
open class BaseActivity : AppCompatActivity() {

    /** A transparent status bar (content drawn under it) instead of a solid colour. */
    protected open fun isTransparentStatusBar(): Boolean = false

    /** Solid status-bar colour, used when the bar is not transparent. */
    protected open fun statusBarColor(): Int = Color.WHITE

    /** Dark status-bar icons on a light bar. */
    protected open fun isLightStatusBar(): Boolean = true
}
