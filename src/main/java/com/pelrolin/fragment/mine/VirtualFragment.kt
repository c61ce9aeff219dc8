/*
 * Shows a camera preview and lets the user choose, add or delete virtual background images, then
 * applies the choice. onCreate reads an optional stream id. Without one, onCreateView opens the
 * fragment's own front camera stream through getMedia; with one, it shows that existing stream.
 * initRecycle lists the images kept under filesDir/virtual. Picking an image copies it to
 * main.jpeg, stores its name in ZjPreferences and enables the effect. refreshVirtualBackground
 * applies the effect either to the captured video track or, when there are no tracks, to the
 * conference's SELBEMEX.
 */
package com.pelrolin.fragment.mine

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.selbemex.SELBEMEXPreferences
import com.selbemex.SELBEMEXView
import com.selbemex.webrtc.RTCManager
import com.pelrolin.JoinMeetModule.ZJConferenceActivity
import com.pelrolin.R
import com.pelrolin.ZjPreferences
import com.pelrolin.adapters.VirtualAdapter
import com.selbemex.SELBEMEX
import com.pelrolin.parser.ImageModule
import com.pelrolin.share.entity.QualityParams
import com.pelrolin.util.GlideEngine
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Receives clicks from its own views through onClick and image picks from VirtualAdapter through
 * onItemClick.
 */
class VirtualFragment : Fragment(), View.OnClickListener, VirtualAdapter.OnItemClickListener {

    private var rootView: View? = null
    private lateinit var localView: SELBEMEXView
    private lateinit var frameNone: FrameLayout
    /**
     * Null or empty means standalone mode, where the fragment opens its own camera and close
     * finishes the activity. Otherwise the fragment shows that stream, and close pops the back
     * stack.
     */
    private var streamId: String? = null
    /**
     * Id of the stream opened by getMedia. It stays null in stream-id mode, so onDestroyView
     * releases only a stream this fragment opened.
     */
    private var localStream: String? = null
    private lateinit var frameAdd: FrameLayout
    private lateinit var recycleBack: RecyclerView
    private lateinit var switchMirror: Switch
    private var mAdapter: VirtualAdapter? = null
    /**
     * Filled only by getMedia's callback. While it is null, refreshVirtualBackground uses the
     * conference manager instead of a local track.
     */
    private var tracks: HashMap<String, String>? = null
    private lateinit var tvRemove: TextView
    private lateinit var tvClose: TextView
    /**
     * getFilesAllName clears, refills and returns this same list, and the adapter is built from
     * that return value. Each rebuild is followed by notifyDataSetChanged.
     */
    val imageList = ArrayList<ImageModule>()
    /**
     * Set only if the conference activity is alive when the view is created. Otherwise it stays
     * null and the conference branch of refreshVirtualBackground does nothing.
     */
    private var conferenceManager: SELBEMEX? = null

    private var qualityParams: QualityParams? = null


    companion object {


        /**
         * Stores the id under the "streamId" key, which onCreate reads back.
         */
        fun newInstance(streamId: String): VirtualFragment {
            val fragment = VirtualFragment()
            val bundle = Bundle()
            bundle.putString("streamId", streamId);
            fragment.arguments = bundle;
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            streamId = arguments?.getString("streamId")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_virtual, container, false)
        localView = rootView!!.findViewById(R.id.local_view)
        frameNone = rootView!!.findViewById(R.id.frame_none)
        frameAdd = rootView!!.findViewById(R.id.frame_add)
        recycleBack = rootView!!.findViewById(R.id.recycler_background)
        switchMirror = rootView!!.findViewById(R.id.switch_mirror)
        tvRemove = rootView!!.findViewById(R.id.tv_remove)
        tvClose = rootView!!.findViewById(R.id.tv_close)

        frameNone.setOnClickListener(this)
        frameAdd.setOnClickListener(this)
        tvRemove.setOnClickListener(this)
        tvClose.setOnClickListener(this)



        // Captured once here and not refreshed later.
        if (ZJConferenceActivity.isActivityAlive())
            conferenceManager = ZJConferenceActivity.getInstance().selbemex

        // Saves the mirror choice, applies it to the preview, and tells the conference's media
        // fragment to refresh when that fragment exists.
        switchMirror.setOnCheckedChangeListener { buttonView, isChecked ->
            ZjPreferences.instance().setMirrorStatus(isChecked)
            localView.setMirror(isChecked)

            if(ZJConferenceActivity.isActivityAlive() && ZJConferenceActivity.getInstance().mediaShiTongFragment != null){
                ZJConferenceActivity.getInstance().mediaShiTongFragment.refreshUI("virtual");
            }
        }
        if (TextUtils.isEmpty(streamId)) {
            getMedia()
        } else {
            //修改显示模式
            localView.setObjectFit("cover")
            // Uses z-order 1 here; the fragment's own camera preview in getMedia uses 0.
            localView.setZOrder(1)
            localView.setStreamURL(streamId)
            localView.setMirror(ZjPreferences.instance().mirrorStatus)
        }
        initRecycle()
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Brings the switch in line with the stored value. A change fires the listener above,
        // which writes the same value back and re-mirrors the view.
        switchMirror.setChecked(ZjPreferences.instance().mirrorStatus)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The standalone preview's own camera stream goes with its view; onCreateView opens a new
        // one. A stream shown by id is not this fragment's and stays.
        localStream?.let { RTCManager.getInstance().mediaStreamRelease(it) }
        localStream = null
    }

