/*
 * Hosts the screen and image sharing flow, starting with a connect page and then pushing a
 * meeting, screen share or image share page into one content frame. Alongside the fragment
 * manager's back stack, it keeps its own list of the fragments it has pushed. A screen or image
 * presentation runs in this order: a QUALITY signaling message stores the quality parameters,
 * startPresentation opens a peer connection and captures media, and an offer is sent once ICE
 * gathering completes. The ANSWER message then applies the remote description and marks the call
 * connected. For a screen share, it also leaves for the home screen behind a floating return
 * button. The quality parameters must arrive before startPresentation, because capture and sender
 * setup dereference them.
 */
package com.pelrolin.share

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.net.BitmapUtils
import app.net.DisplayUtils
import app.net.GsonProvider
import app.net.LogUtils
import app.net.filterH264Codecs
import app.net.filterVideoCodecs
import app.net.replaceFragment
import app.share.ConnectFragment
import app.share.ShareFragment
import app.share.ShareImageFragment
import app.share.SignalingClient
import com.selbemex.SDPTransform
import com.selbemex.SELBEMEX
import com.selbemex.SELBEMEXPreferences
import com.selbemex.listeners.PCListener
import com.selbemex.webrtc.RTCManager
import com.pelrolin.BaseActivity
import com.pelrolin.CastListener
import com.pelrolin.IBridge
import com.pelrolin.R
import com.pelrolin.parser.Protocol
import com.pelrolin.service.BridgeService
import com.pelrolin.share.entity.MessageType
import com.pelrolin.share.entity.QualityParams
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the fragment list, the peer and stream ids and the floating view state, which are shared
 * across the signaling callbacks, the RTCManager callbacks and the navigation methods.
 */
class ShareActivity : BaseActivity() {
    companion object

    /**
     * Set to this activity on every onResume.
     */
    private var resumedActivity: ShareActivity? = null

    /**
     * The last element is treated as the visible page by handleCastClientBack, returnConnect and
     * removeTopFragment, which all index size - 1 and so need the list to be non-empty.
     */
    val fragmentStack = mutableListOf<Fragment>()
    var connectFragment: ConnectFragment? = null
        private set
    private var contentFrame: FrameLayout? = null

    // 日志
    private val TAG: String = "ConnectFragment"
    private var signalingClient: SignalingClient? = null
    /**
     * Starts at 1, and releaseSession increments it, so the next presentation opens a peer
     * connection under a new id.
     */
    private var peerId = 1

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Moves from ACTIVE (startPresentation) to CONNECTING (ICE gathering complete) to CONNECTED
     * (remote answer accepted), and setLocalSdp sends an offer only in CONNECTING.
     */
    private var callState: SELBEMEX.State? = null
    private var localStreamId: String? = null
    /**
     * When non-empty, shareBitmap swaps the image on this existing track instead of starting a new
     * presentation, and releaseSession clears it.
     */
    private var LocalTrackId: String? = null

    // 屏幕分享Fragment
    private var presentationFragment: ShareFragment? = null

    // 会议分享Fragment
    var meetingFragment: ShareMeetingFragment? = null
    private var imageShareFragment: ShareImageFragment? = null
    private var currentFragment: Fragment? = null
    private var selbemex: SELBEMEX? = null
    private var preferences: SELBEMEXPreferences? = null
    /**
     * Parsed from the QUALITY signaling message and read with !! in startScreenCapture and
     * processAnswer.
     */
    private var qualityParams: QualityParams? = null

    // 10000: image share, 10001: screen share
    private var sourceType: Int? = null

    /**
     * Held untyped and cast to WindowManager at each use.
     */
    private var windowManager: Any? = null
    private var floatingView: View? = null
    private var countdownText: TextView? = null
    /**
     * Counts 1 to 3 for the trailing dots of the return prompt, and is reset to 0 after the third
     * dot and whenever the floating view is shown.
     */
    private var dotCount = 0

    var bridgeService: IBridge? = null

