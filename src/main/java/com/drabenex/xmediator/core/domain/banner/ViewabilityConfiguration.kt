/*
 * Holds the timing and visible-area settings read by the viewability impression tracker while it
 * polls a banner, plus one default set.
 */
package com.drabenex.xmediator.core.domain.banner

data class ViewabilityConfiguration(
    val time: Long,
    val interval: Long,
    val minVisibleArea: RefreshThreshold,
    val useNetworkCallback : Boolean,
    val viewErrorThreshold: Long
) {
    companion object {
        /**
         * Defaults poll every 100 ms against a Points threshold of 1, with 1000 ms for both time
         * and viewErrorThreshold.
         */
        val DEFAULT = ViewabilityConfiguration(
            time = 1000,
            interval = 100,
            minVisibleArea = RefreshThreshold.Points(value = 1),
            useNetworkCallback = false,
            viewErrorThreshold = 1000
        )
    }
}
