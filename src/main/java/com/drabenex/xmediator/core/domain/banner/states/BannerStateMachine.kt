package com.drabenex.xmediator.core.domain.banner.states

import com.drabenex.xmediator.core.domain.StateMachine

/**
 * The states of a banner, from [IdleBannerState] to [DestroyedBannerState].
 *
 * @param onAlreadyUsed called when a load is requested on a destroyed banner.
 */
internal class BannerStateMachine(onAlreadyUsed: () -> Unit) {

    val machine = StateMachine<BannerEvent>(IdleBannerState)

    init {
        machine.addTransition(DestroyedBannerState, BannerEvent.Load, onAlreadyUsed)
    }
}
