/*
 * Defines the contract for a source of random integers, and a default singleton in the companion
 * that forwards each call to the source PlatformDefaults supplies. For Java serialization the
 * singleton is written as a holder, and the holder's readResolve gives back that same singleton
 * instance.
 */
package random

import java.io.Serializable
import platform.PlatformDefaults

abstract class RandomSource {
    abstract fun nextRandomInt(): Int

    companion object DefaultRandomSource : RandomSource(), Serializable {
        private val shared: RandomSource = PlatformDefaults.instance.defaultRandom()

        override fun nextRandomInt(): Int = shared.nextRandomInt()

        private fun writeReplace(): Any = SerializedHolder

        private object SerializedHolder : Serializable {
            private const val serialVersionUID: Long = 0L

            @Suppress("UNUSED")
            private fun readResolve(): Any = DefaultRandomSource
        }
    }
}
