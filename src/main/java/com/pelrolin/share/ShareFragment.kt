package com.pelrolin.share

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.pelrolin.R

class ShareFragment : Fragment(),View.OnClickListener {

    private var linearScreen: LinearLayout? = null
    private var imageBack: ImageView? = null
    private var linearImage: LinearLayout? = null
    private var linearFile: LinearLayout? = null
    private var linearView: LinearLayout? = null
    private var ivClose: ImageView? = null
    lateinit var intent:Intent

    companion object {
        /**
         * Arguments start as an empty Bundle, so a freshly created instance has non-null
         * arguments.
         */
        fun getInstance() = ShareFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        var view:View = inflater.inflate(R.layout.fragment_share, container, false)
        initView(view)
        return view
    }

    private fun initView(view: View?) {
        linearScreen = view?.findViewById(R.id.linear_screen)
        imageBack = view?.findViewById(R.id.image_back)
        linearImage = view?.findViewById(R.id.linear_image)
        linearFile = view?.findViewById(R.id.linear_file)
        linearView = view?.findViewById(R.id.linear_view)
        ivClose = view?.findViewById(R.id.iv_close)

        imageBack?.setOnClickListener(this)
        linearScreen?.setOnClickListener(this)
        linearImage?.setOnClickListener(this)
        linearFile?.setOnClickListener(this)
        ivClose?.setOnClickListener(this)
    }

    /**
     * Every branch that reaches the host casts it to ShareActivity, so this fragment must only be
     * attached to that activity.
     */
    override fun onClick(view: View?) {
        when(view?.id) {
            R.id.image_back -> {
                // popBackStack is asynchronous, so changeCurrentFragment runs before the pop is
                // applied.
                fragmentManager?.popBackStack()
                (activity as ShareActivity).changeCurrentFragment()
            }

            R.id.linear_screen -> {
                startFloatService()
            }

            R.id.linear_image -> {
                (activity as ShareActivity).showShareImageFragment("image")
            }

            R.id.linear_file -> {
                (activity as ShareActivity).showShareImageFragment("file")
            }

            R.id.iv_close -> {
                (activity as ShareActivity).closeShare(false)
            }
        }
    }

    // 可以通过名为 onActivityResult 的回调获取权限请求结果
    private fun startFloatService() {
        // The overlay-permission check decides between sending the user to system settings and
        // calling makeCall directly.
        if (!Settings.canDrawOverlays(activity)) {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity?.packageName)
            )
            // Started from the activity, so request code 1001 is delivered to the activity's
            // onActivityResult, not this fragment's.
            activity?.startActivityForResult(intent, 1001)
        } else {
            (activity as ShareActivity).makeCall(10001,null)
        }
    }

    fun showSharing() {
        // Has no effect if called before onCreateView binds linearView.
        linearView?.visibility = View.VISIBLE
    }

    fun dismissSharing() {
        linearView?.visibility = View.GONE
    }

    /**
     * Runs on every detach, so removing this fragment also calls removeFloat and disconnect on the
     * host.
     */
    override fun onDetach() {
        super.onDetach()

        (activity as ShareActivity).removeFloat()
        (activity as ShareActivity).disconnect()

    }
}
