/*
 * Loads an ad for one placement by requesting a waterfall, resolving its instances and choosing
 * which loaded ad to return. load fetches the waterfall on the io dispatcher. runWaterfall then
 * runs on the main dispatcher: first an optional fast-first-impression phase, then the main phase,
 * which receives the fast result. When the response names a next phase, a postbid request follows
 * and its outcome is matched against the earlier result. Each phase that yields a loadable saves
 * it through saveAdInstance unless the fast phase already saved the same loadable. The
 * customProperties field is shared state that load sets before any phase reads it.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryListener
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdInstanceInfo
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.toAdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.adRepository
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.isSuccess
import com.drabenex.xmediator.core.domain.core.value
import com.drabenex.xmediator.core.domain.prebid.entities.BidResults
import com.drabenex.xmediator.core.domain.stats.PlacementCpm
import com.drabenex.xmediator.core.domain.stats.StatsTracker
import com.drabenex.xmediator.core.domain.tracking.AdEventTracker
import com.drabenex.xmediator.core.domain.waterfall.WaterfallResolver as InternalLoadResultFactory
import com.drabenex.xmediator.core.domain.waterfall.WaterfallRepository
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstancesResult
import com.drabenex.xmediator.core.domain.waterfall.actions.waterfall
import com.drabenex.xmediator.core.domain.waterfall.entities.WaterfallResolveData
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallAdapterConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequest2
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheLoadInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableAd
import com.drabenex.xmediator.core.domain.waterfall.entities.result.FillResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceValue
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Phase
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallType
import com.drabenex.xmediator.core.domain.waterfall.logging.postBid
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.withContext

/**
 * A loader is bound to one placementId and adType, which every phase reuses; within this class
 * uuid is used only in log messages.
 */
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

    /**
     * Overwritten on every load call and read by each resolver request and load-result build. Code
     * run outside load sees the default CustomProperties() or the previous load's value.
     */
    var customProperties = CustomProperties()

    init {
        // A resolver is built once on construction; its result is not kept.
        createInstanceResolver(null)
    }

    /**
     * Returns Success with the chosen loadable and its load result, or Error with a FillResult. A
     * failed waterfall request is reported to loadResultNotifier with the lifecycle id before its
     * error is returned unchanged.
     */
    suspend fun load(
        resolveData: AdLifecycle,
        bidResults: BidResults,
        customProperties: CustomProperties,
    ): Either<FillResult, LoadableWithResult> {
        this.customProperties = customProperties
        // The clear runs before the read, so the stats map sent with the request is whatever the
        // tracker reports after clearing; swapping the two lines would change what is sent.
        statsRepository.clearPlacement(placementId)
        val stats: Map<String, Any> = statsRepository.getStats(placementId)
        val lifecycleId = resolveData.lifecycleId

        return when (
            val waterfallResult = withContext(dispatchers.io) {
                // The request runs on the io dispatcher. Its Either is bound in the when subject,
                // so each branch reads value or error through a smart cast.
                TimedAdRequestLambda(this@WaterfallLoader, bidResults, stats, resolveData).invoke()
            }
        ) {
            is Either.Success -> {
                // Logging and resolution move to the main dispatcher. Everything runWaterfall
                // calls starts from there, including the postbid request's own switch back to io.
                withContext(dispatchers.main) {
                    logWaterfallInstances(waterfallResult.value, waterfallResult.value.fastImpressionInstances)
                    runWaterfall(waterfallResult.value)
                }
            }
            is Either.Error -> {
                loadResultNotifier.notifyFailedRequest(lifecycleId, waterfallResult.error.httpError)
                Either.Error(waterfallResult.error)
            }
        }
    }

    /**
     * The fast result is passed into main-phase resolution and into notifyIfNewLoadable, so the
     * fast phase must finish before the main phase starts.
     */
    private suspend fun runWaterfall(
        resolveData: Waterfall
    ): Either<FillResult, LoadableWithResult> {
        // Null when FFI is skipped; otherwise any loadable it produced has already been saved by
        // runFastFirstPhase.
        val fastFirstPhaseResult = tryFastFirstImpression(resolveData)

        val mainPhaseWaterfallResult = recordCachedInstanceStats(
            resolveData,
            fastFirstPhaseResult
        )

        // The fast phase becomes primary only when it filled and the main phase did not. For
        // example, fast fills A and main fills nothing, giving FAST with BASIC as fallback. When
        // both phases fill, BASIC is primary and FAST is the fallback.
        val waterfallLoadResult = if (
            fastFirstPhaseResult != null &&
            fastFirstPhaseResult.instanceSuccess != null &&
            mainPhaseWaterfallResult.instanceSuccess == null
        ) {
            notifyWaterfallResult(resolveData, WaterfallType.FAST, fastFirstPhaseResult, WaterfallType.BASIC, mainPhaseWaterfallResult)
        } else {
            notifyWaterfallResult(resolveData, WaterfallType.BASIC, mainPhaseWaterfallResult, WaterfallType.FAST, fastFirstPhaseResult)
        }

        val nextPhase = resolveData.nextPhase

        // Without a next phase the load result is tracked here. With one, tracking is left to
        // runPostbidPhase, which tracks either this result or the postbid one.
        val loadResultSelected = if (nextPhase == null) {
            loadResultNotifier.trackLoadResult(waterfallLoadResult)

            // A main-phase loadable wins over a fast-phase one; null here becomes a NoFill
            // carrying the full load result.
            mainPhaseWaterfallResult.successLoadable ?: fastFirstPhaseResult?.successLoadable
        } else null

        return if (nextPhase == null) {
            if (loadResultSelected != null) {
                Either.Success(LoadableWithResult(loadResultSelected, waterfallLoadResult))
            } else {
                Either.Error(FillResult.NoFill(waterfallLoadResult))
            }
        } else {
            // The same precedence as above picks whose loadable postbid falls back to when its own
            // request fails or does not fill.
            val result = if (
                fastFirstPhaseResult != null &&
                fastFirstPhaseResult.instanceSuccess != null &&
                mainPhaseWaterfallResult.instanceSuccess == null
            ) {
                fastFirstPhaseResult
            } else {
                mainPhaseWaterfallResult
            }
            runPostbidPhase(waterfallLoadResult, nextPhase, result)
        }
    }

    /**
     * Resolves only the fast instances and saves any loadable they yield under the FAST phase
     * before returning the result to runWaterfall.
     */
    private suspend fun runFastFirstPhase(
        resolveData: Waterfall,
        fastInstances: List<WaterfallAdapterConfiguration>
    ): WaterfallInstancesResult {
        val instanceResolver: WaterfallResolver = createInstanceResolver(
            instanceCacheEnabled = resolveData.serverBidsInstanceCaching
        )

        // The third field is null because the fast phase has no earlier result to carry.
        val result = instanceResolver.resolveWaterfall(
            WaterfallResolveData(
                resolveData,
                fastInstances,
                null,
                placementId,
                adType,
                customProperties,
                WaterfallType.FAST
            )
        )
        notifyLoadable(result, resolveData, WaterfallType.FAST)
        return result
    }

    /**
     * Sends a second waterfall request for the named phase and returns one of three outcomes: the
     * postbid fill, the earlier result when postbid fails or misses, or NoFill. resolveData is the
     * load result built by runWaterfall, and resolveWaterfallResult holds the loadable behind it.
     */
    private suspend fun runPostbidPhase(
        resolveData: InternalLoadResult,
        postbidResultToMatch: Phase,
        resolveWaterfallResult: WaterfallInstancesResult,
    ): Either<FillResult, LoadableWithResult> {
        XMediatorLogger.info(Category.postBid) { logResolveNextPhase(postbidResultToMatch) }
        // Postbid requests carry no bid results of their own. Stats are read again because the
        // main phase may have recorded a CPM since load read them.
        val bidResults = BidResults(emptyList(), emptyList())
        val stats = statsRepository.getStats(placementId)

        val postbidResponse = withContext(dispatchers.io) {
            TimedWaterfallRequestLambda(this@WaterfallLoader, bidResults, stats, resolveData, postbidResultToMatch).invoke()
        }
        val postbidWaterfall = postbidResponse.value
        // A missing value counts as failure even when the Either is not an Error; in that case the
        // logged message is null.
        if (!postbidResponse.isSuccess || postbidWaterfall == null) {
            val message = if (postbidResponse is Either.Error) postbidResponse.error.httpError.message else null
            XMediatorLogger.warning(Category.postBid) { logPostbidRequestFailed(message) }
            XMediatorLogger.info(Category.postBid) { logReturningPreviousResult() }
            // On request failure the earlier result is tracked and returned unchanged, so a main
            // or fast fill still reaches the caller.
            loadResultNotifier.trackLoadResult(resolveData)
            val loadable = resolveWaterfallResult.successLoadable
            return if (loadable != null) {
                Either.Success(LoadableWithResult(loadable, resolveData))
            } else {
                Either.Error(FillResult.NoFill(resolveData))
            }
        }

        // Postbid instances are resolved with no fast result, so a fill records its CPM and its
        // loadable is always offered for saving under BASIC.
        val postbidInstancesResult = recordCachedInstanceStats(postbidWaterfall, null)
        val postbidLoadResult = notifyWaterfallResult(
            postbidWaterfall,
            WaterfallType.BASIC,
            postbidInstancesResult,
            WaterfallType.FAST,
            null
        )

        // A postbid fill wins even when earlier phases also filled. A success without a loadable
        // becomes a RequestError rather than a NoFill.
        if (postbidLoadResult.hasSuccess) {
            XMediatorLogger.info(Category.postBid) { logPostbidFillMatched() }
            XMediatorLogger.debug(Category.postBid) { logMatchedPostbid(postbidLoadResult) }
            loadResultNotifier.trackLastLoadResult(postbidLoadResult.firstSuccess, postbidLoadResult)
            val loadable = postbidInstancesResult.successLoadable
            if (loadable != null) {
                return Either.Success(LoadableWithResult(loadable, postbidLoadResult))
            }
            XMediatorLogger.error(Category.postBid) { logPostbidFillNullLoadable() }
            return Either.Error(FillResult.RequestError(HttpError.Unexpected("Loadable null")))
        }

        XMediatorLogger.info(Category.postBid) { logPostbidNoFill() }
        // Postbid missed but the earlier result filled. The tracker gets the earlier first success
        // paired with the postbid result, while the caller gets the earlier loadable with the
        // earlier load result.
        if (resolveData.hasSuccess) {
            XMediatorLogger.info(Category.postBid) { logNotifyingMatchedMainPhase() }
            XMediatorLogger.debug(Category.postBid) { logMatchedPostbidResult(postbidLoadResult) }
            loadResultNotifier.trackLastLoadResult(resolveData.firstSuccess, postbidLoadResult)
            val loadable = resolveWaterfallResult.successLoadable
            if (loadable != null) {
                return Either.Success(LoadableWithResult(loadable, resolveData))
            }
            XMediatorLogger.error(Category.postBid) { logPostbidNoFillNullLoadable() }
            return Either.Error(FillResult.RequestError(HttpError.Unexpected("Loadable null")))
        }

        XMediatorLogger.info(Category.postBid) { logNotifyingUnmatched() }
        XMediatorLogger.debug(Category.postBid) { logUnmatchedPostbid(postbidLoadResult) }
        // Neither phase filled, so the last result is tracked with no success and the NoFill
        // carries the postbid result.
        loadResultNotifier.trackLastLoadResult(null, postbidLoadResult)
        return Either.Error(FillResult.NoFill(postbidLoadResult))
    }

    /**
     * Runs the BASIC phase over the waterfall's full instance list and passes along the fast
     * result. On a fill it records eCPM and latency for the placement, then saves the loadable
     * unless the fast phase already saved it.
     */
    private suspend fun recordCachedInstanceStats(
        resolveData: Waterfall,
        fastWaterfallInstancesResult: WaterfallInstancesResult?
    ): WaterfallInstancesResult {
        val resolver = createInstanceResolver(
            instanceCacheEnabled = resolveData.serverBidsInstanceCaching
        )
        val result = resolver.resolveWaterfall(
            WaterfallResolveData(
                resolveData,
                resolveData.instances,
                fastWaterfallInstancesResult,
                placementId,
                adType,
                customProperties,
                WaterfallType.BASIC
            )
        )

        result.instanceSuccess?.let {
            // Latency is truncated to whole milliseconds, so a duration of 1.9 ms is recorded as
            // 1.
            val cpmUpdate = PlacementCpm(
                placementId,
                adType.value,
                it.information.name,
                it.ecpm,
                it.latency.inWholeMilliseconds,
            )
            statsRepository.recordCpm(cpmUpdate)
        }

        notifyIfNewLoadable(fastWaterfallInstancesResult, result, resolveData)
        return result
    }

    /**
     * Loadables are compared with ==, so the check follows the loadable type's equals. If the fast
     * phase saved loadable L and the main phase also returns L, only a log line is written. A null
     * preserved loadable never suppresses the save.
     */
    private suspend fun notifyIfNewLoadable(
        preservedResult: WaterfallInstancesResult?,
        newResult: WaterfallInstancesResult,
        resolveData: Waterfall,
    ) {
        // The same loadable was already saved by the fast phase.
        if (preservedResult?.successLoadable != null &&
            newResult.successLoadable == preservedResult.successLoadable
        ) {
            XMediatorLogger.info(Category.adRepository) { describeIgnoredInstance(this, newResult) }
            return
        }
        notifyLoadable(newResult, resolveData, WaterfallType.BASIC)
    }

    /**
     * Wraps the resolver factory call. The primary phase and its instance results go first, then
     * the fallback phase and its results, with a null fallback turned into an empty list. The
     * primary success's adapter configuration is passed along, and is null when the primary result
     * has no success.
     */
    private suspend fun notifyWaterfallResult(
        resolveData: Waterfall,
        postbidResultToMatch: WaterfallType,
        result: WaterfallInstancesResult,
        fallbackPhase: WaterfallType,
        fallbackResult: WaterfallInstancesResult?
    ): InternalLoadResult {
       return internalLoadResultFactory.resolveWaterfall(
            placementId,
            adType,
            resolveData,
            customProperties,
            result.internalInstancesResult,
            fallbackResult?.internalInstancesResult ?: emptyList(),
            result.instanceSuccessResolutionInfo?.adapterConfiguration,
            postbidResultToMatch,
            fallbackPhase,
            )
    }

    /**
     * Saves a filled result to the ad repository. A result without a loadable, or whose load
     * result has no first success, saves nothing.
     */
    private suspend fun notifyLoadable(
        result: WaterfallInstancesResult,
        resolveData: Waterfall,
        phase: WaterfallType
    ) {
        val loadable = result.successLoadable ?: return

        // The load result built here has the saved phase as primary and no fallback instances, so
        // the cached entry describes only that phase.
        val loadResult = when (phase) {
            WaterfallType.BASIC -> notifyWaterfallResult(resolveData, WaterfallType.BASIC, result, WaterfallType.FAST, null)
            WaterfallType.FAST -> notifyWaterfallResult(resolveData, WaterfallType.FAST, result, WaterfallType.BASIC, null)
        }

        // The cache entry takes name, id, eCPM and priority from the first success and the
        // placement id from the load result. It also keeps the loadable together with that load
        // result.
        val instanceValue = loadResult.firstSuccess?.let { cached ->
            CacheableAd(
                AdInstanceInfo(
                    cached.information.name,
                    cached.information.id,
                    InstanceValue(
                        cached.ecpm,
                        cached.information.priority
                    ),
                    loadResult.placementId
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

    /**
     * Both the constructor flag and the global toggle must be on, and the waterfall must list at
     * least one fast instance. Otherwise it logs that FFI is off and returns null.
     */
    internal suspend fun tryFastFirstImpression(resolveData: Waterfall): WaterfallInstancesResult? {
        val fastInstances: List<WaterfallAdapterConfiguration>? = resolveData.fastImpressionInstances

        return if (!fastFirstImpressionEnabled ||
            !XMediatorToggles.isFastFirstImpressionEnabled || fastInstances.isNullOrEmpty()
        ) {
            XMediatorLogger.debug(Category.waterfall) { logFfiDisabled() }
            null
        } else {
            runFastFirstPhase(resolveData, fastInstances)
        }
    }

    /**
     * Each call builds a new resolver from the factory, so phases never share one; a null cache
     * flag is passed through unchanged.
     */
    private fun createInstanceResolver(instanceCacheEnabled: Boolean?): WaterfallResolver {
        return instanceResolverFactory.create(placementId, instanceCacheEnabled)
    }

    /**
     * Logs the waterfall start and the names of its instances. The fast instance list is logged
     * whenever it is non-null, even if it is empty.
     */
    internal fun logWaterfallInstances(waterfall: Waterfall, fastInstances: List<WaterfallAdapterConfiguration>?) {
        XMediatorLogger.info(Category.waterfall) { describeWaterfallStart(waterfall, this) }
        XMediatorLogger.debug(Category.waterfall) { describeWaterfallInstances(this, waterfall) }
        fastInstances?.let {
            XMediatorLogger.debug(Category.waterfall) { describeFastImpressionInstances(this, waterfall, fastInstances) }
        }
    }

    /**
     * These message builders are called inside the logger's lambdas, so each string is produced
     * only if the logger runs its lambda.
     */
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
        ) = "${loader.adType.toAdCacheType(null)}(ap_resolver) Instance ignored because already cached = (iid:${mainPhaseWaterfallResult.instanceSuccess?.information?.id}) name: ${mainPhaseWaterfallResult.instanceSuccess?.information?.name}"

        private fun describeWaterfallStart(waterfall: Waterfall, loader: WaterfallLoader) =
            "(${loader.adType.value}) (lid:${waterfall.adLifecycle.lifecycleId}) (${loader.uuid}) Starting waterfall ${waterfall.id} with ${waterfall.instances.size} instances${waterfall.fastImpressionInstances?.let { " and ${it.size} fast instances" } ?: ""}"
        private fun describeWaterfallInstances(loader: WaterfallLoader, waterfall: Waterfall) =
            "(${loader.adType.value}) (lid:${waterfall.adLifecycle.lifecycleId}) (${loader.uuid}) Waterfall instances [ " + waterfall.instances.joinToString(", ") { it.name } + " ]"
        private fun describeFastImpressionInstances(
            loader: WaterfallLoader,
            waterfall: Waterfall,
            fastInstances: List<WaterfallAdapterConfiguration>
        ) = "(${loader.adType.value}) (lid:${waterfall.adLifecycle.lifecycleId}) (${loader.uuid}) Waterfall fast impression instances [ " + fastInstances.joinToString(", ") { it.name } + " ]"

        private fun logPostbidRequestFailed(message: String?) = "Postbid request failed: $message."
        private fun logMatchedPostbidResult(postbidResult: InternalLoadResult?) = "Matched with postbidResult: $postbidResult"
        private fun logResolveNextPhase(nextPhase: Phase) = "Resolve next phase: ${nextPhase.name}"
        private fun logFfiDisabled() = "FFI disabled or no fast impression instances found"
    }
}
