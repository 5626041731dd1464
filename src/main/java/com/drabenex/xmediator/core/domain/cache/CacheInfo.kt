/*
 * Holds a read-only snapshot of one cached entry (id, partner, ecpm, priority), with value
 * equality over all four fields.
 */
package com.drabenex.xmediator.core.domain.cache

class CacheInfo(
    val id: String,
    val partner: String,
    val ecpm: Float,
    val priority: Int,
) {

    override fun toString() = "CacheInfo(id=$id, partner=$partner, ecpm=$ecpm, priority=$priority)"

    override fun equals(other: Any?) =
        when {
            this === other -> true
            other !is CacheInfo -> false
            id != other.id -> false
            partner != other.partner -> false
            // Float.compareTo is used rather than ==, so NaN equals NaN and 0.0 differs from -0.0,
            // which matches what Float.hashCode gives.
            ecpm.compareTo(other.ecpm) != 0 -> false
            priority != other.priority -> false
            else -> true
        }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + partner.hashCode()
        result = 31 * result + ecpm.hashCode()
        result = 31 * result + priority.hashCode()
        return result
    }
}
