/*
 * Base class for interstitial adapters that wraps the subclass hooks. load marks the adapter as
 * loaded before calling onLoad. destroy runs onDestroy only after some load has happened. show
 * turns any exception from onShowed into a logged warning plus a show-failed callback. Callers
 * assign the listeners as plain nullable properties.
 */
package com.drabenex.xmediator.core.domain.mediation.adapters

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.short
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

abstract class InterstitialAdapter : Loadable,
    Showable {

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    /**
     * Set before onLoad runs and never cleared, so destroy still calls onDestroy even if onLoad
     * threw.
     */
    protected val loaded = AtomicBoolean(false)

    /**
     * A per-instance tag prefixed to log lines so that warnings from different adapters can be
     * told apart.
     */
    private val shortUuid = UUID.randomUUID().short()

    override fun destroy() {
        if (loaded.get()) {
            onDestroy()
        }
    }

    override fun load() {
        loaded.set(true)
        onLoad()
    }

    override fun show(activity: Activity) {
        try {
            onShowed(activity)
        } catch (e: Exception) {
            logWarning { exceptionMessage(e) }
            // If showListener is null, the failure is only logged.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(errorName = "show_exception"))
        }
    }

    private fun logWarning(message: () -> String) {
        XMediatorLogger.warning { "(InterstitialAdapter: $shortUuid) ${message()}" }
    }

    abstract fun onDestroy()

    abstract fun onLoad()

    abstract fun onShowed(activity: Activity)

    companion object {
        private fun exceptionMessage(e: Exception): String {
            return "Show exception: $e"
        }
    }
}
