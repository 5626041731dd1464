/*
 * Fetches the device's advertising identifier through Google Play services on the IO dispatcher,
 * keeping it only when the user has not limited ad tracking and otherwise returning the initial
 * empty value. Exceptions from the lookup are caught and logged at debug level under the init tag,
 * with the class name as a prefix.
 */
package com.drabenex.xmediator.core.utils

import android.content.Context
import com.drabenex.xmediator.core.domain.initialization.utils.InitLogTags
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AdvertisingIdRetriever {

    @Suppress("NestedBlockDepth")
    suspend fun retrieve(context: Context): String = withContext(Dispatchers.IO) {
        var advertisingId = ""
        try {
            // This call blocks while Play services answers, which is why the whole body runs
            // inside withContext(Dispatchers.IO).
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            if (adInfo.isLimitAdTrackingEnabled.not()) {
                adInfo.id?.let { advertisingId = it }
            }
        } catch (e: Exception) {
            logDebug(::failureMessage)
        }
        logDebug(::successMessage)
        advertisingId
    }

    private fun failureMessage(): String {
        return "Failed to retrieve advertising id."
    }

    private fun successMessage(): String {
        return "Retrieved advertising id successfully."
    }

    private fun logDebug(message: () -> String) {
        XMediatorLogger.debug(InitLogTags.initTag) { formatLogMessage(message) }
    }

    private fun formatLogMessage(message: () -> String): String {
        return "AdvertisingIdRetriever: ${message()}"
    }
}
