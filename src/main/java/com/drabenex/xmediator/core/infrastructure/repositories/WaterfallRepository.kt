/*
 * Sends waterfall requests to the mediation API and turns the server's replies into Waterfall
 * domain objects. Both load overloads run inside handleRequest. The context-based overload builds
 * one WaterfallResultRequestDTO from the previous load result, the user, device, consent and
 * stats, posts it with postWaterfallNext, and passes the Retrofit Response to toWaterfallResult.
 * toWaterfallResult fills defaults for missing confidence and refresh values, drops duplicated
 * server-bidding instances, and throws on a failed or empty reply. Several steps depend on
 * XMediatorToggles flags, which are read on every call.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.domain.banner.RefreshDelay.Immediate
import com.drabenex.xmediator.core.domain.banner.RefreshDelay.Milliseconds
import com.drabenex.xmediator.core.domain.waterfall.WaterfallRepository as WaterfallLoader
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallAdapterConfiguration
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

/**
 * Implements the domain waterfall repository, imported under the alias WaterfallLoader, on top of
 * CachingApi.
 */
internal class WaterfallRepository(internal val api: CachingApi) : WaterfallLoader {

    /**
     * Builds the result only when the HTTP call succeeded and has a body. Otherwise it throws an
     * IllegalStateException whose message is the status code and message, for example "500 -
     * Internal Server Error".
     */
    internal fun toWaterfallResult(adLifecycle: AdLifecycle, it: Response<WaterfallResponse>): Waterfall {
        val response = it.body()
        return if (it.isSuccessful && response != null) {
            // Stays null when the server sends no fast impression list. It is mapped first so the
            // instance filter below can compare against it.
            val fastImpressionInstances = response.fastImpressionInstances?.map {
                it.toRequest()
            }
            val instances = response
                .instances
                .map { instance -> instance.toRequest() }
                .getLegacyFilteredWaterfallInstances(fastImpressionInstances)
            // Falls back to -1 when either confidence or its threshold is missing.
            val minimumEcpm = response.confidence?.threshold?.toInt() ?: -1
            // Without a server timeout, Long.MAX_VALUE is used, so no finite limit applies.
            val loadTimeout = response.confidence?.timeout ?: Long.MAX_VALUE
            // A server value of 0 becomes null, so getRefreshDelay treats it the same as an absent
            // value.
            val autoRefresh = response.autoRefresh.takeIf { interval -> interval != 0L }
            // Both null and 0 become 1, so the delay passed on is never zero. For example, 0 gives
            // 1 and 500 stays 500.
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
                confidenceThreshold = minimumEcpm,
                confidenceTimeout = loadTimeout,
                autoRefresh = refreshDelay,
                nextPhase = nextPhaseType,
                notifyParams = notifyParams,
                serverBidsInstanceCaching = isFullCachingEnabled,
                waterfallInfo = WaterfallInfo(response.cacheReason),
            )
        } else {
            // error throws instead of returning, so callers see a failed HTTP call as an
            // exception.
            error("${it.code()} - ${it.message()}")
        }
    }

    // Drops server-bidding instances that are already listed as fast impression instances.
    private fun List<WaterfallAdapterConfiguration>.getLegacyFilteredWaterfallInstances(
        fastImpressionInstances: List<WaterfallAdapterConfiguration>?
    ) = fastImpressionInstances
        ?.takeIf { it.isNotEmpty() && !XMediatorToggles.ffiLegacyComparisonEnabled }
        ?.let { ffis ->
            filterNot { it.isServerBidding && ffis.contains(it) }
        } ?: this

    /**
     * With the toggle on, a missing refresh yields Immediate. With it off, a missing refresh
     * defaults to 30 seconds. For example, a server value of 0 becomes null above, which gives
     * Immediate when the toggle is on and Milliseconds(30_000, autoLoadDelay) when it is off.
     */
    private fun getRefreshDelay(
        autoRefresh: Long?,
        autoLoadDelay: Long
    ) = if (XMediatorToggles.isAllowBannerDisableAutorefresh) {
        autoRefresh?.let { refresh -> Milliseconds(refresh, autoLoadDelay) } ?: Immediate
    } else {
        Milliseconds(autoRefresh ?: 30_000, autoLoadDelay)
    }

    /**
     * Delegates to postWaterfallRequest, wrapped in handleRequest like the other overload.
     */
    override suspend fun load(
        adRequest: WaterfallRequest
    ) = handleRequest {
        postWaterfallRequest(adRequest)
    }

    /**
     * Reports the outcome of the previous waterfall load and asks the server for the next
     * waterfall.
     */
    override suspend fun load(
        waterfallRequest: WaterfallRequestContext
    ) = handleRequest {
        // Captured before building the body so the lifecycle can be attached to the returned
        // Waterfall.
        val adLifecycle = waterfallRequest.adLifecycle
        // When no instance succeeded, this is null and winningInstance is sent as null.
        val firstSuccess = waterfallRequest.loadResult.firstSuccess
        // Field mapping details: a blank or null userId is sent as null. installDate is converted
        // from milliseconds to whole seconds, so 5_500 becomes 5. waterfallInfo is sent only when
        // requestsCachingEnabled is set and is null otherwise. Missing notifyParams are sent as an
        // empty value.
        WaterfallResultRequestDTO(
            sessionId = waterfallRequest.sessionId,
            appInfo = waterfallRequest.appDetails.toDto(),
            sdkInfo = waterfallRequest.appDetails.toSdkDto(),
            placementId = waterfallRequest.placementId,
            lifecycleId = waterfallRequest.lifecycleId,
            waterfallId = waterfallRequest.loadResult.waterfallId,
            test = waterfallRequest.test,
            verbose = waterfallRequest.verbose,
            waterfall = waterfallRequest.loadResult.instances.toDtoList(),
            winningInstance = firstSuccess?.toDto(),
            customEventProperties = waterfallRequest.customProperties.all,
            userProperties = UserAttributesDto(
                appUserId = waterfallRequest.userProperties.userId.takeIf { it.isNullOrBlank().not() },
                installDate = waterfallRequest.userProperties.installDate?.time?.div(1000),
                iapCount = waterfallRequest.userProperties.purchaseSummary?.numberOfPurchases,
                iapSpend = waterfallRequest.userProperties.purchaseSummary?.totalAmountSpent,
                iapCurrency = waterfallRequest.userProperties.purchaseSummary?.currencyCode,
                customProperties = waterfallRequest.userProperties.customProperties.all,
            ),
            type = waterfallRequest.adType.value,
            device = DeviceDto.fromDevice(waterfallRequest.device),
            stats = waterfallRequest.stats,
            notifyParams = waterfallRequest.loadResult.notifyParams.orEmpty(),
            extraInstances = waterfallRequest.loadResult.extraInstances.toDtoList(),
            extraInstanceType = waterfallRequest.loadResult.extraInstanceType.value,
            waterfallResultType = waterfallRequest.loadResult.waterfallType.value,
            consentInformation = ConsentDTO.fromCmpEnrichedConsent(waterfallRequest.consent),
            lifecycleScope = waterfallRequest.loadResult.adLifecycle.let { lifecycle ->

                val snapshotTime =
                    (lifecycle.snapshotOverallTime ?: (lifecycle.timeProvider.nowMillis() - lifecycle.startTime))

                // snapshotTime uses the recorded snapshotOverallTime if there is one. Otherwise it
                // is the time elapsed since the lifecycle started, so a start at 1_000 and a
                // current time of 4_500 give 3_500. The first two fields are always sent as null.
                ShowReportDTO(
                    null,
                    null,
                    snapshotTime,
                    lifecycle.lifecycleCount,
                )
            },
            lifetimeScope = waterfallRequest.globalStatsReport.lifetimeStatsReport.let { report ->

                SessionStatsDTO(
                    report.timeSinceFirstAd.inWholeSeconds,
                    report.timeSinceLastAd.inWholeSeconds,
                    report.sessionCount,
                    report.fcpm?.mapKeys { it.key.value },
                )
            },
            nextPhase = PhaseDto(waterfallRequest.nextPhase.name),
            discardedCachedInstances = waterfallRequest.cachedInstances
                ?.map {
                    // Without cached instances the whole list is sent as null, not as an empty
                    // list.
                    DiscardedCachedInstanceDto(it.id, it.lossEcpm, it.notifyParams)
                },
            sessionScopeDto = waterfallRequest.trackingInfo?.let { SessionScopeDto.create(it) },
            cachesState = CachesStateDTO.CachesStateFactory.fromEntity(waterfallRequest.adRepositoryItem),
            waterfallInfo = WaterfallInfoDto(
                cacheReason = waterfallRequest.waterfallInfo?.cacheInfo,
            ).takeIf { XMediatorToggles.requestsCachingEnabled },
            behavioralStatsReportTimeSeries = WaterfallStatsDto.StatsMapper.fromStats(waterfallRequest.segmentationStats),
        ).let {
            // The placement id and type are read back from the DTO just built, so path and body
            // always agree. The Response then goes through toWaterfallResult, which throws inside
            // handleRequest when the call failed.
            api.postWaterfallNext(
                placementId = it.placementId,
                adType = it.type,
                body = it
            )
        }.let { toWaterfallResult(adLifecycle, it) }
    }
}
