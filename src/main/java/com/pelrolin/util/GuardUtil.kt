/*
 * Keeps work running while the screen is off. After startScreenMonitor registers a receiver, each
 * screen-off broadcast takes a partial wake lock, and unregisterScreenReceiver removes the
 * receiver and releases any held lock. Separately, startGuardThread runs a task every three
 * seconds that logs and stamps lastRunTime, until stopGuardThread shuts the executor down. The
 * wake lock is created once and reused across screen-off events.
 */
package com.pelrolin.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import app.net.LogUtil2
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class GuardUtil private constructor(private val context: Context) {
    private var wakeLock: PowerManager.WakeLock? = null
    var lastRunTime: Long = 0L
        private set
    private var executor: ScheduledExecutorService? = null
    private val task = Runnable {
        // The log shows the previous run's time, so the first run logs 0 and each later run logs a
        // stamp about three seconds older than now.
        LogUtil2.logGuard(": guard executor $lastRunTime")
        lastRunTime = System.currentTimeMillis()
    }

    private var screenReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.action, true)) {
                acquireWakeLock()
            }
        }
    }

    //监控屏幕的亮屏，熄屏
    private fun registerScreenReceiver() {
        LogUtil2.logGuard("register screen receiver")
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        context.registerReceiver(screenReceiver, filter)
    }

    private fun acquireWakeLock() {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        if (null == wakeLock) {
            wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE,
                "MainActivity:wakeup"
            )
        }
        // If the screen has come back on before this runs, no lock is taken.
        if (powerManager.isScreenOn) {
            return
        }
        wakeLock!!.apply {
            // Releasing first keeps repeated screen-off events from stacking acquisitions on the
            // same lock.
            if (isHeld) {
                release()
            }
            LogUtil2.logGuard("acquire wakeLock")
            acquire()
        }
    }

    /** 开始监控 */
    fun startScreenMonitor() {
        registerScreenReceiver()
    }

    fun stopGuardThread() {
        LogUtil2.logGuard("stop guard thread")
        executor?.shutdownNow()
    }

    fun unregisterScreenReceiver() {
        LogUtil2.logGuard("unRegister screen receiver")
        // Call only after startScreenMonitor; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        context.unregisterReceiver(screenReceiver)
        wakeLock?.let {
            if (it.isHeld) {
                LogUtil2.logGuard("release WakeLock")
                it.release()
            }
        }
    }

    /** 开始运行任务 */
    fun startGuardThread() {
        executor = Executors.newScheduledThreadPool(2)
        executor?.scheduleAtFixedRate(task, 0, 3, TimeUnit.SECONDS)
    }

    companion object {
        fun create(context: Context): GuardUtil {
            return GuardUtil(context)
        }
    }
}
