/*
 * Holds the cache report options: a list of phase names, optional maximum size, optional maximum
 * size per partner, and an optional partner filter. It has value equality over all four.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities

class CacheReportConfig(
    val phases: List<String>,
    val maxSize: Int?,
    val maxPartnerSize: Int?,
    val partnerFilter: List<String>?,
) {

    override fun toString(): String =
        "CacheReportConfig(phases=$phases, maxSize=$maxSize, maxPartnerSize=$maxPartnerSize, partnerFilter=$partnerFilter)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CacheReportConfig) return false

        if (phases != other.phases) return false
        if (maxSize != other.maxSize) return false
        if (maxPartnerSize != other.maxPartnerSize) return false
        // A null filter and an empty filter are different: null != emptyList(), and their hashes
        // differ too (0 versus 1).
        if (partnerFilter != other.partnerFilter) return false

        return true
    }

    override fun hashCode(): Int {
        var result = phases.hashCode()
        // Each nullable Int adds 0 when null, otherwise its own value, e.g. maxSize = 5
        // contributes 5.
        result = 31 * result + (maxSize?.hashCode() ?: 0)
        result = 31 * result + (maxPartnerSize?.hashCode() ?: 0)
        result = 31 * result + (partnerFilter?.hashCode() ?: 0)
        return result
    }
}
