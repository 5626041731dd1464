/*
 * Observer that copies each changed consent value into the resolver's references. For the TC
 * string and the additional consent string, it also passes the new string to the matching decoder,
 * so vendor lookups use the latest value.
 */
package com.drabenex.xmediator.consent

import com.drabenex.xmediator.consent.domain.ConsentObserver

/** Keeps the resolver's values and decoders up to date with the stored consent. */
internal class ConsentListener(private val resolver: ConsentResolver) : ConsentObserver {
    override fun onTcStringChanged(tcString: String?) {
        resolver.tcStringRef.set(tcString)
        resolver.tcConsentDecoder.setConsentString(tcString)
    }

    override fun onAddtlStringChanged(addtlString: String?) {
        resolver.addtlConsentRef.set(addtlString)
        resolver.acConsentDecoder.setConsentString(addtlString)
    }

    override fun onUsPrivacyChanged(usPrivacyString: String?) {
        resolver.usPrivacyStringRef.set(usPrivacyString)
    }

    override fun onGdprAppliesChanged(gdprApplies: Int) {
        resolver.gdprAppliesRef.set(gdprApplies)
    }
}
