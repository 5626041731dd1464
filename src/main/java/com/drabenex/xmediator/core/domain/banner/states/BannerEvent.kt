package com.drabenex.xmediator.core.domain.banner.states

/**
 * The events that move a banner through its [BannerStateMachine].
 */
internal enum class BannerEvent {
    Load,
    Fill,
    NoFill,
    RequestFailed,
    Destroy,
}
