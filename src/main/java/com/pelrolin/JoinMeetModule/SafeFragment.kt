/*
 * Presents a full-height bottom sheet where the user picks one of two rows, all or login, and
 * forwards the pick to the guest-call setting. onCreateDialog builds the styled BottomSheetDialog
 * and stores it in the dialog field. onCreateView inflates the layout, picks up the conference
 * controller and lets initView bind the rows and preselect a check from
 * ZJConferenceActivity.allowGuest. onStart then sizes and expands the sheet. While the sheet is
 * resumed the controller's mic icon is hidden and subPageShown is true, and onStop reverses both.
 */
package com.pelrolin.JoinMeetModule

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selbemex.SELBEMEX
import com.pelrolin.R
import app.meeting.ConferenceViewController
import app.net.DisplayUtils

/**
 * Bottom sheet for choosing whether guests may join. A check icon marks the current choice, and
 * each tap is also sent to selbemex.
 */
class SafeFragment : BottomSheetDialogFragment(), View.OnClickListener {

    private var tvComplete: TextView? = null
    private var constrainAll: ConstraintLayout? = null
    private var constrainLogin: ConstraintLayout? = null
    /**
     * Null until setSELBEMEX is called; row taps before that still move the check icon but send
     * nothing.
     */
    private var selbemex: SELBEMEX? = null

    private var dialog: BottomSheetDialog? = null
    private var ivLogin: ImageView? = null
    private var ivAll: ImageView? = null
    /**
     * Taken from ZJConferenceActivity in onCreateView and used only by onResume and onStop.
     */
    private var conferenceManager: ConferenceViewController? = null

    fun getDialog_2(): BottomSheetDialog? {
        return dialog
    }

    fun setDialog(dialog: BottomSheetDialog?) {
        this.dialog = dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        val fl = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        // Leaves a 50dp gap above the sheet; for a 2000px-tall screen where dpToPx returns 150,
        // the sheet is 1850px high.
        val height: Int = DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 50f)
        val params: ViewGroup.LayoutParams? = fl?.layoutParams
        params?.height = height
        // Expanding straight away shows the whole height at once instead of a collapsed peek.
        BottomSheetBehavior.from(fl!!).state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = BottomSheetDialog(activity!!, R.style.CustomBottomSheetDialogTheme)
        this.dialog = dialog

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        val view: View = LayoutInflater.from(activity).inflate(R.layout.fragment_safe, null, false)
        conferenceManager = ZJConferenceActivity.getInstance().controls
        // The content goes into the BottomSheetDialog built in onCreateDialog. onStart and
        // getDialog_2 both read that dialog's field.

        //init widget
        initView(view)

        return view

    }

    fun setSELBEMEX(selbemex: SELBEMEX) {
        this.selbemex = selbemex;
    }

    private fun initView(view: View?) {

        tvComplete = view?.findViewById(R.id.tvComplete)
        constrainAll = view?.findViewById(R.id.constrain_all)
        constrainLogin = view?.findViewById(R.id.constrain_login)
        ivAll = view?.findViewById(R.id.iv_all)
        ivLogin = view?.findViewById(R.id.iv_login)

        tvComplete?.setOnClickListener(this)
        constrainAll?.setOnClickListener(this)
        constrainLogin?.setOnClickListener(this)

        // When the conference activity is not alive no check is set, and both icons keep the
        // visibility they have in the layout.
        if(ZJConferenceActivity.isActivityAlive()) {
            val allowGuest = ZJConferenceActivity.getInstance().allowGuest;

            if (!allowGuest) {
                resetSelect(1);
            } else {
                resetSelect(0);
            }
        }

    }

    /**
     * Shows exactly one check: 0 marks the all row, 1 marks the login row, and any other value
     * changes nothing.
     */
    private fun resetSelect(i: Int) {
        val visible = View.VISIBLE
        val gone = View.GONE

        when (i) {
            0 -> {
                ivAll?.visibility = visible
                ivLogin?.visibility = gone
            }

            1 -> {

                ivAll?.visibility = gone
                ivLogin?.visibility = visible
            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvComplete -> {
                // Done returns to the conference by popping the top back stack entry when the
                // activity is alive; otherwise it closes the host activity.
                if(ZJConferenceActivity.isActivityAlive()) {
                    activity?.supportFragmentManager?.popBackStack();
                } else {
                    activity?.finish();
                }
            }
            R.id.constrain_all -> {
                // The icon is updated locally first; the guest setting is sent only if selbemex
                // was set.
                resetSelect(0);
                selbemex?.allowGuestCall(true);
            }
            R.id.constrain_login -> {
                resetSelect(1);
                selbemex?.allowGuestCall(false);
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with onStop so the mic icon is hidden and subPageShown is true exactly while this
        // sheet is in front.
        conferenceManager?.ivMicIcon?.run {
            visibility = View.GONE
        };
        conferenceManager?.subPageShown = true;
    }

    override fun onStop() {
        super.onStop()
        conferenceManager?.ivMicIcon?.run {
            visibility = View.VISIBLE
        };
        conferenceManager?.subPageShown = false;
    }

    companion object {
        fun newInstance() = SafeFragment()
    }
}
