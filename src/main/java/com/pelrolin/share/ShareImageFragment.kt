/*
 * Lets the user pick up to nine images or one PDF, shows them page by page in a ViewPager, and
 * sends the selected page either to the hosting ShareActivity or, for the "_meet" types, through
 * its selbemex presentation calls. The type argument decides which picker initData opens. The
 * image callback, or the activity's forwarded onActivityResultF, then sets isPicture or isPDF,
 * installs an adapter and sends page 0. Each page selection updates pictureIndex and sends again
 * on the IO dispatcher. Image bitmaps are cached by index and recycled in onDestroy.
 */
package com.pelrolin.share

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.selbemex.utils.BitmapUtil
import com.selbemex.utils.PDFUtil
import com.selbemex.webrtc.RTCManager
import com.pelrolin.R
import com.pelrolin.adapters.ViewPagerAdapter
import com.pelrolin.adapters.ViewPagerImageByContentAdapter
import com.pelrolin.util.GlideEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareImageFragment : Fragment() {

    private var viewPager: ViewPager? = null
    private var stopShare: ConstraintLayout? = null
    private var pdfUtil: PDFUtil? = null
    private var isPicture = false //选择文件是图像=true
    /**
     * The PDF chooser is started from the activity, so onActivityResultF sees this code only if
     * the activity passes it on unchanged.
     */
    val PDF_PICKER_REQUEST = 199 //文件选取
    private var isPDF = false //选择文件是pdf=true
    /**
     * Set to the first page by openFile, then replaced by openPage on each page selection, so it
     * always holds the page that startImageMediaByMeet sends.
     */
    private var pdfBitmap // needed to render the PDF
            : Bitmap? = null
    private var pictureIndex = 0 //图像list数据位置

    /**
     * Reset when a drag starts and when scrolling goes idle, so a zero at idle means the last drag
     * produced no positive pixel offset.
     */
    private var positionPixels = 0 //view手指滑动距离

    private var bitmapUtil: BitmapUtil? = null

    private var type: String? = null //图像=image，文件=file

    /**
     * Keyed by pictureIndex and holding 1920x1080 bitmaps from getPictureBitmap; every entry is
     * recycled by releaseMap.
     */
    private val pictureMap: MutableMap<Int, Bitmap?> = HashMap() //图像bitmap缓存   Map<Int,Bitmap>

    companion object {
        // initData opens a picker only for "image", "image_meet", "file" or "file_meet"; any other
        // value leaves the pager empty.
        fun getInstance(type: String): ShareImageFragment {
            val fragment = ShareImageFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Created in initData; each image result appends its paths here, and the pager adapter reads
     * this list.
     */
    private var imagePathList: ArrayList<String>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_image_share, container, false)
        // initView runs first, so viewPager and its listener exist before any picker result
        // assigns an adapter.
        initView(view)
        initData()
        return view
    }

    private fun initData() {
        imagePathList = ArrayList()
        bitmapUtil = BitmapUtil(activity)

        type = this.arguments?.getString("type")
        type?.let { Log.d("initData", it) }
        // 1920x1080 matches the size that formatBitmap16_9 produces later for sent pages.
        pdfUtil = PDFUtil(activity, false, 1920, 1080)
        if (type == "image" || type == "image_meet") {
            //选择图像
            EasyPhotos.createAlbum(this@ShareImageFragment, false, GlideEngine.getInstance())
                .setCount(9).start(object : SelectCallback() {
                    override fun onResult(
                        photos: java.util.ArrayList<Photo>?,
                        paths: java.util.ArrayList<String>?,
                        isOriginal: Boolean
                    ) {
                        Log.d("initData", "onActivityResult")
                        isPicture = true
                        isPDF = false
                        // A null or empty selection runs the same teardown as the stop button: pop
                        // the back stack, stop the presentation for "_meet" types, then ask the
                        // activity to switch fragments.
                        if (photos != null && photos.size > 0) {
                            for (photo in photos) {
                                imagePathList?.add(photo.path)
                            }
                            pictureIndex = 0
                            val imageAdapter = ViewPagerImageByContentAdapter(
                                activity,
                                imagePathList as MutableList<String>?
                            )
                            viewPager?.adapter = imageAdapter

                            // Sends page 0 at once, because onPageSelected does not fire for the
                            // first page of a new adapter.
                            CoroutineScope(Dispatchers.Main).launch {
                                startImageMediaByMeet()
                            }
                        } else {
                            fragmentManager?.popBackStack()
                            if (type == "image_meet" || type == "file_meet") {
                                (activity as ShareActivity).selbemex.stopPresentation()
                            }
                            (activity as ShareActivity).changeCurrentFragment()
                        }
                    }
                })
        } else if (type == "file" || type == "file_meet") {
            //选择文件
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "application/pdf"
            val chooser =
                Intent.createChooser(intent, getString(R.string.share_choose_file))
            // The result goes to the activity's onActivityResult, not to this fragment, and
            // reaches this code only through onActivityResultF.
            activity?.startActivityForResult(chooser, PDF_PICKER_REQUEST)
        }
    }

    private fun initView(view: View?) {
        viewPager = view?.findViewById(R.id.vp_share)
        stopShare = view?.findViewById(R.id.stop)
        stopShare?.setOnClickListener {
            fragmentManager?.popBackStack()
            if (type == "image_meet" || type == "file_meet") {
                (activity as ShareActivity).selbemex.stopPresentation()
            }
            (activity as ShareActivity).changeCurrentFragment()
        }

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            /**
             * 1，DRAGGING：在松开前
             * 2，SETTLING：在松开后
             * 3，IDLE：恢复静止，手指松开的最终状态
             */
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    // Example: the user drags on the last page, so onPageScrolled reports only 0
                    // pixels and positionPixels stays 0; at idle the toast_slippery hint is shown.
                    ViewPager.SCROLL_STATE_IDLE -> {
                        //静止时没有发生滑动，提示用户
                        if (positionPixels == 0) {
                            (activity as ShareActivity).showMessage(getString(R.string.toast_slippery))
                        }
                        positionPixels = 0
                    }
                    ViewPager.SCROLL_STATE_DRAGGING -> positionPixels = 0
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Only positive offsets are stored, so a drag that never moves the page leaves the
                // idle check at zero.
                if (positionOffsetPixels > 0) {
                    positionPixels = positionOffsetPixels
                }
            }

            override fun onPageSelected(position: Int) {
                pictureIndex = position
                if (isPDF) {
                    // The new PDF page is rendered on the main thread before the send is launched,
                    // so the send reads this page and not the previous one.
                    pdfBitmap = pdfUtil?.openPage(pictureIndex)
                }
                CoroutineScope(Dispatchers.Main).launch {
                    startImageMediaByMeet()

                }

            }
        })
    }

    /**
     * 图像分享 入会 处理数据
     *
     */
    suspend fun startImageMediaByMeet() {
        // The body runs on the IO dispatcher but reads pictureIndex, isPDF and the bitmaps, which
        // the main thread writes.
        withContext(Dispatchers.IO) {
            if (isPDF) {
                // Only the "_meet" types send through selbemex, as a 1920x1080 16:9 bitmap; the other
                // types pass the raw bitmap to the activity.
                if (type == "file_meet") {
                    // Only "file_meet" scales the page to 16:9 at 1920x1080 before sending; the
                    // other file type passes pdfBitmap to startImageMedia unscaled.
                    val bitmap = com.pelrolin.util.BitmapUtil.formatBitmap16_9(pdfBitmap, 1920, 1080)
                    // The platform check selects which selbemex send call is used for the same
                    // bitmap.
                    if (RTCManager.isIsShitongPlatform()) {
                        (activity as ShareActivity).selbemex.sendPresentationBitmap(bitmap, true)
                    } else {
                        (activity as ShareActivity).selbemex.sendPresentationImage(bitmap)
                    }
                } else {
                    (activity as ShareActivity).startImageMedia(pdfBitmap!!)
                }
            } else if (isPicture) {
                // getPictureBitmap decodes the path only when the current index has no cached
                // bitmap yet.
                val bitmap: Bitmap? = imagePathList?.get(pictureIndex)?.let { getPictureBitmap(it) }
                if (type == "image_meet") {
                    // The same bitmap goes either to sendPresentationBitmap or to
                    // sendPresentationImage, depending on the platform check.
                    if (RTCManager.isIsShitongPlatform()) {
                        Log.d("startImageMediaByMeet", "shitong: ")
                        (activity as ShareActivity).selbemex.sendPresentationBitmap(bitmap, true)
                    } else {
                        Log.d("startImageMediaByMeet", "alrizo: ")
                        (activity as ShareActivity).selbemex.sendPresentationImage(bitmap)
                    }
                } else {
                    (activity as ShareActivity).startImageMedia(bitmap!!)
                }
            }
        }
    }

    /**
     * 图像转成bitmap
     * [imagePath]图像地址
     *
     * @return bitmap
     */
    private fun getPictureBitmap(imagePath: String): Bitmap? {
        // The lookup uses pictureIndex, not imagePath, so the path is read only on the first visit
        // to an index.
        var bitmap = pictureMap[pictureIndex]
        if (bitmap == null) {
            // getImage loads the file, then formatBitmap16_9 fits it to 1920x1080; the result is
            // stored even when it is null.
            bitmap = com.pelrolin.util.BitmapUtil.formatBitmap16_9(com.pelrolin.util.BitmapUtil.getImage(imagePath),
                1920, 1080)
            pictureMap[pictureIndex] = bitmap
        }
        return bitmap
    }

    private fun releaseMap() {
        // Bitmaps are recycled before the map is cleared, so any bitmap returned earlier must no
        // longer be drawn or sent.
        for (bitmap in pictureMap.values) {
            if (bitmap != null && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
        pictureMap.clear()
        System.gc()
    }

    /**
     * 图像、文件选择结果回调
     * [requestCode]请求码，判断是图像还是文件
     * [resultCode]操作成功失败结果码
     * [data]intent
     */
    fun onActivityResultF(requestCode: Int, resultCode: Int, data: Intent) {
        // Any result other than RESULT_OK is ignored, so a cancelled picker leaves the fragment
        // and its pager unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PDF_PICKER_REQUEST) {
                val fileUri = data.data
                if (fileUri != null) {
                    try {
                        isPicture = false
                        isPDF = true
                        // openFile and the later pageCount are inside the try; any exception shows
                        // file_share_fail and leaves the screen without calling stopPresentation.
                        pdfBitmap = pdfUtil?.openFile(fileUri)
                        pictureIndex = 0
                        // The adapter gets the page count, pdfUtil for rendering other pages, and
                        // the already rendered first page.
                        val pagerAdapter = ViewPagerAdapter(
                            activity,
                            pdfUtil!!.pageCount, pdfUtil, pdfBitmap
                        )
                        viewPager?.adapter = pagerAdapter

                        CoroutineScope(Dispatchers.Main).launch {
                            startImageMediaByMeet()
                        }
                    } catch (e: Exception) {
                        (activity as ShareActivity).showMessage(getString(R.string.file_share_fail))
                        fragmentManager?.popBackStack()
                        (activity as ShareActivity).changeCurrentFragment()
                    }
                }
            } else if (requestCode == 101) {
                // Request code 101 handles images in the same way as the SelectCallback in
                // initData. It reads the Photo list from the "keyOfEasyPhotosResult" extra, and
                // the !! throws if that extra is missing.
                Log.d("initData", "onActivityResult")
                isPicture = true
                isPDF = false
                val photos: ArrayList<Photo> =
                    data.getParcelableArrayListExtra("keyOfEasyPhotosResult")!!
                if (photos.size > 0) {
                    for (photo in photos) {
                        imagePathList?.add(photo.path)
                    }
                    pictureIndex = 0
                    val imageAdapter = ViewPagerImageByContentAdapter(
                        activity,
                        imagePathList as MutableList<String>?
                    )
                    viewPager?.adapter = imageAdapter

                    CoroutineScope(Dispatchers.Main).launch {
                        startImageMediaByMeet()
                    }
                } else {
                    fragmentManager?.popBackStack()
                    if (type == "image_meet" || type == "file_meet") {
                        (activity as ShareActivity).selbemex.stopPresentation()
                    }
                    (activity as ShareActivity).changeCurrentFragment()
                }
            }
        }
    }

    /**
     * The cached bitmaps are freed first, and then the activity stops its media. The cast assumes
     * the host is still a ShareActivity.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseMap()
        (activity as ShareActivity).stopMedia()
    }

}
