/*
 * Fans out banner events to a set of registered BannerAds.Listener objects while itself acting as
 * a BannerAds.Listener. Every add, remove and dispatch is launched as a coroutine on mainContext,
 * so the set is read and changed there rather than on the caller's thread.
 */
package com.weldedor.android.xmediator.core.banner

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.weldedor.android.xmediator.core.api.BannerAds
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class BannerEventNotifier(
    private val mainContext: CoroutineContext = Dispatchers.Main
) : BannerAds.Listener {

    /**
     * A plain mutable set with no locking: adding the same listener twice keeps one entry, and
     * changes should go through runOnMainThread.
     */
    internal val listeners = mutableSetOf<BannerAds.Listener>()

    /**
     * Add a listener to receive banner ad events. Remember to remove it.
     */
    fun addListener(listener: BannerAds.Listener) {
        runOnMainThread { listeners.add(listener) }
    }

    /**
     * Removes a listener, so it is no longer notified for the banner ad
     */
    fun removeListener(listener: BannerAds.Listener) {
        runOnMainThread { listeners.remove(listener) }
    }

    override fun onClicked(placementId: String) {
        // The set is iterated inside the launched block, so it reaches the listeners registered
        // when the coroutine runs, not when the event arrived.
        runOnMainThread { listeners.forEach { it.onClicked(placementId) } }
    }

    override fun onImpression(placementId: String, impressionData: ImpressionData) {
        runOnMainThread { listeners.forEach { it.onImpression(placementId, impressionData) } }
    }

    override fun onLoaded(placementId: String, loadResult: LoadResult) {
        runOnMainThread { listeners.forEach { it.onLoaded(placementId, loadResult) } }
    }

    /**
     * A fresh scope is made on each call and no Job is kept, so the work cannot be cancelled from
     * here. Callers return before it runs; addListener, for example, returns before the listener
     * is in the set.
     */
    private fun runOnMainThread(function: () -> Unit) {
        val coroutineScope = CoroutineScope(mainContext)
        coroutineScope.launch {
            function()
        }
    }
}
