/*
 * Lets the user start screen sharing from either a numeric meeting number plus a display name, or
 * a non-numeric share code, by calling into the hosting ShareActivity. onJoinClick validates the
 * fields, shows a loading dialog that closes itself after 20 seconds, and routes numeric input to
 * joinByMeetingNumber and any other input to shareByCode. joinByMeetingNumber fetches meeting info
 * and then starts sharing directly, opens a role-select popup, or opens a password popup. A
 * password is either compared locally against the host and guest passwords, or sent to the
 * checkJoin endpoint when the server reported ver 2. A QR scan result fills the address field and
 * re-enters onJoinClick, and every path casts the activity to ShareActivity, so the fragment must
 * be hosted by it.
 */
package app.share

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.meeting.FuncManager
import app.net.ButtonUtil
import app.net.DisplayUtils
import app.net.KeyboardUtil
import app.net.LocalHttpClient
import app.net.LogUtils
import app.net.MaskTransformation
import app.net.WindowUtil
import session.UserSession
import app.widget.LoadingDialog
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.selbemex.SELBEMEXPreferences
import com.pelrolin.IBridge
import com.pelrolin.R
import com.pelrolin.parser.MeetingInfo
import com.pelrolin.parser.Parser
import com.pelrolin.parser.Protocol
import com.pelrolin.share.ShareActivity
import com.pelrolin.widget.RippleView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.math.BigDecimal
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

/**
 * Receives clicks for the back view, join button, scan button and both tabs through onClick; the
 * OnDismissListener implementation is attached only to rolePopup and does nothing.
 */
class ConnectFragment : Fragment(), View.OnClickListener, PopupWindow.OnDismissListener {

    private var backView: ImageView? = null
    /**
     * Holds either a meeting number or a share code; whether its text parses as a number
     * (isNumeric) decides which join path runs. Its text is displayed through MaskTransformation.
     */
    private var addressInput // 会议号或分享码输入
            : EditText? = null
    private var titleView: TextView? = null
    /**
     * Display name, required only when the address is numeric; startShare and checkJoin read its
     * live text rather than a value captured earlier.
     */
    private var nameInput // 参会人名称输入
            : EditText? = null

    /**
     * Visible only while the address text parses as a number; the address watcher toggles it.
     */
    private var hintLayout: RelativeLayout? = null
    private var qrScanView: ImageView? = null

    private var hintView: TextView? = null
    private var scanContainer: RelativeLayout? = null
    private var leftTab: TextView? = null
    private var rightTab: TextView? = null
    private var scanButton: RippleView? = null
    private var preferences: SELBEMEXPreferences? = null
    /**
     * Created on first showLoading and reused afterwards; onDestroyView sets it to null so a
     * recreated view builds a dialog from the current activity.
     */
    private var loadingDialog: LoadingDialog? = null
    private var rolePopup: PopupWindow? = null
    private val tag = "ConnectFragment"
    /**
     * Passed to ScanUtil.startScan and matched in onActivityResult to recognise the scan result.
     */
    private val scanRequestCode = 10001
    /**
     * Replaced on every showEditPwd call, so checkJoin and confirmPassword can only dismiss the
     * most recently opened password popup.
     */
    private var passwordPopup: PopupWindow? = null
    /**
     * Set from the "ver" field of the meeting-info response. A value of 2 makes confirmPassword
     * send the password to checkJoin; any other value, including 0 when "ver" is absent, compares
     * passwords locally.
     */
    private var joinMode: Int = 1

