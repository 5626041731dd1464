/*
 * Builds instance keys from waterfall resolution info and decides whether two instances are the
 * same. When instance caching is toggled on, they are compared by key, which combines the
 * configuration id and the lifecycle id; otherwise the configuration id alone decides.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalInstanceInformation
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal fun WaterfallInstanceResolutionInfo.toInstanceKey(currentLifecycleId: String): InstanceKey {
    val instanceNetworkId = this.adapterConfiguration.id
    // An instance with no origin is attributed to the current lifecycle, so id "a" with a null
    // origin and currentLifecycleId "L1" gives InstanceKey("a", "L1").
    val instanceLifecycleId = this.origin?.lifecycleId ?: currentLifecycleId

    return InstanceKey(instanceNetworkId, instanceLifecycleId)
}

internal fun WaterfallInstanceResolutionInfo.isSameInstance(
    other: WaterfallInstanceResolutionInfo?,
    lifecycleId: String
) = if (XMediatorToggles.isInstanceCachingEnabled) {
    // A null other makes the right-hand side null, so the comparison is false.
    this.toInstanceKey(lifecycleId).key == other?.toInstanceKey(lifecycleId)?.key
} else {
    this.adapterConfiguration.id == other?.adapterConfiguration?.id
}

internal fun WaterfallInstanceResolutionInfo.isSameInstance(
    other: InternalInstanceInformation?,
    lifecycleId: String
) = if (XMediatorToggles.isInstanceCachingEnabled) {
    // Repeats the toInstanceKey fallback for InternalInstanceInformation, so both overloads
    // default to the same lifecycleId when origin is missing.
    this.toInstanceKey(lifecycleId).key == other?.let { InstanceKey(it.id, it.origin?.lifecycleId ?: lifecycleId) }?.key
} else {
    this.adapterConfiguration.id == other?.id
}
