/*
 * Requests, through OkHttp, the URL given as the ad string key and hands either the body or an
 * HttpError to a single callback. A malformed URL fails at once on the calling thread; otherwise
 * the call is enqueued and onResult runs from OkHttp's callback.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/** Fetches an ad string from the URL its key names. */
internal class AdStringService(private val client: OkHttpClient = OkHttpClient()) {

    fun fetch(adStringKey: String, onResult: (Either<HttpError, String>) -> Unit) {
        // Request.Builder.url throws IllegalArgumentException for a malformed URL, which is
        // reported as invalid_ad_string_key without any network call.
        val request = try {
            Request.Builder().url(adStringKey).build()
        } catch (e: IllegalArgumentException) {
            onResult(HttpError.Unexpected("invalid_ad_string_key").error())
            return
        }
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                onResult(HttpError.Unexpected(e.message ?: "unknown").error())
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response once the body has been read.
                response.use {
                    val body = it.body?.string()
                    if (it.isSuccessful && body != null) {
                        onResult(body.success())
                    } else {
                        // A non-2xx status or a missing body gives http_error_ plus the status,
                        // for example http_error_404; an empty but present body counts as success.
                        onResult(HttpError.Unexpected("http_error_${it.code}").error())
                    }
                }
            }
        })
    }
}
