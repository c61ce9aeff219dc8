/*
 * Shows the about screen: it inflates the layout, routes the taps of its rows to one click
 * handler, fills the version and publish labels, and starts a version check whose answer comes
 * back through noFindVersion or findNewVersion. Row taps open a web page for each agreement, other
 * activities, the report or privacy fragments, or a confirmation dialog. Confirming the dialog
 * zips the conference and app log folders from external storage on an IO coroutine, uploads the
 * archive and shows the result code on the main thread. onCreateView must run first, because it
 * sets the lateinit views, prefs and updateManager that onClick, onResume and the callbacks use.
 */
package com.pelrolin.fragment.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.selbemex.SELBEMEXPreferences
import com.pelrolin.R
import com.pelrolin.ZjMainActivity
import com.pelrolin.ZjPreferences
import com.pelrolin.fragment.PrivacyFragment
import com.pelrolin.manager.IconManager
import com.pelrolin.manager.VersionUpdateManager
import com.pelrolin.ui.WebViewActivity
import com.pelrolin.ui.list_of_historical_protocols.ListOfHistoricalProtocolsActivity
import com.pelrolin.ui.privacy_setting.PrivacySettingActivity
import com.pelrolin.util.UploadUtils
import com.pelrolin.util.ZjUtils
import com.pelrolin.widget.HangUpDialog

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 关于界面
 */
class MeAboutFragment : Fragment(),View.OnClickListener,VersionUpdateManager.IUpdateMessage {

    private lateinit var tvCurrentVersion: TextView

    //查看隐私政策
    private lateinit var tvPrivacy: TextView

    //服务协议
    private lateinit var rl_service_agreement: RelativeLayout

    //隐私政策
    private lateinit var rl_privacy_policy: RelativeLayout

    //是否显示现在版本
    private lateinit var tvNew: TextView

    //显示最新版本
    private lateinit var tvVersionName: TextView

    //发布时间
    private lateinit var tvPublishTime: TextView

    //Logo
    private lateinit var ivLogo: ImageView

    /**
     * Created in onCreateView and reused by the check-update row, so the non-null assertions in
     * this class depend on the view having been built first.
     */
    var updateManager: VersionUpdateManager? = null

