package com.drabenex.xmediator.core.domain.banner

/**
 * Instructions to attach or reuse a loaded ad
 */
sealed class RefreshDelay {

    /**
     * Generates and attach the ad immediately
     */
    object Immediate : RefreshDelay()

    /**
     * Indicates that the last ad should be shown. If there is no previous ad, then this means that there is nothing to show.
     */
    object Disabled : RefreshDelay()

    /**
     * Time to attach and refresh in milliseconds
     */
    data class Milliseconds(val refresh: Long, val delay: Long) : RefreshDelay()
}