    companion object {

        /**
         * Attaches an empty argument bundle; the fragment reads no arguments.
         */
        fun newInstance(): ConnectFragment {
            val fragment = ConnectFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * checkJoin 是否可以加入某个会议
     * @param meetId 会议号
     * @param passwd 会议密码
     * @param joinName 参会人名称
     */
    private fun checkJoin(meetId: String, passwd: String, joinName: String) {
        // The host comes from Protocol.getApiServer(), and the path is fixed.
        val url =
            "https" + "://" + Protocol.getApiServer() + "/api/v3/meet/checkJoin.shtml"
        val jsonObject = JSONObject()
        try {
            jsonObject.put("joinAccount", meetId)
            jsonObject.put("joinPwd", passwd)
            jsonObject.put("participantName", joinName)

            // The re-auth token is added to the body only when FuncManager.reAuth equals 1.
            if (FuncManager.reAuth == 1) {
                jsonObject.put("re_auth_token", UserSession.getInstance().reAuthToken)
            }
        } catch (e: JSONException) {
            // If a put fails, the exception is only printed and the partly filled body is still
            // sent.
            e.printStackTrace()
        }
        val headers = HashMap<String, String>(2)
        headers["Accept"] = "application/json"
        headers["Content-type"] = "application/json"
        LocalHttpClient.getInstance().postWithoutParams(
            url,
            jsonObject.toString(),
            headers.toString(),
            object : LocalHttpClient.ResponseCallback {
                override fun onSuccess(response: String) {
                    LogUtils.debug("$tag" + "checkjoin success " + response)
                    try {
                        val jsonObject = JSONObject(response)
                        val temCode = jsonObject.optInt("code")
                        // Only code 200 counts as success. Any other code, or a body that is not
                        // JSON (the catch below), shows the wrong-password message and leaves the
                        // password popup open for another try.
                        if (temCode == 200) {
                            // startShare is launched on the main dispatcher with the meeting id
                            // and password passed to checkJoin, and the name read from the field
                            // at that moment.
                            CoroutineScope(Dispatchers.Main).launch {
                                (activity as ShareActivity).startShare(true, meetId, passwd, nameInput?.text.toString())
                            }
                            // The popup is closed only after the share start has been scheduled.
                            if (passwordPopup != null && passwordPopup!!.isShowing) {
                                passwordPopup!!.dismiss()
                            }
                        } else {
                            (activity as ShareActivity).showMessage(
                                getString(R.string.join_password_wrong)
                            )
                        }
                    } catch (e: JSONException) {
                        LogUtils.debug("$tag" + "checkjoin exception " + e.message)
                        e.printStackTrace()
                        (activity as ShareActivity).showMessage(getString(R.string.join_password_wrong))
                    }
                }

                override fun onError(errorMessage: String) {
                    LogUtils.debug("$tag:checkjoin $errorMessage")
                    // Returns without a message when the fragment is no longer attached.
                    if (activity == null) return
                    (activity as ShareActivity).showMessage(getString(R.string.join_password_wrong))
                }
            })
    }

    /**
     * Runs the callback only after CAMERA is granted; a denial is ignored, so nothing happens and
     * no message is shown.
     */
    private fun requestCameraPermission(callback: () -> Unit) {
        val permissionRequestBuilder =
            Permissions.build(Manifest.permission.CAMERA)

        SoulPermission.getInstance().checkAndRequestPermissions(permissionRequestBuilder, object : CheckRequestPermissionsListener {
            override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
            }

            override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                callback()
            }
        })
    }

