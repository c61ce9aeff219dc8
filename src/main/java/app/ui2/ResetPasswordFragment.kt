/*
 * Runs a password reset screen in which the user enters a phone number, an SMS code and a new
 * password typed twice. A tap on tvCode sends the phone number to request a code and starts a
 * countdown on that view, and a tap on tvNextStep checks every field before posting all four
 * values. Both requests carry UserSession's sessionId as a parameter and a JSON body, and each
 * reports its result through ZjMainActivity toasts. Views are looked up through an id-keyed cache
 * that is filled after the view is created and emptied when it is destroyed.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import session.UserSession
import com.pelrolin.R
import com.pelrolin.ZjMainActivity
import com.pelrolin.parser.Protocol

/**
 * A single instance serves as the click listener for the five tappable views and as the focus
 * listener for the four text fields, and onClick and onFocusChange pick the action by view id.
 */
class ResetPasswordFragment : androidx.fragment.app.Fragment(), android.view.View.OnClickListener, android.view.View.OnFocusChangeListener {
    
    /**
     * Passing false with the container gives the inflated layout its parameters without attaching
     * it, because the fragment manager attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        return inflater.inflate(R.layout.fragment_forget_pwd_cloud, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners are wired here and not in onCreateView, because findView reads the
        // fragment's view, which is null until onCreateView has returned.
        setupViews()
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // The cache holds views of the hierarchy that is being torn down; if they were kept, a
        // recreated view would still be served the old, detached widgets.
        clearFindViewCache()
    }
    
    // Confirmation dialog
    private fun showConfirmDialog() {
        // Shown only when the SMS request answers with code "-9".
        val builder = android.app.AlertDialog.Builder(activity)
        builder.setTitle(activity!!.getText(R.string.dialog_title))
        builder.setMessage(activity!!.getText(R.string.account_not_registered))
        builder.setPositiveButton(activity!!.getText(R.string.confirm),
            android.content.DialogInterface.OnClickListener { dialog, which ->
                onConfirmExit(dialog, which)
            })
        builder.setNegativeButton(activity!!.getText(R.string.cancel),
            android.content.DialogInterface.OnClickListener { dialog, which ->
                onCancelExit(dialog, which)
            })
        val dialog = builder.create()
        dialog.show()
    }
    
    // Confirm exit
    private fun onConfirmExit(dialog: android.content.DialogInterface, which: Int) {
        dialog.dismiss()
        // Two pops remove two back-stack entries, which takes the user past this screen and the
        // one beneath it instead of returning one step.
        activity!!.supportFragmentManager.popBackStack()
        activity!!.supportFragmentManager.popBackStack()
    }
    
    // Cancel exit
    private fun onCancelExit(dialog: android.content.DialogInterface, which: Int) {
        dialog.dismiss()
    }
    
    // Toggle password visibility
    private fun togglePasswordVisible(ivAttream: ImageView, et: android.widget.EditText) {
        // The icon's selected state records whether the password is shown in plain text: selected
        // means visible.
        if (ivAttream.isSelected) {
            ivAttream.isSelected = false
            et.transformationMethod = android.text.method.PasswordTransformationMethod.getInstance()
        } else {
            ivAttream.isSelected = true
            et.transformationMethod = android.text.method.HideReturnsTransformationMethod.getInstance()
        }
    }
    
    // Submit new password
    private fun submitNewPassword() {
        // Called only by validateAndSubmit, after every input check has passed, so the fields read
        // below are known to be non-empty and matching.
        val url = Protocol.URL_RESETPWD_CLOUD
        var params = hashMapOf<String, String>()
        var sessionId = UserSession.instance().sessionId
        params.put("sessionId", sessionId)
        
        var json = org.json.JSONObject()
        json.put("phone", (findView(R.id.editPhone) as android.widget.EditText).text.toString())
        json.put("code", (findView(R.id.editCode) as android.widget.EditText).text.toString())
        json.put("newPasswd1", (findView(R.id.editPwd) as android.widget.EditText).text.toString())
        json.put("newPasswd2", (findView(R.id.editPwdSec) as android.widget.EditText).text.toString())
        
        app.net.LocalHttpClient.getInstance().postWithParams(url, json.toString(), params, 
            object : app.net.LocalHttpClient.ResponseCallback {
                override fun onSuccess(response: String?) {
                    // The response must be a JSON object with "code", and with "results" when the
                    // code is not "200". As in requestSmsCode, a JSONException here is caught
                    // and shows nothing.
                    try {
                        var json = org.json.JSONObject(response)
                        var code = json.getString("code")
                        if ("200" == code) {
                            ZjMainActivity.getInstance().showToast(getActivity()?.getString(R.string.edit_success))
                            // The reply can arrive after the fragment has been detached, and then
                            // there is no manager to pop.
                            if (getFragmentManager() != null) {
                                getFragmentManager()!!.popBackStack()
                            }
                        } else {
                            ZjMainActivity.getInstance().showToast(getActivity()?.getString(R.string.edit_fail) + "：" + json.getString("results"))
                        }
                    } catch (e: org.json.JSONException) {
                        e.printStackTrace()
                    }
                }
                
                override fun onError(error: String?) {
                    ZjMainActivity.getInstance().showToast(getActivity()?.getString(R.string.edit_fail))
                }
            })
    }
    
    // Validate inputs
    private fun validateAndSubmit() {
        // Checks run in a fixed order and stop at the first failure with one toast: phone format,
        // code present, password present, password length, confirmation present, passwords equal,
        // then StringUtils.isAlphanumeric. For example, phone and code valid with password "abc12"
        // stops at the length check, since 5 < 6.
        var phone = (findView(R.id.editPhone) as android.widget.EditText).text.toString()
        if (!PhoneEntryFragment.isValidPhone(phone)) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_not_phone))
            return
        }
        
        if (android.text.TextUtils.isEmpty((findView(R.id.editCode) as android.widget.EditText).text.toString())) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_input_code))
            return
        }
        
        if (android.text.TextUtils.isEmpty((findView(R.id.editPwd) as android.widget.EditText).text.toString())) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_pwd))
            return
        }
        
        // The minimum length is checked only on the first field, because the equality check that
        // follows makes the second field the same.
        if ((findView(R.id.editPwd) as android.widget.EditText).text.toString().length < 6) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_pwd_length))
            return
        }
        
        if (android.text.TextUtils.isEmpty((findView(R.id.editPwdSec) as android.widget.EditText).text.toString())) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_pwd_sec))
            return
        }
        
        if ((findView(R.id.editPwd) as android.widget.EditText).text.toString() != (findView(R.id.editPwdSec) as android.widget.EditText).text.toString()) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_pwd_same))
            return
        }
        
        if (!app.net.StringUtils.isAlphanumeric((findView(R.id.editPwd) as android.widget.EditText).text.toString())) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_pwd_combination))
            return
        }
        
        // Reached only when no check has returned early.
        submitNewPassword()
    }
    
    // Highlight input line
    private fun highlightLine(line: View?) {
        (findView(R.id.lineOne) as View).setBackgroundColor(android.graphics.Color.parseColor("#EDEFF2"))
        (findView(R.id.lineTwo) as View).setBackgroundColor(android.graphics.Color.parseColor("#EDEFF2"))
        (findView(R.id.lineThree) as View).setBackgroundColor(android.graphics.Color.parseColor("#EDEFF2"))
        (findView(R.id.lineFour) as View).setBackgroundColor(android.graphics.Color.parseColor("#EDEFF2"))
        // Every line has just been reset to the neutral color, so a null argument leaves none of
        // them highlighted.
        if (line != null) {
            line.setBackgroundColor(android.graphics.Color.parseColor("#0E8CEE"))
        }
    }
    
    // Request SMS code
    private fun requestSmsCode() {
        // The phone number is checked before the timer starts, so an invalid number neither sends
        // a request nor starts a countdown.
        var phone = (findView(R.id.editPhone) as android.widget.EditText).text.toString()
        if (!PhoneEntryFragment.isValidPhone(phone)) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_not_phone))
            return
        }
        
        // The 60 s countdown, ticking every 1 s on tvCode, starts before the request is sent; a
        // failed request ends it.
        val smsTimer = app.widget.SmsCodeTimer((findView(R.id.tvCode) as TextView), 60000, 1000, getActivity())
        smsTimer.start()
        
        val url = Protocol.URL_GETMESSAGE_CLOUD
        var params = hashMapOf<String, String>()
        var sessionId = UserSession.instance().sessionId
        params.put("sessionId", sessionId)
        
        var json = org.json.JSONObject()
        json.put("phone", (findView(R.id.editPhone) as android.widget.EditText).text.toString())
        
        app.net.LocalHttpClient.getInstance().postWithParams(url, json.toString(), params, 
            object : app.net.LocalHttpClient.ResponseCallback {
                override fun onSuccess(response: String?) {
                    // Starts empty, so a reply that cannot be parsed matches no branch of the when
                    // below and shows nothing.
                    var code = ""
                    try {
                        var json = org.json.JSONObject(response)
                        code = json.getString("code")
                    } catch (e: org.json.JSONException) {
                        e.printStackTrace()
                    }
                    
                    // Only these three codes give feedback; any other code, success included,
                    // leaves the running countdown as the only sign.
                    when (code) {
                        "-5" -> ZjMainActivity.getInstance().showToast(getActivity()?.getString(R.string.already_send))
                        "-9" -> showConfirmDialog()
                        "-10" -> ZjMainActivity.getInstance().showToast(getActivity()?.getString(R.string.account_is_not_registered))
                    }
                }
                
                override fun onError(error: String?) {
                    // The timer is stopped and its finishing step is run at once, so tvCode does
                    // not keep counting after a failed request.
                    smsTimer.cancel()
                    smsTimer.onFinish()
                    ZjMainActivity.getInstance().showToast(getActivity()?.getString(R.string.register_get_code_fail))
                }
            })
    }
    
    // Setup views and listeners
    private fun setupViews() {
        // Set listeners
        (findView(R.id.tvNextStep) as TextView).setOnClickListener(this)
        (findView(R.id.tvCode) as TextView).setOnClickListener(this)
        (findView(R.id.imageBack) as ImageView).setOnClickListener(this)
        (findView(R.id.ivShowPwd) as ImageView).setOnClickListener(this)
        (findView(R.id.ivShowPwdSec) as ImageView).setOnClickListener(this)
        
        (findView(R.id.editPhone) as android.widget.EditText).setOnFocusChangeListener(this)
        (findView(R.id.editCode) as android.widget.EditText).setOnFocusChangeListener(this)
        (findView(R.id.editPwd) as android.widget.EditText).setOnFocusChangeListener(this)
        (findView(R.id.editPwdSec) as android.widget.EditText).setOnFocusChangeListener(this)
        
        // Set password hint
        var editPwd = (findView(R.id.editPwd) as TextView)
        // The hint is the field label followed by the tip, and the tip is shown smaller.
        var spannableString = android.text.SpannableString(getString(R.string.register_pwd) + getString(R.string.register_pwd_tip))
        // The span runs from one character past the label's end to the end of the text, so the
        // first character of the tip keeps full size and the rest is drawn at 70%; for a
        // 5-character label it covers index 6 to the end.
        spannableString.setSpan(android.text.style.RelativeSizeSpan(0.7f), getString(R.string.register_pwd).length + 1, spannableString.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        editPwd.setHint(spannableString)
    }
    
    // View cache
    private val viewCache = mutableMapOf<Int, android.view.View>()
    
    /**
     * Returns the cached view if there is one; otherwise it searches the fragment's view and
     * caches the result. It returns null when the view is not yet created or the id is absent, and
     * nulls are never cached, so a later call searches again.
     */
    fun findView(id: Int): android.view.View? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById<android.view.View>(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }
    
