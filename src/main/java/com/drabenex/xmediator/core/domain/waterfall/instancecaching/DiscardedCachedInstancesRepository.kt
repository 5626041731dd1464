/*
 * Passes discarded instances between a producer and a consumer through a thread-safe queue.
 * setInstances appends a non-empty batch, and getInstances empties the queue into a fresh list and
 * logs what it returns. Both sides log at debug level when there is nothing and at info level
 * otherwise, under the cache log tag. The companion's builders format each instance the same way
 * for adding and for reporting.
 */
package com.drabenex.xmediator.core.domain.waterfall.instancecaching

import com.drabenex.xmediator.core.domain.cache.CacheLogCategory
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

import java.util.concurrent.ConcurrentLinkedQueue

internal class DiscardedCachedInstancesRepository : InstanceStore {

    /**
     * Shared by both methods; being a concurrent queue, it lets one thread add while another
     * drains.
     */
    private val queue = ConcurrentLinkedQueue<DiscardedCachedInstance>()

    companion object {

        internal fun noInstancesToAddMessage(): String = "Discarded cached instances repository - No discarded instances to add."

        internal fun addingMessage(list: List<DiscardedCachedInstance>): String =
            "Discarded cached instances repository - Adding ${list.size} discarded instances: ${list.joinToString { describeForAdd(it) }}"

        internal fun describeForAdd(it: DiscardedCachedInstance): CharSequence =
            "[id=${it.id}, lossEcpm=${it.lossEcpm}, notifyParams=${it.notifyParams}]"

        internal fun noInstancesFoundMessage(): String = "Discarded cached instances repository - No discarded instances found."

        internal fun reportingMessage(list: List<DiscardedCachedInstance>): String =
            "Discarded cached instances repository - Reporting ${list.size} discarded instances: ${list.joinToString { describeForReport(it) }}"

        internal fun describeForReport(it: DiscardedCachedInstance): CharSequence =
            "[id=${it.id}, lossEcpm=${it.lossEcpm}, notifyParams=${it.notifyParams}]"

        internal fun reportDiscarded(list: ArrayList<DiscardedCachedInstance>) {
            if (list.isEmpty()) {
                XMediatorLogger.debug(CacheLogCategory.tag) { noInstancesFoundMessage() }
            } else {
                XMediatorLogger.info(CacheLogCategory.tag) { reportingMessage(list) }
            }
        }
    }

    /**
     * Adds whatever the instance caching toggle says; an empty batch only logs and leaves the
     * queue unchanged.
     */
    override fun setInstances(discardedInstances: ArrayList<DiscardedCachedInstance>) {
        if (discardedInstances.isEmpty()) {
            XMediatorLogger.debug(CacheLogCategory.tag) { noInstancesToAddMessage() }
        } else {
            XMediatorLogger.info(CacheLogCategory.tag) { addingMessage(discardedInstances) }
            queue.addAll(discardedInstances)
        }
    }

    /**
     * With the toggle off, it returns null and leaves queued items in place, so they come back
     * once the toggle is on. Otherwise the list may be empty but is never null.
     */
    override fun getInstances(): ArrayList<DiscardedCachedInstance>? {
        if (!XMediatorToggles.isInstanceCachingEnabled) return null

        // Drains every pending discarded instance from the queue
        val pending = queue
        return ArrayList<DiscardedCachedInstance>().apply {
            while (!pending.isEmpty()) {
                pending.poll()?.let { add(it) }
            }
        }.also { reportDiscarded(it) }
    }
}
