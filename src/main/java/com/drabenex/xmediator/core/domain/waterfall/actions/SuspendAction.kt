/*
 * Common contract for actions whose run() suspends and may return any value, including null.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

internal interface SuspendAction {
    suspend fun run(): Any?
}
