/*
 * Matches SDK internal errors about displaying a MediaFile and labels them internal_player with
 * code 100102; returns null for any other message.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.error

internal class ErrorInternalPlayer : PBMErrorProcessor {
    override fun process(message: String): PBMError? {
        if (message.contains("SDK internal error: Problem displaying MediaFile")) {
            return PBMError(100102, "internal_player", message)
        }
        return null
    }
}
