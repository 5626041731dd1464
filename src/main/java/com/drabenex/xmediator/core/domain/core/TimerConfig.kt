package com.drabenex.xmediator.core.domain.core

import com.drabenex.xmediator.core.domain.core.RetryPolicy.EnabledRetryPolicy

internal class TimerConfig(val configuration: EnabledRetryPolicy, val timer: AutoloadRetryTimer) {
    var elapsedMs: Long = 0
}
