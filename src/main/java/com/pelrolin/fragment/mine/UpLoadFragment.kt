/*
 * A fragment screen that, once the user confirms in a HangUpDialog, zips a log folder on external
 * storage into a timestamped archive and posts it to an upload endpoint. Tapping tvUpload opens
 * the dialog, and its onExit callback calls upload. upload shows the loading overlay, then zips
 * and uploads on the IO dispatcher. handleResult then switches to the main thread to hide the
 * overlay and show a toast with the outcome. The back icon pops the fragment back stack.
 */
package com.pelrolin.fragment.mine

import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.pelrolin.R
import com.pelrolin.util.UploadUtils
import com.pelrolin.widget.HangUpDialog

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpLoadFragment : Fragment() {
    private lateinit var tvUpload: TextView
    private lateinit var ivBack: ImageView
    /**
     * Assigned in onCreateView and used by upload and handleResult, so upload can only run after
     * the view exists.
     */
    lateinit var loadingFrameLayout: FrameLayout

    /**
     * Replaced on every showOverDialog call; the callbacks dismiss whichever dialog was created
     * last.
     */
    private lateinit var dialog: HangUpDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_up_load, container, false)
        tvUpload = view.findViewById(R.id.tv_upload)
        ivBack = view.findViewById(R.id.iv_back)
        tvUpload.setOnClickListener {
            showOverDialog()
        }
        ivBack.setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }
        loadingFrameLayout = view.findViewById(R.id.frame_loading)
        return view
    }
    private fun upload(){
        loadingFrameLayout.visibility = View.VISIBLE
        var folder = Environment.getExternalStorageDirectory().absolutePath + "/com.ixvatixConferenceLogs"
        val df = SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE)
        df.applyPattern("yyyy-MM-dd_HH-mm-ss")
        // Spaces in the device model become underscores, so a model "Pixel 5" gives
        // "android_Pixel_5(<yyyy-MM-dd_HH-mm-ss>).zip".
        val fileName = "android_${Build.MODEL.replace(" ".toRegex(), "_")}(${df.format(System.currentTimeMillis())}).zip"
        // This path and the File passed to uploadFile both resolve to the external storage root
        // plus fileName, so the upload sends the archive that was just written.
        var url = Environment.getExternalStorageDirectory().absolutePath + "/" + fileName
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Zipping finishes before uploading starts because both steps run in order in the
                // same coroutine.
                UploadUtils.zipFolder(
                        folder,
                        "",
                        url
                )
                // await suspends until the upload reports a status code; handleResult treats only
                // 200 as success.
                val res= UploadUtils.uploadFile(
                        File(Environment.getExternalStorageDirectory(), fileName),
                        "http://upload-host.example:8097/upload"
                ).await()
                handleResult(loadingFrameLayout,res)
            } catch (e: Exception) {
                e.printStackTrace()
                handleResult(loadingFrameLayout,-1)
            }
        }
    }

    /**
     * The coroutine runs on the IO dispatcher, so this switches to the main thread before touching
     * the view or showing a Toast.
     */
    suspend fun handleResult(view: View, res: Int) = withContext(Dispatchers.Main) {
        view.visibility = View.GONE
        // If the fragment is detached, no toast appears, but the overlay is still hidden.
        activity?.also {
            Toast.makeText(it,if(res == 200) "上传成功" else "上传失败",Toast.LENGTH_LONG).show()
        }

    }

    private fun showOverDialog(){
        activity?.let {
            dialog = HangUpDialog(it, object : HangUpDialog.OnClickListener{
                // Does nothing, so the dialog stays open.
                override fun onCancel() {
                }

                override fun onOver() {
                    dialog.dismiss()
                }

                override fun onExit() {
                    // upload only launches background work and returns at once, so the dialog is
                    // dismissed while zipping runs.
                    upload()
                    dialog.dismiss()
                }
            })
            dialog.show()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            UpLoadFragment().apply {
                // The arguments bundle is empty.
                arguments = Bundle().apply {

                }
            }
    }

}
