package app.function

/**
 * P1 is contravariant because it is only consumed as an argument.
 */
interface Function1<in P1, out R> : Function<R> {
    /** Invokes this function with the specified argument. */
    operator fun invoke(p1: P1): R
}
