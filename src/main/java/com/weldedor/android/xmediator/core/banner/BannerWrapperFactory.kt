/*
 * Creates a Banner for a placement and size and wraps it, so every wrapper reports to the same
 * notifier.
 */
package com.weldedor.android.xmediator.core.banner

import com.drabenex.xmediator.core.api.Banner

internal class BannerWrapperFactory(
    private val eventNotifier: BannerEventNotifier
) {
    fun create(placementId: String, size: Banner.Size): BannerWrapper {
        val banner = Banner.create(placementId, size)
        return BannerWrapper(eventNotifier, placementId, banner)
    }
}
