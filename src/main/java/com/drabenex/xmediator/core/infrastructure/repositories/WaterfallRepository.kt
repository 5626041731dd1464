package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.domain.banner.RefreshDelay.Immediate
import com.drabenex.xmediator.core.domain.banner.RefreshDelay.Milliseconds
import com.drabenex.xmediator.core.domain.waterfall.WaterfallLoader
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallInstance
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequest
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequestContext
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallInfo
import com.drabenex.xmediator.core.infrastructure.api.cache.CachingApi
import com.drabenex.xmediator.core.infrastructure.dto.CachesStateDTO
import com.drabenex.xmediator.core.infrastructure.dto.ConsentDTO
import com.drabenex.xmediator.core.infrastructure.dto.DeviceDto
import com.drabenex.xmediator.core.infrastructure.dto.DiscardedCachedInstanceDto
import com.drabenex.xmediator.core.infrastructure.dto.PhaseDto
import com.drabenex.xmediator.core.infrastructure.dto.SessionStatsDTO
import com.drabenex.xmediator.core.infrastructure.dto.ShowReportDTO
import com.drabenex.xmediator.core.infrastructure.dto.UserAttributesDto
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallInfoDto
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponse
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResultRequestDTO
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallStatsDto
import com.drabenex.xmediator.core.infrastructure.dto.notification.SessionScopeDto
import com.drabenex.xmediator.core.infrastructure.dto.toDto
import com.drabenex.xmediator.core.infrastructure.dto.toDtoList
import com.drabenex.xmediator.core.infrastructure.dto.toSdkDto
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.handleRequest
import retrofit2.Response

class WaterfallRepository(private val api: CachingApi) : WaterfallLoader {

    private fun toWaterfallResult(adLifecycle: AdLifecycle, it: Response<WaterfallResponse>): Waterfall {
        val response = it.body()
        return if (it.isSuccessful && response != null) {
            val fastImpressionInstances = response.fastImpressionInstances?.map {
                it.toRequest()
            }
            val instances = response
                .instances
                .map { instance -> instance.toRequest() }
                .getLegacyFilteredWaterfallInstances(fastImpressionInstances)
            val minimumEcpm = response.confidence?.threshold?.toInt() ?: -1
            val loadTimeout = response.confidence?.timeout ?: Long.MAX_VALUE
            val autoRefresh = response.autoRefresh.takeIf { interval -> interval != 0L }
            val autoLoadDelay = response.autoLoadDelay.takeIf { it != 0L } ?: 1L
            val refreshDelay = getRefreshDelay(autoRefresh, autoLoadDelay)
            val nextPhaseType = response.nextPhase?.toDomain()
            val notifyParams = response.notifyParams
            val isFullCachingEnabled = response.serverBidsInstanceCaching ?: false
            Waterfall(
                id = response.waterfallId,
                adLifecycle = adLifecycle,
                instances = instances,
                fastImpressionInstances = fastImpressionInstances,
                minimumEcpm = minimumEcpm,
                loadTimeout = loadTimeout,
                refreshDelay = refreshDelay,
                nextPhaseType = nextPhaseType,
                notifyParams = notifyParams,
                isFullCachingEnabled = isFullCachingEnabled,
                cacheInfo = WaterfallInfo(response.cacheReason),
            )
        } else {
            error("${it.code()} - ${it.message()}")
        }
    }

    // Drops server-bidding instances that are already listed as fast impression instances.
    private fun List<WaterfallInstance>.getLegacyFilteredWaterfallInstances(
        fastImpressionInstances: List<WaterfallInstance>?
    ) = fastImpressionInstances
        ?.takeIf { it.isNotEmpty() && !XMediatorToggles.ffiLegacyComparisonEnabled }
        ?.let { ffis ->
            filterNot { it.isServerBidding && ffis.contains(it) }
        } ?: this

    private fun getRefreshDelay(
        autoRefresh: Long?,
        autoLoadDelay: Long
    ) = if (XMediatorToggles.isAllowBannerDisableAutorefresh) {
        autoRefresh?.let { refresh -> Milliseconds(refresh, autoLoadDelay) } ?: Immediate
    } else {
        Milliseconds(autoRefresh ?: 30_000, autoLoadDelay)
    }

