/*
 * Cache of cacheable instance configurations. A lookup by InstanceValue returns null when nothing
 * matches. getInstances lists the entries as CacheInfo, addAll adds a batch and reports a Boolean,
 * and setCpmFloor takes an optional floor.
 */
package com.drabenex.xmediator.core.domain.waterfall.instancecaching

import com.drabenex.xmediator.core.domain.cache.CacheInfo
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceValue

internal interface InstanceCache {
    fun findInstance(instanceValue: InstanceValue): CacheableConfiguration?

    fun getInstances(): List<CacheInfo>

    fun addAll(waterfallConfigurations: ArrayList<CacheableConfiguration>): Boolean

    fun setCpmFloor(cpmFloor: Float?)
}
