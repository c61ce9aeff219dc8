/*
 * Shows the loading layout in a dialog that the user cannot cancel, over a transparent window.
 */
package com.pelrolin.widget

import android.app.Dialog
import android.content.Context
import com.pelrolin.R

class LoadingView(context: Context) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_loading)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        setCancelable(false)
    }

}
