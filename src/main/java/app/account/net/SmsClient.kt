/*
 * Posts an sms_verify_req command with the phone number and code, then reduces the reply to one
 * string through postAndParse.
 */
package app.account.net

import app.net.GsonProvider
import com.selbemex.utils.OkHttpUtil
import com.pelrolin.parser.Protocol
import com.pelrolin.parser.ResultModule
import org.json.JSONObject
import java.io.IOException

/**
 * 短信验证客户端。提供账号端短信验证码接口调用能力。
 */
class SmsClient {

    /**
     * 提交短信验证码。
     *
     * @param phoneNum 手机号
     * @param smsCode 短信验证码
     * @return 服务端返回的结果字符串
     */
    fun verifySms(phoneNum: String, smsCode: String): String {
        val data = JSONObject()
        data.put("cmdid", "sms_verify_req")
        data.put("phone", phoneNum)
        data.put("sms_code", smsCode)
        return postAndParse(data.toString(), Protocol.URL_SMS_VERIFY)
    }

    /**
     * Returns the parsed result text on success, the fixed parse-failure text when parsing gives
     * null, or the HTTP status message on failure. A caught NullPointerException or IOException
     * returns its message, or an empty string when the message is null; other exceptions
     * propagate.
     */
    fun postAndParse(body: String, url: String): String {
        try {
            val response = OkHttpUtil.doPostBySync(url, body, HashMap<String, String>())
            if (response.isSuccessful) {
                val rm = GsonProvider.gson.fromJson(response.body?.string(), ResultModule::class.java)
                return if (rm != null) rm.result else "数据解析异常"
            } else {
                response.close()
                return response.message
            }
        } catch (e: NullPointerException) {
            return e.message ?: ""
        } catch (e: IOException) {
            return e.message ?: ""
        }
    }

    /**
     * 空实现。
     */
    fun register() {
    }
}
