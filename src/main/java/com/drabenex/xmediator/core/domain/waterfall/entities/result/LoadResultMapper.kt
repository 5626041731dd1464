package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.api.entities.InstanceInformation
import com.drabenex.xmediator.core.api.entities.InstanceResult
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallLogCategory
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal fun InternalLoadResult.toLoadResult(): LoadResult {
    val instances = instances.map { instance ->
        when (instance) {
            is InstanceOutcome.Unused -> InstanceResult.Unused(
                information = InstanceInformation(
                    instanceId = instance.information.instanceId,
                    name = instance.information.name,
                    className = instance.information.classname,
                    ecpm = instance.information.ecpm
                )
            )

            is InstanceOutcome.Failure -> InstanceResult.Failure(
                information = InstanceInformation(
                    instanceId = instance.information.instanceId,
                    name = instance.information.name,
                    className = instance.information.classname,
                    ecpm = instance.information.ecpm
                ),
                latency = instance.latency,
                error = instance.error
            )

            is InstanceOutcome.Success -> InstanceResult.Success(
                information = InstanceInformation(
                    instanceId = instance.information.instanceId,
                    name = instance.information.name,
                    className = instance.information.classname,
                    ecpm = instance.information.ecpm
                ),
                latency = instance.latency,
                subNetwork = instance.subNetwork,
                creativeId = instance.creativeId,
                ecpm = instance.ecpm,
                mapping = instance.mapping.name,
                networkName = instance.networkName
            )
        }
    }

    return LoadResult(
        waterfallId = waterfallId,
        instances = instances,
        failId = adLifecycle.lifecycleId,
        extras = extras
    )
}

internal fun InstanceOutcome.Success.applyImpressionInfo(info: AdapterImpressionInfo): InstanceOutcome.Success {
    val updatedValue = info.ecpm ?: return this
    val updatedSubNetwork = if ((info.extras["reported_sub_network"] as? String) != null) {
        XMediatorLogger.debug(WaterfallLogCategory.category) { describeSubNetworkReplacement(info) }
        info.extras["reported_sub_network"] as? String
    } else {
        subNetwork
    }
    return copy(
        ecpm = updatedValue,
        subNetwork = updatedSubNetwork
    )
}

private fun InstanceOutcome.Success.describeSubNetworkReplacement(info: AdapterImpressionInfo) = "subNetwork=${subNetwork} was replaced by reported_sub_network=${info.extras["reported_sub_network"] as? String}"
