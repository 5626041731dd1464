package com.drabenex.xmediator.core.domain.banner.impressiontracking

import com.drabenex.xmediator.core.domain.banner.BannerController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class ShownTracker(
    private val coroutineScope: CoroutineScope,
    private val viewable: BannerController,
) {

    private var impressionJob: Job? = null

    var shown = false
}
