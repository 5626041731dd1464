package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.domain.tracking.batch.BatchRequest
import com.drabenex.xmediator.core.infrastructure.api.EventsApi
import com.drabenex.xmediator.core.utils.handleRequest

/**
 * Holds the events API that PostBatchEvents reads directly through batchEventsApi.
 */
internal class BatchEventsRepository(val batchEventsApi: EventsApi) {

    // Posts the batch; a failed request comes back as an error
    suspend fun sendBatch(batchRequest: BatchRequest) = handleRequest { PostBatchEvents(this, batchRequest)() }
}
