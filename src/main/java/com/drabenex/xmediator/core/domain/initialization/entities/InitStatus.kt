package com.drabenex.xmediator.core.domain.initialization.entities

/** Where the SDK start-up stands. */
enum class InitStatus {
    NOT_ATTEMPTED,
    INITIALIZING,
    INITIALIZED,
    FAILED,
}
