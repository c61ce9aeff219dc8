package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * Creates [HandlerDispatcher] and the async [Handler] it posts to.
 */
internal object HandlerFactory {
    @Volatile
    private var choreographer: Choreographer? = null


    /** Dispatcher on the main looper, or `null` if it could not be created. */
    @JvmField
    val main: DispatcherBase? = try {
        // Messages from an async handler are not held back by synchronization barriers.
        val h = createHandler(Looper.getMainLooper(), true)
        HandlerDispatcher(h)
    } catch (e: Throwable) {
        null
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async) {
            return Handler(looper)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The static createAsync is invoked reflectively with a null receiver.
            val method = Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
            return method.invoke(null, looper) as Handler
        } else {
            // Hidden Handler(Looper, Callback, boolean async) constructor; a plain Handler if it is missing
            try {
                val constructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.java
                )
                return constructor.newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                return Handler(looper)
            }
        }
    }

}
