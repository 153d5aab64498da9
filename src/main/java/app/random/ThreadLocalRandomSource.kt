/*
 * Serves random numbers from ThreadLocalRandom.current(), so each calling thread uses its own
 * generator. Every method fetches that instance on each call.
 */
package app.random

import app.random.base.RandomBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : RandomBase() {

    override fun getRandom(): Random {
        val random: Random = ThreadLocalRandom.current()
        return random
    }

    override fun nextDouble(bound: Double): Double {
        return ThreadLocalRandom.current().nextDouble(bound)
    }

    /**
     * origin is inclusive and bound is exclusive; origin not below bound throws
     * IllegalArgumentException.
     */
    override fun nextInt(origin: Int, bound: Int): Int {
        return ThreadLocalRandom.current().nextInt(origin, bound)
    }

    override fun nextLong(bound: Long): Long {
        return ThreadLocalRandom.current().nextLong(bound)
    }

    override fun nextLong(
        origin: Long,
        bound: Long
    ): Long {
        return ThreadLocalRandom.current().nextLong(origin, bound)
    }
}
