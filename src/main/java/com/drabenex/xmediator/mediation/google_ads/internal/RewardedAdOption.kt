/*
 * Holds bidder responses for rewarded ads in a shared AdResultCache, looked up by placement
 * string.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse

internal object RewardedAdOption {
    val responses = AdResultCache<BidderAdapterResponse>()

    fun getResponse(placement: String): BidderAdapterResponse? =
        responses[placement]
}
