/*
 * Holds the registration form in one LiveData model and drives the SMS sign-up flow: request a
 * code, verify it, fetch the domain's password rule, validate phone, nickname and password, then
 * register or log in. Validation methods run their callback only when the input passes, and show a
 * toast otherwise. Result handlers turn repository result strings such as "0/success" into toasts,
 * countdown resets or navigation. The suspend methods read phone, code, domain and password from
 * registerLiveData and call the repository on the IO dispatcher. regulation is shared state:
 * getRegulationAndRandomPwd sets it and checkPassword reads it, so the password rule applies only
 * after that call.
 */
package com.pelrolin.vm

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelrolin.parser.LoginSmsModel
import com.pelrolin.register.cloud.RegisterInfoFragment
import com.pelrolin.repository.RegisterRepository
import app.ui2.PhoneEntryFragment
import com.pelrolin.util.showFragment
import com.pelrolin.util.showToast
import com.pelrolin.widget.CountDownTimerUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.regex.Pattern

class RegisterViewModel : ViewModel() {

    private val TAG = "RegisterViewModel"
    val registerLiveData: MutableLiveData<LoginSmsModel> by lazy {
        MutableLiveData<LoginSmsModel>().apply {
            this.value = LoginSmsModel()
        }
    }

    /**
     * Reading registerLiveData here runs the lazy delegate and then replaces its model with a
     * fresh one, so the value is non-null from construction on.
     */
    init {
        registerLiveData.value = LoginSmsModel()
    }
    val registerRepository = RegisterRepository()

    /**
     * Written only by getRegulationAndRandomPwd, already decoded and with any enclosing slashes
     * removed.
     */
    var regulation = ""

    fun handleCode(
        result: String, context: Context, countDown: CountDownTimerUtils, method: () -> Unit = {}
    ) {
        Log.i(TAG, "handleCode: $result")
        // Every outcome except success cancels and finishes the countdown so it resets early; only
        // the already-registered case runs method, and it shows no toast.
        when (result) {
            "0/success" -> "验证码已发送".showToast(context.applicationContext)
            "1142/Sms code is within the validity period" -> {
                "验证码发送失败，当前验证码未失效".showToast(context.applicationContext)
                countDown.cancel()
                countDown.onFinish()
            }
            "1145/phone already registered" -> {
                countDown.cancel()
                countDown.onFinish()
                method()
            }
            else -> {
                "验证码发送失败".showToast(context.applicationContext)
                countDown.cancel()
                countDown.onFinish()
            }
        }
    }

    /**
     * 处理校验短信验证码返回结果
     */
    fun handleVerifyResult(result: String, context: Context, id: Int) {
        // On success the stored phone and code go to RegisterInfoFragment, shown in container id;
        // context must be a FragmentActivity or the cast throws. Unmapped results are shown to the
        // user as the raw string.
        when (result) {
            "0/success" -> RegisterInfoFragment.newInstance(
                    registerLiveData.value!!.phone, registerLiveData.value!!.smsCode
                ).showFragment((context as FragmentActivity).supportFragmentManager, "info", id, true)
            "1143/verification failed", "1144/No verification code" -> "验证码错误".showToast(context.applicationContext)
            else -> result.showToast(context.applicationContext)
        }
    }

    //手机号验证
    fun checkPhone(context: Context, method: () -> Unit) {
        // A null phone does nothing at all: no toast and no callback.
        registerLiveData.value?.phone?.let {
            if (TextUtils.isEmpty(it) || !PhoneEntryFragment.isValidPhone(it)) {
                "手机号不正确".showToast(context.applicationContext)
            } else {
                method()
            }
        }
    }

    //昵称验证
    fun checkUserName(userName: String, context: Context, method: () -> Unit) {

        // find() rejects the name if any listed character, space, underscore, newline, carriage
        // return or tab appears anywhere in it; an empty name passes.
        if (Pattern.compile("[ _`~!@#\$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t")
                .matcher(userName)
                .find()
        ) {
            "用户名不能包含特殊字符".showToast(context.applicationContext)
        } else {
            method()
        }
    }

