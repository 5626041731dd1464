package com.weldedor.android.xmediator.core.domain.context

import android.app.Activity

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * The ToggleableActivityProvider is a class that implements the ActivityProvider interface. This
 * class is made to provide the correct context (Activity) depending on the toggles in XMediatorToggles.
 * When the top activity toggle is on, it returns the activity given by the TopActivityProvider; if that
 * is unavailable, or the toggle is off, it returns the activity of the default provider.
 *
 * @property defaultProvider is the fallback provider; it is dropped once a top activity is found
 * while the disable default provider toggle is on
 * @property topActivityProvider is the TopActivityProvider instance that will be used to get
 * the top Activity
 */
internal class ToggleableActivityProvider(
    private var defaultProvider: DefaultActivityProvider?,
    private val topActivityProvider: TopActivityProvider
) : ActivityProvider {

    /**
     * Returns null only once the default provider has been dropped and no top activity is
     * available or the toggle is off.
     */
    override fun provide(): Activity? {
        if (XMediatorToggles.useTopActivity) {
            val topActivity = topActivityProvider.provide()
            if (topActivity != null) {
                if (XMediatorToggles.contextDisableDefaultProvider) {
                    // Dropping is permanent. If the top activity is later null or useTopActivity
                    // turns off, provide returns null from then on.
                    defaultProvider = null
                }
                XMediatorLogger.debug(Category.contextProvider) { topActivity.returningContextMessage() }
                return topActivity
            } else {
                XMediatorLogger.warning(Category.contextProvider) { topActivityNullMessage() }
            }
        }
        return defaultProvider?.provide()
    }
}

internal fun topActivityNullMessage(): String {
    return "TopActivityProvider returned null"
}

internal fun Activity.returningContextMessage() = "Returning context: ${this.javaClass.name}"
