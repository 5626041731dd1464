package com.drabenex.xmediator.core.domain.banner

/**
 * Visible area of a banner as passed to the [BannerController].
 */
sealed class RefreshThreshold {

    /**
     * Area overlap in points
     */
    data class Points(val value: Long) : RefreshThreshold()

    /**
     * Area overlap expressed as a fractional value
     */
    data class Percentage(val value: Float) : RefreshThreshold()
}
