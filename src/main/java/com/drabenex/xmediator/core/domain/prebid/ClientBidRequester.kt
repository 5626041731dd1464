/*
 * Asks a client bidder network for a bid in one slot under the given consent configuration,
 * suspending until it answers with the BidderAdapter to fetch bids from or an AdapterLoadError.
 */
package com.drabenex.xmediator.core.domain.prebid

import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork

internal interface ClientBidRequester {
    suspend fun requestBid(
        clientBidderNetwork: ClientBidderNetwork,
        slot: BidSlot,
        consentConfiguration: ConsentConfiguration,
    ): Either<AdapterLoadError, BidderAdapter>
}
