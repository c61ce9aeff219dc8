package com.pelrolin.repository

import android.content.Context
import com.selbemex.registration.VCRegistrationUtil
import com.selbemex.utils.OkHttpUtil
import com.pelrolin.parser.Protocol
import com.pelrolin.parser.ResultModule
import app.net.GsonProvider
import org.json.JSONObject
import java.io.IOException

class RegisterRepository {

    //获取短信验证码
    fun getCode(phoneNum: String,reason: Int): String{
        var resultStr = ""
        val json = JSONObject()
        json.put("cmdid", "send_sms_to_phone")
        json.put("phone", phoneNum)
        json.put("for_reason", reason)
        // Unlike LoginBySmsRepository.getCode, failures here go through getResult, so only a
        // NullPointerException or an IOException is turned into a string.
        resultStr = getResult(json.toString(),Protocol.URL_GET_SMS_CODE)
        return resultStr
    }

    //核对验证码
    fun verifySms(phoneNum: String,smsCode: String): String{
        var resultStr = ""
        val jsonVerify = JSONObject()
        jsonVerify.put("cmdid", "sms_verify_req")
        jsonVerify.put("phone", phoneNum)
        jsonVerify.put("sms_code", smsCode)
        resultStr = getResult(jsonVerify.toString(),Protocol.URL_SMS_VERIFY)
        return resultStr
    }

    //rtc域名规则
    fun getRegulation(domain: String): ResultModule?{
        var resultModel: ResultModule? = null
        val json = JSONObject()
        json.put("cmdid", "get_domain_pwd_regulation")
        json.put("domain_name", domain)
        try {
            val response = OkHttpUtil.doPostBySync(Protocol.URL_DOMAIN_REGULATION, json.toString(), HashMap())
            resultModel = if (response.isSuccessful) {
                GsonProvider.getInstance().fromJson(response.body?.string(), ResultModule::class.java)
            } else {
                response.close()
                ResultModule(result = response.message)
            }
        } catch (ignore: Exception) {
        }
        return resultModel
    }

    //注册
    fun register(domain: String,phoneNum: String,smsCode: String,nickname: String,password: String):String{
        var resultStr = ""
        val json = JSONObject()
        json.put("cmdid", "phone_reg_req")
        json.put("domain_name", domain)
        // The phone number doubles as the login id.
        json.put("login_id", phoneNum)
        json.put("phone_no", phoneNum)
        json.put("sms_code", smsCode)
        json.put("nick_name", nickname)
        json.put("passwd", password)
        resultStr = getResult(json.toString(),Protocol.URL_REGISTER)
        return resultStr
    }

    //登陆rtc
    fun login(account: String,smsCode: String, context: Context){
        // Same call and client literal as LoginBySmsRepository.login.
        VCRegistrationUtil.loginBySms(context,"webrtcand", account, smsCode)
    }

    //执行数据请求
    @Throws(IOException::class)
    fun getResult(body: String,url: String): String {
        var resultStr = ""
        try {
            val response = OkHttpUtil.doPostBySync(url, body, HashMap())
            if (response.isSuccessful) {
                val resultModel = GsonProvider.getInstance().fromJson(response.body?.string(), ResultModule::class.java)
                if (resultModel == null)
                    resultStr = "数据解析异常"
                else
                    resultStr = resultModel.result
            } else {
                response.close()
                resultStr = response.message
            }
        } catch (e: NullPointerException) {
            resultStr = e.message ?: ""
        } catch (e: IOException) {
            resultStr = e.message ?: ""
        }
        return resultStr
    }
}
