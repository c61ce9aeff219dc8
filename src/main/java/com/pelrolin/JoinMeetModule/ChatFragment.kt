/*
 * Runs a conference chat panel inside a bottom sheet. configureDialog inflates the layout, takes
 * the message list, SDK handle and controller from the ZJConferenceActivity singleton, and wires
 * buttons, the adapter and listeners. onClick sends a message in one of three ways, chosen by the
 * controller's chatScope: to everyone, to hosts only, or to one participant; it then adds the
 * message locally and scrolls down. The controller's chatStatus modulo 4 drives updateChatMode,
 * which sets the scope, the label and whether input is enabled. A global layout listener pads the
 * bottom bar around the soft keyboard, and tapping a message opens a report popup whose image
 * picks come back through onActivityResult.
 */
package com.pelrolin.JoinMeetModule

import com.pelrolin.R
import aichat.BaseBottomSheetFragment
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selbemex.SELBEMEX
import com.pelrolin.bean.ChatModule
import kotlin.math.abs
import app.meeting.ConferenceViewController
import app.ui.ChatModuleAdapter
import app.ui.ImageAdapter
import app.net.KeyboardUtil
import app.net.LogUtils
import app.net.setEditTextState

class ChatFragment : BaseBottomSheetFragment(), View.OnClickListener {

    /**
     * 视图缓存
     */
    val chatViewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * 底部弹出框 取消按钮
     */
    private var btnClose: TextView? = null

    /**
     * 聊天消息列表
     */
    private var messageList: RecyclerView? = null

    /**
     * 发送按钮
     */
    private var btnSend: TextView? = null

    /**
     * 输入框
     */
    private var messageInput: EditText? = null

    /**
     * 消息数据列表
     */
    private var messages: ArrayList<ChatModule>? = null

    /**
     * 消息adapter
     */
    private var chatAdapter: ChatModuleAdapter? = null

    /**
     * sdk 接口对象
     */
    private var selbemex: SELBEMEX? = null

    /**
     * 是否在resume 状态
     */
    private var resumed = false
    /**
     * Controller taken from the activity's controls. Its chatScope, everyoneLabel and chatStatus
     * are read and written by updateChatMode, onClick and openPrivateChat.
     */
    private var conferenceModel: ConferenceViewController? = null

    /**
     * 底部布局，随软键盘调整内边距
     */
    private lateinit var bottomLayout : RelativeLayout
    /**
     * This and the other lateinit views are bound in configureDialog; reading them before that
     * call throws.
     */
    private lateinit var permissionSetButton: TextView
    private lateinit var rootView: View
    /**
     *  选择发送对象 布局
     */
    private lateinit var sendToLayout : LinearLayout

    /**
     * Shows the controller's everyoneLabel, the name of whoever messages are currently sent to.
     */
    private lateinit var selectNameView : TextView
    /**
     * Text set by updateChatMode from the chat mode.
     */
    private lateinit var permissionStatusView: TextView

    /**
     * 举报时选择的图片
     */
    private val selectedImages = mutableListOf<Uri>()
    /**
     * Wraps selectedImages itself, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private var imageAdapter: ImageAdapter? = null

    /**
     * Anchor used to centre the report popup.
     */
    private lateinit var bottomSheetLayout: LinearLayout


    /**
     * Bound only when a report popup opens, and rebound for each popup; onActivityResult touches
     * it, so the picker path relies on a popup having been shown first.
     */
    private lateinit var addImageView : ImageView

