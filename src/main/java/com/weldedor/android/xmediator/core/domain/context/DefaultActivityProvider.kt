package com.weldedor.android.xmediator.core.domain.context

import android.app.Activity

/**
 * The DefaultActivityProvider is a class that implements the ActivityProvider interface. It always
 * provides the same Activity it was created with, which serves as a fallback when no top activity
 * is available.
 */
internal class DefaultActivityProvider(private val activity: Activity) : ActivityProvider {
    /**
     * Holds a strong reference, so the activity stays reachable while this provider lives.
     */
    override fun provide(): Activity = activity
}
