/*
 * One client-side bid: a nullable eCPM and its parameter map.
 */
package com.drabenex.xmediator.core.domain.prebid.entities

internal data class ClientBid(
    val ecpm: Float?,
    val params: Map<String, Any>
)
