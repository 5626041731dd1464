/*
 * Contract for a bid source: its state, its readiness, and bids delivered by key.
 */
package com.drabenex.xmediator.core.domain.initialization

interface InitBidSource {
    fun fetchState(): Any?
    fun isReady(): Boolean
    suspend fun fetchBids(bids: Map<String, *>)
}
