package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallAdapterConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceWaterfallOrigin
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalInstanceInformation

/**
 * Holds the adapter configuration chosen for an instance and its optional waterfall origin, which
 * may be null.
 */
internal data class WaterfallInstanceResolutionInfo(
    val adapterConfiguration: WaterfallAdapterConfiguration,
    val origin: InstanceWaterfallOrigin?
) {

    /**
     * Copies nine values positionally: eight come from the configuration, and origin sits between
     * notifyParams and priority. Argument order must match InternalInstanceInformation's
     * constructor.
     */
    fun toResult(): InternalInstanceInformation {
        return InternalInstanceInformation(
            adapterConfiguration.id,
            adapterConfiguration.name,
            adapterConfiguration.classname,
            adapterConfiguration.mediationKey,
            adapterConfiguration.reportSubNetwork,
            adapterConfiguration.ecpm,
            adapterConfiguration.notifyParams,
            origin,
            adapterConfiguration.priority
        )
    }
}
