/*
 * Keeps the best server-bidding waterfall configurations in a shared, size-capped cache and
 * records the rest for later reporting. addAll splits incoming configurations, stores the
 * server-bidding ones, trims the set back to maxSize, and queues both the non-bidding and the
 * trimmed ones as discarded. findInstance hands out the first cached item when it is at least as
 * good as a requested value. setCpmFloor then drains the discard queue into the InstanceStore with
 * the floor attached. The configuration set may be shared with other wrappers, while the discard
 * queue belongs to this object.
 */
package com.drabenex.xmediator.core.domain.cache

import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceValue
import com.drabenex.xmediator.core.domain.waterfall.entities.result.OriginType
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstance
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCache
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceStore
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.ConcurrentLinkedQueue

internal class WaterfallInstanceCache(
    private val configurationCache: NamedConcurrentCache<CacheableConfiguration>,
    private val discardedCachedInstancesRepository: InstanceStore,
    private val maxSize: Int
) : InstanceCache {

    /**
     * Discarded resolution infos wait here until setCpmFloor reports them; discardInstances is the
     * only writer, and setCpmFloor is the only method that empties it.
     */
    private val discardedInstances = ConcurrentLinkedQueue<WaterfallInstanceResolutionInfo>()

    // The peek and the poll below run under a lock on this cache.
    override fun findInstance(instanceValue: InstanceValue): CacheableConfiguration? {
        synchronized(this) {
            val topItem = configurationCache.items.firstOrNull()
            return if (topItem == null) {
                logPeekNotBetter(null, instanceValue)
                null
            } else if (instanceValue > with(topItem.resolutionInfo.adapterConfiguration) { InstanceValue(ecpm, priority) }) {
                logPeekNotBetter(topItem, instanceValue)
                null
            } else {
                // The item is removed, not just read, so a configuration served here leaves the
                // cache.
                val peekValue = configurationCache.pollFirst()
                logPeekValue(peekValue, instanceValue)
                peekValue
            }
        }
    }

    override fun addAll(waterfallConfigurations: ArrayList<CacheableConfiguration>): Boolean {
        var result = false
        // With the toggle off, nothing is cached or queued and false is returned.
        if (XMediatorToggles.isInstanceCachingEnabled) {
            // Separate cacheable and non-cacheable instances
            val cacheableInstances = ArrayList<CacheableConfiguration>()
            val nonCacheableInstances = ArrayList<CacheableConfiguration>()

            waterfallConfigurations.forEach { config: CacheableConfiguration ->
                if (config.resolutionInfo.adapterConfiguration.isServerBidding) {
                    cacheableInstances.add(config)
                } else {
                    nonCacheableInstances.add(config)
                }
            }

            // Add cacheable instances to the cache
            if (cacheableInstances.isEmpty()) {
                log("No configurations to add.")
            } else {
                log("Before adding, cache is ${configurationCache.size}/$maxSize")
                logAdding(cacheableInstances)
                // True when the set changed; items the set already treats as present are not added
                // again.
                result = configurationCache.addAllInstances(cacheableInstances)
                log("After adding, cache is ${configurationCache.size}/$maxSize")
            }

            // Discard non-cacheable instances
            discardInstances(nonCacheableInstances, "NonCacheable")

            // Trim cache and discard excess instances
            val discardedBySize = configurationCache.trimTo(maxSize)
            discardInstances(discardedBySize, "SizeLimit")
        }
        return result
    }

    /**
     * Returns a snapshot in set order; ecpm and priority here come from instanceValue, while
     * findInstance compares against the adapter configuration's values.
     */
    override fun getInstances(): List<CacheInfo> =
        configurationCache.items.toList().map {
            CacheInfo(
                it.resolutionInfo.adapterConfiguration.id,
                it.resolutionInfo.adapterConfiguration.name,
                it.instanceValue.ecpm,
                it.instanceValue.priority,
            )
        }

    override fun setCpmFloor(cpmFloor: Float?) {
        if (!XMediatorToggles.isInstanceCachingEnabled) {
            XMediatorLogger.debug(Category.CacheLogCategory) { toggleOffMessage() }
        } else if (cpmFloor == null) {
            XMediatorLogger.debug(Category.CacheLogCategory) { successEcpmNullMessage() }
        } else {
            // Each queued info is reported with the given floor as its value, and then the queue
            // is emptied so the next call does not report the same items again.
            val formattedDiscarded = discardedInstances.toList().map {
                DiscardedCachedInstance(
                    it.adapterConfiguration.id,
                    cpmFloor,
                    it.adapterConfiguration.notifyParams,
                )
            }
            discardedInstances.clear()
            discardedCachedInstancesRepository.setInstances(ArrayList(formattedDiscarded))
        }
    }

    private fun logPeekNotBetter(
        topItem: CacheableConfiguration?,
        instanceValue: InstanceValue
    ) {
        val topItemLog = if (topItem != null) {
            "peekValue ${topItem.resolutionInfo.adapterConfiguration.name}/" +
                    "${with(topItem.resolutionInfo.adapterConfiguration) { InstanceValue(ecpm, priority) }} not better than $instanceValue"
        } else {
            "Cache is empty, not better than $instanceValue"
        }
        log(topItemLog)
    }

    private fun logPeekValue(
        peekValue: CacheableConfiguration?,
        instanceValue: InstanceValue
    ) {
        val valueFound = if (peekValue != null) "found" else "no found"
        val peekValueLog =
                "peekValue ${peekValue?.resolutionInfo?.adapterConfiguration?.name}/" +
                "${peekValue?.resolutionInfo?.adapterConfiguration?.let { InstanceValue(it.ecpm, it.priority) }} $valueFound better than $instanceValue"
        log(peekValueLog)
    }

    /**
     * Takes configurations that were removed from the cache or never put in it and queues their
     * resolution infos; trigger only labels the log lines.
     */
    private fun discardInstances(
        discard: List<CacheableConfiguration>,
        trigger: String
    ) {
        if (discard.isEmpty()) {
            log("No discarded instances to report for trigger: $trigger")
        } else {
            log("${discard.size} discarded instances candidates to be reported for trigger: $trigger")
            val discardedResolutionInfos = discard.map { it.resolutionInfo }

            // skip instances whose origin is already loaded
            val formattedDiscarded = discardedResolutionInfos.filter { discardedInstance ->
                if (discardedInstance.origin?.type == OriginType.ALREADY_LOADED) {
                    XMediatorLogger.debug(Category.CacheLogCategory) {
                        alreadyLoadedMessage(discardedInstance)
                    }
                    false
                } else {
                    true
                }
            }
            if (formattedDiscarded.isNotEmpty()) {
                log(
                    "Adding to discarded list: " + formattedDiscarded.joinToString(
                        separator = ",",
                        prefix = "[",
                        postfix = "]",
                    ) { formatDiscardedInstance(it) }
                )
                discardedInstances.addAll(formattedDiscarded)
            } else {
                log("No instances to discard")
            }
        }
    }

    private fun logAdding(cacheCandidates: List<CacheableConfiguration>) {
        log("adding ${cacheCandidates.size} instances " + cacheCandidates.joinToString(" | ", transform = { describeInstance(it) }))
    }

    /**
     * The cache name prefix tells apart log lines from the different configuration caches that
     * share this logger category.
     */
    private fun formatLogLine(message: String) = "${configurationCache.name} -> $message "

    private fun log(message: String) {
        XMediatorLogger.info(Category.CacheLogCategory) { formatLogLine(message) }
    }

    companion object {
        /**
         * A missing origin type prints as null in this description.
         */
        fun describeInstance(it: CacheableConfiguration) =
            "${it.resolutionInfo.adapterConfiguration.name}-${it.resolutionInfo.origin?.type?.value} : ${it.resolutionInfo.adapterConfiguration.ecpm}"

        fun alreadyLoadedMessage(resolutionInfo: WaterfallInstanceResolutionInfo): String {
            return "Won't discard ${resolutionInfo.adapterConfiguration.name} because of already loaded"
        }

        fun formatDiscardedInstance(it: WaterfallInstanceResolutionInfo) = "${it.adapterConfiguration.id}:${it.adapterConfiguration.name}"

        fun successEcpmNullMessage(): String {
            return "Won't report discarded instances, success ecpm is null."
        }

        fun toggleOffMessage(): String {
            return "Won't report discarded instances, toggle is off."
        }
    }
}
