package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequest
import com.drabenex.xmediator.core.infrastructure.dto.ConsentDTO
import com.drabenex.xmediator.core.infrastructure.dto.CachesStateDTO
import com.drabenex.xmediator.core.infrastructure.dto.DebuggingDTO
import com.drabenex.xmediator.core.infrastructure.dto.DeviceDto
import com.drabenex.xmediator.core.infrastructure.dto.PlacementSizeDTO
import com.drabenex.xmediator.core.infrastructure.dto.PrebidDto
import com.drabenex.xmediator.core.infrastructure.dto.ResultMapper
import com.drabenex.xmediator.core.infrastructure.dto.SdkDtoMapper
import com.drabenex.xmediator.core.infrastructure.dto.SessionStatsDTO
import com.drabenex.xmediator.core.infrastructure.dto.ShowReportDTO
import com.drabenex.xmediator.core.infrastructure.dto.StatsMapper
import com.drabenex.xmediator.core.infrastructure.dto.TargetAbDto
import com.drabenex.xmediator.core.infrastructure.dto.UserAttributesDto
import com.drabenex.xmediator.core.infrastructure.dto.VisibilityConfigDto
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallRequest as WaterfallRequestDto
import com.drabenex.xmediator.core.infrastructure.dto.notification.SessionScopeDto
import com.drabenex.xmediator.core.infrastructure.dto.toDto

import java.util.Locale

// Maps the domain waterfall request to its DTO, posts it and converts the response.
internal suspend fun WaterfallRepository.postWaterfallRequest(waterfallRequest: WaterfallRequest) =
    with(waterfallRequest) {
        api.postWaterfall(
            WaterfallRequestDto(
                sessionId = sessionId,
                app = appDetails.toDto(),
                sdk = SdkDtoMapper.toSdkDto(appDetails),
                placementId = placementId,
                lifecycleId = lifecycleId,
                type = type.value,
                test = test,
                verbose = verbose,
                stats = stats,
                prebids = bidResults.run {
                    serverBidResults.map { serverResult ->
                        val id = serverResult.configuration.id
                        when (val value = serverResult.value) {
                            is Either.Success -> PrebidDto(
                                id, null, null, null,
                                value.value.params,
                                serverResult.latency.value,
                                null
                            )
                            is Either.Error -> PrebidDto(
                                id, null, null, null,
                                emptyMap(),
                                null,
                                ResultMapper.fromInstanceError(value.error)
                            )
                        }
                    } + clientBidResults.map { clientResult ->
                        val configuration = clientResult.configuration
                        val id = configuration.id
                        val instanceId = configuration.instance.instanceId
                        val bidType = clientResult.configuration.instance.bidType?.name?.lowercase(Locale.US)
                        val latency = clientResult.latency.value
                        when (val value = clientResult.value) {
                            is Either.Success -> PrebidDto(
                                id, instanceId, bidType,
                                value.value.price,
                                value.value.params,
                                latency,
                                null
                            )
                            is Either.Error -> PrebidDto(
                                id, instanceId, bidType,
                                null,
                                emptyMap(),
                                latency,
                                ResultMapper.fromInstanceError(value.error)
                            )
                        }
                    }
                },
                device = DeviceDto.fromDevice(device),
                visibilityConfig = with(appStatus) {
                    VisibilityConfigDto(
                        visibilityConfig = visibility,
                        readyPartners = readyPartners,
                        memoryAppUsage = memoryAppUsage,
                        memoryAppFree = memoryAppFree,
                        memoryAppThreshold = memoryAppThreshold,
                    )
                },
                placementSize = bannerSize?.run {
                    PlacementSizeDTO(width, height)
                },
                userAttributes = with(userProperties) {
                    UserAttributesDto(
                        id = userId?.takeIf { it.isNotBlank() },
                        installDate = installDate?.run { time / 1000 },
                        purchases = purchaseSummary?.numberOfPurchases,
                        dollars = purchaseSummary?.totalAmountSpent,
                        currency = purchaseSummary?.currencyCode,
                        customProperties = customProperties.getAll()
                    )
                },
                customEventProperties = waterfallRequest.customProperties.getAll(),
                consent = ConsentDTO.fromCmpEnrichedConsent(waterfallRequest.consent),
                lifetimeScope = globalStatsReport.lifetimeStatsReport.run {
                    SessionStatsDTO(
                        secondsSinceFirstAd = timeSinceFirstAd.inWholeSeconds,
                        secondsSinceLastAd = timeSinceLastAd.inWholeSeconds,
                        sessionCount = sessionCount,
                        fcpm = fcpm?.mapKeys { it -> it.key.value },
                    )
                },
                showReport = with(adLifecycle) {
                    ShowReportDTO(
                        null,
                        null,
                        this.snapshotOverallTime ?: (timeProvider.now() - startTime),
                        this.lifecycleCount,
                    )
                },
                sessionScope = SessionScopeDto.create(waterfallRequest.sessionScope),
                cache = CachesStateDTO.fromEntity(cachesState),
                behavioralStats = StatsMapper.fromStats(behavioralStatsReportTimeSeries),
                debug = debugging?.run {
                    DebuggingDTO(
                        target = targetedABs.map { targetAb ->
                            TargetAbDto(id = targetAb.id, info = targetAb.group)
                        },
                        excludeEps = excludeEps,
                    )
                },
            ),
            placementId = placementId,
            placementType = type.value,
        ).toWaterfallResult(adLifecycle)
    }
