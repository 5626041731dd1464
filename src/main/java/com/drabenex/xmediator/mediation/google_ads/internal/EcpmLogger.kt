/*
 * Wraps XMediatorLogger for the Google adapters with one method per level, each prefixing the
 * message with the partner name, placement and ad unit.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/** Logs an adapter's events to its category, each line tagged with the instance it is about. */
internal class EcpmLogger(
    private val logCategory: Category,
    private val placementId: String?,
    private val instancePartnerName: String?,
    private val adUnitId: String?,
) {
    fun log(message: () -> String) {
        XMediatorLogger.debug(logCategory) { format(message) }
    }

    fun logInfo(message: () -> String) {
        XMediatorLogger.info(logCategory) { format(message) }
    }

    fun logWarning(message: () -> String) {
        XMediatorLogger.warning(logCategory) { format(message) }
    }

    fun logError(message: () -> String) {
        XMediatorLogger.error(logCategory) { format(message) }
    }

    /**
     * message() is called inside the lambda passed to XMediatorLogger, not before it. Null parts
     * print as empty, so a missing partner name with placement p1 and unit u gives "[ p1 u]".
     */
    private fun format(message: () -> String): String =
        "[${instancePartnerName.orEmpty()} ${placementId.orEmpty()} ${adUnitId.orEmpty()}] ${message()}"
}
