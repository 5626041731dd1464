package com.drabenex.xmediator.core.domain.consent

import com.drabenex.xmediator.core.utils.XMediatorToggles

internal fun putConsentEntries(target: MutableMap<String, Any>, consent: CmpEnrichedConsent) {
    consent.consentInformation.hasUserConsent?.let { target["com_drabenex_xmediator_has_user_consent"] = it }
    consent.consentInformation.doNotSell?.let { target["com_drabenex_xmediator_do_not_sell"] = it }
    consent.consentInformation.isChildDirected?.let { target["com_weldedor_xmediator_is_child_directed"] = it }
    consent.economicArea?.let { target["com_drabenex_xmediator_economic_area"] = it }
}

internal fun putAdapterToggles(target: MutableMap<String, Any>) {
    XMediatorToggles.all
        .filter { it.startsWith("adapter_") }
        .forEach { adapterToggle ->
            target[adapterToggle] = true
        }
}
