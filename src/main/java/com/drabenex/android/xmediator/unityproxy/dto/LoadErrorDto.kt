/*
 * A load error reduced to an integer type code from 1 to 3 and a message.
 */
package com.drabenex.android.xmediator.unityproxy.dto

class LoadErrorDto(val type: Int, val message: String) {
    companion object {
        const val RequestFailed = 1
        const val NoFill = 2
        const val AlreadyUsed = 3
    }
}
