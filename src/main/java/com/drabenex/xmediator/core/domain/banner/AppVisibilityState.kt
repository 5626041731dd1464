/*
 * Exposes whether the app process is in the foreground as a cold flow. Each collector registers
 * its own observer on the process lifecycle and first receives the current state. After that it
 * gets Foreground on each resume and Background on each pause, and the observer is removed when
 * collection ends.
 */
package com.drabenex.xmediator.core.domain.banner

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn

internal class AppVisibilityState {
    val visibilityFlow: Flow<AppVisibility> = ProcessLifecycleOwner.get()
        .let { lifecycleOwner ->
            callbackFlow {
                val lifecycleObserver = object : LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                    fun onResume() {
                        trySendBlocking(AppVisibility.Foreground)
                    }

                    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                    fun onPause() {
                        trySendBlocking(AppVisibility.Background)
                    }
                }
                lifecycleOwner.lifecycle.addObserver(lifecycleObserver)

                // Emits the state at subscription so collectors don't wait for the next event.
                // When the process is already resumed, addObserver has already delivered
                // ON_RESUME, and distinctUntilChanged drops the repeat.
                trySendBlocking(
                    if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        AppVisibility.Foreground
                    } else {
                        AppVisibility.Background
                    }
                )

                awaitClose {
                    lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
                }
            }.flowOn(Dispatchers.Main).distinctUntilChanged()
        }
}
