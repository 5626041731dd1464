/*
 * Outcome of banner impression tracking: success, or one of three errors, each with a fixed
 * numeric code and message; every error is a singleton object.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking

sealed class ImpressionResult {
    sealed class ImpressionError(val code: Int, val message: String) : ImpressionResult() {

        object NetworkNotRecordedError : ImpressionError(120002, "Network didn't record impression.")

        object NotShownError : ImpressionError(120000, "Banner ad view not shown for the whole impression time.")

        object ObstructedError : ImpressionError(120001, "Banner ad view was obstructed.")
    }

    object ImpressionSuccess : ImpressionResult()
}
