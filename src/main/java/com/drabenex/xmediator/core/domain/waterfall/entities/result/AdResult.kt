/*
 * The common shape of ad results: each one exposes its InternalLoadResult as loadResult.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

internal interface AdResult {
    val loadResult: InternalLoadResult
}
