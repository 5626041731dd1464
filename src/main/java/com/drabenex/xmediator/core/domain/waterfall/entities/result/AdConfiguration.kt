/*
 * Pairs the banner auto-refresh delay with an optional impression timeout.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.domain.banner.RefreshDelay

data class AdConfiguration(
    val autoRefresh: RefreshDelay,
    val impressionTimeout: Long?,
)
