/*
 * Counts down the remaining meeting time in a dialog and lets the user ask for an extension. The
 * constructor binds the views and listeners and takes the starting time in milliseconds. Each show
 * starts a one-second Timer whose task posts to tvNotify, so timeLong is lowered and the notice
 * updated on the UI thread; onStop cancels it. The extend button swaps the notice panel for the
 * edit panel, where minutes are typed or picked from a 5/15/30 popup and, on confirm, passed to
 * the listener as seconds.
 */
package com.pelrolin.widget

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelrolin.R
import app.net.DisplayUtils
import java.util.Timer
import java.util.TimerTask

/**
 * 时间延长对话框
 */
class ExtendTimeDialog(context: Context, listener: OnExtendClickListener, time: Long) : Dialog(context, R.style.Dialog_FS) {

    private lateinit var btnSure: Button
    private lateinit var btnExtendTime: Button
    /** 通知布局容器 */
    private lateinit var ctlNotifyContainer: ConstraintLayout
    /** 编辑布局容器 */
    private lateinit var ctlEditContainer: ConstraintLayout
    /** 会议结束提示 */
    internal lateinit var tvNotify: TextView
    /** 延长时间输入 */
    private lateinit var etTime: EditText
    /** 关闭 */
    private lateinit var ivClose: ImageView
    /** 下拉框 */
    private lateinit var ivDrop: ImageView
    /** 时间输入容器 */
    private lateinit var ctlTimeContainer: ConstraintLayout


    /** 时间选择popupWindow */
    private var popupWindow: PopupWindow? = null


    /**
     * Receives the confirmed extension, in seconds.
     */
    private lateinit var onExtendClickListener: OnExtendClickListener

    /** 剩余时间 */
    internal var timeLong: Long = 10 * 60 * 1000L
    //定时器
    internal var timer = Timer()

    init {
        setContentView(R.layout.dialog_extend_time)
        btnSure = findViewById(R.id.btn_sure)
        btnExtendTime = findViewById(R.id.btn_expand)
        ctlNotifyContainer = findViewById(R.id.ctl_notify_container)
        ctlEditContainer = findViewById(R.id.ctl_edit_container)
        tvNotify = findViewById(R.id.tv_notify)
        etTime = findViewById(R.id.et_time)
        ivClose = findViewById(R.id.iv_close)
        ivDrop = findViewById(R.id.iv_drop)
        ctlTimeContainer = findViewById(R.id.ctl_time_container)

        onExtendClickListener = listener
        // Only the starting value; later shows resume from whatever timeLong has counted down to.
        timeLong = time
        ctlEditContainer.isSelected = false

        initListener()
    }

    /**
     * Stopping cancels the Timer and ends its thread; the next show starts a new Timer.
     */
    override fun onStop() {
        super.onStop()
        timer.cancel()
    }

    /**
     *  初始化事件监听
     */
    private fun initListener() {
        ivDrop.setOnClickListener { showSelectTimePop() }
        ivClose.setOnClickListener { dismiss() }
        btnExtendTime.setOnClickListener { switchExtend() }
        btnSure.setOnClickListener {
            // An empty field does nothing, and confirming never dismisses the dialog itself.
            if (etTime.text != null && etTime.text.isNotEmpty()) {
                // Minutes become seconds for the listener, e.g. 15 becomes 900.
                val minutes = etTime.text.toString().toLong()
                Log.i("timeDelay", "initListener: " + (minutes * 60))
                onExtendClickListener.onExtendClickListener(minutes * 60)
            }
        }

        // Each show restarts the countdown from the current timeLong, not from the constructor's
        // time.
        setOnShowListener { calculateTime() }

        // Mirrors the input's focus into the container's selected state.
        etTime.setOnFocusChangeListener { _, hasFocus -> ctlTimeContainer.isSelected = hasFocus }
    }

    /**
     * 显示选择时间的pop
     */
    private fun showSelectTimePop() {
        // popupWindow is non-null only while shown, because its dismiss listener clears it, so a
        // second tap on the arrow closes the popup.
        if (popupWindow != null) {
            popupWindow!!.dismiss()
            return
        }
        val popView = LayoutInflater.from(context).inflate(R.layout.pop_select_time, ctlEditContainer, false)
        val width = DisplayUtils.dpToPx(context, 80f)
        val height = DisplayUtils.dpToPx(context, 91f)
        popupWindow = PopupWindow(popView, width, height)

        val tv5 = popView.findViewById<TextView>(R.id.tv_5)
        val tv15 = popView.findViewById<TextView>(R.id.tv_15)
        val tv30 = popView.findViewById<TextView>(R.id.tv_30)

        tv5.setOnClickListener {
            etTime.setText(5.toString())
            popupWindow?.dismiss()
        }
        tv15.setOnClickListener {
            etTime.setText(15.toString())
            popupWindow?.dismiss()
        }
        tv30.setOnClickListener {
            etTime.setText(30.toString())
            popupWindow?.dismiss()
        }

        popupWindow?.apply {
            setBackgroundDrawable(context.resources.getDrawable(R.color.transparent))
            isFocusable = true
            isOutsideTouchable = false
            // Opens just below the time input container.
            showAsDropDown(ctlTimeContainer)
            setOnDismissListener {
                popupWindow = null
            }
        }
    }

    private fun calculateTime() {
        // A cancelled Timer accepts no new tasks, so each show gets a new one.
        timer.cancel()
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The Timer runs on its own thread, so the view update and the change to timeLong
                // are posted to the UI thread.
                tvNotify.post(object : Runnable {
                    override fun run() {
                        // With 3000 ms left, ticks show 00:03, 00:02 and 00:01, leaving 0; the
                        // fourth tick cancels, so 00:00 is never shown.
                        if (timeLong < 1000L) {
                            timer.cancel()
                            return
                        }
                        // Formatted before subtracting, so the first tick shows the full starting
                        // time.
                        val remainingText = parseLongTime(timeLong)
                        timeLong -= 1000
                        tvNotify.text = "会议将在" + remainingText + "分钟后结束"
                    }
                })
            }
        }, 0L, 1000L)
    }

    /**
     * Rounds to whole seconds and formats mm:ss, e.g. 125400 ms gives 125 s, shown as 02:05.
     */
    internal fun parseLongTime(duration: Long): String {
        val totalSeconds = Math.round(duration / 1000.0)
        val minute = totalSeconds / 60
        val second = totalSeconds % 60


        var durationTxt = ""

        // Minutes are not capped, so 6000000 ms gives 100:00.
        if (minute < 10) {
            durationTxt += 0
        }
        durationTxt += "$minute:"
        if (second < 10) {
            durationTxt += "0"
        }
        durationTxt += second
        return durationTxt
    }

    /**
     *  切换会议延长时间布局
     */
    private fun switchExtend() {
        // One-way: nothing here switches back to the notice panel.
        val hideAnim = AnimationUtils.loadAnimation(context, R.anim.notify_dimiss)
        ctlNotifyContainer.startAnimation(hideAnim)
        ctlNotifyContainer.visibility = View.GONE
        val showAnim = AnimationUtils.loadAnimation(context, R.anim.expand_show)
        ctlEditContainer.startAnimation(showAnim)
        ctlEditContainer.visibility = View.VISIBLE
    }

    interface OnExtendClickListener {
        /**
         *  确定
         * @param time 延长的时间
         */
        fun onExtendClickListener(time: Long)
    }
}
