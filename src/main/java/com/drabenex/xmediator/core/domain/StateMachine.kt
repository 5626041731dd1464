/*
 * Keeps a current state and a set of callbacks, each tied to one state and action pair.
 * addTransition registers a callback, and reportInvalidTransition passes a pair to every callback
 * so only the matching ones run their handler. No shown method changes currentState.
 */
package com.drabenex.xmediator.core.domain

internal class StateMachine<Action>(
    initialState: State<Action>
) {

    var currentState: State<Action> = initialState
    private val listeners: MutableSet<(State<Action>, Action) -> Unit> = mutableSetOf()

    interface State<in Action> {

        // The default next returns null for any action, so a state that does not override it has
        // no successor.
        fun next(action: Action): State<Action>? = null
    }

    fun addTransition(
        state: State<Action>,
        event: Action,
        invalidTransitionCallback: () -> Unit
    ) {
        // Each call adds a new lambda, and distinct lambdas are never equal, so registering the
        // same pair twice runs its handler twice.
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

    companion object {
        /** Runs the callbacks registered with [addTransition] for [action] in [state]. */
        fun <Action> reportInvalidTransition(machine: StateMachine<Action>, state: State<Action>, action: Action) {
            machine.notifyListeners(state, action)
        }
    }

}
