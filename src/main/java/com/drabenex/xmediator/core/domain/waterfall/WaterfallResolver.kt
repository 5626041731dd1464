/*
 * Assembles the InternalLoadResult for a finished waterfall load from the waterfall config, the
 * instance outcomes, the adapter configuration and the stored placement stats. resolveWaterfall
 * builds extras through collectStats, reads the raw stats, picks a refresh delay from toggles and
 * the adapter config, and parses an impression timeout. collectStats renames stat keys through
 * renameStatKeys and toBtaKey before merging them.
 */
package com.drabenex.xmediator.core.domain.waterfall

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.banner.RefreshDelay
import com.drabenex.xmediator.core.domain.stats.StatsRepository
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallAdapterConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallType
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class WaterfallResolver(
    private val statsRepository: StatsRepository,
) {
    suspend fun resolveWaterfall(
        placementId: String,
        adType: AdType,
        config: Waterfall,
        customProperties: CustomProperties,
        results: List<InstanceOutcome>,
        requests: List<InstanceOutcome>,
        adapterConfig: WaterfallAdapterConfiguration?,
        type: WaterfallType,
        loadCompaction: WaterfallType
    ): InternalLoadResult {

        val waterfallId = config.id
        // The extras map always holds waterfall_type. It holds more entries only when the
        // populate-extras toggle is on.
        val stats = collectStats(config, type, placementId, adType)

        // These raw stats keep their original key names. Only the renamed copy reaches extras.
        val adaptersStats = statsRepository.getStats(placementId)

        val notifyParams = config.notifyParams

        // With the toggle off, config.autoRefresh is used unchanged. With it on, refresh is
        // disabled if the network has SDK autorefresh or if enableAutoRefresh is true; a null
        // adapterConfig or an absent or false flag falls back to config.autoRefresh.
        val refreshDelay = if (XMediatorToggles.isNetworkAutorefreshConfigurationEnabled) {
            // Only the first succeeded outcome counts. When there is none, networkName is null and
            // is passed on as null.
            val networkName =
                results.filterIsInstance<InstanceOutcome.SucceededOutcome>()
                    .firstOrNull()?.information?.name

            if (XMediatorToggles.autorefreshNetworkSdkEnabled(networkName)) {
                RefreshDelay.Disabled
            } else if (XMediatorToggles.isNetworkAutorefreshConfigurationEnabled && adapterConfig?.enableAutoRefresh == true) {
                RefreshDelay.Disabled
            } else {
                config.autoRefresh
            }
        } else config.autoRefresh

        // The value is turned into a string and then parsed. For example, 200 or "200" gives 200L,
        // while a missing key, a null adapterConfig or "2s" gives 50L.
        val impressionTimeout =
            adapterConfig?.params?.get("impression_timeout")?.toString()?.toLongOrNull() ?: 50L

        return InternalLoadResult(
            placementId = placementId,
            waterfallId = waterfallId,
            instances = results,
            extraInstances = requests,
            adLifecycle = config.adLifecycle,
            extras = stats,
            stats = adaptersStats,
            customProperties = customProperties,
            notifyParams = notifyParams,
            adConfiguration = AdConfiguration(refreshDelay, impressionTimeout),
            viewabilityConfiguration = adapterConfig?.viewabilityConfiguration,
            waterfallType = type,
            extraInstanceType = loadCompaction,
            adType = adType,
            waterfallInfo = config.waterfallInfo,
        )
    }

    private suspend fun collectStats(
        config: Waterfall,
        type: WaterfallType,
        placementId: String,
        adType: AdType,
    ) = buildMap<String, Any?> {
        // Stored as the enum constant's name.
        put("waterfall_type", type.name)
        if (XMediatorToggles.isPopulateExtrasEnabled) {
            val timeout = config.confidenceTimeout
            // Long.MAX_VALUE is reported as -1L; any other value passes through, so 3000 stays
            // 3000.
            put(
                "waterfall_confidence_timeout",
                if (timeout == Long.MAX_VALUE) -1L else timeout
            )
            // Renamed stats are put after the timeout, so a stat named
            // waterfall_confidence_timeout would replace it. notifyParams come last and override
            // any earlier key.
            putAll(renameStatKeys(statsRepository.getStats(placementId)))
            config.notifyParams?.run { putAll(this) }
        }
    }

    /**
     * Keys that rename to the same bta name collapse into one entry, and the later one in
     * iteration order keeps its value.
     */
    private fun renameStatKeys(stats: Map<String, Any?>): Map<String, Any?> =
        stats.toMutableMap().mapKeys { (key, _) -> toBtaKey(key) }

    // Last-CPM and impression-count keys are reported under "bta" names, keeping the historical marker.
    private fun toBtaKey(key: String): String = when {
        // For example, "hist_cpm_last" becomes "bta_hist_cpm" and "cpm_last" becomes "bta_cpm".
        // This branch is tested first, so a key holding both substrings gets the cpm name.
        key.contains("cpm_last") -> "bta${if (key.contains("hist_")) "_hist" else ""}_cpm"
        key.contains("impression_count") -> "bta${if (key.contains("hist_")) "_hist" else ""}_count"
        else -> key
    }
}
