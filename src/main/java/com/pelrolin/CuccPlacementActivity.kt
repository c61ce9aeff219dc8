/*
 * Lists platform entries fetched from a fixed server-info endpoint, lets the user pick one, and
 * connects to the chosen platform before moving on. onCreate calls init, which wires the list
 * adapter and starts fetchServerInfo under a loading dialog; fetchServerInfo appends parsed
 * entries to modules and refreshes the adapter. Tapping an entry records selectedIndex, and
 * tapping tvPlace then runs connectPlatform, which on a "shitong" reply writes media and server
 * settings to preferences and UserSession and calls fetchGuidePages. fetchGuidePages fills
 * imageUrls, and navigateToNext opens GuideActivity when that list has URLs or ZjMainActivity
 * otherwise, then finishes this activity. showLoading and dismissLoading share one dialog and one
 * timeout runnable.
 */
package com.pelrolin

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.meeting.FuncManager
import app.net.ConfigSnapshot
import app.net.GsonProvider
import app.net.LocalHttpClient
import app.net.LogUtils
import session.UserSession
import app.ui.UrlAdapter
import app.widget.LoadingDialog

import com.pelrolin.R
import com.selbemex.SELBEMEXPreferences
import com.pelrolin.parser.Protocol

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * 平台选择首页
 */
class CuccPlacementActivity : BaseActivity() {

    /**
     * Position of the tapped entry in modules; -1 means nothing is chosen, and tvPlace ignores
     * clicks until it changes.
     */
    private var selectedIndex: Int = -1
    private var loadingDialog: LoadingDialog? = null
    private val handler = Handler()
    /**
     * Milliseconds the loading dialog may stay up before timeoutRunnable dismisses it.
     */
    private val LOAD_TIMEOUT = 20000L // 20秒超时

    private var adapter: UrlAdapter? = null
    /**
     * Filled only by fetchServerInfo, which appends to it and then calls notifyDataSetChanged on
     * the adapter.
     */
    private var modules = arrayListOf<ConfigSnapshot>()

    private val tvPlace by lazy { findViewById<TextView>(R.id.tvPlace)!! }
    private val recyclerUrl by lazy { findViewById<RecyclerView>(R.id.recyclerUrl)!! }
    private val ivBack by lazy { findViewById<ImageView>(R.id.ivBack)!! }

    /**
     * 引导页地址集合
     */
    private var imageUrls = arrayListOf<String>()

    /**
     * 初始化adapter
     */
    private fun initAdapter() {
        LogUtils.debug("urlList==initAdapter: ${modules!!.size}")
        // Every tap updates the selection and highlights tvPlace. Tapping an entry that is already
        // flagged as logged in stops there. Otherwise every flag is cleared and only the tapped
        // entry is flagged. For example, with entry 0 flagged, tapping entry 2 leaves only entry 2
        // flagged and redraws the list.
        adapter = UrlAdapter(modules, this, object : UrlAdapter.OnUrlClickListener {
            override fun onUrlClick(index: Int, cuccModule: ConfigSnapshot) {
                setSelectedIndex(index)
                tvPlace.setBackgroundResource(R.drawable.shape_button_sel)
                if (getModules()[index].isLoggedIn()) {
                    return
                }
                for (module in getModules()){
                    module.setLoggedIn(false)
                }
                // Flagged entries returned early above, so this negation always sets the flag to
                // true.
                getModules()[index].setLoggedIn(!getModules()[index].isLoggedIn())
                getAdapter()?.notifyDataSetChanged()
            }
        })
        val liner = LinearLayoutManager(this)
        liner.orientation = LinearLayoutManager.VERTICAL // 竖向
        recyclerUrl.layoutManager = liner
        recyclerUrl.adapter = adapter
    }

    private fun init() {
        // Starts with the unselected look; the first entry tap switches it to shape_button_sel.
        tvPlace.setBackgroundResource(R.drawable.shape_button_no_sel)
        initAdapter()

        // The dialog is shown on the main thread. The inner launch inherits the Main dispatcher.
        // The server reply is handled in fetchServerInfo's callback, which is also where the
        // dialog is closed.
        GlobalScope.launch((Dispatchers.Main)){
            //获取会议信息
            showLoading()
            launch{
                fetchServerInfo()
            }
        }

        tvPlace.setOnClickListener {
            // No entry has been picked yet, so there is nothing to connect to.
            if (selectedIndex == -1) return@setOnClickListener
                val module = modules[selectedIndex]
                // The entry's userId, roomId, sessionId and token fill host, port, serviceId and
                // companyId, in that order. A null in any of them makes !! throw.
                connectPlatform(module.getUserId()!!, module.getRoomId()!!, module.getSessionId()!!, module.getToken()!!)
            }

        ivBack.setOnClickListener {
            // The back arrow skips connecting and goes straight on with whatever imageUrls holds.
            // That list is empty unless fetchGuidePages has already run.
            navigateToNext()
        }
    }

