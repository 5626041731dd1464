/*
 * Declares suspending bid operations keyed by string: storing a waterfall response, fetching one
 * (nullable), and initialization.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponse

internal interface BidActions {

    suspend fun requestBid(
        bidKey: String,
        response: WaterfallResponse
    )

    suspend fun fetchBid(bidKey: String): WaterfallResponse?

    suspend fun initialize()
}
