/*
 * Acts as an instance cache that never holds instances: lookups return null and listings are
 * empty. It only tracks resolution infos given to addAll while the instance caching toggle is on.
 * setCpmFloor later drains them, stamps each with the given eCPM as its loss eCPM, and hands them
 * to the injected InstanceStore, so addAll must run first for an instance to be reported.
 */
package com.drabenex.xmediator.core.domain.waterfall.instancecaching

import com.drabenex.xmediator.core.domain.cache.CacheInfo
import com.drabenex.xmediator.core.domain.cache.CacheLogCategory
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.result.OriginType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceValue
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

import java.util.concurrent.ConcurrentLinkedQueue

internal class NeverConfigurationCacheService(private val discardedCachedInstancesRepository: InstanceStore) : InstanceCache {

    /**
     * Filled by addAll and emptied only through mapToDiscardedInstances.
     */
    private val pendingActions = ConcurrentLinkedQueue<WaterfallInstanceResolutionInfo>()

    private companion object {
        val popBestLogTag: String = "NeverConfigurationCacheService.popBest"
        val addLogTag: String = "NeverConfigurationCacheService.add"
        val addSkippedMessage: String = "Won't add discarded instances, toggle is off."
        val getAllLogTag: String = "NeverConfigurationCacheService.getAll"
        val reportLogTag: String = "NeverConfigurationCacheService.reportDiscardedInstances"
        val reportSkippedMessage: String = "Won't report discarded instances, toggle is off."
        val reportNullEcpmMessage: String = "Won't report discarded instances, success ecpm is null."
    }

    /**
     * Logs, then returns null for any instanceValue.
     */
    override fun findInstance(instanceValue: InstanceValue): CacheableConfiguration? {
        XMediatorLogger.debug(CacheLogCategory.tag) { popBestLogTag }
        return null
    }

    override fun addAll(waterfallConfigurations: ArrayList<CacheableConfiguration>): Boolean {
        XMediatorLogger.debug(CacheLogCategory.tag) { addLogTag }
        // Returns the queue's addAll result, which is false when the filter leaves nothing and
        // also false when the toggle is off. An origin of null is kept, because its type is not
        // ALREADY_LOADED.
        return if (XMediatorToggles.isInstanceCachingEnabled) {
            // Instances that were already loaded are not kept as discard candidates
            pendingActions.addAll(waterfallConfigurations.map { it.resolutionInfo }.filter { it.origin?.type != OriginType.ALREADY_LOADED })
        } else {
            XMediatorLogger.debug(CacheLogCategory.tag) { addSkippedMessage }
            false
        }
    }

    override fun getInstances(): List<CacheInfo> {
        XMediatorLogger.debug(CacheLogCategory.tag) { getAllLogTag }
        return emptyList()
    }

    /**
     * With the toggle off or a null eCPM, it only logs and keeps the pending actions for a later
     * call. For example, two pending actions and ecpm 1.5 yield two discarded instances, each with
     * lossEcpm 1.5.
     */
    override fun setCpmFloor(ecpm: Float?) {
        XMediatorLogger.debug(CacheLogCategory.tag) { reportLogTag }
        when {
            !XMediatorToggles.isInstanceCachingEnabled -> XMediatorLogger.debug(CacheLogCategory.tag) { reportSkippedMessage }
            ecpm == null -> XMediatorLogger.debug(CacheLogCategory.tag) { reportNullEcpmMessage }
            else -> mapToDiscardedInstances(ecpm, pendingActions)
                .let { discardedCachedInstancesRepository.setInstances(ArrayList(it)) }
        }
    }

    /**
     * Polls until the queue returns null, so items added during the drain may be included. An
     * empty queue gives an empty list, which the store logs as nothing to add.
     */
    private fun mapToDiscardedInstances(successEcpm: Float, pendingActions: ConcurrentLinkedQueue<WaterfallInstanceResolutionInfo>): List<DiscardedCachedInstance> =
        generateSequence { pendingActions.poll() }.toList().map {
            val adapterConfiguration = it.adapterConfiguration
            DiscardedCachedInstance(
                id = adapterConfiguration.id,
                lossEcpm = successEcpm,
                notifyParams = adapterConfiguration.notifyParams,
            )
        }
}
