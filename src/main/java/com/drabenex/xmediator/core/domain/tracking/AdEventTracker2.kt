/*
 * Keeps the show-phase state of one loaded ad, meaning its request id, load timing and impression
 * info, and forwards impression, impression error and click events to the notifier service. Each
 * event rebuilds the waterfall load result with the stored impression info, so trackImpression
 * should run before trackImpressionError or trackClick if they are to carry it. setRequestId also
 * derives loadDuration from loadStartTime, which must be set beforehand. Impressions also pass the
 * first successful ecpm to the ads events tracker.
 */
package com.drabenex.xmediator.core.domain.tracking

import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdResult

internal class AdEventTracker2(
    internal val waterfallResultProvider: AdResult,
    internal val notifierService: AdEventTracker,
    internal val timeProvider: Clock,
    private val opportunityStats: AdOpportunityStats?,
    internal val adsEventsTracker: AdsEventsTracker,
) {
    /**
     * If this is still null when setRequestId runs, loadDuration stays 0 and loadEndTime stays
     * null.
     */
    var loadStartTime: Long? = null
    var loadEndTime: Long? = null
    var loadDuration: Long = 0L
    var sessionStart: Long = 0L
    internal var requestId: String? = null
    internal var impressionInfo: AdapterImpressionInfo? = null

    var elapsedTime: Long? = 0L

    fun setRequestId(value: String?) {
        requestId = value
        // Example: a loadStartTime of 1000 and a clock reading of 1250 give a loadDuration of 250,
        // which is sent as the time to show.
        loadStartTime?.let {
            loadDuration = timeProvider.nowMillis() - it
            loadEndTime = timeProvider.nowMillis()
        }
    }

    fun trackImpression(impressionInfo: AdapterImpressionInfo?): String {
        this.impressionInfo = impressionInfo

        val loadResult = waterfallResultProvider.loadResult.withImpressionInfo(this.impressionInfo)

        val waterfallKey =
            notifierService.trackImpression(
                loadResult,
                loadDuration,
                opportunityStats?.let {
                    // Copies the counters as they are at this moment; without stats the report is
                    // null.
                    AdOpportunityReport(
                        it.readyChecks,
                        it.notReadyChecks,
                        it.failToShows,
                        it.timeUntilFirstCheck,
                        it.timeUntilLastCheck
                    )
                },
                requestId,
                elapsedTime
            )

        // Revenue is reported only when the first successful result has an ecpm.
        loadResult.firstSuccess?.ecpm?.let { adsEventsTracker.onImpression(loadResult.adType, it) }

        return waterfallKey
    }

    fun trackImpressionError(showError: ShowError) {
        notifierService.trackImpressionError(
            result = waterfallResultProvider.loadResult.withImpressionInfo(impressionInfo),
            timeToShow = loadDuration,
            opportunityStats = opportunityStats?.let {
                AdOpportunityReport(
                    it.readyChecks,
                    it.notReadyChecks,
                    it.failToShows,
                    it.timeUntilFirstCheck,
                    it.timeUntilLastCheck
                )
            },
            requestId = requestId,
            showError = showError,
            timeToLoad = elapsedTime
        )
    }

    fun trackClick() {
        notifierService.trackClick(
            result = waterfallResultProvider.loadResult.withImpressionInfo(impressionInfo),
            timeToShow = loadDuration,
            requestId = requestId,
            timeToLoad = elapsedTime
        )
    }

}
