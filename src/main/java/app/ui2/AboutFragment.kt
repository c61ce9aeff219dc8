/*
 * Shows the About screen with version and build details, an update check, links to agreement pages
 * and other screens, and a log upload. onCreateView binds the views, routes their clicks to
 * onClick, which dispatches on view id, and starts an UpdateManager check. That check reports back
 * through onNoUpdate or onUpdateAvailable, which post their view updates to the main looper. A log
 * upload goes from the confirm dialog to uploadLogs, which zips and uploads on an IO coroutine,
 * and then to showUploadResult, which switches back to Main to hide the loading overlay. Views and
 * prefs are lateinit, so every path that reads them depends on onCreateView having run first.
 */
package app.ui2

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import app.calllog.WebViewFragment
import app.meeting.OemLogoLoader
import app.meeting.UpdateManager
import com.pelrolin.util.ZjUtils
import app.net.FileUploader
import app.net.LogUtils
import app.widget.ThreeButtonDialog

import session.UserSession

import com.selbemex.SELBEMEXPreferences
import com.pelrolin.R
import com.pelrolin.ZjMainActivity
import com.pelrolin.ui.WebViewActivity
import com.pelrolin.ui.list_of_historical_protocols.ListOfHistoricalProtocolsActivity
import com.pelrolin.ui.privacy_setting.PrivacySettingActivity

import java.io.File
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Suppresses the lint check that prefers requireActivity() over activity!!, the form that
 * openSubPage and onClick use.
 */
@SuppressLint("UseRequireInsteadOfGet")
class AboutFragment : Fragment(), View.OnClickListener, UpdateManager.UpdateListener {

    private lateinit var tvCurrentVersion: TextView
    private lateinit var tvNew: TextView
    private lateinit var tvVersionName: TextView
    private lateinit var tvPublishTime: TextView
    private lateinit var tvPrivacy: TextView
    private lateinit var ivLogo: ImageView
    private lateinit var prefs: SELBEMEXPreferences
    private lateinit var tvTitle: TextView
    /**
     * Nullable, but it is assigned in onCreateView before any click can reach the update-check
     * branch of onClick, which dereferences it with !!.
     */
    private var updateChecker: UpdateManager? = null
    private lateinit var tvUpload: TextView
    /**
     * Reassigned each time the dialog opens; the listener reads this field, so its callbacks
     * dismiss the newest dialog.
     */
    private lateinit var dialog: ThreeButtonDialog
    private lateinit var loadingFrameLayout: FrameLayout
    private lateinit var rlServiceAgreement: RelativeLayout
    private lateinit var rlPrivacyPolicy: RelativeLayout


    // 显示最新版本信息
    private fun showLatestVersion() {
        tvVersionName.text = getString(R.string.already_the_latest_version)
        tvNew.visibility = View.GONE
    }

    // 显示新版本信息
    private fun showNewVersionLabel(newVersion: String) {
        tvNew.visibility = View.VISIBLE
        // A dotted name keeps its first two parts ("5.10.2" gives "5.10"); a version code keeps its
        // first three digits (57300 gives "573").
        val truncatedVersion = if (newVersion.contains(".")) newVersion.split(".").take(2).joinToString(".") else newVersion.take(3)
        // With the example above, "5.10.2" is shown as "V:5.10".
        tvVersionName.text = String.format(
            "V:%s",
            truncatedVersion
        )
    }

    // 显示上传确认对话框
    private fun showUploadConfirmDialog() {
        // When the fragment has no host activity, no dialog is created and the tap does nothing.
        activity?.let { nonNullActivity ->
            dialog = ThreeButtonDialog(nonNullActivity, object : ThreeButtonDialog.ActionListener {
                override fun onConfirm() {
                    // uploadLogs only prepares the directories and launches a coroutine before
                    // returning, so the dialog is dismissed without waiting for the upload.
                    uploadLogs()
                    dialog.dismiss()
                }

                override fun onCancel() {

                }

                override fun onNeutral() {
                    dialog.dismiss()
                }


            }
            )
            dialog.show()
        }
    }

