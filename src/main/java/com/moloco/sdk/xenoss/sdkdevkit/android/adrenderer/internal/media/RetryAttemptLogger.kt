package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media

import com.moloco.sdk.internal.MolocoLogger
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.request.HttpRequestBuilder

/**
 * A helper class to log retry attempts in a media downloader.
 *
 * @param downloader The media downloader to log retry attempts for.
 */
internal class RetryAttemptLogger(private val downloader: MediaDownloader) :
    (HttpRequestRetry.ModifyRequestContext, HttpRequestBuilder) -> Unit {
    fun logRetry(context: HttpRequestRetry.ModifyRequestContext, requestBuilder: HttpRequestBuilder) {
        // Only logs, and the request builder is left unchanged.
        MolocoLogger.info(downloader.logTag(), "Retry attempt #${context.retryCount} for ${context.request.url}")
    }

    /**
     * Matches the shape of HttpRequestRetry's request-modifying block, so an instance can be
     * passed as that block.
     */
    override fun invoke(context: HttpRequestRetry.ModifyRequestContext, requestBuilder: HttpRequestBuilder) {
        logRetry(context, requestBuilder)
    }
}
