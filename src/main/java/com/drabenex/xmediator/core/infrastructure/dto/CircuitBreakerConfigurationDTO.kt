/*
 * Carries circuit breaker settings that Gson fills from JSON: how long the circuit stays open,
 * which error codes count and how many errors trip it. Because the class has a no-argument
 * constructor, an absent key keeps its initializer value of 0 or an empty list.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

internal class CircuitBreakerConfigurationDTO {
    @SerializedName("open_circuit_time")
    var openCircuitTime: Long = 0

    @SerializedName("error_codes")
    var errorCodes: List<Int> = emptyList()

    @SerializedName("error_count_threshold")
    var errorCountThreshold: Int = 0

    /**
     * The hash reads mutable properties, so changing one after the object is stored in a
     * hash-based set or used as a map key makes it unfindable there.
     */
    override fun hashCode(): Int {
        var result = openCircuitTime.hashCode()
        result = 31 * result + errorCodes.hashCode()
        result = 31 * result + errorCountThreshold.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CircuitBreakerConfigurationDTO) return false

        if (openCircuitTime != other.openCircuitTime) return false
        if (errorCodes != other.errorCodes) return false
        if (errorCountThreshold != other.errorCountThreshold) return false

        return true
    }

    override fun toString(): String =
        "CircuitBreakerConfigurationDTO(" +
            "openCircuitTime=$openCircuitTime, " +
            "errorCodes=$errorCodes, " +
            "errorCountThreshold=$errorCountThreshold)"
}
