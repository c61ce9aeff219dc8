/*
 * Registration screen that checks a phone number, has an SMS code sent to it, and verifies that
 * code before moving on to the registration form. Tapping tvCode checks the phone locally, then
 * asks the server whether the number may be used. Only after that does it post the send-code
 * request, while a timer runs on tvCode. Tapping tvNextStep posts the code and phone; on success
 * it passes phone, code and the server's data to RegisterActivity. Every view is reached through
 * findView, whose cache fills lazily and is emptied in onDestroyView, so view access only works
 * while the view exists.
 */
package register

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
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
import app.net.GsonProvider
import app.net.KeyboardUtil
import app.net.LocalHttpClient
import app.ui2.PhoneEntryFragment
import app.widget.SmsCodeTimer
import com.pelrolin.R
import com.pelrolin.ZjMainActivity
import com.pelrolin.parser.Protocol
import com.pelrolin.register.RegisterActivity
import java.util.HashMap
import org.json.JSONObject

@Suppress("DEPRECATION")
class VerifyCodeFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener {

    companion object Factory {
        private var cachedPhone: String? = ""

        /**
         * Returns a new fragment with an empty arguments bundle; no values are passed in.
         */
        fun create(): Fragment {
            val fragment = VerifyCodeFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Resets both underlines before colouring the given one, so at most one is highlighted.
     * Passing null leaves both normal. The non-null assertions throw if the view hierarchy is not
     * present.
     */
    private fun highlightLine(lineView: View?) {
        val colorNormal = Color.parseColor("#EDEFF2")
        val colorActive = Color.parseColor("#0E8CEE")

        findView(R.id.lineOne)!!.setBackgroundColor(colorNormal)
        findView(R.id.lineTwo)!!.setBackgroundColor(colorNormal)

        lineView?.setBackgroundColor(colorActive)
    }

    /**
     * The links are set up here, not earlier, because findView reads from getView(), which is only
     * non-null once the view exists; the casts in setupLinks would fail before that.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLinks()
    }

    /**
     * Finishes the host activity, then opens the login screen only if the main activity instance
     * exists; otherwise it just closes.
     */
    inner class LoginLinkSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            val activity = getActivity()
            activity?.finish()
            if (ZjMainActivity.isInstantiated()) {
                ZjMainActivity.getInstance().showLoginScreen()
            }
        }

        /**
         * Keeps the default span drawing, then forces the blue link colour and removes the
         * underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#0E8CEE")
            ds.isUnderlineText = false
        }
    }

    /**
     * Assumes the host is RegisterActivity; under any other host the cast throws.
     */
    inner class PrivacyLinkSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            val activity = getActivity()
            (activity as RegisterActivity).showPrivacyFragment()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#0E8CEE")
            ds.isUnderlineText = false
        }
    }

    /**
     * Registers this fragment as click listener for the three buttons and focus listener for both
     * inputs, and turns the tail of two strings into tappable links.
     */
    private fun setupLinks() {
        val tvNextStep = findView(R.id.tvNextStep) as TextView
        val tvCode = findView(R.id.tvCode) as TextView
        val imageBack = findView(R.id.imageBack) as ImageView

        tvNextStep.setOnClickListener(this)
        tvCode.setOnClickListener(this)
        imageBack.setOnClickListener(this)

        val goLogin = SpannableString(getString(R.string.register_tip_go_login))
        // Characters from index 5 to the end become the link; for a 12-character string that is
        // indices 5 to 11. A string shorter than 5 characters makes setSpan throw.
        goLogin.setSpan(LoginLinkSpan(), 5, goLogin.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        val tvGoLogin = findView(R.id.tvGoLogin) as TextView
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpan.
        tvGoLogin.movementMethod = LinkMovementMethod.getInstance()
        tvGoLogin.text = goLogin

        val privacy = SpannableString(getString(R.string.protocol_check))
        // Same scheme as the login link, with the link starting at index 6.
        privacy.setSpan(PrivacyLinkSpan(), 6, privacy.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        val tvPrivacy = findView(R.id.tvPrivacy) as TextView
        tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
        tvPrivacy.text = privacy

        (findView(R.id.editPhone) as EditText).onFocusChangeListener = this
        (findView(R.id.editCode) as EditText).onFocusChangeListener = this
    }

    /**
     * A null view or an unknown id does nothing. tvCode does not send directly: it goes through
     * checkPhone, which calls sendCode only if the server check passes.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvNextStep -> submitCode()
            R.id.tvCode -> {
                val phone = ((findView(R.id.editPhone) as EditText).text.toString())
                checkPhone(phone)
            }
            R.id.imageBack -> {
                val activity = getActivity()
                activity?.finish()
            }
        }
    }

    /**
     * Checks the number locally first, so no request is made for a number that fails isValidPhone.
     * The server's answer then decides whether sendCode runs.
     */
    private fun checkPhone(phone: String) {
        if (!PhoneEntryFragment.isValidPhone(phone)) {
            ZjMainActivity.getInstance().showToast(getString(R.string.login_alter_phone_error))
            return
        }

        // The phone number is placed into the URL template with String.format, so the template
        // must hold exactly one slot for it.
        val url = String.format(Protocol.URL_CHECK_PHONE_NEW,
            (findView(R.id.editPhone) as EditText).text.toString())
        val headers = HashMap<String, String>(1).apply {
            put("auth", Protocol.AUTH)
        }

        LocalHttpClient.getInstance().getWithParams(url, headers, object : LocalHttpClient.ResponseCallback {
            override fun onError(errorMsg: String?) {
                ZjMainActivity.getInstance().showToast(getString(R.string.server_error))
            }

            // A null response fails the non-null assertion, and a reply without "code" makes
            // getString throw. The send goes ahead on code "200", and also whenever the message is
            // empty, whatever the code.
            override fun onSuccess(response: String?) {
                val json = JSONObject(response!!)
                val code = json.getString("code")
                val message = json.optString("message")

                if (code == "200" || TextUtils.isEmpty(message)) {
                    sendCode()
                } else {
                    ZjMainActivity.getInstance().showToast(message)
                }
            }
        })
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_phone_check, container, false)
    }

    /**
     * Gaining focus highlights that field's own line: editPhone uses lineOne, editCode uses
     * lineTwo. Losing focus, or any other view, clears both lines.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v?.id) {
            R.id.editPhone -> {
                if (hasFocus) {
                    highlightLine(findView(R.id.lineOne))
                } else {
                    highlightLine(null)
                }
            }
            R.id.editCode -> {
                if (hasFocus) {
                    highlightLine(findView(R.id.lineTwo))
                } else {
                    highlightLine(null)
                }
            }
            else -> highlightLine(null)
        }
    }

    /**
     * Checks the phone again, because this is also reached after the asynchronous server check.
     */
    private fun sendCode() {
        val phone = (findView(R.id.editPhone) as EditText).text.toString()
        if (!PhoneEntryFragment.isValidPhone(phone)) {
            ZjMainActivity.getInstance().showToast(getString(R.string.login_alter_phone_error))
            return
        }

        // The timer is started before the request is sent, so tvCode changes state at once; both
        // failure paths below undo it.
        val timerSeconds = (SmsCodeTimer(
            findView(R.id.tvCode) as TextView,
            60000L,
            1000L,
            getActivity()
        )).start()

        val url = Protocol.URL_GET_CHECK_CODE_NEW
        val headers = HashMap<String, String>(1).apply {
            put("auth", Protocol.AUTH)
        }

        // The request carries type 1 and the current phone text as account.
        val body = GsonProvider.getGson().toJson(
            SendCodeRequest(1, (findView(R.id.editPhone) as EditText).text.toString())
        )

        LocalHttpClient.getInstance().postWithParams(url, body, headers, object : LocalHttpClient.ResponseCallback {
            // On a network error the timer is cancelled and its onFinish is run directly, so its
            // finish handling happens now rather than when the timer would have run out.
            override fun onError(errorMsg: String?) {
                timerSeconds.cancel()
                timerSeconds.onFinish()
                ZjMainActivity.getInstance().showToast(getString(R.string.sms_timer_failed))
            }

            // Any code other than "200" counts as failure and resets the timer the same way as a
            // network error. A reply without "code" throws from getString.
            override fun onSuccess(response: String?) {
                val json = JSONObject(response!!)
                if (json.getString("code") != "200") {
                    ZjMainActivity.getInstance().showToast(getString(R.string.sms_timer_failed))
                    timerSeconds.cancel()
                    timerSeconds.onFinish()
                    return
                }
                ZjMainActivity.getInstance().showToast(getString(R.string.sms_timer_success))
            }
        })
    }

    /**
     * Body object for the send-code request, turned into JSON by Gson.
     */
    inner class SendCodeRequest(private val type: Int, private val account: String)

    /**
     * Body object for the code check; it holds the code and the phone number.
     */
    inner class VerifyCodeRequest(private val code: String, private val phone: String)

    /**
     * Only checks that a code was entered; the phone is sent as typed, without the isValidPhone
     * check used for sending.
     */
    private fun submitCode() {
        if (TextUtils.isEmpty((findView(R.id.editCode) as EditText).text.toString())) {
            ZjMainActivity.getInstance().showToast(getString(R.string.login_code_error))
            return
        }

        val url = Protocol.URL_CHECK_CODE
        val headers = HashMap<String, String>(1).apply {
            put("auth", Protocol.AUTH)
        }

        val body = GsonProvider.getGson().toJson(
            VerifyCodeRequest(
                (findView(R.id.editCode) as EditText).text.toString(),
                (findView(R.id.editPhone) as EditText).text.toString()
            )
        )

        LocalHttpClient.getInstance().postWithParams(url, body, headers, object : LocalHttpClient.ResponseCallback {
            override fun onError(errorMsg: String?) {
                // The reply can arrive after the fragment has been removed; getString needs an
                // attached fragment, so the callback returns early.
                if (!isAdded) return
                ZjMainActivity.getInstance().showToast(getString(R.string.server_error))
            }

            override fun onSuccess(response: String?) {
                // Also needs the view, because findView reads the input fields through getView().
                if (!isAdded || view == null) return
                val json = JSONObject(response!!)
                // optString returns an empty string when "code" is missing, so such a reply falls
                // through to the message toast.
                if (json.optString("code") == "200") {
                    // The keyboard is hidden before switching screens, using the current activity
                    // and view.
                    KeyboardUtil.hideKeyboardFrom(getActivity(), getView())
                    val registerActivity = getActivity() as RegisterActivity
                    val phone = (findView(R.id.editPhone) as EditText).text.toString()
                    val code = (findView(R.id.editCode) as EditText).text.toString()
                    // The data field is passed on as a string; it is empty when the field is
                    // absent.
                    val data = json.optString("data")
                    registerActivity.showRegisterFragment(phone, code, data)
                } else {
                    ZjMainActivity.getInstance().showToast(json.optString("message"))
                }
            }
        })
    }

    /**
     * 资源回收
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Returns the cached view if there is one. Otherwise it looks the id up in the current view
     * and caches only non-null results. When there is no view, or the id is not found, it returns
     * null and caches nothing, so a later call tries again.
     */
    fun findView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) getView()?.findViewById<View>(id)?.also { view = it; viewCache[id] = it }
        return view
    }

    /**
     * The cached views belong to the hierarchy just destroyed. Without clearing them, a recreated
     * view would still be served the old, detached instances.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * Empties the cache so the next findView looks each id up again in the current view.
     */
    fun clearViews() {
        viewCache.clear()
    }
}
