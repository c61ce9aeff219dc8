/*
 * Counts down a meeting's remaining time and lets the user ask for an extension. Once shown, a
 * Timer ticks each second and posts to the UI thread, which displays timeDelay and then subtracts
 * a second. The extend button slides in an edit panel, where a drop icon toggles a popup of 5, 15
 * and 30 minute presets that fill the input. The confirm button passes the entered minutes,
 * converted to seconds, to the listener, and the dialog neither closes nor restarts its countdown.
 */
package app.widget

import android.app.Dialog
import com.pelrolin.R
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.net.DisplayUtils
import app.net.LogUtils
import java.util.Timer
import java.util.TimerTask

class MeetingTimerDialog(context: Context, listener: OnExtendClickListener, timeDelay: Long) :
        Dialog(context, R.style.white_transparent_dialog) {
    private var btnSure: Button
    private var btnExpand: Button
    private var notifyContainer: ConstraintLayout
    private var editContainer: ConstraintLayout
    private var notifyText: TextView
    private var timeInput: EditText
    private var closeIcon: ImageView
    private var dropIcon: ImageView
    private var timeContainer: ConstraintLayout
    private var popupWindow: PopupWindow? = null
    /**
     * Remaining time in milliseconds; the constructor replaces this default and each tick
     * subtracts 1000.
     */
    private var timeDelay = 600000L
    /**
     * Replaced at each countdown start, because a cancelled java.util.Timer cannot schedule again.
     */
    private var timer = Timer()
    private lateinit var onExtendClickListener: OnExtendClickListener
    interface OnExtendClickListener {
        fun onExtend(time: Long)
    }

    init {
        setContentView(R.layout.dialog_timer)
        btnSure = findViewById(R.id.btn_sure)
        btnExpand = findViewById(R.id.btn_expand)
        notifyContainer = findViewById(R.id.ctl_notify_container)
        editContainer = findViewById(R.id.ctl_edit_container)
        notifyText = findViewById(R.id.tv_notify)
        timeInput = findViewById(R.id.et_time)
        closeIcon = findViewById(R.id.iv_close)
        dropIcon = findViewById(R.id.iv_drop)
        timeContainer = findViewById(R.id.ctl_time_container)

        onExtendClickListener = listener
        this.timeDelay = timeDelay
        editContainer.isSelected = false
        bindListeners()
    }

    private fun bindListeners() {
        dropIcon.setOnClickListener(this::onDropClick)
        closeIcon.setOnClickListener(this::onCloseClick)
        btnExpand.setOnClickListener(this::onEditClick)
        btnSure.setOnClickListener(this::onSureClick)
        setOnShowListener(this::onShowDialog)
        // Mirrors the input's focus onto the time container's selected state.
        timeInput.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus -> onTimeFocusChanged(view, hasFocus) }
    }

    private fun onTimeFocusChanged(view: View?, hasFocus: Boolean) {
        timeContainer.isSelected = hasFocus
    }


    private fun onDropClick(v: View) {
        showPresetPopup()
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }

    private fun onEditClick(v: View) {
        switchToEditPanel()
    }

    private fun onSureClick(v: View) {
        timeInput.text?.apply {
            if (isNotEmpty()) {
                // Minutes times 60, so "15" sends 900, in seconds, whereas timeDelay is in
                // milliseconds. toLong throws NumberFormatException for text that is not a whole
                // number.
                val time: Long = toString().toLong() * 60
                LogUtils.info("timeDelayinitListener: $time")
                onExtendClickListener.onExtend(time)
            }
        }
    }

    private fun onShowDialog(dialog: DialogInterface?) {
        startCountdown()
    }

    private fun startCountdown() {
        timer.cancel()
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The task runs on the timer thread, so it posts the view update to the UI thread,
                // where timeDelay is both read and changed.
                notifyText.post {
                    // Starting from 2000, the ticks show 00:02 and then 00:01, and the third tick
                    // cancels the timer.
                    if (timeDelay < 1000L) {
                        timer.cancel()
                        return@post
                    }
                    val txt: String = formatDuration(timeDelay)
                    timeDelay -= 1000
                    notifyText.text = "会议将在${txt}分钟后结束"
                }
            }
        }, 0, 1000)
    }

    private fun showPresetPopup() {
        // If a popup is still recorded, this call only dismisses it.
        if (popupWindow != null) {
            popupWindow?.dismiss()
            return
        }
        val view: View = LayoutInflater.from(context).inflate(R.layout.popup_timer_delay_preset_menu,
                editContainer,
                false)
        val popupWidth = DisplayUtils.dpToPx(context, 80f)
        val popupHeight = DisplayUtils.dpToPx(context, 91f)
        popupWindow = PopupWindow(view, popupWidth, popupHeight)
        view.findViewById<TextView>(R.id.preset5).setOnClickListener(this::selectPreset5)
        view.findViewById<TextView>(R.id.preset15).setOnClickListener { selectPreset15(it) }
        view.findViewById<TextView>(R.id.preset30).setOnClickListener { selectPreset30(it) }

        popupWindow?.run {
            setBackgroundDrawable(context.resources.getDrawable(R.color.timer_preset_back))
            isFocusable = true
            isOutsideTouchable = false
            showAsDropDown(timeContainer)
            // onPopupDismissed clears popupWindow, so the next drop click builds a new popup.
            setOnDismissListener { onPopupDismissed() }
        }
    }

    private fun onPopupDismissed() {
        popupWindow = null
    }

    private fun selectPreset5(v: View) {
        timeInput.setText("5")
        popupWindow?.dismiss()
    }

    private fun selectPreset15(v: View) {
        timeInput.setText("15")
        popupWindow?.dismiss()
    }

    private fun selectPreset30(v: View) {
        timeInput.setText("30")
        popupWindow?.dismiss()
    }

    private fun formatDuration(duration: Long): String {
        // Rounds to the nearest second and pads both parts to two digits: 65400 ms gives 65 s,
        // shown as 01:05. Minutes above 99 print in full.
        val totalSeconds: Long = (duration + 500) / 1000
        val minutes: Long = totalSeconds / 60
        val seconds: Long = totalSeconds % 60
        var txt: String = if (minutes < 10) "" + '0' else ""
        txt += minutes
        txt += ":"
        if (seconds < 10) txt += "0"
        txt += seconds
        return txt
    }


    private fun switchToEditPanel() {
        val out: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_left)
        notifyContainer.startAnimation(out)
        notifyContainer.visibility = View.GONE

        val `in`: Animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_left)
        editContainer.startAnimation(`in`)
        editContainer.visibility = View.VISIBLE
    }

    /**
     * Showing again calls startCountdown, which resumes from the current timeDelay, not the
     * constructor value.
     */
    override fun onStop() {
        super.onStop()
        timer.cancel()
    }
}
