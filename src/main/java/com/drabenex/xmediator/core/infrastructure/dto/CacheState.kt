/*
 * Carries a cache size and its instance list under JSON keys "s" and "i", with value equality over
 * both.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

internal class CacheState(
    @SerializedName("s") private val size: Int,
    @SerializedName("i") private val instances: List<CacheInstanceDto>
) {

    override fun toString() = "CacheStateDTO(size=$size, instances=$instances)"

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CacheState) {
            return false
        }

        if (size != other.size) {
            return false
        }
        if (instances != other.instances) {
            return false
        }

        return true
    }

    /**
     * Folds size and then instances with the 31 multiplier, matching the fields equals compares,
     * so equal states hash alike.
     */
    override fun hashCode(): Int {
        var result = size.hashCode()
        result = 31 * result + instances.hashCode()
        return result
    }
}