    /**
     * Set only when the visible frame's bottom is below heightPixels (negative diff);
     * adjustForKeyboard adds it to the padding while the keyboard is up.
     */
    private var keyboardHeight: Int = 0 // 可见区域底部超出屏幕高度时的偏移量
    companion object {
        /**
         * 创建聊天fragment
         */
        fun newInstance(): ChatFragment {
            // Arguments are an empty Bundle; all state comes from the activity in configureDialog.
            val args = Bundle()
            val fragment = ChatFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Called from the mute listener and from openPrivateChat to show the current
         * everyoneLabel.
         */
        private fun updateSelectName(fragment: ChatFragment){
            fragment.selectNameView.text = fragment.conferenceModel?.everyoneLabel
        }

        /**
         * Refreshes the mode UI first, then adds a notice only for modes 0 and 1. For example,
         * status 6 gives 6 % 4 = 2, so the UI updates but no notice is added. scrollToLatest also
         * tells the adapter about the inserted item.
         */
        private fun appendModeNotice(fragment: ChatFragment, chatStatus: Int) {
            fragment.updateChatMode()
            val noticeMessage = ChatModule()
            when (chatStatus % 4) {
                0 -> noticeMessage.chatContent = "系统提示: 已开启全体禁言"
                1 -> noticeMessage.chatContent = "系统提示：已开启自由发言"
            }
            if (noticeMessage.chatContent != null) {
                noticeMessage.type = 2
                fragment.messages?.add(noticeMessage)
                fragment.scrollToLatest()
            }
        }

        /**
         * The keyboard gap is heightPixels minus the visible frame's bottom. For example, with
         * height 2340 and rect.bottom 1500, diff is 840 and the padding becomes 840 +
         * keyboardHeight. If rect.bottom is 2400, diff is -60: keyboardHeight becomes 60 and the
         * padding resets to 0.
         */
        private fun adjustForKeyboard(rootView: View,fragment: ChatFragment,bottomLayout: View) {
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)
            val diff = rootView.context.resources.displayMetrics.heightPixels - rect.bottom
            if(diff < 0){
                fragment.keyboardHeight = abs(diff)
            }
            if (diff > 0) {
                // Padding is set only when it changes. setPadding requests a new layout, which
                // fires this listener again, so an unconditional set would repeat work on every
                // pass.
                if (bottomLayout.paddingBottom != diff + fragment.keyboardHeight) {
                    bottomLayout.setPadding(0, 0, 0, diff + fragment.keyboardHeight)
                    // 滚动到底部
                    fragment.messages?.let {
                        // Keeps the newest message in view above the raised input bar.
                        val lastPosition = it.size - 1
                        fragment.messageList?.scrollToPosition(lastPosition)
                    }
                }
            } else {
                if (bottomLayout.paddingBottom != 0) {
                    bottomLayout.setPadding(0, 0, 0, 0)
                }
            }
        }

    }

    /**
     * The returned listener captures this fragment and re-runs adjustForKeyboard on every global
     * layout pass of rootView.
     */
    private fun createLayoutListener(rootView: View, bottomLayout: View): ViewTreeObserver.OnGlobalLayoutListener {
        return ViewTreeObserver.OnGlobalLayoutListener {
            adjustForKeyboard(rootView,this, bottomLayout)
        }
    }

