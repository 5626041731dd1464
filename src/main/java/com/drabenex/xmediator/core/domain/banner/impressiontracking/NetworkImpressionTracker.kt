/*
 * Reports a banner impression when told to stop, not by measuring the view. setCallback starts
 * collecting the banner controller's beingShownFlow, passing each value to a ShownStateCollector
 * that shares one ShownTracker with this class. stopTracking reports ImpressionSuccess, and reset
 * reports NetworkNotRecordedError only when that tracker's shown flag is set. Both cancel the
 * collection job and clear the callback, so later calls report nothing until setCallback runs
 * again.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking

import com.drabenex.xmediator.core.domain.banner.BannerController
import com.drabenex.xmediator.core.domain.banner.banner
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class NetworkImpressionTracker(
    coroutineScope: CoroutineScope,
    viewable: BannerController,
    private val uuid: String
) : ImpressionTracker {
    private var callback : ((ImpressionResult) -> Unit)? = null

    /**
     * The job and the shown flag kept here link setCallback, stopTracking and reset.
     */
    private val tracker = ShownTracker(
        coroutineScope = coroutineScope,
        viewable = viewable,
    )

    override fun setCallback(callback: ((ImpressionResult) -> Unit)) {
        log { describeStartTracking() }

        this.callback = callback

        // The job is stored on the shared tracker so that stopTracking and reset can cancel it.
        tracker.impressionJob = tracker.viewable.beingShownFlow
            .onEach(
                ShownStateCollector(
                    shownTracker = tracker,
                )::emit
            )
            .launchIn(tracker.coroutineScope)
    }

    override fun stopTracking() {
        log { describeNetworkImpression() }

        callback?.invoke(ImpressionResult.ImpressionSuccess)
        tracker.impressionJob?.cancel()
        tracker.impressionJob = null
        callback = null
    }

    override fun reset() {
        // After stopTracking the callback is already null, so this error can no longer be
        // reported.
        if (tracker.shown) {
            log { describeMissingImpressionError() }

            callback?.invoke(ImpressionResult.ImpressionError.NetworkNotRecordedError)
        }

        tracker.impressionJob?.cancel()
        tracker.impressionJob = null
        callback = null
    }

    private fun describeStartTracking() = "start tracking "

    private fun describeNetworkImpression() = "record network impression "

    private fun describeMissingImpressionError() = "record missing impression error"

    private fun log(message: () -> String) {
        XMediatorLogger.debug(Category.banner) { formatLog(message) }
    }

    private fun formatLog(message: () -> String): String {
        return "($uuid) BannerNetworkBasedImpressionTracker: ${message()}"
    }
}
