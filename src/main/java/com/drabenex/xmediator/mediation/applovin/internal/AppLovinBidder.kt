/*
 * Adapts an AdLoader to the BidderAdapter contract: getBids runs one ad load and, on success,
 * reports its eCPM and network as a bid for the configured slot.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse

internal class AppLovinBidder(
    private val adLoader: AdLoader,
    private val bidSlot: BidSlot
) : BidderAdapter {

    /**
     * Load errors pass through unchanged. On success the loader itself goes under cached_ad, so
     * the receiver of the response holds the already loaded ad. The network name fills both the
     * winner_partner_id extra and the last constructor argument, and the bid type comes from
     * bidSlot.
     */
    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        val bidResult = adLoader.loadAd()
        when (bidResult) {
            is Either.Error -> {
                return error(bidResult.error)
            }
            is Either.Success -> {
                val data = bidResult.value
                val response =
                    BidderAdapterResponse(
                        data.ecpm,
                        mapOf("cached_ad" to adLoader),
                        mapOf("winner_partner_id" to data.networkName),
                        bidSlot.bidType,
                        data.networkName
                    )
                return success(response)
            }
        }
    }
}
