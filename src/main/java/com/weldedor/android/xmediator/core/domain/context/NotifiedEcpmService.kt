/*
 * Maps each placement id to one eCPM callback. subscribe replaces any earlier callback,
 * notifiedUpdate calls it only if one is present, and unsubscribe removes it.
 */
package com.weldedor.android.xmediator.core.domain.context

import java.util.concurrent.ConcurrentHashMap

internal class NotifiedEcpmService(
    private val mutableMap: ConcurrentHashMap<String, (Float) -> Unit> = ConcurrentHashMap()
) {

    fun notifiedUpdate(placementId: String, ecpm: Float) {
        mutableMap[placementId]?.invoke(ecpm)
    }

    fun subscribe(placementId: String, function: (Float) -> Unit) {
        mutableMap[placementId] = function
    }

    fun unsubscribe(placementId: String) {
        mutableMap.remove(placementId)
    }
}
