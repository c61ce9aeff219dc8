/*
 * Keeps the SMS login form in LiveData and sends the phone number and code to SmsClient on the IO
 * dispatcher. Callers pass the returned string to handleVerifyResult, which either opens
 * RegisterCloudActivity with the phone and code or shows a toast. handleUserInfo is a separate
 * step: it parses user JSON with Parser and, on success, writes login mode, credentials, company,
 * names, session id and senior department lists into the UserSession singleton. It also refills
 * the department lists held by ZjMainActivity's instance.
 */
package app.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.net.SmsClient
import app.net.showToast
import session.UserSession
import com.pelrolin.ZjMainActivity
import com.pelrolin.parser.LoginSmsModel
import com.pelrolin.parser.Parser
import com.pelrolin.parser.UserInfo
import com.pelrolin.register.cloud.RegisterCloudActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LoginSmsViewModel : ViewModel(){

    /**
     * A function object given to lazy, so the MutableLiveData is only built the first time model
     * is read.
     */
    private object ModelFactory : () -> MutableLiveData<LoginSmsModel> {
        override fun invoke() = MutableLiveData<LoginSmsModel>()
    }

    private val modelHolder = lazy(ModelFactory)

    val errorMessage = MutableLiveData<String>()

    val model: MutableLiveData<LoginSmsModel>
        get() = modelHolder.value

    init {
        // Reading model here forces the lazy holder, so model.value starts as an empty
        // LoginSmsModel rather than null.
        model.value = LoginSmsModel()
    }

    var repository = SmsClient()
        private set

    override fun onCleared() {
        super.onCleared()
        repository.register()
    }

    /**
     * Yields whatever repository.verifySms returns, or null when phone or smsCode is null; the
     * client call runs on Dispatchers.IO, not the caller's thread.
     */
    suspend fun verifySms() = withContext(Dispatchers.IO){
        model.value?.phone?.let { phone ->
            model.value?.smsCode?.let { smsCode ->
                repository.verifySms(phone, smsCode)
            }
        }
    }

    fun handleVerifyResult(result:String,context: Context){
        // Matches the whole "code/message" string exactly. "0/success" opens registration, the two
        // failure strings show a fixed message, and any other string, such as an unlisted error
        // code, is shown as-is.
        when(result){
            "0/success"->{
                // The receiving activity finds these values inside a nested Bundle under the extra
                // "bundle": type 1, phone and sms_code.
                Bundle().apply {
                    putInt("type", 1)
                    putString("phone", model.value?.phone)
                    putString("sms_code", model.value?.smsCode)
                }.also { bundle->
                    val intent = Intent(context, RegisterCloudActivity::class.java)
                    intent.putExtra("bundle", bundle)
                    context.startActivity(intent)
                }

            }
            "1143/verification failed","1144/No verification code"->{
                "验证码错误".showToast(context.applicationContext)
            }
            else->{
                result.showToast(context.applicationContext)
            }
        }
    }

    fun handleUserInfo(userJson:String,isLogin:Boolean){
        val userinfo = UserInfo()
        Parser.parseUserVerify(userJson, 200, userinfo)
            .also { result->
                UserSession.getInstance().setSeniorDepIds(ArrayList());
                UserSession.getInstance().setSeniorDepNames(ArrayList());
                if (result.isSuccess) {
                    // isLogin false stores login mode 1 with an empty password; true stores mode 0
                    // with the password saved on ZjMainActivity.
                    if(!isLogin){
                        UserSession.getInstance().setLoginMode(1);
                        UserSession.getInstance().saveLogin(userinfo, "");
                    }else{
                        UserSession.getInstance().setLoginMode(0);
                        UserSession.getInstance().saveLogin(userinfo, ZjMainActivity.getInstance().savedPassword);
                    }

                    UserSession.getInstance().setCompanyId(userinfo.companyId);
                    UserSession.getInstance().setUserName(userinfo.name);
                    try {
                        val jsonObject = JSONObject(userJson);
                        var selectids: JSONArray = JSONArray();
                        var selectnames: JSONArray =  JSONArray();
                        // Only the first inner array is used. For
                        // {"allSeniorDepIds":[["a","b","c"]]}, selectids becomes ["a","b","c"]. A
                        // missing or empty key leaves an empty array.
                        val jsonArrayId = jsonObject.optJSONArray("allSeniorDepIds")
                        if ((null != jsonArrayId) && (jsonArrayId.length() > 0)) {
                            selectids = jsonArrayId.getJSONArray(0);
                        }
                        val jsonArrayName = jsonObject.optJSONArray("allSeniorDepNames");
                        if ((null != jsonArrayName) && (jsonArrayName.length() > 0)) {
                            selectnames = jsonArrayName.getJSONArray(0);
                        }

                        ZjMainActivity.getInstance().seniorDepIds.clear()
                        ZjMainActivity.getInstance().seniorDepNames.clear()
                        // 不取最后一项，其余按倒序插入
                        var i = 0
                        // With ids ["a","b","c"], len is 2: i=0 gives [a], i=1 gives [b,a], and
                        // "c" is dropped. Zero ids gives len -1, so the loop is skipped.
                        val len = selectids.length() - 1
                        while (i < len) {
                            ZjMainActivity.getInstance().seniorDepIds.add(0, selectids.getString(i))
                            // If the names array is shorter than the ids array, getString throws
                            // JSONException. The catch below handles it, leaving the
                            // ZjMainActivity lists partly filled while UserSession keeps the empty
                            // lists.
                            ZjMainActivity.getInstance().seniorDepNames.add(0, selectnames.getString(i))
                            ++i
                        }

                        /**
                         * 若id个数为0，不设置默认值
                         */
                        if (ZjMainActivity.getInstance().seniorDepIds.size != 0) {
                            UserSession.getInstance().setSeniorDepIds(ZjMainActivity.getInstance().seniorDepIds);
                            UserSession.getInstance().setSeniorDepNames(ZjMainActivity.getInstance().seniorDepNames);
                        }
                    } catch (e: JSONException) {
                        // A JSON error only logs. The session id, platform type and display name
                        // below are still set.
                        e.printStackTrace()
                    }
                    UserSession.getInstance().setSessionId(userinfo.sessionId);
                    UserSession.getInstance().setPlatformType("enterprise_cloud");
                    UserSession.getInstance().setDisplayName(
                            userinfo.name
                        );
                }
            }

    }
}
