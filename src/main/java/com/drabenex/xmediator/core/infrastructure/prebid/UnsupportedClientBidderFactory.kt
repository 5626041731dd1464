/*
 * Client-bid requester that turns every network away: each request returns the UnsupportedType
 * load error without reading its arguments or suspending.
 */
package com.drabenex.xmediator.core.infrastructure.prebid

import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.ClientBidRequester
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork

internal class UnsupportedClientBidderFactory : ClientBidRequester {

    override suspend fun requestBid(network: ClientBidderNetwork, bidSlot: BidSlot, configuration: ConsentConfiguration): Either<AdapterLoadError, BidderAdapter> {

        // The failure comes back as the AdapterLoadError side of Either rather than as a thrown
        // exception, so callers branch on the result.
        return error(AdapterLoadError.UnsupportedType)
    }
}
