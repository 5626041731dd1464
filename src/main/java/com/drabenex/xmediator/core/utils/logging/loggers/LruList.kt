/*
 * A bounded queue that drops its oldest element on each add once full, delegating every other
 * operation to the wrapped queue.
 */
package com.drabenex.xmediator.core.utils.logging.loggers

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

internal class LruList<T>(
    val capacity: Int,
    private val delegate: Queue<T> = ConcurrentLinkedQueue()
) : Queue<T> by delegate {
    @Synchronized
    override fun add(element: T): Boolean {
        if (size == capacity) {
            poll()
        }
        return delegate.add(element)
    }
}
