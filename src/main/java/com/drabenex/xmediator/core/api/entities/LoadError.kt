/*
 * Models why an ad load failed as a closed set of cases, each supplying its own message, which
 * toString returns unchanged.
 */
package com.drabenex.xmediator.core.api.entities

sealed class LoadError {
    abstract val message: String
    /**
     * Embeds the wrapped HTTP error's message in this case's text.
     */
    data class RequestFailed(val httpError: HttpError) : LoadError() {
        override val message: String
            get() = "Request failed. Http error: ${httpError.message}"
    }

    object NoFill : LoadError() {
        override val message: String
            get() = "Request no fill."
    }

    object AlreadyUsed : LoadError() {
        override val message: String
            get() = "Already used."
    }

    override fun toString(): String {
        return message
    }
}
