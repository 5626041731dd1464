/*
 * Failures of an HTTP call: a fixed socket timeout or an unexpected error with a message.
 */
package com.drabenex.xmediator.core.domain.core

sealed class HttpError {
    abstract val message: String

    object SocketTimeout : HttpError() {
        override val message: String = "SocketTimeout"
    }

    data class Unexpected(override val message: String) : HttpError()
}
