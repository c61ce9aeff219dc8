/*
 * Joins a meeting as a presentation-only participant through a SELBEMEX client and offers screen,
 * image and file sharing from one screen. getInstance stores the meeting number, password and name
 * as arguments; onCreateView binds the buttons and initData builds, configures and connects the
 * client, then hands it to ShareActivity. The inner listener keeps myUUID, isPresentation and
 * isShareScreen current, and onPresentation compares the presenter's uuid with myUUID to react
 * only to this device's own screen share. Lifecycle callbacks show the floating control on stop
 * while sharing, disconnect when the view is destroyed and remove the floating view on detach.
 */
package com.pelrolin.share

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.selbemex.SELBEMEX
import com.selbemex.callbacks.CallBack
import com.selbemex.entities.ErrorCode
import com.selbemex.listeners.SELBEMEXListenerImpl
import com.selbemex.utils.SystemUtil
import com.selbemex.utils.VCUtil
import com.selbemex.webrtc.RTCManager
import com.pelrolin.JoinMeetModule.ZJConferenceActivity
import com.pelrolin.R
import com.pelrolin.ZjPreferences
import com.pelrolin.util.MessageMatchUtil
import app.meeting.FuncManager
import app.net.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ShareMeetingFragment : Fragment(), View.OnClickListener {
    var selbemex: SELBEMEX? = null
    lateinit var intent: Intent
    /**
     * Set from every onPresentation event, whoever presents, because the uuid is not checked
     * there; it blocks new shares on the platform checked in onClick.
     */
    private var isPresentation = false
    private var linearScreen: LinearLayout? = null
    private var imageBack: ImageView? = null
    private var linearImage: LinearLayout? = null
    private var linearFile: LinearLayout? = null
    private var ivClose:ImageView? = null
    private var linearView: LinearLayout? = null
    /**
     * Filled in onConnected and compared with the uuid in onPresentation to tell this device's
     * presentation from another participant's.
     */
    var myUUID: String? = null
    /**
     * Set true once screen sharing is requested, replaced by each onScreenShareState value and
     * cleared by dismissSharing; onStop and onPresentation act only while it is true.
     */
    var isShareScreen: Boolean = false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_share, container, false)
        initView(view)
        initData()
        return view
    }

    private fun initView(view: View?) {
        linearScreen = view?.findViewById<LinearLayout>(R.id.linear_screen)
        imageBack = view?.findViewById<ImageView>(R.id.image_back)
        linearImage = view?.findViewById<LinearLayout>(R.id.linear_image)
        linearFile = view?.findViewById<LinearLayout>(R.id.linear_file)
        ivClose = view?.findViewById(R.id.iv_close)
        linearView = view?.findViewById(R.id.linear_view)
        imageBack?.setOnClickListener(this)
        linearScreen?.setOnClickListener(this)
        linearImage?.setOnClickListener(this)
        linearFile?.setOnClickListener(this)
        ivClose?.setOnClickListener(this)
    }

    private fun initData() {
        val meet = arguments?.getString("meet")
        val password = arguments?.getString("password")
        val name = arguments?.getString("name")
        selbemex = SELBEMEX(activity)
        selbemex!!.setSELBEMEXListener(listener())
        // The check value is the VCUtil.MD5 result of the device MAC joined with the display name,
        // so the same device and name always give the same value.
        selbemex!!.setCheckdup(VCUtil.MD5(SystemUtil.getMac(context) + name))
        selbemex!!.setCallType(SELBEMEX.CallType.none)
        selbemex!!.setOnlyPresentation(true)
        // An empty stored token is not passed on, so the client keeps its default.
        if (!TextUtils.isEmpty(ZjPreferences.instance().reAuthToken)) {
            selbemex!!.setReAuthToken(ZjPreferences.instance().reAuthToken)
        }
        // Both callbacks are empty, so the connection's outcome reaches this fragment only through
        // the listener's onConnected and onError.
        selbemex!!.connect(meet, password, name, object : CallBack {
            override fun success(s: String?) {
            }

            override fun failure(s: String?) {
            }
        })

        (activity as ShareActivity).setSelbemex(selbemex!!)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Stops any presentation, drops this fragment from ShareActivity's stack and
            // disconnects; onError repeats these same steps.
            R.id.image_back -> {
                fragmentManager?.popBackStack()
                selbemex!!.stopPresentation()
                (activity as ShareActivity).removeTopFragment()
                selbemex?.disconnect()
            }
            R.id.linear_screen -> {
                // On the platform that isIsShitongPlatform reports, a new share is refused with
                // the share_error toast while any presentation is active.
                if (RTCManager.isIsShitongPlatform()&&isPresentation){
                    activity?.let { activity?.let{getString(R.string.share_error).showToast(activity!!)}}
                }else {
                    startFloatService()
                }
            }
            // Image and file sharing both call showImageShare and differ only in the tag string
            // they pass.
            R.id.linear_image -> {
                if (RTCManager.isIsShitongPlatform()&&isPresentation){
                    activity?.let { activity?.let{getString(R.string.share_error).showToast(activity!!)}}
                }else {
                    (activity as ShareActivity).showImageShare("image_meet")
                }
            }
            R.id.linear_file -> {
                if (RTCManager.isIsShitongPlatform()&&isPresentation){
                    activity?.let { activity?.let{getString(R.string.share_error).showToast(activity!!)}}
                }else {
                    (activity as ShareActivity).showImageShare("file_meet")
                }

            }
            R.id.iv_close -> {
                (activity as ShareActivity).backToSharePage(true)
            }
        }
    }

    // Screen sharing needs the overlay permission; ask for it first if missing
    private fun startFloatService() {
        // canDrawOverlays exists only from API 23, so the version check guards the call. The
        // settings intent is started from the activity, so request code 1001 returns to the
        // activity's result handler, and no sharing starts in this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            val packageName = activity?.packageName
            val intents =
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
            activity?.startActivityForResult(intents, 1001)
        } else {
            // Below API 23 or with the permission already granted, the screen share starts at
            // once.
            selbemex!!.sendPresentationScreen(true)
            isShareScreen = true
        }
    }

    /**
     * Runs, for example, after onPresentation sends the user to the home screen, so the floating
     * control stays visible while the screen is shared.
     */
    override fun onStop() {
        super.onStop()
        if (isShareScreen) {
            (activity as ShareActivity).showScreenShareFloating()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only drops the reference; the disconnect already happened in onDestroyView.
        selbemex = null
    }

    fun showSharing() {
        linearView?.visibility = View.VISIBLE
    }

    /**
     * Clearing the flag stops onStop from showing the floating control again.
     */
    fun dismissSharing() {
        isShareScreen=false
        linearView?.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        selbemex?.disconnect()
    }

    /**
     * Leaves no floating view or ShareActivity connection behind once the fragment is gone.
     */
    override fun onDetach() {
        super.onDetach()
        (activity as ShareActivity).removeFloatingView()
        (activity as ShareActivity).disconnect()
    }

    inner class listener : SELBEMEXListenerImpl() {
        override fun onConnected(uuid: String?) {
            myUUID = uuid
            super.onConnected(uuid)
        }

        override fun onError(error: ErrorCode?, description: String?) {
            super.onError(error, description)
            Log.d("onError", "description: $description")
            // The text is picked from three sources in turn: MessageMatchUtil while the conference
            // activity is alive, then FuncManager.getTip with the part of description before the
            // first "/" (for "A/B" this is "A"), then the raw description.
            var message = if (ZJConferenceActivity.isActivityAlive()) MessageMatchUtil.getMessage(
                ZJConferenceActivity.getInstance(),
                description
            ) else ""
            if (TextUtils.isEmpty(message)) {
                message = activity?.let { FuncManager.getTip(description!!.split("/")[0], it) }.toString()
            }

            if (TextUtils.isEmpty(message)) {
                message = description!!
            }
            // Posts the work to the main dispatcher, so the messages, fragment transactions and
            // client calls run on the main thread.
            GlobalScope.launch(Dispatchers.Main) {
                (activity as ShareActivity).showMessage(message)
                fragmentManager?.popBackStack()
                selbemex!!.stopPresentation()
                (activity as ShareActivity).removeTopFragment()
                selbemex?.disconnect()
            }
        }

        override fun onPresentationShareState(isSuccess: Boolean, reason: String?) {
            super.onPresentationShareState(isSuccess, reason)
        }

        override fun onPresentation(isActive: Boolean, uuid: String?) {
            super.onPresentation(isActive, uuid)
            isPresentation = isActive
            // When this device's own screen presentation becomes active, the banner is shown and
            // the home screen opens, so the rest of the device is what gets shared.
            if (isActive && isShareScreen && myUUID == uuid) {
                showSharing()
                val home = Intent(Intent.ACTION_MAIN)
                home.addCategory(Intent.CATEGORY_HOME)
                activity?.startActivity(home)
            }

            // When this device's own screen share ends, the user is returned to the share page.
            if (!isActive && isShareScreen && myUUID == uuid) {
                (activity as ShareActivity).backToSharePage(true)
            }
        }

        override fun onScreenShareState(isActive: Boolean) {
            super.onScreenShareState(isActive)
            Log.d("onScreenShareState", "isActive: $isActive")

            isShareScreen = isActive
        }
    }

    companion object {
        /**
         * The three strings are stored under the keys "meet", "password" and "name" that initData
         * reads back.
         */
        fun getInstance(
            meetingNum: String,
            meetingPwd: String,
            name: String
        ): ShareMeetingFragment {
            val fragment = ShareMeetingFragment()
            val bundle = Bundle()
            bundle.putString("meet", meetingNum)
            bundle.putString("password", meetingPwd)
            bundle.putString("name", name)
            fragment.arguments = bundle
            return fragment
        }
    }
}
