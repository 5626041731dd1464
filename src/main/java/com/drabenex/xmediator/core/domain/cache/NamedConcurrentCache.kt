package com.drabenex.xmediator.core.domain.cache

import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd
import java.util.concurrent.ConcurrentSkipListSet

/**
 * Generic thread-safe Cache implementation.
 */
internal class NamedConcurrentCache<T : Any>(val name: String) {

    /**
     * Kept in natural order, so T must be Comparable. Items that compare equal are stored once.
     * The order decides what pollFirst returns and what trimTo evicts.
     */
    val items: ConcurrentSkipListSet<T> = ConcurrentSkipListSet<T>()

    /**
     * Attempts to register a [CacheableAd] item instance into the cache.
     *
     * @param instance The [CacheableAd] to register.
     * @return Whether the item has been registered (true) or it was already registered (false).
     */
    fun addInstance(instance: CacheableAd): Boolean {
        // The cast is unchecked under erasure, so a mismatched type is not rejected here.
        @Suppress("UNCHECKED_CAST")
        return items.add(instance as T)
    }

    /**
     * Get the amount of items in the cache.
     *
     * @return The total count.
     */
    val size get() = items.size

    /**
     * Adds multiple instances to the cache.
     */
    fun addAllInstances(value: List<T>) = items.addAll(value)

    /**
     * Removes and returns the first item, or null if the cache is empty.
     */
    fun pollFirst() = items.pollFirst()

    /**
     * Removes items from the end of the cache until its size is at most newSize.
     *
     * @return the removed items
     */
    fun trimTo(newSize: Int): ArrayList<T> {
        // pollLast may return null if another thread empties the set. Example: with 7 items,
        // trimTo(5) returns the last two, last one first. A negative newSize empties the set.
        val result = ArrayList<T>()
        // remove items from the end of the cache (the last one first)
        while (items.size > newSize) {
            items.pollLast()?.also { result.add(it) }
        }
        return result
    }
}
