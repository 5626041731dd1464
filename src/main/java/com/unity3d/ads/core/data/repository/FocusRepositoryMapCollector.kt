/*
 * Wraps a downstream collector and turns each lifecycle event into a focus state, passing along
 * the event's activity.
 */
package com.unity3d.ads.core.data.repository

import com.unity3d.ads.core.domain.LifecycleEvent

import kotlinx.coroutines.flow.FlowCollector

public class FocusRepositoryMapCollector<in T>(
    private val collector: FlowCollector<T>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val event = value as LifecycleEvent
        collector.emit(
            (
                if (event is LifecycleEvent.Resumed) {
                    FocusState.Focused(event.activity)
                } else {
                    FocusState.Unfocused(event.activity)
                }
            ) as T,
        )
    }
}
