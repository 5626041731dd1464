/*
 * Models the ways a waterfall fill can fail: an HTTP request error, a no-fill carrying its load
 * result, or a cache error. Each prints as a short label, and callbacks receive one.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

import com.drabenex.xmediator.core.api.entities.HttpError

internal sealed class FillResult {
    data class RequestError(val httpError: HttpError) : FillResult() {
        override fun toString(): String = "request_error"
    }

    data class NoFill(val loadResult: InternalLoadResult) : FillResult() {
        override fun toString(): String = "no_fill"
    }

    object CacheError : FillResult() {
        override fun toString() = "cache_error"
    }
}

internal typealias FillResultCallback = (FillResult) -> Unit
