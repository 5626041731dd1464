/*
 * Contract for suspending flushes of pending tracking events, where flushAll returns a String.
 */
package com.drabenex.xmediator.core.domain.tracking

internal interface PendingEventsFlusher {
    suspend fun flush()

    suspend fun flushAll(): String
}
