/*
 * Holds the full record of one waterfall load: placement and waterfall ids, the ordered instance
 * outcomes, and the configuration that goes with them. It also answers questions about the first
 * instance that succeeded. withImpressionInfo returns a copy in which only that first success
 * carries the price and sub-network reported at impression time.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.banner.ViewabilityConfiguration
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal data class InternalLoadResult(
    val placementId: String,
    val waterfallId: String,
    val instances: List<InstanceOutcome>,
    val extraInstances: List<InstanceOutcome>,
    val adLifecycle: AdLifecycle,
    val extras: Map<String, Any?>,
    val stats: Map<String, Any?>,
    val customProperties: CustomProperties,
    val notifyParams: Map<String, Any?>?,
    val adConfiguration: AdConfiguration,
    val viewabilityConfiguration: ViewabilityConfiguration?,
    val waterfallType: WaterfallType,
    val extraInstanceType: WaterfallType,
    val adType: AdType,
    val waterfallInfo: WaterfallInfo
) {
    /**
     * firstSuccess is a getter, so reading it here during construction works even though it is
     * declared further down.
     */
    val hasSuccess = firstSuccess != null

    /**
     * This position is 1-based: a success at index 0 gives 1, and no success gives null rather
     * than 0.
     */
    val firstSuccessIndex: Int? = instances
        .indexOfFirst { it is InstanceOutcome.SucceededOutcome }
        .takeIf { it >= 0 }
        ?.plus(1)

    /**
     * This holds the same element as firstSuccess, but it is computed once at construction, while
     * firstSuccess scans instances again on every read.
     */
    val successfulInstance: InstanceOutcome.SucceededOutcome? = instances
        .firstOrNull { it is InstanceOutcome.SucceededOutcome } as InstanceOutcome.SucceededOutcome?

    val firstSuccess: InstanceOutcome.SucceededOutcome? get() = instances
        .filterIsInstance<InstanceOutcome.SucceededOutcome>()
        .firstOrNull()

    /**
     * Returns an empty string when nothing succeeded; otherwise it gives, for example, "Network: A
     * - SubNetwork: B".
     */
    fun describeNetwork(): String = firstSuccess?.let {
        "Network: ${it.information.name}" + (it.subNetwork?.let { subNetworkValue -> " - SubNetwork: $subNetworkValue" } ?: "")
    }.orEmpty()

    fun withImpressionInfo(info: AdapterImpressionInfo?): InternalLoadResult {
        // A null info returns this same object instead of a copy.
        if (info == null) return this
        val first = firstSuccess

        return copy(
            instances = if (first == null) instances else instances.map {
                // The match uses data-class equality with the first success, not its position in
                // the list.
                if (it == first) first.applyImpressionInfo(info) else it
            }
        )
    }
}
