/*
 * Turns interstitial load callbacks into the result of a suspended load call. A loaded ad is
 * formatted into a bid result, and a successful one is stored on the loader. Either outcome then
 * resumes the waiting coroutine.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.applovin.mediation.MaxAd
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation

internal class InterstitialLoadCallback(
    private val loader: InterstitialLoader,
    private val continuation: SafeContinuation<Either<AdapterLoadError, MaxBidSuccess>>
) : AppLovinInterstitialAdapter.InterstitialLoadCallback {

    override fun onLoaded(ad: MaxAd) {
        val result = AdInfoFormatter.toBidSuccess(ad)

        when (result) {
            is Either.Error -> result.error.error()
            is Either.Success -> {
                // The bid is stored before resuming, so the loader already holds it when the
                // coroutine continues.
                loader.bidResult = result.value
                Unit.success()
            }
        }

        continuation.resume(result)
    }

    /**
     * A request failure resumes with the error and does not touch bidResult.
     */
    override fun onLoadFailed(error: AdapterLoadError.RequestFailed) {
        continuation.resume(error.error())
    }
}
