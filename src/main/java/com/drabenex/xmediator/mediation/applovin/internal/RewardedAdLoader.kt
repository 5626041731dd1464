/*
 * Turns the callback-based rewarded load on MaxRewarded into a suspending call: loadAd suspends
 * until the RewardedLoadCallback resumes the continuation handed out by wrapCallback.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import kotlin.coroutines.coroutineContext

internal class RewardedAdLoader(val maxRewarded: MaxRewarded) : AdLoader {

    var bidResult: MaxBidSuccess? = null

    override suspend fun loadAd(): Either<AdapterLoadError, MaxBidSuccess> {
        return wrapCallback(coroutineContext) { safeContinuation ->
            requestAd(safeContinuation)
        }
    }

    private fun requestAd(safeContinuation: SafeContinuation<Either<AdapterLoadError, MaxBidSuccess>>) {
        maxRewarded.loadWithListener(RewardedLoadCallback(this, safeContinuation))
    }
}
