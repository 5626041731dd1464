/*
 * Collects client-side bids for one placement. It asks a PrebidBidder for a bid on every slot that
 * each partner's bid configuration lists under the bidder's placement id. All requests start
 * together inside one coroutineScope, and the call returns once each has finished or timed out.
 * The results come back in partner order, and in slot order within each partner.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions.prebid

import com.drabenex.xmediator.core.domain.core.Duration2
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadErrorMapper
import com.drabenex.xmediator.core.domain.prebid.entities.BidderInfo
import com.drabenex.xmediator.core.domain.prebid.entities.ClientBidResult
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull

internal class ClientBidCollector(
    private val bidder: PrebidBidder,
    private val partners: List<Partner>,
) {
    // Requests a bid for every slot the client bidders configure for the placement, concurrently
    suspend operator fun invoke(): List<ClientBidResult> = coroutineScope {
        // A partner without bidConfig, or without an entry for the placement, adds nothing through
        // orEmpty. With no such slots at all, the result is an empty list.
        partners.flatMap { partner ->
            partner.bidConfig?.get(bidder.placementId).orEmpty().map { slot ->
                async {
                    // A bid that does not finish in time becomes a timeout error result
                    withTimeoutOrNull(InitializationState.timeouts.auctionTimeout) {
                        // An exception thrown by one collectBid cancels the other requests in the
                        // scope and is rethrown by awaitAll.
                        bidder.collectBid(partner, slot)
                    } ?: ClientBidResult(
                        BidderInfo(partner.id, partner.name, slot),
                        error(AdapterLoadErrorMapper.toInstanceError(AdapterLoadError.Timeout)),
                        Duration2(InitializationState.timeouts.auctionTimeout)
                    )
                }
            }
        }.awaitAll()
    }
}
