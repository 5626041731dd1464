/*
 * Adapter load callbacks: two success forms, one with an optional auction bid id and one with load
 * info, and one failure.
 */
package com.drabenex.xmediator.core.domain.fullscreen.listeners

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

interface LoadableListener {

    fun onLoaded(auctionBidId: String? = null)

    fun onLoaded(adapterLoadInfo: AdapterLoadInfo)

    fun onFailedToLoad(adapterLoadError: AdapterLoadError)
}
