/*
 * Collects the prebid outcomes, successful and failed, in one list.
 */
package com.drabenex.xmediator.core.api.entities

data class PrebiddingResults(val results: List<PrebidResult>)
