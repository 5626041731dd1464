package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryListener
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdInstanceInfo
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.adCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.adRepository
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.isSuccess
import com.drabenex.xmediator.core.domain.core.value
import com.drabenex.xmediator.core.domain.prebid.entities.BidResults
import com.drabenex.xmediator.core.domain.stats.PlacementCpm
import com.drabenex.xmediator.core.domain.stats.StatsTracker
import com.drabenex.xmediator.core.domain.tracking.AdEventTracker
import com.drabenex.xmediator.core.domain.waterfall.InternalLoadResultFactory
import com.drabenex.xmediator.core.domain.waterfall.WaterfallRepository
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstancesResult
import com.drabenex.xmediator.core.domain.waterfall.actions.waterfall
import com.drabenex.xmediator.core.domain.waterfall.entities.WaterfallResolveData
import com.drabenex.xmediator.core.domain.waterfall.entities.WaterfallResolveRequest
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallAdapterConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequest2
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheLoadInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd
import com.drabenex.xmediator.core.domain.waterfall.entities.result.FillResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceValue
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.NextPhase
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Phase
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import com.drabenex.xmediator.core.domain.waterfall.logging.postBid
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.withContext

internal class WaterfallLoader(
    val placementId: String,
    val waterfallRequestFactory: WaterfallRequest2,
    val repository: WaterfallRepository,
    val dispatchers: CoroutineDispatchers,
    val timeProvider: Clock,
    val statsRepository: StatsTracker,
    val uuid: String,
    val loadResultNotifier: AdEventTracker,
    val adType: AdType,
    val instanceResolverFactory: WaterfallContext,
    val internalLoadResultFactory: InternalLoadResultFactory,
    val fastFirstImpressionEnabled: Boolean,
    val saveAdInstance: AdRepositoryListener,
    ) {

    var customProperties = CustomProperties()

    init {
        // A resolver is built once on construction; its result is not kept.
        createInstanceResolver(null)
    }

    suspend fun load(
        resolveData: WaterfallResolveData,
        bidResults: BidResults,
        customProperties: CustomProperties,
    ): Either<FillResult, LoadableWithResult> {
        this.customProperties = customProperties
        statsRepository.registerLoad(placementId)
        val stats: Map<String, Double?> = statsRepository.getStats(placementId)
        val lifecycleId = resolveData.lifecycleId

        return when (
            val waterfallResult = withContext(dispatchers.io.value) {
                repository.load(waterfallRequestFactory.create(resolveData, bidResults, stats, customProperties))
            }
        ) {
            is Either.Success -> {
                withContext(dispatchers.main.value) {
                    logWaterfallInstances(waterfallResult.value, waterfallResult.value.fastInstances)
                    runWaterfall(waterfallResult.value)
                }
            }
            is Either.Error -> {
                loadResultNotifier.notifyFailedRequest(lifecycleId, waterfallResult.error)
                Either.Error(waterfallResult.error)
            }
        }
    }

    private suspend fun runWaterfall(
        resolveData: Waterfall
    ): Either<FillResult, LoadableWithResult> {
        val fastFirstPhaseResult = tryFastFirstImpression(resolveData)

        val mainPhaseWaterfallResult = recordCachedInstanceStats(
            resolveData,
            fastFirstPhaseResult
        )

        val waterfallLoadResult = if (
            fastFirstPhaseResult != null &&
            fastFirstPhaseResult.filledInstance != null &&
            mainPhaseWaterfallResult.filledInstance == null
        ) {
            notifyWaterfallResult(resolveData, Phase.FAST, fastFirstPhaseResult, Phase.BASIC, mainPhaseWaterfallResult)
        } else {
            notifyWaterfallResult(resolveData, Phase.BASIC, mainPhaseWaterfallResult, Phase.FAST, fastFirstPhaseResult)
        }

        val nextPhase = resolveData.nextPhase

        val loadResultSelected = if (nextPhase == null) {
            loadResultNotifier.trackLoadResult(waterfallLoadResult)

            mainPhaseWaterfallResult.loadable() ?: fastFirstPhaseResult?.loadable()
        } else null

        return if (nextPhase == null) {
            if (loadResultSelected != null) {
                Either.Success(LoadableWithResult(loadResultSelected, waterfallLoadResult))
            } else {
                Either.Error(FillResult.NoFill(waterfallLoadResult))
            }
        } else {
            val result = if (
                fastFirstPhaseResult != null &&
                fastFirstPhaseResult.filledInstance != null &&
                mainPhaseWaterfallResult.filledInstance == null
            ) {
                fastFirstPhaseResult
            } else {
                mainPhaseWaterfallResult
            }
            runPostbidPhase(waterfallLoadResult, nextPhase, result)
        }
    }

    private suspend fun runFastFirstPhase(
        resolveData: Waterfall,
        fastInstances: ArrayList<WaterfallAdapterConfiguration>
    ): WaterfallInstancesResult {
        val instanceResolver: WaterfallResolver = createInstanceResolver(
            instanceCacheEnabled = resolveData.instanceCachingEnabled
        )

        val result = instanceResolver.resolve(
            WaterfallResolveRequest(
                resolveData,
                fastInstances,
                null,
                placementId,
                adType,
                customProperties,
                Phase.FAST
            )
        )
        notifyLoadable(result, resolveData, Phase.FAST)
        return result
    }

    private suspend fun runPostbidPhase(
        resolveData: InternalLoadResult,
        postbidResultToMatch: NextPhase,
        resolveWaterfallResult: WaterfallInstancesResult,
    ): Either<FillResult, LoadableWithResult> {
        XMediatorLogger.info(Category.postBid) { logResolveNextPhase(postbidResultToMatch) }
        val bidResults = BidResults(emptyList(), emptyList())
        val stats = statsRepository.getStats(placementId)

        val postbidResponse = withContext(dispatchers.io.value) {
            repository.load(
                waterfallRequestFactory.createPostbid(resolveData, postbidResultToMatch, bidResults, stats, customProperties)
            )
        }
        val postbidWaterfall = postbidResponse.value
        if (!postbidResponse.isSuccess || postbidWaterfall == null) {
            val message = if (postbidResponse is Either.Error) postbidResponse.error.error.message else null
            XMediatorLogger.warning(Category.postBid) { logPostbidRequestFailed(message) }
            XMediatorLogger.info(Category.postBid) { logReturningPreviousResult() }
            loadResultNotifier.trackLoadResult(resolveData)
            val loadable = resolveWaterfallResult.loadable()
            return if (loadable != null) {
                Either.Success(LoadableWithResult(loadable, resolveData))
            } else {
                Either.Error(FillResult.NoFill(resolveData))
            }
        }

        val postbidInstancesResult = recordCachedInstanceStats(postbidWaterfall, null)
        val postbidLoadResult = notifyWaterfallResult(
            postbidWaterfall,
            Phase.BASIC,
            postbidInstancesResult,
            Phase.FAST,
            null
        )

        if (postbidLoadResult.isFilled) {
            XMediatorLogger.info(Category.postBid) { logPostbidFillMatched() }
            XMediatorLogger.debug(Category.postBid) { logMatchedPostbid(postbidLoadResult) }
            loadResultNotifier.notifyPostbidResult(postbidLoadResult.matchInfo, postbidLoadResult)
            val loadable = postbidInstancesResult.loadable()
            if (loadable != null) {
                return Either.Success(LoadableWithResult(loadable, postbidLoadResult))
            }
            XMediatorLogger.error(Category.postBid) { logPostbidFillNullLoadable() }
            return Either.Error(FillResult.RequestError(HttpError.Unexpected("Loadable null")))
        }

        XMediatorLogger.info(Category.postBid) { logPostbidNoFill() }
        if (resolveData.isFilled) {
            XMediatorLogger.info(Category.postBid) { logNotifyingMatchedMainPhase() }
            XMediatorLogger.debug(Category.postBid) { logMatchedPostbidResult(postbidLoadResult) }
            loadResultNotifier.notifyPostbidResult(resolveData.matchInfo, postbidLoadResult)
            val loadable = resolveWaterfallResult.loadable()
            if (loadable != null) {
                return Either.Success(LoadableWithResult(loadable, resolveData))
            }
            XMediatorLogger.error(Category.postBid) { logPostbidNoFillNullLoadable() }
            return Either.Error(FillResult.RequestError(HttpError.Unexpected("Loadable null")))
        }

        XMediatorLogger.info(Category.postBid) { logNotifyingUnmatched() }
        XMediatorLogger.debug(Category.postBid) { logUnmatchedPostbid(postbidLoadResult) }
        loadResultNotifier.notifyPostbidResult(null, postbidLoadResult)
        return Either.Error(FillResult.NoFill(postbidLoadResult))
    }

    private suspend fun recordCachedInstanceStats(
        resolveData: Waterfall,
        fastWaterfallInstancesResult: WaterfallInstancesResult?
    ): WaterfallInstancesResult {
        val resolver = createInstanceResolver(
            instanceCacheEnabled = resolveData.instanceCachingEnabled
        )
        val result = resolver.resolve(
            WaterfallResolveRequest(
                resolveData,
                resolveData.instances,
                fastWaterfallInstancesResult,
                placementId,
                adType,
                customProperties,
                Phase.BASIC
            )
        )

        result.filledInstance?.let {
            val cpmUpdate = PlacementCpm(
                placementId,
                adType.value,
                it.instance.instanceName,
                it.ecpm,
                it.duration.inWholeMilliseconds,
            )
            statsRepository.recordCpm(cpmUpdate)
        }

        notifyIfNewLoadable(fastWaterfallInstancesResult, result, resolveData)
        return result
    }

    private suspend fun notifyIfNewLoadable(
        preservedResult: WaterfallInstancesResult?,
        newResult: WaterfallInstancesResult,
        resolveData: Waterfall,
    ) {
        // The same loadable was already saved by the fast phase.
        if (preservedResult?.loadable() != null &&
            newResult.loadable() == preservedResult.loadable()
        ) {
            XMediatorLogger.info(Category.adRepository) { describeIgnoredInstance(this, newResult) }
            return
        }
        notifyLoadable(newResult, resolveData, Phase.BASIC)
    }

    private suspend fun notifyWaterfallResult(
        resolveData: Waterfall,
        postbidResultToMatch: Phase,
        result: WaterfallInstancesResult,
        fallbackPhase: Phase,
        fallbackResult: WaterfallInstancesResult?
    ): InternalLoadResult {
       return internalLoadResultFactory.resolveWaterfall(
            placementId,
            adType,
            resolveData,
            customProperties,
            result.instanceResults,
            fallbackResult?.instanceResults ?: emptyList(),
            result.resolutionInfo?.details,
            postbidResultToMatch,
            fallbackPhase,
            )
    }

    private suspend fun notifyLoadable(
        result: WaterfallInstancesResult,
        resolveData: Waterfall,
        phase: Phase
    ) {
        val loadable = result.loadable() ?: return

        val loadResult = when (phase) {
            Phase.BASIC -> notifyWaterfallResult(resolveData, Phase.BASIC, result, Phase.FAST, null)
            Phase.FAST -> notifyWaterfallResult(resolveData, Phase.FAST, result, Phase.BASIC, null)
        }

        val instanceValue = loadResult.filledInstance()?.let { cached ->
            CacheableAd(
                AdInstanceInfo(
                    cached.instance.instanceName,
                    cached.instance.instanceId,
                    InstanceValue(
                        cached.ecpm,
                        cached.instance.priority
                    ),
                    loadResult.id
                ),
                CacheLoadInfo(
                    loadable,
                    loadResult
                )
            )
        }

        instanceValue?.let {
            saveAdInstance.onResult(instanceValue)
        }
    }

    private suspend fun tryFastFirstImpression(resolveData: Waterfall): WaterfallInstancesResult? {
        val fastInstances: ArrayList<WaterfallAdapterConfiguration>? = resolveData.fastInstances

        return if (!fastFirstImpressionEnabled ||
            !XMediatorToggles.isFastFirstImpressionEnabled || fastInstances.isNullOrEmpty()
        ) {
            XMediatorLogger.debug(Category.waterfall) { logFfiDisabled() }
            null
        } else {
            runFastFirstPhase(resolveData, fastInstances)
        }
    }

    private fun createInstanceResolver(instanceCacheEnabled: Boolean?): WaterfallResolver {
        return instanceResolverFactory.create(placementId, instanceCacheEnabled)
    }

    private fun logWaterfallInstances(waterfall: Waterfall, fastInstances: ArrayList<WaterfallAdapterConfiguration>?) {
        XMediatorLogger.info(Category.waterfall) { describeWaterfallStart(waterfall, this) }
        XMediatorLogger.debug(Category.waterfall) { describeWaterfallInstances(this, waterfall) }
        fastInstances?.let {
            XMediatorLogger.debug(Category.waterfall) { describeFastImpressionInstances(this, waterfall, fastInstances) }
        }
    }

    companion object {
        private fun logNotifyingUnmatched() = "Notifying unmatched"
        private fun logReturningPreviousResult() = "Returning previous waterfall result"
        private fun logNotifyingMatchedMainPhase() = "Notifying matched - main phase loaded"
        private fun logPostbidNoFillNullLoadable() = "Postbid no-fill - instance result with loadable null"
        private fun logPostbidFillMatched() = "Postbid fill - Notifying matched - postbid phase loaded"
        private fun logPostbidFillNullLoadable() = "Postbid fill with loadable null"
        private fun logPostbidNoFill() = "Postbid no-fill"
        private fun logMatchedPostbid(result: InternalLoadResult?) = "Matched with postbidResult: $result"
        private fun logUnmatchedPostbid(result: InternalLoadResult?) = "Unmatched with postbidResult: $result"
        private fun describeIgnoredInstance(
            loader: WaterfallLoader,
            mainPhaseWaterfallResult: WaterfallInstancesResult
        ) = "${adCacheType(loader.adType, null)}(ap_resolver) Instance ignored because already cached = (iid:${mainPhaseWaterfallResult.filledInstance?.instance?.instanceId}) name: ${mainPhaseWaterfallResult.filledInstance?.instance?.instanceName}"

        private fun describeWaterfallStart(waterfall: Waterfall, loader: WaterfallLoader) =
            "(${loader.adType.value}) (lid:${waterfall.lifecycle.id}) (${loader.uuid}) Starting waterfall ${waterfall.madAdapterId} with ${waterfall.instances.size} instances${waterfall.fastInstances?.let { " and ${it.size} fast instances" } ?: ""}"
        private fun describeWaterfallInstances(loader: WaterfallLoader, waterfall: Waterfall) =
            "(${loader.adType.value}) (lid:${waterfall.lifecycle.id}) (${loader.uuid}) Waterfall instances [ " + waterfall.instances.joinToString(", ") { it.name } + " ]"
        private fun describeFastImpressionInstances(
            loader: WaterfallLoader,
            waterfall: Waterfall,
            fastInstances: List<WaterfallAdapterConfiguration>
        ) = "(${loader.adType.value}) (lid:${waterfall.lifecycle.id}) (${loader.uuid}) Waterfall fast impression instances [ " + fastInstances.joinToString(", ") { it.name } + " ]"

        private fun logPostbidRequestFailed(message: String?) = "Postbid request failed: $message."
        private fun logMatchedPostbidResult(postbidResult: InternalLoadResult?) = "Matched with postbidResult: $postbidResult"
        private fun logResolveNextPhase(nextPhase: NextPhase) = "Resolve next phase: ${nextPhase.name}"
        private fun logFfiDisabled() = "FFI disabled or no fast impression instances found"
    }
}
