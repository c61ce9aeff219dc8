/*
 * Shows the meeting settings as a bottom sheet. configureDialog inflates host_layout into the
 * dialog, binds the presentation-policy and guest-call rows to this click listener, and marks the
 * current choices from ZJConferenceActivity when that activity is alive. A tap in onClick moves
 * the check marks and then passes the choice to the SELBEMEX client given through setSelbemex. The
 * controller captured in configureDialog is also used by onResume and onStop, which hide and
 * restore its mic icon and set and clear micStateFlag.
 */
package com.pelrolin.JoinMeetModule


import com.pelrolin.R
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import aichat.BaseBottomSheetFragment
import app.meeting.ConferenceViewController
import com.selbemex.SELBEMEX
import com.selbemex.webrtc.RTCManager

/**
 * Every view field stays null until configureDialog binds it, and each use goes through a safe
 * call, so a click or mark update before then changes nothing.
 */
class MeetSettingBottomSheet(): BaseBottomSheetFragment(),View.OnClickListener {

    private  var presentationLayoutTwo: ConstraintLayout? = null
    private  var presentationLayoutZero: ConstraintLayout? = null
    private   var presentationLayoutOne: ConstraintLayout? = null
    private var presentationIconZero: ImageView? = null
    private var presentationIconOne: ImageView? = null
    private var presentationIconTwo: ImageView? = null
    private  var closeText: TextView? = null

    private  var guestCallOffIcon: ImageView? = null
    private  var guestCallOnIcon: ImageView? = null
    private   var guestCallOnLayout: ConstraintLayout? = null
    private  var guestCallOffLayout: ConstraintLayout? = null

    /**
     * Set only in configureDialog while the conference activity is alive; when it stays null, the
     * mic changes in onResume and onStop do nothing.
     */
    private  var conferenceHost : ConferenceViewController? = null

    /**
     * Nothing here creates a client; the caller owns it and hands it in.
     */
    private  var selbemexClient : SELBEMEX? = null

    /**
     * Assigned in configureDialog; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View

    /**
     * Emptied by clearViewCache when the view is destroyed.
     */
    val viewCache6: MutableMap<Int, View> = mutableMapOf()

    companion object {
        // Takes no arguments, so the client has to be supplied afterwards with setSelbemex.
        fun newInstance(): MeetSettingBottomSheet {
            return  MeetSettingBottomSheet()
        }
    }

    // 0: guest calls allowed, 1: guest calls disallowed
    private fun applyGuestCallIcons(index: Int) {
        // Any index other than 0 or 1 leaves both icons as they were.
        when(index) {
            0 -> {
                guestCallOnIcon?.visibility = View.VISIBLE
                guestCallOffIcon?.visibility = View.GONE
            }
            1 -> {
                guestCallOnIcon?.visibility = View.GONE
                guestCallOffIcon?.visibility = View.VISIBLE
            }
        }
    }

    // Marks the selected presentation policy (0, 1 or 2)
    private fun applyPresentationIcons(index: Int) {
        // An index outside 0..2, for example a stored policy of 3, matches no branch, so the
        // previous marks stay on screen.
        when(index) {
            0 -> {
                presentationIconZero?.visibility = View.VISIBLE
                presentationIconOne?.visibility = View.GONE
                presentationIconTwo?.visibility = View.GONE
            }
            1 -> {
                presentationIconZero?.visibility = View.GONE
                presentationIconOne?.visibility = View.VISIBLE
                presentationIconTwo?.visibility = View.GONE
            }
            2 -> {
                presentationIconZero?.visibility = View.GONE
                presentationIconOne?.visibility = View.GONE
                presentationIconTwo?.visibility = View.VISIBLE
            }
        }
    }

