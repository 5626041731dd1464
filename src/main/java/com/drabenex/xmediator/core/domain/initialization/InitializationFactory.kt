/*
 * Builds the request sent at initialization by reading the current session, user properties,
 * device, app status, consent snapshot, global stats, segmentation session and optional A/B tests
 * into one InitializationRequest. Before the request is built, each consent field that is present
 * is logged twice: an info line saying it exists and a debug line with its raw value. Consent
 * fields that are null produce no log output.
 */
package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.domain.consent.CmpEnrichedConsent
import com.drabenex.xmediator.core.domain.consent.ConsentSnapshotLoader
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.initialization.entities.InitializationRequest
import com.drabenex.xmediator.core.domain.initialization.utils.initTag
import com.drabenex.xmediator.core.domain.segmentation.stats.SessionStatsTracker
import com.drabenex.xmediator.core.domain.tracking.GlobalStatsReporter
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesManager
import com.drabenex.xmediator.core.domain.waterfall.entities.request.DeferredValueSource
import com.drabenex.xmediator.core.domain.waterfall.entities.request.RequestProvider
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService

/**
 * isTestMode, isAutoInit and appDetails are fixed at construction and passed through unchanged.
 * Every other field is a source that is read again on each call to buildInitialization.
 */
internal class InitializationFactory(
    private val isTestMode: Boolean,
    private val isAutoInit: Boolean,
    private val appDetails: AppDetails,
    private val deviceProvider: DeferredValueSource,
    private val appStatusProvider: RequestProvider,
    private val consentRepository: ConsentSnapshotLoader,
    private val userPropertiesService: UserPropertiesManager,
    private val sessionManager: SessionManager,
    private val globalStatsReporter: GlobalStatsReporter,
    private val segmentationSessionService: SessionStatsTracker,
    private val abTestService: ABTestService,
) {

    /**
     * Reads each source once, in the order written, and returns a new request on every call.
     * requestedPlacementIds is forwarded as given, so a null input stays null in the request and
     * is not turned into an empty set.
     */
    suspend fun buildInitialization(
        requestedPlacementIds: Set<String>?
    ): InitializationRequest {
        val sessionId = sessionManager.currentSession.id
        val userProperties = userPropertiesService.userProperties
        val userDevice = deviceProvider.fetch()
        val appStatus = appStatusProvider.get()
        val consent = consentRepository.loadSnapshot()

        // The logging reads the same snapshot object that goes into the request, so the logged
        // consent values are the ones that are sent.
        consent.logGdprApplies()
        consent.logTcString()
        consent.logUsPrivacyString()
        consent.logAddtlConsent()

        val stats = globalStatsReporter.report()
        val behavioralStats = segmentationSessionService.currentSession()
        // The A/B-test field is filled only when the debugging-suite toggle is on. Otherwise
        // abTestService is not called and the request carries null.
        val abTests = if (XMediatorToggles.isLoomitDebuggingSuiteEnabled) abTestService.getDebugging() else null
        // The arguments are positional, so their order must match the parameter order of the
        // InitializationRequest constructor.
        return InitializationRequest(
            sessionId,
            isTestMode,
            isAutoInit,
            userProperties,
            requestedPlacementIds,
            appDetails,
            userDevice,
            appStatus,
            consent,
            stats,
            behavioralStats,
            abTests
        )
    }

    /**
     * The four consent loggers share one pattern. A null field is skipped. A present field gets a
     * presence line at info level and its value at debug level, so the raw consent value never
     * appears in info output.
     */
    private fun CmpEnrichedConsent.logGdprApplies() {
        this.cmpConsent.gdprApplies
            ?.let {
                XMediatorLogger.info(Category.initTag) { gdprAppliesPresentMessage() }
                XMediatorLogger.debug(Category.initTag) { it.gdprAppliesMessage() }
            }
    }

    private fun CmpEnrichedConsent.logTcString() {
        this.cmpConsent.tcString
            ?.let {
                XMediatorLogger.info(Category.initTag) { tcStringPresentMessage() }
                XMediatorLogger.debug(Category.initTag) { it.describeTcString() }
            }
    }

    private fun CmpEnrichedConsent.logUsPrivacyString() {
        this.cmpConsent.usPrivacyString
            ?.let {
                XMediatorLogger.info(Category.initTag) { usPrivacyPresentMessage() }
                XMediatorLogger.debug(Category.initTag) { it.describeUsPrivacy() }
            }
    }

    private fun CmpEnrichedConsent.logAddtlConsent() {
        this.cmpConsent.acString
            ?.let {
                XMediatorLogger.info(Category.initTag) { addtlConsentPresentMessage() }
                XMediatorLogger.debug(Category.initTag) { it.describeAddtlConsent() }
            }
    }

    /**
     * The message builders label each value with its IAB storage key. For example, a gdprApplies
     * of 1 is logged as "IABTCF_gdprApplies contents: 1".
     */
    private fun Int.gdprAppliesMessage() = "IABTCF_gdprApplies contents: $this"

    private fun String.describeTcString() = "IABTCF_TCString contents: $this"

    private fun String.describeUsPrivacy() = "IABUSPrivacy_String contents: $this"

    private fun String.describeAddtlConsent() = "IABTCF_AddtlConsent contents: $this"

    private fun gdprAppliesPresentMessage() = "IABTCF_gdprApplies is present"

    private fun tcStringPresentMessage() = "IABTCF_TCString is present"

    private fun usPrivacyPresentMessage() = "IABUSPrivacy_String is present"

    private fun addtlConsentPresentMessage() = "IABTCF_AddtlConsent is present"
}
