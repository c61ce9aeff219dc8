package app.function

/**
 * Both parameters are contravariant and only consumed; R is only returned.
 */
interface Function2<in P1, in P2, out R> : Function<R> {
    /** Invokes this function with the specified arguments. */
    operator fun invoke(p1: P1, p2: P2): R
}
