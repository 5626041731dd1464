/*
 * Exposes runOnMainThread as a function object, so it can be passed wherever a (() -> Unit) ->
 * Unit is expected.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

internal object RunOnMainThreadFunction : ((() -> Unit) -> Unit) {
    override fun invoke(value: () -> Unit) = runOnMainThread(value)
}
