/*
 * Starts the ad repositories from an optional configuration by sending each ad type config to the
 * repository that AdRepositoryRegistry returns for its cache type and calling fetchAd on it. Phone
 * banner configs are remapped to the banner size that AdRepositoryContext reports. The other
 * banner size is fetched too, with every placement marked lazy. The banner size is read once,
 * before the loop, so every banner config in one call uses the same size.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdRepositoryConfig
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdTypeConfig
import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.AdRepositoryContext
import com.drabenex.xmediator.core.domain.adprovider.adrepository.utils.adRepository
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class AdRepositoryInitializer(
    private val adRepositoryServiceFactory: AdRepositoryRegistry,
    private val detectBannerSize: AdRepositoryContext,
) {

    suspend fun initialize(config: AdRepositoryConfig?) {
        // A null config only logs and returns, so no repository is created or fetched.
        if (config == null) {
            XMediatorLogger.info(Category.adRepository) { "No Ad Repository Configurations found." }
            return
        }
        val bannerSize = detectBannerSize.getBannerSize()
        XMediatorLogger.info(Category.adRepository) { "Initializing Ad Repository with configuration: $config" }

        // Banner configs of any size are skipped while the adRepositoryBannerEnabled toggle is
        // off; other formats are still fetched.
        config.adTypeConfigs.forEach { adTypeConfig ->
            if (adTypeConfig.adCacheType is AdCacheType.BannerFormat && !XMediatorToggles.adRepositoryBannerEnabled)
                return@forEach
            // Only Phone banner configs take the size-remapping path; a Tablet banner config goes
            // to the else branch and is fetched under its own cache type.
            if (
                adTypeConfig.adCacheType is AdCacheType.BannerFormat
                && adTypeConfig.adCacheType.size == Banner.Size.Phone
            ) {
                initializeBannerConfig(adTypeConfig, bannerSize)
            } else {
                adRepositoryServiceFactory.getRepository(adTypeConfig.adCacheType).fetchAd(adTypeConfig)
            }
        }
    }

    /**
     * Example: detected Tablet, eager [A], lazy [B]; the Tablet repository gets eager [A] and lazy
     * [B], and the Phone repository gets eager [] and lazy [B, A].
     */
    suspend fun initializeBannerConfig(adTypeConfig: AdTypeConfig, bannerSize: Banner.Size) {
        adRepositoryServiceFactory.getRepository(AdCacheType.BannerFormat(bannerSize)).fetchAd(adTypeConfig)

        // The other banner size gets the same placements, all of them loaded lazily.
        val otherSize = if (bannerSize == Banner.Size.Tablet) Banner.Size.Phone else Banner.Size.Tablet
        adRepositoryServiceFactory.getRepository(AdCacheType.BannerFormat(otherSize)).fetchAd(
            AdTypeConfig(
                eagerPlacements = listOf(),
                lazyPlacements = adTypeConfig.lazyPlacements + adTypeConfig.eagerPlacements,
                cacheConfiguration = adTypeConfig.cacheConfiguration,
                retry = adTypeConfig.retry,
                concurrency = adTypeConfig.concurrency,
                adCacheType = adTypeConfig.adCacheType
            )
        )
    }
}
