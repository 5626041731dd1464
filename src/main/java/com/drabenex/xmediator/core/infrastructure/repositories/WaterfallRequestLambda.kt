/*
 * Builds the outgoing waterfall body field by field from the domain request. It merges server and
 * client bid results into one prebid list, flattens app status, user, consent, stats, cache and
 * debugging data into their DTOs, and converts units (seconds, milliseconds) along the way. Values
 * come from the request's members, except the lifecycle fallback time, which reads timeProvider.
 * The API reply is handed to toWaterfallResult together with the request's adLifecycle.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequest
import com.drabenex.xmediator.core.infrastructure.dto.ConsentDTO
import com.drabenex.xmediator.core.infrastructure.dto.CachesStateDTO
import com.drabenex.xmediator.core.infrastructure.dto.DebuggingDTO
import com.drabenex.xmediator.core.infrastructure.dto.DeviceDto
import com.drabenex.xmediator.core.infrastructure.dto.PlacementSizeDTO
import com.drabenex.xmediator.core.infrastructure.dto.PrebidDto
import com.drabenex.xmediator.core.infrastructure.dto.SessionStatsDTO
import com.drabenex.xmediator.core.infrastructure.dto.ShowReportDTO
import com.drabenex.xmediator.core.infrastructure.dto.TargetAbDto
import com.drabenex.xmediator.core.infrastructure.dto.UserAttributesDto
import com.drabenex.xmediator.core.infrastructure.dto.VisibilityConfigDto
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallRequest as WaterfallRequestDto
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallStatsDto
import com.drabenex.xmediator.core.infrastructure.dto.notification.SessionScopeDto
import com.drabenex.xmediator.core.infrastructure.dto.toDto
import com.drabenex.xmediator.core.infrastructure.dto.toErrorCode
import com.drabenex.xmediator.core.infrastructure.dto.toSdkDto

import java.util.Locale

// Maps the domain waterfall request to its DTO, posts it and converts the response.
internal suspend fun WaterfallRepository.postWaterfallRequest(waterfallRequest: WaterfallRequest) =
    with(waterfallRequest) {
        // placementId and the ad type value go both inside the body and as separate arguments to
        // postWaterfall.
        api.postWaterfall(
            WaterfallRequestDto(
                sessionId = sessionId,
                app = appDetails.toDto(),
                sdk = appDetails.toSdkDto(),
                placementId = placementId,
                lifecycleId = lifecycleId,
                type = type.value,
                test = test,
                verbose = verbose,
                stats = stats,
                prebids = bidResults.run {
                    // Server entries come first, followed by client entries, in their original
                    // order within each group.
                    serverBidResults.map { serverResult ->
                        val id = serverResult.configuration.bidderId
                        // Server prebids never carry an instance id, bid type or ecpm. A success
                        // sends params and latency, while an error sends empty params, no latency
                        // and the code from toErrorCode.
                        when (val value = serverResult.value) {
                            is Either.Success -> PrebidDto(
                                id, null, null, null,
                                value.value.params,
                                serverResult.latency.millis,
                                null
                            )
                            is Either.Error -> PrebidDto(
                                id, null, null, null,
                                emptyMap(),
                                null,
                                value.error.toErrorCode()
                            )
                        }
                    } + clientBidResults.map { clientResult ->
                        val configuration = clientResult.configuration
                        // Client prebids always send the bidder id, instance id, bid type and
                        // latency, even on error. Only a success adds ecpm and params.
                        val id = configuration.bidderId
                        val instanceId = configuration.bidSlot.instanceId
                        // Lowercasing with Locale.US keeps the enum name independent of the device
                        // locale. The value is null when the slot has no bid type.
                        val bidType = clientResult.configuration.bidSlot.bidType?.name?.lowercase(Locale.US)
                        val latency = clientResult.latency.millis
                        when (val value = clientResult.value) {
                            is Either.Success -> PrebidDto(
                                id, instanceId, bidType,
                                value.value.ecpm,
                                value.value.params,
                                latency,
                                null
                            )
                            is Either.Error -> PrebidDto(
                                id, instanceId, bidType,
                                null,
                                emptyMap(),
                                latency,
                                value.error.toErrorCode()
                            )
                        }
                    }
                },
                device = DeviceDto.fromDevice(device),
                appStatus = with(appStatus) {
                    // Field names differ between sides: memoryAppFree becomes
                    // memoryAppFreePercentage, and memoryAppMax becomes memoryAppThreshold.
                    VisibilityConfigDto(
                        visibility = lifecycleAppVisibility,
                        readyPartners = readyPartners,
                        memoryAppUsage = memoryAppUsage,
                        memoryAppFreePercentage = memoryAppFree,
                        memoryAppThreshold = memoryAppMax,
                    )
                },
                placementSize = bannerSize?.run {
                    // The value is null when the request has no banner size.
                    PlacementSizeDTO(width, height)
                },
                userProperties = with(userProperties) {
                    // A blank or null user id is sent as null. The install date's time is divided
                    // by 1000 with truncation, so 1_700_000_123_456 becomes 1_700_000_123. All
                    // three purchase fields are null when there is no purchase summary.
                    UserAttributesDto(
                        appUserId = userId?.takeIf { it.isNotBlank() },
                        installDate = installDate?.run { time / 1000 },
                        iapCount = purchaseSummary?.numberOfPurchases,
                        iapSpend = purchaseSummary?.totalAmountSpent,
                        iapCurrency = purchaseSummary?.currencyCode,
                        customProperties = customProperties.all
                    )
                },
                customProperties = waterfallRequest.customProperties.all,
                consentInformation = ConsentDTO.fromCmpEnrichedConsent(waterfallRequest.consent),
                lifetimeScopeDto = globalStatsReport.lifetimeStatsReport.run {
                    // Both durations are truncated to whole seconds, so 90.9 s is sent as 90. The
                    // fcpm keys are replaced by their value property, and the map stays null when
                    // absent.
                    SessionStatsDTO(
                        timeSinceFirstAd.inWholeSeconds,
                        timeSinceLastAd.inWholeSeconds,
                        sessionCount,
                        fcpm?.mapKeys { it -> it.key.value },
                    )
                },
                lifecycleScopeDto = with(adLifecycle) {
                    // The first two fields are always null. The overall time uses the snapshot
                    // when present; otherwise it is now minus startTime, so with now 10_500 and
                    // start 10_000 it is 500.
                    ShowReportDTO(
                        null,
                        null,
                        this.snapshotOverallTime ?: (timeProvider.nowMillis() - startTime),
                        this.lifecycleCount,
                    )
                },
                sessionScopeDto = waterfallRequest.sessionScope?.let { SessionScopeDto.create(it) },
                cachesState = CachesStateDTO.CachesStateFactory.fromEntity(cachesState),
                behavioralStatsReportTimeSeries = WaterfallStatsDto.StatsMapper.fromStats(behavioralStatsReportTimeSeries),
                debugging = debugging?.run {
                    // The DTO is omitted when debugging is null; otherwise each targeted AB is
                    // reduced to its id and group.
                    DebuggingDTO(
                        targetedABs = targetedABs.map { targetAb ->
                            TargetAbDto(id = targetAb.id, group = targetAb.group)
                        },
                        excludeEps = excludeEps,
                    )
                },
            ),
            placementId = placementId,
            adType = type.value,
        ).let { toWaterfallResult(adLifecycle, it) }
    }
