/*
 * Records purchase events in the background, so track returns at once without waiting for
 * recording to finish.
 */
package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.api.entities.PurchaseEvent
import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchaseEventRecorder
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EventTracker internal constructor(
    private val scope: CoroutineScope,
    private val purchaseEventTracker: PurchaseEventRecorder
) {
    /**
     * Created with the CoroutineExceptionHandler key, so the coroutine context treats this element
     * as its exception handler.
     */
    private val exceptionHandler = EventTrackerExceptionHandler(CoroutineExceptionHandler)

    fun track(purchaseEvent: PurchaseEvent) {
        // A failing record call reaches the handler and is logged rather than thrown to the
        // caller.
        scope.launch(exceptionHandler) {
            purchaseEventTracker.record(purchaseEvent)
        }
    }
}
