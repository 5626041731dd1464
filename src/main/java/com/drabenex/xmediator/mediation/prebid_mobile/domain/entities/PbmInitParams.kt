/*
 * Builds SDK initialization settings from a parameter map, using defaults when entries are absent.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.entities

internal data class PbmInitParams(
    val debug: Boolean,
    val consent: Consent,
    val bannerTimeout: Long,
    val isFixBannerTimeoutDisabled: Boolean
) {
    companion object {
        /**
         * verbose is true only when its text reads "true" in any case, so a missing key gives
         * false. banner_timeout must be a Long, and an Int falls back to 10000. The disabled flag
         * is true whenever the key exists, even if its value is false.
         */
        fun createFrom(params: Map<String, Any?>): PbmInitParams =
            PbmInitParams(
                params["verbose"].toString().toBoolean(),
                Consent.createFrom(params),
                (params["banner_timeout"] as? Long) ?: 10000L,
                params.containsKey("pbm_fix_banner_timeout_disabled")
            )
    }
}
