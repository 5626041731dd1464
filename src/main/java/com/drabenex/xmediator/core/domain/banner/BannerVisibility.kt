package com.drabenex.xmediator.core.domain.banner

/**
 * Whether the banner view is attached to a window and shown.
 */
enum class BannerVisibility {
    Shown,
    Hidden,
}
