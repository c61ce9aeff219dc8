/*
 * Second registration step: collects a name and a password typed twice, checks them, and creates
 * the account with the phone number and verification code handed over from the previous step.
 * newInstance stores those values in the arguments bundle, and setupViews, run from onViewCreated,
 * reads them back and wires up hints, the privacy link, and the click and focus listeners.
 * Register runs validateInput, which either toasts the first failing check or calls createAccount
 * to send the request; a success code returns the phone number and password to RegisterActivity.
 * View lookups go through viewCache, which onDestroyView clears so a new view never reuses old
 * references.
 */
package register

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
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
import app.net.LocalHttpClient
import com.pelrolin.R
import com.pelrolin.ZjMainActivity
import com.pelrolin.parser.Protocol
import com.pelrolin.register.RegisterActivity
import org.json.JSONObject
import java.net.URLEncoder
import java.util.HashMap

class RegisterPasswordFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener {
    // Views looked up by id, kept until the fragment's view is destroyed
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Returns the cached view for id, or looks it up in the current view and caches it; with no
     * view yet or no such id it returns null without caching, so a later call tries again.
     */
    private fun <T : View> Fragment.findView(id: Int): T? {
        return viewCache.getOrPut(id) {
            view?.findViewById<T>(id) ?: return null
        } as T?
    }

    private fun Fragment.clearViewCache() {
        viewCache.clear()
    }

    var phoneNum = ""
        private set
    private var code = ""
    private var verificationCode = ""

