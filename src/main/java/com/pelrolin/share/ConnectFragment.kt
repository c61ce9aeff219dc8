/*
 * Lets the user join a share either by a meeting number or by a share code, typed in or read from
 * a scanned QR code. Input that parses as a number is treated as a meeting number: meeting info is
 * fetched, and that info decides whether to join at once, offer a host-or-guest choice, or ask for
 * a password. Any other input is sent to CastClient.getHost, and its callbacks are turned into
 * ShareActivity actions. A loading view with a 20-second timeout covers each network wait. The
 * field ver is set by the meeting-info response and read later by the password popup, so that
 * popup only means what it should after loadMeetingInfo has answered.
 */
package com.pelrolin.share

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.selbemex.SELBEMEXPreferences
import com.pelrolin.R
import com.pelrolin.ZjPreferences
import com.pelrolin.manager.FuncManager
import com.pelrolin.parser.MeetingInfo
import com.pelrolin.parser.Parser
import com.pelrolin.parser.Protocol
import com.pelrolin.util.Alpha
import app.net.MaskTransformation
import com.pelrolin.util.ButtonUtil
import com.pelrolin.util.DensityUtil
import com.pelrolin.util.OkLocalUtil
import com.pelrolin.util.SoftKeyboardUtil
import com.pelrolin.widget.LoadingView
import com.pelrolin.widget.RippleView
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Listens for clicks on the back, sure and scan buttons, and is registered as the dismiss listener
 * of the role popup.
 */
class ConnectFragment : Fragment(), View.OnClickListener, PopupWindow.OnDismissListener {
    companion object {
        /**
         * Builds the fragment with an empty argument Bundle; no arguments are read anywhere in
         * this class.
         */
        fun getInstance(): ConnectFragment {
            val fragment = ConnectFragment()
            val args = Bundle()
            fragment.arguments = args

            return fragment
        }
    }

    private val TAG = "ConnectFragment"

    /**
     * Kept as a field so the password popup can also close the role popup once a join goes ahead
     * or is cancelled.
     */
    var rolePop: PopupWindow? = null
    private val REQUEST_CODE = 10001
    private var imageBack: ImageView? = null
    private var editCode: EditText? = null
    internal var editName: EditText? = null

    private var btnSure: TextView? = null
    private var rlName: RelativeLayout? = null
    private var btnScan: RippleView? = null
    private var loadingView: LoadingView? = null
    private var pwdPop: PopupWindow? = null
    /**
     * Chooses how the password popup checks input: 2 sends it to the server through checkJoin, and
     * any other value compares it locally. It starts at 1 and is replaced by the response's "ver"
     * field, which optInt reads as 0 when that field is absent.
     */
    private var ver = 1

