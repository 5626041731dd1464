/*
 * Carries a show failure as an integer type code plus a message, and the mapper fills adapterCode
 * and errorName only for ShowFailed (3).
 */
package com.drabenex.android.xmediator.unityproxy.dto

class ShowErrorDto(
    val type: Int,
    val message: String,
    val adapterCode: Int? = null,
    val errorName: String? = null
) {
    companion object {
        const val NotRequested = 0
        const val NoLongerAvailable = 1
        const val Loading = 2
        const val ShowFailed = 3
        const val AlreadyUsed = 4
    }
}