    /**
     * Each run rewrites the prompt with one, two or three dots and then reposts itself 500 ms
     * later, so the text cycles "." → ".." → "..." → "." until exitShare removes the callback.
     */
    private var dotAnimator: Runnable = object : Runnable {
        override fun run() {
            dotCount++
            when (dotCount) {
                1 -> countdownText?.text = "${getString(R.string.text_click_to_return)}."
                2 -> countdownText?.text = "${getString(R.string.text_click_to_return)}.."
                3 -> {
                    countdownText?.text = "${getString(R.string.text_click_to_return)}..."
                    dotCount = 0
                }
            }
            scheduleDotAnimation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the window keeps the screen on for this activity's whole
        // life.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so it affects only a child already present, and the safe
        // call makes it a no-op when content has no child yet.
        findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)?.fitsSystemWindows = true
        setContentView(R.layout.activity_share)
        // Large screens follow the sensor, and every other screen is locked to portrait.
        requestedOrientation = if (DisplayUtils.isLargeScreen(this)) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        preferences = SELBEMEXPreferences(this)
        initView()
        initData()
        // The binding made here is undone by unbindService in onDestroy.
        bindBridgeService() // 绑定 bridge 服务
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the activity context that onResume gave RTCManager, then releases the bridge,
        // unbinds, and puts the presentation preferences back to their defaults.
        RTCManager.getInstance().setActivityContext(null)
        bridgeService?.release()
        unbindService(serviceConnection)
        resetPresentationPreferences()
    }

    override fun onResume() {
        super.onResume()
        resumedActivity = this
        // 必须在每个Activity的onResume里将自己的Activity设置给RTCManager
        if (RTCManager.getInstance() == null) {
            RTCManager.init(this)
            LogUtils.debug(" RTCManager.getInstance()=====${RTCManager.getInstance()}")
            RTCManager.getInstance().setActivityContext(this)
        } else {
            LogUtils.debug(" RTCManager.getInstance()=====${RTCManager.getInstance()}")
            RTCManager.getInstance().setActivityContext(this)
        }
    }

    fun setSelbemex(selbemex: SELBEMEX) {
        this.selbemex = selbemex
    }

    /**
     * This throws if setSelbemex has not been called.
     */
    fun getSelbemex(): SELBEMEX {
        return selbemex!!
    }

    fun initView() {
        contentFrame = findViewById(R.id.contentFrame)
    }

    /**
     * The connect fragment always becomes the first entry of fragmentStack, and unlike the later
     * pages it is placed with the last replaceFragment argument false.
     */
    fun initData() {
        connectFragment = ConnectFragment.newInstance()
        currentFragment = connectFragment
        fragmentStack.add(connectFragment!!)
        connectFragment?.let {
            it.replaceFragment(supportFragmentManager, "connect_fragment", R.id.contentFrame, false)
        }
    }

