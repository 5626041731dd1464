package com.drabenex.xmediator.mediation.prebid_mobile.infrastructure.network

import retrofit2.Retrofit

internal object RetrofitClient {

    // Every call names its absolute URL; Retrofit still requires a base URL.
    val client: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl("http://localhost/")
            .build()
    }
}
