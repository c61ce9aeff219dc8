/*
 * Holds a phone-registration form in one LiveData model, checks its fields and sends it through
 * the account client. getRegulationAndRandomPwd fetches the domain's password rule, stores the
 * decoded pattern in regulation and returns an example password. verifyPassword reads regulation,
 * so until that fetch has stored a pattern it only compares the two passwords. register sends the
 * model's fields and maps the reply to 0 or -1, and checkUserName rejects names containing listed
 * punctuation or whitespace.
 */
package app.login

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.net.AccountClient
import app.net.LogUtils
import app.net.showToast
import com.pelrolin.parser.LoginSmsModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.regex.Pattern

class RegisterViewModel : ViewModel() {
    private val tag = "RegisterViewModel"
    /**
     * Created on first access with an empty LoginSmsModel already set, so loginSms starts with a
     * non-null value.
     */
    private val loginSmsLiveData: Lazy<MutableLiveData<LoginSmsModel>> = lazy {
        return@lazy MutableLiveData<LoginSmsModel>().apply {
            value = LoginSmsModel()
        }
    }

    /**
     * Regex source decoded from the domain rule, or empty when none has been stored.
     */
    var regulation: String = ""

    init {
        // Reading the lazy here builds the LiveData during construction and sets a second fresh
        // model on it.
        loginSmsLiveData.value.value = LoginSmsModel()
    }

    val loginSms: MutableLiveData<LoginSmsModel>
        get() {
            return loginSmsLiveData.value
        }

    val repository = AccountClient()

     /**
      * Skips the pattern check while regulation is empty. The stored password must fully match the
      * pattern and equal pwdText. Only then does method run.
      */
     fun verifyPassword(pwdText: String, context: Context, method: () -> Unit) {
        run {
            val ptm: Pattern? = if (TextUtils.isEmpty(regulation)) null else Pattern.compile(regulation)
            if (ptm == null || ptm.matcher(loginSms.value?.password ?: "").matches()) {
                if (pwdText == (loginSms.value?.password ?: "")) {
                    method.invoke()
                } else {
                    "两次输入的密码不同".showToast(context.applicationContext)
                }
            } else {
                "密码不符合标准".showToast(context.applicationContext)
            }
        }
    }

     /**
      * Runs on the IO dispatcher. Returns null when the model or its domain is null, and an empty
      * string when the fetch gives null or an empty pwd_regulation. Otherwise it returns the text
      * before "@", then "_", then example_pwd: rule "p@q" with example_pwd "x" gives "p_x".
      */
     suspend fun getRegulationAndRandomPwd(): String? = withContext(Dispatchers.IO) {
        var examplePwd: String? = null
        var pwdRegulation: String? = null
        loginSms.value?.domain?.let {
            val regulationModule = repository.fetchDomainRegulation(it)
            LogUtils.info("${tag}method getRegulation: $regulationModule")
            if (regulationModule != null && !TextUtils.isEmpty(regulationModule.pwd_regulation)) {
                // The part after "@" is a Base64-encoded pattern, optionally wrapped in slashes
                pwdRegulation = regulationModule.pwd_regulation!!.split("@")[1]
                // With this result, regulation keeps its previous value, but the example password
                // is still built below.
                if (regulationModule.result != "1141/Domain_name does not exist") {
                    regulation =
                            String(Base64.decode(pwdRegulation, Base64.DEFAULT)).let { str ->
                                when {
                                    // Removes one enclosing pair of slashes, so "/[a-z]+/" becomes
                                    // "[a-z]+".
                                    str.startsWith("/") && str.endsWith("/") -> {
                                        str.substring(1, str.length - 1)
                                    }
                                    else -> {
                                        str
                                    }
                                }
                            }
                    LogUtils.info("${tag}getRegulation: $regulation")
                }
                examplePwd = regulationModule.pwd_regulation!!.split("@")[0] + "_" + regulationModule.example_pwd
            } else {
                examplePwd = ""
            }
        }
        return@withContext examplePwd
    }

    /**
     * Sends domain, phone, smsCode, nickname and password in that order. Only the exact reply
     * "0/success" gives 0; any other reply, a null reply or a null model gives -1.
     */
    suspend fun register(): Int = withContext(Dispatchers.IO) {
        var code: Int = -1
        loginSms.value?.apply {
            val result: String? = repository.registerByPhone(this@apply.domain, this@apply.phone,
                    this@apply.smsCode, this@apply.nickname,this@apply.password)
            LogUtils.info("${tag}method register: ${result}")

            code = if ("0/success" == result) {
                0
            }else{
                -1
            }
        }
        return@withContext code
    }

    fun checkUserName(userName: String, context: Context, method: () -> Unit) {
        // find() succeeds on any single occurrence, so one listed symbol, space, newline, carriage
        // return or tab rejects the name. An empty name passes and runs method.
        Pattern.compile("[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t").matcher(userName).run {
            if(find()){
                "用户名不能包含特殊字符".showToast(context.applicationContext)
            }else{
                method.invoke()
            }
        }
    }
}
