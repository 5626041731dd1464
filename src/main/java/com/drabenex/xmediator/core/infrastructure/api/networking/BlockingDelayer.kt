/*
 * Implements PacingCallback by blocking the calling thread for the given number of milliseconds.
 */
package com.drabenex.xmediator.core.infrastructure.api.networking

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

internal class BlockingDelayer : PacingCallback {
    override fun onEndTimestamp(millis: Long) {
        // runBlocking blocks the caller's thread until the delay ends; zero or negative values
        // return at once.
        runBlocking {
            delay(millis)
        }
    }
}
