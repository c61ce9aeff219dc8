/*
 * Gives the same meeting settings as a full-screen Fragment. onCreateView inflates host_layout,
 * captures the conference controller when ZJConferenceActivity is alive, and then calls bindViews
 * to wire the clicks and mark the current choices. The presentation mark comes from the conference
 * activity when it is alive and from ZjMeetActivity.instance otherwise; the guest-call mark is set
 * only in the conference case. A tap updates the marks first and then tells the SELBEMEX client.
 * The close row pops the back stack or finishes the activity, and onResume and onStop hide and
 * restore the controller's mic icon.
 */
package com.pelrolin.JoinMeetModule


import com.pelrolin.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.meeting.ConferenceViewController
import com.selbemex.SELBEMEX
import com.selbemex.webrtc.RTCManager
import com.pelrolin.ManageMeetModule.ZjMeetActivity

/**
 * 设置界面
 */

class MeetSettingFragment : Fragment() ,View.OnClickListener{

    private var presentationLayoutTwo: ConstraintLayout? = null
    private var presentationLayoutZero: ConstraintLayout? = null
    private var presentationLayoutOne: ConstraintLayout? = null
    private var presentationIconZero: ImageView? = null
    private var presentationIconOne: ImageView? = null
    private var presentationIconTwo: ImageView? = null
    private var closeText: TextView? = null

    private var guestCallOffIcon:ImageView? = null
    private var guestCallOnIcon:ImageView? = null
    private var guestCallOnLayout:ConstraintLayout? = null
    private var guestCallOffLayout:ConstraintLayout? = null

    /**
     * Set in onCreateView before bindViews, and only while the conference activity is alive;
     * otherwise the mic handling in onResume and onStop does nothing.
     */
    private var conferenceHost : ConferenceViewController? = null

    private  var selbemexClient : SELBEMEX? = null

    /**
     * Filled from the arguments Bundle in onCreate; newInstance passes no Bundle, so both stay
     * null unless a caller attaches one.
     */
    private var param1: String? = null
    private var param2: String? = null


    /**
     * Emptied by clearViewCache in onDestroyView.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * The view parameter is nullable, so every lookup is a safe call; with a null view all fields
     * stay null, but the activity state is still read for the marks.
     */
    private fun bindViews(view: View?) {
        presentationLayoutOne = view?.findViewById(R.id.presentationLayoutOne)
        presentationLayoutZero  = view?.findViewById(R.id.presentationLayoutZero)
        presentationLayoutTwo = view?.findViewById(R.id.presentationLayoutTwo)
        presentationIconOne = view?.findViewById(R.id.presentationIconOne)
        presentationIconZero = view?.findViewById(R.id.presentationIconZero)
        presentationIconTwo = view?.findViewById(R.id.presentationIconTwo)
        closeText = view?.findViewById(R.id.closeText)
        closeText?.setOnClickListener(this)

        presentationLayoutTwo?.setOnClickListener(this)
        presentationLayoutZero?.setOnClickListener(this)
        presentationLayoutOne?.setOnClickListener(this)

        guestCallOnLayout = view?.findViewById(R.id.guestCallOpen)
        guestCallOffLayout = view?.findViewById(R.id.guestCallClose)
        guestCallOnIcon = view?.findViewById(R.id.guestCallOnIcon)
        guestCallOffIcon = view?.findViewById(R.id.guestCallOffIcon)
        closeText = view?.findViewById(R.id.closeText)
        closeText?.setOnClickListener (this)

        guestCallOnLayout?.setOnClickListener(this)
        guestCallOffLayout?.setOnClickListener(this)

        if(ZJConferenceActivity.isActivityAlive()) {
            applyPresentationIcons(ZJConferenceActivity.getInstance().presentationPolicy)
        } else {
            // Outside a live conference, the policy mark is taken from ZjMeetActivity.instance.
            applyPresentationIcons(ZjMeetActivity.instance.presentationPolicy)
        }
        // Without a live conference activity, both guest icons keep the layout's default.
        if(ZJConferenceActivity.isActivityAlive()) {
            applyGuestCallIcons(if(!ZJConferenceActivity.getInstance().allowGuest) 1 else 0)
        }
       // On this platform the shitong section is shown, and the meeting section appears only when
       // the conference is alive with platForm true; on any other platform only the meeting
       // section is shown.
       if(RTCManager.isIsShitongPlatform()) {
           var shitongLayout = view?.findViewById<LinearLayout>(R.id.shitongLayout)
           shitongLayout?.visibility = View.VISIBLE
           if(ZJConferenceActivity.isActivityAlive() && ZJConferenceActivity.getInstance().platForm){
               var meetingLayout = view?.findViewById<LinearLayout>(R.id.meetingLayout)
               meetingLayout?.visibility = View.VISIBLE
           }else{
               var meetingLayout = view?.findViewById<LinearLayout>(R.id.meetingLayout)
               meetingLayout?.visibility = View.GONE
           }

        }else {
           var shitongLayout = view?.findViewById<LinearLayout>(R.id.shitongLayout)
           shitongLayout?.visibility = View.GONE
           var meetingLayout = view?.findViewById<LinearLayout>(R.id.meetingLayout)
           meetingLayout?.visibility = View.VISIBLE
       }

    }

    // 0: guest calls allowed, 1: guest calls disallowed
    private fun applyGuestCallIcons(index: Int) {
        // An index other than 0 or 1 leaves both icons unchanged.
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
        // An index outside 0..2 changes no icon, so whatever mark was shown before stays.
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

    /**
     * Each choice updates the marks first, then tells the client; if setSelbemex was never called,
     * only the marks change.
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
                // Inside a live conference, closing pops the activity's fragment back stack;
                // otherwise it finishes the whole host activity.
                if(ZJConferenceActivity.isActivityAlive()) {
                    activity?.supportFragmentManager?.popBackStack()
                }else {
                    activity?.finish()
                }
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

    /**
     * With no arguments Bundle, param1 and param2 remain null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.host_layout, container, false)
        // The controller is captured here, before bindViews runs, so it is already set when
        // onResume runs.
        if(ZJConferenceActivity.isActivityAlive()) {
            conferenceHost = ZJConferenceActivity.getInstance().controls
        }
        bindViews(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
    /**
     * Hides the mic icon and sets micStateFlag while this screen is resumed; onStop reverses both.
     */
    override fun onResume() {
        super.onResume()
        conferenceHost?.ivMicIcon?.visibility = View.GONE
        conferenceHost?.micStateFlag = true
    }

    /**
     * Restores the mic icon and clears micStateFlag, so the conference controller returns to its
     * earlier display.
     */
    override fun onStop() {
        super.onStop()
        conferenceHost?.ivMicIcon?.visibility = View.VISIBLE
        conferenceHost?.micStateFlag = false
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Until this is called, taps change only the on-screen marks.
     */
    fun setSelbemex(selbemex:SELBEMEX) {
            selbemexClient = selbemex
    }

    companion object {
        /**
         * Creates the fragment without arguments; the client must be passed separately with
         * setSelbemex.
         */
        fun newInstance( ) : MeetSettingFragment{
            return MeetSettingFragment()
        }
    }
}
