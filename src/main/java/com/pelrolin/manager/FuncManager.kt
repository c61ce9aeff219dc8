/*
 * Holds process-wide feature flags and the server release version, and caches localized error tips
 * in a private file. The init methods fetch the platform description through LocalHttpClient. For
 * the expected platform they pass its func_enabled object to setFunction, which overwrites the
 * flags that the boolean checks read. initTip downloads the tips and stores error_reason as
 * tip.json, and getErrorMessage later reads it back through getJson. All requests are
 * asynchronous, so the flags keep their initial values until a response arrives.
 */
package com.pelrolin.manager

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.selbemex.SELBEMEXPreferences
import com.pelrolin.ZjPreferences
import com.pelrolin.parser.Protocol
import com.pelrolin.parser.TipModule
import app.net.LocalHttpClient
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.Charset
import java.util.Locale
import org.json.JSONObject

object FuncManager {
    val TAG = FuncManager::class.java.simpleName

    /**
     * Flags use 1 for enabled. whiteBoard, gallery, applyHost and extendAndDuration start enabled
     * before any server answer; the others start disabled.
     */
    var whiteBoard = 1
    var privateTalk = 0
    var aes = 0
    var reAuth = 0

    /**
     * 短信验证码登录
     */
    var smsLogin = 0
    var gallery = 1
    var applyHost = 1
    var extendAndDuration = 1

    var tipList= ArrayList<TipModule>()

    /**
     * Minimum server release for the whiteboard feature, in the dot-separated form that
     * hasFunction compares.
     */
    object FuncVersion{
        const val WHITEBOARDFUNC = "2.7.7"
    }

    var serverVersion: String?
        get() = ZjPreferences.instance().serverVersion
        set(version) {
            ZjPreferences.instance().serverVersion = version
        }

    /**
     * Compares one dot-separated segment and returns true when the server's segment is lower than
     * the feature's. A missing or non-numeric server segment counts as 0, so server "2.7" against
     * "2.7.7" at index 2 gives 0 < 7 and returns true. A non-numeric feature segment throws.
     */
    private fun compareIndex(serverVer: String, funcV: String, index: Int): Boolean {
        var serverIndex = 0
        try {
            serverIndex = serverVer.split(SPLIT)[index].toInt()
        } catch (e: Exception) {
        }
        val funcIndex = funcV.split(SPLIT)[index].toInt()
        return serverIndex < funcIndex
    }

    const val SPLIT = "."

    /**
     * Takes its host from Protocol.apiServer but runs only when a display server is stored. On
     * code 200 with the expected platform it saves release_version and applies func_enabled; an
     * absent object is replaced by an empty one, which clears the flags. Any other platform, or a
     * failed request, turns off applyHost only. Any other code leaves everything unchanged.
     */
    fun init() {
        if (TextUtils.isEmpty(ZjPreferences.instance().displayServer)) return
        val url = String.format(Protocol.URL_GET_PLATFORM, Protocol.apiServer)
        LocalHttpClient.getInstance()
            .get(url, object : LocalHttpClient.ResponseCallback {
                override fun onSuccess(response: String) {
                    val jsonObject = JSONObject(response)
                    if (jsonObject.optInt("code") == 200) {
                        val data = jsonObject.optString("data")
                        val jsonData = JSONObject(data)
                        val platform = jsonData.optString("platform")
                        if (platform == "shitong") {
                            val version = jsonData.optString("release_version")
                            serverVersion = version
                            val funcEnabledObj = jsonData.optJSONObject("func_enabled")
                            if (funcEnabledObj == null) {
                                setFunction(JSONObject())
                            } else {
                                setFunction(funcEnabledObj)
                            }
                        } else {
                            applyHost = 0
                        }
                    }
                }

                override fun onError(message: String?) {
                    Log.d(TAG, "onFailLocal: $message")
                    applyHost = 0
                }
            })
    }

    /**
     * Same flow as init() but sent to requestUrl, which defaults to the stored display server; an
     * empty URL skips the request.
     */
    fun init(context: Context, requestUrl: String = ZjPreferences.instance().displayServer) {
        if (TextUtils.isEmpty(requestUrl)) return
        Log.d(TAG, "init: ")
        val url = String.format(Protocol.URL_GET_PLATFORM, requestUrl)
        LocalHttpClient.getInstance()
            .get(url, object : LocalHttpClient.ResponseCallback {
                override fun onSuccess(response: String) {
                    val jsonObject = JSONObject(response)
                    Log.d(TAG, "init: $response")
                    if (jsonObject.optInt("code") == 200) {
                        val data = jsonObject.optString("data")
                        val jsonData = JSONObject(data)
                        val platform = jsonData.optString("platform")
                        if (platform == "shitong") {

                            val version = jsonData.optString("release_version")
                            serverVersion = version
                            val funcEnabledObj = jsonData.optJSONObject("func_enabled")
                            if (funcEnabledObj == null) {
                                setFunction(JSONObject())
                            } else {
                                setFunction(funcEnabledObj)
                            }
                        } else {
                            applyHost = 0
                        }
                    }
                }

                override fun onError(message: String?) {
                    Log.d(TAG, "onFailLocal: $message")
                    applyHost = 0
                }
            })
    }

