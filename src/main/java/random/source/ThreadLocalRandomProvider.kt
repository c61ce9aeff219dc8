/*
 * Backs AbstractRandomSource with the calling thread's ThreadLocalRandom, so each thread draws
 * from its own generator.
 */
package random.source

import random.AbstractRandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

public class ThreadLocalRandomProvider public constructor(): AbstractRandomSource() {
    override fun getRandom(): Random =
            ThreadLocalRandom.current()
}
