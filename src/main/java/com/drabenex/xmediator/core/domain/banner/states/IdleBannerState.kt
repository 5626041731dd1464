/*
 * Starting banner state: a load moves it to loading, destroy moves it to destroyed, and any other
 * event returns null.
 */
package com.drabenex.xmediator.core.domain.banner.states

import com.drabenex.xmediator.core.domain.StateMachine

internal object IdleBannerState : StateMachine.State<BannerEvent> {
    override fun next(action: BannerEvent): StateMachine.State<BannerEvent>? = when (action) {
        BannerEvent.Load -> LoadingBannerState
        BannerEvent.Destroy -> DestroyedBannerState
        else -> null
    }
}
