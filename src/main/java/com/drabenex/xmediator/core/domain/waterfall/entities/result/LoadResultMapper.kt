/*
 * Converts the internal load result into the public LoadResult and folds impression-time data into
 * a successful outcome. Each outcome kind maps to the matching InstanceResult, with its
 * information reduced to id, name, classname and configured ecpm. Successes also carry the
 * mediation name and the network name resolved through the mapping. applyImpressionInfo is the
 * step that InternalLoadResult.withImpressionInfo applies to the first success.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.api.entities.InstanceInformation
import com.drabenex.xmediator.core.api.entities.InstanceResult
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallLogCategory
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal fun InternalLoadResult.toLoadResult(): LoadResult {
    // The `when` is exhaustive over the sealed outcome, so adding a new subtype forces a new
    // branch here. For successes, the top-level ecpm is the outcome's current price, which can
    // differ from information.ecpm after impression info.
    val instances = instances.map { instance ->
        when (instance) {
            is InstanceOutcome.UnusedOutcome -> InstanceResult.Unused(
                information = InstanceInformation(
                    id = instance.information.id,
                    name = instance.information.name,
                    classname = instance.information.classname,
                    ecpm = instance.information.ecpm
                )
            )

            is InstanceOutcome.FailedOutcome -> InstanceResult.Failure(
                information = InstanceInformation(
                    id = instance.information.id,
                    name = instance.information.name,
                    classname = instance.information.classname,
                    ecpm = instance.information.ecpm
                ),
                latency = instance.latency,
                error = instance.error
            )

            is InstanceOutcome.SucceededOutcome -> InstanceResult.Success(
                information = InstanceInformation(
                    id = instance.information.id,
                    name = instance.information.name,
                    classname = instance.information.classname,
                    ecpm = instance.information.ecpm
                ),
                latency = instance.latency,
                subNetworkName = instance.subNetwork,
                creativeId = instance.creativeId,
                ecpm = instance.ecpm,
                mediation = instance.mapping.name,
                adNetwork = instance.networkName
            )
        }
    }

    // Null-valued extras are dropped before the unchecked cast, so the public map holds no null
    // values.
    return LoadResult(
        waterfallId = waterfallId,
        instances = instances,
        lifecycleId = adLifecycle.lifecycleId,
        extras = extras.filterValues { it != null } as Map<String, Any>
    )
}

/**
 * With no impression ecpm, the outcome is returned unchanged; this includes the sub-network, even
 * when one was reported.
 */
internal fun InstanceOutcome.SucceededOutcome.applyImpressionInfo(info: AdapterImpressionInfo): InstanceOutcome.SucceededOutcome {
    val updatedValue = info.ecpm ?: return this
    // Only a String value counts; a missing key or a value of another type keeps the current
    // sub-network.
    val updatedSubNetwork = if ((info.extras["reported_sub_network"] as? String) != null) {
        XMediatorLogger.debug(WaterfallLogCategory.category) { describeSubNetworkReplacement(info) }
        info.extras["reported_sub_network"] as? String
    } else {
        subNetwork
    }
    // The copy keeps latency, creativeId, mapping and information as they were.
    return copy(
        ecpm = updatedValue,
        subNetwork = updatedSubNetwork
    )
}

/**
 * The old subNetwork is read from the receiver before the copy replaces it, so the message shows
 * both the old and the new value.
 */
private fun InstanceOutcome.SucceededOutcome.describeSubNetworkReplacement(info: AdapterImpressionInfo) = "subNetwork=${subNetwork} was replaced by reported_sub_network=${info.extras["reported_sub_network"] as? String}"
