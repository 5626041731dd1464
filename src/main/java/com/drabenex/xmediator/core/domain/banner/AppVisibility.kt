package com.drabenex.xmediator.core.domain.banner

/**
 * Whether the application is in the foreground (resumed) or in the background (paused).
 */
enum class AppVisibility {
    Foreground,
    Background,
}
