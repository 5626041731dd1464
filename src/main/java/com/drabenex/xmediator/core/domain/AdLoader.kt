package com.drabenex.xmediator.core.domain

/**
 * Runs a block of work for a placement, e.g. one at a time ([SemaphoreLimiter]).
 */
internal interface AdLoader {
    suspend fun load(placementId: String, block: suspend () -> Unit)
}
