/*
 * Initializes a mediation partner for one waterfall adapter configuration. It builds an
 * InitPartner from the configuration's class name, name and params, and passes the application and
 * weak activity reference taken from the given AdapterLoader.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.initialization.entities.InitPartner
import com.drabenex.xmediator.core.domain.mediation.NetworkInitializer
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallAdapterConfiguration

internal class LoadAdapterAction(
    private val mediator: NetworkInitializer,
    private val request: WaterfallAdapterConfiguration,
    private val context: AdapterLoader
) {
    suspend fun run() = mediator.initialize(
        InitPartner(request.classname, request.name, request.params),
        context.application,
		context.activityWeakReference
	)
}
