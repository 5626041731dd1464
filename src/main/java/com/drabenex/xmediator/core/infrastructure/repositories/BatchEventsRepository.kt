package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.infrastructure.api.EventsApi

class BatchEventsRepository(val batchEventsApi: EventsApi)
