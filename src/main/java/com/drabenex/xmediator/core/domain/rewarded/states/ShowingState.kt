package com.drabenex.xmediator.core.domain.rewarded.states

import com.drabenex.xmediator.core.domain.StateMachine

/**
 * A fullscreen ad that is loaded and can be shown.
 */
internal object ShowingState : StateMachine.State<FullscreenStateType>
