/*
 * Shows meeting details in a bottom sheet: name, number, password and link, plus a button that
 * copies the link. onCreate reads the four strings from the arguments, and onCreateDialog, which
 * runs after it, builds the sheet and fills its text views. onStart then sets full-screen flags,
 * sizes the sheet and opens it fully. The copy button puts the link on the clipboard, shows a
 * toast through the host activity and closes the sheet.
 */
package com.pelrolin.JoinMeetModule

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelrolin.R
import app.net.DisplayUtils

class MeetInfoDialogFragment : BottomSheetDialogFragment() {

    /**
     * Holds the dialog built in onCreateDialog; onStart finds the sheet view through it.
     */
    private var dialog: BottomSheetDialog? = null
    private var meetName = ""
    private var meetPwd = ""
    private var url = ""
    private var meetNum = ""
    /**
     * Immersive-sticky full-screen flags keep the system bars hidden while the sheet is up.
     */
    private val FULL_SCREEN_FLAG =
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE

    override fun onStart() {
        super.onStart()
        val dialogBottomSheet =
            dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        dialogBottomSheet?.systemUiVisibility = FULL_SCREEN_FLAG
        val windowHeight = DisplayUtils.getScreenHeight(activity)
        val windowWidth = DisplayUtils.getScreenWidth(activity)
        // Width is the shorter screen side, for example 1080 on a 1080x2340 screen in either
        // orientation, so the sheet never spans a landscape screen.
        dialogBottomSheet?.minimumWidth = Math.min(
            windowHeight,
            windowWidth
        )
        dialogBottomSheet?.layoutParams?.width = Math.min(
            windowHeight,
            windowWidth
        )
        // The state is set to expanded so the sheet opens at full height instead of its peek
        // height.
        val behavior = BottomSheetBehavior.from(dialogBottomSheet!!)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key yields an empty string, so the matching view shows only its label.
        arguments?.let {
            meetName = it.getString("meetName","")
            meetPwd = it.getString("meetPwd","")
            url = it.getString("meetUrl","")
            meetNum = it.getString("meetNum","")

        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Without an activity the plain superclass dialog is returned, and none of the content
        // below is set.
        if (activity == null) {
            return super.onCreateDialog(savedInstanceState)
        }
        dialog =
            BottomSheetDialog(activity!!, R.style.CustomBottomSheetDialogTheme)
        dialog?.setContentView(R.layout.dialog_meet_info)
        dialog?.findViewById<TextView>(R.id.tv_meet_name_info)?.text = meetName
        // Number and password get fixed labels in front; the name shows on its own.
        dialog?.findViewById<TextView>(R.id.tv_meet_num_info)?.text = "会议号：     $meetNum"
        dialog?.findViewById<TextView>(R.id.tv_meet_pwd_info)?.text = "参会密码： $meetPwd"
        dialog?.findViewById<TextView>(R.id.tv_meet_share_info)?.text = "会议链接： "
        dialog?.findViewById<TextView>(R.id.tv_meet_share_content)?.text = url
        dialog?.findViewById<TextView>(R.id.tv_copy_info)?.setOnClickListener {
            val clipboard =
                activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.text = url
            (activity as ZJConferenceActivity).showToast(getString(R.string.sponsor_copy_link_success))
            dialog?.dismiss()
        }
        return dialog!!
    }
}
