/*
 * Second registration step: it collects a name and a password typed twice, checks them, then
 * creates the account over HTTP. `newInstance` packs the phone number and codes into the
 * arguments, and `initView` reads them back once the view exists. Focus changes recolour the
 * underline under each field, and the eye icons toggle password visibility. Tapping register runs
 * `checkPwd`, which calls `register` only when every check passes. On a "200" reply the phone
 * number and password go back to `RegisterActivity`.
 */
package com.pelrolin.register

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.RelativeSizeSpan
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
import app.net.LocalHttpClient

import org.json.JSONObject

import java.net.URLEncoder

class RegisterInfoFragment : Fragment(), View.OnClickListener,
    View.OnFocusChangeListener {

    /**
     * Filled from the arguments in `initView`; `phoneNum` and `verityCode` go into the request,
     * and `phoneNum` is returned on success.
     */
    var phoneNum = ""
    var code = ""
    var verityCode = ""

    companion object {
        /**
         * The bundle keys here must match the ones `initView` reads, or those reads fail.
         */
        fun newInstance(phoneNum: String, code: String, verityCode: String): Fragment {
            val fragment = RegisterInfoFragment()
            val bundle = Bundle()
            bundle.putString("phoneNum", phoneNum)
            bundle.putString("code", code)
            bundle.putString("verityCode", verityCode)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_register, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    private fun initView() {
        // `as String` throws when the arguments or the key are missing, so the fragment has to be
        // created through `newInstance`.
        phoneNum = arguments?.get("phoneNum") as String
        code = arguments?.get("code") as String
        verityCode = arguments?.get("verityCode") as String

        val editPwd = requireView().findViewById<EditText>(R.id.editPwd)
        // The password tip after the hint label is shown smaller
        val s = SpannableString(getString(R.string.register_pwd) + getString(R.string.register_pwd_tip))
        // The offset is fixed, so only characters after the first five shrink to 70%; a combined
        // string shorter than five characters would make `setSpan` throw.
        s.setSpan(RelativeSizeSpan(0.7f), 5, s.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        editPwd.hint = s

        val tvPrivacy = requireView().findViewById<TextView>(R.id.tvPrivacy)
        // The text after the leading words links to the privacy policy
        val privacyText = SpannableString(getString(R.string.register_go_privacy))
        // Characters from offset 6 to the end become clickable; without the `LinkMovementMethod`
        // set next, taps would never reach the span.
        privacyText.setSpan(PrivacyClickableSpan(), 6, privacyText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
        tvPrivacy.text = privacyText

        requireView().findViewById<ImageView>(R.id.ivShowPwd).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivShowPwdSec).setOnClickListener(this)

        requireView().findViewById<TextView>(R.id.tvRegister).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imageBack).setOnClickListener(this)

        // These three listeners drive `onFocusChange`, which decides which underline is
        // highlighted.
        requireView().findViewById<EditText>(R.id.editPwd).onFocusChangeListener = this
        requireView().findViewById<EditText>(R.id.editPwdSec).onFocusChangeListener = this
        requireView().findViewById<EditText>(R.id.editName).onFocusChangeListener = this
    }

    override fun onClick(v: View?) {
        // Each clickable view registered in `initView` is matched by id; other ids do nothing.
        when (v?.id) {
            R.id.ivShowPwd -> {
                val ivShowPwd = requireView().findViewById<ImageView>(R.id.ivShowPwd)
                val editPwd = requireView().findViewById<EditText>(R.id.editPwd)
                showPwd(ivShowPwd, editPwd)
            }
            R.id.ivShowPwdSec -> {
                val ivShowPwd = requireView().findViewById<ImageView>(R.id.ivShowPwdSec)
                val editPwd = requireView().findViewById<EditText>(R.id.editPwdSec)
                showPwd(ivShowPwd, editPwd)
            }
            R.id.tvRegister -> {
                checkPwd()
            }
            R.id.imageBack -> {
                // Returns to the previous back-stack entry; nothing happens when `fragmentManager`
                // is null.
                fragmentManager?.popBackStack()
            }

        }
    }

    /**
     * A field gaining focus highlights its own line; losing focus, or focus on any other view,
     * resets all three lines to grey.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v?.id) {
            R.id.editName -> {
                if (hasFocus) {
                    clearLineStatus(requireView().findViewById<View>(R.id.lineOne))
                } else {
                    clearLineStatus(null)
                }
            }
            R.id.editPwd -> {
                if (hasFocus) {
                    clearLineStatus(requireView().findViewById<View>(R.id.lineTwo))
                } else {
                    clearLineStatus(null)
                }
            }
            R.id.editPwdSec -> {
                if (hasFocus) {
                    clearLineStatus(requireView().findViewById<View>(R.id.lineThree))
                } else {
                    clearLineStatus(null)
                }
            }
            else -> {
                clearLineStatus(null)
            }
        }
    }

    /**
     * Every line is reset to grey first, so at most one line is blue afterwards; passing null
     * leaves all of them grey.
     */
    private fun clearLineStatus(view: View?) {
        requireView().findViewById<View>(R.id.lineOne)
            .setBackgroundColor(Color.parseColor("#EDEFF2"))
        requireView().findViewById<View>(R.id.lineTwo)
            .setBackgroundColor(Color.parseColor("#EDEFF2"))
        requireView().findViewById<View>(R.id.lineThree)
            .setBackgroundColor(Color.parseColor("#EDEFF2"))

        view?.setBackgroundColor(Color.parseColor("#0E8CEE"))
    }

    /**
     * Checks run in a fixed order: name, password empty, password shorter than 6, confirmation
     * empty, mismatch. The first failure shows its toast and returns. For example, "abc12" has
     * length 5 and stops at the length check, so the confirmation is never compared.
     */
    private fun checkPwd() {

        if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.editName).text.toString())) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_name))
            return
        }

        if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.editPwd).text.toString())) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_pwd))
            return
        } else if (requireView().findViewById<EditText>(R.id.editPwd).text.toString().length < 6) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_pwd_length))
            return
        }

        if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.editPwdSec).text.toString())) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_pwd_sec))
            return
        } else if (requireView().findViewById<EditText>(R.id.editPwd).text.toString() != requireView().findViewById<EditText>(R.id.editPwdSec).text.toString()) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_pwd_same))
            return
        }
        register()
    }

    private fun register() {
        // The template's placeholders are filled in order with name, phone, password and
        // verification code. Each is URL-encoded as UTF-8, so characters such as spaces or "&"
        // cannot break the query.
        var url = Protocol.URL_CREATE_ACCOUNT_NEW
        url = String.format(
            url,
            URLEncoder.encode(requireView().findViewById<EditText>(R.id.editName).text.toString(), "UTF-8"),
            URLEncoder.encode(phoneNum, "UTF-8"),
            URLEncoder.encode(requireView().findViewById<EditText>(R.id.editPwd).text.toString(), "UTF-8"),
            URLEncoder.encode(verityCode, "UTF-8")
        )
        // Only the `auth` header is sent, hence the initial capacity of one.
        val headers: MutableMap<String, String> = HashMap(1)
        headers["auth"] = Protocol.AUTH
        LocalHttpClient.getInstance().getWithParams(url, headers, object : LocalHttpClient.ResponseCallback {
            override fun onSuccess(response: String?) {
                // The reply can arrive after the fragment has left its activity; `getString` and
                // `requireView` below would throw without this guard.
                if (!isAdded || view == null) return
                val json = JSONObject(response)
                val code = json.getString("code")
                val message = json.getString("message")
                // The status is compared as a string, so only the exact text "200" counts as
                // success; any other value shows the server's message instead.
                if (code == "200") {
                    ZjMainActivity.getInstance()
                        .showToast(getString(R.string.register_success))

                    // The host must be a `RegisterActivity`; it receives the phone number and the
                    // password still in the field.
                    val activity = activity as RegisterActivity
                    activity.finishWithResult(
                        phoneNum,
                        requireView().findViewById<EditText>(R.id.editPwd).text.toString()
                    )


                } else {
                    ZjMainActivity.getInstance().showToast(message)
                }


            }

            override fun onError(response: String?) {
                // Only `isAdded` is checked because this path touches no views, just resources and
                // the toast.
                if (!isAdded) return
                ZjMainActivity.getInstance().showToast(getString(R.string.register_fail))
            }
        })

    }

    /**
     * The icon's selected state records visibility: selected shows plain text through
     * `HideReturnsTransformationMethod`, unselected masks it again, so each tap flips both
     * together.
     */
    private fun showPwd(iv: ImageView, editPwd: EditText) {
        if (iv.isSelected) {
            iv.isSelected = false
            editPwd.transformationMethod = PasswordTransformationMethod.getInstance()
        } else {
            iv.isSelected = true
            editPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
    }

    /**
     * Inner class so that `onClick` can reach the fragment's `activity`; the link is drawn in the
     * same blue as a focused underline and without an underline.
     */
    inner class PrivacyClickableSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)

            ds.color = Color.parseColor("#0E8CEE")
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            // Delegates to the host activity, so this only works while the fragment is attached to
            // a `RegisterActivity`.
            val activity = activity as RegisterActivity
            activity.showPrivacyFragment()
        }
    }
}
