package com.drabenex.xmediator.core.api.entities

/**
 * Controls geography debugging (enables simulation of GDPR region).
 */
sealed class CMPDebugGeography (val value: kotlin.Int) {

    /**
     * Disables debug geography.
     */
    object Disabled: CMPDebugGeography(0)

    /**
     * Enables debug geography for EEA
     */
    object EEA: CMPDebugGeography(1)

    /**
     * Enables debug geography for not EEA
     */
    object NotEEA: CMPDebugGeography(2)

    /**
     * Any integer other than 0, 1 or 2, negatives included, falls back to Disabled instead of
     * failing. Passing an object's own value returns that same object, so value and from()
     * round-trip.
     */
    companion object {
        /**
         * Gets the appropriate [CMPDebugGeography] value based on an integer value.
         *
         * @param value The integer value that corresponds to the CMPDebugGeography.
         * @return The corresponding CMPDebugGeography instance, or `Disabled` as the default value if the input does not match any of the predefined values.
         */
        fun from(value: kotlin.Int) = when (value) {
            0 -> Disabled
            1 -> EEA
            2 -> NotEEA
            else -> Disabled
        }
    }
}
