/*
 * Wraps one waterfall result so a fullscreen ad can be checked and shown. Readiness checks and
 * newly set listeners go to the primary loadable. show launches a coroutine on the main dispatcher
 * that copies the current listeners onto the secondary loadable and shows that one.
 */
package com.drabenex.xmediator.core.domain.fullscreen

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableAdResult
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A loaded fullscreen ad. The listeners are kept here and handed to the adapter that is shown,
 * which for a cached result is only picked from the cache at show time.
 */
internal class AdShowable(
    val waterfallResult: LoadableAdResult,
    dispatchers: CoroutineDispatchers = CoroutineDispatchers(),
) {
    private val scope = CoroutineScope(dispatchers.main)

    /**
     * Assigning a listener also pushes it straight to the primary loadable when that is Showable;
     * the secondary loadable gets it only when show runs.
     */
    var showListener: AdapterShowListener? = null
        set(value) {
            field = value
            (waterfallResult.primaryLoadable as? Showable)?.showListener = value
        }

    var rewardListener: RewardListener? = null
        set(value) {
            field = value
            (waterfallResult.primaryLoadable as? Rewardable)?.rewardListener = value
        }

    /**
     * Holds the job of the latest show call; each call replaces it.
     */
    var showJob: Job? = null
        private set

    val isReady: Boolean
        get() = (waterfallResult.primaryLoadable as? Showable)?.isReady() == true

    fun show(activity: Activity, adSpace: String?) {
        showJob = scope.launch {
            val loadable = waterfallResult.secondaryLoadable
            (loadable as? Showable)?.showListener = showListener
            (loadable as? Rewardable)?.rewardListener = rewardListener
            // An ad space show needs both a non-null space and a loadable that supports it.
            // Otherwise this falls back to a plain show, and a loadable that is not Showable is
            // not shown at all.
            if (adSpace != null && loadable is ShowableFromAdSpace) {
                loadable.onShowed(activity, adSpace)
            } else {
                (loadable as? Showable)?.show(activity)
            }
        }
    }
}
