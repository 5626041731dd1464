package com.drabenex.xmediator.core.domain

internal class StateMachine<Action>(
    initialState: State<Action>
) {

    private var state: State<Action> = initialState
    private val listeners: MutableSet<(State<Action>, Action) -> Unit> = mutableSetOf()

    interface State<in Action> {

        fun next(action: Action): State<Action>? = null
    }

    fun addTransition(
        state: State<Action>,
        event: Action,
        invalidTransitionCallback: () -> Unit
    ) {
        listeners.add { currentState, action ->
            if (state == currentState && event == action) {
                invalidTransitionCallback()
            }
        }
    }

    private fun notifyListeners(state: State<Action>, action: Action) {
        listeners.forEach { addListener ->
            addListener(state, action)
        }
    }

}
