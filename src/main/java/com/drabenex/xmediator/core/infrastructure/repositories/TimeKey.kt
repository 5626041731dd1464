package com.drabenex.xmediator.core.infrastructure.repositories

/** The windows, in hours, of the stored waterfall results, as the init response's stats params set them. */
internal object TimeKey {
    val HISTORY_WINDOW: Int get() = InitializationState.cacheTtl.historyHours
    val RETENTION_WINDOW: Int get() = InitializationState.cacheTtl.maxHistoryHours
}
