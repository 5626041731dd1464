/*
 * Converts between AdCacheType and the waterfall AdType. All banner sizes collapse into BANNER.
 * Converting back therefore needs the size to be supplied separately.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/**
 * The banner size is dropped, so toAdType followed by toAdCacheType gives back the original size
 * only if the caller passes it in again.
 */
internal fun AdCacheType.toAdType(): AdType = when (this) {
    is AdCacheType.BannerFormat -> AdType.BANNER
    is AdCacheType.FullscreenFormat -> when (subtype) {
        AdCacheType.AdSubtype.AppOpenSubtype -> AdType.APP_OPEN
        AdCacheType.AdSubtype.InterstitialSubtype -> AdType.INTERSTITIAL
        AdCacheType.AdSubtype.RewardedSubtype -> AdType.REWARDED
    }
}

internal fun AdType.toAdCacheType(size: Banner.Size?): AdCacheType = when (this) {
    AdType.BANNER -> when (size) {
        Banner.Size.Mrec -> AdCacheType.BannerFormat(Banner.Size.Mrec)
        Banner.Size.Phone -> AdCacheType.BannerFormat(Banner.Size.Phone)
        Banner.Size.Tablet -> AdCacheType.BannerFormat(Banner.Size.Tablet)
        // A missing size falls back to Phone, e.g. AdType.BANNER.toAdCacheType(null) gives
        // BannerFormat(Banner.Size.Phone).
        null -> AdCacheType.BannerFormat(Banner.Size.Phone)
    }

    // Each call builds a new instance rather than returning the companion's shared value; because
    // formats compare by reference, the result is not == to AdCacheType.appOpen.
    AdType.APP_OPEN -> AdCacheType.FullscreenFormat(AdCacheType.AdSubtype.AppOpenSubtype)
    AdType.INTERSTITIAL -> AdCacheType.FullscreenFormat(AdCacheType.AdSubtype.InterstitialSubtype)
    AdType.REWARDED -> AdCacheType.FullscreenFormat(AdCacheType.AdSubtype.RewardedSubtype)
}
