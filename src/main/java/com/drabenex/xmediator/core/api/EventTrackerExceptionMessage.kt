/*
 * Lazy log message for event tracking failures, and the event tracker log category.
 */
package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.utils.logging.Category

internal class EventTrackerExceptionMessage(private val exception: Throwable) : () -> String {
    override fun invoke(): String {
        return "Error tracking event: $exception"
    }
}

/**
 * Each access builds a new Category labelled EVENT-TRACKER.
 */
internal val Category.Companion.eventTracker: Category
    get() = Category("EVENT-TRACKER")
