/*
 * Shows a bottom sheet dialog that fills nearly the whole screen and closes once the user drags it
 * out of the expanded state. onCreateDialog builds the BottomSheetDialog with a custom theme,
 * stores it in the dialog field and then calls the subclass's initView. onStart sizes the sheet to
 * the screen height minus 50dp and opens it fully expanded. onConfigurationChanged applies the
 * same height again.
 */
package com.pelrolin.JoinMeetModule

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelrolin.R
import app.net.DisplayUtils

abstract class BaseDialogFragment : BottomSheetDialogFragment() {
    private val FULL_SCREEN_FLAG =
        View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    /**
     * The JvmName keeps this getter from clashing with Fragment's inherited getDialog(). The field
     * stays null until onCreateDialog assigns it.
     */
    @get:JvmName("getDialog_2")
    var dialog: BottomSheetDialog? = null

    override fun onStart() {
        super.onStart()
        val bottomSheetInternal = dialog?.findViewById<ViewGroup>(com.pelrolin.R.id.design_bottom_sheet)
        bottomSheetInternal?.systemUiVisibility = FULL_SCREEN_FLAG
        val height = DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 50f)
        val layoutParams = bottomSheetInternal?.layoutParams
        if (layoutParams != null) {
            layoutParams.height = height
        }
        // The !! throws if no sheet view was found, for example when dialog is still null.
        val from = BottomSheetBehavior.from(bottomSheetInternal!!)
        from.state = BottomSheetBehavior.STATE_EXPANDED
        // A peek height of 0 plus the callback below means dragging down closes the dialog instead
        // of leaving a resting strip.
        from.peekHeight = 0
        // Close the dialog as soon as the sheet leaves the fully expanded state
        from.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback(){
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        dialog!!.dismiss()
                    }

                    BottomSheetBehavior.STATE_HIDDEN -> dialog!!.dismiss()
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> dialog!!.dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val findViewById = dialog?.findViewById<FrameLayout>(com.pelrolin.R.id.design_bottom_sheet)
        val height = DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 50f)
        // The screen height can change after rotation, so the sheet height is recomputed here.
        findViewById!!.layoutParams
            .height = height

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // With no activity, the default dialog is returned and the dialog field stays null, so
        // onStart would throw at the !! on the sheet view.
        if (activity==null) {
            return super.onCreateDialog(savedInstanceState)
        }
        dialog = BottomSheetDialog(requireActivity(),R.style.CustomBottomSheetDialogTheme)
        initView()
        return dialog!!

    }

    abstract fun initView()

}
