package com.drabenex.xmediator.core.domain.cmp

import com.drabenex.xmediator.core.utils.SafeCallMessageLogSupplier
import com.drabenex.xmediator.core.utils.SafeCallStackTraceLogSupplier
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.google_ads.XMediatorGoogleUMPCMPProvider

internal object CmpProviderFactory {

    fun createProvider(): CMPProvider? {
        return try {
            XMediatorGoogleUMPCMPProvider::class.java.newInstance() as CMPProvider
        } catch (throwable: Throwable) {
            XMediatorLogger.warning(SafeCallMessageLogSupplier(throwable))
            XMediatorLogger.debug(SafeCallStackTraceLogSupplier(throwable))
            null
        }
    }
}
