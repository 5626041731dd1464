/*
 * Holds one CPM result with its placement, ad type, network, eCPM and latency. Equality and
 * hashing are written by hand over all five fields.
 */
package com.drabenex.xmediator.core.domain.stats

internal class PlacementCpm(
    val placementId: String,
    val adType: String,
    val network: String,
    val ecpm: Float,
    val latency: Long,
) {
    override fun hashCode(): Int {
        // Folds the fields in declaration order with the usual multiply-by-31 step, so objects
        // that equals treats as equal get equal hashes.
        var hash = placementId.hashCode()
        hash = 31 * hash + adType.hashCode()
        hash = 31 * hash + network.hashCode()
        hash = 31 * hash + ecpm.hashCode()
        hash = 31 * hash + latency.hashCode()
        return hash
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlacementCpm) return false
        if (placementId != other.placementId) return false
        if (adType != other.adType) return false
        if (network != other.network) return false
        // compareTo gives a total order on floats, so NaN matches NaN and 0.0f differs from -0.0f.
        // This agrees with Float.hashCode, which hashes the bit pattern.
        if (ecpm.compareTo(other.ecpm) != 0) return false
        if (latency != other.latency) return false
        return true
    }

    override fun toString(): String =
        "StatsWaterfallResult(placementId=$placementId, adType=$adType, network=$network, ecpm=$ecpm, latency=$latency)"
}
