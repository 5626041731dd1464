package com.drabenex.xmediator.core.domain.initialization

interface InitBidSource {
    fun fetchState(): Any?
    fun isReady(): Boolean
    suspend fun fetchBids(params: Map<String, Any>): Map<String, Any>?
}
