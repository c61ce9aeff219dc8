@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.unboxState

/**
 * Starts the coroutine right away in the current thread, with the thread context of [completion]
 * installed, until its first suspension point. A failure while starting is passed to [completion].
 *
 * @param receiver the receiver of type [R] to use as receiver of the block.
 * @param completion the continuation to return result to.
 */
internal fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(receiver: R, completion: Continuation<T>) {
    // All results go to the probe-wrapped completion, so debug probes see this coroutine.
    val probeCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The completion's thread context is installed only for the synchronous part up to the
        // first suspension. The finally block restores it even if the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, probeCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A failure in the first segment completes the coroutine and is not thrown. Returning here
        // prevents a second resume.
        probeCompletion.resumeWith(Result.failure(e))
        return
    }
    // COROUTINE_SUSPENDED means the coroutine will resume the completion itself later. Any other
    // value is the finished result and is delivered now.
    if (result !== COROUTINE_SUSPENDED)
        @Suppress("UNCHECKED_CAST")
        probeCompletion.resumeWith(Result.success(result as T))
}

/**
 * Runs [block] on this scope coroutine without dispatching and completes the scope with its result.
 * Returns [COROUTINE_SUSPENDED] when the block suspended or the scope still waits for its children,
 * throws the cause when it completed exceptionally, else returns the unboxed result.
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(receiver: R, block: suspend R.() -> T): Any? {
    val result: Any? = try {
        // This scope coroutine is the completion, so a later resume after suspension completes the
        // scope directly.
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // A thrown exception becomes exceptional state, so it takes the same completion path as a
        // normal result.
        CompletedExceptionally(e)
    }
    // process result
    return when {
        result === COROUTINE_SUSPENDED -> COROUTINE_SUSPENDED
        else -> {
            val update = makeCompletingOnce(result)
            when {
                // The scope still has active children, so to the caller it behaves as suspended.
                update === COMPLETING_WAITING_CHILDREN -> COROUTINE_SUSPENDED
                update is CompletedExceptionally -> throw update.cause
                else -> update.unboxState()
            }
        }
    }
}
