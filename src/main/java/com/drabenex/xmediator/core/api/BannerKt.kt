/*
 * Decides whether a banner load result should rely on the ad network's own impression callback.
 */
package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.getNetworkName

internal fun InternalLoadResult.useNetworkCallback(): Boolean {
    // A missing viewability configuration counts as false, so the per-network toggle alone then
    // decides.
    return (viewabilityConfiguration?.useNetworkCallback ?: false)
            || XMediatorToggles.trackNetworkSdkBannerImpressionEnabled(getNetworkName())
}
