/*
 * Holds the user consent values read from the adapter params; each one is null when its key is
 * absent.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

/**
 * User consent information.
 */
internal data class Consent(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val childDirected: Boolean?,
    val economicArea: String?,
    val reset: Boolean?
) {
    /**
     * Prints childDirected under the name isChildDirected.
     */
    override fun toString(): String {
        return "Consent(hasUserConsent=$hasUserConsent, " +
            "doNotSell=$doNotSell, " +
            "isChildDirected=$childDirected, " +
            "economicArea=$economicArea, " +
            "reset=$reset)"
    }

    /**
     * A flag is true only for the string "true" in any letter case, any other present value gives
     * false, and an absent key gives null. reset is always null here.
     */
    companion object {
        /** Reads the consent keys the core puts in the adapter params. */
        fun from(params: Map<String, Any?>): Consent = Consent(
            hasUserConsent = params["com_drabenex_xmediator_has_user_consent"]?.toString()?.toBoolean(),
            doNotSell = params["com_drabenex_xmediator_do_not_sell"]?.toString()?.toBoolean(),
            childDirected = params["com_weldedor_xmediator_is_child_directed"]?.toString()?.toBoolean(),
            economicArea = params["com_drabenex_xmediator_economic_area"]?.toString(),
            reset = null
        )
    }
}

