/*
 * Holds the outcome of a waterfall run: the list of every instance outcome, plus the winning
 * outcome, its resolution info and its load result, all three nullable.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceOutcome
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome

internal data class WaterfallInstancesResult(
    val internalInstancesResult: List<InstanceOutcome>,
    val instanceSuccess: InstanceOutcome.SucceededOutcome?,
    val instanceSuccessResolutionInfo: WaterfallInstanceResolutionInfo?,
    val successAdapterResult: LoadOutcome.LoadSuccess?
) {
    /**
     * Recomputed from successAdapterResult on every access, so it is null whenever that result is
     * null.
     */
    val successLoadable: Loadable?
        get() = this.successAdapterResult?.adapter
}
