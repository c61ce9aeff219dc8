package com.pelrolin.repository

import android.content.Context
import com.selbemex.registration.VCRegistrationUtil
import com.selbemex.utils.OkHttpUtil
import com.pelrolin.parser.Protocol
import com.pelrolin.parser.ResultModule
import app.net.GsonProvider
import org.json.JSONObject
import java.io.IOException

class LoginBySmsRepository {

    //登陆RTC
    fun login(account: String,smsCode: String, context: Context){
        // "webrtcand" is passed unchanged; RegisterRepository.login sends the same value.
        VCRegistrationUtil.loginBySms(context,"webrtcand", account, smsCode)
    }

    //获取短信验证码
    fun getCode(phone: String,reason: Int): String{
        var resultStr = ""
        val json = JSONObject()
        json.put("cmdid", "send_sms_to_phone")
        json.put("phone", phone)
        json.put("for_reason", reason)
        try {
            val response = OkHttpUtil.doPostBySync(Protocol.URL_GET_SMS_CODE, json.toString(), HashMap())
            if (response.isSuccessful){
                // A null body or a non-JSON reply throws and is caught below; a missing "result"
                // field yields an empty string.
                val resultStrs = JSONObject(response.body?.string()).optString("result")
                resultStr = resultStrs ?: ""
            } else {
                response.close()
                resultStr = response.message
            }
        } catch (e: Exception) {
            // Any failure, network or parsing, is reported as this fixed text rather than thrown.
            resultStr ="server exception"
        }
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


    //执行网络请求核对短信验证码，获取结果
    @Throws(IOException::class)
    fun getResult(body: String,url: String): String {
        var resultStr = ""
        // Only NullPointerException and IOException are caught here; other exceptions from Gson
        // propagate to the caller.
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

    fun onClear() {

    }
}
