/*
 * Shows the loading layout as a dialog with a transparent window background that back presses and
 * outside touches cannot cancel.
 */
package app.widget

import com.pelrolin.R
import android.app.Dialog
import android.content.Context

class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(R.layout.dialog_loading)
        window!!.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        setCancelable(false)
    }
}
