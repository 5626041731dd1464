package com.drabenex.xmediator.core.domain.banner.impressiontracking

import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult

/**
 * A wrapper around a load result that implements the `AdResult` contract.
 *
 * @property loadResult the load result object to wrap.
 */
internal class LoadResultHolder(override val loadResult: InternalLoadResult): AdResult
