/*
 * Converts a BatchRequest into a BatchRequestDto and posts it through the repository's EventsApi,
 * throwing when the HTTP response is not successful. Each tracked event becomes one BatchEventDto.
 * Its result supplies the waterfall, instance and lifecycle data, while user, device, consent,
 * show and stats data are reshaped into their DTOs. App and SDK details both come from the batch's
 * appDetails. Some fields depend on the event kind or on XMediatorToggles.requestsCachingEnabled.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.tracking.TrackingEvent
import com.drabenex.xmediator.core.domain.tracking.batch.BatchRequest
import com.drabenex.xmediator.core.infrastructure.dto.BatchEventDto
import com.drabenex.xmediator.core.infrastructure.dto.BatchRequestDto
import com.drabenex.xmediator.core.infrastructure.dto.CheckStatsDTO
import com.drabenex.xmediator.core.infrastructure.dto.ConsentDTO
import com.drabenex.xmediator.core.infrastructure.dto.DeviceDto
import com.drabenex.xmediator.core.infrastructure.dto.DiscardedCachedInstanceDto
import com.drabenex.xmediator.core.infrastructure.dto.SessionStatsDTO
import com.drabenex.xmediator.core.infrastructure.dto.ShowDetailsDto
import com.drabenex.xmediator.core.infrastructure.dto.ShowReportDTO
import com.drabenex.xmediator.core.infrastructure.dto.UserAttributesDto
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallInfoDto
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallStatsDto
import com.drabenex.xmediator.core.infrastructure.dto.notification.SessionScopeDto
import com.drabenex.xmediator.core.infrastructure.dto.toDto
import com.drabenex.xmediator.core.infrastructure.dto.toDtoList
import com.drabenex.xmediator.core.infrastructure.dto.toSdkDto
import com.drabenex.xmediator.core.utils.XMediatorToggles

/**
 * Built fresh by BatchEventsRepository.sendBatch for each send, and reads the API from that
 * repository.
 */
