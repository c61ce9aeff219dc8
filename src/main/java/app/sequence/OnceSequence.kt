/*
 * Allows one pass only: getAndSet(null) hands the sequence to the first iterator() call
 * atomically, and later calls throw.
 */
package app.sequence

import java.util.concurrent.atomic.AtomicReference

internal class OnceSequence<T>(sequence: Sequence<T>) : Sequence<T> {
    private val sequenceRef = AtomicReference(sequence)

    override fun iterator(): Iterator<T> = sequenceRef.getAndSet(null)?.iterator()
        ?: throw IllegalStateException("This sequence can be consumed only once.")
}
