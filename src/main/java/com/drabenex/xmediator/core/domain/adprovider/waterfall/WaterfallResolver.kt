/*
 * Works through a waterfall of ad-network instance configurations and suspends the caller until
 * one instance loads or no instance is left. resolveWaterfall builds a WaterfallInstanceTracker
 * from the request, captures the caller's coroutine context as the scope for all later work, and
 * then calls resolveNext. resolveNext picks either a cached instance for the head of the pending
 * queue or the queue's next entry. launchInstance runs an AdapterLoader job for it, stored by
 * configuration id. The load callbacks go through one shared semaphore. finishResolution cancels
 * the stored jobs, caches instances that were not used, and resumes the suspended caller with the
 * combined result.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.AdLoader
import com.drabenex.xmediator.core.domain.SemaphoreLimiter
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.initialization.entities.InstanceKind
import com.drabenex.xmediator.core.domain.waterfall.actions.AdRequestContext
import com.drabenex.xmediator.core.domain.waterfall.actions.AdapterLoader
import com.drabenex.xmediator.core.domain.waterfall.actions.BannerLoadStrategy
import com.drabenex.xmediator.core.domain.waterfall.actions.DefaultAdapterLoader
import com.drabenex.xmediator.core.domain.waterfall.actions.PrimaryLoadStrategy
import com.drabenex.xmediator.core.domain.waterfall.actions.SecondaryLoadStrategy
import com.drabenex.xmediator.core.domain.waterfall.actions.SuspendAction
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstancesResult
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallLogCategory
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallResultListener
import com.drabenex.xmediator.core.domain.waterfall.entities.WaterfallResolveData
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallAdapterConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceValue
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.OriginType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallType
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCache
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext
import okhttp3.internal.toImmutableList

internal class WaterfallResolver(
    internal val timeProvider: Clock,
    internal val uuid: String,
    internal val adapterLoaderFactory: AdRequestContext,
    internal val configCacheService: InstanceCache
) : WaterfallResultListener {
    /**
     * Set to true before finishResolution runs, on both the empty-queue path and the success path.
     * After that, relaunchOnCancellation no longer restarts cancelled jobs and onResult ignores
     * later successes.
     */
    internal var isFinished = false
    internal var resolution: WaterfallInstancesResult? = null
    /**
     * Assigned in resolveWaterfall from the caller's context, so resolveNext, launchInstance and
     * the callbacks must not run before it.
     */
    internal lateinit var coroutineScope: CoroutineScope
    internal val semaphore: AdLoader = SemaphoreLimiter()
    /**
     * Holds the caller suspended in resolveWaterfall; it stays null until wrapCallback hands it
     * over, and finishResolution resumes it.
     */
    internal var resultContinuation: SafeContinuation<WaterfallInstancesResult>? = null

    internal var customProperties = CustomProperties()

    /**
     * Created by buildWaterfall; every later step reads the pending queue, results and jobs from
     * this one tracker.
     */
    internal lateinit var waterfallResolverHelper: WaterfallInstanceTracker
    internal var logId = ""
    internal var logPrefix = ""

    suspend fun resolveWaterfall(request: WaterfallResolveData): WaterfallInstancesResult {
        buildWaterfall(request)
        // buildWaterfall must run first, because resolveNext reads waterfallResolverHelper as soon
        // as the callback below starts.
        coroutineScope = CoroutineScope(coroutineContext)
        return wrapCallback(coroutineContext) {
            resultContinuation = it
            resolveNext()
        }
    }

    internal suspend fun buildWaterfall(request: WaterfallResolveData) {
        val waterfall = request.waterfall
        val instances = request.instances.filterByLiveTestNetwork()

        waterfallResolverHelper = WaterfallInstanceTracker(
            WaterfallResolveData(
                waterfall = waterfall,
                instances = instances,
                exhaustedResolution = request.exhaustedResolution,
                placementId = request.placementId,
                adType = request.adType,
                customProperties = request.customProperties,
                waterfallType = request.waterfallType
            ),
            configCacheService
        )
        logId = waterfall.adLifecycle.lifecycleId
        resolution = request.exhaustedResolution
        customProperties = request.customProperties
        logPrefix = "(${request.adType.value})"
    }

    internal fun resolveNext() {
        val helper = waterfallResolverHelper
        // A cached entry for the queue head is preferred. The head is removed from the queue only
        // when no cached entry is found.
        val instance = helper.findCachedInstance(helper.pendingQueue.firstOrNull())
            ?: helper.pendingQueue.removeFirstOrNull()
        if (instance?.origin != null) {
            helper.currentInstance = instance
        }
        // An empty queue ends the waterfall with no fill. isFinished is set first, so the
        // cancellations made in finishResolution do not trigger relaunches.
        if (instance == null) {
            isFinished = true
            finishResolution()
            return
        }
        coroutineScope.launch { ResolveCurrentInstanceLambda(this@WaterfallResolver, instance).invoke() }
    }

    internal suspend fun launchInstance(instance: WaterfallInstanceResolutionInfo) {
        with(adapterLoaderFactory) {
            val adapterLoader = AdapterLoader(
                uuid,
                cachingMediationNetworkWrapperProvider,
                dispatchers,
                application,
                WeakReference(activityProvider.provide()),
                getAdapterLoadStrategy(),
                DependencyContainer.currentTimeProvider(),
                networkMappingService,
                mediationAdapterUpdateService
            )
            // The completion handler restarts the adapter loader only when the job ended by
            // cancellation while the waterfall is still running.
            val job = coroutineScope.launch { ActionRunLambda(adapterLoader, instance, this@WaterfallResolver).invoke() }
            job.invokeOnCompletion {
                relaunchOnCancellation(adapterLoader, it)
            }
            // Stored by configuration id so that finishResolution can cancel every job still
            // running. A second launch with the same id replaces the earlier entry.
            waterfallResolverHelper.jobsByRequest[instance.adapterConfiguration.id] = job
            // launchInstance suspends until this adapter job completes.
            job.join()
        }
    }

    private fun AdRequestContext.getAdapterLoadStrategy() = when (adType) {
        // A banner request with no bannerSize fails here with IllegalStateException instead of
        // loading.
        AdType.BANNER -> BannerLoadStrategy(bannerSize ?: throw IllegalStateException("Banner size should not be null"))
        AdType.INTERSTITIAL -> PrimaryLoadStrategy()
        AdType.REWARDED -> SecondaryLoadStrategy()
        AdType.APP_OPEN -> DefaultAdapterLoader()
    }

    internal fun finishResolution(): WaterfallInstancesResult {
        // Cancelling these jobs calls their completion handlers. Every path in this class sets
        // isFinished before calling this method, so the handlers do not relaunch them.
        for ((_, job) in waterfallResolverHelper.jobsByRequest) {
            job.cancel()
        }
        waterfallResolverHelper.jobsByRequest.clear()
        val helper = waterfallResolverHelper
        val instanceCache = helper.instanceCache
        // Server bidding instances that were never tried are kept in the cache for later requests
        val biddingInstances = helper.pendingQueue.toList()
            .filter { it.adapterConfiguration.mode == InstanceKind.SERVER_BIDDING }
            .map { instance ->
                val source = when (instance.adapterConfiguration.mode) {
                    InstanceKind.CLIENT_BIDDING -> OriginType.CLIENT_BIDDING
                    InstanceKind.SERVER_BIDDING -> OriginType.SERVER_BIDDING
                    else -> OriginType.WATERFALL_RESULT
                }
                with(helper) { instance.attachResult(source) }
            }
        // Each cached entry keeps the configuration's ecpm and priority; skipped results are
        // cached together with untried server-bidding instances.
        instanceCache.addAll(
            (biddingInstances + helper.skippedResults).mapTo(ArrayList()) { instance ->
                val configuration = instance.adapterConfiguration
                CacheableConfiguration(instance, InstanceValue(configuration.ecpm, configuration.priority))
            }
        )
        // Every instance still pending, of any mode, is reported as an UnusedOutcome next to the
        // outcomes already recorded.
        helper.results.addAll(
            helper.pendingQueue.map { InstanceOutcome.UnusedOutcome(it.toResult()) }.toList()
        )
        val filled = helper.loadedResult?.toLoadedInfo()
        val winningEcpm = filled?.ecpm
        // The cache's CPM floor is updated with the winner's ecpm unless the waterfall type is
        // FAST. With no fill, the floor is set to null.
        if (helper.resolveSettings != WaterfallType.FAST) {
            helper.instanceCache.setCpmFloor(winningEcpm)
        }
        val success = helper.loadedResult
        val finalResult = WaterfallInstancesResult(
            helper.results.toImmutableList(),
            filled,
            success?.resolutionInfo,
            success
        )
        // The caller receives the same result this method returns. A second call would resume the
        // continuation again.
        resultContinuation?.resume(finalResult)
        return finalResult
    }

    private fun relaunchOnCancellation(
        action: SuspendAction,
        e: Throwable?
    ) {
        // A job cancelled while the waterfall is still running gets a fresh run of its action in
        // the shared scope. This is not retried after finishing.
        if (e is CancellationException && !isFinished) {
            coroutineScope.launch { action.run() }
        }
    }

    internal suspend fun List<WaterfallAdapterConfiguration>.filterByLiveTestNetwork(): List<WaterfallAdapterConfiguration> {
        // The selected network is queried only when live testing is enabled. A null or blank
        // selection leaves the list unchanged; otherwise only instances whose name equals the
        // selected network are kept.
        val desiredNetwork = if (!XMediatorToggles.liveTestingEnabled) {
            null
        } else {
            DependencyContainer.getSelectedNetwork.execute()
        }
        return if (desiredNetwork.isNullOrBlank()) {
            this
        } else {
            filter { it.name == desiredNetwork }
        }
    }

    /**
     * Only the first success to get through the semaphore is recorded, and it ends the waterfall.
     * A success logged after the end is still logged but otherwise ignored.
     */
    override fun onResult(result: LoadOutcome.LoadSuccess): Unit? {
        logSuccess(result)
        coroutineScope.launch {
            semaphore.load("") {
                if (isFinished) return@load
                isFinished = true
                // The success is recorded with the current clock time, and its instance is removed
                // from the loading set before the final result is built.
                waterfallResolverHelper.recordSuccess(result, timeProvider.nowMillis())
                waterfallResolverHelper.removeLoading(result.resolutionInfo)
                finishResolution()
            }
        }
        return Unit
    }

    /**
     * This callback carries a LoadFailure, which is logged and then passed to
     * FailureHandlingLambda under the same semaphore as the other callbacks.
     */
    override fun onStarted(failure: LoadOutcome.LoadFailure) {
        logDebug { failure.formatFailure() }
        coroutineScope.launch {
            semaphore.load("", FailureHandlingLambda(this@WaterfallResolver, failure))
        }
    }

    /**
     * The failure is passed to ErrorRecordLambda under the shared semaphore and is not logged
     * here.
     */
    override fun onFailed(failure: LoadOutcome.LoadFailure) {
        coroutineScope.launch {
            semaphore.load("", ErrorRecordLambda(this@WaterfallResolver, failure))
        }
    }

    internal fun logSuccess(success: LoadOutcome.LoadSuccess) {
        logInfo { success.formatSuccess() }
    }

    internal fun logDebug(message: () -> String) {
        // Each line is prefixed with the ad type, lifecycle id and uuid so that log output from
        // several running waterfalls can be told apart.
        XMediatorLogger.debug(category = WaterfallLogCategory.category) {
            "${logPrefix} (lid:$logId) ($uuid) ${message()}"
        }
    }

    internal fun logInfo(message: () -> String) {
        XMediatorLogger.info(category = WaterfallLogCategory.category) {
            "${logPrefix} (lid:$logId) ($uuid) ${message()}"
        }
    }

    private companion object {
        private fun LoadOutcome.LoadFailure.formatFailure() =
            "${resolutionInfo.adapterConfiguration.name} instance failed after $latency ms: $adapterLoadError"

        private fun LoadOutcome.LoadSuccess.formatSuccess(): String =
            buildString {
                append("(idd:${resolutionInfo.adapterConfiguration.id}) ${resolutionInfo.adapterConfiguration.name} instance success after $latency ms. CPM: ${resolutionInfo.adapterConfiguration.ecpm}")

                // The creative id and sub network are appended only when the adapter reports them.
                adapterLoadInfo.creativeId
                    ?.let { append(" CreativeId: $it") }

                adapterLoadInfo.subNetwork
                    ?.let { append(" Sub network: $it") }
            }
    }
}
