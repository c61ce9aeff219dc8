/*
 * Holds the SMS-login form state in one LoginSmsModel LiveData, runs the login, code-check and
 * code-request calls through LoginBySmsRepository on the IO dispatcher, and turns the repository's
 * "code/message" result strings into toasts or navigation. After a successful sign-in,
 * registerContent parses the user JSON and writes the account, session and department data into
 * ZjPreferences and the ZjMainActivity instance. handleCode and handleVerifyResult expect the
 * strings returned by getCode and verifySms, so a caller gets a result first and passes it on with
 * a Context. onCleared passes clearing on to the repository.
 */
package com.pelrolin.vm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelrolin.ZjMainActivity
import com.pelrolin.ZjPreferences
import com.pelrolin.parser.LoginSmsModel
import com.pelrolin.parser.Parser
import com.pelrolin.parser.UserInfo
import com.pelrolin.register.cloud.RegisterCloudActivity
import com.pelrolin.repository.LoginBySmsRepository
import app.ui2.PhoneEntryFragment
import com.pelrolin.util.showToast
import com.pelrolin.widget.CountDownTimerUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LoginBySmsViewModel : ViewModel() {
    /**
     * Created lazily but filled at once by init, so value is non-null from construction onward.
     */
    val loginSmsModel by lazy {
        MutableLiveData<LoginSmsModel>()
    }

    val notifyMessage = MutableLiveData<String>()

    var loginBySmsRepository = LoginBySmsRepository()

    init {
        loginSmsModel.value = LoginSmsModel(
        )
    }

    suspend fun login(context: Context) = withContext(Dispatchers.IO) {
        // Reads the LiveData value from the IO thread; if it is null the block is skipped and the
        // call yields null.
        loginSmsModel.value?.apply {
            loginBySmsRepository.login(phone,  smsCode, context)
        }
    }

    suspend fun verifySms() = withContext(Dispatchers.IO) {
            // Yields null without calling the repository when either the phone or the code is
            // null.
            loginSmsModel.value?.phone?.let { phone ->
                loginSmsModel.value?.smsCode?.let { smsCode ->
                    loginBySmsRepository.verifySms(phone,  smsCode)
                }
            }
    }

    suspend fun getCode() = withContext(Dispatchers.IO) {
        loginSmsModel.value?.let {
            // The 1 is passed through to the repository as given.
            loginBySmsRepository.getCode(it.phone,  1)
        }
    }

    fun checkPhone(context: Context,method: () -> Unit) {
        // A null phone does nothing at all: no toast, and method is not called.
        loginSmsModel.value?.phone?.let { phone ->
            if (TextUtils.isEmpty(phone) || !PhoneEntryFragment.isValidPhone(phone)) {
                "手机号不正确".showToast(context)
            } else {
                method()
            }
        }
    }

    fun registerContent(userJson: String, hasReason: Boolean) {

        val userInfo = UserInfo()
        // Fills userInfo from the JSON, using 200 as the status; the branch below runs only on
        // success.
        val httpResult = Parser.parseUserVerify(userJson, 200, userInfo)
        // Both department lists are reset before parsing, so stale lists from an earlier account
        // never survive, even when parsing fails or yields nothing.
        ZjPreferences.instance().setKEY_CONTACT_DEPARTMENRT_IDS(ArrayList())
        ZjPreferences.instance().setKEY_CONTACT_DEPARTMENRT_NAMES(ArrayList())
        if (httpResult.isSuccess) {
            if (!hasReason) {
                ZjPreferences.instance().loginType = 1//登录类型短信登
                ZjPreferences.instance().saveAccountInfo(userInfo, "") // 记录用户信息
            } else {
                ZjPreferences.instance().loginType = 0//登录类型2FA或普通登录
                ZjPreferences.instance().saveAccountInfo(userInfo, ZjMainActivity.getInstance().savedPassword)
            }
            ZjPreferences.instance().companyId = userInfo.companyId
            ZjPreferences.instance().setTrueName(userInfo.name)
            try {
                val resultJson = JSONObject(userJson)
                var jaDepId = JSONArray()
                var jaDepName = JSONArray()
                val array = resultJson.optJSONArray("allSeniorDepIds")
                if (array != null && array.length() > 0) {
                    // Each top-level array holds nested arrays, and only the first inner array is
                    // used.
                    jaDepId = array.getJSONArray(0)
                }
                val array1 = resultJson.optJSONArray("allSeniorDepNames")
                if (array1 != null && array1.length() > 0) {
                    jaDepName = array1.getJSONArray(0)
                }
                ZjMainActivity.getInstance().seniorDepIds.clear()
                ZjMainActivity.getInstance().seniorDepNames.clear()
                // Each entry is inserted at index 0, so the stored list is in reverse order: inner
                // ids ["a","b","c"] give i = 0,1 and end as ["b","a"].
                for (i in 0 until jaDepId.length() - 1) {
                    ZjMainActivity.getInstance().seniorDepIds.add(0, jaDepId.getString(i))
                    ZjMainActivity.getInstance().seniorDepNames.add(0, jaDepName.getString(i))
                }
                // Preferences keep the empty lists from above when no department was added.
                if (ZjMainActivity.getInstance().seniorDepIds.size != 0) {
                    ZjPreferences.instance().setKEY_CONTACT_DEPARTMENRT_IDS(ZjMainActivity.getInstance().seniorDepIds)
                    ZjPreferences.instance().setKEY_CONTACT_DEPARTMENRT_NAMES(ZjMainActivity.getInstance().seniorDepNames)
                }
            } catch (e: JSONException) {
                // A malformed JSON body only skips the department data; session and name are still
                // saved below.
                e.printStackTrace()
            }
            ZjPreferences.instance().sessionId = userInfo.sessionId
            ZjPreferences.instance().appModel = "enterprise_cloud"
            ZjPreferences.instance().displayName = userInfo.name
        }

    }

     fun handleVerifyResult(result: String,context: Context) {
        when (result) {
            "1143/verification failed", "1144/No verification code" -> {
                "验证码错误".showToast(context.applicationContext)
            }
            "0/success" -> {
                // The whole bundle goes under the single extra "bundle", with type 1 plus the
                // phone and code just verified.
                val bundle = Bundle()
                bundle.putInt("type", 1)
                bundle.putString("phone", loginSmsModel.value?.phone)
                bundle.putString("sms_code",  loginSmsModel.value?.smsCode)

                val mIntent = Intent(context, RegisterCloudActivity::class.java)
                mIntent.putExtra("bundle", bundle)
                context.startActivity(mIntent)
            }
            else -> {
                // Any other result string is shown to the user as it is.
                result.showToast(context.applicationContext)
            }
        }
    }

     fun handleCode(result: String,context: Context, countDown: CountDownTimerUtils) {
        when (result) {
            "0/success" -> {
                "验证码已发送".showToast(context.applicationContext)
            }
            "1142/Sms code is within the validity period" -> {
                "验证码发送失败，当前验证码未失效".showToast(context.applicationContext)
                // Cancelling stops the ticking, and calling onFinish runs the timer's finish
                // handling at once instead of when it would have expired.
                countDown.cancel()
                countDown.onFinish()
            }
            else -> {
                "验证码发送失败".showToast(context.applicationContext)
                countDown.cancel()
                countDown.onFinish()
            }
        }

    }
    override fun onCleared() {
        super.onCleared()
        loginBySmsRepository.onClear()
    }
}
