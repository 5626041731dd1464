/*
 * Turns a SessionReportsMap into one WaterfallStatsDto per test flow, to be written by Gson under
 * short JSON keys. The nested StatsMapper does the conversion, and the DTO's own fields stay
 * private.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.segmentation.stats.SessionReportsMap
import com.google.gson.annotations.SerializedName

internal class WaterfallStatsDto(
    @SerializedName("tf_id") private val testFlowId: Int,
    @SerializedName("sc") private val sessionCount: Int,
    @SerializedName("uat") private val userAdTypeCount: Int,
    @SerializedName("utt") private val usedTypeTotal: Int,
    @SerializedName("by_type") private val adTypeStats: Map<String, ImpressionStatsDTO>,
    @SerializedName("iap") private val purchasesStats: List<ProductDTO>
) {

    internal object StatsMapper {

        /**
         * A null source gives null rather than an empty list; the key of each report entry becomes
         * testFlowId.
         */
        fun fromStats(source: SessionReportsMap?): List<WaterfallStatsDto>? = source?.reports?.map { (testFlowId, report) ->
            val sessionReport = report.sessionReport
            WaterfallStatsDto(
                testFlowId = testFlowId,
                sessionCount = sessionReport.sessionCount,
                userAdTypeCount = (sessionReport.activeTime / 1000).toInt(),
                usedTypeTotal = (sessionReport.totalTime / 1000).toInt(),
                adTypeStats = sessionReport.adTypeStats.map { (adType, stats) ->
                    adType.value to ImpressionStatsDTO(
                        stats.impressions,
                        stats.sumEcpm,
                        stats.closes,
                        stats.sumDuration
                    )
                }.toMap(),
                purchasesStats = report.purchasesReport.purchases.map { purchase ->
                    ProductDTO(
                        purchase.sku,
                        purchase.purchaseCount,
                        purchase.totalAmount,
                        purchase.unconvertedCount.takeIf { it > 0 }
                    )
                }
            )
        }
    }

}
