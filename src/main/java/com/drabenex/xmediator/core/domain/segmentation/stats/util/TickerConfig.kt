package com.drabenex.xmediator.core.domain.segmentation.stats.util

import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class TickerConfig(
    val scope: CoroutineScope,
    val dispatchers: CoroutineDispatchers
) {
    var job: Job? = null
    var onTick: ((Long) -> Unit)? = null
    var intervalMillis: Long = 1_000L
}
