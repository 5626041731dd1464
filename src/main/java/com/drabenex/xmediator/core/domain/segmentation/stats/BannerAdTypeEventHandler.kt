/*
 * Starts the owner's stats updater when the app visibility is Foreground, and stops it for every
 * other visibility value.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats

import com.drabenex.xmediator.core.domain.banner.AppVisibility

internal class BannerAdTypeEventHandler(private val owner: SegmentationStatsService) {

    suspend operator fun invoke(visibility: AppVisibility) {
        when (visibility) {
            AppVisibility.Foreground -> owner.startUpdater()
            else -> owner.stopUpdater()
        }
    }
}
