/*
 * Models the outcome of initialization. Success carries the session id, while each Error object
 * pairs a fixed message with a numeric code: 1 for a failed request and 2 for a repeated init.
 */
package com.drabenex.xmediator.core.api.entities

sealed class InitResult {
    data class Success(
        val sessionId: String
    ) : InitResult() {
        override fun toString() = "Success(sessionId=$sessionId)"
    }

    sealed class Error : InitResult() {
        abstract val message: String
        abstract val errorCode: Int

        object RequestFailed : Error() {
            override val message = "Initialization request failed."
            override val errorCode = 1
        }

        object ReInit : Error() {
            override val message = "SDK already initialized."
            override val errorCode = 2
        }
    }
}
