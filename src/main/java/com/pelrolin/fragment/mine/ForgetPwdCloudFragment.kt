/*
 * A password-reset screen where the user enters a phone number, requests an SMS code, then types a
 * new password twice and submits it. All clicks and focus changes from its views are routed
 * through this fragment's onClick and onFocusChange. getCode checks the phone, starts a 60-second
 * countdown on the code button and posts the phone number with the stored session id; its response
 * codes map to toasts or a dialog. checkPwd runs its checks in a fixed order and calls
 * submitByCloud only when every check passes; submitByCloud pops the back stack when the server
 * answers "200".
 */
package com.pelrolin.fragment.mine

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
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
import com.pelrolin.ZjPreferences
import com.pelrolin.parser.Protocol
import app.net.LocalHttpClient
import app.ui2.PhoneEntryFragment
import com.pelrolin.util.PwdUtil
import com.pelrolin.widget.CountDownTimerUtils

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

class ForgetPwdCloudFragment : Fragment(), View.OnClickListener, View.OnFocusChangeListener {

    // The views of fragment_forget_pwd_cloud, looked up in this fragment's view.
    private val tvNextStep get() = requireView().findViewById<TextView>(R.id.tvNextStep)
    private val tvCode get() = requireView().findViewById<TextView>(R.id.tvCode)
    private val imageBack get() = requireView().findViewById<ImageView>(R.id.imageBack)
    private val ivShowPwd get() = requireView().findViewById<ImageView>(R.id.ivShowPwd)
    private val ivShowPwdSec get() = requireView().findViewById<ImageView>(R.id.ivShowPwdSec)
    private val editPhone get() = requireView().findViewById<EditText>(R.id.editPhone)
    private val editCode get() = requireView().findViewById<EditText>(R.id.editCode)
    private val editPwd get() = requireView().findViewById<EditText>(R.id.editPwd)
    private val editPwdSec get() = requireView().findViewById<EditText>(R.id.editPwdSec)
    private val lineOne get() = requireView().findViewById<View>(R.id.lineOne)
    private val lineTwo get() = requireView().findViewById<View>(R.id.lineTwo)
    private val lineThree get() = requireView().findViewById<View>(R.id.lineThree)
    private val lineFour get() = requireView().findViewById<View>(R.id.lineFour)

    companion object {
        // The arguments bundle is left empty, and nothing in this class reads arguments.
        fun newInstance() =
                ForgetPwdCloudFragment().apply {
                    arguments = Bundle().apply {

                    }
                }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forget_pwd_cloud, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs here, not in onCreateView, because the view getters need the fragment's
        // view to be set already.
        initView()
    }