    /**
     * 连接到平台
     */
    private fun connectPlatform(host: String, port: String, serviceId: String, companyId: String) {
        showLoading()
        val url: String
        if (host.contains(":")) {
            url = String.format(Protocol.URL_GET_PLATFORM, host)
        } else {
            url = String.format(Protocol.URL_GET_PLATFORM, host + ":" + port)
        }
        val prefs = SELBEMEXPreferences(this@CuccPlacementActivity)
        val session = UserSession.instance()
        try {
            LocalHttpClient.getInstance().get(url,
                object : LocalHttpClient.ResponseCallback {
                    // A failed request closes the dialog and shows the address-error toast,
                    // leaving the user on this screen to try again.
                    override fun onError(message: String) {
                        dismissLoading()
                        Toast.makeText(
                            applicationContext,
                            getString(R.string.server_address_error),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    override fun onSuccess(response: String) {
                        try {
                            // The dialog is closed before parsing, so the early returns below
                            // never leave it open. A code other than 200 ends silently.
                            dismissLoading()
                            val jsonObject = JSONObject(response)
                            if (jsonObject.optInt("code") != 200) {
                                return
                            }
                            val jsonData = jsonObject.optString("data")
                            // The data field holds a JSON object encoded as a string, so it is
                            // parsed a second time.
                            val jsonPlatform = JSONObject(jsonData)
                            val platform = jsonPlatform.optString("platform")
                            // Only this platform value leads anywhere; any other reply leaves the
                            // user on this screen.
                            if (platform == "shitong") {
                                val availableServer =
                                    jsonPlatform.optString("available_server")
                                FuncManager.setReleaseVersion(
                                    jsonPlatform.optString("release_version"))
                                prefs.setShiTongPlatform(true)
                                session.videoQuality = "高清"
                                prefs.setVideoSize(960, 540)
                                prefs.setBandwidth(1024)
                                prefs.setVideoFps(30)
                                prefs.setPresentationVideoFps(10)
                                prefs.setSimulcast(true)
                                // With no available_server in the reply, the entered host and port
                                // become the API server. Otherwise the advertised server is paired
                                // with the same port, so "a.b" and "443" give "a.b:443".
                                if (TextUtils.isEmpty(availableServer)) {
                                    prefs.apiServer = "$host:$port"
                                    Protocol.setApiServer("$host:$port", "")
                                } else {
                                    prefs.apiServer = availableServer + ":" + port
                                    Protocol.setApiServer("$availableServer:$port", "")
                                }

                                UserSession.instance().serverHost = host
                                // A companyId that is not an integer, such as "abc", is stored as
                                // 0.
                                UserSession.instance().companyId = companyId.toIntOrNull() ?: 0
                                UserSession.instance().httpsPort = port
                                UserSession.instance().serviceId = serviceId

                                FuncManager.setReleaseVersion(
                                    jsonPlatform.optString("release_version"))
                                session.serverHost = host
                                Toast.makeText(
                                    applicationContext,
                                    getString(R.string.server_address_ok),
                                    Toast.LENGTH_SHORT
                                ).show()

                                // fetchGuidePages always ends in navigateToNext, so this is the
                                // only path from a successful connection off this screen.
                                fetchGuidePages()
                            }

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                })
        } catch (e: Exception) {
            // Exceptions thrown while starting the request are reported the same way as a failed
            // reply.
            dismissLoading()
            Toast.makeText(
                applicationContext,
                getString(R.string.server_address_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * 获取服务器会议信息
     */
    private fun fetchServerInfo() {
        val url = "https://cm.meeting.example:443/rest/v1/app1/server_info/get_server_info"
        var jsonObject = JSONObject()
        jsonObject.put("cmdid", "get_server_info")

        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), HashMap<String, String>(0), object : LocalHttpClient.ResponseCallback {
            // A failed request changes nothing here. The dialog stays until timeoutRunnable closes
            // it after LOAD_TIMEOUT.
            override fun onError(message: String?) {
            }

            override fun onSuccess(response: String?) {
                // Each element of "data" becomes a ConfigSnapshot and is appended; the list is
                // never cleared. Without the array, or with a reply that is not JSON, the list is
                // unchanged but the view still refreshes and the dialog closes.
                try {
                    var JsResponse = JSONObject(response)
                    var JsData = JsResponse.optJSONArray("data")
                    if (JsData != null){
                        var jsLength = JsData.length()
                        for (i in 0..jsLength-1){
                            var module = GsonProvider.getGson().fromJson(JsData.get(i).toString(), ConfigSnapshot::class.java)
                            getModules().add(module)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                LogUtils.debug("urlList==getUrls: ${getModules().size}")
                getAdapter()?.notifyDataSetChanged()
                dismissLoading()
            }
        })
    }

    private fun showLoading() {
        // The timeout is posted only when the dialog goes from hidden to shown, so repeated calls
        // while it is visible do not stack extra timeouts.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
            loadingDialog!!.show()
            handler.postDelayed(timeoutRunnable, LOAD_TIMEOUT)
        } else {
            if (!loadingDialog!!.isShowing) {
                loadingDialog!!.show()
                handler.postDelayed(timeoutRunnable, LOAD_TIMEOUT)
            }
        }
    }

    fun dismissLoading() {
        // The pending timeout is removed first, so a later showLoading gets its full LOAD_TIMEOUT.
        // Without this, an older timeout could close the new dialog early.
        handler.removeCallbacks(timeoutRunnable)
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
            }
        }
    }

    /**
     * Calls dismissLoading, which also removes this runnable from the handler.
     */
    private val timeoutRunnable: Runnable = Runnable {
        // 执行超时后的操作
        dismissLoading()
    }

    fun getAdapter(): UrlAdapter? {
        return adapter
    }

    fun getModules(): ArrayList<ConfigSnapshot> {
        return modules
    }

    /**
     * 拉取引导页面
     * request_url ，通过软件SDK发起post请求的url地址
     */
    fun fetchGuidePages() {
        // The guide URL is used both as the request target and as the request_url field of the
        // body.
        var url = Protocol.URL_GET_GUIDE
        var jsonObject = JSONObject()
        try {
            jsonObject.put("cmdid", "get_guide_page")
            jsonObject.put("request_url", url)
            jsonObject.put("oem_id", UserSession.instance().getOemId())
            jsonObject.put("guide_type", "mobile")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        LocalHttpClient.getInstance().postWithParams(url, jsonObject.toString(), HashMap<String, String>(0), object : LocalHttpClient.ResponseCallback {
            override fun onError(message: String) {
                //请求数据失败 -》执行默认流程
                imageUrls.clear()
                navigateToNext()
            }

            override fun onSuccess(response: String) {
                try {
                    // The list is cleared before parsing. A reply without download_urls throws
                    // into the catch with the list empty, and navigateToNext then opens
                    // ZjMainActivity.
                    imageUrls.clear()
                    var jsonResponse = org.json.JSONObject(response)
                    var jArray = jsonResponse.getJSONArray("download_urls")
                    var dataSize = jArray.length()
                    for (i in 0 until dataSize) {
                        imageUrls.add(jArray.getString(i))
                    }
                    navigateToNext()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    navigateToNext()
                }
            }
        })
    }

    /**
     * 设置选中项
     */
    fun setSelectedIndex(index: Int) {
        selectedIndex = index
    }

    /**
     * 跳转到下一个界面
     */
    private fun navigateToNext() {
        // If there are guide URLs, the user goes through GuideActivity, which receives them as the
        // image_list extra. An empty list goes straight to ZjMainActivity. In both cases this
        // activity finishes.
        if (imageUrls.size > 0) {
            var intent = Intent(this@CuccPlacementActivity, GuideActivity::class.java)
            intent.putStringArrayListExtra("image_list", imageUrls)
            startActivity(intent)
        } else {
            var intent = Intent(this, ZjMainActivity::class.java)
            startActivity(intent)
        }
        overridePendingTransition(R.anim.bottom_silent, R.anim.animation_scale_65)
        finish()
    }

    override fun onBackPressed() {
        // After the default back handling, an ACTION_MAIN intent with CATEGORY_HOME brings the
        // home screen to the front.
        super.onBackPressed()
        val intent = Intent()
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_HOME)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cucc_placement)

        init()
    }
}
