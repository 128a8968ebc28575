/*
 * Wraps Kotlin's default random generator behind one call whose bound of 100 is exclusive.
 */
package app.base.core.util

/** A random value in 0..99. */
object Random {
    fun nextInt(): Int = kotlin.random.Random.nextInt(100)
}