    private fun initView() {
        tvNextStep.setOnClickListener(this)
        tvCode.setOnClickListener(this)
        imageBack.setOnClickListener(this)
        ivShowPwd.setOnClickListener(this)
        ivShowPwdSec.setOnClickListener(this)
        editPhone.onFocusChangeListener = this
        editCode.onFocusChangeListener = this
        editPwd.onFocusChangeListener = this
        editPwdSec.onFocusChangeListener = this
        val ss = SpannableString(getString(R.string.register_pwd) + getString(R.string.register_pwd_tip))
        // The span starts one character past the end of register_pwd, so the first tip character
        // keeps the full size. For example, with a 4-character label and a 10-character tip, the
        // span covers indices 5 to 14 at 70% size.
        ss.setSpan(RelativeSizeSpan(0.7f), getString(R.string.register_pwd).length + 1, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editPwd.hint = ss
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when (v?.id) {
            R.id.tvNextStep -> {
                checkPwd()
            }
            R.id.tvCode -> {
                getCode()
            }
            R.id.imageBack -> {
                // This pops the back stack of the manager that holds this fragment, returning to
                // the previous screen.
                fragmentManager?.popBackStack()
            }
            R.id.ivShowPwd -> {
                showPwd(ivShowPwd, editPwd)
            }
            R.id.ivShowPwdSec -> {
                showPwd(ivShowPwdSec, editPwdSec)
            }
        }
    }

    /**
     * Gaining focus highlights the underline of that field. Losing focus, or focus on any other
     * view, resets all four underlines to grey through clearLineStatus(null).
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v?.id) {
            R.id.editPhone -> {
                if (hasFocus) {
                    clearLineStatus(lineOne)
                } else {
                    clearLineStatus(null)
                }
            }
            R.id.editCode -> {
                if (hasFocus) {
                    clearLineStatus(lineTwo)
                } else {
                    clearLineStatus(null)
                }
            }
            R.id.editPwd -> {
                if (hasFocus) {
                    clearLineStatus(lineThree)
                } else {
                    clearLineStatus(null)
                }
            }
            R.id.editPwdSec -> {
                if (hasFocus) {
                    clearLineStatus(lineFour)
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
     * 获取验证码
     */
    private fun getCode() {
        if (PhoneEntryFragment.isValidPhone(editPhone.text.toString())) {
            // The countdown runs for 60000 ms in 1000 ms ticks. It starts before the request is
            // sent, so it keeps running whatever the server answers.
            val time = CountDownTimerUtils(tvCode, 60000, 1000, activity);
            time.start()
            val url = Protocol.URL_GETMESSAGE_CLOUD
            val headers = HashMap<String, String>()
            // The session id from preferences is sent as a header, and the phone number goes in a
            // JSON body.
            headers["sessionId"] = ZjPreferences.instance().sessionId
            val json = JSONObject()
            json.put("phone", editPhone.text.toString())
            LocalHttpClient.getInstance().postWithParams(url, json.toString(), headers, object : LocalHttpClient.ResponseCallback {
                override fun onSuccess(response: String?) {
                    // A body that cannot be parsed becomes "", which matches no branch below. Like
                    // any code other than -5, -9 or -10, it shows nothing to the user.
                    val code = try {
                        JSONObject(response)
                                .getString("code")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        ""
                    }
                    when (code) {
                        "-5" -> {
                            ZjMainActivity.getInstance().showToast(activity?.getString(R.string.already_send))
                        }
                        "-9" -> {
                            // On "-9", a dialog asks whether to leave this flow.
                            showDialog()
                        }
                        "-10" -> {
                            ZjMainActivity.getInstance().showToast(activity?.getString(R.string.contact_manager))
                        }
                    }
                }

                override fun onError(response: String?) {
                    // A transport failure only shows a toast; the countdown started above keeps
                    // running.
                    ZjMainActivity.getInstance().showToast(activity?.getString(R.string.register_get_code_fail))
                }
            })
        } else {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_not_phone))

        }
    }

    /**
     * 忘记密码
     */
    private fun submitByCloud() {
        // Only checkPwd calls this, after all its checks pass, so both password fields hold the
        // same value here.
        val url = Protocol.URL_RESETPWD_CLOUD
        val headers = HashMap<String, String>()
        headers["sessionId"] = ZjPreferences.instance().sessionId
        val json = JSONObject()
        json.put("phone", editPhone.text.toString())
        json.put("code", editCode.text.toString())
        json.put("newPasswd1", editPwd.text.toString())
        json.put("newPasswd2", editPwdSec.text.toString())
        LocalHttpClient.getInstance().postWithParams(url, json.toString(), headers, object : LocalHttpClient.ResponseCallback {
            override fun onSuccess(response: String?) {
                // An unparsable body or a missing field shows the failure message.
                try {
                val responseJson = JSONObject(response)
                val codeValue = responseJson.getString("code")
                if (codeValue == "200") {
                    ZjMainActivity.getInstance().showToast(activity?.getString(R.string.modify_success))
                    fragmentManager?.popBackStack()
                } else {
                    // Any code other than "200" appends the server's "results" text after a
                    // full-width colon.
                    ZjMainActivity.getInstance().showToast(activity?.getString(R.string.modify_fail) + "：" + responseJson.getString("results"))
                }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    ZjMainActivity.getInstance().showToast(activity?.getString(R.string.modify_fail))
                }
            }

            override fun onError(response: String?) {
                ZjMainActivity.getInstance().showToast(activity?.getString(R.string.modify_fail))
            }
        })

    }

    /**
     * 输入框获取光标
     * @param view
     */
    private fun clearLineStatus(view: View?) {
        // All four underlines are reset to grey first, then only the given view is painted blue. A
        // null argument leaves them all grey.
        lineOne.setBackgroundColor(Color.parseColor("#EDEFF2"))
        lineTwo.setBackgroundColor(Color.parseColor("#EDEFF2"))
        lineThree.setBackgroundColor(Color.parseColor("#EDEFF2"))
        lineFour.setBackgroundColor(Color.parseColor("#EDEFF2"))
        view?.setBackgroundColor(Color.parseColor("#0E8CEE"))
    }

    /**
     * 校验数据
     */
    private fun checkPwd() {
        // The first failing check shows its toast and stops the chain. For example, "abc12"
        // entered in both fields passes the empty and match checks but fails the length check (5 <
        // 6), before the combination check is reached.
        if (!PhoneEntryFragment.isValidPhone(editPhone.text.toString())) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_not_phone))
        } else if (TextUtils.isEmpty(editCode.text.toString())) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_input_code))
        } else if (TextUtils.isEmpty(editPwd.text.toString())) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_pwd))
        } else if (editPwd.text.toString().length < 6) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_pwd_length))
        } else if (TextUtils.isEmpty(editPwdSec.text.toString())) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_pwd_sec))
        } else if (editPwd.text.toString() != editPwdSec.text.toString()) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_pwd_same))
        } else if (!PwdUtil.isLetterOrDigit(editPwd.text.toString())) {
            ZjMainActivity.getInstance().showToast(getString(R.string.register_pwd_combination))
        } else {
            submitByCloud()
        }
    }

    private fun showDialog() {
        // Confirming pops the activity's back stack twice, which leaves both this screen and the
        // entry below it. Cancelling only closes the dialog.
        val dialog = AlertDialog.Builder(activity)
        dialog.setTitle(activity!!.getText(R.string.manage_tips))
        dialog.setMessage(activity!!.getText(R.string.contact_phone))
        dialog.setPositiveButton(activity!!.getText(R.string.join_sure)) { dialog, _ ->
            dialog.dismiss()
            activity!!.supportFragmentManager.popBackStack()
            activity!!.supportFragmentManager.popBackStack()
        }
        dialog.setNegativeButton(activity!!.getText(R.string.join_cancel)) { dialog, _ ->
            dialog.dismiss()
        }
        dialog.create().show()
    }

    /**
     * 显示/隐藏密码
     * @param img
     * @param editText
     */
    private fun showPwd(img: ImageView, editText: EditText) {
        // The icon's selected state is the toggle. Selected means the text is shown plainly;
        // unselected means it is masked. The first tap on a masked field reveals it, and the
        // second tap masks it again.
        if (img.isSelected) {
            img.isSelected = false
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
        } else {
            img.isSelected = true
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
    }
}