    /**
     * The handler is created on the thread that builds the fragment; timeRunnable hides the
     * loading view if no callback has done so within the delay set in showLoading.
     */
    private val timeHandler = Handler()
    private val timeRunnable = Runnable { dismissLoading() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_connect, container, false)
        // The preferences object is created before initView runs.
        zjPre = SELBEMEXPreferences(activity)
        initView(view)
        return view
    }

    private var zjPre: SELBEMEXPreferences? = null

    fun initView(view: View?) {
        imageBack = view?.findViewById(R.id.image_back)
        editCode = view?.findViewById(R.id.edit_code)
        btnSure = view?.findViewById(R.id.btn_sure)
        editName = view?.findViewById(R.id.edit_name)
        rlName = view?.findViewById(R.id.rl_name)

        editCode?.transformationMethod = MaskTransformation()


        imageBack?.setOnClickListener(this)
        btnSure?.setOnClickListener(this)
        btnScan = view?.findViewById(R.id.btn_scan)
        btnScan?.setOnClickListener(this)

        editCode?.setHint(R.string.input_share_code)
        // Re-checks the sure button with both the code and the name after every edit of the name.
        editName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                ButtonUtil.checkParams(btnSure!!, editCode!!.text.toString(), editName!!.text.toString(), activity = this@ConnectFragment.activity!!)
            }

        })
        editCode?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Switches mode as the code changes: "12345" parses as a number, so the name row is
            // shown and the button is checked with the name; "ab12" does not, so the row is hidden
            // and only the code is checked.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (isNumeric(s.toString())) {
                    ButtonUtil.checkParams(btnSure!!, editCode!!.text.toString(), editName!!.text.toString(), activity = this@ConnectFragment.activity!!)
                    rlName?.visibility = View.VISIBLE
                } else {
                    ButtonUtil.checkParams(btnSure!!, editCode!!.text.toString(), activity = this@ConnectFragment.activity!!)
                    rlName?.visibility = View.GONE
                }
            }

        })
        // Sets the button state once before any typing, using the code alone.
        ButtonUtil.checkParams(btnSure!!, editCode!!.text.toString(), activity = requireActivity())

        refreshUI()
    }

    /**
     * On a pad in landscape the sure button gets the fixed pad width from dimens; in every other
     * case it fills its parent. It returns early when the fragment has no activity.
     */
    private fun refreshUI() {
        val activity = this.activity ?: return
        btnSure?.layoutParams?.let {
            it.width = if (DensityUtil.isPad(activity) && !DensityUtil.isVertical(activity)) {
                activity.resources.getDimension(R.dimen.pad_button_width).toInt()
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    /**
     * Re-applies the button width, because orientation changes flip the landscape test.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        refreshUI()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_sure -> startShare()

            R.id.image_back -> {
                activity?.finish()
                activity?.overridePendingTransition(R.anim.pop_left_in, R.anim.pop_right_out)
            }

            // Passes initQrcode by reference, so scanning starts only after the camera permission
            // is granted.
            R.id.btn_scan -> checkPermission(::initQrcode)

        }
    }

    private fun initQrcode() {
        // Limits the scanner to QR codes; its result comes back through onActivityResult under
        // REQUEST_CODE.
        val options = HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE).create()
        ScanUtil.startScan(activity, REQUEST_CODE, options)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This check runs before the request code is compared, so any result that is not OK or
        // carries no data shows the scan-failure message.
        if (resultCode != Activity.RESULT_OK || data == null) {
            (activity as ShareActivity).showMessage("扫码失败")
            return
        }
        if (requestCode == REQUEST_CODE) {
            // A missing or empty scan value is ignored without a message; otherwise the value
            // fills the code field, which fires the code watcher, and the join starts at once.
            val obj = data.getParcelableExtra<HmsScan>("SCAN_RESULT")
            if (!TextUtils.isEmpty(obj?.originalValue)) {
                Log.d("hmsScan", "onActivityResult: " + obj?.originalValue)
                editCode?.setText(obj?.originalValue)
                startShare()
            }
        }
    }


    private fun startShare() {
        editName?.clearFocus()
        editCode?.clearFocus()
        // Checks run in order: an empty code is refused first, then a numeric code also needs a
        // display name.
        if (editCode == null || editCode!!.text.toString().length == 0) {
            (activity as ShareActivity).showMessage(getString(R.string.cast_num))
            return
        }
        if (isNumeric(editCode?.text.toString()) && TextUtils.isEmpty(editName?.text.toString())) {
            (activity as ShareActivity).showMessage(getString(R.string.join_input_display_name))
            return
        }
        // Loading is shown only after validation passes, so a refused input never starts the
        // 20-second timer.
        showLoading()
        SoftKeyboardUtil.hideSoftKeyboard(activity)
        // Uses the same number test as the code watcher, so the branch taken always matches
        // whether the name row is visible.
        if (isNumeric(editCode?.text.toString())) { //会议号加入
            loadMeetingInfo(editCode?.text.toString())
        } else { //分享码加入
            shareByCode()
        }
    }


    /**
     * Relies on BigDecimal parsing: "123" and "1.5" give true, as do "-7" and "1e3"; "" and "12a"
     * throw and give false.
     */
    fun isNumeric(str: String): Boolean {
        try {
            var bigDecimal = BigDecimal(str)
            bigDecimal.toString()
        } catch (e: Exception) {
            return false
        }

        return true

    }

    /* 加载会议信息 */
    private fun loadMeetingInfo(meetnum: String) {
        // Builds the meeting-info URL by formatting the bridge's template with the meeting number
        // and the value 2.
        var url: String? = null
        if ((activity as ShareActivity).iBridge != null && (activity as ShareActivity).iBridge!!.getMeetingInfoUrl() != null)
            url = java.lang.String.format((activity as ShareActivity).iBridge!!.getMeetingInfoUrl(), meetnum, 2)
        // When the bridge's re-auth type is 1, the stored re-auth token is appended as a query
        // parameter.
        if ((activity as ShareActivity).iBridge != null && (activity as ShareActivity).iBridge!!.getReAuthType() == 1) {
            url += "&re_auth_token=" + ZjPreferences.instance().reAuthToken
        }


        OkLocalUtil.getInstance().doGet(url, object : OkLocalUtil.callbackLocal {

            override fun onResponseLocal(response: String) {
                val meetingInfo = MeetingInfo()
                // Parser fills meetingInfo from the response, and the same body is parsed again as
                // raw JSON only to read ver.
                val parseResult = Parser.parseMeetingInfo(response, 200, meetingInfo)
                if (parseResult.isSuccess()) {
                    dismissLoading()
                    try {
                        val joinData = JSONObject(response)
                        ver = joinData.optInt("ver")

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // With no guest password and enableCont "YES", the user joins as a guest with
                    // an empty password. When both are empty, the role choice is shown. Otherwise
                    // the password popup opens, and guests are allowed only when enableCont is
                    // "YES" or empty; for example, guestpwd "" with enableCont "NO" opens the
                    // popup with guests refused.
                    if (TextUtils.isEmpty(meetingInfo.guestpwd) && "YES" == meetingInfo.enableCont) {
                        CoroutineScope(Dispatchers.Main).launch {
                            (activity as ShareActivity).startShare(isMeetingNumber = true, meetingCode = meetnum, password = "", name = editName?.text.toString())
                        }
                    } else if (TextUtils.isEmpty(meetingInfo.enableCont) && TextUtils.isEmpty(meetingInfo.guestpwd)) {
                        //弹出主持人和观众的弹窗
                        showSelectRolePop(meetnum, meetingInfo)

                    } else {
                        //弹出输入密码的弹窗
                        showEditPwd("YES" == meetingInfo.enableCont || TextUtils.isEmpty(meetingInfo.enableCont), meetingInfo.hostpwd, meetingInfo.guestpwd, meetnum)
                    }
                } else {
                    dismissLoading()
                    if (activity != null) (activity as ShareActivity).showMessage(getString(R.string.cast_interrupt))
                }


            }

            override fun onFailLocal(message: String) {
                dismissLoading()
                // Returns when the fragment is detached, because getString needs an attached
                // fragment.
                if (activity == null) return
                //关闭dialog,弹提示
                if ("Meeting is not found" == message) {
                    (activity as ShareActivity).showMessage(getString(R.string.join_address_wrong))

                } else {
                    (activity as ShareActivity).showMessage(getString(R.string.cast_interrupt))
                }


            }
        })
    }


    /* 选择角色的弹窗 */
    private fun showSelectRolePop(meetnum: String, meetingInfo: MeetingInfo) {
        // Shows a bottom popup that closes on an outside touch. Choosing host opens the password
        // popup with guests refused, so the local check accepts only the host password. Choosing
        // guest joins with an empty password and closes this popup.
        var inflater = LayoutInflater.from(activity)
        var view = inflater.inflate(R.layout.join_select_role_pop, null)
        rolePop = PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        rolePop?.animationStyle = R.style.pop_bottom_anim_style
        rolePop?.setBackgroundDrawable(activity?.resources?.getDrawable(R.color.transparent))
        rolePop?.isFocusable = true
        rolePop?.isOutsideTouchable = true
        rolePop?.showAtLocation(requireActivity().window.decorView, Gravity.BOTTOM, 0, 0)
        rolePop?.setOnDismissListener(this)
        var iv_close = view.findViewById<ImageView>(R.id.iv_close)
        var selectHost = view.findViewById<LinearLayout>(R.id.select_host)
        var selectGuest = view.findViewById<LinearLayout>(R.id.select_guest)
        iv_close.setOnClickListener {
            rolePop?.dismiss()
        }
        selectHost.setOnClickListener {
            // The role popup stays open behind the password popup until that popup is closed or
            // succeeds.
            showEditPwd(false, meetingInfo.hostpwd, meetingInfo.guestpwd, meetnum)
        }
        selectGuest.setOnClickListener {
            CoroutineScope(Dispatchers.Main).launch {
                (activity as ShareActivity).startShare(isMeetingNumber = true, meetingCode = meetnum, password = "", name = editName?.text.toString())
            }
            rolePop?.dismiss()
        }
    }

    override fun onDismiss() {

    }


    /**
     * Resolves the typed share code through CastClient. Each callback moves its UI work onto the
     * main thread before touching views or the activity.
     */
    private fun shareByCode() {
        //shareCode是输入的内容
        CastClient.getHost(editCode?.text.toString(), object : CastClient.CastCallback {
            override fun onFail() {
                GlobalScope.launch(Dispatchers.Main) {
                    (activity as ShareActivity).showMessage(getString(R.string.cast_pair_error))
                    dismissLoading()
                }
            }

            override fun onError() {
                // Hides loading and shows a message only when the network is unavailable;
                // returnConnect below runs directly on the callback's thread, outside this
                // coroutine.
                GlobalScope.launch(Dispatchers.Main) {
                    dismissLoading()
                    if (!(activity as ShareActivity).isNetworkAvailable()) {
                        (activity as ShareActivity).showMessage(getString(R.string.cast_interrupt))
                    }
                }
                (activity as ShareActivity).returnConnect()
            }

            override fun onDisconnect(type: Int) {
                // The disconnect type is handled on the main thread, while loading is hidden
                // straight away on the callback's thread.
                CoroutineScope(Dispatchers.Main).launch {
                    makeDisconnect(type)
                }
                dismissLoading()
            }

            override fun onSuccess(address: String) {
                // Starts the share without the meeting-number mode; the loading view is not hidden
                // in this path.
                CoroutineScope(Dispatchers.Main).launch {
                    (activity as ShareActivity).startShare(false)
                }
            }


        })
    }

    /**
     * Maps a disconnect type to an activity action. It returns if the fragment is detached or its
     * activity is destroyed. Types 1000 and 1003 show different messages and then call
     * makeDisconnect; 1001 and 1006 show messages and then call returnConnect; any other type is
     * logged and then calls returnConnect.
     */
    private suspend fun makeDisconnect(type: Int) {
        withContext(Dispatchers.Main) {

            if (activity == null || requireActivity().isDestroyed) {
                return@withContext
            }

            when (type) {
                1000 -> {
                    (activity as ShareActivity).showMessage(getString(R.string.cast_error))
                    (activity as ShareActivity).makeDisconnect()
                }
                1001 -> {

                    (activity as ShareActivity).showMessage(getString(R.string.cast_error))
                    (activity as ShareActivity).returnConnect()
                }
                1003 -> {

                    (activity as ShareActivity).showMessage(getString(R.string.cast_terimal_interrupt))
                    (activity as ShareActivity).makeDisconnect()
                }
                1006 -> {

                    (activity as ShareActivity).showMessage(getString(R.string.cast_interrupt))
                    (activity as ShareActivity).returnConnect()

                }
                else -> {
                    Log.d("makeDisconnect", "type: $type")
                    if (requireActivity().isDestroyed) return@withContext

                    (activity as ShareActivity).returnConnect()
                }
            }
        }
    }


    /**
     * Creates the loading view lazily and arms the 20-second timeout only when the view actually
     * appears, so a second call while it is visible does not post a second timeout.
     */
    private fun showLoading() {
        if (loadingView == null) {
            loadingView = LoadingView(requireActivity())
            loadingView!!.show()
            timeHandler.postDelayed(timeRunnable, 20 * 1000)
        } else if (!loadingView!!.isShowing) {
            loadingView!!.show()
            timeHandler.postDelayed(timeRunnable, 20 * 1000)
        }
    }

    fun dismissLoading() {
        // The timeout is cancelled first so it cannot fire after a callback has already finished.
        // If the view was never created or is already hidden, only the cancel happens.
        timeHandler.removeCallbacks(timeRunnable)
        if (loadingView != null && loadingView!!.isShowing()) {
            loadingView!!.dismiss()
        }
    }

    /* 显示输入密码的弹窗 */
    private fun showEditPwd(isAllowGuest: Boolean, hostPwd: String, guestPwd: String, meetnum: String) {
        var inflater = LayoutInflater.from(activity)
        var view = inflater.inflate(R.layout.input_password, null)
        pwdPop = PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        pwdPop?.animationStyle = R.style.pop_bottom_anim_style
        pwdPop?.setBackgroundDrawable(activity?.resources?.getDrawable(R.color.transparent))
        pwdPop?.isFocusable = true
        pwdPop?.isOutsideTouchable = false
        activity?.let { Alpha.backgroundAlpha(0.8f, it) }
        pwdPop?.showAtLocation(requireActivity().window.decorView, Gravity.BOTTOM, 0, 0)

        var etPwd = view.findViewById<EditText>(R.id.et_password)
        var ivDismiss = view.findViewById<ImageView>(R.id.iv_dismiss)
        var tvSure = view.findViewById<TextView>(R.id.tv_sure)
        ivDismiss.setImageResource(R.mipmap.icon_close)


        // Focus is requested in a post, so it runs after the popup's view is attached.
        etPwd.post {
            etPwd.isFocusable = true
            etPwd.isFocusableInTouchMode = true
            etPwd.requestFocus()
        }
        pwdPop?.setOnDismissListener {
            activity?.let { Alpha.backgroundAlpha(1.0f, it) }
        }

        // Closing the password popup also closes the role popup, ending the whole
        // role-and-password flow.
        ivDismiss.setOnClickListener {
            pwdPop?.dismiss()
            if (rolePop != null && rolePop!!.isShowing) {
                rolePop?.dismiss()
            }
        }
        tvSure.setOnClickListener {
            // Strips leading and trailing characters up to and including space, the same set
            // Java's trim removes.
            val inputPwd = etPwd.text.toString().trim { it <= ' ' }
            // With hostPwd "111", guestPwd "222" and guests refused, input "222" shows a refusal
            // and both popups stay open. Input "111" joins with "111" and closes both popups. Any
            // other input shows the wrong-password message.
            if (ver == 2) {
                //密码验证
                checkJoin(meetnum, inputPwd, editName?.text.toString())
            } else {
                if (hostPwd == inputPwd || guestPwd == inputPwd) {
                    if (guestPwd == inputPwd && !isAllowGuest) {
                        //不允许观众共享
                        (activity as ShareActivity).showMessage("不允许观众共享，请输入主持密码")
                        return@setOnClickListener
                    } else {
                        CoroutineScope(Dispatchers.Main).launch {
                            (activity as ShareActivity).startShare(isMeetingNumber = true, meetingCode = meetnum, password = inputPwd, name = editName?.text.toString())
                        }
                    }
                    pwdPop?.dismiss()
                    if (rolePop != null && rolePop!!.isShowing) {
                        rolePop?.dismiss()
                    }
                } else {
                    (activity as ShareActivity).showMessage(getString(R.string.join_password_wrong))
                }

            }


        }
    }

    /**
     * Posts a JSON body with the meeting number, password and display name to the API server's
     * checkJoin endpoint, adding the re-auth token when FuncManager reports re-auth type 1.
     */
    private fun checkJoin(meetnum: String, pwd: String, name: String) {
        val url = "https://" + Protocol.getApiServer() + "/api/v3/meet/checkJoin.shtml"

        var obj = JSONObject()
        try {
            obj.put("joinAccount", meetnum)
            obj.put("joinPwd", pwd)
            obj.put("participantName", name)
            if (FuncManager.getReAuth() == 1) {
                obj.put("re_auth_token", ZjPreferences.instance().reAuthToken)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
        var map = HashMap<String, String>(2)
        map.put("Accept", "application/json")
        map.put("Content-type", "application/json")
        OkLocalUtil.getInstance().doPost(url, obj.toString(), map.toString(), object : OkLocalUtil.callbackLocal {
            override fun onResponseLocal(response: String) {
                Log.d(TAG, "checkjoin success $response")
                try {
                    val jsonObject = JSONObject(response)
                    // Joining requires a "code" field of 200. A missing code reads as 0, and a
                    // body that is not JSON lands in the catch; both show the wrong-password
                    // message.
                    if (jsonObject.optInt("code") == 200) {

                        CoroutineScope(Dispatchers.Main).launch {
                            (activity as ShareActivity).startShare(isMeetingNumber = true, meetingCode = meetnum, password = pwd, name = editName?.text.toString())
                        }
                        // Only the password popup is closed here, and only if it is still showing.
                        if (pwdPop != null && pwdPop!!.isShowing) {
                            pwdPop?.dismiss()
                        }

                    } else {
                        (activity as ShareActivity).showMessage(getString(R.string.join_password_wrong))
                    }

                } catch (e: JSONException) {

                    Log.d(TAG, "checkjoin exception ${e.message}")

                    e.printStackTrace()
                    (activity as ShareActivity).showMessage(getString(R.string.join_password_wrong))
                }
            }

            override fun onFailLocal(message: String) {
                Log.d(TAG, ":checkjoin $message")
                if (activity == null) return
                (activity as ShareActivity).showMessage(getString(R.string.join_password_wrong))
            }
        })
    }

    /**
     * Runs the given action only once the camera permission is granted; a denial does nothing.
     */
    private fun checkPermission(scan: () -> Unit) {
        val permissions = Permissions.build(Manifest.permission.CAMERA)
        SoulPermission.getInstance().checkAndRequestPermissions(permissions, object : CheckRequestPermissionsListener {
            override fun onAllPermissionOk(allPermissions: Array<out Permission>) {
                scan()
            }

            override fun onPermissionDenied(refusedPermissions: Array<out Permission>) {

            }
        })
    }

}
