package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.domain.core.RetryPolicy

internal object RetryConfigurations {
    // Banner loads back off exponentially, following the retry policy of the init response
    val bannerExponentialBackoff: RetryPolicy
        get() = InitializationState.primaryRetryPolicy
}
