/*
 * Wraps destroying a Loadable as an action that returns an Either, so it can sit alongside the
 * other load actions.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class DestroyLoadableAction2(private val loadable: Loadable) {
    fun run(): Either<AdapterLoadError, Unit> {
        // An exception thrown by destroy() propagates to the caller. Success is returned only once
        // destroy() has completed.
        loadable.destroy()
        return Unit.success()
    }
}
