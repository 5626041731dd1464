/*
 * Bridges LoadableListener callbacks to a cancellable continuation. Each callback resumes the
 * continuation either with the error or with the loadable paired with its load info.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class LoadableContinuationListener(
    private val loadable: Loadable,
    val continuation: CancellableContinuation<Either<AdapterLoadError, Pair<Loadable, AdapterLoadInfo>>>
) : LoadableListener {
    override fun onFailedToLoad(adapterLoadError: AdapterLoadError) {
        // The listener is cleared before resuming, so later callbacks routed through
        // loadable.loadListener cannot resume the continuation a second time, which would throw.
        loadable.loadListener = null
        continuation.resume(adapterLoadError.error())
    }

    override fun onLoaded(adapterLoadInfo: AdapterLoadInfo) {
        loadable.loadListener = null
        continuation.resume(Pair(loadable, adapterLoadInfo).success())
    }

    /**
     * For loaders that report only an optional bid id; that id, possibly null, is wrapped into an
     * AdapterLoadInfo.
     */
    override fun onLoaded(auctionBidId: String?) {
        loadable.loadListener = null
        continuation.resume(Pair(loadable, AdapterLoadInfo(auctionBidId)).success())
    }
}
