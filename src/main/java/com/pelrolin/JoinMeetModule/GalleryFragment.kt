/*
 * Shows one page of a conference gallery as a wrap layout of up to four video tiles: tile 0 is for
 * the local user and the rest are for up to three remote uuids taken from the activity's
 * peopleUuids by page number. onCreateView inflates the layout and adds four hidden loading tiles.
 * fetchData, the LazyFragment hook, sizes the tiles, switches the controller into gallery mode and
 * calls applyLayout, which builds uuidList, trims the tiles and hands the list to selbemex.
 * refreshUI then binds each showPeoples entry to a tile, and refreshPage re-applies the layout
 * when the page's uuids no longer match showPeoples. State is shared with ZJConferenceActivity
 * through getInstance() and its participants map, and layoutApplied gates refreshUI.
 */
package com.pelrolin.JoinMeetModule


import com.pelrolin.R
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.meeting.ConferenceViewController
import app.net.LogUtils
import app.widget.LazyFragment

import session.UserSession

import com.selbemex.SELBEMEX
import com.selbemex.SELBEMEXView
import com.selbemex.entities.Participant
import com.selbemex.entities.People
import com.selbemex.utils.VCUtil
import com.pelrolin.JoinMeetModule.ZJConferenceActivity.getInstance
import com.pelrolin.JoinMeetModule.ZJConferenceActivity.isActivityAlive
import com.pelrolin.JoinMeetModule.ZJConferenceActivity.participants
import com.pelrolin.widget.WarpLinearLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.webrtc.RendererCommon

import com.bumptech.glide.Glide

private const val ARG_PAGE_NUMBER = "param1"
private const val ARG_PARAM2 = "param2"

public class GalleryFragment : LazyFragment(){
    /**
     * Read from arguments in onCreate and used by fillUuidPage and onConfigurationChanged to
     * decide which remote uuids and which visible page this fragment owns.
     */
    private var pageNumber: Int? = null
    private var param2: String? = null

    private var controller : ConferenceViewController? = null

    private var warpLayout : WarpLinearLayout? = null
    private var itemLayoutParams : LinearLayout.LayoutParams? = null

    private var mRootView: View? = null

    /**
     * Receives the page's uuid list in applyLayout.
     */
    private var selbemex : SELBEMEX? = null
    /**
     * Remote uuids for this page, rebuilt by fillUuidPage on every applyLayout and refreshPage; it
     * holds at most three entries.
     */
    private var uuidList: ArrayList<String> = ArrayList()
    private var toggleContainer: LinearLayout? = null

