/*
 * Flattens one prebid outcome into plain fields, where result is RESULT_SUCCESS (0) or
 * RESULT_FAILURE (-1) to mark which case it came from.
 */
package com.drabenex.android.xmediator.unityproxy.dto

data class PrebidResultDto(
    val result: Int,
    val bidderName: String,
    val bidId: String,
    val latency: Long,
    val extras: Map<String, Any?>,
    val bidEcpm: Float?,
    val error: InstanceErrorDto?
) {
    companion object {
        const val RESULT_FAILURE = -1
        const val RESULT_SUCCESS = 0
    }
}
