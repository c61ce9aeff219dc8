/*
 * Lets the user pick up to nine images or one PDF, pages through them in a ViewPager, and sends
 * the page on screen either to a meeting presentation or to the hosting ShareActivity. The type
 * argument set by create picks the source: image and image_meet open the album picker, while file
 * and file_meet launch a PDF chooser whose result comes back through onActivityResultF. Each
 * successful pick sets imagesLoaded or pdfMode, resets pageIndex, installs an adapter and launches
 * startImageMediaByMeet on sendScope, and each later page selection launches it again. In
 * onDestroy, sendScope is cancelled and the decoded image bitmaps, cached by list position, are
 * recycled.
 */
package app.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.selbemex.utils.BitmapUtil
import com.selbemex.utils.PDFUtil
import com.selbemex.webrtc.RTCManager
import com.pelrolin.JoinMeetModule.ZJConferenceActivity
import com.pelrolin.R
import com.pelrolin.share.ShareActivity
import app.net.BitmapUtils
import app.net.ImageLoader
import app.net.LogUtils
import app.net.PdfUriCopier
import app.ui.PdfPageAdapter
import app.ui.ZoomImagePagerAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.FileNotFoundException
import java.io.IOException

class ShareImageFragment : Fragment() {
    private var bitmapUtil: BitmapUtil? = null
    /**
     * Request code for the PDF chooser; onActivityResultF compares against it to tell a PDF result
     * from the album result code 101.
     */
    private val requestCode: Int = 199
    private var pager: ViewPager? = null

    private var photoPaths: java.util.ArrayList<String>? = null

    /**
     * Mode flags set by a successful pick; startImageMediaByMeet checks pdfMode first, so pdfMode
     * wins when both are true.
     */
    private var imagesLoaded = false
    private var pdfMode = false

    private var pageIndex = 0
    /**
     * Holds the last positive pixel offset seen during a drag; it is still zero at idle only if
     * the drag never moved the page.
     */
    private var scrollState = 0
    private var pdfUtil: PDFUtil? = null
    /**
     * Current PDF page rendered by pdfUtil; it is replaced on each page selection in PDF mode and
     * read by startImageMediaByMeet.
     */
    private var pageBitmap: Bitmap? = null
    private var type: String? = null

    /**
     * Keyed by position in photoPaths, so the same path picked twice shares one entry.
     */
    private var bitmapCache: MutableMap<Int, Bitmap?> = HashMap()

    /**
     * SupervisorJob keeps one failed send from cancelling the others; the work itself switches to
     * Dispatchers.IO inside startImageMediaByMeet.
     */
    private val sendScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * The cache is keyed by the position of `path` in `photoPaths`, so `path` is only decoded on
     * a miss.
     */
    private fun decodeCachedBitmap(path: String): Bitmap? = synchronized(bitmapCache) {
        // Falls back to the current page index only while photoPaths is null.
        val index = photoPaths?.indexOf(path) ?: pageIndex
        var bitmap = bitmapCache[index]
        if (bitmap == null) {
            val sampled = BitmapUtils.loadSampledBitmap(path)
            // Every cached image is centre-cropped to 16:9 at 1920x1080, the same target PDFUtil
            // renders pages at.
            bitmap = BitmapUtils.cropTo16x9Centered(sampled, 1920, 1080)
            bitmapCache[index] = bitmap
        }
        bitmap
    }

    /**
     * Needs initView to have run first, because the result handlers set the adapter on pager;
     * onCreateView keeps that order.
     */
    private fun initData() {
        photoPaths = java.util.ArrayList<String>()
        bitmapUtil = BitmapUtil(this.activity)
        type = arguments?.getString("type")
        type?.let {
            LogUtils.debug("initData$it")
        }
        // Created for every type, with the same 1920x1080 size used for image crops.
        pdfUtil = PDFUtil(this.activity, false, 1920, 1080)
        if (type == "image" || type == "image_meet") {
            EasyPhotos.createAlbum(this, false, true, ImageLoader.getInstance())
                .setCount(9)
                .start(object : SelectCallback() {
                    // Cancelling the picker leaves the fragment as it is.
                    override fun onCancel() {

                    }

                    override fun onResult(
                        resultPhotos: java.util.ArrayList<Photo>?,
                        paths: java.util.ArrayList<String>?,
                        selectedOriginal: Boolean
                    ) {
                        LogUtils.debug("initDataonActivityResult")
                        imagesLoaded = true
                        pdfMode = false
                        // A non-empty selection is appended to photoPaths and shown from the first
                        // page; an empty one closes the share the same way onContainerClick does.
                        if (resultPhotos != null && resultPhotos.size > 0) {
                            for (photo in resultPhotos) {
                                photoPaths?.add(photo.path)
                            }
                            pageIndex = 0
                            val adapter = ZoomImagePagerAdapter(activity, photoPaths)
                            pager?.adapter = adapter
                            sendScope.launch {
                                startImageMediaByMeet()
                            }

                        } else {
                            fragmentManager?.popBackStack()
                            if (type == "image_meet" || type == "file_meet") {
                                (activity as ShareActivity).getSelbemex().stopPresentation()
                            }
                            (activity as ShareActivity).removeTopFragment()
                        }

                    }
                })
        } else if (type == "file" || type == "file_meet") {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "application/pdf"
            val target = Intent.createChooser(intent, getString(com.selbemex.R.string.share_choose_file))
            // Started from the activity rather than the fragment, so the result arrives at the
            // activity and reaches this class only through onActivityResultF.
            activity?.startActivityForResult(target, requestCode)
        }
    }



