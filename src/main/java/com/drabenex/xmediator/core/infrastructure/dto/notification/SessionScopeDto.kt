/*
 * Converts a SessionScope's ad repository cache statistics into a compact Gson DTO for
 * notifications. The factory looks up each of the six AdCacheType entries by its string name,
 * wraps each found entry's ad count in an AdTypeStatusDto, and places it into the matching
 * AdRepositoryReportDto slot. When no entry is found, the whole scope is returned as null rather
 * than as an empty object.
 */
package com.drabenex.xmediator.core.infrastructure.dto.notification

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.tracking.CacheStats
import com.drabenex.xmediator.core.domain.tracking.SessionScope
import com.google.gson.annotations.SerializedName

data class SessionScopeDto(
    @SerializedName("ar") val cache: AdRepositoryReportDto? = null,
) {
    companion object Factory {

        /**
         * Returns null when none of the six cache types has an entry, so callers can omit the "ar"
         * block entirely; for example, a map holding only the phone key yields a DTO with just
         * ban_p set.
         */
        fun create(sessionScope: SessionScope): SessionScopeDto? {
            val cacheStatus: Map<String, CacheStats?> = sessionScope.adRepositoryReport.cacheStatus
            // Keys are the enum's toString output; a missing key and a null value both give a null
            // status for that slot.
            val phoneCache: AdTypeStatusDto? = cacheStatus[AdCacheType.phone.toString()]
                ?.let { cacheStats -> AdTypeStatusDto(cacheStats.adCount) }
            val tabletCache: AdTypeStatusDto? = cacheStatus[AdCacheType.tablet.toString()]
                ?.let { cacheStats -> AdTypeStatusDto(cacheStats.adCount) }
            val mrecCache: AdTypeStatusDto? = cacheStatus[AdCacheType.mrec.toString()]
                ?.let { cacheStats -> AdTypeStatusDto(cacheStats.adCount) }
            val interstitialCache: AdTypeStatusDto? = cacheStatus[AdCacheType.interstitial.toString()]
                ?.let { cacheStats -> AdTypeStatusDto(cacheStats.adCount) }
            val rewardedCache: AdTypeStatusDto? = cacheStatus[AdCacheType.rewarded.toString()]
                ?.let { cacheStats -> AdTypeStatusDto(cacheStats.adCount) }
            val appOpenCache: AdTypeStatusDto? = cacheStatus[AdCacheType.appOpen.toString()]
                ?.let { cacheStats -> AdTypeStatusDto(cacheStats.adCount) }
            val areAnyCacheStatsDefined = listOf(
                phoneCache,
                tabletCache,
                mrecCache,
                interstitialCache,
                rewardedCache,
                appOpenCache,
            ).any { it != null }

            return if (areAnyCacheStatsDefined) {
                SessionScopeDto(
                    cache = AdRepositoryReportDto(
                        banPhoneStatus = phoneCache,
                        banTabletStatus = tabletCache,
                        banMrecStatus = mrecCache,
                        ittStatus = interstitialCache,
                        rewStatus = rewardedCache,
                        appOpenStatus = appOpenCache,
                    )
                )
            } else {
                null
            }
        }
    }
}
