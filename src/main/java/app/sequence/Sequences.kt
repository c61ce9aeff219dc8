/*
 * Turns an iterator into a single-pass sequence and never wraps twice.
 */
package app.sequence

fun <T> Iterator<T>.asSequence(): Sequence<T> = Sequence { this }.constrainOnce()

internal fun <T> Sequence<T>.constrainOnce(): Sequence<T> =
    if (this is OnceSequence) this else OnceSequence(this)
