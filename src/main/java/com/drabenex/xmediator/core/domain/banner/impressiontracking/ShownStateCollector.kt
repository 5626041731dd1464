/*
 * Flow collector that sets its ShownTracker's shown flag to true when Shown is emitted; other
 * states leave the flag as it is, and it is never cleared.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking

import com.drabenex.xmediator.core.domain.banner.BannerVisibility
import kotlinx.coroutines.flow.FlowCollector

internal class ShownStateCollector(
    private val shownTracker: ShownTracker
) : FlowCollector<BannerVisibility> {
    override suspend fun emit(state: BannerVisibility) {
        if (state == BannerVisibility.Shown) {
            shownTracker.shown = true
        }
    }
}