    /**
     * Its isShiTongPlatform flag is read in three places: it picks how the update manager is set
     * up, it hides the report row and it swaps the logo in onResume.
     */
    private lateinit var prefs: SELBEMEXPreferences



    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.about, container, false)
        // Clearing the translucent flag and asking the window to draw system bar backgrounds is
        // what lets the statusBarColor set next take effect.
        activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        activity!!.window.statusBarColor = resources.getColor(R.color.white)

        val back = rootView.findViewById<View>(R.id.about_back)
        back.setOnClickListener(this)
        val updateCheck = rootView.findViewById<View>(R.id.rl_check_update)
        updateCheck.setOnClickListener(this)
        val report = rootView.findViewById<View>(R.id.rl_report)
        report.setOnClickListener(this)
        val service = rootView.findViewById<View>(R.id.rl_service_agreement)
        service.setOnClickListener(this)
        val privacy = rootView.findViewById<View>(R.id.rl_privacy_policy)
        privacy.setOnClickListener(this)

        tvPrivacy = rootView.findViewById(R.id.tv_privacy)
        val historicalAgreement = rootView.findViewById<View>(R.id.rl_historical_agreement)
        historicalAgreement.setOnClickListener(this)
        val rlPrivacySetting = rootView.findViewById<View>(R.id.rl_privacySetting)
        rlPrivacySetting.setOnClickListener(this)
        //当前版本
        tvCurrentVersion = rootView.findViewById(R.id.tv_current_version)
        rl_service_agreement = rootView.findViewById(R.id.rl_service_agreement)
        rl_privacy_policy = rootView.findViewById(R.id.rl_privacy_policy)
        tvPublishTime = rootView.findViewById(R.id.tv_publish_time)
        tvNew = rootView.findViewById(R.id.tv_new)
        // The preferences are built on the main activity instance rather than on this fragment's
        // context.
        val selbemexPreferences = SELBEMEXPreferences(ZjMainActivity.getInstance())
        prefs = selbemexPreferences
        updateManager = VersionUpdateManager(selbemexPreferences.isShiTongPlatform, true)
        // Passing this registers the fragment as the listener, so the check's answer arrives in
        // noFindVersion or findNewVersion.
        updateManager!!.checkVersion(this)
        ivLogo = rootView.findViewById(R.id.iv_logo)
        tvUpload = rootView.findViewById(R.id.tv_upload)
        tvPrivacy.setOnClickListener(this)
        tvUpload.setOnClickListener(this)
        loadingFrameLayout = rootView.findViewById(R.id.frame_loading)
        if ("pelrolin" != "cloudmeeting" && "cuccmeeting" != "cloudmeeting") {
            tvPrivacy.visibility = View.GONE
        }
        if ("pelrolin" == "cloudmeeting") {
            tvPrivacy.text ="《青桐平台服务条款和隐私政策》"
        } else if("cuccmeeting" == "cloudmeeting") {
            tvPrivacy.text ="《远帆平台服务条款和隐私政策》"
        }else if("bjunicoman" == "cloudmeeting") {
            tvPrivacy.text ="《星桥平台服务条款和隐私政策》"
        }else if("yspcloud" == "cloudmeeting"){
            tvPrivacy.text ="《海岳平台服务条款和隐私政策》"
        }
        // Looks up the logo drawable by name in the named package at run time; onResume may
        // replace it later with a bitmap.
        ivLogo.setImageResource(resources.getIdentifier("kst_logo", "drawable", "com.ixvatix"))
        tvVersionName = rootView.findViewById(R.id.tv_version_num)
        if ("com.ixvatix" == "com.pelrolin") {
            rootView.findViewById<View>(R.id.rl_check_update).visibility = View.VISIBLE
        }
        // The report row is made visible only when a user is logged in and the platform is not
        // ShiTong; otherwise it keeps the visibility the layout gives it.
        if (ZjPreferences.instance().isLogined) {
            if (!prefs.isShiTongPlatform) {
                rootView.findViewById<View>(R.id.rl_report).visibility = View.VISIBLE
            }
        }
        tvCurrentVersion.text = getString(R.string.current_version) + ": v5.7.2(57200 code: eb33c87)"
        tvPublishTime.text = (getString(R.string.publish_time) + "：2023-10-9 11:09")
        return rootView
    }

    @SuppressLint("NonConstantResourceId")
    override fun onClick(v: View) {
        when (v.id) {
            R.id.about_back -> {
                // After popping this screen, the bottom bar is hidden for a logged-in user and
                // shown otherwise.
                activity!!.supportFragmentManager.popBackStack()
                if (ZjPreferences.instance().isLogined) {
                    ZjMainActivity.getInstance().setBottomBarVisible(false)
                } else {
                    ZjMainActivity.getInstance().setBottomBarVisible(true)
                }
            }
            R.id.rl_check_update -> {
                // A tap that isFastDoubleClick flags is dropped, so quick repeated taps start a
                // single check.
                if (!ZjUtils.isFastDoubleClick()) {
                    // This call passes no listener and relies on the one given in onCreateView.
                    updateManager!!.checkVersion()
                }
            }
            R.id.rl_service_agreement ->{
                OnClick("https://portal.example:8143/nda/v1/userprotocol.html", "服务协议")
            }
            R.id.rl_privacy_policy ->{
                OnClick("https://portal.example:8143/nda/v1/privacyRules.html", "隐私政策")
            }
            R.id.rl_historical_agreement ->{
                startActivity(Intent(activity, ListOfHistoricalProtocolsActivity::class.java))
            }
            R.id.rl_privacySetting ->{
                startActivity(Intent(activity, PrivacySettingActivity::class.java))
            }
            R.id.rl_report ->{
                showReportFragment()
            }
            R.id.tv_privacy -> {
                showPrivacy()
            }
            R.id.tv_upload -> {
                showOverDialog()
            }
        }
    }
    /**
     * Both agreement rows share this helper; WebViewActivity gets the page address under
     * "serviceAgreement" and the title under "protocolName".
     */
    private fun OnClick(internetSite: String, protocol: String) {
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("serviceAgreement", internetSite)
        intent.putExtra("protocolName", protocol)
        startActivity(intent)
    }

    //上传日志确认弹窗
    private lateinit var dialog: HangUpDialog

    //弹出上传日志确认弹窗
    private fun showOverDialog() {
        if (activity == null) return
          // A new dialog is built on each tap and stored in the field, so the callbacks below
          // always dismiss the dialog that is showing.
          dialog = HangUpDialog(requireActivity(), object : HangUpDialog.OnClickListener {
            override fun onOver() {
                dialog.dismiss()
            }

            override fun onExit() {
                // upload only starts the work and returns at once, so the dialog closes while the
                // loading overlay stays up.
                upload()
                dialog.dismiss()
            }

            override fun onCancel() {}
        })
       dialog.show()
    }

    lateinit var loadingFrameLayout: FrameLayout
    private lateinit var tvUpload: TextView

    private fun upload() {
        // The overlay stays visible until handleResult or one of the failure paths below hides it.
        loadingFrameLayout.visibility = View.VISIBLE
        val conferenceLogFolder =
            Environment.getExternalStorageDirectory().absolutePath + "/com.ixvatixConferenceLogs"  // 要压缩的文件夹路径
        val appLogFolder =
            Environment.getExternalStorageDirectory().absolutePath + "/com.ixvatixAppLogs"
        // The formatter starts with an empty pattern and gets its real one on the next line; the
        // stamp has the shape yyyy-MM-dd_HH-mm-ss.
        val dateFormat = SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE)
        dateFormat.applyPattern("yyyy-MM-dd_HH-mm-ss")
        // Each space in the device model becomes an underscore, so "Model A 2" gives
        // "android_Model_A_2(<stamp>).zip".
        val model = Build.MODEL.replace(" ".toRegex(), "_")
        val filename =
            "android_" + model + "(" + dateFormat.format(System.currentTimeMillis()) + ").zip"
        val outputZipFile =
            "${activity?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath}/$filename"
        val conferenceLogDir = File(
            Environment.getExternalStorageDirectory().absolutePath,
            "com.ixvatixConferenceLogs"
        )
        val appLogDir = File(
            Environment.getExternalStorageDirectory().absolutePath,
            "com.ixvatixAppLogs"
        )
        // The upload fails only when both folders are missing; if just one exists, the work goes
        // on.
        if (!conferenceLogDir.exists() && !appLogDir.exists()) {
            Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show()
            loadingFrameLayout.visibility = View.GONE
            return
        }
        try {
            // Zipping and uploading run on the IO dispatcher so the main thread stays free; the
            // launched job is not tied to the fragment's lifecycle.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    //打包log并上传
                    UploadUtils.zipFolder(conferenceLogFolder, appLogFolder, outputZipFile)
                    val deferred = UploadUtils.uploadFile(
                        File(outputZipFile),
                        "http://upload.example:8098/upload"
                    )
                    // Waiting on the deferred gives the result code that handleResult shows.
                    val result = deferred.await()
                    handleResult(loadingFrameLayout, result)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any failure in zipping or uploading is reported as -1, which handleResult
                    // treats as a failure like any code other than 200.
                    handleResult(loadingFrameLayout, -1)
                }
            }
        } catch (e: Exception) {
            Log.d("dev_log", "上传aaaa")
            loadingFrameLayout.visibility = View.GONE
            Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    /**
     * Switches to the main thread so that the view and the toast are touched on the UI thread,
     * whichever dispatcher the caller runs on.
     */
    suspend fun handleResult(view: View, code: Int) = withContext(Dispatchers.Main) {
        Log.d("dev_log", "上传 a$code")
        view.visibility = View.GONE
        // The overlay is hidden in every case, but the toast is shown only while the fragment
        // still has an activity.
        getActivity()?.also { activity ->
            if (code == 200) {
                Toast.makeText(activity, "上传成功", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(activity, "上传失败", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun showPrivacy() {
        val fragmentManager = activity!!.supportFragmentManager
        // The four animations are, in order, the enter, exit, pop-enter and pop-exit animations.
        val fragmentTransaction = fragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.pop_right_in,
                R.anim.pop_left_out, R.anim.pop_left_in, R.anim.pop_right_out
            )
        val expertFragment = PrivacyFragment()
        // This fragment is hidden, not removed, and the transaction goes on the back stack, so
        // pressing back removes PrivacyFragment and shows this screen again.
        fragmentTransaction.hide(this)
        fragmentTransaction.add(R.id.fragmentContainer, expertFragment)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    override fun onResume() {
        super.onResume()
        // onResume runs after onCreateView, so prefs and ivLogo are set here; when getImage
        // returns null, the drawable from onCreateView stays.
        if (prefs.isShiTongPlatform) {
            val bitmap =
                IconManager.getImage(activity, "logo289")
            if (bitmap != null) {
                ivLogo.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * 举报页面
     */
    private fun showReportFragment() {
        // The main activity swaps in the report screen, unlike showPrivacy, which adds a fragment
        // over this one.
        ZjMainActivity.getInstance().replaceFragment(MeReportFragment())
    }

    override fun noFindVersion() {
        // The update is posted to the main looper so the views change on the UI thread whichever
        // thread the callback comes from.
        Handler(Looper.getMainLooper()).post {
            // isAdded guards getString, which needs the fragment to be attached when the posted
            // block finally runs.
            if (isAdded) {
                tvVersionName.text = getString(R.string.current_version_new)
                tvNew.visibility = View.GONE
            }
        }
    }

    override fun findNewVersion(version: String) {
        // Unlike noFindVersion, this block has no isAdded check and updates the views whenever it
        // runs.
        Handler(Looper.getMainLooper()).post {
            tvNew.visibility = View.VISIBLE
            // A dotted name keeps its first two parts ("5.10.2" gives "5.10"); a version code keeps its
            // first three digits (57300 gives "573").
            tvVersionName.text = String.format("V:%s", if (version.contains(".")) version.split(".").take(2).joinToString(".") else version.take(3))
        }

    }
}
