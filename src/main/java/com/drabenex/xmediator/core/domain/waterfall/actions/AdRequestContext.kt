/*
 * Bundles what one ad request needs into a single read-only value: an id, the Application, the ad
 * type, an optional banner size, the dispatchers, and the services used to look up, map and
 * configure mediation networks.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import android.app.Application
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterConfigurator
import com.drabenex.xmediator.core.domain.mediation.MediationNetworkRegistry
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNetworkMappingService
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider

internal class AdRequestContext(
    val uuid: String,
    val application: Application,
    val adType: AdType,
    val bannerSize: Banner.Size?,
    val dispatchers: CoroutineDispatchers,
    val cachingMediationNetworkWrapperProvider: MediationNetworkRegistry,
    val activityProvider: ActivityProvider = DependencyContainer.activityProvider,
    val networkMappingService: MediationNetworkMappingService,
    val mediationAdapterUpdateService: MediationAdapterConfigurator
)
