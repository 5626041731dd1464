/*
 * Maps a raw SDK error message to a PBMError, or null.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.error

internal interface PBMErrorProcessor {
    fun process(message: String): PBMError?
}
