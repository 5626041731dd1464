/*
 * Logs process-wide foreground and background transitions through ProcessLifecycleOwner.
 */
package com.drabenex.xmediator.core.utils.logging

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private val Category.Companion.appLifecycle get() = Category("APP-LIFECYCLE")

/** Logs when the app comes to the foreground and goes to the background. */
class AppLifecycleLogger {
    fun subscribeToLifecycleEvents() {
        // Lifecycle observers must be added on the main thread, so registration is posted there,
        // and this call returns before it happens.
        CoroutineScope(Dispatchers.Main).launch {
            // If the app is already started, the new observer gets onStart at once. Each call adds
            // another observer, so every line is then logged once more.
            ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onStart(owner: LifecycleOwner) {
                    XMediatorLogger.info(Category.appLifecycle) { "App in foreground" }
                }

                override fun onStop(owner: LifecycleOwner) {
                    XMediatorLogger.info(Category.appLifecycle) { "App in background" }
                }
            })
        }
    }
}
