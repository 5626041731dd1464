package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdRepositoryConfig
import com.google.gson.annotations.SerializedName

class AdRepositoryConfigDto {
    @SerializedName("ban")
    private var banner: AdTypeConfigDto? = null

    @SerializedName("ban_m")
    private var bannerMrec: AdTypeConfigDto? = null

    @SerializedName("itt")
    private var interstitial: AdTypeConfigDto? = null

    @SerializedName("apo")
    private var appOpen: AdTypeConfigDto? = null

    @SerializedName("rew")
    private var rewarded: AdTypeConfigDto? = null

    @SerializedName("parallelism")
    private var parallelism: Int? = null

    @SerializedName("cre")
    private var cacheReportConfig: CacheReportConfig? = null

    /**
     * A format whose key is missing or null adds no entry, so an empty payload yields an empty
     * list. The list order is banner, app open, MREC, interstitial, rewarded, whatever order the
     * fields are declared in. For example, a payload with only "itt" and "rew" gives two entries,
     * tagged interstitial and then rewarded. Note that the "ban" block is tagged
     * AdCacheType.phone.
     */
    fun toDomain(): AdRepositoryConfig =
        buildList {
            banner?.let {
                add(it.toDomain(AdCacheType.phone))
            }

            appOpen?.let {
                add(it.toDomain(AdCacheType.appOpen))
            }

            bannerMrec?.let {
                add(it.toDomain(AdCacheType.mrec))
            }

            interstitial?.let {
                add(it.toDomain(AdCacheType.interstitial))
            }

            rewarded?.let {
                add(it.toDomain(AdCacheType.rewarded))
            }
        }.run {
            // parallelism and the cache report config stay null when absent; no default is applied
            // at this level.
            AdRepositoryConfig(this, parallelism, cacheReportConfig?.toDomain())
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdRepositoryConfigDto) return false

        if (banner != other.banner) return false
        if (bannerMrec != other.bannerMrec) return false
        if (interstitial != other.interstitial) return false
        if (appOpen != other.appOpen) return false
        if (rewarded != other.rewarded) return false
        if (parallelism != other.parallelism) return false
        if (cacheReportConfig != other.cacheReportConfig) return false

        return true
    }

    /**
     * Combines the same seven fields that equals compares, using 0 for null, so equal DTOs hash
     * equally.
     */
    override fun hashCode(): Int {
        var result = banner?.hashCode() ?: 0
        result = 31 * result + (bannerMrec?.hashCode() ?: 0)
        result = 31 * result + (interstitial?.hashCode() ?: 0)
        result = 31 * result + (appOpen?.hashCode() ?: 0)
        result = 31 * result + (rewarded?.hashCode() ?: 0)
        result = 31 * result + (parallelism?.hashCode() ?: 0)
        result = 31 * result + (cacheReportConfig?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AdRepositoryConfigDTO(banner=$banner, bannerMrec=$bannerMrec, interstitial=$interstitial, appOpen=$appOpen, rewarded=$rewarded, parallelism=$parallelism, cacheReportConfig=$cacheReportConfig)"
    }
}
