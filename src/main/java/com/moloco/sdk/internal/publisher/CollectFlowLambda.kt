package com.moloco.sdk.internal.publisher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharedFlow

/**
 * Every value the shared flow emits goes to a FlowCollector2 built around the publisher.
 */
class CollectFlowLambda(private val flow: SharedFlow<*>, private val publisher: AdPublisher) {
    // Collects the shared flow forever; collect never returns normally.
    suspend operator fun CoroutineScope.invoke() {
        flow.collect(FlowCollector2(publisher))
    }
}
