/*
 * Records a purchase event in a suspending call.
 */
package com.drabenex.xmediator.core.domain.segmentation.purchases

import com.drabenex.xmediator.core.api.entities.PurchaseEvent

interface PurchaseEventRecorder {
    suspend fun record(event: PurchaseEvent)
}
