/*
 * Represents a waterfall response from JSON: its id, refresh and load delays, confidence, and
 * ordered adapter instances. It also holds notify parameters, optional fast-impression instances
 * and next phase, and cache flags. copyWithInstances builds a new response around a replaced
 * instance list, keeps the other fields and drops fastImpressionInstances and nextPhase. equals,
 * hashCode and toString cover all ten fields.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

internal class WaterfallResponse(
    @SerializedName("waterfall_id") val waterfallId: String,
    @SerializedName("auto_refresh") val autoRefresh: Long?,
    @SerializedName("auto_load_delay") val autoLoadDelay: Long?,
    @SerializedName("confidence") val confidence: ConfidenceDTO?,
    @SerializedName("instances") val instances: List<WaterfallAdapterConfigDto>,
    @SerializedName("notify_params") val notifyParams: Map<String, Any?>?,
    @SerializedName("fast_impression_instances") val fastImpressionInstances: List<WaterfallAdapterConfigDto>?,
    @SerializedName("next_phase") val nextPhase: PhaseDto?,
    @SerializedName("sbic") val serverBidsInstanceCaching: Boolean?,
    @SerializedName("cache_reason") val cacheReason: String?
) {
    companion object {
        /**
         * Lets Java call copyWithInstances as a static method, without going through Companion.
         * The two null arguments fill fastImpressionInstances and nextPhase, so the copy never
         * keeps them. notifyParams is passed as the same map reference that p holds, not a new
         * map.
         */
        @JvmStatic
        fun copyWithInstances(
            p: WaterfallResponse,
            instances: List<WaterfallAdapterConfigDto>
        ) = WaterfallResponse(
            p.waterfallId,
            p.autoRefresh,
            p.autoLoadDelay,
            p.confidence,
            instances,
            p.notifyParams,
            null,
            null,
            p.serverBidsInstanceCaching,
            p.cacheReason
        )
    }

    /**
     * Uses the same 31-multiplier fold and field order as equals. The nullable Long, Boolean and
     * String fields add 0 when null.
     */
    override fun hashCode(): Int {
        var result = waterfallId.hashCode()
        result = 31 * result + (autoRefresh?.hashCode() ?: 0)
        result = 31 * result + (autoLoadDelay?.hashCode() ?: 0)
        result = 31 * result + (confidence?.hashCode() ?: 0)
        result = 31 * result + instances.hashCode()
        result = 31 * result + (notifyParams?.hashCode() ?: 0)
        result = 31 * result + (fastImpressionInstances?.hashCode() ?: 0)
        result = 31 * result + (nextPhase?.hashCode() ?: 0)
        result = 31 * result + (serverBidsInstanceCaching?.hashCode() ?: 0)
        result = 31 * result + (cacheReason?.hashCode() ?: 0)
        return result
    }

    /**
     * Labels autoLoadDelay as autoloadDelay in the output, so searching logs needs that spelling.
     */
    override fun toString() =
        "WaterfallResponseDTO(waterfallId=$waterfallId, autoRefresh=$autoRefresh, autoloadDelay=$autoLoadDelay, confidence=$confidence, instances=$instances, notifyParams=$notifyParams, fastImpressionInstances=$fastImpressionInstances, nextPhase=$nextPhase, serverBidsInstanceCaching=$serverBidsInstanceCaching, cacheReason=$cacheReason)"

    /**
     * Compares all ten fields in hashCode's order and stops at the first difference. notifyParams
     * values are typed Any?, so their own equals decides whether the maps match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is WaterfallResponse) {
            return false
        }

        if (waterfallId != other.waterfallId) {
            return false
        }
        if (autoRefresh != other.autoRefresh) {
            return false
        }
        if (autoLoadDelay != other.autoLoadDelay) {
            return false
        }
        if (confidence != other.confidence) {
            return false
        }
        if (instances != other.instances) {
            return false
        }
        if (notifyParams != other.notifyParams) {
            return false
        }
        if (fastImpressionInstances != other.fastImpressionInstances) {
            return false
        }
        if (nextPhase != other.nextPhase) {
            return false
        }
        // A null flag differs from false here, so a response without "sbic" never equals one where
        // it is false.
        if (serverBidsInstanceCaching != other.serverBidsInstanceCaching) {
            return false
        }
        if (cacheReason != other.cacheReason) {
            return false
        }

        return true
    }
}