    /**
     * Each optInt defaults to 0, so any key missing from the server object disables that feature;
     * for example {"whiteboard":1} enables only whiteBoard. gallery is never touched here, and
     * domain_name is stored as an empty string when absent.
     */
    fun setFunction(funcEnabled: JSONObject) {
        Log.d(TAG, "showShareWindow: funcEnabled $funcEnabled")
        whiteBoard = funcEnabled.optInt("whiteboard", 0)
        aes = funcEnabled.optInt("login_pwd_aes", 0)
        applyHost = funcEnabled.optInt("apply_host", 0)
        extendAndDuration = funcEnabled.optInt("extend_duration", 0)
        smsLogin = funcEnabled.optInt("accept_sms_login", 0)
        privateTalk = funcEnabled.optInt("private_talk", 0)
        reAuth = funcEnabled.optInt("re_auth", 0)
        ZjPreferences.instance().setCompletion(funcEnabled.optString("domain_name", ""))
    }

    /**
     * Runs only when a display server is stored. The callback captures filePath and context, so
     * the file work happens after the response returns.
     */
    fun initTip(context: Context) {
        if (TextUtils.isEmpty(ZjPreferences.instance().displayServer)) return

        val filePath = context.getFilesDir().toString()

        tipList.clear()
        var httpServer = ZjPreferences.instance().displayServer
        // A host without an explicit port gets the stored httpPoints appended, so "host" becomes
        // "host:" followed by that value.
        if (!ZjPreferences.instance().displayServer.contains(":")) {
            httpServer=httpServer+":"+ZjPreferences.instance().httpPoints
        }

        val url = String.format(Protocol.URL_GET_TIP, httpServer)
        LocalHttpClient.getInstance()
            .get(url, object :
                LocalHttpClient.ResponseCallback {
                override fun onSuccess(response: String) {
                    val json = JSONObject(response)
                    // A missing devid_header counts as 1, which turns the security head on.
                    val devidHeader = json.optInt("devid_header", 1)
                    val selbemexPreferences = SELBEMEXPreferences(context)
                    selbemexPreferences.setNeedSecurityHead(devidHeader == 1)
                    // Without an error_reason object nothing is written, so any earlier tip.json
                    // stays in place.
                    val errorReason = json.optJSONObject("error_reason") ?: return
                    createFile(filePath, "tip.json")
                    Log.d("initTip","setJson:")
                    setTipJson(errorReason.toString(), context)
                }

                override fun onError(message: String?) {
                    Log.d("TAG", "onFailLocal: $message")
                }

            })
    }

    fun hasWhiteBoardFunc(): Boolean {
        Log.d(TAG, "showShareWindow: funcEnabled $whiteBoard + $FuncManager")
        return whiteBoard == 1
    }

    fun hasGalleryFunc(): Boolean {
        return gallery == 1
    }

    fun hasApplyHost(): Boolean {
        return applyHost == 1
    }

    fun hasExtendAndDuration(): Boolean {
        return extendAndDuration == 1
    }

    fun hasAesFunc(): Boolean {
        return aes == 1
    }

    fun setAesFunc(funcEnabled: Int) {
        aes = funcEnabled
    }

    fun setWhiteBoardFunc(funcEnabled: Int) {
        whiteBoard = funcEnabled
    }

    fun hasSmsLogin(): Boolean {
        return smsLogin == 1
    }

    fun hasPrivateTalk(): Boolean {
        return privateTalk == 1
    }

    /**
     * Requires serverVersion to be set, and an empty version means the feature is unsupported. An
     * exact match passes. Otherwise each segment of funcV is checked, and the first server segment
     * lower than it fails the check. For example, server "2.7.9" against WHITEBOARDFUNC passes
     * because 2, 7 and 9 are not below 2, 7 and 7.
     */
    private fun hasFunction(funcV: String): Boolean {
        val serverV = serverVersion!!
        if (TextUtils.isEmpty(serverV)) {
            return false
        }
        if (funcV == serverV) {
            return true
        }
        val indexCount = funcV.split(SPLIT).size
        for (i in 0 until indexCount) {
            if (compareIndex(serverV, funcV, i)) return false
        }
        return true
    }


    /**
     * Reads the whole file in a single read, with the buffer sized by available(). A missing or
     * unreadable file yields an empty JSONObject. Malformed content throws, because parsing
     * happens outside the try.
     */
    fun getJson(fileName: String?, context: Context): JSONObject {
        var json = ""
        try {
            val fis = context.openFileInput(fileName)
            val buffer = ByteArray(fis.available())
            fis.read(buffer)
            json = String(buffer, Charset.forName("UTF-8"))
            fis.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.d("initTip", "result:  $json")
        return if (TextUtils.isEmpty(json)) JSONObject() else JSONObject(json)
    }

    /**
     * MODE_PRIVATE replaces any existing tip.json. The writer is closed in finally, and IO
     * failures are only printed.
     */
    fun setTipJson(json: String, context: Context) {
        try {
            val writer = BufferedWriter(
                OutputStreamWriter(
                    context.openFileOutput(
                        "tip.json",
                        Context.MODE_PRIVATE
                    )
                )
            )
            try {
                writer.write(json)
            } finally {
                try {
                    writer.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


    /**
     * Creates an empty file only when it is absent; failures are printed and ignored.
     */
    fun createFile(path: String?, fileName: String?) {
        val file = File(path, fileName)
        try {
            if (!file.exists()) {
                file.createNewFile()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Picks the "zh" section when the default locale's language is Chinese and "en" otherwise,
     * then looks up code in it. A missing file, section or code yields an empty string.
     */
    fun getErrorMessage(code: String,context: Context):String{
        val json =  getJson("tip.json",context)
        if (json ==null) return  ""
        var errorReason = ""
        if (Locale.getDefault().getLanguage().equals("zh")) {
            errorReason = "zh"
        } else {
            errorReason = "en"
        }
        val tip = json?.optJSONObject(errorReason)?.optString(code)
        return if (tip == null || TextUtils.isEmpty(tip)){""}else{tip};

    }
}
