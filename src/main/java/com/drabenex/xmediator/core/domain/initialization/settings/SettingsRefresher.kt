package com.drabenex.xmediator.core.domain.initialization.settings

interface SettingsRefresher {

    fun needsRefresh(): Boolean

    suspend fun refresh()

    fun isLoggerStarted(): Boolean
}
