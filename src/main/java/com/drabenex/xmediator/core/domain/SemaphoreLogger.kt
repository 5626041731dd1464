/*
 * Formats semaphore log lines under the SEMAPHORE category, prefixing each message with its
 * placement id.
 */
package com.drabenex.xmediator.core.domain

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal object SemaphoreLogger {

    private val TAG: Category = Category("SEMAPHORE")

    fun logDebug(placementId: String, message: () -> String) {
        XMediatorLogger.debug(TAG) { "${placementId.tag()}${message()}" }
    }

    fun logError(placementId: String, message: () -> String) {
        XMediatorLogger.error(TAG) { "${placementId.tag()}${message()}" }
    }

    /**
     * An empty id adds no prefix; "p1" turns "acquire 42…" into "p1 -> acquire 42…".
     */
    private fun String.tag(): String {
        return if (isEmpty()) "" else "$this -> "
    }

}