    /**
     * joinByMeetingNumber 输入会议号加入会议
     * @param address 会议号
     */
    private fun joinByMeetingNumber(address: String) {
        // The bridge's sessionId is used as a format string, with the meeting number as the first
        // argument and the integer 2 as the second.
        val bridge: IBridge? = (activity as ShareActivity).bridgeService
        var finalUrl: String? = null
        val urlFormat = bridge?.sessionId
        if (urlFormat != null) {
            finalUrl = String.format(urlFormat, address, 2)
        }
        // When the bridge state is 1, the re-auth token is appended as an extra query parameter.
        if (bridge != null && bridge.state == 1) {
            finalUrl += "&re_auth_token=" + UserSession.getInstance().reAuthToken
        }

        LocalHttpClient.getInstance().get(finalUrl, object : LocalHttpClient.ResponseCallback {
            override fun onSuccess(response: String) {
                val meetingInfo = MeetingInfo()
                // Fills meetingInfo from the response, with 200 passed as the expected status;
                // isSuccess decides between the decision branch and the generic interrupt message.
                val ret = Parser.parseMeetingInfo(
                    response, 200,
                    meetingInfo
                )
                if (ret.isSuccess) {
                    dismissLoading()
                    try {
                        val jsonObject = JSONObject(response)
                        // "ver" is read from the raw JSON separately from the parser; optInt gives
                        // 0 when the key is missing.
                        joinMode = jsonObject.optInt("ver")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // The branch depends on guestpwd and enableCont. An empty guestpwd with
                    // enableCont "YES" starts sharing with an empty password. Both fields empty
                    // opens the role picker. Everything else opens the password popup, for example
                    // enableCont "NO" with guestpwd "123", or enableCont "NO" with an empty
                    // guestpwd.
                    if (TextUtils.isEmpty(meetingInfo.guestpwd) && "YES" == meetingInfo.enableCont) {
                        CoroutineScope(Dispatchers.Main).launch {
                            (activity as ShareActivity).startShare(true, address, "", nameInput?.text.toString())
                        }
                    } else if (TextUtils.isEmpty(meetingInfo.enableCont) && TextUtils.isEmpty(
                            meetingInfo.guestpwd
                        )
                    ) {
                        showRoleSelectPopup(address, meetingInfo)
                    } else {
                        // Guests may share when enableCont is "YES" or empty. For example, "NO"
                        // gives hostCtl false, and then only the host password is accepted
                        // locally.
                        val hostCtl = "YES" == meetingInfo.enableCont || TextUtils
                            .isEmpty(meetingInfo.enableCont)
                        showEditPwd(
                            hostCtl,
                            meetingInfo.hostpwd,
                            meetingInfo.guestpwd,
                            address
                        )
                    }
                } else {
                    dismissLoading()
                    (activity as ShareActivity).showMessage(getString(R.string.cast_interrupt))
                }
            }

            override fun onError(errorMessage: String) {
                dismissLoading()
                if (activity == null) return
                // An exact match on this error text tells a wrong meeting number apart from every
                // other failure, which gets the generic interrupt message.
                if(errorMessage == "Meeting is not found") {
                    (activity as ShareActivity).showMessage(getString(R.string.join_address_wrong))
                }else{
                    (activity as ShareActivity).showMessage(getString(R.string.cast_interrupt))
                }
            }
        })
    }

    /**
     * 根据请求错误的返回，进行提示
     */
    private suspend fun disconnectWithType(type: Int) {
        // Runs on Main and does nothing if the fragment is detached or its activity is destroyed.
        // Codes 1003 and 1000 call handleCastClientBack, and codes 1001 and 1006 call
        // returnConnect, each after its own message. Any other code is logged and calls
        // returnConnect with no message.
        withContext(Dispatchers.Main) {
            if (activity != null) {
                if (requireActivity().isDestroyed) {
                    return@withContext
                }
                when (type) {
                    1003 -> {
                        (activity as ShareActivity).showMessage(getString(R.string.cast_terimal_interrupt))
                        (activity as ShareActivity).handleCastClientBack()
                    }

                    1001 -> {
                        (activity as ShareActivity).showMessage(getString(R.string.cast_error))
                        (activity as ShareActivity).returnConnect()
                    }

                    1000 -> {
                        (activity as ShareActivity).showMessage(getString(R.string.cast_error))
                        (activity as ShareActivity).handleCastClientBack()
                    }

                    1006 -> {
                        (activity as ShareActivity).showMessage(getString(R.string.cast_interrupt))
                        (activity as ShareActivity).returnConnect()
                    }

                    else -> {
                        LogUtils.debug("makeDisconnecttype: $type")
                        if (requireActivity().isDestroyed) {
                            return@withContext
                        }
                        (activity as ShareActivity).returnConnect()
                    }
                }
            }
        }
    }

    /**
     * On a large screen in landscape, the join button gets a fixed width from
     * R.dimen.downmenu_width_f4; otherwise it fills its parent. It is called when views are bound
     * and on every configuration change.
     */
    private fun updatePopupWidth() {
        getActivity()?.let { activity ->
            titleView?.layoutParams?.apply {
                width =
                    if (DisplayUtils.isLargeScreen(activity) && !DisplayUtils.isPortrait(activity)) {
                        activity.resources.getDimension(R.dimen.downmenu_width_f4).toInt()
                    } else {
                        ViewGroup.LayoutParams.MATCH_PARENT
                    }
            }
        }

    }

    /**
     * shareByCode 根据分享码分享屏幕
     */
    private fun shareByCode() {
        // The whole address text is sent as the share code; ShareCodeChecker reports back through
        // exactly one of the three callbacks below.
        val shareCode = addressInput?.text.toString()
            ShareCodeChecker.check(shareCode, object : ShareCodeChecker.ShareCodeCallback {
                override fun onSuccess(data: String?) {
                    // Starts sharing with false and without meeting details; the data argument is
                    // not used.
                    CoroutineScope(Dispatchers.Main).launch {
                            (activity as ShareActivity).startShare(false)
                        }
                    }

                override fun onDisconnect(type: Int) {

                    // Maps the disconnect code to a message and navigation step in
                    // disconnectWithType; the loading dialog is dismissed right away, without
                    // waiting for that coroutine.
                    CoroutineScope(Dispatchers.Main).launch {
                        disconnectWithType(type)
                    }
                    dismissLoading()
                }

                override fun onFail(){

                    // Shows the pairing-error message and hides the loading dialog, both on the
                    // main dispatcher.
                    GlobalScope.launch(Dispatchers.Main) {
                        (activity as ShareActivity).showMessage(getString(R.string.cast_pair_error))
                        dismissLoading()
                    }

                }
            })
    }


    /**
     * showEditPwd 输入会议密码
     * @param hostCtl true 允许观众共享
     * @param hostPwd 主持人密码
     * @param partPwd 参会人密码
     * @param address 会议号
     */
    @SuppressLint("WrongConstant")
    private fun showEditPwd(
        hostCtl: Boolean,
        hostPwd: String,
        partPwd: String,
        address: String
    ) {
        // Builds a new bottom popup every time it is called; hostCtl, hostPwd and partPwd are
        // captured for the OK button's confirmPassword call.
        val inflater = LayoutInflater.from(activity)
        val v = inflater.inflate(R.layout.popup_roomeditpwd, null)
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT

        passwordPopup = PopupWindow(v, width, height)
        passwordPopup!!.animationStyle = R.style.animationBottom2Top
        passwordPopup!!.setBackgroundDrawable(
            if (getActivity() == null) {
                null
            } else {
                getActivity()!!.resources.getDrawable(R.color.white)
            }
        )
        passwordPopup!!.isFocusable = true // 设置PopupWindow可获得焦点
        passwordPopup!!.isOutsideTouchable = false
        // The second setSoftInputMode call below replaces this one, so the mode that takes effect
        // is ADJUST_RESIZE.
        passwordPopup!!
            .setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED
            )
        passwordPopup!!
            .setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        // Dims the activity window to 0.8 alpha; the dismiss listener set below restores it to
        // 1.0.
        if (getActivity() != null) {
            WindowUtil
                .setWindowAlpha(0.8f, getActivity()!!)
        }
        // Needs the fragment to be attached, because requireActivity throws otherwise.
        passwordPopup?.showAtLocation(requireActivity().window.decorView, Gravity.BOTTOM, 0, 0)

        val editPwd: EditText = v.findViewById<EditText>(R.id.et_password)!!
        val close = v.findViewById<ImageView>(R.id.iv_dismiss)!!
        val ok = v.findViewById<TextView>(R.id.tv_sure)!!

        close.setImageResource(R.mipmap.back)

        // Focus is posted so that it runs after the popup content has been attached to its window.
        editPwd.post { focusEditText(editPwd) }

        passwordPopup?.setOnDismissListener {
            restoreWindowAlpha()
        }

        // Closing also dismisses the role-select popup, if it is showing underneath.
        close.setOnClickListener { v1 ->
            passwordPopup?.dismiss()
            if (rolePopup != null && rolePopup!!.isShowing) {
                rolePopup!!.dismiss()
            }
        }

        ok.setOnClickListener { v1 ->
            confirmPassword(editPwd, address, partPwd, hostPwd, hostCtl, v1)
        }
    }

