/*
 * Flat record of an instance error. errorType holds one of the integer codes below, and each
 * optional field is filled only for the error kind that carries it; every other field is null.
 */
package com.drabenex.android.xmediator.unityproxy.dto

data class InstanceErrorDto(
    val errorType: Int,
    val message: String,
    val adapterErrorCode: Int?,
    val adapterErrorName: String?,
    val adapterErrorReason: String?,
    val invalidConfigurationKey: String?,
    val skippedReason: String?,
) {
    /**
     * Codes run from 0 to 9 with no gaps, and each matches one InstanceError case in toErrorType,
     * so changing a value changes the code readers get.
     */
    companion object {
        const val ERROR_LOAD_FAILED = 0
        const val ERROR_INIT_TIMEOUT = 1
        const val ERROR_TIMEOUT = 2
        const val ERROR_INITIALIZATION_FAILED = 3
        const val ERROR_INVALID_CLASSNAME = 4
        const val ERROR_INVALID_CONFIGURATION = 5
        const val ERROR_REINITIALIZATION_UNSUPPORTED = 6
        const val ERROR_UNSUPPORTED_TYPE = 7
        const val ERROR_SKIPPED = 8
        const val ERROR_UNEXPECTED = 9
    }
}
