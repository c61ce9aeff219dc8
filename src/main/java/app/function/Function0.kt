package app.function

/**
 * Zero-argument function; R is covariant because it only appears as a result.
 */
interface Function0<out R> : Function<R> {
    /** Invokes this function. */
    operator fun invoke(): R
}
