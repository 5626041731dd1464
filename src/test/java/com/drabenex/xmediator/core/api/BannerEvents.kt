/*
 * Records a banner's listener calls in arrival order with SystemClock.uptimeMillis, so tests can
 * count calls by name and time the gaps between them; it also keeps the latest impression and each
 * loaded result's waterfall id.
 */
package com.drabenex.xmediator.core.api

import android.os.SystemClock
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import java.util.concurrent.CopyOnWriteArrayList

/** Test helper: a banner's listener calls, each with the time it came (ms of the main looper's clock, as the SDK's timers count). */
internal class BannerEvents : Banner.Listener {
    val seen = CopyOnWriteArrayList<Pair<String, Long>>()
    var impression: ImpressionData? = null
    val waterfallIds = CopyOnWriteArrayList<String>()
    fun count(name: String) = seen.count { it.first == name }
    /**
     * index counts only calls of that name from 0, so timeOf("loaded", 1) is the second load; an
     * index past the end throws.
     */
    fun timeOf(name: String, index: Int) = seen.filter { it.first == name }[index].second
    private fun add(name: String) = seen.add(name to SystemClock.uptimeMillis())
    override fun onLoaded(result: LoadResult) { add("loaded").also { waterfallIds.add(result.waterfallId) } }
    /**
     * Failures are named "failed: " plus the error's class name.
     */
    override fun onFailedToLoad(error: LoadError, waterfall: LoadResult?) { add("failed: ${error.javaClass.simpleName}") }
    override fun onImpression(impressionData: ImpressionData) { add("impression").also { impression = impressionData } }
    override fun onNetworkImpression(loadResult: LoadResult) { add("network impression") }
    override fun onClicked() { add("clicked") }
}
