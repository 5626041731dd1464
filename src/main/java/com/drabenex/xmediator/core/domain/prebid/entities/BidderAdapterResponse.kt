/*
 * Holds an adapter's answer: a nullable eCPM and local parameters, with server parameters, type
 * and track name optional.
 */
package com.drabenex.xmediator.core.domain.prebid.entities

import com.drabenex.xmediator.core.domain.initialization.entities.BidType

class BidderAdapterResponse(
    val ecpm: Float?,
    val localParams: Map<String, Any>,
    val serverParams: Map<String, Any> = mapOf(),
    val type: BidType? = null,
    val trackName: String? = null,
)
