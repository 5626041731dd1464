/*
 * Keeps the bookkeeping for one waterfall run: the instances still to try, the job of each
 * instance being loaded, the action in progress and the outcome recorded for each instance.
 * recordFailure and recordSuccess append to results. A success for an instance whose earlier
 * failure is already listed replaces that entry and marks the action in progress as skipped.
 * findCachedInstance asks the shared InstanceCache for a better instance, gated by feature
 * toggles. The job map and the current action use concurrent types, while the lists and the deque
 * are plain collections.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.toInstanceError
import com.drabenex.xmediator.core.domain.waterfall.actions.CurrentWaterfallInstance
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import com.drabenex.xmediator.core.domain.waterfall.actions.isSameInstance
import com.drabenex.xmediator.core.domain.waterfall.actions.waterfall
import com.drabenex.xmediator.core.domain.waterfall.entities.WaterfallResolveData
import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdNetworkType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.OriginType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceValue
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceWaterfallOrigin
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCache
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class WaterfallInstanceTracker(
    waterfallResolveData: WaterfallResolveData,
    configCacheService: InstanceCache,
) {

    val waterfallId = waterfallResolveData.waterfall.id
    val requestId = waterfallResolveData.placementId
    val lifecycleId = waterfallResolveData.waterfall.adLifecycle.lifecycleId
    val resolveSettings = waterfallResolveData.waterfallType

    /**
     * Keyed by adapter configuration id, the same key removeLoading uses to drop an entry.
     */
    val jobsByRequest = ConcurrentHashMap<String, Job>()
    /**
     * The instance action in progress. recordSuccess reads it to tell a success for that action
     * from a late success of another instance, and clears it once it records that action as
     * skipped.
     */
    val currentAction = AtomicReference<CurrentWaterfallInstance?>(null)
    /**
     * Every instance of the waterfall, in input order, each starting with no origin.
     */
    val pendingQueue =
        ArrayDeque(waterfallResolveData.instances.map { WaterfallInstanceResolutionInfo(it, null) })
    var currentInstance: WaterfallInstanceResolutionInfo? = null
    val results = mutableListOf<InstanceOutcome>()
    /**
     * Holds the last success passed to recordSuccess; nothing here clears it.
     */
    var loadedResult: LoadOutcome.LoadSuccess? = null
    val skippedResults = mutableListOf<WaterfallInstanceResolutionInfo>()

    /**
     * The failure is always appended to results. A copy also goes to skippedResults only when the
     * caching toggle is on, the adapter error is RequestFailed named ALREADY_LOADED, and the
     * instance is server bidding.
     */
    fun recordFailure(failure: LoadOutcome.LoadFailure) {
        // Server-bidding instances the network reports as already loaded are kept aside
        failure.takeIf { XMediatorToggles.isInstanceCachingAlreadyLoadedEnabled }
            ?.takeIf { outcome ->
                (outcome.adapterLoadError as? AdapterLoadError.RequestFailed)?.errorName == "ALREADY_LOADED"
            }
            ?.let(LoadOutcome.LoadFailure::resolutionInfo)
            ?.takeIf { it.adapterConfiguration.isServerBidding }
            ?.let { resolutionInfo ->
                skippedResults += resolutionInfo.attachResult(OriginType.ALREADY_LOADED)
            }
        results += InstanceOutcome.FailedOutcome(
            failure.resolutionInfo.toResult(),
            failure.latency.millis.toDuration(DurationUnit.MILLISECONDS),
            failure.adapterLoadError.toInstanceError()
        )
    }

    /**
     * Returns null in three cases: caching is off, the X3M-only toggle is on and the instance's
     * mediation key is not X3M, or no instance is given. Otherwise the cache is searched by the
     * instance's ecpm and priority.
     */
    fun findCachedInstance(resolutionInfo: WaterfallInstanceResolutionInfo?): WaterfallInstanceResolutionInfo? {
        if (!XMediatorToggles.isInstanceCachingEnabled) return null
        if (XMediatorToggles.isInstanceCachingX3MOnlyEnabled) {
            if (resolutionInfo?.adapterConfiguration?.mediationKey != AdNetworkType.X3M) {
                return null
            }
        }
        if (resolutionInfo == null) return null
        return instanceCache.findInstance(
            InstanceValue(
                resolutionInfo.adapterConfiguration.ecpm,
                resolutionInfo.adapterConfiguration.priority
            )
        )
            ?.resolutionInfo
            .also { cachedInstance ->
                XMediatorLogger.debug(Category.waterfall) {
                    "Instance cache -> find: ${cachedInstance?.adapterConfiguration?.name}/${cachedInstance?.adapterConfiguration?.ecpm} better than ${resolutionInfo.adapterConfiguration.name}/${resolutionInfo.adapterConfiguration.ecpm})"
                }
            }
    }

    /**
     * Tries three cases in order: append when the success belongs to the current action, replace
     * an earlier failure of the same instance, or else a plain append.
     */
    fun recordSuccess(success: LoadOutcome.LoadSuccess, now: Long) {
        loadedResult = success
        val actionResolutionInfo = currentAction.get()
        if (actionResolutionInfo?.resolutionInfo?.adapterConfiguration?.id == success.resolutionInfo.adapterConfiguration.id) {
            results += success.toLoadedInfo()
            return
        }
        val loadedResolutionInfo = success.resolutionInfo
        results.forEachIndexed { index, result ->
            // A previously failed entry for the same instance is replaced by the success
            if (loadedResolutionInfo.isSameInstance(result.information, lifecycleId) &&
                result is InstanceOutcome.FailedOutcome
            ) {
                // The loaded entry keeps the failed entry's latency rather than the success's own.
                results[index] = success.toLoadedInfo().copy(latency = result.latency)
                // The action in progress lost to this late success, so it is recorded as skipped
                // and then cleared. Its latency is now minus its start time; for example, a start
                // of 1000 and a now of 1450 give 450 ms.
                currentAction.get()?.let { waterfallAction ->
                    results += InstanceOutcome.FailedOutcome(
                        waterfallAction.resolutionInfo.toResult(),
                        (now - waterfallAction.startTime).toDuration(DurationUnit.MILLISECONDS),
                        InstanceError.Skipped(reason = "previous_instance_loaded")
                    )
                    currentAction.set(null)
                }
                // Only the first matching failure is replaced.
                return
            }
        }
        XMediatorLogger.debug(Category.waterfall) { "adding success instance without current instance" }
        results += success.toLoadedInfo()
    }

    /**
     * Returns a copy whose origin carries this tracker's placement, waterfall and lifecycle ids
     * and the given type. An instance that already has an origin is returned unchanged, so it
     * keeps its first origin.
     */
    fun WaterfallInstanceResolutionInfo.attachResult(adType: OriginType) =
        if (origin == null) {
            WaterfallInstanceResolutionInfo(
                adapterConfiguration = adapterConfiguration,
                origin = InstanceWaterfallOrigin(
                    placementId = requestId,
                    waterfallId = waterfallId,
                    lifecycleId = lifecycleId,
                    type = adType
                )
            )
        } else {
            this
        }

    /**
     * Shared cache searched by findCachedInstance. The methods read it only when called, after
     * construction, so declaring it below them is fine.
     */
    val instanceCache: InstanceCache = configCacheService

    // The instance no longer loads: its job is dropped.
    fun removeLoading(resolutionInfo: WaterfallInstanceResolutionInfo) {
        // The job is only removed from the map, not cancelled here.
        jobsByRequest.remove(resolutionInfo.adapterConfiguration.id)
    }
}
