package com.moloco.sdk.internal.publisher.nativead.model

/**
 * Represents the parsed response of an OpenRTB native ad.
 *
 * It holds the information needed for rendering a native ad, such as its assets,
 * link behavior, and tracking data.
 *
 * @param id The identifier of the native ad response.
 * @param assets A list of [Asset] objects associated with the native ad, such as titles,
 *   images, data and VAST assets.
 * @param clickThrough The link configuration used when the ad is clicked.
 * @param impressionTrackerUrls A list of URLs to be fired once the ad has been shown.
 * @param eventTrackers A list of [EventTracker2] objects, each with an event type, a method
 *   and an optional URL.
 * @param markup The markup of the ad.
 */
internal class NativeAdResponse(
    val id: String?,
    val assets: List<Asset>,
    val clickThrough: ClickThrough?,
    val impressionTrackerUrls: List<String>,
    val eventTrackers: List<EventTracker2>,
    val markup: String?
) {
    /**
     * Sealed, so the four subclasses below are the only kinds and a `when` over Asset can be
     * exhaustive.
     */
    sealed class Asset(
        val id: Int,
        val required: Boolean,
    ) {
        /**
         * Only value is required. min and max may be null.
         */
        class DataAsset(
            id: Int,
            required: Boolean,
            val min: Int?,
            val max: Int?,
            val value: String,
        ) : Asset(id, required)

        /**
         * url is required, while width, height and bitrate may be null.
         */
        class ImageAsset(
            id: Int,
            required: Boolean,
            val width: Int?,
            val url: String,
            val height: Int?,
            val bitrate: Int?,
        ) : Asset(id, required)

        class TitleAsset(
            id: Int,
            required: Boolean,
            val text: String,
            val maxLength: Int?,
        ) : Asset(id, required)

        class VastAsset(
            id: Int,
            required: Boolean,
            val vastTag: String,
        ) : Asset(id, required)
    }

    /**
     * NativeAd.handleClick fires clickTrackerUrls at most once each and opens url.
     */
    class ClickThrough(
        val url: String,
        val clickTrackerUrls: List<String>,
        val fallbackUrl: String?,
    )

    /**
     * NativeAd sends url only when it is non-null and both eventType and method equal its ENABLED
     * constants.
     */
    class EventTracker2(
        val eventType: Int,
        val method: Int,
        val url: String?,
    )
}
