/*
 * Builds a NotificationPayload for a single ad type. The caller supplies the per-event data, and
 * createPayload reads the rest from injected sources: stats, user properties, device, consent and
 * the global and session-scope reporters. Before the payload is built, the load result's lifecycle
 * gets an overall elapsed time if it has none yet. Each call reads every source again, so each
 * payload reflects their state at that moment.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.domain.consent.ConsentSnapshotLoader
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.fullscreen.ShowDetails
import com.drabenex.xmediator.core.domain.stats.StatsRepository
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesManager
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.DeferredValueSource
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceOutcome.SucceededOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.DiscardedCachedInstance
import com.drabenex.xmediator.core.infrastructure.providers.RandomUuidGenerator
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState
import java.util.UUID

/**
 * adType and appDetails stay fixed for each factory instance and are placed unchanged into every
 * payload it builds.
 */
internal class NotificationPayloadFactory(
    private val adType: AdType,
    private val appDetails: AppDetails,
    private val userPropertiesService: UserPropertiesManager,
    private val deviceProvider: DeferredValueSource,
    private val consentRepository: ConsentSnapshotLoader,
    private val statsRepository: StatsRepository,
    private val globalStatsReporter: GlobalStatsReporter,
    private val sessionScopeReporter: AdRepositoryReporter,
    uuidGenerator: RandomUuidGenerator,
) {

    /**
     * The call suspends while the sources are read. eventId defaults to a new random UUID string
     * on each call, and the other optional arguments default to null.
     */
    @Suppress("LongParameterList")
    suspend fun createPayload(
        eventId: String = UUID.randomUUID().toString(),
        loadResult: InternalLoadResult,
        showDetails: ShowDetails? = null,
        adOpportunityReport: AdOpportunityReport? = null,
        adSpace: String? = null,
        winnerInstance: SucceededOutcome? = null,
        discardedCachedInstances: List<DiscardedCachedInstance>? = null,
    ): NotificationPayload {
        val placementId = loadResult.placementId
        // sessionId is read at call time from the appId of the shared InitializationState
        // instance, not from the load result.
        val sessionId = InitializationState.instance.appId
        // Keep an existing snapshot of the overall time, otherwise take it now
        val loadResultUpdatedLifecycle = loadResult.copy(
            adLifecycle = loadResult.adLifecycle.run {
                // The lifecycle keeps its id, count and time provider. With no existing snapshot,
                // the overall time is now minus startTime, so a startTime of 1000 and a now of
                // 4500 give 3500.
                AdLifecycle(
                    lifecycleId = lifecycleId,
                    lifecycleCount = lifecycleCount,
                    timeProvider = timeProvider,
                    snapshotOverallTime = snapshotOverallTime ?: timeProvider.nowMillis() - startTime
                )
            }
        )

        // Stats are looked up by placement id.
        val stats = statsRepository.getStats(loadResult.placementId)
        val userProperties = userPropertiesService.userProperties
        // These reads are awaited one after another, not in parallel. An exception from any of
        // them propagates, and no payload is built.
        val device = deviceProvider.fetch()
        val consent = consentRepository.loadSnapshot()
        val globalStatsReport = globalStatsReporter.report()
        val sessionScopeReport = sessionScopeReporter.createReport()

        // waterfallInfo comes from the original loadResult. The copy above changed only
        // adLifecycle, so this value matches the updated result.
        return NotificationPayload(
            eventId = eventId,
            placementId = placementId,
            sessionId = sessionId,
            appDetails = appDetails,
            loadResult = loadResultUpdatedLifecycle,
            stats = stats,
            userProperties = userProperties,
            type = adType,
            device = device,
            consent = consent,
            adOpportunityReport = adOpportunityReport,
            showDetails = showDetails,
            globalStatsReport = globalStatsReport,
            adSpace = adSpace,
            winnerInstance = winnerInstance,
            sessionScope = sessionScopeReport,
            discardedCachedInstances = discardedCachedInstances,
            waterfallInfo = loadResult.waterfallInfo,
        )
    }
}
