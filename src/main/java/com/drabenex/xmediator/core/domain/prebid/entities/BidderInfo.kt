/*
 * Pairs a bidder's id with its bid slot, as used in client bid results.
 */
package com.drabenex.xmediator.core.domain.prebid.entities

import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot

internal class BidderInfo(
    val bidderId: String,
    bidderName: String,
    val bidSlot: BidSlot,
)
