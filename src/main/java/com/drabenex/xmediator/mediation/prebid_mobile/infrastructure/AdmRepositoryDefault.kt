/*
 * Fetches ad markup from a URL and reports it asynchronously as an Either. The injected AdmApi
 * builds a Retrofit call for the URL and enqueue runs it. The anonymous Callback then turns the
 * outcome into either the body text or an HttpError before calling the caller's callback. A
 * success, a failed status and a transport failure each end in one callback invocation.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.infrastructure

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.HttpError
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.prebid_mobile.domain.AdmRepository
import com.drabenex.xmediator.mediation.prebid_mobile.infrastructure.network.AdmApi
import com.drabenex.xmediator.mediation.prebid_mobile.utils.prebidMobile
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AdmRepositoryDefault(private val admApi: AdmApi) : AdmRepository {

    override fun getAdm(url: String, callback: (Either<HttpError, String>) -> Unit) {
        admApi.call(url)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    // A 2xx status with a null body counts as a failure, so the non-null assertion
                    // below is only reached with a body present.
                    if (isValidResponse(response)) {
                        // string() reads the whole body into memory.
                        val stringResponse = response.body()!!.string()
                        callback(stringResponse.success())
                    } else {
                        XMediatorLogger.warning(Category.prebidMobile) { "getAdmFailure: error resolving ${call.request().url} with code ${response.code()}" }
                        // The error code embeds the status; for example, a 404 reply yields
                        // http_error_404.
                        callback(HttpError.Unexpected("http_error_${response.code()}").error())
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, e: Throwable) {
                    XMediatorLogger.warning(Category.prebidMobile) { "getAdmFailure: error resolving ${call.request().url} with message ${e.message}" }
                    // Exceptions such as timeouts reach this branch; their message is only logged,
                    // and the error carries a fixed code.
                    callback(HttpError.Unexpected("unknown").error())
                }
            })
    }

    private fun isValidResponse(response: Response<ResponseBody>) =
        response.isSuccessful && response.body() != null
}