    /**
     * Builds the list from the folder. Example: a folder holding virtual_1.jpeg, virtual_2.jpeg
     * and main.jpeg yields two entries. An entry is selected only when its name equals the stored
     * virtualImg. Finding main.jpeg clears the "none" highlight, which comes back below if the
     * effect is off.
     */
    private fun getFilesAllName(): List<ImageModule> {
        imageList.clear()
        val path = ("${activity?.filesDir}/virtual/")
        val file = File(path)
        // The folder is made on first use: the added images and the active copy live in it.
        file.mkdirs()
        val files = file.listFiles()
        for (file in files) {
            // Any name containing "main", such as the active copy main.jpeg, is kept out of the
            // list.
            if (!file.name.contains("main")) {
                val imageModule =
                    ImageModule(ZjPreferences.instance().virtualImg == file.name, file)
                imageList.add(imageModule)
            } else {
                frameNone.setBackground(null);
            }
        }

        // 未开启虚拟背景时选中“无”
        if (!SELBEMEXPreferences(activity).isOpenVirtualBackground)
            frameNone.setBackgroundResource(R.drawable.background_virtual_main_shape)
        return imageList
    }

    private fun initRecycle() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.setOrientation(RecyclerView.HORIZONTAL)
        (recycleBack.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        mAdapter = VirtualAdapter(getFilesAllName(), activity, this)
        mAdapter!!.setHasStableIds(true)
        recycleBack.layoutManager = layoutManager
        recycleBack.adapter = mAdapter
    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.frame_add -> {
                addPhoto();
            }
            // Clears the selection and the stored name and disables the effect. main.jpeg is left
            // on disk.
            R.id.frame_none -> {
                removeMainImage()
                refreshVirtualBackground(false)
            }
            // Deletes the selected image if it may be deleted, then disables the effect.
            R.id.tv_remove -> {
                deletePhoto()
                refreshVirtualBackground(false)
            }
            R.id.tv_close -> {
                if (TextUtils.isEmpty(streamId)) {
                    activity?.finish();
                    activity?.overridePendingTransition(R.anim.pop_left_in, R.anim.pop_right_out);
                } else {
                    activity!!.supportFragmentManager.popBackStack()
                }
            }
        }
    }

    /**
     * onItemClick lets only one entry be selected at a time, so at most one file is acted on. The
     * four bundled names are refused with a toast, and the loop moves on.
     */
    private fun deletePhoto() {
        for (imageModule in imageList) {
            if (imageModule.hasSelect) {
                if (imageModule.imageFile
                        .getName() == "virtual_1.jpeg" || imageModule.imageFile
                        .getName() == "virtual_2.jpeg" || imageModule.imageFile
                        .getName() == "virtual_3.jpeg" || imageModule.imageFile
                        .getName() == "virtual_4.jpeg"
                ) {
                    Toast.makeText(activity, "不可删除", Toast.LENGTH_SHORT).show()
                    continue
                }
                // removeMainImage clears every flag and the stored name before the list is read
                // again from disk.
                imageModule.imageFile.delete();
                removeMainImage()
                getFilesAllName()
                mAdapter?.notifyDataSetChanged()
                // imageList was rebuilt, so the iteration cannot continue
                break
            }
        }
    }

    /**
     * Selects exactly one entry by position, stores its file name, copies it to main.jpeg, then
     * enables the effect. The copy comes first, so main.jpeg already holds the new image when the
     * reload is requested.
     */
    override fun onItemClick(position: Int, imageModule: ImageModule) {
        (recycleBack.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        for (module in imageList) {
            module.hasSelect = false
        }
        // Indexes by position rather than by the passed module, so the adapter's position must
        // match imageList.
        imageList.get(position).hasSelect = true
        mAdapter?.notifyDataSetChanged()

        ZjPreferences.instance().setVirtualImg(imageModule.imageFile.name)

        val path = imageModule.imageFile.absolutePath
        saveMainImage(path, "main.jpeg")
        refreshVirtualBackground(true)
        frameNone.setBackground(null)

    }


    /**
     * Copies the file in 7168-byte chunks and overwrites any existing destination. Example: a
     * 20000-byte source is written as 7168, 7168 and 5664 bytes. The loop stops when read returns
     * -1 at end of file.
     */
    private fun saveMainImage(srcImage: String, destImage: String) {
        Log.d("saveMainImage", "destImage: $destImage")
        val fis = FileInputStream(srcImage)
        val fos = FileOutputStream("${activity?.filesDir}/virtual/" + destImage)
        val buf = ByteArray(1024 * 7)
        var len = fis.read(buf)
        while (len > 0) {
            fos.write(buf, 0, len)
            len = fis.read(buf)
        }
        fos.close()
        fis.close()
    }

    /**
     * Shows "none" as chosen, unselects all entries and clears the stored image name. It does not
     * change the enable flag; callers do that.
     */
    private fun removeMainImage() {
        frameNone.setBackgroundResource(R.drawable.background_virtual_main_shape)
        for (module in imageList) {
            module.hasSelect = false
        }
        mAdapter?.notifyDataSetChanged()
        ZjPreferences.instance().setVirtualImg("")
    }

    /**
     * Opens a single-pick album without the camera option and copies the picked photo into the
     * folder.
     */
    private fun addPhoto() {

        EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())
            .setCount(1)
            .start(object : SelectCallback() {
                override fun onResult(
                    photos: java.util.ArrayList<Photo>?,
                    paths: ArrayList<String>?,
                    isOriginal: Boolean
                ) {
                    // Returns when nothing was picked, leaving the folder unchanged.
                    if (photos == null || photos.size == 0) {
                        return;
                    }
                    // The list is rebuilt first so the name starts from the current count and skips
                    // names already taken. With 4 listed images the new file is virtual_5.jpeg.
                    getFilesAllName()
                    Log.d("saveMainImage", "destImage: " + imageList.size)
                    var n = imageList.size + 1
                    while (File("${activity?.filesDir}/virtual/virtual_" + n + ".jpeg").exists()) n++
                    saveMainImage(photos[0].path, "virtual_" + n + ".jpeg")
                    // Reads the folder again so the new file appears. It is not selected, because
                    // the stored virtualImg names a different file.
                    getFilesAllName()
                    mAdapter?.notifyDataSetChanged()
                }
            })
    }

    /**
     * Asks for video only: 1280x720 at 30 fps from the front camera, with the image path from
     * SELBEMEXPreferences passed as filePath.
     */
    private fun getMedia() {
        val pre = SELBEMEXPreferences(activity)
        val constraints: MutableMap<String, Any> = mutableMapOf()
        constraints.put("audio", false)
        constraints.put("video", true)
        val video: MutableMap<String, Any> = mutableMapOf()
        val mandatory: MutableMap<String, Any> = mutableMapOf()
        mandatory.put("width", 1280)
        mandatory.put("height", 720)
        mandatory.put("fps", 30)

        val path = pre.imageFilePath
        mandatory.put("filePath", path)

        mandatory.put("mediaSource", "camera")

        video.put("mandatory", mandatory)
        video.put("facingMode", "user")
        // Replaces the earlier plain true under "video" with the detailed map.
        constraints.put("video", video)
        // The stream comes on the SDK's thread; the preview is set up on the main thread.
        RTCManager.getInstance().getUserMedia(constraints, { parameter -> activity?.runOnUiThread {
            localStream = parameter[0].toString()
            //修改显示模式
            localView.setObjectFit("cover")
            localView.setZOrder(0)
            localView.setStreamURL(localStream)
            localView.setMirror(ZjPreferences.instance().mirrorStatus)
            // The callback's second value maps track kinds to track ids; refreshVirtualBackground
            // looks up "video".
            tracks = parameter[1] as HashMap<String, String>
        } }, { p -> })
    }


    /**
     * Always saves the flag first. With local tracks, it switches the effect on the video track
     * and reloads the image only when enabling. Otherwise it does the same through the conference
     * manager, if one was captured.
     */
    private fun refreshVirtualBackground(enable: Boolean) {
        SELBEMEXPreferences(activity).setVirtualBackground(enable)
        if (tracks != null) {
            // Only the "video" entry is acted on; other keys are skipped.
            for (key in tracks!!.keys) {
                if ("video" == key) {
                    RTCManager.getInstance().setVirtualBackGroundEnable(tracks!![key], enable)
                    if (enable)
                        RTCManager.getInstance().reloadVirtualBackGround(tracks!![key])
                }
            }

        } else {//会议模式
            if (conferenceManager != null) {
                conferenceManager!!.setVirtualBackGroundEnable(enable);
                if (enable)
                    conferenceManager!!.reloadVirtualBackGround()
            }
        }
    }
}
