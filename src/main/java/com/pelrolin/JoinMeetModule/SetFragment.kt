/*
 * Runs the meeting settings page, where the user picks who may share a presentation (everyone,
 * only the host, or nobody) and whether guests may join. The chosen row is marked by showing its
 * check icon. onCreateView takes the running conference's controller, if the conference activity
 * is alive, and then initView binds the rows, preselects the current values and shows or hides
 * sections by platform. A click updates the icon first and then passes the choice to the SELBEMEX
 * object given through setSELBEMEX. onResume and onStop hide and restore the controller's mic icon
 * while this page is showing.
 */
package com.pelrolin.JoinMeetModule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.selbemex.SELBEMEX
import com.selbemex.webrtc.RTCManager
import com.pelrolin.ManageMeetModule.ZjMeetActivity
import com.pelrolin.R
import app.meeting.ConferenceViewController

/**
 * Bundle keys read in onCreate; newInstance sets no arguments, so param1 and param2 stay null
 * unless a caller attaches its own Bundle.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SetFragment : Fragment(), View.OnClickListener {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Set only when the conference activity is alive at view creation; while it is null, onResume
     * and onStop change nothing.
     */
    private var conferenceManager: ConferenceViewController? = null

    /**
     * Rows for the presentation policy; resetSelect shows one of their check icons (ivShareAll,
     * ivJustHost, ivNone) and hides the other two.
     */
    private var constrainNone: ConstraintLayout? = null
    private var constrainShareAll: ConstraintLayout? = null
    private var constrainJustHost: ConstraintLayout? = null
    private var ivShareAll: ImageView? = null
    private var ivJustHost: ImageView? = null
    private var ivNone: ImageView? = null
    private var tvComplete: TextView? = null

    /**
     * Rows for guest access, marked by ivAll and ivLogin through resetJoinSelect.
     */
    private var constrainAll: ConstraintLayout? = null
    private var constrainLogin: ConstraintLayout? = null
    private var ivAll: ImageView? = null
    private var ivLogin: ImageView? = null

    /**
     * Receives every policy and guest change from onClick; it stays null until setSELBEMEX is
     * called.
     */
    private var selbemex : SELBEMEX? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_set, container, false)

        // isActivityAlive is checked before getInstance() so the controller is read only from a
        // live conference.
        if (ZJConferenceActivity.isActivityAlive()) {
            conferenceManager = ZJConferenceActivity.getInstance().controls
        }

        initView(view)

        return view;
    }


    /**
     * Must be called before the user taps a row, or the taps only move the icons.
     */
    fun setSELBEMEX(selbemex: SELBEMEX) {
        this.selbemex = selbemex
    }

    private fun initView(rootView: View?) {
        constrainJustHost = rootView?.findViewById(R.id.constrain_just_host)
        constrainShareAll = rootView?.findViewById(R.id.constrain_share_all)
        constrainNone = rootView?.findViewById(R.id.constrain_none)

        ivJustHost = rootView?.findViewById(R.id.iv_just_host)
        ivShareAll = rootView?.findViewById(R.id.iv_share_all)
        ivNone = rootView?.findViewById(R.id.iv_none)

        tvComplete = rootView?.findViewById(R.id.tvComplete)
        tvComplete?.setOnClickListener(this)

        constrainNone?.setOnClickListener(this)
        constrainShareAll?.setOnClickListener(this)
        constrainJustHost?.setOnClickListener(this)

        constrainAll = rootView?.findViewById(R.id.constrain_all)
        constrainLogin = rootView?.findViewById(R.id.constrain_login)

        ivAll = rootView?.findViewById(R.id.iv_all)
        ivLogin = rootView?.findViewById(R.id.iv_login)

        tvComplete = rootView?.findViewById(R.id.tvComplete)
        tvComplete?.setOnClickListener(this)

        constrainAll?.setOnClickListener(this)
        constrainLogin?.setOnClickListener(this)

        //默认选择需要跟之前配置的选项对应
        // 0 : 所有人共享 1：仅主持人 2：无
        if (ZJConferenceActivity.isActivityAlive()) {
            // With no conference running, the preselection comes from the policy stored on
            // ZjMeetActivity.
            resetSelect(ZJConferenceActivity.getInstance().presentationPolicy)
        }else{
            resetSelect(ZjMeetActivity.instance.presentationPolicy)
        }

        if (ZJConferenceActivity.isActivityAlive()) {
            // allowGuest true maps to index 0 (everyone) and false to 1 (login only); with no
            // conference, the guest icons keep their layout defaults.
            resetJoinSelect(if (ZJConferenceActivity.getInstance().allowGuest) 0 else 1)
        }

        // On this platform the security section is shown, and the share section appears only if a
        // conference is running with platForm set; elsewhere security is hidden and share is
        // always shown.
        if (RTCManager.isIsShitongPlatform()){
            rootView?.findViewById<LinearLayout>(R.id.linear_safe)?.visibility = View.VISIBLE
            if (ZJConferenceActivity.isActivityAlive() &&
                    ZJConferenceActivity.getInstance().platForm){
                rootView?.findViewById<LinearLayout>(R.id.linear_share)?.visibility = View.VISIBLE
            } else{
                rootView?.findViewById<LinearLayout>(R.id.linear_share)?.visibility = View.GONE

            }
        } else {
            rootView?.findViewById<LinearLayout>(R.id.linear_safe)?.visibility = View.GONE
            rootView?.findViewById<LinearLayout>(R.id.linear_share)?.visibility = View.VISIBLE
        }

    }

    /**
     * Index 0 marks "all", 1 marks "login"; any other value leaves both icons as they were.
     */
    private fun resetJoinSelect(index: Int) {
        when (index) {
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
     * Indexes follow the policy codes sent by onClick; a value outside 0..2, such as 3, leaves the
     * icons unchanged.
     */
    private fun resetSelect(index: Int) {
        when (index) {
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
     * The check icon is updated before the selbemex call. If setSELBEMEX was never called, only the icon
     * changes and no policy or guest setting is sent.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.constrain_share_all -> {
                resetSelect(0)
                selbemex?.setPresentationPolicy(0)
            }
            R.id.constrain_just_host -> {
                resetSelect(1)
                selbemex?.setPresentationPolicy(1)
            }
            R.id.constrain_none -> {
                resetSelect(2)
                selbemex?.setPresentationPolicy(2)
            }
            // Inside a conference this pops back to the previous screen; otherwise the page owns
            // its activity, so the activity is finished.
            R.id.tvComplete -> {
                if (ZJConferenceActivity.isActivityAlive()){
                    activity?.supportFragmentManager?.popBackStack()
                }else{
                    activity?.finish()
                }
            }
            R.id.constrain_all -> {
                resetJoinSelect(0)
                selbemex?.allowGuestCall(true)
            }
            R.id.constrain_login -> {
                resetJoinSelect(1)
                selbemex?.allowGuestCall(false)
            }
        }
    }

    /**
     * subPageShown tells the controller a sub page is on top; onStop clears it and shows the mic
     * icon again.
     */
    override fun onResume() {
        super.onResume()
        conferenceManager?.ivMicIcon?.visibility =View.GONE
        conferenceManager?.subPageShown =true
    }

    override fun onStop() {
        super.onStop()
        conferenceManager?.ivMicIcon?.visibility =View.VISIBLE
        conferenceManager?.subPageShown =false
    }


    /**
     * Builds the fragment with no arguments; the caller still has to supply SELBEMEX through
     * setSELBEMEX.
     */
    companion object {
        fun newInstance() =
            SetFragment().apply {

            }
    }
}
