/*
 * Turns one finished banner load into listener callbacks and impression reporting for that load's
 * network adapter. Construction builds the event tracker from the load result and, depending on
 * toggles, may attach a network auto-refresh load listener to the adapter. start() marks the ad
 * ready, reports onLoaded and installs a show listener. It then starts either a network impression
 * session or a viewability tracker, and tracker results flow through onImpressionResult and
 * reportImpression to the listener. reset() stops both kinds of tracking, and destroy() detaches
 * the adapter's listeners before deciding whether to destroy the adapter.
 */
package com.weldedor.android.xmediator.core.banner

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.api.useNetworkCallback
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerController
import com.drabenex.xmediator.core.domain.banner.BannerShowAdapterListener
import com.drabenex.xmediator.core.domain.banner.NetworkAutoRefreshListener
import com.drabenex.xmediator.core.domain.banner.RefreshDelay
import com.drabenex.xmediator.core.domain.banner.ViewabilityConfiguration
import com.drabenex.xmediator.core.domain.banner.banner
import com.drabenex.xmediator.core.domain.banner.impressiontracking.ImpressionNotifier
import com.drabenex.xmediator.core.domain.banner.impressiontracking.ImpressionNotifier2
import com.drabenex.xmediator.core.domain.banner.impressiontracking.ImpressionResult
import com.drabenex.xmediator.core.domain.banner.impressiontracking.ImpressionSessionFactory
import com.drabenex.xmediator.core.domain.banner.impressiontracking.ImpressionTrackingStoreFactory
import com.drabenex.xmediator.core.domain.banner.impressiontracking.LoadResultHolder
import com.drabenex.xmediator.core.domain.banner.impressiontracking.NetworkImpressionTrackerFactory
import com.drabenex.xmediator.core.domain.banner.impressiontracking.ViewabilityImpressionTrackerFactory
import com.drabenex.xmediator.core.domain.tracking.AdEventTracker
import com.drabenex.xmediator.core.domain.tracking.AdEventTracker2
import com.drabenex.xmediator.core.domain.tracking.TrackingServices
import com.drabenex.xmediator.core.domain.waterfall.WaterfallEntityFactory
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.toLoadResult
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.getNetworkName
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * viewabilityConfig is passed as the viewable to both tracking paths; when it is null, neither
 * path starts any tracking.
 */
