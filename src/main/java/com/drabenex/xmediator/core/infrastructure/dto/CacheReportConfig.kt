package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.CacheReportConfig as CacheReportSettings
import com.google.gson.annotations.SerializedName

class CacheReportConfig {
    @SerializedName("ph")
    private lateinit var phases: List<String>

    @SerializedName("ms")
    private var maxSize: Int? = null

    @SerializedName("mps")
    private var maxPartnerSize: Int? = null

    @SerializedName("pa")
    private var partnerFilter: List<String>? = null

    /**
     * Passes the four fields by position, so their order must match the domain constructor's
     * parameters.
     */
    fun toDomain() =
        CacheReportSettings(phases, maxSize, maxPartnerSize, partnerFilter)

    override fun toString() =
        "CacheReportConfigDTO(phases=$phases, maxSize=$maxSize, maxPartnerSize=$maxPartnerSize, partnerFilter=$partnerFilter)"

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CacheReportConfig) {
            return false
        }

        if (phases != other.phases) {
            return false
        }
        if (maxSize != other.maxSize) {
            return false
        }
        if (maxPartnerSize != other.maxPartnerSize) {
            return false
        }
        if (partnerFilter != other.partnerFilter) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        // phases is hashed with no null check. The three nullable fields add 0 when null.
        var result = phases.hashCode()
        result = 31 * result + (maxSize?.hashCode() ?: 0)
        result = 31 * result + (maxPartnerSize?.hashCode() ?: 0)
        result = 31 * result + (partnerFilter?.hashCode() ?: 0)
        return result
    }
}
