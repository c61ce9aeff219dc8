/*
 * Thin wrapper around the default EventBus instance: sendMessage posts any event object, and
 * Activities or Fragments receive events only between a register call and the matching unRegister
 * call.
 */
package com.pelrolin.manager

import android.app.Activity
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus

/**
 * EventBus事件传递
 */
object EventDispatcher {
    fun sendMessage(event: Any) {
        EventBus.getDefault().post(event)
    }

    fun register(context: Activity) {
        EventBus.getDefault().register(context)
    }

    fun register(context: Fragment) {
        EventBus.getDefault().register(context)
    }

    fun unRegister(context: Fragment) {
        EventBus.getDefault().unregister(context)
    }

    fun unRegister(context: Activity) {
        EventBus.getDefault().unregister(context)
    }
}
