/*
 * Keeps server-controlled feature switches and localized tip text for the meeting client in one
 * process-wide object. A platform request (requestPlatform or initFromServer) is answered by
 * PlatformCallback or InitCallback; on code 200 with the expected platform value they store the
 * release version and copy the func_enabled flags into private Int fields, which the is*
 * properties read as 1 for on. loadTips fetches tip data, and TipCallback stores the
 * security-header preference and writes the error_reason object to the private file tip.json,
 * which getTip later reads. Until a response arrives, the getters return the fields' initial
 * values.
 */
package app.meeting

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.net.LocalHttpClient
import app.net.PrefsHelper
import session.UserSession
import com.selbemex.SELBEMEXPreferences
import com.pelrolin.parser.Protocol
import com.pelrolin.parser.TipModule
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import java.util.Locale
import org.json.JSONObject

object FuncManager {
    /**
     * Exposes the object itself as a static field so Java callers can use FuncManager.instance.
     */
    @JvmField val instance = this
    private  val TAG ="FuncManager"
    /**
     * Each switch counts as on only when it equals 1; these starting values hold until
     * applyFuncEnabled overwrites every one of them.
     */
    private var whiteboard = 1
    private var enabledFlag = 1
    private var applyHost = 1
    private var extendDuration = 1
    private var privateTalk = 0  // 私聊,0=关闭,1=打开
    private var acceptSmsLogin = 0
    /**
     * Readable from outside but assigned only by applyFuncEnabled, from the re_auth key.
     */
    var reAuth = 0
        private set
    private var loginPwdAes = 0
    /**
     * In this file the list is only cleared, at the start of loadTips.
     */
    private val tipModules: MutableList<TipModule> = ArrayList()