    fun setSelbemex(selbemex:SELBEMEX) {
            selbemexClient = selbemex
    }
    /**
     * Marks update before the client call, so without setSelbemex only the on-screen choice changes.
     */
    override fun onClick(view: View?) {
        // A null view gives a null id, which matches no branch.
        when (view?.id) {
            R.id.presentationLayoutZero->{
                applyPresentationIcons(0)
                selbemexClient?.setPresentationPolicy(0)
            }
            R.id.presentationLayoutOne->{
                applyPresentationIcons(1)
                selbemexClient?.setPresentationPolicy(1)
            }
            R.id.presentationLayoutTwo->{
                applyPresentationIcons(2)
                selbemexClient?.setPresentationPolicy(2)
            }
            R.id.closeText->{
                // If the base class returns no dialog, the tap does nothing.
                getBottomSheetDialog()?.dismiss()
            }
            R.id.guestCallOpen->{
                applyGuestCallIcons(0)
                selbemexClient?.allowGuestCall(true)

            }
            R.id.guestCallClose->{
                applyGuestCallIcons(1)
                selbemexClient?.allowGuestCall(false)
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()
        // Hides the mic icon and sets micStateFlag while the sheet is in front; onStop undoes
        // both, so the two callbacks must stay paired.
        conferenceHost?.ivMicIcon?.visibility = View.GONE
        conferenceHost?.micStateFlag = true
    }

    override fun onStop() {
        super.onStop()
        conferenceHost?.ivMicIcon?.visibility = View.VISIBLE
        conferenceHost?.micStateFlag = false
    }

    override fun clearViewCache() {
        viewCache6.clear()
    }

    override fun configureDialog() {
        // The root is inflated with no parent because setContentView attaches it to the dialog.
        val inflater = LayoutInflater.from(activity)
         rootView = inflater.inflate(R.layout.host_layout, null, false)

        //设置弹窗的View
        val bottomSheetDialog = getBottomSheetDialog()
        bottomSheetDialog?.setContentView(rootView)
        presentationLayoutOne = rootView.findViewById(R.id.presentationLayoutOne)
        presentationLayoutZero  = rootView.findViewById(R.id.presentationLayoutZero)
        presentationLayoutTwo = rootView.findViewById(R.id.presentationLayoutTwo)
        presentationIconOne = rootView.findViewById(R.id.presentationIconOne)
        presentationIconZero = rootView.findViewById(R.id.presentationIconZero)
        presentationIconTwo = rootView.findViewById(R.id.presentationIconTwo)
        closeText = rootView.findViewById(R.id.closeText)
        closeText?.setOnClickListener(this)

        presentationLayoutTwo?.setOnClickListener(this)
        presentationLayoutZero?.setOnClickListener(this)
        presentationLayoutOne?.setOnClickListener(this)

        // These rows use the ids guestCallOpen and guestCallClose, which are the ids onClick
        // matches for the guest choice.
        guestCallOnLayout = rootView.findViewById(R.id.guestCallOpen)
        guestCallOffLayout = rootView.findViewById(R.id.guestCallClose)
        guestCallOnIcon = rootView.findViewById(R.id.guestCallOnIcon)
        guestCallOffIcon = rootView.findViewById(R.id.guestCallOffIcon)
        closeText = rootView.findViewById(R.id.closeText)
        closeText?.setOnClickListener (this)

        guestCallOnLayout?.setOnClickListener(this)
        guestCallOffLayout?.setOnClickListener(this)

        // Only the conference screen opens this sheet (the host panel's MeetSetActivity hosts
        // MeetSettingFragment), so the policy is the live conference's.
        if(ZJConferenceActivity.isActivityAlive()) {
            conferenceHost = ZJConferenceActivity.getInstance().controls
            applyPresentationIcons(ZJConferenceActivity.getInstance().presentationPolicy)
        }
        if(ZJConferenceActivity.isActivityAlive()) {
            // allowGuest true maps to index 0 (on icon) and false to 1; without a live activity,
            // both guest icons keep the layout's default.
            applyGuestCallIcons(if(!ZJConferenceActivity.getInstance().allowGuest) 1 else 0)
        }
        // On this platform the shitong section is shown, and the meeting section appears only when
        // the activity is alive with platForm true; on any other platform the shitong section is
        // hidden and the meeting section is always shown.
        if(RTCManager.isIsShitongPlatform()) {
            var shitongLayout = rootView.findViewById<LinearLayout>(R.id.shitongLayout)
            shitongLayout?.visibility = View.VISIBLE
            if(ZJConferenceActivity.isActivityAlive() && ZJConferenceActivity.getInstance().platForm){
                var meetingLayout = rootView.findViewById<LinearLayout>(R.id.meetingLayout)
                meetingLayout?.visibility = View.VISIBLE
            }else{
                var meetingLayout = rootView.findViewById<LinearLayout>(R.id.meetingLayout)
                meetingLayout?.visibility = View.GONE
            }

        }else {
            var shitongLayout = rootView.findViewById<LinearLayout>(R.id.shitongLayout)
            shitongLayout?.visibility = View.GONE
            var meetingLayout = rootView.findViewById<LinearLayout>(R.id.meetingLayout)
            meetingLayout?.visibility = View.VISIBLE
        }
    }

}
