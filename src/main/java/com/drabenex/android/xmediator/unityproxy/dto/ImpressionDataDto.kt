/*
 * Turns a core ImpressionData into a DTO with plain fields. Every value passes straight through,
 * except the nested waterfall result, which is converted by LoadResultDto.from.
 */
package com.drabenex.android.xmediator.unityproxy.dto

import com.drabenex.xmediator.core.api.entities.ImpressionData

class ImpressionDataDto(
    val ecpm: Float,
    val revenue: Float,
    val networkName: String,
    val placementId: String,
    val waterfallResult: LoadResultDto,
    val subNetworkName: String?,
    val mediation: String,
    val adNetwork: String,
    val creativeId: String?,
    val adSpace: String?,
    val id: String
) {

    companion object {
        /**
         * Only waterfallResult is converted here. Its shape therefore depends on
         * LoadResultDto.from, and the other fields keep their nullability unchanged.
         */
        fun from(impressionData: ImpressionData) = ImpressionDataDto(
            ecpm = impressionData.ecpm,
            revenue = impressionData.revenue,
            networkName = impressionData.networkName,
            placementId = impressionData.placementId,
            waterfallResult = LoadResultDto.from(impressionData.waterfallResult),
            subNetworkName = impressionData.subNetworkName,
            mediation = impressionData.mediation,
            adNetwork = impressionData.adNetwork,
            creativeId = impressionData.creativeId,
            adSpace = impressionData.adSpace,
            id = impressionData.id
        )
    }
}
