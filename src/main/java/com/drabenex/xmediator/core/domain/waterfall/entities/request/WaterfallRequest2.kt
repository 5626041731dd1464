/*
 * Assembles the two request payloads for a placement's waterfall: one sent to fetch a waterfall
 * and one describing a finished load attempt. Both combine values fixed at construction
 * (placement, ad type, test and verbose flags, app details, banner size) with snapshots gathered
 * on each call from the injected providers and reporters. The session id is taken as appId inside
 * a with(InitializationState.instance) block. Cache-state and debugging data are attached only
 * when the matching XMediatorToggles flag is on, and otherwise left null.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.request

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdCacheReader
import com.drabenex.xmediator.core.domain.consent.ConsentSnapshotLoader
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.prebid.entities.BidResults
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsTracker
import com.drabenex.xmediator.core.domain.tracking.AdRepositoryReporter
import com.drabenex.xmediator.core.domain.tracking.GlobalStatsReporter
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesManager
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Phase
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceStore
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService

/**
 * Holds no mutable state of its own, so each call rebuilds its payload from scratch. Repeated
 * calls may therefore yield different device, consent, stats or session data as those providers
 * change.
 */
internal class WaterfallRequest2(
  private val placementId: String,
  private val adType: AdType,
  private val test: Boolean,
  private val verbose: Boolean,
  private val appDetails: AppDetails,
  private val deviceProvider: DeferredValueSource,
  private val userPropertiesService: UserPropertiesManager,
  private val appStatusProvider: RequestProvider,
  private val bannerSize: Banner.Size?,
  private val consentRepository: ConsentSnapshotLoader,
  private val globalStatsReporter: GlobalStatsReporter,
  private val sessionScopeReporter: AdRepositoryReporter,
  private val cacheStatusReporter: AdCacheReader,
  private val discardedCachedInstancesRepository: InstanceStore,
  private val segmentationSessionService: SessionStatsTracker,
  private val abTestService: ABTestService,
) {

  /**
   * Each provider is queried once per call, so the request reflects their state at the moment of
   * fetching. The call can suspend while those values are gathered.
   */
  suspend fun fetchWaterfall(
    adLifecycle: AdLifecycle,
    bidResults: BidResults,
    customProperties: CustomProperties,
    extras: Map<String, Any>,
  ): WaterfallRequest = with(InitializationState.instance) {
    // The cache report is looked up under the fixed key "m" rather than a phase name, and the
    // debugging block is sent only while the debugging suite toggle is enabled.
    WaterfallRequest(
      sessionId = appId,
      test = test,
      verbose = verbose,
      type = adType,
      placementId = placementId,
      lifecycleId = adLifecycle.lifecycleId,
      adLifecycle = adLifecycle,
      customProperties = customProperties,
      bidResults = bidResults,
      stats = extras,
      bannerSize = bannerSize,
      appDetails = appDetails,
      device = deviceProvider.fetch(),
      userProperties = userPropertiesService.userProperties,
      appStatus = appStatusProvider.get(),
      consent = consentRepository.loadSnapshot(),
      globalStatsReport = globalStatsReporter.report(),
      sessionScope = sessionScopeReporter.createReport(),
      cachesState = if (XMediatorToggles.sendCacheReport) cacheStatusReporter.getCachedAd("m") else null,
      behavioralStatsReportTimeSeries = segmentationSessionService.currentSession(),
      debugging = if (XMediatorToggles.isLoomitDebuggingSuiteEnabled) abTestService.getDebugging() else null,
    )
  }

  /**
   * Lifecycle id and lifecycle come from loadResult rather than a separate argument. The phase is
   * used twice: once as nextPhase and once, by its name, as the key for the cached-ad lookup.
   * Unlike fetchWaterfall, bidResults is accepted here but not placed in the context.
   */
  suspend fun fetchWaterfallResult(
    loadResult: InternalLoadResult,
    phase: Phase,
    bidResults: BidResults,
    customProperties: CustomProperties,
    extras: Map<String, Any>,
  ): WaterfallRequestContext {
    // The discarded cached instances are read first, before the with block collects the remaining
    // snapshots.
    val discardedInstances = discardedCachedInstancesRepository.getInstances()
    return with(InitializationState.instance) {
      WaterfallRequestContext(
        sessionId = appId,
        test = test,
        verbose = verbose,
        adType = adType,
        placementId = placementId,
        lifecycleId = loadResult.adLifecycle.lifecycleId,
        adLifecycle = loadResult.adLifecycle,
        customProperties = customProperties,
        stats = extras,
        appDetails = appDetails,
        device = deviceProvider.fetch(),
        userProperties = userPropertiesService.userProperties,
        globalStatsReport = globalStatsReporter.report(),
        consent = consentRepository.loadSnapshot(),
        trackingInfo = sessionScopeReporter.createReport(),
        adRepositoryItem = if (XMediatorToggles.sendCacheReport) cacheStatusReporter.getCachedAd(phase.name) else null,
        nextPhase = phase,
        loadResult = loadResult,
        cachedInstances = discardedInstances,
        waterfallInfo = loadResult.waterfallInfo,
        segmentationStats = segmentationSessionService.currentSession(),
      )
    }
  }
}
