package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import java.lang.ref.WeakReference

internal object ContextResolver {
    /**
     * Returns the activity when the load params ask for it and it is still alive,
     * otherwise the application context.
     */
    fun resolveContext(
        loadParams: AdParams,
        activityWeakReference: WeakReference<Activity>,
        applicationContext: Application
    ): Context {
        // Uses the application context when the params don't ask for the activity or the activity
        // has already been collected, so a context is always returned.
        return if (loadParams.useActivityContext) activityWeakReference.get() ?: applicationContext else applicationContext
    }
}
