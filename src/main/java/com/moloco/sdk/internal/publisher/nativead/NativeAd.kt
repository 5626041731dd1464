package com.moloco.sdk.internal.publisher.nativead

import com.moloco.sdk.internal.publisher.AdController
import com.moloco.sdk.internal.publisher.AdControllerFactory
import com.moloco.sdk.internal.publisher.ClickInfo
import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.internal.publisher.nativead.model.NativeAdResponse
import com.moloco.sdk.internal.publisher.nativead.model.NativeAdResponse.EventTracker2
import com.moloco.sdk.internal.services.LogTags
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.createAdInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.LogTags2
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilder
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpRequest

/**
 * Represents a native advertisement.
 *
 * This class holds the bid and the parsed native response of the ad, together with
 * the [AdController] used to report clicks and successful shows. Each instance keeps
 * track of the tracker URLs it has already fired.
 */
public class NativeAd internal constructor(
    private val adUnitId: String,
    private val bid: Bid,
    private val ortbResponse: NativeAdResponse,
    private val appLifecycleTrackerService: LogTags,
    private val customUserEventBuilderService: CustomUserEventBuilder,
    private val adFormatType: AdFormatType,
    private val persistentHttpRequest: PersistentHttpRequest,
    private val externalLinkHandler: LogTags2,
) {

    /**
     * Both are built once per instance, so every click and show of this ad shares the same
     * controller and the same fired-URL record.
     */
    private val adController: AdController = createAdController()
    private val trackerState: TrackerState = createTrackerState()

    private fun createTrackerState(): TrackerState {
        return TrackerState(
            pendingImpressionUrls = ortbResponse.impressionTrackerUrls,
            pendingEventTrackers = ortbResponse.eventTrackers,
            persistentHttpRequest = persistentHttpRequest,
        )
    }

    /**
     * The providers are lambdas, so markup and click info are read on each call. Click info is
     * null when the bid has no adId.
     */
    private fun createAdController(): AdController {
        return AdControllerFactory.create(
            adUnitRendererId = null,
            appLifecycleTrackerService = appLifecycleTrackerService,
            customUserEventBuilderService = customUserEventBuilderService,
            adMarkupProvider = { bid.ext.markup },
            clickInfoProvider = {
                bid.adId?.let { adId ->
                    ClickInfo(
                        id = adId,
                        price = bid.price
                    )
                }
            },
            adFormatType = adFormatType
        )
    }

    // ========= Event Handlers =========

    /**
     * Handles the user interaction with the native ad.
     *
     * This method should be called when the user clicks on a clickable part of the ad.
     *
     *  - Fires each click tracker URL of the click-through, every URL at most once.
     *  - Opens the click-through URL through the external link handler.
     *  - Reports the click to the [AdController].
     */
    internal fun handleClick() {
        // Without a click-through, no trackers fire and no link opens, but the click is still
        // reported to the controller.
        val clickThrough = ortbResponse.clickThrough
        if (clickThrough != null) {
            // Trackers are fired before the link opens. Because firedUrls persists across clicks,
            // a repeated click sends no tracker a second time.
            trackerState.fireUrls(clickThrough.clickTrackerUrls)
            externalLinkHandler.open(
                url = clickThrough.url,
            )

        }
        // Report click event for tracking
        adController.onAdClicked(
            trackInfo = createAdInfo(
                adUnitId = adUnitId
            )
        )
    }

    /**
     * Handles the ad having been shown successfully.
     *
     * - Fires the pending impression and event trackers.
     * - Calls [AdController.onAdShowSuccess]
     */
    internal fun handleShowSuccess() {
        // On a second call both pending lists are already null, so nothing is sent, but
        // onAdShowSuccess is still called each time.
        trackerState.firePendingTrackers()
        adController.onAdShowSuccess(
            trackInfo = createAdInfo(
                adUnitId = adUnitId
            )
        )
    }
    /**
     * Per-ad tracker record. The pending lists are emptied by firePendingTrackers, and firedUrls
     * deduplicates only the URLs passed to fireUrls.
     */
    private class TrackerState(
        var pendingImpressionUrls: List<String>?,
        var pendingEventTrackers: List<EventTracker2>?,
        private val persistentHttpRequest: PersistentHttpRequest,
    ) {
        val firedUrls = mutableSetOf<String>()

        /**
         * An empty list sends nothing. A URL repeated within the list, or seen in an earlier call,
         * is sent once.
         */
        fun fireUrls(urls: List<String>) {
            urls.forEach { url ->
                if (!firedUrls.contains(url)) {
                    persistentHttpRequest.send(url)
                    // The URL is recorded only after send returns, so if send throws, the URL can
                    // be sent again later.
                    firedUrls.add(url)
                }
            }
        }

        /**
         * Fires the pending impression and event tracker requests.
         *
         * - Fires every URL of [pendingImpressionUrls].
         * - Fires the URL of each [EventTracker2] that has a URL and whose event type is
         *   [TrackingState.ENABLED] and whose method is [TrackingMode.ENABLED]. Other
         *   event trackers are not fired by this method.
         *
         * After firing, it sets both `pendingImpressionUrls` and
         * `pendingEventTrackers` to `null` to prevent them from being fired again.
         */
        fun firePendingTrackers() {

            // These URLs are not deduplicated, so a URL listed twice is sent twice.
            pendingImpressionUrls?.forEach { url ->
                persistentHttpRequest.send(url)
            }
            pendingImpressionUrls = null

            pendingEventTrackers?.forEach { tracker ->
                if (tracker.url != null && tracker.eventType == TrackingState.ENABLED && tracker.method == TrackingMode.ENABLED) {
                    persistentHttpRequest.send(tracker.url)
                }
            }
            pendingEventTrackers = null
        }
        /**
         * Only ENABLED is compared against, so any other value makes a tracker ineligible.
         */
        private object TrackingState {
            const val ENABLED = 1
            const val DISABLED = 0
        }

        private object TrackingMode {
            const val ENABLED = 1
            const val DISABLED = 0
        }
    }
}