    /**
     * Trims characters at or below ' ' (spaces and control characters) from both ends, the same
     * rule String.trim uses. For example, "  ab1 \n" becomes "ab1". An empty or all-blank entry
     * makes st pass et, which gives "": with length 0, et is -1, the loop never runs, and
     * subSequence(0, 0) is used.
     */
    private fun confirmPassword(editPwd: EditText, address: String, partPwd: String, hostPwd: String, hostCtl: Boolean, v1: View) {
        val input: CharSequence = StringBuilder(editPwd.text.toString())
        val len: Int = input.length
        var st = 0
        var et = len - 1
        var trimFlag = 0
        // The first phase (trimFlag 0) moves st forward past leading blanks. The second phase
        // moves et back past trailing blanks and stops at the first non-blank character.
        while (st <= et) {
            val cContent = if (trimFlag == 0) input[st] else input[et]
            if (trimFlag == 0) {
                if (cContent <= ' ') { // 去掉
                    st++
                } else {
                    trimFlag = 1 // 结束去前边
                }
            } else {
                if (cContent <= ' ') { // 去掉
                    et--
                } else {
                    break // 结束去后边
                }
            }
        }
        var str = input.subSequence(st, et + 1).toString()
        // In server-check mode, the local host and guest passwords are ignored and the result
        // arrives asynchronously in checkJoin.
        if(joinMode == 2){
            checkJoin(address,str,nameInput?.text.toString())
            return
        }

        // The host password is always accepted, and the guest password is accepted only when
        // hostCtl is true. For example, with hostPwd "h", partPwd "g" and hostCtl false, entering
        // "g" shows the refusal and returns, leaving the popup open.
        if (hostPwd != str && partPwd != str) {
            (activity as ShareActivity).showMessage(
                getString(R.string.join_password_wrong))
        } else {
            // 参会人密码时，需判断是否允许观众共享
            if (partPwd == str && !hostCtl) {
                (activity as ShareActivity).showMessage("不允许观众共享，请输入主持密码")
                return
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    (activity as ShareActivity).startShare(true, address, str, nameInput?.text.toString())
                }
            }
            // This point is reached only after a successful match; both popups are closed once the
            // share start has been scheduled.
            passwordPopup?.dismiss()
            if (rolePopup != null && rolePopup!!.isShowing) {
                rolePopup?.dismiss()
            }
        }
    }

    /**
     * Makes the field focusable in touch mode before requesting focus, so that the request can
     * succeed.
     */
    private fun focusEditText(editPwd: EditText) {
        editPwd.isFocusable = true
        editPwd.isFocusableInTouchMode = true
        editPwd.requestFocus()
    }

    /**
     * Undoes the 0.8 dimming applied by showEditPwd; it is skipped when the fragment is detached.
     */
    private  fun restoreWindowAlpha() {
        if (getActivity() != null) {
            WindowUtil
                .setWindowAlpha(1.0f, getActivity()!!)
        }
    }

    /**
     * A 20-second timeout that dismisses the dialog is posted only when the dialog goes from
     * hidden to shown, so repeated calls while it is visible do not stack timeouts.
     */
    private fun showLoading(){
       if(loadingDialog == null){
           loadingDialog = LoadingDialog(requireActivity())
           loadingDialog!!.show()
               handler.postDelayed(timeoutTask, 20000)
       }else if(!loadingDialog!!.isShowing){
           loadingDialog!!.show()
            handler.postDelayed(timeoutTask, 20000)
       }
    }

    /**
     * showRoleSelectPopup 角色选择
     * @param address 会议号
     * @param meetingInfo 会议信息
     */
    private fun showRoleSelectPopup(address: String, meetingInfo: MeetingInfo) {
        // Builds a new role picker on each call; unlike the password popup, it does not dim the
        // window, and tapping outside it dismisses it.
        val inflater = LayoutInflater.from(activity)
        val v = inflater.inflate(R.layout.popup_roleselect, null)
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        rolePopup = PopupWindow(v, width, height)
        rolePopup!!.animationStyle = R.style.animationBottom2Top
        rolePopup!!.setBackgroundDrawable(
            if (getActivity() == null) {
                null
            } else {
                getActivity()!!.resources.getDrawable(R.color.white)
            }
        )
        rolePopup!!.isFocusable = true // 设置PopupWindow可获得焦点
        rolePopup!!.isOutsideTouchable = true
        rolePopup!!.showAtLocation(requireActivity().window.decorView, Gravity.BOTTOM, 0, 0)
        rolePopup!!.setOnDismissListener(this)
        val back = v.findViewById<ImageView>(R.id.iv_close_role_select)!!
        val hostLayout = v.findViewById<LinearLayout>(R.id.ll_join_host)!!
        val partiLayout = v.findViewById<LinearLayout>(R.id.ll_join_partipant)!!

        back.setOnClickListener { v1 ->
            rolePopup?.dismiss()
        }
        // 主持人
        hostLayout.setOnClickListener { v1 ->
            showEditPwd(
                false,
                meetingInfo.hostpwd,
                meetingInfo.guestpwd,
                address
            )
        }
        // The participant choice starts sharing with an empty password and closes the picker.
        partiLayout.setOnClickListener { v1 ->
                CoroutineScope(Dispatchers.Main).launch {
                    (activity as ShareActivity).startShare(true, address, "", nameInput?.text.toString())
                }
                rolePopup?.dismiss()
            }
    }

    /**
     * dismissLoading 隐藏loading
     */
    fun dismissLoading() {
        // The pending timeout is removed first, so that an old timeout cannot later close a newly
        // shown dialog; the dialog itself is dismissed only if it is showing.
        handler.removeCallbacks(timeoutTask)
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * onJoinClick 加入会议 或者共享屏幕 处理
     */
    private fun onJoinClick() {
        // Clears focus from both fields before validating the input.
        nameInput?.clearFocus()
        addressInput?.clearFocus()

        if (addressInput?.getText()?.toString().isNullOrEmpty()) {
            (activity as ShareActivity).showMessage(getString(R.string.cast_num))
            return
        }
        // A display name is required only for the meeting-number path; share codes need no name.
        if (isNumeric(addressInput?.getText().toString())) {
            if (TextUtils.isEmpty(nameInput?.getText().toString())) {
                (activity as ShareActivity).showMessage(getString(R.string.join_input_display_name))
                return
            }
        }

        // Shown before either path starts; each path dismisses it on completion, or the 20-second
        // timeout does.
        showLoading()

        KeyboardUtil.hideKeyboard(activity)
        // 数字为会议号，否则为分享码
        if (isNumeric(addressInput?.getText().toString())) {
            joinByMeetingNumber(addressInput?.getText().toString())
        } else {
            shareByCode()
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    private val handler: Handler= Handler()
    private val timeoutTask: Runnable = Runnable { dismissLoading() }


    /**
     * bindViews 绑定视图
     * @param view
     */
    fun bindViews(view: View?) {
        // Finds all views and wires their listeners. The text watchers and the initial
        // updateButtonState call use !! on titleView, addressInput, nameInput and the activity, so
        // the layout must contain these ids and the fragment must be attached.
        backView = view?.findViewById(R.id.view_back)
        addressInput = view?.findViewById(R.id.et_input_se_address)
        titleView = view?.findViewById(R.id.join_tv_join_meeting)
        nameInput = view?.findViewById(R.id.et_input_se_address_name)
        hintLayout = view?.findViewById(R.id.rl_recently_layout)
        qrScanView = view?.findViewById(R.id.iv_qr_scan)
        hintView = view?.findViewById(R.id.tv_dataError)
        scanContainer = view?.findViewById(R.id.rl_scan_layout)
        leftTab = view?.findViewById(R.id.invite_bar_limit)
        rightTab = view?.findViewById(R.id.invite_bar_pwd)
        leftTab?.setOnClickListener(this)
        rightTab?.setOnClickListener(this)

        addressInput?.transformationMethod = MaskTransformation()

        backView?.setOnClickListener(this)
        titleView?.setOnClickListener(this)
        scanButton = view?.findViewById(R.id.rv_join_scan)
        scanButton?.setOnClickListener(this)

        addressInput?.setHint(R.string.input_hint)


        // Any name change recomputes the join button state from both the address and the name.
        nameInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                ButtonUtil
                    .updateButtonState(
                        titleView!!,
                        arrayOf(addressInput!!.getText().toString(), nameInput!!.getText().toString()),
                        getActivity()!!
                    )
            }
        })

        addressInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Numeric input makes the button depend on both fields and shows the hint layout.
            // Other input makes it depend only on the address and hides the hint.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (isNumeric(s.toString())) { // 数字

                    ButtonUtil
                        .updateButtonState(
                            titleView!!,
                            arrayOf(addressInput!!.getText().toString(), nameInput!!.getText().toString()),
                            getActivity()!!
                        )
                    hintLayout?.visibility = View.VISIBLE
                } else {

                    ButtonUtil
                        .updateButtonState(
                            titleView!!,
                            arrayOf(addressInput!!.getText().toString()),
                            getActivity()!!
                        )
                    hintLayout?.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // The initial state is computed from the address alone, before any text change.
        ButtonUtil
            .updateButtonState(titleView!!, arrayOf(addressInput!!.getText().toString()), requireActivity())

        updatePopupWidth()
    }

    /**
     * Uses BigDecimal parsing, so "12.5", "-3" and "1e5" all count as numbers and take the
     * meeting-number path. An empty string, null, or text with surrounding spaces throws and
     * returns false.
     */
    fun isNumeric(str: String?): Boolean {
        return try {
            val bigDecimal = BigDecimal(str)
            bigDecimal.toString()
            true
        } catch (e: Exception) {
            false
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with non-null data is examined; every other result, including one for
        // a different request code, shows the scan-failure message.
        if (resultCode == Activity.RESULT_OK && data != null) {

            if (requestCode == scanRequestCode) {
                var obj =
                    data.getParcelableExtra<HmsScan>("SCAN_RESULT")
                // An empty scan value is ignored. Otherwise it replaces the address and goes
                // straight through onJoinClick, so a numeric scan still needs a display name.
                if(!TextUtils.isEmpty(obj?.originalValue)){
                    LogUtils.debug("hmsScanonActivityResult: " + obj?.originalValue)
                    addressInput?.setText(obj?.originalValue)
                    onJoinClick()
                }
            }
        }else{
            (activity as ShareActivity).showMessage("扫码失败")
        }
    }

    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.join_tv_join_meeting -> {
                onJoinClick()
            }
            R.id.rv_join_scan -> {
                // Scanning starts only after camera permission is granted and is limited to QR
                // codes; the result returns through onActivityResult with scanRequestCode.
                requestCameraPermission {
                    val options =
                        HmsScanAnalyzerOptions.Creator()
                            .setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE)
                            .create()
                    ScanUtil.startScan(activity, scanRequestCode, options)
                }
            }
            // Left tab: shows the address and name inputs, the join button and the QR icon, and
            // hides the scan button and the hint text.
            R.id.invite_bar_limit -> {
                leftTab?.setBackgroundResource(R.drawable.button_normal)
                rightTab?.setBackgroundResource(R.drawable.textview1)
                leftTab?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.cl_muted_yellow))
                rightTab?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white_f2))
                scanContainer?.visibility = View.VISIBLE
                titleView?.visibility = View.VISIBLE
                qrScanView?.visibility = View.VISIBLE
                scanButton?.visibility = View.GONE
                hintView?.visibility = View.GONE
                nameInput?.visibility = View.VISIBLE
            }
            // Right tab: the reverse of the left tab, leaving only the scan button and the hint
            // text visible.
            R.id.invite_bar_pwd -> {
                leftTab?.setBackgroundResource(R.drawable.textview1)
                rightTab?.setBackgroundResource(R.drawable.button_normal)
                leftTab?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white_f2))
                rightTab?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.cl_muted_yellow))
                scanContainer?.visibility = View.GONE
                titleView?.visibility = View.GONE
                qrScanView?.visibility = View.GONE
                scanButton?.visibility = View.VISIBLE
                hintView?.visibility = View.VISIBLE
                nameInput?.visibility = View.GONE
            }
            // Finishes the activity and replaces the default exit animation with push_up_in and
            // push_right_out.
            R.id.view_back -> {
                activity?.finish()
                activity?.overridePendingTransition(R.anim.push_up_in, R.anim.push_right_out)
            }

            else -> {}
        }
    }

    /**
     * Recomputes the join button width, because a rotation can change whether the large-screen
     * landscape width applies.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updatePopupWidth()
    }

    /**
     * Called when rolePopup is dismissed; it does nothing.
     */
    override fun onDismiss() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // preferences is created here, and bindViews then wires the newly inflated views.
        val rootView = inflater.inflate(R.layout.fragment_join, container, false)
        preferences = SELBEMEXPreferences(activity)
        bindViews(rootView)

        return rootView
    }



    /**
     * Removes the pending timeout and the dialog before the view goes away, and drops the dialog
     * so it is rebuilt for the next view.
     */
    override fun onDestroyView() {
        dismissLoading()
        loadingDialog = null
        super.onDestroyView()
    }

}
