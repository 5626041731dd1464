/*
 * Matches the SDK's invalid-ad-response internal error as internal_response with code 100102;
 * returns null for any other message.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.error

internal class ErrorInternalResponse : PBMErrorProcessor {

    override fun process(message: String): PBMError? {
        if (message.contains("SDK internal error: Invalid ad response")) {
            return PBMError(100102, "internal_response", message)
        }
        return null
    }
}
