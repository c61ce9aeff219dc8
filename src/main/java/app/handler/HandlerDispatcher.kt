package app.handler

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlin.coroutines.CoroutineContext

// Upper bound for the delay handed to Handler.postDelayed
private const val MAX_DELAY = Long.MAX_VALUE / 2

/**
 * Coroutine dispatcher that posts continuations to a [Handler].
 *
 * @param handler the Handler to post coroutine continuation.
 * @param name (optional) the dispatcher name.
 * @param invokeImmediately `true` for the immediate dispatcher, which needs no dispatch while already on the handler's looper.
 *
 * @see HandlerFactory
 */
@OptIn(InternalCoroutinesApi::class, ExperimentalCoroutinesApi::class)
internal class HandlerDispatcher private constructor(
    private val handler: Handler,
    private val name: String?,
    private val invokeImmediately: Boolean
) : DispatcherBase() {

    /**
     * An immediate dispatcher is its own immediate instance. A regular one creates its immediate
     * twin once, at construction.
     */
    @Volatile
    private var immediateInstance: HandlerDispatcher? = if (invokeImmediately) this else null
    /**
     * The twin is built with invokeImmediately = true, so it points to itself and creation stops
     * after one level.
     */
    private val immediateDispatcher: HandlerDispatcher =
        immediateInstance ?: HandlerDispatcher(handler, name, true).also { immediateInstance = it }

    constructor(handler: Handler, name: String? = null) : this(handler, name, false)


    override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
        val block = Runnable {
            // The block already runs on the handler's thread, so the continuation resumes in place
            // without a second post.
            with(continuation) { resumeUndispatched(Unit) }
        }
        // The cap keeps postDelayed from overflowing when it adds the delay to the current uptime.
        handler.postDelayed(block, timeMillis.coerceAtMost(MAX_DELAY))
        // Cancelling drops the pending callback, so a cancelled delay never resumes.
        continuation.invokeOnCancellation { handler.removeCallbacks(block) }
    }

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        handler.post(block)
    }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        // A regular dispatcher always posts. The immediate one posts only when called off the
        // handler's looper.
        return !invokeImmediately || Looper.myLooper() != handler.looper
    }

    override val immediate: HandlerDispatcher
        get() = immediateDispatcher

    override fun equals(other: Any?): Boolean {
        // Handler identity and the immediate flag both count, so the regular and immediate
        // dispatchers on one handler differ. Equal instances still share a hashCode.
        return other is HandlerDispatcher && other.handler === handler &&
            other.invokeImmediately == invokeImmediately
    }

    override fun hashCode(): Int {
        return System.identityHashCode(handler)
    }

    override fun toString() = toStringInternalImpl()
        ?: ((name ?: handler.toString()) + if (invokeImmediately) ".immediate" else "")
}
