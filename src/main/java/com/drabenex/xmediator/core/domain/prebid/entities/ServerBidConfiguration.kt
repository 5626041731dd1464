/*
 * Names a server-side bidder by id and name; data class equality compares both.
 */
package com.drabenex.xmediator.core.domain.prebid.entities

internal data class ServerBidConfiguration(
    val bidderId: String,
    val bidderName: String
)
