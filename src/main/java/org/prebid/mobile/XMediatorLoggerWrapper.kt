/*
 * Sends tagged log messages to XMediatorLogger under one category, building each "tag: message"
 * text in a lambda passed to the logger.
 */
package org.prebid.mobile

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

@Suppress("FunctionName")
class XMediatorLoggerWrapper {

    fun debug(tag: String, message: String) {
        XMediatorLogger.debug(Category.getPrebidMobileSdk()) { formatLog(tag, message) }
    }

    fun info(tag: String, message: String) {
        XMediatorLogger.info(Category.getPrebidMobileSdk()) { formatLog(tag, message) }
    }

    fun warning(tag: String, message: String) {
        XMediatorLogger.warning(Category.getPrebidMobileSdk()) { formatLog(tag, message) }
    }

    fun error(tag: String, message: String) {
        XMediatorLogger.error(Category.getPrebidMobileSdk()) { formatLog(tag, message) }
    }

    /**
     * For tag "Ad" and message "loaded", this returns "Ad: loaded".
     */
    private fun formatLog(tag: String, message: String): String {
        return "$tag: $message"
    }
}

private val logCategory = Category("NW-PBM-SDK")

/**
 * Returns the same top-level instance on every call, so all four logging methods share one
 * category object.
 */
fun Category.Companion.getPrebidMobileSdk(): Category = logCategory
