/*
 * Pairs one Loadable with its InternalLoadResult as a LoadableAdResult, giving the same loadable
 * as both primary and secondary, so callers asking for either get one instance.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableAdResult

internal class LoadableWithResult(
    private val loadable: Loadable,
    override val loadResult: InternalLoadResult
) : LoadableAdResult {
    override val primaryLoadable: Loadable = loadable
    override val secondaryLoadable: Loadable = loadable
}
