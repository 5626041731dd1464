/*
 * Adapter standing in for an empty cache: loading does nothing, it always claims to be ready, and
 * showing it fails at once with ADAPTER_CACHE_EMPTY.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import android.app.Activity
import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.CacheShowErrors
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.rewarded.RewardListener

internal class NoFillAdapter : Loadable, Showable, Rewardable {

    override var loadListener: LoadableListener? = null

    override var showListener: AdapterShowListener? = null

    override var rewardListener: RewardListener? = null

    override fun load() {}

    /**
     * Reporting ready lets callers reach show, where the empty-cache failure is delivered.
     */
    override fun isReady(): Boolean = true

    override fun show(activity: Activity) {
        // Nothing happens if no show listener is set; the reward listener is never called.
        showListener?.onFailedToShow(CacheShowErrors.ADAPTER_CACHE_EMPTY)
    }

    override fun destroy() {}
}