    /**
     * Request code 2 matches the picker started from addImageView. A return with null data is
     * skipped by the let.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2 ) {
            LogUtils.error("imageResult:"+data?.data)
            LogUtils.error("imageResult:"+selectedImages.size)
            data?.let { intent ->
                val selectedImageUri: Uri? = intent.data
                // The count is read before the add, so when two images are already held, the add
                // button hides as the third one goes in.
                var currentImageSize = selectedImages.size
                if(currentImageSize >= 2){
                    addImageView.visibility = View.GONE
                }
                // Adds while the size is 0, 1 or 2, so the list holds at most three images.
                if(selectedImages.size <= 2){
                    selectedImages.add(selectedImageUri!!)
                    imageAdapter?.notifyDataSetChanged()
                }
            }
        }
    }


    /**
     * Dispatches on the clicked view's id: send, close, permission dialog or recipient picker.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.tv_send) {
            //消息发送
            if (!isBlank(messageInput?.text.toString())){
                // The local copy is marked as the user's own, with the current uuid, so the
                // adapter can show it as an outgoing message.
                val chatModule = ChatModule()
                chatModule.chatContent = messageInput?.text.toString()
                chatModule.isNew = false
                chatModule.name = getString(R.string.me)
                chatModule.uuid = ZJConferenceActivity.getInstance().currentUuid
                chatModule.setType(ZJConferenceActivity.getInstance().currentUuid)
                // 按聊天对象发送：所有人、会中主持人或指定成员
                if (conferenceModel!!.chatScope.equals("all")) {
                    selbemex?.sendChatMessage(messageInput?.text.toString())
                } else if(conferenceModel!!.chatScope.equals("host")) {
                    // Host scope collects the uuids of every participant whose role is "chair". If
                    // there are none, an empty array is sent.
                    var uuidsset = mutableListOf<String>()
                    ZJConferenceActivity.participants.forEach{
                        var participants = it.value
                        if("chair" == participants.role){
                            uuidsset.add(participants.uuid)
                        }
                    }
                    selbemex?.sendPrivateChatMessage(messageInput?.text.toString(),  uuidsset.toTypedArray())
                }else {
                    // Any other scope value is a participant uuid set by openPrivateChat, whose
                    // everyoneLabel holds that participant's overlay_text. Only this branch marks
                    // the local copy private.
                    chatModule.toName = conferenceModel?.everyoneLabel
                    chatModule.isPrivate = true
                    val array : Array<String?> = arrayOf(conferenceModel?.chatScope)
                    selbemex?.sendPrivateChatMessage(messageInput?.text.toString(),array)
                }

                // The message is added locally even when selbemex is null and nothing was sent.
                // messages is the activity's chatMessages list cast in place, so this also adds to
                // that list.
                messages?.add(chatModule)
                // Clears the input only after the text has been read for the send call and the
                // local copy.
                messageInput?.setText("")

                // Also calls notifyItemInserted for the message just appended.
                scrollToLatest()
            }
        } else if (id == R.id.back) {
            //关闭聊天页面
            getBottomSheetDialog()?.dismiss()
        } else if (id == R.id.tv_permission_set) {
            showPermissionDialog()
        } else if (id == R.id.ll_send_to) {
            showChatSearch()
        }

    }

    override fun onDestroy(){
        // The activity check comes first because getInstance is used inside. Clearing both
        // listeners stops the controller from calling back into a destroyed fragment.
        if(ZJConferenceActivity.isActivityAlive()){
            conferenceModel?.clearMuteListener()
            conferenceModel?.clearChatStatusListener()
            ZJConferenceActivity.getInstance().chatFragment = null
        }
        super.onDestroy()
    }

    /**
     * Emptied in onDestroyView.
     */
    override fun clearViewCache() {
        chatViewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Order matters. Views are bound before the chat status listener is registered and before
     * updateChatMode runs, since both use the lateinit views. Messages and selbemex are taken only
     * while the activity is alive.
     */
    override fun configureDialog() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_chat, null, false)
        if(ZJConferenceActivity.isActivityAlive()){
            var conferenceActivity = ZJConferenceActivity.getInstance()
            // This is the activity's own list, not a copy, so history persists across openings of
            // the sheet.
            messages = conferenceActivity.chatMessages as ArrayList<ChatModule>?
            selbemex = conferenceActivity.selbemex
        }
        imageAdapter = ImageAdapter(selectedImages,activity)
        getBottomSheetDialog()?.setContentView(rootView)
        // Fetched without the alive check used just above.
        conferenceModel =  ZJConferenceActivity.getInstance().controls
        conferenceModel?.setMuteListener {
            updateSelectName(this)
        }
        btnClose = rootView.findViewById(R.id.back)
        messageList = rootView.findViewById(R.id.ry_chat)
        btnSend = rootView.findViewById(R.id.tv_send)
        messageInput = rootView.findViewById(R.id.edit_content)
        bottomLayout = rootView.findViewById(R.id.rl_bottom)
        permissionSetButton = rootView.findViewById(R.id.tv_permission_set)
        sendToLayout = rootView.findViewById(R.id.ll_send_to)
        bottomSheetLayout = rootView.findViewById(R.id.R_id_design_bottom_sheet)
        selectNameView   =  rootView.findViewById(R.id.tv_select_name)
        permissionStatusView = rootView.findViewById(R.id.tv_permission_status)

        conferenceModel?.setChatStatusListener { status ->
            appendModeNotice(this,status)
        }
        // The permission button shows only for a host with private talk enabled; the recipient
        // picker and status text need private talk enabled.
        permissionSetButton.visibility = if(ZJConferenceActivity.isHost && ZJConferenceActivity.getInstance().featureConfig.isPrivateTalk&& ZJConferenceActivity.getInstance().featureConfig.isPrivateTalk) View.VISIBLE else  View.GONE
        sendToLayout.visibility = if(ZJConferenceActivity.getInstance().featureConfig.isPrivateTalk && ZJConferenceActivity.getInstance().featureConfig.isPrivateTalk) View.VISIBLE else  View.GONE
        permissionStatusView.visibility = if(ZJConferenceActivity.getInstance().featureConfig.isPrivateTalk) View.VISIBLE else  View.GONE

