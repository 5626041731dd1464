package com.drabenex.xmediator.mediation.google_ads.internal

/** What initializing the Mobile Ads SDK takes, from the network's init params. */
internal data class InitConfig(
    val consent: Consent,
    val mediationAdapterInitEnabled: Boolean,
) {

    object InitParamsParser {

        fun parse(params: Map<String, Any?>): InitConfig = InitConfig(
            consent = Consent.from(params),
            mediationAdapterInitEnabled = params.containsKey("adapter_google_ads_mediation_init_enabled"),
        )
    }
}
