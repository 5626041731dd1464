/*
 * Carries debugging options for Gson, the targetedABs list and the excludeEps flag, compared and
 * hashed by value over both fields.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

class DebuggingDTO(
    @SerializedName("targeted_abs")
    private val targetedABs: List<TargetAbDto>,
    @SerializedName("exclude_eps")
    private val excludeEps: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DebuggingDTO) return false

        // This list comparison is order-sensitive and relies on how TargetAbDto defines equals.
        if (targetedABs != other.targetedABs) return false
        if (excludeEps != other.excludeEps) return false

        return true
    }

    override fun hashCode(): Int {
        var result = targetedABs.hashCode()
        result = 31 * result + excludeEps.hashCode()
        return result
    }

    override fun toString(): String = "DebuggingDTO(targetedABs=$targetedABs, excludeEps=$excludeEps)"
}