        // With no message list, no adapter is set and the list stays empty.
        chatAdapter = if (messages != null) ChatModuleAdapter(messages!!, activity) else null
        val manager = LinearLayoutManager(activity)
        manager.setReverseLayout(false)
        manager.setOrientation(LinearLayoutManager.VERTICAL)
        messageList?.apply {
            layoutManager = manager
            adapter = chatAdapter
        }
        btnClose?.setOnClickListener(this)
        btnSend?.setOnClickListener(this)
        sendToLayout.setOnClickListener(this)
        permissionSetButton.setOnClickListener(this)

        //设置权限发言说明
        updateChatMode()
        // Runs after updateChatMode so the sheet opens at the latest message.
        scrollToLatest()

        // Each message tap starts a fresh report: the image list is cleared, then a menu popup
        // appears near the tapped item.
        chatAdapter?.setOnItemClickListener(object : ChatModuleAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {

                //清空图片列表
                selectedImages.clear()

                LogUtils.error("imageaaa")
                val popupWindow = PopupWindow(context)
                val layoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val popupView = layoutInflater.inflate(R.layout.popup_chat_report_menu,null)
                popupWindow.contentView = popupView
                popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
                popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
                popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                popupWindow.isOutsideTouchable = true
                val location = IntArray(2) // 第一个数表示横坐标，第二个数代表纵坐标
                view.getLocationOnScreen(location) // 获取控件在屏幕上的坐标位置，并存储到 location 数组中
                // 计算 PopupWindow 需要显示的位置
                val x = location[0] + 15
                // The menu sits 15 px right of the item's left edge and 130 px above its bottom.
                // An item at (0, 900) with height 200 gives (15, 970).
                val y = location[1] + view.height - 80 - 50
                // 根据计算出的位置显示 PopupWindow
                popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, x, y)

                var report = popupView.findViewById<TextView>(R.id.tv_pop_record)
                report.setOnClickListener {

                    popupWindow.dismiss()

                    // Focusable so the description field can take keyboard input. It is centred
                    // over the sheet layout.
                    var reportPopupWindow = PopupWindow(context)
                    val reportLayoutInflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                    val reportView = reportLayoutInflater.inflate(R.layout.popup_chat_report,null)

                    reportPopupWindow.contentView = reportView

                    reportPopupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    reportPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    reportPopupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    reportPopupWindow.isOutsideTouchable = false
                    reportPopupWindow.isFocusable = true
                    reportPopupWindow.showAtLocation(bottomSheetLayout, Gravity.CENTER, 0, 0)

                    var editText = reportView.findViewById<EditText>(R.id.reportDescription)
                    //选择图片
                    addImageView = reportView.findViewById<ImageView>(R.id.iv_image4)
                    var imageRecyclerView = reportView.findViewById<RecyclerView>(R.id.rv)
                    val enterButton = reportView.findViewById<Button>(R.id.bt_submit)
                    val exitButton = reportView.findViewById<Button>(R.id.bt_cancel)

                    imageRecyclerView.layoutManager = LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false)
                    imageRecyclerView.adapter = imageAdapter
                    // selectedImages holds at most three images, so after any removal its size is
                    // under 3 and the add button is shown again.
                    imageAdapter?.setOnItemClickListener(object : ImageAdapter.OnImageClickListener{
                        override fun onItemClick(view: View, position: Int) {
                            //获取点击的Item位置，即点击的图片引用
                            //把点击的图片引用删除 下标位置
                            selectedImages.removeAt(position)
                            //将图片标志控件显示
                            if(selectedImages.size < 3){
                                LogUtils.error("iamgesize" + selectedImages.size)
                                addImageView.visibility = View.VISIBLE
                            }
                            //刷新图片布局
                            imageAdapter?.notifyDataSetChanged()
                        }
                    })
                    addImageView.setOnClickListener { view ->
                        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        // Code 2 is the one onActivityResult checks.
                        startActivityForResult(intent,2)
                    }

                    enterButton?.setOnClickListener{
                        //未选择图片时提示添加截图
                        LogUtils.error("imagesize"+selectedImages.size + editText?.text)
                        // Submission needs at least one image; otherwise a toast asks for a
                        // screenshot and the popup stays open.
                        if(selectedImages.size == 0) {
                           Toast.makeText(activity,"请添加截图,以方便我们的判断",Toast.LENGTH_SHORT).show()
                        }else{
                            Toast.makeText(activity,"提交成功",Toast.LENGTH_SHORT).show()
                            reportPopupWindow.dismiss()
                        }
                    }
                    exitButton?.setOnClickListener{
                        reportPopupWindow.dismiss()
                    }
                }
            }
        })

        // The listener is added on each configureDialog call.
        val rootView = rootView
        val viewTreeObserver = rootView.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(createLayoutListener(rootView, bottomLayout))
    }

    //判断字符串是否为空或仅含空白
    fun isBlank(s: String?): Boolean {
        // True for null, empty or whitespace-only text; trim catches inputs like "   ".
        return s.isNullOrEmpty() || s.trim().isEmpty()
    }

    /**
     * 判断fragment 是否在resume 状态
     * @return
     */
    fun isChatResumed(): Boolean {
        // True from onResume until onDetach; onPause and onStop do not reset it.
        return resumed
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // The mic icon hides while chat is shown and reappears in onStop. micStateFlag stays true
        // until onDetach.
        conferenceModel?.ivMicIcon?.visibility = View.GONE
        conferenceModel?.micStateFlag = true
    }
    override fun onStop() {
        super.onStop()
        conferenceModel?.ivMicIcon?.visibility = View.VISIBLE
    }
    override fun onDetach() {
        super.onDetach()
        resumed = false
        conferenceModel?.micStateFlag = false
    }
    /**
     * 根据聊天权限更新界面
     */
    private fun updateChatMode() {
        // The mode is chatStatus % 4: 0 mutes everyone and disables input, 1 allows free chat, 2
        // allows public chat only, 3 allows participants to message only the host. Non-hosts in
        // mode 3 get "host" scope and everyone else gets "all", which overwrites any private scope
        // set by openPrivateChat. For example, status 7 is mode 3.
        val controls = conferenceModel
        if(controls != null) {
            val chatMode = controls.chatStatus % 4
            if (ZJConferenceActivity.isHost || chatMode != 3){
                controls.chatScope = "all"
                controls.everyoneLabel = "所有人"
            }else{
                controls.chatScope = "host"
                controls.everyoneLabel = "会中主持人"
            }
            selectNameView.text = controls.everyoneLabel
            val shouldEnable = chatMode != 0
            messageInput?.setEditTextState(shouldEnable, if (shouldEnable) "请输入消息..." else "全体禁言中")
            // Choosing a recipient is allowed only in modes 1 and 3.
            sendToLayout.isClickable = chatMode == 1 || chatMode == 3
            when (chatMode) {
                0 -> permissionStatusView.text = "全体成员禁止聊天"
                1 -> permissionStatusView.text = "允许自由聊天"
                2 -> permissionStatusView.text = "仅允许公开聊天"
                3 -> permissionStatusView.text = "仅允许参会人私聊主持人"
            }
        }
    }

    /**
     * 消息权限设置
     */
    private fun showPermissionDialog() {
        // Hides the keyboard first so the dialog is not covered.
        KeyboardUtil.hideKeyboard(activity, messageInput)
        val permissionDialog = MeetLayoutDialog.newInstance()
        fragmentManager?.let { permissionDialog.show(it, "chatPermissionFragment") }
    }
    /*
    * 切换私聊人员选择dialog
    * */
    private fun showChatSearch(){
        val searchDialog = ChatSearchDialog()
        fragmentManager?.let { searchDialog.show(it,"chatSearchFragment") }
    }

    /**
     * 与指定与会者私聊：把发送对象切换为该与会者
     */
    fun openPrivateChat(uuid: String) {
        // An unknown uuid leaves the scope as it is. A known one puts the uuid in chatScope, so
        // onClick takes its single-recipient branch.
        val participant = ZJConferenceActivity.participants[uuid] ?: return
        conferenceModel?.chatScope = uuid
        conferenceModel?.everyoneLabel = participant.overlay_text
        updateSelectName(this)
    }

    /**
     * 滚动到最后一条消息
     */
    fun scrollToLatest() {
        // Assumes exactly one message was appended at the end. The adapter exists only when
        // messages is non-null, so the messages!! in the second check holds.
        if (messages != null) {
            messageList?.scrollToPosition(messages!!.size - 1)
        }
        if (chatAdapter != null) {
            chatAdapter!!.notifyItemInserted(messages!!.size - 1)
        }
    }
}
