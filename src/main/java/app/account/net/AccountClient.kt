/*
 * Builds JSON command bodies for account operations, posts them and turns the reply into either a
 * result string or a ResultModule. Each request carries a cmdid that names the operation, plus its
 * own fields. registerByPhone goes through postAndParse, while fetchDomainRegulation does its own
 * post so it can return the whole parsed object.
 */
package app.account.net

import app.net.GsonProvider
import com.selbemex.utils.OkHttpUtil
import com.pelrolin.parser.Protocol
import com.pelrolin.parser.ResultModule
import org.json.JSONObject
import java.io.IOException

/**
 * 账号相关网络接口客户端。
 */
class AccountClient {

    /**
     * 通过手机号注册账号。
     *
     * @param domain 目标域
     * @param phoneNum 手机号（同时作为 loginId 与 phoneNo）
     * @param smsCode 短信验证码
     * @param nickname 显示昵称
     * @param password 注册密码
     * @return 服务端返回的结果字符串
     */
    fun registerByPhone(domain: String, phoneNum: String, smsCode: String, nickname: String, password: String): String {
        val data = JSONObject()
        data.put("cmdid", "phone_reg_req")
        data.put("domain_name", domain)
        data.put("login_id", phoneNum)
        data.put("phone_no", phoneNum)
        data.put("sms_code", smsCode)
        data.put("nick_name", nickname)
        data.put("passwd", password)
        return postAndParse(data.toString(), Protocol.URL_REGISTER)
    }

    /**
     * 获取指定域的密码规则信息。
     *
     * @param domain 域名
     * @return 服务端返回的解析后结果；请求异常时返回 null
     */
    fun fetchDomainRegulation(domain: String): ResultModule? {
        val data = JSONObject()
        data.put("cmdid", "get_domain_pwd_regulation")
        data.put("domain_name", domain)
        try {
            val response = OkHttpUtil.doPostBySync(Protocol.URL_DOMAIN_REGULATION, data.toString(), HashMap<String, String>())
            return if (response.isSuccessful) {
                GsonProvider.gson.fromJson(response.body?.string(), ResultModule::class.java)
            } else {
                response.close()
                // A non-success reply becomes a ResultModule whose result holds the HTTP status
                // message, while any exception, including a parse error, yields null.
                ResultModule(result = response.message)
            }
        } catch (_: Exception) {
            return null
        }
    }

    /**
     * 发送请求并将返回体解析为 ResultModule，返回解析后的 result 字段文本。
     */
    fun postAndParse(body: String, url: String): String {
        try {
            val response = OkHttpUtil.doPostBySync(url, body, HashMap<String, String>())
            if (response.isSuccessful) {
                val rm = GsonProvider.gson.fromJson(response.body?.string(), ResultModule::class.java)
                // Every outcome comes back as plain text: the parsed result on success, the fixed
                // parse-failure text when parsing gives null, and the HTTP status message
                // otherwise.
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
}
