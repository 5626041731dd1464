/*
 * Turns any "SDK internal error:" message into a snake_case name with code 100102. It also matches
 * every message the more specific processors match.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.error

internal class ErrorInternalGeneric : PBMErrorProcessor {

    override fun process(message: String): PBMError? {
        if (message.contains("SDK internal error:")) {
            // For "SDK internal error: Video playback failed" the steps give
            // "internal_video_playback_failed", and at most six words are kept.
            val errorName = message
                .replace("SDK internal error:", "internal")
                .replace(":", "")
                .lowercase()
                .split(" ")
                .take(6)
                .joinToString(separator = "_")
            return PBMError(100102, errorName, message)
        }
        return null
    }
}
