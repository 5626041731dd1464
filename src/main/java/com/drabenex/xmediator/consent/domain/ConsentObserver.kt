package com.drabenex.xmediator.consent.domain

/** Told when a stored consent value changes. */
internal interface ConsentObserver {
    fun onTcStringChanged(tcString: String?)
    fun onAddtlStringChanged(addtlString: String?)
    fun onUsPrivacyChanged(usPrivacyString: String?)
    fun onGdprAppliesChanged(gdprApplies: Int)
}
