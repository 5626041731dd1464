/*
 * Builds the refresh timer for a banner as a PausableDelayedTask driven by one combined visibility
 * signal. The signal counts as visible only while the app is in the foreground and the banner view
 * is shown. An AppVisibilityState is created for each factory unless one is injected.
 */
package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.domain.banner.AppVisibility
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.banner.BannerVisibility
import com.drabenex.xmediator.core.domain.banner.PausableDelayedTask
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine

internal class DefaultRefreshTimerFactory(
    private val appVisibilityState: AppVisibilityState = AppVisibilityState()
) : RefreshTimerFactory {
    override fun create(
        coroutineContext: CoroutineContext,
        taskName: String,
        uuid: String,
        viewVisibilityStateFlow: StateFlow<BannerVisibility>
    ): PausableDelayedTask {
        // combine emits once both flows have a value and again whenever either changes, e.g.
        // Foreground and Hidden gives false, Background and Shown gives false.
        val visibility: Flow<Boolean> =
            appVisibilityState.visibilityFlow.combine(
                viewVisibilityStateFlow,
                transform = { appVisibility: AppVisibility, bannerVisibility: BannerVisibility ->
                    appVisibility == AppVisibility.Foreground && bannerVisibility == BannerVisibility.Shown
                })

        return PausableDelayedTask(
            coroutineContext,
            taskName,
            uuid,
            visibility
        )
    }
}
