/*
 * Checks for, resets and shows a CMP privacy options form through a provider from the factory.
 * Each method asks the factory for a provider on every call and handles a null one itself: the
 * check returns false, reset only logs, and showing the form reports ShowPrivacyFormFailed.
 */
package com.drabenex.xmediator.core.domain.cmp

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CMPProviderService internal constructor(
    private val factory: CmpProviderFactory,
    private val dispatchers: CoroutineDispatchers,
) {

    fun isPrivacyFormAvailable(context: Context): Boolean {
        val provider = factory.createProvider()

        if (provider == null) {
            XMediatorLogger.error(Category.cmpService) { "isPrivacyFormAvailable() failed. Reason: CMP Provider not found." }
            return false
        }

        val status = provider.isPrivacyFormAvailable(context)
        XMediatorLogger.info(Category.cmpService) { "isPrivacyFormAvailable() -> $status" }

        return status
    }

    fun reset(context: Context) {
        val provider = factory.createProvider()

        if (provider == null) {
            XMediatorLogger.error(Category.cmpService) { "reset() failed. Reason: CMP Provider not found." }
            return
        }

        XMediatorLogger.info(Category.cmpService) { "reset() called." }

        provider.reset(context)
    }

    fun showPrivacyForm(activity: Activity, onComplete: (CMPError?) -> Unit) {
        val provider = factory.createProvider()

        if (provider == null) {
            XMediatorLogger.error(Category.cmpService) { "presentPrivacyForm() failed. Reason: CMP Provider not found." }
            onComplete(CMPError.ShowPrivacyFormFailed(reason = "CMP Provider not found."))
            return
        }

        XMediatorLogger.info(Category.cmpService) { "presentPrivacyForm() called." }

        // A new scope is created on each call, so onComplete runs on the io dispatcher; only in
        // the missing-provider case above does it run synchronously on the caller's thread.
        val scope = CoroutineScope(dispatchers.io)
        scope.launch {
            // The activity is passed only through a WeakReference, while its application is passed
            // directly. Success maps to a null error and Error forwards the provider's CMPError.
            when (
                val result = provider.showPrivacyOptionsForm(
                    activityWeakReference = WeakReference(activity),
                    application = activity.application,
                )
            ) {
                is Either.Error -> onComplete(result.error)
                is Either.Success -> onComplete(null)
            }
        }
    }
}
