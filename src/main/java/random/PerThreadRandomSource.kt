/*
 * A random source that asks its PerThreadRandomStorage for the Random on every call.
 */
package random

import java.util.Random

class PerThreadRandomSource : AbstractRandomSource() {
    private val storage = PerThreadRandomStorage()
    override fun getRandom(): Random  = storage.get()
}
