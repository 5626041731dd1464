/*
 * Matches case-sensitive "SDK internal error: Video" messages as internal_video with code 100102,
 * and null otherwise.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.error

internal class ErrorInternalVideo : PBMErrorProcessor {
    override fun process(message: String): PBMError? {
        if (message.contains("SDK internal error: Video")) {
            return PBMError(100102, "internal_video", message)
        }
        return null
    }
}
