/*
 * Settings refresher that does nothing: refresh is empty and both checks always report false.
 */
package com.drabenex.xmediator.core.domain.initialization.settings

class NoOpSettingsRefresher : SettingsRefresher {
    override suspend fun refresh() {
    }

    override fun hasFetchedSettings(): Boolean = false

    override fun isLoggerStarted(): Boolean = false
}
