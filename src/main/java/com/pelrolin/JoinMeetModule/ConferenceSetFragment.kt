/*
 * Builds a dialog where the user picks who may present: everyone (0), only the host (1) or nobody
 * (2). On some platforms it also picks who may join: everyone (0) or only logged-in users (1). A
 * check icon marks the current choice. initView inflates the layout, wires the click listeners,
 * seeds the check icons from the live conference or from ZjMeetActivity, and shows or hides
 * sections by platform. Each tap moves the check icon and sends the same choice to the SELBEMEX
 * passed through setSELBEMEX. While the dialog is in front, onResume and onStop hide the
 * conference mic icon and set the controller's subPageShown flag, then undo both.
 */
package com.pelrolin.JoinMeetModule

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.selbemex.SELBEMEX
import com.selbemex.webrtc.RTCManager
import com.pelrolin.ManageMeetModule.ZjMeetActivity
import com.pelrolin.R
import app.meeting.ConferenceViewController

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Use the [ConferenceSetFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ConferenceSetFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Receives the presentation-policy and guest-access changes made in onClick.
     */
    private var selbemex: SELBEMEX? = null;

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Each constrain row is the tap target for one presentation option, and the iv image with the
     * same suffix is its check mark. resetSelect leaves exactly one of the three check marks
     * visible for ids 0 to 2.
     */
    private var constrainNone: ConstraintLayout? = null
    private var ivNone: ImageView? = null
    private var constrainShareAll: ConstraintLayout? = null
    private var ivShareAll: ImageView? = null
    private var constrainJustHost: ConstraintLayout? = null
    private var ivJustHost: ImageView? = null
    private var tvComplete: TextView? = null

    /**
     * Guest-access rows follow the same pattern, driven by resetJoinSelect.
     */
    private var constrainAll: ConstraintLayout? = null
    private var ivAll: ImageView? = null
    private var constrainLogin: ConstraintLayout? = null
    private var ivLogin: ImageView? = null
    private lateinit var rootView: View
    /**
     * Set only when ZJConferenceActivity is alive in initView; otherwise onResume and onStop leave
     * the mic icon and subPageShown untouched.
     */
    private var conferenceManager: ConferenceViewController? = null

    override fun initView() {
        // The view is inflated without a parent and installed as the dialog's content, so every
        // later findViewById searches this root.
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_set, null, false)
        dialog?.setContentView(rootView)

        constrainJustHost = rootView.findViewById(R.id.constrain_just_host)
        constrainShareAll = rootView.findViewById(R.id.constrain_share_all)
        constrainNone = rootView.findViewById(R.id.constrain_none)
        ivJustHost = rootView.findViewById(R.id.iv_just_host)
        ivShareAll = rootView.findViewById(R.id.iv_share_all)
        ivNone = rootView.findViewById(R.id.iv_none)
        tvComplete = rootView.findViewById(R.id.tvComplete)
        tvComplete?.setOnClickListener(this);
        constrainNone?.setOnClickListener(this)
        constrainShareAll?.setOnClickListener(this)
        constrainJustHost?.setOnClickListener(this)

        constrainAll = rootView.findViewById(R.id.constrain_all)
        constrainLogin = rootView.findViewById(R.id.constrain_login)
        ivAll = rootView.findViewById(R.id.iv_all)
        ivLogin = rootView.findViewById(R.id.iv_login)
        tvComplete = rootView.findViewById(R.id.tvComplete)
        tvComplete?.setOnClickListener(this);
        constrainAll?.setOnClickListener(this)
        constrainLogin?.setOnClickListener(this)

        // The current policy comes from the live conference when there is one, otherwise from
        // ZjMeetActivity.instance. A value outside 0 to 2 matches no branch and leaves the icons
        // as the layout defines them.
        if (ZJConferenceActivity.isActivityAlive()) {
            conferenceManager = ZJConferenceActivity.getInstance().controls
            resetSelect(ZJConferenceActivity.getInstance().presentationPolicy)
        } else {
            resetSelect(ZjMeetActivity.instance.presentationPolicy)
        }
        // Guest access is seeded only from a live conference: allowGuest false maps to 1 (login
        // only) and true maps to 0 (everyone).
        if (ZJConferenceActivity.isActivityAlive()) {
            resetJoinSelect(if (!ZJConferenceActivity.getInstance().allowGuest) 1 else 0)
        }
        //如果是视通平台
        if (RTCManager.isIsShitongPlatform()) {
            rootView.findViewById<LinearLayout>(R.id.linear_safe)?.visibility = View.VISIBLE
            if (ZJConferenceActivity.isActivityAlive()&&ZJConferenceActivity.getInstance().platForm) {
                rootView.findViewById<LinearLayout>(R.id.linear_share)?.visibility = View.VISIBLE
            }else{
                rootView.findViewById<LinearLayout>(R.id.linear_share)?.visibility = View.GONE
            }
        } else {
            rootView.findViewById<LinearLayout>(R.id.linear_safe)?.visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.linear_share)?.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment ConferenceSetFragment.
         */
        fun newInstance(): ConferenceSetFragment {
            return ConferenceSetFragment()
        }
    }

    fun setSELBEMEX(selbemex: SELBEMEX) {
        this.selbemex = selbemex
    }

    /**
     * 0 checks the everyone row and 1 checks the login-only row; any other value changes nothing.
     */
    private fun resetJoinSelect(joinSelectId: Int) {
        when (joinSelectId) {
            0 -> {
                ivAll?.visibility = View.VISIBLE
                ivLogin?.visibility = View.GONE
            }
            1 -> {
                ivAll?.visibility = View.GONE
                ivLogin?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The id is the same number sent to setPresentationPolicy: 0 share all, 1 host only, 2 none.
     */
    private fun resetSelect(selectId: Int) {
        when (selectId) {
            0 -> {
                ivShareAll?.visibility = View.VISIBLE
                ivJustHost?.visibility = View.GONE
                ivNone?.visibility = View.GONE
            }
            1 -> {
                ivShareAll?.visibility = View.GONE
                ivJustHost?.visibility = View.VISIBLE
                ivNone?.visibility = View.GONE
            }
            2 -> {
                ivShareAll?.visibility = View.GONE
                ivJustHost?.visibility = View.GONE
                ivNone?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The icon is updated before the call. If setSELBEMEX was never called, a tap changes only the
     * icons and sends nothing.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            // Each row passes one number to both resetSelect and setPresentationPolicy, so the
            // check mark matches what was sent; for example, just-host gives 1 in both calls.
            R.id.constrain_just_host -> {
                resetSelect(1)
                selbemex?.setPresentationPolicy(1)

            }
            R.id.constrain_share_all -> {
                resetSelect(0)
                selbemex?.setPresentationPolicy(0)

            }
            R.id.constrain_none -> {
                resetSelect(2)
                selbemex?.setPresentationPolicy(2)

            }
            // Done only closes the dialog; each choice was already sent when its row was tapped.
            R.id.tvComplete -> {
                dialog?.dismiss()
            }
            R.id.constrain_all -> {
                //所有人可入会
                resetJoinSelect(0)
                // allowGuestCall(true) pairs with join id 0, the same mapping initView uses when
                // allowGuest is true.
                selbemex?.allowGuestCall(true)
            }
            R.id.constrain_login -> {
                //仅登陆用户入会
                resetJoinSelect(1)
                selbemex?.allowGuestCall(false)
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Calling this on every resume is harmless because it only sets fixed values; onStop
        // restores the icon and clears the flag.
        conferenceManager?.ivMicIcon?.visibility = View.GONE
        conferenceManager?.subPageShown = true
    }

    override fun onStop() {
        super.onStop()
        conferenceManager?.ivMicIcon?.visibility = View.VISIBLE
        conferenceManager?.subPageShown = false
    }
}