    private fun initView(v: View?) {
        pager = v?.findViewById<ViewPager>(R.id.viewPager)
        rootLayout = v?.findViewById(R.id.rootLayout)
        rootLayout?.setOnClickListener { view -> onContainerClick(view) }

        pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Only positive offsets are recorded, so a drag that moves the page leaves
                // scrollState above zero.
                if (positionOffsetPixels > 0) {
                    scrollState = positionOffsetPixels
                }

            }

            // In PDF mode the new page is rendered before the send is launched, so
            // startImageMediaByMeet reads the bitmap for this position.
            override fun onPageSelected(position: Int) {
                pageIndex = position
                if (pdfMode) {
                    pageBitmap = pdfUtil?.openPage(pageIndex)
                }
                sendScope.launch {
                    startImageMediaByMeet()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        // Reset when a drag starts so the idle check measures only this drag.
                        scrollState = 0
                    }

                    ViewPager.SCROLL_STATE_SETTLING -> {
                        //滚动中
                    }

                    // An idle state with scrollState still zero means the drag did not move the
                    // page, for example when dragging past the first or last page, so a message is
                    // shown before the reset.
                    ViewPager.SCROLL_STATE_IDLE -> {
                        //滚动停止
                        if (scrollState == 0) {
                            (activity as ShareActivity).showMessage(getString(R.string.toast_slippery))
                        }
                        scrollState = 0
                    }
                }
            }
        })
    }

    private var rootLayout: ConstraintLayout? = null
    /**
     * Closes the share: pops the back stack, stops the presentation for the meet types, then
     * removes the top fragment.
     */
    private fun onContainerClick(view: View) {
        fragmentManager?.popBackStack()
        if (type == "image_meet" || type == "file_meet") {
            (activity as ShareActivity).getSelbemex().stopPresentation()
        }
        (activity as ShareActivity).removeTopFragment()
    }


    /**
     * Bitmaps are recycled before the map is cleared, so any reference kept elsewhere afterwards
     * points at a recycled bitmap.
     */
    private fun clearBitmapCache() {
        for (bitmap in bitmapCache.values) {
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
        bitmapCache.clear()
        System.gc()
    }

    private fun showMessage(s: String) {
        (activity as ShareActivity).showMessage(s)
    }

    /**
     * 尝试打开pdf获取bitmap
     */
    private fun openPdf(data: Uri) {
        // Chooses how to open by URI prefix: the first provider is opened directly,
        // media-documents URIs are checked and copied first, and anything else is opened directly.
        if (data.toString().startsWith(
                "content://cn.wps.moffice_eng.fileprovider/"
            )
        ) {
            pageBitmap = pdfUtil?.openFile(data)
        } else if (data.toString()
                .startsWith("content://com.android.providers.media.documents/")
        ) {
            val resolver = activity!!.getContentResolver()
            // This local type holds the MIME type and shadows the fragment's type field within
            // this branch.
            val type = resolver.getType(data)
            if (type == null || !type.equals(
                    "application/pdf",
                    ignoreCase = true
                )
            ) {
                // Throws, so the caller takes its failure path.
                showMessage("共享失败，请检测文件格式是否正确")
                throw IOException("Unsupported file type: $type")
            } else {
                // The PDF is opened from the local copy; the stream is opened only to check that
                // the copy can be read, and use closes it afterwards.
                val copyFile = PdfUriCopier.copyToLocalPdf(activity!!, data)
                try {
                    resolver.openInputStream(copyFile).use { inputStream ->
                        if (inputStream != null) {
                            LogUtils.debug("inputStream==文件存在")
                            LogUtils.debug("生成pdfbitmap==$copyFile")
                            pageBitmap = pdfUtil!!.openFile(copyFile)
                        } else {
                            LogUtils.debug("inputStream==文件不存在")
                            showMessage("共享失败，请重新尝试")
                        }
                    }
                } catch (e: FileNotFoundException) {
                    LogUtils.debug("inputStream==文件不存在")
                    showMessage("共享失败，请重新尝试")
                    throw e
                }
            }
        } else {
            try {
                pageBitmap = pdfUtil!!.openFile(data)
            } catch (e: IOException) {
                // Wrapped so the failure reaches the generic catch in onActivityResultF.
                throw RuntimeException(e)
            }
        }
    }

    /**
     * 选择文件回调
     */
    fun onActivityResultF(requestCode: Int, resultCode: Int, data: Intent) {
        // A result other than RESULT_OK is ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == this.requestCode) {
                data.data?.let { uri ->
                    var result = false
                    try {
                        // Any exception from openPdf leaves result false and falls through to the
                        // failure message below.
                        openPdf(uri)
                        result = true
                    } catch (e: Exception) {
                        // handled by the failure message below
                    }

                    if (result) {
                        try {
                            imagesLoaded = false
                            pdfMode = true
                            pageIndex = 0
                            // Page count and adapter setup sit in their own try, so a failure here
                            // also ends in the failure message and close.
                            val pageCount = pdfUtil!!.getPageCount()
                            val adapter = PdfPageAdapter(activity!!, pageCount, pdfUtil, pageBitmap)
                            pager?.adapter = adapter
                            sendScope.launch {
                                startImageMediaByMeet()
                            }
                            // Returning here skips the failure handling that follows.
                            return
                        } catch (e: java.lang.Exception) {
                        }
                    }
                    (activity as ShareActivity).showMessage(getString(R.string.file_share_fail))
                    fragmentManager?.popBackStack()
                    (activity as ShareActivity).removeTopFragment()
                }
            } else if (requestCode == 101) {
                // Mirrors the album callback in initData for results delivered under request code
                // 101; the !! throws if the result extra is missing.
                LogUtils.debug("initDataonActivityResult")
                imagesLoaded = true
                pdfMode = false
                val resultPhotos: java.util.ArrayList<Photo> =
                    data.getParcelableArrayListExtra("keyOfEasyPhotosResult")!!
                if (resultPhotos.size > 0) {
                    for (photo in resultPhotos) {
                        photoPaths?.add(photo.path)
                    }
                    pageIndex = 0
                    val adapter = ZoomImagePagerAdapter(activity, photoPaths)
                    pager?.adapter = adapter
                    sendScope.launch {
                        startImageMediaByMeet()
                    }

                } else {
                    fragmentManager?.popBackStack()
                    if (type == "image_meet" || type == "file_meet") {
                        (activity as ShareActivity).getSelbemex().stopPresentation()
                    }
                    (activity as ShareActivity).removeTopFragment()
                }
            }
        }
    }

    /**
     * Runs on Dispatchers.IO: for the meet types it sends a 16:9 crop to the presentation, using
     * sendPresentationBitmap or sendPresentationImage as RTCManager.isIsShitongPlatform() decides;
     * for other types it passes the bitmap to ShareActivity.shareBitmap.
     */
    suspend fun startImageMediaByMeet() {
        withContext(Dispatchers.IO) {
            if (pdfMode) {
                if (type == "file_meet") {
                    // PDF pages are cropped on every send and not cached, unlike images.
                    val cropedBitmap =
                        BitmapUtils.cropTo16x9Centered(pageBitmap, 1920, 1080)
                    if (RTCManager.isIsShitongPlatform()){
                        (activity as ShareActivity).getSelbemex().sendPresentationBitmap(cropedBitmap,true)
                    }else{
                        (activity as ShareActivity).getSelbemex().sendPresentationImage(cropedBitmap)
                    }

                } else {
                    (activity as ShareActivity).shareBitmap(pageBitmap!!)
                }
            } else if (imagesLoaded) {
                // pageIndex is read when this coroutine runs, so after fast paging it may send a
                // newer page than the selection that launched it.
                val path = photoPaths?.get(pageIndex)
                var cropedBitmap: Bitmap? = null
                if (path != null) {
                    cropedBitmap = decodeCachedBitmap(path)
                }
                // Stops here if the share was closed while the image was decoded.
                ensureActive()
                if (type == "image_meet") {
                    if (RTCManager.isIsShitongPlatform()){
                        LogUtils.debug("startImageMediaByMeetshitong: ")

                        (activity as ShareActivity).getSelbemex().sendPresentationBitmap(cropedBitmap,true)
                    }else{
                        LogUtils.debug("startImageMediaByMeetzijing: ")
                        (activity as ShareActivity).getSelbemex().sendPresentationImage(cropedBitmap)
                    }

                } else {
                    (activity as ShareActivity).shareBitmap(cropedBitmap!!)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initView runs before initData so pager exists when a picker result sets the adapter.
        val v = inflater.inflate(R.layout.fragment_share_image, container, false)
        initView(v)
        initData()
        return v
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scope is cancelled before the cache is recycled, so a send that checks ensureActive
        // stops before using a recycled bitmap.
        sendScope.cancel()
        clearBitmapCache()
        (activity as ShareActivity).releaseSession()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * viewCache is only cleared here, when the fragment's view is destroyed.
     */
    fun clearViews() {
        viewCache.clear()
    }


    companion object Factory {
        /**
         * Stores type in the arguments, where initData reads it back to choose the picker and the
         * send target.
         */
        fun create(type: String): ShareImageFragment {
            val f = ShareImageFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            f.setArguments(bundle)
            return f
        }
    }

}
