package app.meeting

import android.app.Activity
import org.greenrobot.eventbus.EventBus

object EventBusHelper {
    /**
     * Each activity registered here must be passed to unregister2 before it is destroyed.
     */
    fun register2(context: Activity) {
        EventBus.getDefault().register(context)
    }

    fun post2(event: Any) {
        EventBus.getDefault().post(event)
    }

    fun unregister2(context: Activity) {
        EventBus.getDefault().unregister(context)
    }
}
