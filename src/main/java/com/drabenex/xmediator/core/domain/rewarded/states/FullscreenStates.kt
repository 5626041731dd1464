/*
 * Drives a fullscreen ad through its lifecycle with one StateMachine. onEvent asks nextState for
 * the target of the current state and event, commits it and then runs the caller's action. If
 * there is no target, it hands the pair to StateMachine for reporting. The four constructor
 * callbacks are registered for six rejected pairs.
 */
package com.drabenex.xmediator.core.domain.rewarded.states

import com.drabenex.xmediator.core.domain.StateMachine

/**
 * State machine of a fullscreen ad: idle -> loading -> loaded ([ShowingState]) -> showing ([ShowingState2])
 * -> closed. A load that returns nothing goes back to idle. Invalid events call the matching callback.
 */
internal class FullscreenStates(
    failedToLoadAlreadyUsed: () -> Unit,
    failedToShowAlreadyUsed: () -> Unit,
    failedToShowNotRequested: () -> Unit,
    failedToShowLoading: () -> Unit,
) {
    private val machine = StateMachine<FullscreenStateType>(IdleState.INSTANCE)

    val current: StateMachine.State<FullscreenStateType>
        get() = machine.currentState

    /**
     * nextState returns null for every pair registered here, for example Show while idle, so
     * onEvent never moves the state for them.
     */
    init {
        machine.addTransition(IdleState.INSTANCE, FullscreenStateType.Show, failedToShowNotRequested)
        machine.addTransition(LoadingState.INSTANCE, FullscreenStateType.Show, failedToShowLoading)
        machine.addTransition(ShowingState2.INSTANCE, FullscreenStateType.Load, failedToLoadAlreadyUsed)
        machine.addTransition(ShowingState2.INSTANCE, FullscreenStateType.Show, failedToShowAlreadyUsed)
        machine.addTransition(ClosedState.INSTANCE, FullscreenStateType.Load, failedToLoadAlreadyUsed)
        machine.addTransition(ClosedState.INSTANCE, FullscreenStateType.Show, failedToShowAlreadyUsed)
    }

    /**
     * Moves to the next state and runs [onTransition], or reports the invalid transition.
     */
    fun onEvent(event: FullscreenStateType, onTransition: () -> Unit) {
        val state = machine.currentState
        val next = nextState(state, event)
        if (next != null) {
            // The state is committed before onTransition runs, so the action already sees the new
            // state through current.
            machine.currentState = next
            onTransition()
        } else {
            StateMachine.reportInvalidTransition(machine, state, event)
        }
    }

    private fun nextState(
        state: StateMachine.State<FullscreenStateType>,
        event: FullscreenStateType
    ): StateMachine.State<FullscreenStateType>? = when {
        // Destroy is checked first and closes from any state, closed included.
        event == FullscreenStateType.Destroy -> ClosedState.INSTANCE
        // Example: Load, Fill, Show, Dismissed goes idle, loading, ShowingState, ShowingState2,
        // closed. A later Load then gets null and is reported.
        state === IdleState.INSTANCE && event == FullscreenStateType.Load -> LoadingState.INSTANCE
        state === LoadingState.INSTANCE -> when (event) {
            FullscreenStateType.Fill -> ShowingState
            // An empty or failed load returns to idle, so Load is accepted again.
            FullscreenStateType.NoFill, FullscreenStateType.RequestFailed -> IdleState.INSTANCE
            else -> null
        }
        state === ShowingState && event == FullscreenStateType.Show -> ShowingState2.INSTANCE
        state === ShowingState2.INSTANCE -> when (event) {
            FullscreenStateType.FailedToShow, FullscreenStateType.Dismissed -> ClosedState.INSTANCE
            else -> null
        }
        else -> null
    }
}
