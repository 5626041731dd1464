/*
 * Runs suspend blocks one at a time through a single-permit semaphore, logging acquire, release
 * and errors under "<placementId>(semaphore)". A caller arriving while another block runs suspends
 * until that block finishes. A throwable from the block is logged and not rethrown, and the permit
 * is released on every path.
 */
package com.drabenex.xmediator.core.domain

import kotlinx.coroutines.sync.Semaphore

internal class SemaphoreLimiter : AdLoader {

    private val semaphore: Semaphore = Semaphore(1)

    override suspend fun load(placementId: String, block: suspend () -> Unit) {
        SemaphoreLogger.logDebug("$placementId(semaphore)") { describeAcquire(block, this) }
        // Acquire sits before the try so the finally only releases a permit this call actually
        // holds; with one permit, "0 of 1 permits" in a log means some block is running.
        semaphore.acquire()
        try {
            block.invoke()
        } catch (t: Throwable) {
            SemaphoreLogger.logError("$placementId(semaphore)") { describeError(block, t) }
        } finally {
            SemaphoreLogger.logDebug("$placementId(semaphore)") { describeRelease(block, this) }
            semaphore.release()
        }
    }

    private companion object {
        private fun describeRelease(block: suspend () -> Unit, limiter: SemaphoreLimiter): String {
            return "release ${block.hashCode()} with ${limiter.semaphore.availablePermits} of 1 permits"
        }

        private fun describeAcquire(block: suspend () -> Unit, limiter: SemaphoreLimiter): String {
            return "acquire ${block.hashCode()} with ${limiter.semaphore.availablePermits} of 1 permits"
        }

        private fun describeError(block: suspend () -> Unit, t: Throwable): String {
            return "error executing ${block.hashCode()}: ${t.message}"
        }
    }
}
