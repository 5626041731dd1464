/*
 * Turns a callback-style API into a suspend call. The block runs in a new coroutine on the given
 * context and receives a SafeContinuation whose resume or resumeWithException completes the
 * suspended caller. Every completion path checks isActive first, so calls after the first
 * completion or after cancellation do nothing. An exception thrown by block itself resumes the
 * caller with that failure.
 */
package com.drabenex.xmediator.core.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.CoroutineContext

internal suspend inline fun <T> wrapCallback(
    coroutineContext: CoroutineContext,
    crossinline block: (SafeContinuation<T>) -> Unit
): T = suspendCancellableCoroutine<T> { continuation ->
    CoroutineScope(coroutineContext).launch {
        // Catches only what block throws while it runs; results reported later must arrive through
        // the continuation object.
        runCatching {
            block(object : SafeContinuation<T> {
                override fun resume(value: T) {
                    if (continuation.isActive) {
                        // safeCall absorbs the IllegalStateException from a second resume if two
                        // callbacks pass the isActive check together.
                        safeCall {
                            continuation.resumeWith(Result.success(value))
                        }
                    }
                }

                override fun resumeWithException(throwable: Throwable) {
                    if (continuation.isActive) {
                        safeCall {
                            continuation.resumeWith(Result.failure(throwable))
                        }
                    }
                }
            })
        }.onFailure {
            if (continuation.isActive) {
                safeCall {
                    continuation.resumeWith(Result.failure(it))
                }
            }
        }
    }
}
