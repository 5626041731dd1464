/*
 * Matches case-sensitive "SDK internal error: VAST" messages as internal_vast with code 100102,
 * and null otherwise.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.error

internal class ErrorInternalVast : PBMErrorProcessor {

    override fun process(message: String): PBMError? {
        if (message.contains("SDK internal error: VAST")) {
            return PBMError(100102, "internal_vast", message)
        }
        return null
    }
}
