/*
 * Holds the repository-wide settings: one AdTypeConfig per cache type, an optional parallelism
 * value and an optional cache-report config. It has value equality over all three.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities

class AdRepositoryConfig(
    val adTypeConfigs: List<AdTypeConfig>,
    val parallelism: Int?,
    val cacheReportConfig: CacheReportConfig?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdRepositoryConfig) return false

        // List equality is element by element and depends on order, so the same configs listed in
        // a different order are not equal.
        if (adTypeConfigs != other.adTypeConfigs) return false
        if (parallelism != other.parallelism) return false
        if (cacheReportConfig != other.cacheReportConfig) return false

        return true
    }

    override fun hashCode(): Int {
        var result = adTypeConfigs.hashCode()
        // A null field adds 0 to the hash; a non-null value that happens to hash to 0 collides
        // with it, but equals still tells them apart.
        result = 31 * result + (parallelism?.hashCode() ?: 0)
        result = 31 * result + (cacheReportConfig?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "AdRepositoryConfig(adTypeConfigs=$adTypeConfigs, parallelism=$parallelism, cacheReportConfig=$cacheReportConfig)"
}
