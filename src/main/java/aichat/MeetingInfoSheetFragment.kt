/*
 * Bottom sheet that shows one meeting's name, number, password, link and the user's nickname, plus
 * a signal quality icon and label. Values come from the fragment arguments in onCreate and are
 * written into the views once, when onCreateDialog inflates the layout. The signal level is read
 * from the shared ApiUrls.signalStatus string at that moment and bucketed by thresholds. onStart
 * then sets the system UI flags on the sheet container, limits its width to the shorter screen
 * side and expands it. Tapping the copy icon puts the link on the clipboard, shows a toast through
 * the hosting activity and closes the sheet.
 */
package aichat

import android.annotation.SuppressLint
import android.app.Dialog
import com.pelrolin.R
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.net.DisplayUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelrolin.JoinMeetModule.ZJConferenceActivity
import config.ApiUrls

class MeetingInfoSheetFragment : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateDialog and read again in onStart and the copy handler; if the default
     * dialog was used it stays null and onStart changes nothing.
     */
    private var dialog: BottomSheetDialog? = null
    var viewCache: MutableMap<Int, View?> = mutableMapOf()
    
    // 会议信息参数
    private var meetName: String = ""
    private var meetNum: String = ""
    private var meetPwd: String = ""
    private var nickName: String = ""
    private var meetUrl: String = ""
    
    // 系统UI可见性标志：全屏、布局稳定、粘性沉浸模式
    private val systemUiFlags = View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取传递的参数
        arguments?.let {
            // Each key defaults to an empty string, so a missing argument leaves its text view
            // showing only its fixed prefix or nothing.
            meetName = it.getString("meetName", "")
            meetPwd = it.getString("meetPwd", "")
            meetUrl = it.getString("meetUrl", "")
            meetNum = it.getString("meetNum", "")
            nickName = it.getString("nickName", "")
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (null != activity) {
            // Texts are set once here; changing the arguments or ApiUrls.signalStatus after
            // creation does not update an open sheet.
            dialog = BottomSheetDialog(activity!!, R.style.BottomSheetStyle)

            // 加载视图
            dialog!!.setContentView(R.layout.bottom_sheet_meeting_info)
            
            // 填充数据
            dialog!!.findViewById<TextView>(R.id.tvMeetName)?.let {
                it.text = meetName
            }
            dialog!!.findViewById<TextView>(R.id.tvMeetNum)?.let {
                it.text = "视讯号:      " + meetNum
            }
            dialog!!.findViewById<TextView>(R.id.tvMeetPwd)?.let {
                it.text = "参会密码:  " + meetPwd
            }
            dialog!!.findViewById<TextView>(R.id.tvTitle)?.let {
                it.text = "会议链接"
            }
            dialog!!.findViewById<TextView>(R.id.tvMeetUrl)?.let {
                it.text = meetUrl
            }
            dialog!!.findViewById<TextView>(R.id.tvNickname)?.let {
                it.text = "我的名称:  " + nickName
            }

            // 获取信号状态视图
            val imgSignal = dialog!!.findViewById<ImageView>(R.id.imgSignal)
            val tvSignal = dialog!!.findViewById<TextView>(R.id.tvSignal)

            // 点击复制会议链接
            dialog!!.findViewById<ImageView>(R.id.ivCopy)?.setOnClickListener {
                // Copies the full meetUrl, not the displayed text, then dismisses the sheet after
                // the toast.
                val clipboardManager =
                    activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboardManager.setText(meetUrl)
                (activity as ZJConferenceActivity).showToast(getString(R.string.copy_address_success_tips))
                dialog?.dismiss()
            }

            // 根据信号状态显示信号图标和文字
            if (TextUtils.isEmpty(ApiUrls.signalStatus)) {
                // An empty signalStatus is shown the same as a value below 0.05, with the first
                // icon and the normal label; the later branches compare the same string parsed as
                // a Double.
                imgSignal?.setImageResource(R.mipmap.icon_signal1)
                tvSignal?.text = "信号连接正常"
            } else if (ApiUrls.signalStatus.toDouble() < 0.05) {
                imgSignal?.setImageResource(R.mipmap.icon_signal1)
                tvSignal?.text = "信号连接正常"
            } else if ((ApiUrls.signalStatus.toDouble() >= 0.05 && ApiUrls.signalStatus
                    .toDouble() <= 0.1)
            ) {
                imgSignal?.setImageResource(R.mipmap.icon_signal2)
                tvSignal?.text = "信号连接正常"

            } else if ((ApiUrls.signalStatus.toDouble() > 0.1 && ApiUrls.signalStatus
                    .toDouble() <= 0.15)
            ) {
                // Bounds run upward without gaps: 0.05 and 0.1 both pick icon_signal2, and a value
                // of 0.12 fails that upper bound and lands here with the weaker label.
                imgSignal?.setImageResource(R.mipmap.icon_signal3)
                tvSignal?.text = "信号连接较弱"
            } else if ((ApiUrls.signalStatus.toDouble() > 0.15 && ApiUrls.signalStatus
                    .toDouble() <= 0.2)
            ) {
                imgSignal?.setImageResource(R.mipmap.icon_signal4)
                tvSignal?.text = "信号连接较弱"
            } else if ((ApiUrls.signalStatus.toDouble() > 0.2 && ApiUrls.signalStatus
                    .toDouble() <= 0.4)
            ) {
                imgSignal?.setImageResource(R.mipmap.icon_signal5)
                tvSignal?.text = "信号连接弱"
            } else {
                // Reached by any value above 0.4, which gets the last icon and the weak label.
                imgSignal?.setImageResource(R.mipmap.icon_signal6)
                tvSignal?.text = "信号连接弱"
            }
        } else {
            return super.onCreateDialog(savedInstanceState)
        }
        return dialog as BottomSheetDialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onStart() {
        super.onStart()

        val container = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)

        container?.systemUiVisibility = systemUiFlags
        // 根据屏幕宽高调整底部弹窗的宽度，确保合适的显示区域
        val h = DisplayUtils.getScreenHeight(activity)
        val w = DisplayUtils.getScreenWidth(activity)
        // Both width and minimum width use the shorter side; a 1080 by 2340 screen gives 1080 in
        // portrait and in landscape, so the sheet never spans the long side.
        container?.minimumWidth = h.coerceAtMost(w)
        container?.layoutParams?.width = h.coerceAtMost(w)
        // Unlike the base sheet, no peek height or state callback is set here, so dragging follows
        // the default bottom sheet behavior.
        val behavior = container?.let {
            BottomSheetBehavior.from(it)
        }
        // 设置底部弹窗的初始状态为展开状态
        behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    fun clearViewCache() {
        viewCache.clear()
    }
}
