/*
 * Runs one consent-gathering pass through a CMP provider and records the outcome in
 * ConsentRepository. gatherConsent gets a provider from CmpProviderFactory and bundles it with the
 * activity reference, application and consent information into a CMPProviderContext. It then
 * starts the consent info update and either stops early when ads can already be requested, or
 * awaits the update and asks the provider to gather consent if required. Each path ends by logging
 * an AutomationStatus and writing a CMPAutomationResult. The private extensions on the context
 * make the provider calls and perform that save step.
 */
package com.drabenex.xmediator.core.domain.cmp

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.domain.cmp.CMPAutomationResult.AutomationStatus
import com.drabenex.xmediator.core.domain.cmp.CMPAutomationResult.AutomationStatus.ConsentAlreadyGathered
import com.drabenex.xmediator.core.domain.cmp.CMPAutomationResult.AutomationStatus.ConsentGathered
import com.drabenex.xmediator.core.domain.cmp.CMPAutomationResult.AutomationStatus.ConsentGatheringFailedStatus
import com.drabenex.xmediator.core.domain.cmp.CMPAutomationResult.AutomationStatus.InvalidClassName
import com.drabenex.xmediator.core.domain.cmp.CMPAutomationResult.AutomationStatus.RequirementsUpdateFailedStatus
import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CompletableDeferred
import java.lang.ref.WeakReference

internal class ConsentGatherer(
    private val consentRepository: ConsentRepository
) {

    /**
     * Holds the factory object; each gatherConsent call creates a fresh provider through it.
     */
    private val cmpProviderFactory = CmpProviderFactory

    suspend fun gatherConsent(
        activityWeakReference: WeakReference<Activity?>,
        application: Application,
        consentInformation: ConsentInformation
    ) {
        // With no provider there is nothing to query, so the stored result has only
        // InvalidClassName and null name, version and canRequestAds.
        val cmpProvider = cmpProviderFactory.createProvider() ?: run {
            val result = InvalidClassName
            result.logAutomationResult()
            consentRepository.updateCmpAutomationResult(
                CMPAutomationResult(result, null, null, null)
            )
            return
        }

        val cmpProviderContext = CMPProviderContext(
            activityWeakReference = activityWeakReference,
            application = application,
            cmpProvider = cmpProvider,
            consentInformation = consentInformation
        )

        // The update is requested before the canRequestAds check, so it is issued even on the
        // early-return path, where its deferred is never awaited.
        val requestConsentUpdateResult = cmpProviderContext.requestConsentInfo()

        // Ads can already be requested: store the result without waiting for the update.
        if (cmpProvider.canRequestAds(activityWeakReference, application)) {
            val result = ConsentAlreadyGathered
            cmpProviderContext.saveConsentResult(result)
            return
        }

        // Only a successful update leads on to the gather step; an Error's reason is logged and
        // stored as RequirementsUpdateFailedStatus.
        when (val consentUpdateResult = requestConsentUpdateResult.await()) {
            is Either.Error -> {
                val message = consentUpdateResult.error.reason
                val result = RequirementsUpdateFailedStatus
                message.logError()
                cmpProviderContext.saveConsentResult(result)
                return
            }

            is Either.Success -> {
                // Suspends until the provider reports whether gathering consent, or deciding it
                // was not needed, succeeded.
                val gatherConsentResult = cmpProviderContext.gatherConsentIfRequired()

                when (gatherConsentResult) {
                    is Either.Error -> {
                        val message = gatherConsentResult.error.reason
                        val result = ConsentGatheringFailedStatus
                        message.logError()
                        cmpProviderContext.saveConsentResult(result)
                        return
                    }

                    is Either.Success -> {
                        // The saved canRequestAds flag is queried again inside saveConsentResult,
                        // so it reflects the state after gathering.
                        val result = ConsentGathered
                        cmpProviderContext.saveConsentResult(result)
                    }
                }
            }
        }
    }

    private suspend fun CMPProviderContext.gatherConsentIfRequired(): Either<CMPError, Unit> {
        XMediatorLogger.info(CmpAutomationLogCategory) { "Gather consent if required called..." }
        return cmpProvider.gatherConsentIfRequired(activityWeakReference, application)
    }

    /**
     * A null isChildDirected is sent as false, while cmpDebugSettings is passed through unchanged.
     */
    private fun CMPProviderContext.requestConsentInfo(): CompletableDeferred<Either<CMPError, Unit>> {
        XMediatorLogger.info(CmpAutomationLogCategory) { "Consent requirements update requested..." }
        return cmpProvider.requestConsentInfoUpdate(
            activityWeakReference,
            application,
            CMPParams(
                isChildDirected = consentInformation.isChildDirected ?: false,
                cmpDebugSettings = consentInformation.cmpDebugSettings
            )
        )
    }

    /**
     * Provider name, version and canRequestAds are read at save time rather than captured earlier,
     * so they match the provider's current state.
     */
    private suspend fun CMPProviderContext.saveConsentResult(
        result: AutomationStatus
    ) {
        result.logAutomationResult()
        consentRepository.updateCmpAutomationResult(
            CMPAutomationResult(
                status = result,
                cmpProviderName = cmpProvider.getCMPName(),
                cmpProviderVersion = cmpProvider.getCMPVersion(),
                canRequestAds = cmpProvider.canRequestAds(
                    activityWeakReference,
                    application
                )
            )
        )
    }

    private fun AutomationStatus.logAutomationResult() {
        XMediatorLogger.info(CmpAutomationLogCategory) { "CMP Automation complete! Result: $message" }
    }

    private fun String.logError() {
        XMediatorLogger.error(CmpAutomationLogCategory) { "Error: $this" }
    }

    /**
     * Carries the values every provider call needs, letting the private helpers be extensions that
     * read them directly.
     */
    internal data class CMPProviderContext(
        val activityWeakReference: WeakReference<Activity?>,
        val application: Application,
        val cmpProvider: CMPProvider,
        val consentInformation: ConsentInformation
    )
}
