@file:OptIn(InternalCoroutinesApi::class)

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Starts coroutine with receiver type [R] and result type [T] in a cancellable way.
 * If starting fails, the exception is passed to [completion].
 *
 * @param receiver the receiver of type [R] to use as receiver of the block.
 * @param completion the continuation to return result to.
 * @param onCancellation the optional handler passed on to the resumption of the resulting continuation.
 */
internal fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
        receiver: R, completion: Continuation<T>, onCancellation: ((cause: Throwable) -> Unit)? = null
) = runSafely(completion) {
    // The coroutine is created without interception, then wrapped by the context's dispatcher, so
    // its first step is dispatched. onCancellation goes along with that resumption.
    createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
}

/**
 * Resumes this already created coroutine in a cancellable way; a failure is passed to [fatalCompletion].
 */
internal fun Continuation<Unit>.startCoroutineCancellable(fatalCompletion: Continuation<*>) = runSafely(fatalCompletion) {
    // The coroutine already exists, so only interception and a cancellable resume remain.
    intercepted().resumeCancellableWith(Result.success(Unit))
}

/**
 * Any throwable from starting, dispatch included, reaches the completion as a failure instead of
 * the caller.
 */
private inline fun runSafely(completion: Continuation<*>, block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        completion.resumeWith(Result.failure(e))
    }
}
