/*
 * Groups the server-side and client-side bid results into one value.
 */
package com.drabenex.xmediator.core.domain.prebid.entities

internal class BidResults(
    val serverBidResults: List<ServerBidResult>,
    val clientBidResults: List<ClientBidResult>
)
