/*
 * Hides a consent management platform behind one interface: its name and version, consent info
 * updates, gathering consent, the privacy options form and whether ads may be requested.
 * Activities come as weak references, so any call may find the activity already cleared.
 */
package com.drabenex.xmediator.core.domain.cmp

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import java.lang.ref.WeakReference
import kotlinx.coroutines.CompletableDeferred

internal interface CMPProvider {
    fun reset(context: Context)

    fun getCMPName(): String

    fun getCMPVersion(): String

    suspend fun gatherConsentIfRequired(
        activityWeakReference: WeakReference<Activity?>,
        application: Application,
    ): Either<CMPError, Unit>

    /**
     * Returns a CompletableDeferred instead of suspending; the caller awaits it for the outcome.
     */
    fun requestConsentInfoUpdate(
        activityWeakReference: WeakReference<Activity?>,
        application: Application,
        params: CMPParams,
    ): CompletableDeferred<Either<CMPError, Unit>>

    fun isPrivacyFormAvailable(context: Context): Boolean

    suspend fun showPrivacyOptionsForm(
        activityWeakReference: WeakReference<Activity?>,
        application: Application,
    ): Either<CMPError, Unit>

    fun canRequestAds(activityWeakReference: WeakReference<Activity?>, application: Application): Boolean
}
