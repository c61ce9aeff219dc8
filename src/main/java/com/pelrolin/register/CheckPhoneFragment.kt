/*
 * Drives the phone-check step of registration. Tapping the code button checks the number locally
 * and then asks the server whether the phone can be used. Only after that does it request a
 * verification code, while a countdown runs on the same button. The next-step button sends the
 * typed code and phone for verification; on success it hands the phone, the code and the
 * response's data field to the hosting RegisterActivity. Focus changes recolor two underline
 * views, and two clickable spans open login and privacy.
 */
package com.pelrolin.register

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelrolin.R
import com.pelrolin.ZjMainActivity
import com.pelrolin.parser.Protocol
import app.net.GsonProvider
import app.net.LocalHttpClient
import app.ui2.PhoneEntryFragment
import com.pelrolin.util.SoftKeyboardUtil
import com.pelrolin.widget.CountDownTimerUtils
import org.json.JSONObject

/**
 * Implements both listeners itself, so a single onClick and a single onFocusChange serve every
 * registered view and dispatch by view id.
 */
class CheckPhoneFragment:Fragment(), View.OnClickListener, View.OnFocusChangeListener {
    companion object {
        var code = ""
        /**
         * Creates the fragment with an empty arguments bundle, and nothing in this class reads
         * those arguments.
         */
        fun newInstance(): Fragment {
            val fragment= CheckPhoneFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container:ViewGroup?, savedInstanceState:Bundle?): View? {
        return inflater.inflate(R.layout.fragment_phone_check,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Every lookup goes through requireView(), so this must run only after onCreateView has
     * returned a view, which onViewCreated guarantees.
     */
    private fun initView() {
        requireView().findViewById<TextView>(R.id.tvNextStep).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvCode).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imageBack).setOnClickListener(this)
        val spText = SpannableString(getString(R.string.register_go_login))
        // The span runs from offset 5 to the end of the string resource, so only that tail is
        // clickable, and setSpan throws if the resource is shorter than five characters.
        spText.setSpan(LoginClickableSpan(), 5, spText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod routes taps to the ClickableSpan; without it the span is drawn but
        // never receives clicks.
        requireView().findViewById<TextView>(R.id.tvGoLogin).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.tvGoLogin).text = spText

        val spTextPrivacy = SpannableString(getString(R.string.register_go_privacy))
        // Same pattern as the login text, with the clickable part starting at offset 6.
        spTextPrivacy.setSpan(PrivacyClickableSpan(), 6, spTextPrivacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tvPrivacy).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.tvPrivacy).text = spTextPrivacy

        requireView().findViewById<EditText>(R.id.editPhone).onFocusChangeListener = this
        requireView().findViewById<EditText>(R.id.editCode).onFocusChangeListener = this
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.imageBack-> activity?.finish()
            R.id.tvNextStep->{
                checkCode()
            }
            R.id.tvCode->{
                // The code button starts with the server-side phone check rather than the code
                // request; getCode runs only from checkPhone's success callback.
                checkPhone(requireView().findViewById<EditText>(R.id.editPhone).text.toString())
            }

        }
    }

    /**
     * Highlights the underline of whichever field gained focus, while losing focus or a change on
     * any other view resets both lines.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when(v?.id){
            R.id.editPhone->{
                if (hasFocus) {
                    clearLineStatus(requireView().findViewById(R.id.lineOne))
                } else {
                    clearLineStatus(null)
                }
            }
            R.id.editCode->{
                if (hasFocus) {
                    clearLineStatus(requireView().findViewById(R.id.lineTwo))
                } else {
                    clearLineStatus(null)
                }
            }
            else -> clearLineStatus(null)
        }
    }

    /**
     * Resets both underline views before coloring v, so at most one line is highlighted at a time,
     * and passing null leaves both in the neutral color.
     */
    private fun clearLineStatus(v: View?) {
        requireView().findViewById<View>(R.id.lineOne).setBackgroundColor(Color.parseColor("#EDEFF2"))
        requireView().findViewById<View>(R.id.lineTwo).setBackgroundColor(Color.parseColor("#EDEFF2"))
        v?.setBackgroundColor(Color.parseColor("#0E8CEE"))
    }

    /**
     * Reads and validates the phone field again on its own, then starts the countdown before the
     * request is sent.
     */
    private fun getCode() {
        if (PhoneEntryFragment.isValidPhone(requireView().findViewById<EditText>(R.id.editPhone).text.toString())) {
            // 1000 * 60 gives 60,000 ms and 1000 gives the step; both go to the countdown bound to
            // tvCode.
            val timeCount = CountDownTimerUtils(requireView().findViewById(R.id.tvCode), 1000 * 60, 1000, activity)
            timeCount.start()
            // The body is a GetCode with type 1 and the phone, serialized by GsonProvider, and the
            // auth header carries Protocol.AUTH.
            LocalHttpClient.getInstance().postWithParams(Protocol.URL_GET_CHECK_CODE_NEW, GsonProvider.getInstance().toJson(GetCode(1, requireView().findViewById<EditText>(R.id.editPhone).text.toString())), mutableMapOf(Pair("auth", Protocol.AUTH)), object : LocalHttpClient.ResponseCallback {
                override fun onSuccess(data: String) {
                    val j=  JSONObject(data)
                    // Any code other than the string "200" counts as a failure and cancels the
                    // countdown started above.
                    if (j.getString("code")!="200"){
                        ZjMainActivity.getInstance().showToast(getString(R.string.register_get_code_fail))
                        timeCount.cancel()
                    } else {
                        ZjMainActivity.getInstance().showToast(getString(R.string.register_get_code_success))
                    }
                }

                override fun onError(msg: String) {
                    ZjMainActivity.getInstance().showToast(getString(R.string.register_get_code_fail))
                }

            })
        } else {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_not_phone))
        }
    }

    private fun checkPhone(phoneNum: String) {
        if (PhoneEntryFragment.isValidPhone(phoneNum)) {
            // The URL is formatted from the field's text, not from phoneNum; the two match because
            // onClick passes that same text.
            LocalHttpClient.getInstance().getWithParams(String.format(Protocol.URL_CHECK_PHONE_NEW, requireView().findViewById<EditText>(R.id.editPhone).text.toString()), mutableMapOf(Pair("auth", Protocol.AUTH)), object : LocalHttpClient.ResponseCallback {
                override fun onSuccess(data: String) {
                    val j=  JSONObject(data)
                    val code = j.getString("code")
                    val message = j.optString("message")
                    // Only a non-200 reply that has a message stops here. A non-200 reply with no
                    // message falls through to getCode just as success does, so code "500" without
                    // a message still requests a code.
                    if (code != "200" && !TextUtils.isEmpty(message)) {
                        ZjMainActivity.getInstance().showToast(message)
                    } else {
                        getCode()
                    }
                }

                override fun onError(msg: String) {
                    ZjMainActivity.getInstance().showToast(getString(R.string.register_checkphone_fail))
                }

            })
        } else {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_not_phone))
        }
    }

    private fun checkCode() {
        // An empty code field stops before any request is made, and the phone field is not
        // validated on this path.
        if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.editCode).text.toString())) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_input_code))
            return
        }
        LocalHttpClient.getInstance().postWithParams(Protocol.URL_CHECK_CODE, GsonProvider.getInstance().toJson(CheckCode(requireView().findViewById<EditText>(R.id.editCode).text.toString(),requireView().findViewById<EditText>(R.id.editPhone).text.toString())), mutableMapOf(Pair("auth", Protocol.AUTH)), object : LocalHttpClient.ResponseCallback {
            override fun onSuccess(data: String) {
                // The reply can arrive after the fragment is detached, and this guard stops
                // requireView and activity from being used at that point.
                if (!isAdded || view == null) return
                val j=  JSONObject(data)
                // optString yields an empty string for a missing code, so a reply without a code
                // is treated as a failure.
                if (j.optString("code") == "200") {
                    // The host must be a RegisterActivity because the next call casts to it; the
                    // response's data field is passed as the third argument.
                    SoftKeyboardUtil.hideSoftKeyboard(activity)
                    (activity as RegisterActivity).showRegisterFragment(requireView().findViewById<EditText>(R.id.editPhone).text
                            .toString(),requireView().findViewById<EditText>(R.id.editCode).text.toString(),j.optString("data"))
                } else {
                    ZjMainActivity.getInstance().showToast(j.optString("message"))
                }
            }

            override fun onError(msg: String) {
                ZjMainActivity.getInstance().showToast(getString(R.string.register_checkphone_fail))
            }

        })
    }

    /**
     * Draws the login link in the highlight color with no underline. Tapping it closes this
     * activity and, when a ZjMainActivity instance exists, asks it to show the login screen.
     */
    inner class LoginClickableSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#0E8CEE")
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            activity?.finish()
            if (ZjMainActivity.isInstantiated()) {
                ZjMainActivity.getInstance().showLoginScreen()
            }
        }
    }

    /**
     * Uses the same styling as the login link. Tapping it asks the host RegisterActivity to show
     * its privacy fragment, so it relies on the same host type.
     */
    inner class PrivacyClickableSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#0E8CEE")
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            (activity as RegisterActivity).showPrivacyFragment()
        }
    }

    /**
     * These are the POST bodies for checkCode and getCode, serialized through GsonProvider.
     */
    inner class CheckCode(val code:String,val phone:String)
    inner class GetCode(val type: Int, val account:String)
}
