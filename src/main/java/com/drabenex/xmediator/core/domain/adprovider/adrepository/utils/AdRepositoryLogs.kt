/*
 * Routes ad-repository log lines through XMediatorLogger under the shared AD-REPO category,
 * putting "tag -> " before each message unless the tag is empty. The message lambdas are passed on
 * unevaluated, so the text is built only if the logger runs them; the top-level logInfo and the
 * Category extension give short access to this object.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.utils

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal object AdRepositoryLogs {

    val TAG = Category("AD-REPO")

    internal fun logDebug(tag: String, message: () -> String) {
        XMediatorLogger.debug(TAG) { buildDebugMessage(tag, message) }
    }

    private fun buildDebugMessage(tag: String, message: () -> String): String {
        val tagMessage = if (tag.isEmpty()) "" else "$tag -> "
        return "$tagMessage${message()}"
    }

    internal fun logInfo(tag: String, message: () -> String) {
        XMediatorLogger.info(TAG) { buildInfoMessage(tag, message) }
    }

    private fun buildInfoMessage(tag: String, message: () -> String): String {
        val tagMessage = if (tag.isEmpty()) "" else "$tag -> "
        return "$tagMessage${message()}"
    }
}

internal val Category.Companion.adRepository: Category get() = AdRepositoryLogs.TAG

internal fun logInfo(tag: String, message: () -> String) = AdRepositoryLogs.logInfo(tag, message)
