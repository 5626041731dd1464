/*
 * Reports the outcome of automated consent gathering as a status, plus the CMP provider name, its
 * version and whether ads may be requested, each of which may be null.
 */
package com.drabenex.xmediator.core.domain.cmp

data class CMPAutomationResult(
    val status: AutomationStatus,
    val cmpProviderName: String?,
    val cmpProviderVersion: String?,
    val canRequestAds: Boolean?,
) {
    /**
     * Each status is a singleton object with a fixed message and a code from 1 to 5, so callers
     * can match statuses in a when expression.
     */
    sealed class AutomationStatus(open val message: String, open val code: Int) {
        object ConsentGathered : AutomationStatus(message = "Consent gathered successfully.", code = 1)
        object ConsentAlreadyGathered : AutomationStatus(message = "Consent already gathered on a previous session.", code = 2)
        object InvalidClassName : AutomationStatus(message = "Invalid classname.", code = 3)
        object RequirementsUpdateFailedStatus : AutomationStatus(message = "Failed to update consent requirements.", code = 4)
        object ConsentGatheringFailedStatus : AutomationStatus(message = "Failed to gather user consent.", code = 5)
    }
}
