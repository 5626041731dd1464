/*
 * Lets callers show a Placement with Kotlin lambdas instead of a listener object. The lambdas are
 * wrapped in one object that implements both the show and rewarded-show listener interfaces, and
 * that object is passed to the placement's own showAd.
 */
package com.draratix.android

import com.draratix.android.sdk.core.DraraTixErrors
import com.draratix.android.sdk.placement.DraraTixRewardedShowListener
import com.draratix.android.sdk.placement.DraraTixShowListener
import com.draratix.android.sdk.placement.Placement

/**
 * onAdRewarded defaults to a no-op, so callers that are not rewarded may leave it out.
 */
fun Placement.showAd(
    onAdClosed: (placement: Placement) -> Unit,
    onAdDisplayError: (placement: Placement, error: DraraTixErrors) -> Unit,
    onAdImpression: (placement: Placement) -> Unit,
    onAdStarted: (placement: Placement) -> Unit,
    onAdRewarded: (placement: Placement, currencyType: String, amount: Int) -> Unit = { _, _, _ -> Unit }
) {
    showAd(object : DraraTixShowListener, DraraTixRewardedShowListener {
        // The finished flag is dropped here, so onAdClosed cannot tell a completed ad from one
        // closed early.
        override fun onAdClosed(placement: Placement, finished: Boolean) {
            onAdClosed(placement)
        }

        override fun onAdDisplayError(placement: Placement, error: DraraTixErrors) {
            onAdDisplayError(placement, error)
        }

        override fun onAdImpression(placement: Placement) {
            onAdImpression(placement)
        }

        override fun onAdStarted(placement: Placement) {
            onAdStarted(placement)
        }

        override fun onAdRewarded(placement: Placement, currencyType: String, amount: Int) {
            onAdRewarded(placement, currencyType, amount)
        }
    })
}
