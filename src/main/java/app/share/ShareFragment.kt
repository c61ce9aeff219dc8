/*
 * Shows the share settings screen and forwards its clicks to the host, which must be a
 * ShareActivity because its actions cast activity to that type. Tapping the tip shows a loading
 * dialog for two seconds. It then either sends the user to grant overlay permission or starts
 * MediaProjectionService and begins presentation. Views and the dialog are bound in onCreateView,
 * so getLoadingDialog returns null before then.
 */
package app.share

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.net.LogUtils
import app.widget.LoadingDialog
import com.pelrolin.R
import com.pelrolin.service.MediaProjectionService
import com.pelrolin.share.ShareActivity

/**
 * 共享设置页面
 */
class ShareFragment : Fragment(), View.OnClickListener {

    private var tipLayout: LinearLayout? = null
    private var backIcon: ImageView? = null

    private var imageLayout: LinearLayout? = null
    private var fileLayout: LinearLayout? = null

    private var closeIcon: ImageView? = null
    private var overlayLayout: LinearLayout? = null

    private var loadingDialog : LoadingDialog? = null

    companion object {
        /**
         * the ShareFragment instance
         */
        fun newInstance(): ShareFragment {
            val fragment = ShareFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    private val views = mutableMapOf<Int, View>()

    /**
     * A lookup leaves its field null when the id is missing; every bound clickable view uses
     * onClick as its listener.
     */
    private fun bindViews(view: View?) {
        tipLayout = view?.findViewById(R.id.share_tip_layout)
        backIcon = view?.findViewById(R.id.back)

        imageLayout = view?.findViewById(R.id.share_image_layout)
        fileLayout = view?.findViewById(R.id.share_file_layout)

        overlayLayout = view?.findViewById(R.id.overlay_layout)
        closeIcon = view?.findViewById(R.id.exit_icon)

        backIcon?.setOnClickListener(this)
        tipLayout?.setOnClickListener(this)

        imageLayout?.setOnClickListener(this)
        fileLayout?.setOnClickListener(this)

        closeIcon?.setOnClickListener(this)

        // requireActivity throws when the fragment is unattached; here it runs only from
        // onCreateView.
        loadingDialog = LoadingDialog(requireActivity())
    }

    private fun startFloatService() {

        // Without overlay permission, the settings page for this package opens with request code
        // 1001 and the activity receives the result; nothing more happens here until the user taps
        // again.
        var flag = Settings.canDrawOverlays(activity)
        if (!flag) {
            LogUtils.error("startFloatService启动浮动服务")
            //没有权限
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity?.packageName))
            activity?.startActivityForResult(intent, 1001) //此为回调，可根据自身情况使用
        } else {
            LogUtils.error("startFloatService开启屏幕共享")
            //已经开启了权限
            val intent = Intent(activity, MediaProjectionService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LogUtils.error("startFloatService开启屏幕共享O")
                requireActivity().startForegroundService(intent)
            } else {
                LogUtils.error("startFloatService开启屏幕共享")
                requireActivity().startService(intent)
            }

            (activity as ShareActivity).startPresentation(10001, null)
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.share_tip_layout -> {
                // 点击分享
                loadingDialog?.show()
                // Runs 2000 ms in total with 1000 ms ticks that do nothing, so the dialog stays up
                // for about two seconds before onFinish runs.
                object : CountDownTimer(2000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        loadingDialog?.dismiss()
                        // The user may leave within those two seconds; once the fragment is
                        // detached it stops after dismissing the dialog, so startFloatService
                        // never reaches a missing activity.
                        if (!isAdded) return
                        startFloatService()
                    }
                }.start()

            }
            R.id.back -> {
                // Pops the top back stack entry, then lets the activity remove its top fragment as
                // well.
                fragmentManager?.popBackStack()
                (activity as ShareActivity).removeTopFragment()
            }
            // The strings image and file choose which share mode showImageShare opens.
            R.id.share_image_layout -> (activity as ShareActivity).showImageShare("image")
            R.id.share_file_layout -> (activity as ShareActivity).showImageShare("file")
            R.id.exit_icon -> (activity as ShareActivity).backToSharePage(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        val view = inflater.inflate(R.layout.fragment_share, container, false)
        bindViews(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onDetach() {
        // Detaching always makes the host remove its floating view and disconnect.
        super.onDetach()
        (activity as ShareActivity).removeFloatingView()
        (activity as ShareActivity).disconnect()
    }

    /**
     * clear the cached views
     */
    fun clearViews() {
        views.clear()
    }

    fun hideOverlay() {
        // GONE takes the overlay out of the layout, not just out of sight; both toggles do nothing
        // before onCreateView binds the layout.
        overlayLayout?.visibility = View.GONE
    }

    fun getLoadingDialog(): LoadingDialog? {
        return loadingDialog
    }

    fun showOverlay() {
        overlayLayout?.visibility = View.VISIBLE
    }
}