    /**
     * Creates an empty file when none exists and leaves an existing file untouched; an IOException
     * is printed, not rethrown.
     */
    fun ensureFile(dir: String?, fileStr: String?) {
        val file = File(dir, fileStr)
        try {
            if (!file.exists()) {
                file.createNewFile()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Uses the "zh" section when the default locale's language is zh and "en" for any other
     * language, so a French locale gets English text. Returns "" when that section is missing or
     * the code has no non-empty entry.
     */
    fun getTip(code: String, context: Context): String {
        val tipJson = readJsonFile("tip.json", context) ?: return ""
        var localeJson: JSONObject? = null
        localeJson = if (Locale.getDefault().language == "zh") {
            tipJson.optJSONObject("zh")
        } else {
            tipJson.optJSONObject("en")
        }
        return if (localeJson != null && !TextUtils.isEmpty(localeJson.optString(code)))
            localeJson.optString(code) else ""
    }

    /**
     * Reads the whole private file as UTF-8. Any failure, such as tip.json not yet written by
     * TipCallback, leaves result empty, so an empty JSONObject is returned. Text that is not a
     * JSON object makes the constructor throw JSONException to the caller.
     */
    fun readJsonFile(fileName: String?, context: Context): JSONObject? {
        var result: String? = ""
        try {
            val fileInputStream = context.openFileInput(fileName)
            val buffer = ByteArray(fileInputStream.available())
            fileInputStream.read(buffer)
            result = String(buffer, Charset.forName("UTF-8"))
            fileInputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.d("initTip", "result:  $result")
        return if (TextUtils.isEmpty(result)) {
            JSONObject()
        } else JSONObject(result)
    }

    fun getTag(): String{
        return TAG
    }

    val isApplyHost: Boolean
        get() = applyHost == 1

    val isExtendDuration: Boolean
        get() = extendDuration == 1

    val isEnabledFlag: Boolean
        get() = enabledFlag == 1

    val isPrivateTalk: Boolean
        get() = privateTalk == 1
    val isAcceptSmsLogin: Boolean
        get() = acceptSmsLogin == 1
    /**
     * Logs the current value on every read.
     */
    val isWhiteboard: Boolean
        get() {
            Log.d(TAG,"showShareWindow: funcEnabled $whiteboard + $this")
            return whiteboard == 1
        }

    /**
     * Does nothing without a server host; otherwise builds the URL from Protocol.getApiServer, and
     * PlatformCallback handles the reply.
     */
    fun  requestPlatform(){
        if (TextUtils.isEmpty(UserSession.getInstance().getServerHost())) {
            return
        }
        val url = String.format(Protocol.URL_GET_PLATFORM, Protocol.getApiServer())
        LocalHttpClient.getInstance().get(url,PlatformCallback())
    }

    /**
     * Initialize IP address and port, also get addition information and field
     *
     * @param requestUrl
     */
    fun initFromServer(context: Context, requestUrl: String){
        val prefs = PrefsHelper(context,"addressSelect")
        val portString = prefs.getString("PlatformPort", "8143")
        if (TextUtils.isEmpty(requestUrl)) {
            return
        }
        val url = String.format(Protocol.URL_GET_PLATFORM, "$requestUrl:$portString")
        Log.d(TAG, "init: ===$url")
        LocalHttpClient.getInstance().get(url,InitCallback())
    }

    fun loadTips(context: Context){
        if (TextUtils.isEmpty(UserSession.getInstance().getServerHost())) {
            return
        }
        val dir: String = context.getFilesDir().toString();
        tipModules.clear()
        var ip = UserSession.getInstance().getServerHost()
        val port = UserSession.getInstance().getServerHost()
        if (!port.contains(":")) {
            ip = ip + ":" + UserSession.getInstance().getHttpsPort()
        }
        val url = String.format(Protocol.URL_GET_TIP, ip)
        LocalHttpClient.getInstance().get(url,TipCallback(context,dir,"tip.json"))
    }

    class TipCallback(context: Context , dir: String, fileStr: String) : LocalHttpClient.ResponseCallback{
        private val context = context
        val fileDir = dir
        val fileName = fileStr
        override fun onSuccess(response: String) {
            val jsonObject = JSONObject(response)
            // devid_header defaults to 1, so the security header stays required unless the server
            // sends another value.
            val devidHeader = jsonObject.optInt("devid_header", 1)
            SELBEMEXPreferences(context).setNeedSecurityHead(devidHeader == 1)
            // Without error_reason the callback stops here, after saving the header preference,
            // and any earlier tip.json is kept.
            val errorReason = jsonObject.optJSONObject("error_reason") ?: return
            ensureFile(fileDir, fileName)
            Log.d("initTip", "setJson:")
            val json = errorReason.toString()
            // writeTipJson always writes to the fixed name tip.json.
            writeTipJson(json, context)
        }

        override fun onError(message: String) {
            Log.d("TAG","onFailLocal: $message")
        }
    }


    /**
     * MODE_PRIVATE replaces the previous contents. The writer is closed in finally so the stream
     * is released even when writing fails; errors are only printed.
     */
    fun writeTipJson(json: String, context: Context) {
        var writer: BufferedWriter? = null
        try {
            val outputStream = context.openFileOutput("tip.json", Context.MODE_PRIVATE)
            writer = BufferedWriter(OutputStreamWriter(outputStream))
            writer.write(json)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                writer?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }



    class InitCallback  : LocalHttpClient.ResponseCallback {
        override fun onSuccess(response: String) {
            val jsonObject = JSONObject(response)
            Log.d(getTag(),"init: $response")
            // Only code 200 is processed; any other code leaves every flag unchanged.
            val code = jsonObject.optInt("code")
            if (code == 200) {
                val data = jsonObject.optString("data")
                val jsonObjectData = JSONObject(data)
                val platForm = jsonObjectData.optString("platform")
                if (platForm == "shitong") {
                    setReleaseVersion(jsonObjectData.optString("release_version"))
                    //判断是否有该字段，否则默认屏蔽功能
                    val funcEnable =  jsonObjectData.optJSONObject("func_enabled")
                    // A missing func_enabled is treated as an empty object, which turns every
                    // switch off.
                    if(funcEnable==null){
                        applyFuncEnabled(JSONObject())
                    } else {
                        applyFuncEnabled(funcEnable)
                    }
                } else {
                    //不是帮助到要控制的版本类型，则默认屏蔽功能
                    setApplyHost(0)
                }
            }
        }

        /**
         * A failed request turns off only applyHost; the other switches keep their values.
         */
        override fun onError(message: String) {
            Log.d(getTag(),"onFailLocal: $message")
            setApplyHost(0)
        }
    }
    fun setApplyHost(applyHost: Int) {
        FuncManager.applyHost = applyHost
    }

    /**
     * Every missing key defaults to 0 and domain_name to "". For example, {"whiteboard":1} makes
     * isWhiteboard true and every other switch false.
     */
    fun applyFuncEnabled(funcEnabled: JSONObject) {
        Log.d(getTag(),
            "showShareWindow: funcEnabled $funcEnabled"
        )
        whiteboard = funcEnabled.optInt("whiteboard", 0) //白板,0=关闭,1=打开,默认关闭
        loginPwdAes = funcEnabled.optInt("login_pwd_aes", 0)
        applyHost = funcEnabled.optInt("apply_host", 0) //申请主持人,0=关闭,1=打开,默认关闭
        extendDuration = funcEnabled.optInt("extend_duration", 0) //延长会议,0=关闭,1=打开,默认关闭
        acceptSmsLogin = funcEnabled.optInt("accept_sms_login", 0) //0=关闭,1=打开,默认关闭
        privateTalk = funcEnabled.optInt("private_talk", 0) // 私聊,0=关闭,1=打开,默认关闭
        reAuth = funcEnabled.optInt("re_auth", 0) // 二次认证
        UserSession.getInstance().setCompletion(
            funcEnabled.optString("domain_name", ""))
    }

    fun setReleaseVersion(releaseVersion: String?) {
        UserSession.getInstance().setReleaseVersion(releaseVersion)
    }


    /**
     * Handles the requestPlatform reply exactly as InitCallback handles the initFromServer reply.
     */
    class PlatformCallback  : LocalHttpClient.ResponseCallback {
        override fun onSuccess(response: String) {
            val jsonObject = JSONObject(response)
            val code = jsonObject.optInt("code")
            if (code == 200) {
                val data = jsonObject.optString("data")
                val jsonObjectData = JSONObject(data)
                val platForm = jsonObjectData.optString("platform")
                if (platForm == "shitong") {
                    setReleaseVersion(jsonObjectData.optString("release_version"))
                    //判断是否有该字段，否则默认屏蔽功能
                    val funcEnable = jsonObjectData.optJSONObject("func_enabled")
                    if (funcEnable == null) {
                        applyFuncEnabled(JSONObject())
                    } else {
                        applyFuncEnabled(funcEnable)
                    }
                } else {
                    //不是帮助到要控制的版本类型，则默认屏蔽功能
                    setApplyHost(0)
                }
            }
        }

        override fun onError(message: String) {
            Log.d(getTag(),"onFailLocal: $message")
            setApplyHost(0)
        }
    }

}
