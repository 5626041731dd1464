/*
 * Records one cached entry with its id, partner name, ecpm and priority. All four fields count for
 * equality.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities

class CacheInstance(
    val id: String,
    val partner: String,
    val ecpm: Float,
    val priority: Int,
) {

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + partner.hashCode()
        // Float.hashCode is computed from the float's bit pattern, so 0.0f and -0.0f hash
        // differently, and all NaNs hash the same.
        result = 31 * result + ecpm.hashCode()
        result = 31 * result + priority.hashCode()
        return result
    }

    override fun toString(): String =
        "CacheInstance(id=$id, partner=$partner, ecpm=$ecpm, priority=$priority)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CacheInstance) return false

        if (id != other.id) return false
        if (partner != other.partner) return false
        // compareTo is used instead of != so that NaN equals NaN and 0.0f differs from -0.0f; this
        // keeps equals consistent with the bit-based hash above.
        if (this.ecpm.compareTo(other.ecpm) != 0) return false
        if (priority != other.priority) return false

        return true
    }
}
