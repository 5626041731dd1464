/*
 * Starts a mediation network with its params, a context and a weak activity reference, and checks
 * whether it is already started without an activity; both calls suspend and return either an
 * AdapterLoadError or their result.
 */
package com.drabenex.xmediator.core.domain.mediation.adapters

import android.app.Activity
import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import java.lang.ref.WeakReference

interface InitializableNetwork {
    suspend fun initialize(
        params: Map<String, Any?>,
        context: Context,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, Unit>

    suspend fun isInitialized(
        params: Map<String, Any?>,
        context: Context,
    ): Either<AdapterLoadError, Boolean>
}