internal class PostBatchEvents(
    private val repository: BatchEventsRepository,
    private val batchRequest: BatchRequest,
) {
    /**
     * Maps every event first, then makes a single post for the whole batch.
     */
    suspend operator fun invoke() {
        val batchEvents = batchRequest.events.map {
            val event = it.event
            val adLifecycle = it.result.adLifecycle
            // The waterfall position is sent only when no explicit winner exists. It then points
            // at the first success, and winningInstance falls back to that same first success.
            val instances = if (it.winnerInstance == null) it.result.firstSuccessIndex else null
            // When an ad space is present, it is added to the custom event properties as
            // "app_ad_space". It replaces any existing entry with that key, because the right-hand
            // map wins in a Kotlin map plus.
            val rawAdSpace = it.adSpace
            // A blank userId is sent as null. installDate milliseconds are integer-divided into
            // seconds, so 5_500 ms becomes 5.
            val userProperties = it.userProperties
            // elapsedMs is the batch timestamp minus the event timestamp. For example, a batch at
            // 10_000 and an event at 7_500 give 2_500.
            BatchEventDto(
                id = it.id,
                name = event.value,
                elapsedMs = batchRequest.timestamp - it.timestamp,
                sessionId = it.sessionId,
                placementId = it.placementId,
                lifecycleId = adLifecycle.lifecycleId,
                waterfallId = it.result.waterfallId,
                waterfall = if ((event == TrackingEvent.MatchedRequest || event == TrackingEvent.UnmatchedRequest)) {
                    // Full waterfall instances are sent only for MatchedRequest and
                    // UnmatchedRequest events. Extra instances are sent for every event.
                    it.result.instances.toDtoList()
                } else {
                    null
                },
                extraInstances = it.result.extraInstances.toDtoList(),
                waterfallPosition = instances,
                winningInstance = (it.winnerInstance ?: it.result.firstSuccess)?.let {
                    it.toDto()
                },
                waterfallResultType = it.result.waterfallType.value,
                extraInstanceType = it.result.extraInstanceType.value,
                customEventProperties = if (rawAdSpace != null) it.result.customProperties.all + mapOf(
                    "app_ad_space" to rawAdSpace,
                ) else it.result.customProperties.all,
                userProperties = UserAttributesDto(
                    appUserId = userProperties.userId?.takeUnless(String::isBlank),
                    installDate = userProperties.installDate?.time?.div(MILLISECONDS_TO_SECONDS),
                    iapCount = userProperties.purchaseSummary?.numberOfPurchases,
                    iapSpend = userProperties.purchaseSummary?.totalAmountSpent,
                    iapCurrency = userProperties.purchaseSummary?.currencyCode,
                    customProperties = userProperties.customProperties.all,
                ),
                type = it.type.value,
                device = DeviceDto.fromDevice(it.device),
                stats = it.stats,
                consentInformation = ConsentDTO.fromCmpEnrichedConsent(it.consent),
                notifyParams = it.result.notifyParams.orEmpty(),
                showDetails = it.showDetails?.let {
                    ShowDetailsDto(
                        timeToShow = it.timeToShow,
                        timeToClose = it.timeToClose,
                        error = when (val error = it.showError) {
                            ShowError.AlreadyUsed -> "already_used"
                            ShowError.Loading -> "loading"
                            ShowError.NoLongerAvailable -> "no_longer_available"
                            ShowError.NotRequested -> "not_requested"
                            is ShowError.ShowFailed -> {
                                val adapterCode = error.adapterCode
                                val errorCode = error.errorName
                                val exceptionDescription = when {
                                    adapterCode != null && errorCode != null -> "${adapterCode}_$errorCode"
                                    adapterCode != null -> adapterCode.toString()
                                    errorCode != null -> errorCode
                                    else -> "null"
                                }
                                "show_failed_$exceptionDescription"
                            }
                            null -> null
                        }
                    )
                },
                lifecycleScope = ShowReportDTO(
                    it.adOpportunityReport?.let {
                        // Check stats are null when there is no opportunity report, and their
                        // durations are sent in whole milliseconds. The overall lifecycle time
                        // uses snapshotOverallTime when set. Otherwise it is the time provider's
                        // current millis minus startTime.
                        CheckStatsDTO(
                            it.readyChecks,
                            it.notReadyChecks,
                            it.failToShows,
                            it.timeUntilFirstCheck?.inWholeMilliseconds,
                            it.timeUntilLastCheck?.inWholeMilliseconds,
                        )
                    },
                    it.showDetails?.timeToLoad,
                    adLifecycle.snapshotOverallTime
                        ?: (adLifecycle.timeProvider.nowMillis() - adLifecycle.startTime),
                    adLifecycle.lifecycleCount,
                ),
                lifetimeScope = SessionStatsDTO(
                    it.globalStatsReport.lifetimeStatsReport.timeSinceFirstAd.inWholeSeconds,
                    it.globalStatsReport.lifetimeStatsReport.timeSinceLastAd.inWholeSeconds,
                    it.globalStatsReport.lifetimeStatsReport.sessionCount,
                    it.globalStatsReport.lifetimeStatsReport.fcpm?.entries?.associate {
                        // Lifetime durations are truncated to whole seconds. fcpm keys are
                        // replaced by their value strings, and a null fcpm stays null.
                        it.key.value to it.value
                    },
                ),
                sessionScope = it.sessionScope?.let { SessionScopeDto.create(it) },
                discardedCachedInstances = it.discardedCachedInstances?.map { discardedInstance ->
                    DiscardedCachedInstanceDto(
                        id = discardedInstance.id,
                        lossEcpm = discardedInstance.lossEcpm,
                        notifyParams = discardedInstance.notifyParams,
                    )
                },
                waterfallInfoDto = if (XMediatorToggles.requestsCachingEnabled) {
                    // Waterfall cache info is sent only while request caching is toggled on. Its
                    // cacheReason is null when the result has no waterfallInfo.
                    WaterfallInfoDto(cacheReason = it.result.waterfallInfo?.cacheInfo)
                } else {
                    null
                },
            )
        }

        // The stats time series is converted through WaterfallStatsDto.StatsMapper and sent once
        // per batch, not per event.
        val response = repository.batchEventsApi.postEvents(
            batchRequest = BatchRequestDto(
                events = batchEvents,
                app = batchRequest.appDetails.toDto(),
                sdk = batchRequest.appDetails.toSdkDto(),
                behavioralStatsReportTimeSeries = WaterfallStatsDto.StatsMapper.fromStats(
                    batchRequest.behavioralStatsReportTimeSeries,
                ),
            ),
        )

        // The thrown exception carries the HTTP code and reaches sendBatch, which runs this call
        // inside handleRequest.
        if (!response.isSuccessful) {
            throw Exception("Error sending batch. Request failed: code = ${response.code()}")
        }
    }

    private companion object {
        /**
         * Divisor that converts the install date from milliseconds to seconds.
         */
        private const val MILLISECONDS_TO_SECONDS = 1_000L
    }
}
