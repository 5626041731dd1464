/*
 * Carries a bid slot as parsed from JSON and turns it into the domain BidSlot, resolving the ad
 * and bid type strings to enum values.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.google.gson.annotations.SerializedName

internal data class SlotDto(
    @SerializedName("bid_id")
    var bidID: String,
    @SerializedName("instance_id")
    var instanceId: String?,
    @SerializedName("ad_type")
    var adType: String,
    @SerializedName("bid_type")
    var bidType: String?,
    @SerializedName("partners")
    var bidPartners: List<BidPartnerDto>?
) {
    /**
     * An adType that matches none of the four listed values gives null, but a non-null bidType
     * that matches neither MRAID nor VAST throws IllegalStateException. A null bidType or partner
     * list stays null.
     */
    fun toBidSlot() = BidSlot(
        listOf(AdType.BANNER, AdType.INTERSTITIAL, AdType.REWARDED, AdType.APP_OPEN).firstOrNull { it.value == adType },
        bidID,
        bidType?.let { listOf(BidType.MRAID, BidType.VAST).firstOrNull { value -> value.value == bidType } ?: error("Unknown BidType: $bidType") },
        bidPartners?.map { bidData -> bidData.toBidPartner() },
        instanceId
    )
}
