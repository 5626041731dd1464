package com.drabenex.xmediator.core.domain.banner

/**
 * Represents the current display state of a banner ad.
 * Used to track whether a banner is currently being shown,
 * hidden, or in an idle state.
 */
sealed class BannerShowState {

    /**
     * Represents the idle state of a banner ad.
     * Indicates that the banner is neither being shown nor hidden.
     */
    object Idle : BannerShowState()

    /**
     * Represents the showing state of a banner ad.
     * Indicates that the banner is currently visible to the user.
     */
    object Showing : BannerShowState()

    /**
     * Represents the hidden state of a banner ad.
     * Indicates that the banner exists but is currently not visible.
     */
    object Hidden : BannerShowState()
}
