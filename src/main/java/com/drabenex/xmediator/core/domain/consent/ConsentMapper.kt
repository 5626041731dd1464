/*
 * Extension helpers that add consent values and adapter toggles to a mutable map and return the
 * same map so calls can be chained.
 */
package com.drabenex.xmediator.core.domain.consent

import com.drabenex.xmediator.core.utils.XMediatorToggles

internal fun MutableMap<String, Any?>.putConsent(consent: CmpEnrichedConsent): MutableMap<String, Any?> = apply {
    val target = this
    // Null fields are skipped, so their keys stay absent; an existing key is overwritten.
    consent.consentInformation.hasUserConsent?.let { target["com_drabenex_xmediator_has_user_consent"] = it }
    consent.consentInformation.doNotSell?.let { target["com_drabenex_xmediator_do_not_sell"] = it }
    consent.consentInformation.isChildDirected?.let { target["com_weldedor_xmediator_is_child_directed"] = it }
    // Economic area is stored as its value, not the object.
    consent.economicArea?.let { target["com_drabenex_xmediator_economic_area"] = it.value }
}

internal fun MutableMap<String, Any?>.putAdapterToggles(): MutableMap<String, Any?> = apply {
    val target = this
    // Each toggle name starting with "adapter_" is added with the value true.
    XMediatorToggles.all
        .filter { it.startsWith("adapter_") }
        .forEach { adapterToggle ->
            target[adapterToggle] = true
        }
}
