/*
 * Supplies the Device description through a suspending fetch that callers can wait on.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.request

import com.drabenex.xmediator.core.domain.tracking.Device

internal interface DeferredValueSource {
    suspend fun fetch(): Device
}