    companion object {
        fun newInstance(
            phoneNum: String,
            code: String,
            verificationCode: String
        ): Fragment {
            val f = RegisterPasswordFragment()
            val args = Bundle()
            args.putString("phoneNum", phoneNum)
            args.putString("code", code)
            // Stored under the key verityCode, which setupViews reads back under the same name.
            args.putString("verityCode", verificationCode)
            f.arguments = args
            return f
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        val arg = arguments
        // These casts throw if the fragment was not built through newInstance, because a missing
        // bundle or key yields null.
        phoneNum = arg?.get("phoneNum") as String
        code = arg.get("code") as String
        verificationCode = arg.get("verityCode") as String

        val pwdHint = getString(R.string.zjy_hint_password)
        val editPwd = findView<EditText>(R.id.editPwd)!!
        val ss = SpannableString(pwdHint + getString(R.string.zjy_hint_password_length))
        // Shrinks the hint text after its first five characters
        ss.setSpan(RelativeSizeSpan(0.7f), 5, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        editPwd.hint = ss

        val agreePrivacy = getString(R.string.zjy_privacy_content_agree)
        val tvPrivacy = findView<TextView>(R.id.tvPrivacy)!!
        val tvSpannable = SpannableString(agreePrivacy)

        // Text from index 6 to the end becomes a clickable PrivacySpan, and setSpan would throw if
        // the string were shorter than six characters; the LinkMovementMethod set next is what
        // delivers taps to the span.
        tvSpannable.setSpan(PrivacySpan(), 6, tvSpannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
        tvPrivacy.text = tvSpannable

        findView<ImageView>(R.id.ivShowPwd)!!.setOnClickListener(this)
        findView<ImageView>(R.id.ivShowPwdSec)!!.setOnClickListener(this)
        findView<TextView>(R.id.tvRegister)!!.setOnClickListener(this)
        findView<ImageView>(R.id.imageBack)!!.setOnClickListener(this)
        findView<EditText>(R.id.editPwd)!!.onFocusChangeListener = this
        findView<EditText>(R.id.editPwdSec)!!.onFocusChangeListener = this
        findView<EditText>(R.id.editName)!!.onFocusChangeListener = this
    }


    /**
     * Draws the link in blue without an underline and, on tap, asks RegisterActivity to show the
     * privacy fragment; the cast throws under any other host.
     */
    inner class PrivacySpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#0E8CEE")
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            val activity = activity as RegisterActivity
            activity.showPrivacyFragment()
        }
    }


    /**
     * Resets all three underline views to grey, then colours the given one blue; passing null
     * leaves all three grey.
     */
    private fun highlightLine(currentLine: View?) {
        findView<View>(R.id.lineOne)!!.setBackgroundColor(Color.parseColor("#EDEFF2"))
        findView<View>(R.id.lineTwo)!!.setBackgroundColor(Color.parseColor("#EDEFF2"))
        findView<View>(R.id.lineThree)!!.setBackgroundColor(Color.parseColor("#EDEFF2"))
        currentLine?.setBackgroundColor(Color.parseColor("#0E8CEE"))
    }

    /**
     * Checks run in order and only the first failure is toasted: empty name, empty password,
     * password under six characters, empty confirmation, then mismatch. For example, a password of
     * 12345 stops at the length check, while 123456 with a confirmation of 123457 stops at the
     * mismatch.
     */
    private fun validateInput() {
        val editPwd = findView<EditText>(R.id.editPwd)!!
        val editPwdSec = findView<EditText>(R.id.editPwdSec)!!

        if (TextUtils.isEmpty(findView<EditText>(R.id.editName)!!.text.toString())) {
            ZjMainActivity.getInstance().showToast(getString(R.string.zjy_hint_name))
        } else if (TextUtils.isEmpty(editPwd.text.toString())) {
            ZjMainActivity.getInstance().showToast(getString(R.string.zjy_hint_password))
        } else if (editPwd.text.toString().length < 6) {
            ZjMainActivity.getInstance().showToast(getString(R.string.zjy_hint_password_short))
        } else if (TextUtils.isEmpty(editPwdSec.text.toString())) {
            ZjMainActivity.getInstance().showToast(getString(R.string.zjy_hint_pwd_confirm))
        } else if (editPwd.text.toString() != editPwdSec.text.toString()) {
            ZjMainActivity.getInstance().showToast(getString(R.string.zjy_hint_new_pwd_contrast))
        } else {
            createAccount()
        }
    }

    private fun createAccount() {
        var url = Protocol.URL_CREATE_ACCOUNT_NEW
        // String.format fills the template with name, phone number, password and verification code
        // in this order, each URL-encoded first so characters such as & or spaces cannot break the
        // query.
        url = String.format(
            url,
            encodeQueryValue(findView<EditText>(R.id.editName)!!.text.toString()),
            encodeQueryValue(phoneNum),
            encodeQueryValue(findView<EditText>(R.id.editPwd)!!.text.toString()),
            encodeQueryValue(verificationCode)
        )
        val headers = HashMap<String, String>(1)
        headers["auth"] = Protocol.AUTH
        LocalHttpClient.getInstance()
            .getWithParams(url, headers, object : LocalHttpClient.ResponseCallback {
                override fun onError(e: String?) {
                    // The reply can arrive after the fragment is removed, and getString needs an
                    // attached fragment, so the callback returns early in that case.
                    if (!isAdded) return
                    ZjMainActivity.getInstance().showToast(getString(R.string.zjy_error_prompt_register))
                }

                override fun onSuccess(response: String?) {
                    // Also needs the view, because the success path reads the password field
                    // through findView.
                    if (!isAdded || view == null) return
                    // JSONObject and getString throw JSONException on malformed text or when the
                    // code or message key is missing.
                    val `object` = JSONObject(response)
                    val code = `object`.getString("code")
                    val message = `object`.getString("message")
                    // Only the string 200 counts as success; any other code shows the server's own
                    // message.
                    if (code == "200") {
                        ZjMainActivity.getInstance().showToast(getString(R.string.zjy_info_success_register))
                        val activity = activity as RegisterActivity
                        activity.finishWithResult(
                            phoneNum,
                            findView<EditText>(R.id.editPwd)!!.text.toString()
                        )
                    } else {
                        ZjMainActivity.getInstance().showToast(message)
                    }
                }
            })
    }

    private fun encodeQueryValue(value: String): String {
        // Uses form encoding in UTF-8, so a space becomes + and @ becomes %40.
        return URLEncoder.encode(value, "UTF-8")
    }

    /**
     * The icon's selected state records whether the password is shown: selected means plain text,
     * unselected means masked with dots.
     */
    private fun togglePasswordVisibility(image: ImageView, editText: EditText) {
        if (image.isSelected) {
            image.isSelected = false
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
        } else {
            image.isSelected = true
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivShowPwd -> togglePasswordVisibility(
                findView<ImageView>(R.id.ivShowPwd)!!,
                findView<EditText>(R.id.editPwd)!!
            )

            R.id.ivShowPwdSec -> togglePasswordVisibility(
                findView<ImageView>(R.id.ivShowPwdSec)!!,
                findView<EditText>(R.id.editPwdSec)!!
            )

            R.id.tvRegister -> validateInput()
            // Goes back to the previous step; nothing happens if fragmentManager is null.
            R.id.imageBack -> fragmentManager?.popBackStack()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates the layout; listeners are wired in onViewCreated, because findView reads
        // from the fragment's view and that view is not set yet at this point.
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    /**
     * Each field highlights its own underline: name uses lineOne, password uses lineTwo, and
     * confirmation uses lineThree. Losing focus, or a change on any other view, turns all three
     * grey.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v?.id) {
            R.id.editName -> {
                if (hasFocus) {
                    highlightLine(findView(R.id.lineOne))
                } else {
                    highlightLine(null)
                }
            }

            R.id.editPwd -> {
                if (hasFocus) {
                    highlightLine(findView(R.id.lineTwo))
                } else {
                    highlightLine(null)
                }
            }

            R.id.editPwdSec -> {
                if (hasFocus) {
                    highlightLine(findView(R.id.lineThree))
                } else {
                    highlightLine(null)
                }
            }

            else -> highlightLine(null)
        }
    }
}
