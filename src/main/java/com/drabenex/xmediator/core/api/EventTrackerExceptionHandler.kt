/*
 * Coroutine exception handler for event tracking that logs each failure it receives as a warning
 * in the event tracker category and does not rethrow it.
 */
package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class EventTrackerExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {

    /**
     * The message object defers building the log text until the logger needs it.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        XMediatorLogger.warning(Category.eventTracker, EventTrackerExceptionMessage(exception))
    }
}
