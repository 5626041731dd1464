/*
 * Contract for suspending report delivery: one send per set of test device settings, and sendAll
 * returning a Boolean.
 */
package com.drabenex.xmediator.core.domain.tracking

interface ReportSender {
    suspend fun send(settings: TestDeviceSettings)

    suspend fun sendAll(): Boolean
}
