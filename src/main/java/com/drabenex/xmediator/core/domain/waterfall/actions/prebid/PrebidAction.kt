package com.drabenex.xmediator.core.domain.waterfall.actions.prebid

import com.drabenex.xmediator.core.domain.prebid.entities.BidResults
import kotlinx.coroutines.coroutineScope

internal class PrebidAction(private val request: PrebidWaterfall) {

    // Runs the client and the server bidding of the placement and waits for both
    suspend fun execute(): BidResults = coroutineScope { BiddingInstances(request).execute(this) }
}