internal class BannerAd(
    internal val banner: Banner,
    internal var adapter: BannerAdapter,
    private val viewabilityConfig: BannerController?,
    private val loadResult: InternalLoadResult,
    private val adTypeLogger: AdTypeLogger,
    adNotifierProvider: TrackingServices,
    notifierService: AdEventTracker,
    impressionTrackerFactory: ImpressionTrackingStoreFactory = ViewabilityImpressionTrackerFactory(),
    private val impressionNotifierFactory: ImpressionSessionFactory = NetworkImpressionTrackerFactory(adTypeLogger),
    adLifecycleFactory: WaterfallEntityFactory
) {
    /**
     * The setter pushes the value into the current impression session before storing it; while no
     * session exists the value is only stored here.
     */
    var adSpace: String? = null
        set(value) {
            impressionNotifier?.adLoadId = value
            field = value
        }

    /**
     * No listener is kept on this object: reads and writes go to banner.listener, so every
     * callback below reaches whatever the banner currently holds.
     */
    var listener: Banner.Listener?
        get() = banner.listener
        set(value) {
            banner.listener = value
        }

    /**
     * Becomes true only in start(); reset() and destroy() leave it unchanged.
     */
    var isReady = false
        private set

    /**
     * Set by startImpressionNotifier and cleared by reset(), so it is non-null only while a
     * network impression session belongs to this ad.
     */
    internal var impressionNotifier: ImpressionNotifier? = null
    /**
     * Created once per ad from the banner's uuid; every call on it uses ?. so a null store simply
     * turns viewability tracking off.
     */
    private val impressionTracker = impressionTrackerFactory.createStore(banner.uuid)
    /**
     * Assigned in the init block from the load result.
     */
    internal val adNotifier: AdEventTracker2

    /**
     * Resetting first ensures an earlier tracker or session is stopped before the new session
     * replaces it.
     */
    private fun startImpressionNotifier(tracker: AdEventTracker2) {
        reset()
        impressionNotifier = impressionNotifierFactory.createSession(
            banner.uuid,
            loadResult,
            tracker,
        )
        val viewabilityConfig = viewabilityConfig
        // The session already exists at this point, so a missing viewable leaves
        // impressionNotifier set but never started.
        if (viewabilityConfig == null) {
            XMediatorLogger.warning(Category.banner) { viewableNullWarning() }
            return
        }
        impressionNotifier?.run {
            adLoadId = banner.adSpace
            start(
                viewable = viewabilityConfig,
                delegate = impressionNotifierListener,
                adLoadId = adSpace,
                trackingEnabled = adapter.networkImpressionAware
            )
        }
    }

    private fun trackImpression() {
        XMediatorLogger.debug(Category.banner) { viewabilityEnabledMessage() }
        reset()
        val viewabilityConfiguration = loadResult.viewabilityConfiguration
        // A missing viewability configuration only warns and falls back to DEFAULT below, while a
        // missing viewable stops tracking entirely.
        if (viewabilityConfiguration == null) {
            XMediatorLogger.warning(Category.banner) { viewabilityConfigMissingMessage() }
        }
        val viewabilityConfig = viewabilityConfig
        if (viewabilityConfig == null) {
            XMediatorLogger.warning(Category.banner) { viewableNullMessage() }
            return
        }

        impressionTracker?.startTracking(
            viewable = viewabilityConfig,
            config = viewabilityConfiguration ?: ViewabilityConfiguration.DEFAULT,
            callback = {
                onImpressionResult(it)
            }
        )
    }

    /**
     * Adapter listeners are cleared first so the adapter can no longer call back into this ad
     * during teardown.
     */
    fun destroy(force: Boolean = false) {
        adapter.showListener = null
        adapter.loadListener = null
        if (XMediatorToggles.isNetworkAutorefreshConfigurationEnabled) {
            // The adapter is kept alive only when force is true and network auto-refresh applies,
            // for example force=true with autoRefresh Disabled; with force=false it is always
            // destroyed.
            if (loadResult.adConfiguration.autoRefresh != RefreshDelay.Disabled || !force) {
                adapter.destroy()
            }
        } else {
            if (!XMediatorToggles.autorefreshNetworkSdkEnabled(loadResult.getNetworkName()) || !force) {
                adapter.destroy()
            }
        }
        reset()
    }

    fun start(elapsedTime: Long?) {
        // Readiness is set before onLoaded, so a listener checking readiness inside the callback
        // already sees true.
        isReady = true
        listener?.onLoaded(
            loadResult.toLoadResult()
        )
        adapter.showListener = BannerShowAdapterListener(
            banner = banner,
            bannerAd = this,
            loadResult = loadResult,
            adTypeLogger = adTypeLogger
        )

        adNotifier.elapsedTime = elapsedTime
        // loadStartTime records the moment start() runs, taken from the tracker's own time
        // provider.
        adNotifier.loadStartTime = adNotifier.timeProvider.nowMillis()
        if (XMediatorToggles.bannerNetworkMissingImpression) {
            startImpressionNotifier(adNotifier)
        } else {
            // Copies the banner's ad space so reportImpression and error tracking can tag requests
            // with it.
            adSpace = banner.adSpace
            // A viewability tracker starts only if the load result does not use the network
            // callback or the adapter is not network-impression-aware; otherwise this method
            // starts no tracker.
            if (!loadResult.useNetworkCallback() || !adapter.networkImpressionAware) {
                trackImpression()
            }
        }
    }

    private fun onImpressionResult(impressionResult: ImpressionResult) {
        when (impressionResult) {
            is ImpressionResult.ImpressionError ->  {
                adTypeLogger.log(Level.WARN) {
                    "(lid:${loadResult.adLifecycle.lifecycleId}) Impression result error: code=${impressionResult.code}, message=${impressionResult.message}"
                }
                // Errors are always logged, but they are sent as ShowFailed with the result's code
                // only when this toggle is on.
                if (XMediatorToggles.bannerImpressionErrorEnabled) {
                    adNotifier.setRequestId(adSpace)
                    adNotifier.trackImpressionError(ShowError.ShowFailed(impressionResult.code))
                }
            }
            ImpressionResult.ImpressionSuccess -> {
                adTypeLogger.log(Level.INFO) { impressionSuccessMessage() }
                // On success the impression is reported before onNetworkImpression is raised.
                reportImpression(loadResult)
                listener?.onNetworkImpression(loadResult.toLoadResult())
            }
        }
    }

    private fun reportImpression(loadResult: InternalLoadResult) {
        adTypeLogger.log(Level.INFO) {
            "(lid:${loadResult.adLifecycle.lifecycleId}) Banner Impression - ${loadResult.describeNetwork()} - AdSpace: $adSpace"
        }
        // The request id is set before trackImpression, so the tracked event carries the current
        // ad space.
        adNotifier.setRequestId(adSpace)
        val showResult = adNotifier.trackImpression(null)
        // The value returned by trackImpression becomes the impression id; when from() yields
        // null, onImpression is skipped.
        ImpressionData.from(
            id = showResult,
            loadResult = loadResult.toLoadResult(),
            placementId = loadResult.placementId,
            adSpace = adSpace
        )?.let { impressionData -> listener?.onImpression(impressionData) }
    }

    /**
     * Passed to the network session in startImpressionNotifier; it forwards session-built
     * ImpressionData to the listener directly, bypassing reportImpression.
     */
    private val impressionNotifierListener = object : ImpressionNotifier2 {
        override fun notifyImpression(data: ImpressionData) {
            listener?.onImpression(data)
        }
    }

    fun reset() {
        impressionTracker?.reset()
        impressionNotifier?.reset()

        // Dropping the reference also stops later adSpace writes from reaching the old session.
        impressionNotifier = null
    }

    init {
        adNotifier = adNotifierProvider.run {
                create(
                    LoadResultHolder(loadResult),
                    null,
                )
            }

        when {
            // Whenever this toggle is on, the first branch wins: the listener is attached only for
            // autoRefresh Disabled, and the per-network toggle is never consulted.
            XMediatorToggles.isNetworkAutorefreshConfigurationEnabled -> {
                if (loadResult.adConfiguration.autoRefresh == RefreshDelay.Disabled) {
                    adapter.loadListener = NetworkAutoRefreshListener(
                        banner,
                        adapter,
                        loadResult,
                        adTypeLogger,
                        notifierService,
                        adLifecycleFactory
                    )
                }
            }
            // Checked only when the configuration toggle is off, keyed by the load result's
            // network name.
            XMediatorToggles.autorefreshNetworkSdkEnabled(loadResult.getNetworkName()) -> {
                adapter.loadListener = NetworkAutoRefreshListener(
                    banner,
                    adapter,
                    loadResult,
                    adTypeLogger,
                    notifierService,
                    adLifecycleFactory
                )
            }
        }
    }

    private fun viewabilityEnabledMessage(): String = "Banner viewability enabled"
    private fun viewabilityConfigMissingMessage(): String =
        "Banner viewability config is null, using default."

    private fun viewableNullMessage(): String = "Viewable is null"
    private fun impressionSuccessMessage(): String = "Impression result success."

    private fun viewableNullWarning(): String = "Viewable is null"
}