    override suspend fun load(
        adRequest: WaterfallRequest
    ): Waterfall? = suspend {
        api.postWaterfall(
            adUnitId = adRequest.placementId,
            adType = adRequest.adType.value,
            waterfallRequest = adRequest.toDto()
        ).let { toWaterfallResult(adRequest.adLifecycle, it) }
    }.handleRequest()

    override suspend fun load(
        waterfallRequest: WaterfallRequestContext
    ): Waterfall? = suspend {
        val adLifecycle = waterfallRequest.adLifecycle
        val firstSuccess = waterfallRequest.loadResult.firstSuccess
        WaterfallResultRequestDTO(
            sessionId = waterfallRequest.sessionId,
            appDetails = waterfallRequest.appDetails.toDto(),
            sdkDetails = waterfallRequest.appDetails.toSdkDto(),
            placementId = waterfallRequest.placementId,
            lifecycleId = waterfallRequest.lifecycleId,
            waterfallId = waterfallRequest.loadResult.waterfallId,
            test = waterfallRequest.isPrimary,
            verbose = waterfallRequest.isSecondary,
            waterfall = waterfallRequest.loadResult.instances.toDtoList(),
            winningInstance = firstSuccess?.toDto(),
            customEventProperties = waterfallRequest.customProperties.all,
            userAttributes = UserAttributesDto(
                userId = waterfallRequest.userProperties.userId.takeIf { it.isNullOrBlank().not() },
                installDateEpochSeconds = waterfallRequest.userProperties.installDate?.time?.div(1000),
                numberOfPurchases = waterfallRequest.userProperties.purchaseSummary?.numberOfPurchases,
                amountSpent = waterfallRequest.userProperties.purchaseSummary?.totalAmountSpent,
                currency = waterfallRequest.userProperties.purchaseSummary?.currencyCode,
                customProperties = waterfallRequest.userProperties.customProperties.all,
            ),
            type = waterfallRequest.adType.value,
            device = DeviceDto.fromDevice(waterfallRequest.device),
            stats = waterfallRequest.stats,
            notifyParams = waterfallRequest.loadResult.notifyParams.orEmpty(),
            extraOdds = waterfallRequest.loadResult.extraInstances.toDtoList(),
            extraOddsType = waterfallRequest.loadResult.extraInstanceType.value,
            instanceResultType = waterfallRequest.loadResult.waterfallType.value,
            consent = ConsentDTO.fromCompositeConsent(waterfallRequest.consent),
            showReport = waterfallRequest.loadResult.adLifecycle.let { lifecycle ->

                val snapshotTime =
                    (lifecycle.snapshotOverallTime ?: (lifecycle.timeProvider() - lifecycle.startTime))

                ShowReportDTO(
                    ewRequestsCount = null,
                    adNetworkRequestsCount = null,
                    requestingTimeInSeconds = snapshotTime,
                    totalRequestsCount = lifecycle.lifecycleCount,
                )
            },
            sessionStats = waterfallRequest.globalStatsReport.lifetimeStatsReport.let { report ->

                SessionStatsDTO(
                    timeSinceFirstAdSeconds = report.timeSinceFirstAd.inWholeSeconds,
                    timeSinceLastAdSeconds = report.timeSinceLastAd.inWholeSeconds,
                    sessionAds = report.sessionCount,
                    ecpmByAdType = report.fcpmByAdType?.mapKeys { it.key.value },
                )
            },
            nextPhase = PhaseDto(waterfallRequest.nextPhase.name),
            discardedCachedInstances = waterfallRequest.cachedInstances
                ?.map {
                    DiscardedCachedInstanceDto(it.id, it.lossEcpm, it.notifyParams)
                },
            sessionScope = SessionScopeDto.create(waterfallRequest.trackingInfo),
            cachesState = CachesStateDTO.fromCacheEntity(waterfallRequest.adRepositoryItem),
            waterfallInfo = WaterfallInfoDto(
                cacheInfo = waterfallRequest.waterfallInfo?.cacheInfo,
            ).takeIf { XMediatorToggles.requestsCachingEnabled },
            segmentationStats = WaterfallStatsDto.StatsMapper.fromStats(waterfallRequest.segmentationStats),
        ).let {
            api.postWaterfallNext(
                adUnitId = it.placementId,
                adType = it.type,
                waterfallResult = it
            )
        }.let { toWaterfallResult(adLifecycle, it) }
    }.handleRequest()
}
