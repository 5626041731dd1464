package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.domain.banner.BannerVisibility
import com.drabenex.xmediator.core.domain.banner.PausableDelayedTask
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.StateFlow

/** Makes the banner's auto-load and auto-refresh timers, which only count while the banner can be seen. */
internal interface RefreshTimerFactory {
    fun create(
        coroutineContext: CoroutineContext,
        taskName: String,
        uuid: String,
        viewVisibilityStateFlow: StateFlow<BannerVisibility>
    ): PausableDelayedTask
}
