/*
 * Holds per-network init results in an array. equals and hashCode are overridden because a data
 * class would compare arrays by reference rather than by contents.
 */
package com.drabenex.android.xmediator.unityproxy.dto

data class MediationResultDto(
    val networks: Array<NetworkInitResultDto>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Returns false for null or any other class before the cast below.
        if (javaClass != other?.javaClass) return false

        other as MediationResultDto

        return networks.contentEquals(other.networks)
    }

    override fun hashCode(): Int {
        return networks.contentHashCode()
    }
}