    private fun bindBridgeService() {
        val intent: Intent = Intent(this, BridgeService::class.java)
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * On connect, it wraps the binder as an IBridge and registers a cast listener, and a
     * disconnect does nothing.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            bridgeService = IBridge.BridgeStub.asInterface(binder)
            // 会议号投屏查询会议信息的地址由此提供（getSessionId 取 label 0）
            bridgeService?.registerCastListener(object : CastListener.CastListenerStub() {
                // Returns the meeting-info URL for every id, not only label 0.
                override fun getLabel(id: Int): String = Protocol.URL_GETMEETING_INFO
            })
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    /**
     * Takes the shared SignalingClient, installs the listener, and connects, and it is called from
     * startShare on the IO dispatcher.
     */
    private fun connectSignaling() {
        //连接屏幕共享信令
        signalingClient = SignalingClient.getInstance()
        signalingClient?.setListener(object : SignalingClient.Listener {
            override fun onOpen() {
                // A fresh ShareFragment is pushed on every signaling open, and the connect page's
                // loading state is cleared afterwards.
                presentationFragment = ShareFragment.newInstance()
                fragmentStack.add(presentationFragment!!)
                presentationFragment?.let {
                    it.replaceFragment(supportFragmentManager, "share_fragment", R.id.contentFrame, true)
                }
                connectFragment?.dismissLoading()
            }

            override fun onMessage(
                msgType: MessageType?,
                msg: String?,
            ) {
                if (msgType == MessageType.QUALITY) {
                    // Stores the parsed parameters for later capture, then writes them into
                    // presentation preferences, with the maximum fps fixed at 30 while the actual
                    // fps comes from the message.
                    qualityParams = GsonProvider.getGson().fromJson(msg, QualityParams::class.java)
                    //设置共享
                    val preferences = SELBEMEXPreferences(this@ShareActivity)
                    preferences.setPresentationVideoSize(qualityParams!!.width, qualityParams!!.height)
                    preferences.setPresentationMaxVideoFps(30)
                    preferences.setPresentationVideoFps(qualityParams!!.framerate)
                    preferences.setBandwidthPresentation(qualityParams!!.bitrate)
                } else if (msgType == MessageType.ANSWER) {
                    processAnswer(msg)
                }
            }
        })

        signalingClient?.connect()
    }

    /**
     * Calls the fragment manager's noteStateNotSaved through reflection so the popBackStack calls
     * that follow are not refused after state was saved. Any exception, including the method not
     * being found, is only logged.
     */
    private fun fixPopBackBug() {
        val execMethod = "noteStateNotSaved"
        try {
            val method = supportFragmentManager.javaClass.getMethod(execMethod)
            method.isAccessible = true
            method.invoke(supportFragmentManager)
        } catch (e: Exception) {
            LogUtils.debug("${TAG}fixPopBackBug: return fail")
        }
    }

    /**
     * 启动屏幕共享
     */
    private fun startScreenCapture(type: Int, bitmap: Bitmap?) {
        // Builds {audio=false, video={mandatory={width, height, fps, mediaSource[, bitmap]}}}. For
        // example, parameters of 1280x720 at 15 fps give width 1280, height 720, fps 15 and
        // mediaSource "screen".
        var requestItem = HashMap<String, Any?>()
        requestItem["audio"] = false
        requestItem["video"] = true
        var videoItem = HashMap<String, Any?>()
        var optionalItem = HashMap<String, Any?>()
        optionalItem["width"] = qualityParams!!.width
        optionalItem["height"] = qualityParams!!.height
        optionalItem["fps"] = qualityParams!!.framerate
        // Image mode needs both type 10000 and a bitmap, so type 10000 with a null bitmap falls
        // back to screen capture.
        if (type == 10000 && bitmap != null) {
            optionalItem["mediaSource"] = "image"
            optionalItem["bitmap"] = bitmap
        } else {
            optionalItem["mediaSource"] = "screen"
        }
        videoItem["mandatory"] = optionalItem
        requestItem["video"] = videoItem
        // On success, arg[0] is the stream id added to the peer, and an optional String arg[1]
        // becomes the track id, before an offer is created. On error, only "canceled" closes the
        // peer connection.
        RTCManager.getInstance().getUserMedia(requestItem, { arg ->
            localStreamId = arg[0].toString()
            RTCManager.getInstance().peerConnectionAddStream(localStreamId, peerId)
            if (arg.size > 1) {
                (arg[1] as? String)?.let {
                    LocalTrackId = it
                }
            }
            createOffer()
        }) { arg ->
            val errorMessage = arg[0].toString()
            if ("canceled" == errorMessage) {
                RTCManager.getInstance().peerConnectionClose(peerId)
            }
        }
    }

    private fun createOffer() {
        val constraints = HashMap<String, Any?>()

        // No constraints are passed, and the SDP is read from the map in the first callback
        // argument.
        RTCManager.getInstance().peerConnectionCreateOffer(peerId, constraints) {
            (it[0] as? HashMap<*, *>)?.let {
                setLocalSdp(it["sdp"] as String?)
            }
        }
    }

    private fun setLocalSdp(sdp: String?) {
        // The SSRC lines are rewritten first, then H.264 filtering is applied, and the filtered
        // text is used for both the local description and the signaling message.
        val localSdp: String = SDPTransform.modifySdpScreenSendSsrcLines(sdp) // 修改SDP中的SSRC线路
        val filtered = localSdp.filterH264Codecs()
        val localDescription = HashMap<String, Any?>()
        localDescription["type"] = "offer"
        LogUtils.info("$TAG" + "localSdp: $filtered")
        localDescription["sdp"] = filtered
        RTCManager.getInstance().peerConnectionSetLocalDescription(localDescription, peerId) { arg: Array<Any> ->
            LogUtils.info("$TAG" + "set Local Description " + arg[0] as Boolean)
        }
        // The offer made right after capture, while the state is still ACTIVE, only sets the local
        // description. The one made after ICE gathering completes is sent as CALLS with an extra
        // a=content:slides line.
        if (callState == SELBEMEX.State.CONNECTING) {
            signalingClient?.send(MessageType.CALLS, filtered + "a=content:slides\r\n")
        }
    }

    private fun processAnswer(msg: String?) {
        // Filters video codecs in the answer before it is applied, and the callback's first
        // argument reports whether the remote description was accepted.
        val filteredMsg = msg!!.filterVideoCodecs()
        val params = HashMap<String, Any?>()
        params["type"] = "answer"
        params["sdp"] = filteredMsg
        LogUtils.info("$TAG" + "processAnswer: $filteredMsg")
        RTCManager.getInstance().peerConnectionSetRemoteDescription(params, peerId) { arg: Array<Any> ->
            LogUtils.info("$TAG" + "set remote Description " + arg[0] as Boolean)
            if (arg[0] as Boolean) {
                callState = SELBEMEX.State.CONNECTED
                // Applies the stored bitrate and framerate to the peer's sender once the answer is
                // accepted.
                RTCManager.getInstance().setRtpSenderParameters(peerId, 10000, qualityParams!!.bitrate, qualityParams!!.framerate)

                // Switched to the main thread because it starts an activity and touches views and
                // the overlay window.
                GlobalScope.launch(Dispatchers.Main) {
                    // screen share: go to the home screen and show the floating view
                    if (sourceType == 10001) {
                        val home = Intent(Intent.ACTION_MAIN)
                        home.addCategory(Intent.CATEGORY_HOME)
                        startActivity(home)
                        meetingFragment?.showSharing()
                        presentationFragment?.showOverlay()
                        showFloatingView(false)
                    }
                }
            }
        }
    }

    /**
     * Restores 1280x720 at 10 fps (max 10) with bandwidth 1024 after the QUALITY message overrode
     * them.
     */
    private fun resetPresentationPreferences() {
        val preferences = SELBEMEXPreferences(this)
        preferences.setPresentationVideoSize(1280, 720)
        preferences.setPresentationMaxVideoFps(10)
        preferences.setPresentationVideoFps(10)
        preferences.setBandwidthPresentation(1024)
    }

    /**
     * The state is set to ACTIVE and the peer is initialised before capture starts, so that the
     * ICE COMPLETE callback can move the state to CONNECTING and trigger the offer that is
     * actually sent.
     */
    fun startPresentation(type: Int, bitmap: Bitmap?) {
        sourceType = type
        callState = SELBEMEX.State.ACTIVE
        RTCManager.getInstance().peerConnectionInitSoftware(true, null, peerId, object :
            PCListener {
            override fun onAddRemoteTrack(trackID: String?, streamID: String?) {}
            override fun onAddStream(streamID: String?, trackID: String?) {}
            override fun onRemoveStream(streamID: String?, trackID: String?) {}
            override fun onICEGatheringState(state: String?) {
                if (state == "COMPLETE") {
                    callState = SELBEMEX.State.CONNECTING
                    createOffer()
                }
            }

            override fun onHowlingStateChange(state: Int) {}
            override fun onVoiceDetectionStateChange(has: Boolean) {}
            override fun onKeyFrameRequsting(peerId: String?) {}
            override fun onIceGatheringChange(state: String?) {}
        })

        startScreenCapture(type, bitmap)
    }

    /**
     * Crops to a centered 16:9 1920x1080 image, then either updates the running track's image or
     * starts a new presentation as type 10000.
     */
    fun shareBitmap(bitmap: Bitmap) {
        val croppedBitmap = BitmapUtils.cropTo16x9Centered(bitmap, 1920, 1080)
        if (!TextUtils.isEmpty(LocalTrackId)) {
            RTCManager.getInstance().mediaStreamTrackUpdateImage(LocalTrackId, croppedBitmap, true)
        } else {
            startPresentation(10000, croppedBitmap)
        }
    }

    fun showMessage(message: String) {
        runOnUiThread {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun showScreenShareFloating() {
        showFloatingView(true)
    }

    /**
     * Adds a small overlay window, 74.5 dp by 50 dp, centered horizontally and 60 dp above the
     * display's bottom edge. For example, if 60 dp converts to 120 px on a 2400 px tall display, y
     * is 2280, and x is (screen width − view width) / 2.
     */
    @SuppressLint("WrongConstant")
    private fun showFloatingView(isScreenShare: Boolean) {
        windowManager = getSystemService(Context.WINDOW_SERVICE)
        floatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_view, null)

        countdownText = floatingView?.findViewById(R.id.tv_count_down)

        val display = (windowManager as WindowManager).defaultDisplay
        val height = display.height
        val width = DisplayUtils.getScreenWidth(this)

        val params = WindowManager.LayoutParams().apply {
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            }

            format = PixelFormat.RGBA_8888
            // Not focusable and not touch-modal, so touches outside the button still reach
            // whatever app is in front.
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            gravity = Gravity.TOP or Gravity.START
            this.width = DisplayUtils.dpToPx(this@ShareActivity, 74.5f)
            this.height = DisplayUtils.dpToPx(this@ShareActivity, 50f)
            y = height - DisplayUtils.dpToPx(this@ShareActivity, 60f)
            x = (width - this.width) / 2
        }

        // A tap stops the presentation when isScreenShare is true, and otherwise releases the
        // session.
        floatingView?.setOnClickListener {
            exitShare(isScreenShare)
        }

        (windowManager as WindowManager).addView(floatingView, params)

        dotCount = 0
        // Starts the dot cycle from zero, and from then on dotAnimator keeps rescheduling itself.
        scheduleDotAnimation()
    }

    fun scheduleDotAnimation() {
        // Posts a single run, and the repetition comes from dotAnimator calling this again.
        mainHandler.postDelayed(dotAnimator, 500)
    }

    /**
     * Does nothing when no overlay is shown, and clearing the field afterwards makes a second call
     * harmless.
     */
    fun removeFloatingView() {
        floatingView?.let {
            (windowManager as WindowManager).removeViewImmediate(it)
            floatingView = null
        }
    }

    /**
     * Returns to the share page; if true stops the presentation, otherwise releases the session.
     *
     * @param isStopShare
     */
    private fun exitShare(isStopShare: Boolean) {
        // Brings this activity back to the front from the home screen before the overlay is torn
        // down.
        startActivity(Intent(this, ShareActivity::class.java))
        // The animation is stopped before the view goes so that no further text updates are
        // posted.
        mainHandler.removeCallbacks(dotAnimator)
        removeFloatingView()
        LogUtils.debug("跳回分享页面")
        presentationFragment?.hideOverlay()
        meetingFragment?.dismissSharing()
        // true stops the presentation through selbemex, which must have been set with setSelbemex. false
        // closes the peer, releases the stream and sends DISCONNECT.
        if (isStopShare) {
            selbemex!!.stopPresentation()
        } else {
            releaseSession()
        }
    }

    fun backToSharePage(isStopShare: Boolean) {
        exitShare(isStopShare)
    }

    /**
     * Releases the local stream and closes the peer, then clears the track id so the next
     * shareBitmap starts a new presentation. It bumps peerId and tells the far end with a
     * DISCONNECT message.
     */
    fun releaseSession() {
        RTCManager.getInstance().mediaStreamRelease(localStreamId)
        RTCManager.getInstance().peerConnectionClose(peerId)
        LocalTrackId = null
        peerId++
        signalingClient?.send(MessageType.DISCONNECT, getString(R.string.text_click_to_return))
    }

    /**
     * Releases the session and also closes signaling, dropping the client so a later
     * connectSignaling fetches the instance again.
     */
    fun disconnect() {
        releaseSession()
        signalingClient?.let {
            it.close()
            signalingClient = null
        }
    }

    fun removeTopFragment() {
        // Throws IndexOutOfBoundsException when the list is empty.
        fragmentStack.removeAt(fragmentStack.size - 1)
    }

    /**
     * A meeting share pushes the meeting fragment directly, on the main thread. Otherwise the
     * fragment is pushed later, when signaling opens.
     */
    suspend fun startShare(isMeeting: Boolean, uri: String = "", name: String = "", pwd: String = "") {
        // The meeting path builds and pushes fragments, so it runs on Main, while the signaling
        // path runs on IO.
        withContext(if (isMeeting) Dispatchers.Main else Dispatchers.IO) {
            if (isMeeting) {
                meetingFragment = ShareMeetingFragment.getInstance(uri, name, pwd)
                fragmentStack.add(meetingFragment!!)
                meetingFragment?.let {
                    it.replaceFragment(supportFragmentManager, "share_meeting", R.id.contentFrame, true)
                }
                connectFragment?.dismissLoading()
            } else {
                connectSignaling()
            }
        }
    }

    override fun onBackPressed() {
        // Only the fragment manager is consulted here, and fragmentStack is left unchanged.
        if (supportFragmentManager.backStackEntryCount == 0) {
            finish()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * If the visible page is image share, it pops it, drops it from the list and releases the
     * session. Otherwise exitShare(false) returns here and also releases the session.
     */
    fun handleCastClientBack() {
        LogUtils.debug("CastClient== ${fragmentStack.size}")
        if (fragmentStack[fragmentStack.size - 1] is ShareImageFragment) {
            LogUtils.debug("CastClientfragment")
            supportFragmentManager.popBackStack()
            fragmentStack.removeAt(fragmentStack.size - 1)
            releaseSession()
        } else {
            LogUtils.debug("CastClientactivity")
            exitShare(false)
        }
    }

    fun returnConnect() {
        fixPopBackBug()
        // Nothing is done while the connect page is already on top.
        val fragment = fragmentStack[fragmentStack.size - 1]
        if (fragment is ConnectFragment) {
            return
        } else if (fragment is ShareImageFragment) {
            // The tracked list drops the image fragment and the one beneath it at once; after
            // 500 ms, their two back-stack entries are popped.
            removeTopFragment()
            removeTopFragment()
            GlobalScope.launch {
                delay(500)
                supportFragmentManager.popBackStack()
                supportFragmentManager.popBackStack()
            }
        } else if (fragment is ShareFragment) {
            // A present overlay means a screen share is still running, so that session is released
            // before the page is removed.
            if (floatingView != null) {
                exitShare(false)
            }
            removeTopFragment()
            // The list is trimmed immediately, while the back-stack pop is posted to the main
            // thread 500 ms later.
            Handler(Looper.getMainLooper()).postDelayed({
                supportFragmentManager.popBackStack()
            }, 500)
            // The disconnect notice is shown only when some network still reports CONNECTED.
            if (isNetworkConnected()) {
                showMessage(getString(R.string.be_disconnect))
            }
        }
    }

    fun isNetworkConnected(): Boolean {
        // A missing connectivity service counts as no connection.
        val connectivityManager = applicationContext.getSystemService(CONNECTIVITY_SERVICE) ?: return false
        @Suppress("DEPRECATION") val info = (connectivityManager as ConnectivityManager).allNetworkInfo
        if (info.isNotEmpty()) {
            for (networkInfo in info) {
                // True as soon as any listed network is CONNECTED, and an empty list falls through
                // to false.
                if (networkInfo.state === NetworkInfo.State.CONNECTED) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Keeps the fragment in imageShareFragment so onActivityResult can forward results to it.
     */
    fun showImageShare(type: String) {
        imageShareFragment = ShareImageFragment.create(type)
        fragmentStack.add(imageShareFragment!!)
        imageShareFragment?.let {
            it.replaceFragment(supportFragmentManager, "fragment_share_image", R.id.contentFrame, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With data, request 10001 goes to the connect fragment and every other code goes to the
        // image fragment. Without data, the back stack is popped for codes 199 or 188 or any
        // cancelled result.
        if (data != null) {
            if (requestCode == 10001) {
                connectFragment?.onActivityResult(requestCode, resultCode, data)
            } else {
                imageShareFragment?.onActivityResultF(requestCode, resultCode, data)
            }
        } else {
            if (requestCode == 199 || requestCode == 188 || resultCode == RESULT_CANCELED) {
                supportFragmentManager.popBackStack()
            }
        }
    }
}
