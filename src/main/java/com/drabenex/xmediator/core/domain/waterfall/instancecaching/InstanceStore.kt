/*
 * Reads and replaces the list of discarded cached instances; the read may return null.
 */
package com.drabenex.xmediator.core.domain.waterfall.instancecaching

internal interface InstanceStore {
    fun getInstances(): ArrayList<DiscardedCachedInstance>?

    fun setInstances(discardedInstances: ArrayList<DiscardedCachedInstance>)
}
