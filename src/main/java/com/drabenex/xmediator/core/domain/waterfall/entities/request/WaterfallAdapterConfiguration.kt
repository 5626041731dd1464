/*
 * Describes one adapter instance that a waterfall can load. It holds the identity and adapter
 * class name, the network key, the eCPM, the timeout, the confidence, the priority, the mode, the
 * viewability settings, the flags, and two parameter maps.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.request

import com.drabenex.xmediator.core.domain.banner.ViewabilityConfiguration
import com.drabenex.xmediator.core.domain.core.Duration2
import com.drabenex.xmediator.core.domain.initialization.entities.InstanceKind
import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdNetworkType

internal data class WaterfallAdapterConfiguration(
    val id: String,
    val name: String,
    val classname: String,
    val mediationKey: AdNetworkType,
    val reportSubNetwork: Boolean,
    val enableAutoRefresh: Boolean,
    val params: Map<String, Any>,
    val ecpm: Float,
    val timeout: Duration2,
    val confidence: Int,
    val notifyParams: Map<String, Any>?,
    val mode: InstanceKind,
    val viewabilityConfiguration: ViewabilityConfiguration?,
    val priority: Int,
    val cacheableFlag: Boolean,
) {
    /**
     * This is computed from mode on each read rather than stored, so it cannot disagree with mode.
     */
    val isServerBidding: Boolean
        get() = mode == InstanceKind.SERVER_BIDDING
}
