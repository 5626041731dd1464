/*
 * Formats ad provider log lines under the AD-PROVIDER category. The placement id defaults to
 * empty, which drops the "id -> " prefix, so callers can log without one.
 */
package com.drabenex.xmediator.core.domain.adprovider

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

object AdProviderLogger {

    private val TAG: Category = Category("AD-PROVIDER")

    fun logInfo(placementId: String = "", message: () -> String) {
        XMediatorLogger.info(TAG) { "${placementId.tag()}${message()}" }
    }

    fun logDebug(placementId: String = "", message: () -> String) {
        XMediatorLogger.debug(TAG) { "${placementId.tag()}${message()}" }
    }

    private fun String.tag(): String {
        return if (isEmpty()) "" else "$this -> "
    }

}
