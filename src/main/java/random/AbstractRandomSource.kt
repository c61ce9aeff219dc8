/*
 * Produces random integers by calling nextInt on whatever Random a subclass returns from
 * getRandom.
 */
package random

import java.util.Random

abstract class AbstractRandomSource : RandomSource() {
    abstract fun getRandom(): Random
    override fun nextRandomInt(): Int = getRandom().nextInt()
}
