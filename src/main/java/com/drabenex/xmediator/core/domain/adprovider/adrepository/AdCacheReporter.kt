/*
 * Builds an optional snapshot of what the waterfall ad cache and the instance cache hold for a
 * given phase. getCachedAd checks a global toggle and the two report configs. It then runs each
 * present source through one generic pipeline that groups entries by partner, caps each partner,
 * drops filtered partners or phases, maps entries to CacheInstance and caps the total. Configs and
 * sources are fixed at construction, and each result is logged.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.CacheInstance
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.CacheReportConfig
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.CacheState
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.CachesState
import com.drabenex.xmediator.core.domain.cache.CacheInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCache
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AdCacheReporter(
    private val adConfig: CacheReportConfig?,
    private val instanceConfig: CacheReportConfig?,
    private val cache: AdCache?, // waterfall
    private val instanceCache: InstanceCache?,
) : AdCacheReader {
    /**
     * Returns null when reporting is switched off or neither config is set; otherwise each half of
     * the result is null when its config is absent, and the instance half is also null when there
     * is no instance cache.
     */
    override fun getCachedAd(phase: String): CachesState? {
        if (!XMediatorToggles.sendCacheReport) return null
        if (adConfig == null && instanceConfig == null) return null
        XMediatorLogger.info(Category.cacheStatus) { describeConfigs(this) }

        return CachesState(
            adCacheState = adConfig?.let {
                // Precondition: whenever adConfig is set, cache must be non-null.
                buildWaterfallStatus(cache!!.getAds(), it, phase)
            },
            instanceCacheState = if (instanceConfig != null && instanceCache != null) {
                buildInstanceStatus(instanceCache, instanceConfig, phase)
            } else null
        ).also {
            XMediatorLogger.info(Category.cacheStatus) { describeStatus(it) }
        }
    }

    companion object {
        private fun describeConfigs(
            adCacheReporter: AdCacheReporter
        ) = "Created with ad Config: ${adCacheReporter.adConfig} " +
                "& instance Config: ${adCacheReporter.instanceConfig}"

        private fun describeStatus(cachesState: CachesState) = "Created status: $cachesState"

        private fun buildWaterfallStatus(
            list: List<CacheableAd.CacheAdDetails>,
            config: CacheReportConfig,
            phase: String,
        ) = buildStatus(
            list = list,
            config = config,
            selector = { it.cacheAdInfo.name },
            transform = { toResultInstanceEntity(it) },
            phase = phase,
        )

        private fun buildInstanceStatus(
            instanceCache: InstanceCache,
            config: CacheReportConfig,
            phase: String,
        ) = buildStatus(
            list = instanceCache.getInstances(),
            config = config,
            selector = CacheInfo::partner,
            transform = { toCachedInstanceEntity(it) },
            phase = phase,
        )

        /**
         * Example: entries a1, a2, a3 from partner A and b1 from B, with maxPartnerSize 2 and
         * partnerFilter {A}. Grouping keeps a1, a2 and b1, and the filter drops b1, giving
         * CacheState(4, [a1, a2]); the first field is the size of the unfiltered input.
         */
        private fun <T> buildStatus(
            list: List<T>,
            config: CacheReportConfig,
            selector: (T) -> String,
            transform: (T) -> CacheInstance,
            phase: String,
        ): CacheState {
            return list.groupBy { selector(it) }
                .flatMap { it.value.take(config.maxPartnerSize ?: it.value.size) }
                .filter {
                    val partnerName = selector(it)
                    // A partner is excluded only when partnerFilter is non-null, non-empty and
                    // lacks its name; a null or empty filter lets every partner through.
                    val isPartnerExcluded = config.partnerFilter?.isEmpty() != true &&
                            config.partnerFilter?.contains(partnerName) == false
                    // The phase test does not depend on the entry, so a phase outside a non-empty
                    // phases list empties the whole result.
                    val isPhaseExcluded = config.phases.isNotEmpty() && phase !in config.phases
                    !(isPartnerExcluded || isPhaseExcluded)
                }
                .map(transform)
                .take(config.maxSize ?: Int.MAX_VALUE)
                .let {
                    CacheState(list.size, it)
                }
        }

        private fun toResultInstanceEntity(it: CacheableAd.CacheAdDetails) =
            CacheInstance(
                id = it.cacheAdInfo.instanceId,
                partner = it.cacheAdInfo.name,
                ecpm = it.cacheAdInfo.instanceValue.ecpm,
                priority = it.cacheAdInfo.instanceValue.priority,
            )

        private fun toCachedInstanceEntity(it: CacheInfo) = CacheInstance(
            id = it.id,
            partner = it.partner,
            ecpm = it.ecpm,
            priority = it.priority,
        )
    }
}
