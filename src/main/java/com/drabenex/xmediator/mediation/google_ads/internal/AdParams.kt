/*
 * Turns an instance's untyped params map into a typed AdParams. If adunit_id is missing or not a
 * string, the result is an InvalidConfiguration error instead. Every other key is optional: string
 * fields read with a cast become null when absent or of another type, booleans are parsed from
 * their string form, and two flags depend only on whether a key is present.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

/** What a Google ad request is made of, from an instance's params (or a bid slot's). */
internal data class AdParams(
    val adUnitId: String,
    val testMode: Boolean,
    val placementId: String?,
    val requestAgent: String?,
    val instancePartnerName: String?,
    val sessionKey: String?,
    val placementReqId: String?,
    val customTargeting: Map<String, Any>?,
    val adStringKey: String?,
    val consent: Consent,
    val mediationName: String,
    val blockDescendantsFocusability: Boolean,
    val adString: String?,
    // Load reports the ad's estimated ecpm
    val ecpmEnabled: Boolean,
    // The network impression is reported with the ad's paid event value instead of at the impression
    val skipImpression: Boolean,
    val useActivityContext: Boolean,
    // Custom targeting values other than strings and sets are sent as strings
    val stringifyOtherValues: Boolean,
) {

    object AdParamsParser {

        @Suppress("UNCHECKED_CAST")
        fun parse(params: Map<String, Any?>): Either<AdapterLoadError, AdParams> {
            val adUnitId = params["adunit_id"] as? String ?: return error(AdapterLoadError.InvalidConfiguration)
            // Defaults to XMediator when absent and also serves as the request agent.
            val mediationName = params["mediation_name"] as? String ?: "XMediator"
            // toString().toBoolean() is true only for "true" in any letter case, so a Boolean true
            // or "TRUE" gives true, while "1" or a missing key gives false. The two containsKey
            // flags are true even when their value is false or null. skipImpression is read from
            // the backfill key. custom_targeting is an unchecked cast, so its key and value types
            // are not verified.
            return success(
                AdParams(
                    adUnitId = adUnitId,
                    testMode = params["test"]?.toString().toBoolean(),
                    placementId = params["placement_id"] as? String,
                    requestAgent = mediationName,
                    instancePartnerName = params["ad_instance_partner_name"] as? String,
                    sessionKey = params["session_key"] as? String,
                    placementReqId = params["placement_req_id"] as? String,
                    customTargeting = params["custom_targeting"] as? Map<String, Any>,
                    adStringKey = params["ad_string_key"] as? String,
                    consent = Consent.from(params),
                    mediationName = mediationName,
                    blockDescendantsFocusability = params["block_descendants_focusability"]?.toString().toBoolean(),
                    adString = params["ad_string"] as? String,
                    ecpmEnabled = params["ecpm_enabled"]?.toString().toBoolean(),
                    skipImpression = params["backfill"]?.toString().toBoolean(),
                    useActivityContext = params.containsKey("adapter_google_ads_use_activity_context"),
                    stringifyOtherValues = params.containsKey("adapter_google_ads_stringify_targeting"),
                )
            )
        }
    }
}
