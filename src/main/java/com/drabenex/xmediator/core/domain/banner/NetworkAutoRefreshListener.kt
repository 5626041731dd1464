/*
 * Handles the results of a banner adapter's own refreshes. Each result becomes a new load result
 * with one instance, which reuses the information and latency of the earlier successful instance.
 * Both callbacks log an error and stop when loadResult has no firstSuccess. Otherwise they attach
 * a fresh lifecycle id for the banner's placement and track the result through AdEventTracker. On
 * success the banner is then refreshed with the adapter; on failure its listener gets NoFill.
 */
package com.drabenex.xmediator.core.domain.banner

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadErrorMapper
import com.drabenex.xmediator.core.domain.tracking.AdEventTracker
import com.drabenex.xmediator.core.domain.waterfall.WaterfallEntityFactory
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.toLoadResult
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.Level

internal class NetworkAutoRefreshListener(
    val banner: Banner,
    val adapter: BannerAdapter,
    val loadResult: InternalLoadResult,
    val adTypeLogger: AdTypeLogger,
    val notifierService: AdEventTracker,
    val lifecycleFactory: WaterfallEntityFactory,
) : LoadableListener {

    /**
     * The plain-string overload wraps the string in AdapterLoadInfo and uses the info overload.
     */
    override fun onLoaded(s: String?) {
        onLoaded(AdapterLoadInfo(s))
    }

    override fun onLoaded(info: AdapterLoadInfo) {
        val previousSuccess = loadResult.firstSuccess

        if (previousSuccess == null) {
            adTypeLogger.log(Level.ERROR) { "Network autorefresh failed. Previous success was null!" }
            return
        }

        adTypeLogger.log(Level.INFO) { "Network autorefresh succeeded." }

        // subNetwork and creativeId come from the new load info, ecpm is resolved from both the
        // previous success and the new info, and information, latency and mapping are kept from
        // the previous success.
        val instanceAssociatedWithError = InstanceOutcome.SucceededOutcome(
            information = previousSuccess.information,
            latency = previousSuccess.latency,
            subNetwork = info.subNetwork,
            creativeId = info.creativeId,
            ecpm = InstanceOutcome.SucceededOutcome.ReportedEcpm.resolveEcpm(previousSuccess, info),
            mapping = previousSuccess.mapping
        )

        // The copy keeps every other field of the original load result. It replaces the instances
        // with this single outcome and gets a new lifecycle id, so each refresh is tracked apart
        // from the first load.
        val internalLoadResult = loadResult.copy(
            instances = listOf(instanceAssociatedWithError),
            adLifecycle = lifecycleFactory.createEntityId(banner.placementId)
        )

        // The refreshed result is tracked before the banner is asked to show it.
        notifierService.trackLoadResult(internalLoadResult)

        banner.refreshBannerByNetwork(adapter, internalLoadResult)
    }

    override fun onFailedToLoad(adapterLoadError: AdapterLoadError) {
        val previousSuccess = loadResult.firstSuccess

        if (previousSuccess == null) {
            adTypeLogger.log(Level.ERROR) { "Network autorefresh failed. Previous success was null!" }
            return
        }

        adTypeLogger.log(Level.INFO) { describeLoadError(adapterLoadError) }

        // The failed outcome keeps the previous success's information and latency and adds the
        // adapter error mapped to an instance error.
        val instanceAssociatedWithError = InstanceOutcome.FailedOutcome(
            previousSuccess.information,
            previousSuccess.latency,
            AdapterLoadErrorMapper.toInstanceError(adapterLoadError)
        )

        val internalLoadResult = loadResult.copy(
            instances = listOf(instanceAssociatedWithError),
            adLifecycle = lifecycleFactory.createEntityId(banner.placementId)
        )

        notifierService.trackLoadResult(internalLoadResult)
        // The listener always gets LoadError.NoFill, whatever the adapter's error code; the call
        // is skipped when there is no listener.
        banner.listener?.onFailedToLoad(LoadError.NoFill, internalLoadResult.toLoadResult())
    }
}

/**
 * This helper is private to the file and used only for the failure log message.
 */
private fun describeLoadError(adapterLoadError: AdapterLoadError) =
    "Network autorefresh failed. Error: code=${adapterLoadError.code}, message=${adapterLoadError.message}"
