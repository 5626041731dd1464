/*
 * Adapts Google's User Messaging Platform consent SDK to the mediator's CMPProvider contract. The
 * synchronous queries read the consent state that the SDK keeps for the application.
 * requestConsentInfoUpdate hands back a CompletableDeferred that the SDK's success or failure
 * listener completes. The two suspend form methods turn the SDK's FormError-or-null callback into
 * a resumed coroutine through wrapCallback on the main dispatcher. Every Activity-dependent entry
 * point first dereferences the weak reference and returns an error Either at once if the Activity
 * is gone.
 */
package com.drabenex.xmediator.mediation.google_ads

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.api.entities.CMPDebugGeography
import com.drabenex.xmediator.core.domain.cmp.CMPError
import com.drabenex.xmediator.core.domain.cmp.CMPParams
import com.drabenex.xmediator.core.domain.cmp.CMPProvider
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.lang.ref.WeakReference
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers

internal class XMediatorGoogleUMPCMPProvider : CMPProvider {

    override fun getCMPName(): String = "UMP"

    override fun getCMPVersion(): String = "24.4.0.1"

    /**
     * The activity reference is not used. The answer comes from the SDK's cached consent state, so
     * it reflects the most recently completed info update.
     */
    override fun canRequestAds(activityWeakReference: WeakReference<Activity?>, application: Application): Boolean {
        val consentsInformation = UserMessagingPlatform.getConsentInformation(application)
        return consentsInformation.canRequestAds()
    }

    /**
     * Returns true only for REQUIRED. Both NOT_REQUIRED and UNKNOWN, the status before any update
     * has finished, give false.
     */
    override fun isPrivacyFormAvailable(context: Context): Boolean {
        val consentsInformation = UserMessagingPlatform.getConsentInformation(context)
        return consentsInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    override fun requestConsentInfoUpdate(
        activityWeakReference: WeakReference<Activity?>,
        application: Application,
        params: CMPParams
    ): CompletableDeferred<Either<CMPError, Unit>> {
        val deferred = CompletableDeferred<Either<CMPError, Unit>>()
        // When the Activity has been collected, the deferred is returned already completed with an
        // error, so an awaiting caller does not hang and the SDK is never called.
        val activity = activityWeakReference.get() ?: return deferred.apply {
            complete(
                CMPError.ShowPrivacyFormFailed(
                    999,
                    "Activity not found."
                ).error()
            )
        }

        val consentsInformation = UserMessagingPlatform.getConsentInformation(application)
        val requestParametersBuilder = ConsentRequestParameters
            .Builder()
            .setTagForUnderAgeOfConsent(params.isChildDirected)
        // Debug settings are built only when a debug geography is configured. Otherwise null is
        // passed to setConsentDebugSettings. For example, NotEEA maps to 4, and any geography
        // other than EEA or NotEEA maps to 0.
        val consentDebugSettings = params.cmpDebugSettings?.cmpDebugGeography?.let {
            ConsentDebugSettings.Builder(application)
                .setDebugGeography(
                    // UMP debug geography codes: 1 = EEA, 4 = outside the EEA, 0 = disabled
                    when (it) {
                        CMPDebugGeography.EEA -> 1
                        CMPDebugGeography.NotEEA -> 4
                        else -> 0
                    }
                )
                .setForceTesting(true)
                .build()
        }
        // Exactly one of the two listeners completes the deferred. The success listener carries no
        // data, so the resulting status has to be read afterwards through canRequestAds or
        // isPrivacyFormAvailable.
        consentsInformation.requestConsentInfoUpdate(activity,
            requestParametersBuilder.setConsentDebugSettings(consentDebugSettings).build(),
            { completeWithSuccess(deferred) },
            { completeWithRequirementsError(deferred, it) }
        )
        return deferred
    }

    override suspend fun gatherConsentIfRequired(
        activityWeakReference: WeakReference<Activity?>,
        application: Application
    ): Either<CMPError, Unit> {
        // This is the same missing-Activity guard as in the update request, returned directly here
        // because the function suspends.
        val activity = activityWeakReference.get() ?: return CMPError.ShowPrivacyFormFailed(
            999,
            "Activity not found."
        ).error()
        // wrapCallback suspends until the continuation is resumed. Adding Dispatchers.Main to the
        // caller's context makes the SDK form call run on the main thread.
        return wrapCallback(coroutineContext + Dispatchers.Main) { continuation ->
            loadAndShowConsentForm(activity, continuation)
        }
    }

    private fun loadAndShowConsentForm(
        activity: Activity,
        continuation: SafeContinuation<Either<CMPError, Unit>>
    ) {
        // When no form is required, the SDK still invokes the listener with a null error, so the
        // caller resumes with success.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) {
            resumeWithConsentFormResult(continuation, it)
        }
    }

    private fun resumeWithConsentFormResult(
        continuation: SafeContinuation<Either<CMPError, Unit>>,
        error: FormError?
    ) {
        // A non-null FormError becomes ShowPrivacyFormFailed carrying the SDK's code and message.
        // A null error is treated as success.
        if (error != null) {
            continuation.resume(
                CMPError.ShowPrivacyFormFailed(
                    error.errorCode,
                    error.message
                ).error()
            )
        } else {
            continuation.resume(Unit.success())
        }
    }

    override suspend fun showPrivacyOptionsForm(
        activityWeakReference: WeakReference<Activity?>,
        application: Application
    ): Either<CMPError, Unit> {
        val activity = activityWeakReference.get() ?: return CMPError.ShowPrivacyFormFailed(
            999,
            "Activity not found."
        ).error()
        return wrapCallback(coroutineContext + Dispatchers.Main) { continuation ->
            showPrivacyOptionsFormAndResume(activity, continuation)
        }
    }

    private fun showPrivacyOptionsFormAndResume(
        activity: Activity,
        continuation: SafeContinuation<Either<CMPError, Unit>>
    ) {
        // The privacy options form is the re-entry point for changing consent, and
        // isPrivacyFormAvailable reports whether the SDK requires it.
        UserMessagingPlatform.showPrivacyOptionsForm(activity) {
            resumeWithPrivacyFormResult(continuation, it)
        }
    }

    private fun resumeWithPrivacyFormResult(
        continuation: SafeContinuation<Either<CMPError, Unit>>,
        error: FormError?
    ) {
        // This uses the same mapping as the consent form result, so both form paths report
        // failures as ShowPrivacyFormFailed.
        if (error != null) {
            continuation.resume(
                CMPError.ShowPrivacyFormFailed(
                    error.errorCode,
                    error.message
                ).error()
            )
        } else {
            continuation.resume(Unit.success())
        }
    }

    override fun reset(context: Context) {
        // Clears the SDK's stored consent state, so a new requestConsentInfoUpdate is needed
        // before the queries above reflect real status.
        UserMessagingPlatform.getConsentInformation(context).reset()
    }

    /**
     * Called only from the update's failure listener. It uses RequirementsUpdateFailed so callers
     * can tell update failures apart from form failures.
     */
    private fun completeWithRequirementsError(
        deferred: CompletableDeferred<Either<CMPError, Unit>>,
        error: FormError
    ) {
        deferred.complete(
            CMPError.RequirementsUpdateFailed(
                error.errorCode,
                error.message
            ).error()
        )
    }

    private fun completeWithSuccess(
        deferred: CompletableDeferred<Either<CMPError, Unit>>
    ) {
        // A second complete on an already completed deferred returns false and leaves the first
        // result in place.
        deferred.complete(Unit.success())
    }

    companion object
}
