package app.share

import android.os.Handler
import android.os.Looper
import app.net.GsonProvider
import app.net.LogUtils
import com.pelrolin.share.entity.AnswerSDP
import com.pelrolin.share.entity.Message
import com.pelrolin.share.entity.MessageType
import com.pelrolin.share.entity.OfferSDP
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * 投屏信令：与会议室终端之间的 WebSocket 连接。
 * 地址由 ShareCodeChecker 按分享码查到后交给这里；每条消息是一个 Message（_command "event"，
 * _eventName 为 MessageType 的名字，data 为内容：CALLS 带 OfferSDP，ANSWER 带 AnswerSDP，
 * QUALITY 带画质参数）。回调都在主线程。终端断开时把关闭码交给分享码回调的 onDisconnect。
 */
class SignalingClient private constructor() {

    interface Listener {
        fun onOpen()

        fun onMessage(msgType: MessageType?, msg: String?)
    }

    companion object {
        private const val TAG = "SignalingClient"

        /** 连接异常断开（未收到关闭帧）时报告的关闭码 */
        const val CLOSE_ABNORMAL = 1006

        private val instance = SignalingClient()

        @JvmStatic
        fun getInstance(): SignalingClient = instance
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private val client = OkHttpClient()
    private var listener: Listener? = null
    @Volatile
    private var socket: WebSocket? = null

    /** 终端的信令地址，ShareCodeChecker 查到后设置 */
    internal var url: String? = null

    /** 本次配对的回调，终端断开时收到关闭码 */
    internal var pairCallback: ShareCodeChecker.ShareCodeCallback? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun connect() {
        val target = url ?: return
        socket?.cancel()
        LogUtils.debug("$TAG connect $target")
        socket = client.newWebSocket(Request.Builder().url(target).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                mainHandler.post {
                    if (socket === webSocket) listener?.onOpen()
                }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val message = GsonProvider.getGson().fromJson(text, Message::class.java) ?: return
                val type = MessageType.values().firstOrNull { it.name == message._eventName }
                val gson = GsonProvider.getGson()
                val content: String? = when (type) {
                    MessageType.ANSWER -> gson.fromJson(gson.toJsonTree(message.data), AnswerSDP::class.java)?.answersdp
                    MessageType.QUALITY -> gson.toJson(message.data)
                    else -> message.data?.toString()
                }
                mainHandler.post {
                    if (socket === webSocket) listener?.onMessage(type, content)
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, null)
                lost(webSocket, code)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                LogUtils.debug("$TAG failure ${t.message}")
                lost(webSocket, CLOSE_ABNORMAL)
            }
        })
    }

    /** 终端一侧断开：本端主动 close 之后的事件不再报告 */
    private fun lost(webSocket: WebSocket, code: Int) {
        mainHandler.post {
            if (socket === webSocket) {
                socket = null
                pairCallback?.onDisconnect(code)
            }
        }
    }

    fun send(type: MessageType, msg: String) {
        val message = Message()
        message.set_command("event")
        message.set_eventName(type.name)
        message.data = if (type == MessageType.CALLS) OfferSDP().apply { offersdp = msg } else msg
        socket?.send(GsonProvider.getGson().toJson(message))
    }

    fun close() {
        val s = socket
        socket = null
        s?.close(1000, null)
    }
}
