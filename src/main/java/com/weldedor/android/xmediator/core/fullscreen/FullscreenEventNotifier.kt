/*
 * Sends fullscreen ad events to every registered listener. Each event, and each add or remove, is
 * handed to the executor. With the default MainThreadExecutor, access to the listener set and all
 * callbacks happen on the main thread, in the order they were posted.
 */
package com.weldedor.android.xmediator.core.fullscreen

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.weldedor.android.xmediator.core.api.FullscreenListener
import java.util.concurrent.Executor

internal class FullscreenEventNotifier<T : FullscreenListener>(
    private val executor: Executor = MainThreadExecutor()
) {
    /**
     * LinkedHashSet keeps listeners in registration order and ignores a listener that is added
     * twice.
     */
    internal val listeners: MutableSet<T> = LinkedHashSet()

    fun addListener(listener: T) {
        // The add is queued like any event, so a listener registered before an event is posted
        // still receives that event.
        runOnMainThread { listeners.add(listener) }
    }

    fun onClicked(placementId: String) {
        runOnMainThread {
            listeners.forEach { it.onClicked(placementId) }
        }
    }

    fun onDismissed(placementId: String) {
        runOnMainThread {
            listeners.forEach { it.onDismissed(placementId) }
        }
    }


    fun onFailedToShow(placementId: String, showError: ShowError) {
        runOnMainThread {
            listeners.forEach { it.onFailedToShow(placementId, showError) }
        }
    }

    fun onImpression(placementId: String, impressionData: ImpressionData) {
        runOnMainThread {
            listeners.forEach { it.onImpression(placementId, impressionData) }
        }
    }

    fun onLoaded(placementId: String, loadResult: LoadResult) {
        runOnMainThread {
            listeners.forEach { it.onLoaded(placementId, loadResult) }
        }
    }

    fun onShowed(placementId: String) {
        runOnMainThread {
            listeners.forEach { it.onShowed(placementId) }
        }
    }

    fun removeListener(listener: T) {
        runOnMainThread { listeners.remove(listener) }
    }


    /**
     * Internal so that the reward extension can dispatch through the same executor.
     */
    internal fun runOnMainThread(runnable: () -> Unit) {
        executor.execute { runnable() }
    }
}
