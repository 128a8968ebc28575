/*
 * The queue's capacity is fixed at construction and must be positive; @JvmField lets Java code
 * reach queue directly.
 */
package app.util

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.BlockingQueue

/**
 * A bounded pool of reusable objects: [queue] holds up to capacity free ones, [create] makes a new
 * one when the queue is empty.
 */
abstract class ObjectPool(capacity: Int) {
    @JvmField
    val queue: BlockingQueue<Any> = ArrayBlockingQueue(capacity)

    abstract fun create(): Any
}
