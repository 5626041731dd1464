package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo

internal data class CacheableConfiguration(
    val resolutionInfo: WaterfallInstanceResolutionInfo,
    val instanceValue: InstanceValue,
) : Comparable<CacheableConfiguration> {
    /**
     * Highest InstanceValue comes first, meaning the lowest priority number and then the highest
     * ecpm. Equal values fall back to ascending adapter configuration id.
     */
    override fun compareTo(other: CacheableConfiguration): Int {
        var result = other.instanceValue.compareTo(instanceValue)
        if (result != 0) return result

        // Include the adapter configuration in the comparison to create a stable order for similar configurations.
        result =
            resolutionInfo.adapterConfiguration.id.compareTo(other.resolutionInfo.adapterConfiguration.id)
        return result
    }
}
