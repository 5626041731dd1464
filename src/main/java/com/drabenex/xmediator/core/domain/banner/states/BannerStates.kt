package com.drabenex.xmediator.core.domain.banner.states

import com.drabenex.xmediator.core.domain.StateMachine

/** A load was requested and its result is pending; a new load replaces it. */
internal object LoadingBannerState : StateMachine.State<BannerEvent> {
    override fun next(action: BannerEvent): StateMachine.State<BannerEvent>? = when (action) {
        BannerEvent.Load -> LoadingBannerState
        BannerEvent.Fill -> LoadedBannerState
        BannerEvent.NoFill, BannerEvent.RequestFailed -> FailedBannerState
        BannerEvent.Destroy -> DestroyedBannerState
    }
}

/** An ad is shown; it is refreshed with a new load. */
internal object LoadedBannerState : StateMachine.State<BannerEvent> {
    override fun next(action: BannerEvent): StateMachine.State<BannerEvent>? = when (action) {
        BannerEvent.Load -> LoadingBannerState
        BannerEvent.Destroy -> DestroyedBannerState
        else -> null
    }
}

/** The last load failed; a retry or a new load starts over. */
internal object FailedBannerState : StateMachine.State<BannerEvent> {
    override fun next(action: BannerEvent): StateMachine.State<BannerEvent>? = when (action) {
        BannerEvent.Load -> LoadingBannerState
        BannerEvent.Destroy -> DestroyedBannerState
        else -> null
    }
}

/** The banner was destroyed and can't be used again. */
internal object DestroyedBannerState : StateMachine.State<BannerEvent>
