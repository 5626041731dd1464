/*
 * Builds the CMP provider by reflectively creating the Google UMP provider class, returning null
 * after logging whenever that creation or the cast fails.
 */
package com.drabenex.xmediator.core.domain.cmp

import com.drabenex.xmediator.core.utils.SafeCallMessageSupplier
import com.drabenex.xmediator.core.utils.SafeCallStackTraceSupplier
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.google_ads.XMediatorGoogleUMPCMPProvider

internal object CmpProviderFactory {

    fun createProvider(): CMPProvider? {
        return try {
            // Catching Throwable also covers linkage errors and a missing no-argument constructor,
            // so callers only ever see null.
            XMediatorGoogleUMPCMPProvider::class.java.newInstance() as CMPProvider
        } catch (throwable: Throwable) {
            XMediatorLogger.warning(message = SafeCallMessageSupplier(throwable))
            XMediatorLogger.debug(message = SafeCallStackTraceSupplier(throwable))
            null
        }
    }
}
