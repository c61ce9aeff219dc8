package app.callback

/**
 * Sink for values, delivered either directly or from a coroutine.
 */
public interface SuspendableSink {
    /**
     * Passes [value] to the sink.
     */
    fun onValue(value: Any?)

    /**
     * Passes [value] to the sink from a coroutine.
     */
    suspend fun awaitEmit(value: Any?)
}
