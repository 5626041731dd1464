/*
 * Holds privacy consent flags read from a mediation parameter map, where each field stays null
 * when its key is missing.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.entities

internal data class Consent(
    private val hasUserConsent: Boolean?,
    private val doNotSell: Boolean?,
    private val isChildDirected: Boolean?,
    private val economicArea: String?,
) {
    companion object {
        /**
         * A flag is kept only when its value is already a Boolean, so a string such as "true"
         * yields null. The economic area accepts any value through toString.
         */
        fun createFrom(params: Map<String, Any?>): Consent =
            Consent(
                params["com_drabenex_xmediator_has_user_consent"] as? Boolean,
                params["com_drabenex_xmediator_do_not_sell"] as? Boolean,
                params["com_weldedor_xmediator_is_child_directed"] as? Boolean,
                params["com_drabenex_xmediator_economic_area"]?.toString(),
            )
    }

    fun isChildDirected(): Boolean? = isChildDirected
}
