package com.drabenex.xmediator.core.utils

/** A continuation that can be resumed from any callback; resuming one that is no longer waiting does nothing. */
internal interface SafeContinuation<T> {
    fun resume(value: T)
    fun resumeWithException(throwable: Throwable)
}
