package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.cache.InstanceCachingConfig
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and starts as null, so a missing key just leaves that ad type
 * unconfigured.
 */
internal class InstanceCachingConfigDto {
    @SerializedName("cre") private var cacheReportConfig: CacheReportConfig? = null
    @SerializedName("ban") private var banner: InstanceCachingServiceConfigDTO? = null
    @SerializedName("ban_m") private var bannerMrec: InstanceCachingServiceConfigDTO? = null
    @SerializedName("itt") private var interstitial: InstanceCachingServiceConfigDTO? = null
    @SerializedName("rew") private var rewarded: InstanceCachingServiceConfigDTO? = null
    @SerializedName("apo") private var appOpen: InstanceCachingServiceConfigDTO? = null

    val toDomain: InstanceCachingConfig
        get() {
            // Only configured ad types get an entry; the banner config serves both phone and tablet banners.
            val cacheSettings = buildMap {
                banner?.let {
                    put(AdCacheType.phone, it.toDomain())
                    put(AdCacheType.tablet, it.toDomain())
                }
                bannerMrec?.let { put(AdCacheType.mrec, it.toDomain()) }
                interstitial?.let { put(AdCacheType.interstitial, it.toDomain()) }
                rewarded?.let { put(AdCacheType.rewarded, it.toDomain()) }
                appOpen?.let { put(AdCacheType.appOpen, it.toDomain()) }
            }

            return InstanceCachingConfig(cacheReportConfig?.toDomain(), cacheSettings)
        }

    /**
     * Compares all six fields; nested configs compare by their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InstanceCachingConfigDto) return false

        if (cacheReportConfig != other.cacheReportConfig) return false
        if (banner != other.banner) return false
        if (bannerMrec != other.bannerMrec) return false
        if (interstitial != other.interstitial) return false
        if (rewarded != other.rewarded) return false
        if (appOpen != other.appOpen) return false

        return true
    }

    /**
     * cacheReportConfig is nullable, so this calls Kotlin's Any?.hashCode, which returns 0 for
     * null. That matches the ?: 0 used for the other fields.
     */
    override fun hashCode(): Int {
        var result = cacheReportConfig.hashCode()
        result = 31 * result + (banner?.hashCode() ?: 0)
        result = 31 * result + (bannerMrec?.hashCode() ?: 0)
        result = 31 * result + (interstitial?.hashCode() ?: 0)
        result = 31 * result + (rewarded?.hashCode() ?: 0)
        result = 31 * result + (appOpen?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every field, with unset ad types shown as null.
     */
    override fun toString(): String {
        return "InstanceCachingConfigDTO(cacheReportConfig=$cacheReportConfig, banner=$banner, bannerMrec=$bannerMrec, interstitial=$interstitial, rewarded=$rewarded, appOpen=$appOpen)"
    }


}
