/*
 * Represents HTTP failures, either as a fixed socket timeout or as an unexpected error that
 * carries its own message.
 */
package com.drabenex.xmediator.core.api.entities

sealed class HttpError {
    abstract val message: String

    object SocketTimeout: HttpError() {
        override val message = "SocketTimeout"
    }

    data class Unexpected(override val message: String): HttpError()
}
