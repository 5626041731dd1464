package com.drabenex.xmediator.core.domain.rewarded.states

/**
 * The events that move a fullscreen ad through its states.
 */
internal enum class FullscreenStateType {
    Load,
    Fill,
    NoFill,
    RequestFailed,
    Show,
    FailedToShow,
    Dismissed,
    Destroy,
}
