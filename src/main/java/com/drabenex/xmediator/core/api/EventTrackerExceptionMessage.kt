package com.drabenex.xmediator.core.api

internal class EventTrackerExceptionMessage(private val exception: Throwable) : () -> String {
    override fun invoke(): String {
        return "Error tracking event: $exception"
    }
}
