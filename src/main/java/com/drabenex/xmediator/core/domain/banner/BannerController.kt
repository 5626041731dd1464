/*
 * Exposes whether the banner is shown and maps each refresh threshold to a show state.
 */
package com.drabenex.xmediator.core.domain.banner

import kotlinx.coroutines.flow.StateFlow

interface BannerController {
    val beingShownFlow: StateFlow<BannerVisibility>

    fun onEvent(refreshThreshold: RefreshThreshold): BannerShowState
}
