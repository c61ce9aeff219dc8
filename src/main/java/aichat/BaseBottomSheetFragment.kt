/*
 * Base bottom sheet that builds a styled BottomSheetDialog, lets subclasses fill it through
 * configureDialog, and in onStart sizes, expands and wires its sheet container. The container is
 * found in the dialog by the Material id design_bottom_sheet, so sizing only takes effect once the
 * dialog content exists. Its height is the screen height minus 50dp, reapplied on configuration
 * changes. With a peek height of 0 and a state callback, the sheet closes on any move out of the
 * expanded state, so it acts as a full-height panel that a downward drag dismisses.
 */
package aichat

import android.app.Dialog
import com.pelrolin.R
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.net.DisplayUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 底部弹窗基类
 * 提供通用的弹窗配置和生命周期管理
 */
abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Kept so onStart, onConfigurationChanged and the state callback reach the same dialog that
     * onCreateDialog built; it stays null if the fragment used the default dialog.
     */
    private var dialog: BottomSheetDialog? = null
    var viewCache: MutableMap<Int, View?> = mutableMapOf()
    private var stateCallback: BottomSheetBehavior.BottomSheetCallback? = null

    // 系统UI可见性标志：全屏、布局稳定、粘性沉浸模式
    private val systemUiFlags = View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    /**
     * configureDialog runs only on this path, before the dialog is shown, so subclass setup
     * happens once per dialog creation.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (null != activity) {
            dialog = BottomSheetDialog(requireActivity(), R.style.BottomSheetStyle)
            configureDialog()
            return dialog as BottomSheetDialog
        } else {
            return super.onCreateDialog(savedInstanceState)
        }
    }

    override fun onStart() {
        super.onStart()
        
        // 配置UI和行为
        configureUI()
    }

    /**
     * Recomputes the height from the new screen height, so rotating gives the sheet the new screen
     * height minus 50dp.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // 根据屏幕方向调整底部弹窗的高度，确保合适的显示区域
        val container = dialog?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val h = DisplayUtils.getScreenHeight(activity)
        container!!.layoutParams.height = h - DisplayUtils.dpToPx(activity, 50f) // 动态调整弹窗高度
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * 配置弹窗 - 由子类实现
     */
    abstract fun configureDialog()

    /**
     * 配置UI和行为
     */
    private fun configureUI() {
        val container = dialog?.findViewById<ViewGroup>(R.id.design_bottom_sheet)
        // 设置系统UI可见性
        container?.systemUiVisibility = systemUiFlags

        // 根据屏幕高度调整底部弹窗的高度，确保合适的显示区域
        val h = DisplayUtils.getScreenHeight(activity)
        container?.layoutParams?.height = h - DisplayUtils.dpToPx(activity, 50f) // 动态调整弹窗高度

        val behavior = container?.let {
            // 获取底部弹窗的行为对象，用于控制弹窗的状态
            BottomSheetBehavior.from(it)
        }
        // 设置底部弹窗的初始状态为展开状态
        behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)

        // 设置底部弹窗折叠时的高度为0
        behavior?.setPeekHeight(0)

        // 监听底部弹窗的状态变化，当状态为隐藏、折叠或半展开时，取消底部弹窗
        stateCallback?.let { behavior?.removeBottomSheetCallback(it) }
        // onStart can run several times for one dialog, and the previous callback was removed just
        // above so only one listener stays attached.
        stateCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            // 当底部弹窗的状态发生变化时调用
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Because the peek height is 0, dragging the sheet down settles in one of
                    // these states, so any downward swipe dismisses instead of leaving a partly
                    // visible sheet.
                    BottomSheetBehavior.STATE_HIDDEN,
                    BottomSheetBehavior.STATE_COLLAPSED,
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> getBottomSheetDialog()!!.dismiss()
                }
            }


            // 当底部弹窗滑动时调用
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        }
        behavior?.addBottomSheetCallback(stateCallback!!)
    }
    
    /**
     * 获取底部弹窗实例
     */
    fun getBottomSheetDialog(): BottomSheetDialog? = dialog
    
    /**
     * 清除视图缓存
     */
    open fun clearViewCache() {
        viewCache.clear()
    }
}
