/*
 * Keeps bidder responses in an AdResultCache keyed by placement and exposes one shared companion
 * instance; a lookup returns null when nothing is stored.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse

internal class BidResponseRegistry {
    internal val responses = AdResultCache<BidderAdapterResponse>()

    fun findResponse(placement: String): BidderAdapterResponse? =
        responses.get(placement)

    companion object {
        val shared = BidResponseRegistry()
    }
}
