/*
 * Refreshes settings and tells whether they were fetched and logging started.
 */
package com.drabenex.xmediator.core.domain.initialization.settings

interface SettingsRefresher {

    fun hasFetchedSettings(): Boolean

    suspend fun refresh()

    fun isLoggerStarted(): Boolean
}
