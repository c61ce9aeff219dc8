/*
 * Collection helpers: asIterable asks the sequence for a fresh iterator on each call, and
 * toCollection drains it in order into the given destination, which it returns.
 */
package app.sequence

fun <T> Sequence<T>.asIterable(): Iterable<T> = object : Iterable<T> {
    override fun iterator(): Iterator<T> = this@asIterable.iterator()
}

fun <T> Sequence<T>.toList(): List<T> {
    return this.toArrayList().toList()
}

fun <T> Sequence<T>.toArrayList(): MutableList<T> {
    return toCollection(ArrayList())
}

fun <T, C : MutableCollection<in T>> Sequence<T>.toCollection(destination: C): C {
    for (item in this) {
        destination.add(item)
    }
    return destination
}
