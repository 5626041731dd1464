package com.drabenex.xmediator.core.domain.tracking

internal interface ReportSender {
    suspend fun send(settings: TestDeviceSettings)

    suspend fun sendAll()
}