    // 打开子页面
    private fun openSubPage() {
        // The four animations are, in order, enter, exit, pop-enter and pop-exit; the last two
        // play when the back stack is popped.
        val transaction = activity!!.supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(
                R.anim.slide_in_right,
                R.anim.slide_out_left,
                R.anim.slide_in_left,
                R.anim.pop_right_out
            )
        }

        // 创建并添加WebViewFragment
        val webViewFragment = WebViewFragment()
        // Hiding instead of replacing keeps this fragment and its views alive; popping the
        // back-stack entry reverses the hide and shows it again.
        transaction.hide(this)
        transaction.add(R.id.fragmentContainer, webViewFragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    // 替换为 FeedbackFragment
    private fun openMainMenu() {
        // Goes through the main activity singleton rather than this fragment's own manager, so the
        // swap follows that activity's replaceFragment rules.
        ZjMainActivity.getInstance().replaceFragment(FeedbackFragment())
    }

    // 上传日志文件
    private fun uploadLogs() {
        loadingFrameLayout.visibility = View.VISIBLE

        // Both directories sit under the app-specific Documents folder; if the activity or that
        // folder is null, an IllegalStateException is thrown here, before the loading overlay can
        // be hidden.
        val appLogsDirectory = File(activity?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: throw IllegalStateException("Unable to access external files directory"), "com.ixvatixAppLogs")
        val conferenceLogsDirectory = File(activity?.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: throw IllegalStateException("Unable to access external files directory"), "com.ixvatixConferenceLogs")

        val format: Format = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.SIMPLIFIED_CHINESE)
        val model = Build.MODEL
        // Spaces in the model become underscores, so a model "AB 12" yields
        // "android_AB_12(<yyyy-MM-dd_HH-mm-ss>).zip".
        val fileName =  "android_" + Regex(" ").replace(model,"_") +  "(" + "${format.format(System.currentTimeMillis())}" + ").zip"


        // The archive is written inside appLogsDirectory, which is also one of the two folders
        // passed to compressFiles.
        val zipPath = File(appLogsDirectory, fileName).absolutePath

        // 检查并创建目录
        if (!conferenceLogsDirectory.exists()) {
            if (!conferenceLogsDirectory.mkdirs()) {
                LogUtils.debug("Failed to create ConferenceLogs directory")
                Toast.makeText(activity, "Failed to create logs directory", Toast.LENGTH_SHORT).show()
                loadingFrameLayout.visibility = View.GONE
                return
            }
        }

        if (!appLogsDirectory.exists()) {
            if (!appLogsDirectory.mkdirs()) {
                LogUtils.debug("Failed to create AppLogs directory")
                Toast.makeText(activity, "Failed to create logs directory", Toast.LENGTH_SHORT).show()
                loadingFrameLayout.visibility = View.GONE
                return
            }
        }

        // 在后台线程中压缩和上传文件
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Compression finishes before the upload starts, because both calls run one after
                // the other in the same coroutine.
                FileUploader.compressFiles(conferenceLogsDirectory.absolutePath, appLogsDirectory.absolutePath, zipPath)
                val response = FileUploader.uploadFile(File(zipPath), "http://upload.example:8098/upload")
                // response is awaited here, so the result code arrives only after the upload
                // completes; showUploadResult does its own switch to Main.
                showUploadResult(loadingFrameLayout, response.await())
            } catch (e: Exception) {
                // 在主线程中更新 UI
                withContext(Dispatchers.Main) {
                    loadingFrameLayout.visibility = View.GONE
                    Toast.makeText(activity, "Upload failed", Toast.LENGTH_SHORT).show()
                }
                e.printStackTrace()
            }
        }
    }

    // 打开服务协议或隐私政策页面
    private fun openAgreement(agreementUrl: String, protocolName: String) {
        // The URL and display title travel as intent extras under the fixed keys serviceAgreement
        // and protocolName.
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("serviceAgreement", agreementUrl)
        intent.putExtra("protocolName", protocolName)
        startActivity(intent)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The update check runs only when ZjUtils.isFastDoubleClick() returns false, which
            // filters repeated rapid taps.
            R.id.ll_feedback -> if (!ZjUtils.isFastDoubleClick()) {
                updateChecker!!.checkUpdate()
            }

            R.id.rl_service_agreement -> {
                openAgreement(
                    "https://portal.example:8143/nda/v1/userprotocol.html",
                    "服务协议"
                )
            }

            R.id.rl_privacy_policy -> {
                openAgreement(
                    "https://portal.example:8143/nda/v1/privacyRules.html",
                    "隐私政策"
                )
            }

            R.id.rl_calllog -> {
                val intent = Intent(activity, ListOfHistoricalProtocolsActivity::class.java)
                startActivity(intent)
            }

            R.id.tv_upload -> {
                showUploadConfirmDialog()
            }

            R.id.back_privacy -> {
                // After popping, the bottom bar is hidden for a logged-in user and shown
                // otherwise, undoing the setBottomBarVisible(true) that onCreateView applied.
                activity!!.supportFragmentManager.popBackStack()
                if (UserSession.getInstance().isLoggedIn) {
                    ZjMainActivity.getInstance().setBottomBarVisible(false)
                } else {
                    ZjMainActivity.getInstance().setBottomBarVisible(true)
                }
            }

            R.id.rl_privacy_setting -> {
                startActivity(Intent(activity, PrivacySettingActivity::class.java))
            }

            R.id.tv_privacy -> {
                openSubPage()
            }
            R.id.rl_mainMenu -> {
                openMainMenu()
            }

            else -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_about, container, false)
        // The bottom bar is forced visible whenever this view is created, whatever state it was in
        // before.
        ZjMainActivity.getInstance().setBottomBarVisible(true)

        view.findViewById<View>(R.id.back_privacy).setOnClickListener(this)
        view.findViewById<View>(R.id.ll_feedback).setOnClickListener(this)
        view.findViewById<View>(R.id.rl_mainMenu).setOnClickListener(this)
        view.findViewById<View>(R.id.rl_service_agreement).setOnClickListener(this)
        view.findViewById<View>(R.id.rl_privacy_policy).setOnClickListener(this)
        view.findViewById<View>(R.id.rl_calllog).setOnClickListener(this)
        view.findViewById<View>(R.id.rl_privacy_setting).setOnClickListener(this)
        tvPrivacy = view.findViewById(R.id.tv_privacy)
        tvTitle = view.findViewById(R.id.TvTitle)
        tvTitle.text = "关于"

        // 初始化视图
        tvCurrentVersion = view.findViewById(R.id.tv_current_version)
        rlServiceAgreement = view.findViewById(R.id.rl_service_agreement)
        rlPrivacyPolicy = view.findViewById(R.id.rl_privacy_policy)
        tvPublishTime = view.findViewById(R.id.tv_publish_time)
        tvNew = view.findViewById(R.id.tv_new)
        // Preferences are built from the main activity singleton rather than this fragment's own
        // context.
        prefs = SELBEMEXPreferences(ZjMainActivity.getInstance())
        updateChecker = UpdateManager(prefs.isShiTongPlatform,true)
        // Even if the listener is called during this call, both callbacks post to the main looper,
        // so their view updates run after onCreateView returns and tvVersionName has been assigned
        // below.
        updateChecker!!.checkUpdateWithListener(this)
        ivLogo = view.findViewById(R.id.iv_logo)
        tvUpload = view.findViewById(R.id.tv_upload)
        tvPrivacy.setOnClickListener(this)
        tvUpload.setOnClickListener(this)
        loadingFrameLayout = view.findViewById(R.id.frame_loading)
        // Outside the two listed builds the link is hidden, although the when below still sets its
        // text for the other two builds it names.
        if (BuildConfig.PLATFORM_BUILD != "pelrolin"&& BuildConfig.PLATFORM_BUILD != "cuccmeeting"){
            tvPrivacy.visibility= View.GONE
        }
        // Builds not named here keep whatever text the layout gives tv_privacy.
        when(BuildConfig.PLATFORM_BUILD){
               "pelrolin"->{
                   tvPrivacy.text =  "《晨光服务条款和隐私政策》"
               }
               "cuccmeeting"->{
                    tvPrivacy.text  = "《远山服务条款和隐私政策》"
               }
            "bjunicoman"->{
                tvPrivacy.text = "《青松服务条款和隐私政策》"
            }
            "yspcloud"->{
                tvPrivacy.text = "《白鹭服务条款和隐私政策》"
            }
        }

        // The logo is looked up by drawable name at runtime from BuildConfig.LOGO within the
        // application's own package.
        ivLogo.setImageResource(resources.getIdentifier(BuildConfig.LOGO, "drawable", BuildConfig.APPLICATION_ID))
        tvVersionName = view.findViewById(R.id.tv_version_name)
        // The row is set visible only for this application id; other ids keep the layout's default
        // visibility.
        if (BuildConfig.APPLICATION_ID == "com.pelrolin") {
            view.findViewById<View>(R.id.ll_feedback).visibility = View.VISIBLE
        }
        // The main-menu row is shown only to a logged-in user when the ShiTong platform flag is
        // off.
        if (UserSession.getInstance().isLoggedIn) {
            // 已登录
            if (!prefs.isShiTongPlatform) {
                view.findViewById<View>(R.id.rl_mainMenu).visibility = View.VISIBLE
            }
        }
        // Produces text such as "<current_version>: v1.2.0(120 code: <sha>)", combining the
        // version name, version code and commit hash from BuildConfig.
        tvCurrentVersion.text = (getString(R.string.current_version) + ": " + "v" + BuildConfig.VERSION_NAME + "(" + BuildConfig.VERSION_CODE + " code: " + BuildConfig.CUR_GIT_SHA1 + ")")
        tvPublishTime.text = (getString(R.string.pulish_time) + "：" + BuildConfig.KSTME_BUILD_TIME)
        return view
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onNoUpdate() {
        // The isAdded check is made before posting; the posted runnable does not check again when
        // it runs.
        if (isAdded) {
            Handler(Looper.getMainLooper()).post {
                showLatestVersion()
            }
        }
    }

    override fun onUpdateAvailable(newVersion: String) {
        // Posted to the main looper because the view is updated from inside the runnable; unlike
        // onNoUpdate, nothing is checked before posting.
        Handler(Looper.getMainLooper()).post {
            showNewVersionLabel(newVersion)
        }
    }

    override fun onResume() {
        super.onResume()
        // On the ShiTong platform, each resume replaces the logo set in onCreateView with a
        // locally stored bitmap; a null bitmap leaves the current logo in place.
        if (prefs.isShiTongPlatform) {
            val bitmap = OemLogoLoader.loadLocalBitmap(this.activity, "logo289")
            if (bitmap != null) {
                ivLogo.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Only response code 200 counts as success, and any other code shows the failure toast. The
     * returned activity, or null when detached, is not used by uploadLogs.
     */
    private suspend fun showUploadResult(loadingFrameLayout: View, responseCode: Int): FragmentActivity? {
      return withContext(Dispatchers.Main) {
            loadingFrameLayout.visibility = View.GONE
            activity?.also {
                Toast.makeText(it, if (responseCode == 200) "上传成功" else "上传失败", Toast.LENGTH_LONG).show()
            }
        }
    }
}
