package app.meeting

import android.app.Activity
import org.greenrobot.eventbus.EventBus

object EventBusHelper {
    /**
     * Each activity registered here must be passed to unregister before it is destroyed.
     */
    fun register(context: Activity) {
        EventBus.getDefault().register(context)
    }

    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    fun unregister(context: Activity) {
        EventBus.getDefault().unregister(context)
    }
}
