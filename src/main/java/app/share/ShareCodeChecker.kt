package app.share

import app.net.LocalHttpClient
import app.net.LogUtils
import com.pelrolin.parser.Protocol
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * 分享码配对：分享码为会议室终端屏幕上显示的 6 位字母数字（不区分大小写）。
 * 长度不对直接配对失败；否则向平台查询该终端的信令地址，交给 SignalingClient。
 */
object ShareCodeChecker {

    const val CODE_LENGTH = 6

    interface ShareCodeCallback {
        /** 配对成功，data 为终端的信令地址 */
        fun onSuccess(data: String?)

        /** 终端连接断开，type 为 WebSocket 关闭码 */
        fun onDisconnect(type: Int)

        /** 分享码无效或查询失败 */
        fun onFail()
    }

    @JvmStatic
    fun check(code: String, callback: ShareCodeCallback) {
        val shareCode = code.trim().uppercase(Locale.ROOT)
        if (shareCode.length != CODE_LENGTH) {
            callback.onFail()
            return
        }
        val url = "https" + "://" + Protocol.getApiServer() + "/api/v3/app/cast/share_code?code=" + shareCode
        LocalHttpClient.getInstance().get(url, object : LocalHttpClient.ResponseCallback {
            override fun onSuccess(result: String) {
                val signalUrl = try {
                    val json = JSONObject(result)
                    if (json.optInt("code") == 200) json.optJSONObject("data")?.optString("signal_url") else null
                } catch (e: JSONException) {
                    null
                }
                if (signalUrl.isNullOrEmpty()) {
                    callback.onFail()
                    return
                }
                val client = SignalingClient.getInstance()
                client.url = signalUrl
                client.pairCallback = callback
                callback.onSuccess(signalUrl)
            }

            override fun onError(msg: String) {
                LogUtils.debug("ShareCodeChecker $shareCode: $msg")
                callback.onFail()
            }
        })
    }
}