    fun clearFindViewCache() {
        viewCache.clear()
    }
    
    // OnFocusChangeListener implementation
    override fun onFocusChange(v: android.view.View?, hasFocus: Boolean) {
        // Each text field has its own underline: phone is lineOne, code lineTwo, password
        // lineThree and confirmation lineFour. Losing focus, or any other id, clears all
        // highlights.
        when (v?.id) {
            R.id.editPhone -> {
                if (hasFocus) highlightLine(findView(R.id.lineOne))
                else highlightLine(null)
            }
            R.id.editCode -> {
                if (hasFocus) highlightLine(findView(R.id.lineTwo))
                else highlightLine(null)
            }
            R.id.editPwd -> {
                if (hasFocus) highlightLine(findView(R.id.lineThree))
                else highlightLine(null)
            }
            R.id.editPwdSec -> {
                if (hasFocus) highlightLine(findView(R.id.lineFour))
                else highlightLine(null)
            }
            else -> highlightLine(null)
        }
    }
    
    // OnClickListener implementation
    override fun onClick(v: android.view.View?) {
        // Ids not listed here are ignored.
        when (v?.id) {
            R.id.tvCode -> {
                requestSmsCode()
            }
            R.id.imageBack -> {
                // Pops only this fragment, unlike the two pops made when the dialog is confirmed.
                if (getFragmentManager() != null) {
                    getFragmentManager()!!.popBackStack()
                }
            }
            R.id.tvNextStep -> {
                validateAndSubmit()
            }
            R.id.ivShowPwd -> {
                // The first eye icon controls the password field and the second controls the
                // confirmation field, and each keeps its own selected state.
                var ivShowPwd = (findView(R.id.ivShowPwd) as ImageView)
                var eyPwd = (findView(R.id.editPwd) as android.widget.EditText)
                togglePasswordVisible(ivShowPwd, eyPwd)
            }
            R.id.ivShowPwdSec -> {
                var ivShowPwdSec = (findView(R.id.ivShowPwdSec) as ImageView)
                var editPwdSec = (findView(R.id.editPwdSec) as android.widget.EditText)
                togglePasswordVisible(ivShowPwdSec, editPwdSec)
            }
        }
    }
    
    // Creates a new instance with an empty arguments bundle
    companion object Factory {
        /**
         * Returns a new fragment whose arguments bundle is empty; nothing in this class reads the
         * arguments.
         */
        fun create(): ResetPasswordFragment {
            val fragment = ResetPasswordFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
