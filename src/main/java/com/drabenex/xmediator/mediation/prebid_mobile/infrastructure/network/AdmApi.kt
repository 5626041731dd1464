package com.drabenex.xmediator.mediation.prebid_mobile.infrastructure.network

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Returns a Call, so the caller chooses between execute and enqueue.
 */
interface AdmApi {

    /** Fetches the ad markup at [url]. */
    @GET
    fun call(@Url url: String): Call<ResponseBody>
}
