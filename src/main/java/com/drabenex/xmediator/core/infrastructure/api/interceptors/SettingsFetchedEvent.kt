package com.drabenex.xmediator.core.infrastructure.api.interceptors

/** Dispatched once the settings request has ended; [fetched] tells whether the settings arrived. */
internal data class SettingsFetchedEvent(val fetched: Boolean)