    /**
     * Set true by applyLayout and set to the visibility flag by setUserVisibleHint; refreshUI does
     * nothing while it is false.
     */
    private var layoutApplied = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            pageNumber = it.getInt(ARG_PAGE_NUMBER)
            param2 = it.getString(ARG_PARAM2)
        }
        // Prefers the live activity instance and falls back to casting the host activity; if
        // neither applies, controller and selbemex stay null.
        if (isActivityAlive()) {
            controller = getInstance().controls
            selbemex = getInstance().selbemex
        } else if (activity != null) {
            controller = (activity as ZJConferenceActivity).controls
            selbemex = (activity as ZJConferenceActivity).selbemex
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        mRootView = inflater.inflate(
            R.layout.fragment_gallery, container, false)
        // toggleContainer must be found before bindViews, which attaches the tap listener to it.
        toggleContainer = mRootView?.findViewById(R.id.ll_father)
        // bindViews sets warpLayout, so it has to run before addLoadingViews; otherwise every
        // warpLayout?. call there is skipped.
        bindViews()
        addLoadingViews()
        return mRootView
    }


    /**
     * Clears the wrap layout and adds four hidden loading tiles, each with its animation started.
     * computeItemSize runs first so the tiles get the current size, and removeExtraViews later
     * shows only the tiles in use.
     */
    private fun addLoadingViews() {
        warpLayout?.removeAllViews()
        computeItemSize()
        for (i in 0..3) {
            // Inflated with no parent, so the tile's size comes only from the itemLayoutParams
            // passed to addView.
            val view = activity?.layoutInflater?.inflate(R.layout.layout_loading, null)!!
            val ivLoading = view.findViewById<ImageView>(R.id.iv_video_loading)
            (ivLoading.drawable as AnimationDrawable).start()
            view.visibility = View.GONE
            warpLayout?.addView(view,itemLayoutParams)
        }
    }

    /**
     * Clearing warpLayout makes refreshUI's null check skip all work once the view is gone.
     */
    override fun onDestroyView() {
        toggleContainer = null
        mRootView = null
        warpLayout = null
        super.onDestroyView()
    }


    private fun bindViews() {
        warpLayout = mRootView?.findViewById(R.id.warp_layout)
        toggleContainer?.setOnClickListener { onToggleClick() }
    }

    /**
     * Each tap on the page container flips the controller between showing and hiding its controls.
     */
    private fun onToggleClick() {
        if (controller!!.controlsShown) {
            controller?.hideControls();
        } else {
            controller?.showControls();
        }

    }

    /**
     * Gives every existing tile the params last built by computeItemSize, because each tile kept
     * the params object it was added with.
     */
    private fun relayoutChildren() {
        for (i in 0 until warpLayout!!.childCount) {
            warpLayout?.getChildAt(i)?.layoutParams = itemLayoutParams
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun bindParticipantView(people: People, childAt: View) {
        val selbemexView: SELBEMEXView = childAt.findViewById(R.id.selbemex_view)
        val voiceLayout: FrameLayout = childAt.findViewById(R.id.fl_voice)
        val ivVideoStatus: ImageView = childAt.findViewById(R.id.iv_close_video)
        val ivSignalStatus: ImageView = childAt.findViewById(R.id.iv_signal_little)
        val ivMuteStatus: ImageView = childAt.findViewById(R.id.iv_mute)
        val ivTalkStatus: ImageView = childAt.findViewById(R.id.iv_talk)
        val tvName: TextView = childAt.findViewById(R.id.tv_name)
        tvName?.text = people.name
        selbemexView.setZOrder(0)
        selbemexView.setObjectFit("contain")
        selbemexView.setCleanRender(false)
        // Keeps the view hidden state until the first frame arrives; the events object then makes
        // it visible.
        selbemexView.setRendererEvents(VideoRendererEvents(selbemexView))
        selbemexView.setStreamURL(people.streamURL)

        if (people.uuid == getInstance().currentUuid) {
            selbemexView.setMirror(UserSession.getInstance().isMirrorEnabled())
        } else {
            selbemexView?.setMirror(false)
        }
        val signalStatus = people.getFractionLost()
        controller!!.updateSignalIcon(ivSignalStatus, signalStatus)
        if (getInstance().isPortrait()) {
            ivVideoStatus?.setImageResource(R.mipmap.icon_video_close_v)
        } else {
            ivVideoStatus?.setImageResource(R.mipmap.icon_video_close_h)
        }
        tvName?.text = people.name
        if (people.uuid == getInstance().currentUuid) {
            ivVideoStatus?.visibility = if (controller!!.videoMuted) View.VISIBLE else View.GONE
            ivMuteStatus?.visibility =
                if (people.isMute || controller!!.ivMicMute.isSelected) View.VISIBLE else View.GONE

            // The talking animation appears only when the person is speaking and the mute icon is
            // hidden; Glide rejects loads for a destroyed activity, hence the isDestroyed check.
            if (people.isSpeaking && ivMuteStatus?.visibility != View.VISIBLE ) {
                if (activity != null && !activity!!.isDestroyed) {
                    Glide.with(activity!!).load(R.drawable.vg_talking_animation)
                        .into(ivTalkStatus)
                    ivTalkStatus?.visibility = View.VISIBLE
                    voiceLayout?.visibility = View.VISIBLE
                }
            } else {
                ivTalkStatus?.visibility = View.GONE
                voiceLayout?.visibility = View.GONE
            }
        } else {
            // A remote person with no participants entry returns here, after name, stream and
            // signal are set, so the mute, talk and video icons keep whatever state the tile had
            // before.
            if (participants[people.uuid] == null)
                return
            ivMuteStatus?.visibility =
                if (people.isMute || (participants[people.uuid] as Participant).local_audio == 1) View.VISIBLE else View.GONE
            if (people.isSpeaking && ivMuteStatus?.visibility != View.VISIBLE ) {
                ivTalkStatus?.visibility = View.VISIBLE
                voiceLayout?.visibility = View.VISIBLE
                if(activity != null){
                    Glide.with(activity!!).load(R.drawable.vg_talking_animation)
                        .into(ivTalkStatus)
                }
            } else {
                ivTalkStatus?.visibility = View.GONE
                voiceLayout?.visibility = View.GONE
            }
            // For remote tiles the video-off icon follows isLocalCamera.
            ivVideoStatus?.visibility = if (people.isLocalCamera) View.VISIBLE else View.GONE
        }

    }


    /**
     * Size is recomputed and pushed to existing tiles before the layout is applied, so tiles
     * follow the current screen size.
     */
    override fun fetchData() {
        computeItemSize()
        relayoutChildren()
        controller?.galleryMode = true
        applyLayout("fetchData")
    }

    /**
     * Keeps one tile per page uuid plus tile 0 for the local user; for example, two uuids keep
     * three tiles and drop the fourth. The uuid list is then sent to selbemex and refreshUI is
     * allowed to run.
     */
    private fun applyLayout(method : String) {
        fillUuidPage()
        removeExtraViews(uuidList.size + 1)
        LogUtils.debug("GalleryFragmentsendOverCLayout: $uuidList")
        for (uuid in uuidList) {
            LogUtils.debug("GalleryFragmentsendOverCLayout: ${getInstance().peopleMap[uuid]?.name}")
        }
        selbemex?.overrideClayout(true, "0:3", uuidList, false, false)
        layoutApplied = true
    }

    private fun fillUuidPage() {
        uuidList.clear()
        // pageNumber starts at 2 and each page holds three remote uuids: pageNumber = 2 takes
        // peopleUuids[0..2], pageNumber = 3 takes [3..5]. The end is clamped to the list size, so the
        // last page may be short or empty. A null pageNumber throws here.
        var index = (pageNumber?.minus(2)!!) * 3
        // count is the exclusive end. With five peopleUuids on pageNumber 3, index is 3 and count
        // 6 is clamped to 5, giving two uuids.
        var count = index + 3
        if (count > getInstance().peopleUuids.size) {
            count = getInstance().peopleUuids.size
        }
        while (index < count) {
            uuidList.add(getInstance().peopleUuids[index])
            index++
        }
    }

    /**
     * 计算每一个窗口的大小
     */
    private fun computeItemSize() {
        // In landscape a screen narrower than 16:9 gets tiles half the screen wide; otherwise
        // tiles are half the screen high, and the other side keeps 16:9. For a 1920x1200 screen,
        // 1.6 < 1.78 gives 960x540. Portrait uses 9:16 tiles the same way: 1080x2400 gives
        // 540x960.
        val metrics: DisplayMetrics = resources.getDisplayMetrics()
        val mHeight = metrics.heightPixels
        val mWidth = metrics.widthPixels
        var itemHeight = 0
        var itemWidth = 0
        if (!getInstance().isPortrait()) {
            if (mWidth / (mHeight * 1.0) < 16.toDouble() / 9) {
                itemWidth = mWidth / 2
                itemHeight = itemWidth * 9 / 16
            } else {
                itemHeight = mHeight / 2
                // Dividing before multiplying truncates: a height of 500 gives 500/9 = 55, then
                // 880 rather than 888.
                itemWidth = itemHeight / 9 * 16
            }
        } else {
            if (mHeight / (mWidth * 1.0) < 16.toDouble() / 9) {
                itemHeight = mHeight/ 2
                itemWidth = itemHeight * 9 / 16
            } else {
                itemWidth = mWidth / 2
                itemHeight = itemWidth / 9 * 16
            }
        }
        itemLayoutParams = LinearLayout.LayoutParams(itemWidth, itemHeight)
        // A 1dp right margin separates tiles in a row.
        itemLayoutParams?.setMargins(0,0, VCUtil.dp2px(activity?.applicationContext, 1f),0)
    }



    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogUtils.debug("GalleryFragmentonConfigurationChanged: index: $pageNumber currentIndex: ${controller?.galleryIndex}")
        // pageNumber is one ahead of galleryIndex, so only the page currently shown is resized.
        if(pageNumber?.minus(1) == controller?.galleryIndex){
            computeItemSize()
            relayoutChildren()
        }
    }

    /**
     * 移除多余的窗口，并显示其余窗口
     */
    private fun removeExtraViews(size: Int) {
        // Always removes the child at index size, because each removal shifts later tiles down;
        // this runs 4 - size times and does nothing when size is 4 or more.
        for (i in size until 4 ) {
            val childAt = warpLayout?.getChildAt(size)
            if (childAt != null) {
                warpLayout?.removeView(childAt)
            }
        }
        // Tiles were added hidden by addLoadingViews, so the kept ones are shown here.
        for (i in 0 until size ) {
            warpLayout?.getChildAt(i)?.visibility = View.VISIBLE
        }

    }

    fun refreshUI() {
        // Tile count needed is showPeoples' size, plus one when the current user is absent so tile
        // 0 stays reserved, and at least two. For example, {me} gives 1 and is raised to 2, and
        // {A} gives 1 + 1 = 2.
        if (warpLayout != null && layoutApplied) {
            var count = getInstance().showPeoples.size
            LogUtils.info("GalleryFragmentrefreshUI: $count")
            if (!getInstance().showPeoples.containsKey(getInstance().currentUuid))
                count++
            if (count == 1) count++
            val childCount = warpLayout!!.childCount
            // Surplus tiles are hidden and removed from the end, so tile 0 and the lowest remote
            // tiles survive.
            if (childCount > count) {
                for (i in childCount - 1 downTo count){
                    warpLayout?.getChildAt(i)?.visibility = View.GONE
                    warpLayout?.removeView(warpLayout?.getChildAt(i))
                }
            } else {
                for (i in childCount until count) {
                    // New loading tiles are added only while fewer than four exist, so the page
                    // never grows past four.
                    if (warpLayout!!.childCount < 4){
                        val loadingView =
                            activity?.layoutInflater?.inflate(R.layout.layout_loading, null)
                        warpLayout?.addView(loadingView, itemLayoutParams)
                    }
                }
            }
            // Remote people fill tiles from index 1 in the map's iteration order; anyone without a
            // free tile is not bound.
            var index = 1
            for ((key, people) in getInstance().showPeoples) {
                LogUtils.info("GalleryFragmentrefreshUI: ${people.name}")
                if (getInstance().currentUuid == key) {
                    val childAt = warpLayout!!.getChildAt(0)
                    bindParticipantView(people, childAt)
                } else {
                    if(warpLayout?.getChildAt(index) != null){
                        bindParticipantView(people, warpLayout?.getChildAt(index)!!)
                        index++
                    }
                }
            }
            // When the controller is locked on a speaker, tile 0 is bound again to that speaker,
            // replacing the local user bound above.
            if (controller != null && controller!!.locked && controller!!.speaker != null) {
                val childAt = warpLayout!!.getChildAt(0)
                bindParticipantView(controller!!.speaker, childAt)
            }
        }
    }

    /**
     * 刷新当前分页的UUID列表
     */
    fun refreshPage() {
        fillUuidPage()
        checkUuids()
    }

    /**
     * Treats the page as stale when its uuid count differs from showPeoples' size minus one, or
     * when any page uuid is missing from showPeoples; either case re-applies the layout once.
     */
    private fun checkUuids() {
        if (uuidList.size != getInstance().showPeoples.size - 1) {
            applyLayout("checkUUID")
            return
        }
        for (uuidIndex in 0 until uuidList.size) {

            if (!getInstance().showPeoples.containsKey(uuidList[uuidIndex])) {
                applyLayout("checkUUID")
                break
            }
        }
    }

    private class VideoRendererEvents(private val view: SELBEMEXView) : RendererCommon.RendererEvents{
        override fun onFirstFrameRendered() {
            // Visibility is changed through the Main dispatcher because Android views may only be
            // touched on the UI thread.
            GlobalScope.launch(Dispatchers.Main) {
                view?.let { selbemexView->
                    if(selbemexView.visibility != View.VISIBLE)
                        selbemexView.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Resolution changes need no handling, since the tile size is fixed by computeItemSize.
         */
        override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {

        }

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Leaving the page stops refreshUI until the next applyLayout; becoming visible turns it
        // on even before applyLayout has run.
        layoutApplied = isVisibleToUser
    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param pageNumber Gallery page number; the first gallery page is 2.
         * @param param2 Parameter 2.
         * @return A new instance of fragment GalleryFragment.
         */
        @JvmStatic
        fun newInstance(pageNumber: Int, param2: String) =
            GalleryFragment().apply {
                // Read back in onCreate; the page number must be 2 or more for fillUuidPage to
                // index peopleUuids.
                arguments = Bundle().apply {
                    putInt(ARG_PAGE_NUMBER, pageNumber)
                    putString(ARG_PARAM2, param2)

                }
            }

    }
}
