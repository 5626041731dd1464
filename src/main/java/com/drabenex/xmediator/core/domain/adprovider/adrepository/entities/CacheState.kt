/*
 * Holds a snapshot of one cache: a size count plus the cached CacheInstance entries. The size is
 * stored as given and is not checked against instances.size.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities

class CacheState(
    val size: Int,
    val instances: List<CacheInstance>,
) {

    override fun toString(): String =
        "CacheState(size=$size, instances=$instances)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CacheState) return false

        if (size != other.size) return false
        // Compared element by element using CacheInstance.equals, so the same entries in a
        // different order make the states unequal.
        if (instances != other.instances) return false

        return true
    }

    override fun hashCode(): Int {
        var result = size.hashCode()
        result = 31 * result + instances.hashCode()
        return result
    }
}
