/*
 * Wraps a downstream collector and forwards only Paused and Resumed lifecycle events, dropping
 * every other event so the wrapped collector sees just focus changes.
 */
package com.unity3d.ads.core.data.repository

import com.unity3d.ads.core.domain.LifecycleEvent

import kotlinx.coroutines.flow.FlowCollector

public class FocusRepositoryFilterCollector<in T>(
    private val collector: FlowCollector<T>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Values must be LifecycleEvent instances, or this cast throws ClassCastException.
        when (value as LifecycleEvent) {
            is LifecycleEvent.Paused, is LifecycleEvent.Resumed -> {
                collector.emit(value)
            }
            else -> Unit
        }
    }
}
