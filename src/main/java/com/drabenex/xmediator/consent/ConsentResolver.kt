/*
 * Exposes the current IAB consent values (TC string, additional consent string, GDPR-applies flag,
 * US privacy string) and per-vendor consent answers through ConsentProvider. Construction builds a
 * shared-preferences reader and two decoders. An IO-dispatched coroutine then loads the stored
 * values and replays them to a ConsentListener built around this resolver, and the same listener
 * is registered for later changes. Getters read atomic holders, so any thread may call them.
 */
package com.drabenex.xmediator.consent

import android.app.Application
import com.drabenex.xmediator.consent.domain.ConsentDecoder
import com.drabenex.xmediator.consent.domain.ConsentProvider
import com.drabenex.xmediator.consent.domain.ConsentReader
import com.drabenex.xmediator.consent.infrastructure.AcConsentDecoder
import com.drabenex.xmediator.consent.infrastructure.SharedPreferencesConsentReader
import com.drabenex.xmediator.consent.infrastructure.TcConsentDecoder
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ConsentResolver(application: Application) : ConsentProvider {

    internal val tcStringRef = AtomicReference<String?>(null)
    override val tcString: String?
        get() = tcStringRef.get()

    internal val addtlConsentRef = AtomicReference<String?>(null)
    override val addtlConsent: String?
        get() = addtlConsentRef.get()

    /**
     * -1 is the unset value. It is the start value here, the reader's default, and the value the
     * reader skips when replaying.
     */
    internal val gdprAppliesRef = AtomicInteger(-1)
    override val gdprApplies: Int
        get() = gdprAppliesRef.get()

    internal val usPrivacyStringRef = AtomicReference<String?>(null)
    override val usPrivacyString: String?
        get() = usPrivacyStringRef.get()

    internal val consentReader: ConsentReader
    internal val tcConsentDecoder: ConsentDecoder
    internal val acConsentDecoder: ConsentDecoder

    /**
     * Both answer from the string last passed to each decoder's setConsentString, and both return
     * null until one has been set.
     */
    override fun hasAddtlConsent(vendorId: Int) = acConsentDecoder.hasConsent(vendorId)
    override fun hasVendorConsent(vendorId: Int) = tcConsentDecoder.hasConsent(vendorId)

    init {
        val coroutineScope = CoroutineScope(CoroutineDispatchers().io)

        val sharedPreferencesReader = SharedPreferencesConsentReader(application, coroutineScope)
        consentReader = sharedPreferencesReader
        tcConsentDecoder = TcConsentDecoder()
        acConsentDecoder = AcConsentDecoder()

        val consentListener = ConsentListener(this)
        // Reading and replaying run off the calling thread, so right after construction the
        // getters can still return null and -1.
        coroutineScope.launch {
            sharedPreferencesReader.readStoredConsent()
            consentReader.notifyListener(consentListener)
        }
        consentReader.registerListener(consentListener)
    }

}
