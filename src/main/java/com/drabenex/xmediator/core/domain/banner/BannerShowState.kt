package com.drabenex.xmediator.core.domain.banner

/**
 * Represents the current display state of a banner ad.
 * Used to track whether a banner is idle, shown but obstructed (Showing), or viewable (Hidden),
 * as BannerViewabilityLayout reports it.
 */
sealed class BannerShowState {

    /**
     * Represents the idle state of a banner ad.
     * Indicates that the banner is neither being shown nor hidden.
     */
    object Idle : BannerShowState()

    /**
     * Represents the showing state of a banner ad.
     * Indicates that the banner is on screen, but its ad view is covered or too little of it is visible;
     * the impression trackers report it as obstructed.
     */
    object Showing : BannerShowState()

    /**
     * Represents the hidden state of a banner ad.
     * Indicates that enough of the banner's ad view is visible and nothing covers it;
     * the impression trackers count an impression in it.
     */
    object Hidden : BannerShowState()
}