    //密码验证
    fun checkPassword(pwdText: String, context: Context, method: () -> Unit) {

        // While regulation is empty, the pattern check is skipped.
        run {
            val pattern: Pattern? = if (TextUtils.isEmpty(regulation)) null else Pattern.compile(regulation)
            // matches() checks the whole first password against the rule; pwdText is the
            // confirmation entry and must equal it exactly.
            val password = registerLiveData.value?.password
                ?: ""
            if (pattern == null || pattern.matcher(password).matches()) {
                if (pwdText != password) {
                    "两次输入的密码不同".showToast(context.applicationContext)
                } else {
                    method()
                }
            } else {
                "密码不符合标准".showToast(context.applicationContext)
            }
        }
    }

    suspend fun getCode(): String = withContext(Dispatchers.IO) {
        // The !! throws NullPointerException when no phone is set; 4 is passed through to the
        // repository unchanged.
        registerRepository.getCode(registerLiveData.value?.phone!!, 4)
    }

    suspend fun verifySms(): String? = withContext(Dispatchers.IO) {
        val phone = registerLiveData.value?.phone
        val code = registerLiveData.value?.smsCode
        // Returns null without any network call when either phone or code is null.
        phone?.let { code?.let { registerRepository.verifySms(phone, code) } }
    }

    // pwd_regulation 格式为 "前缀@Base64编码的正则"，返回 "前缀_示例密码"
    suspend fun getRegulationAndRandomPwd(): String? = withContext(Dispatchers.IO) {
        // Yields null when domain is null and "" when no rule comes back; with prefix "P" and
        // example_pwd "x1" it returns "P_x1".
        registerLiveData.value?.domain?.let { domain ->
            val registerInfo = registerRepository.getRegulation(domain)
            Log.i(TAG, "method getRegulation: $registerInfo")
            if (registerInfo != null && !TextUtils.isEmpty(registerInfo.pwd_regulation)) {
                // Throws IndexOutOfBoundsException if pwd_regulation contains no "@".
                val p_base64 = registerInfo.pwd_regulation!!.split("@")[1]
                // For this result regulation keeps its previous value, but the prefix string is
                // still returned.
                if (registerInfo.result != "1141/Domain_name does not exist") {
                    val bytes = Base64.decode(p_base64, Base64.DEFAULT)
                    val pass = bytes.toString(Charsets.UTF_8)
                    // A decoded rule "/^\d{6}$/" becomes "^\d{6}$"; a rule without slashes at both
                    // ends is kept as it is.
                    regulation = if (pass.startsWith("/") && pass.endsWith("/")) {
                        pass.substring(1, pass.length - 1)
                    } else {
                        pass
                    }
                    Log.i(TAG, "getRegulation: $regulation")
                }


                "${registerInfo.pwd_regulation.split("@")[0]}_${registerInfo.example_pwd}"

            } else {
                ""
            }
        }
    }

    suspend fun loginBySms(context: Context): String? = withContext(Dispatchers.IO) {
        val phone = registerLiveData.value?.phone
        val code = registerLiveData.value?.smsCode
        // The login result is discarded and the phone is returned, even when code was null and no
        // login was attempted.
        phone?.let { code?.let { registerRepository.login(phone, code, context) } }
        phone
    }

    suspend fun register(): Int = withContext(Dispatchers.IO) {
        val registerInfo = registerLiveData.value
        var code: Int = -1
        if (registerInfo != null) {
            val result = registerRepository.register(
                registerInfo.domain, registerInfo.phone, registerInfo.smsCode,
                registerInfo.nickname, registerInfo.password
            )
            Log.i(TAG, "method register: $result")
            // Only an exact "0/success" maps to 0; any other result, or a null model, gives -1.
            code = if (result == "0/success") {
                0
            } else {
                -1
            }
        }

        code
    }
}
