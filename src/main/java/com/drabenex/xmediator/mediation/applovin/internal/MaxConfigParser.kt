/*
 * Builds a MaxAdConfig from a raw parameter map. It fails with InvalidConfiguration only when
 * adunit_id is absent or not a String, and every other key is optional.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal object MaxConfigParser {
    fun parse(params: Map<String, *>): Either<AdapterLoadError, MaxAdConfig> {
        val adId = params["adunit_id"] as? String ?: return error(AdapterLoadError.InvalidConfiguration)
        val adSpace = params["adapter_ad_space"]?.toString()
        val fullScreenBidRequest = params["aps_slot_id"]?.toString()
        val autoRefreshOld = params["adapter_max_enable_autorefresh"]?.toString()?.toBoolean() ?: false
        // Either key enables autorefresh when its text is "true" in any case, so old "false" with
        // new "TRUE" gives true.
        val autoRefreshNew = params["enable_autorefresh"]?.toString()?.toBoolean() ?: false
        // Only the key's presence matters: when it is absent the flag is true, and any value at
        // all, even "true", makes it false.
        val fixAutoRefreshDisabled =
            !params.containsKey("adapter_max_fix_autorefresh_disabled")

        return success(
            MaxAdConfig(
                adId,
                adSpace,
                fullScreenBidRequest,
                autoRefreshNew || autoRefreshOld,
                fixAutoRefreshDisabled
            )
        )
    }
}
