/*
 * Callback contract for a load attempt: onLoaded or onFailedToLoad reports the outcome, the latter
 * with a possibly null waterfall result, while handling prebidding results is optional.
 */
package com.drabenex.xmediator.core.api.listeners

import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults

interface LoadListener {

    fun onPrebiddingFinished(result: PrebiddingResults) {}

    fun onLoaded(result: LoadResult)

    fun onFailedToLoad(error: LoadError, waterfall: LoadResult?)
}
