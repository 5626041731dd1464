/*
 * Turns a placement load request into a waterfall run. App-open ads are first checked against a
 * toggle. Then, on the background dispatcher, it gets a fresh uuid, a waterfall entity id and
 * prebid results, creates an event tracker and asks the injected AdapterRequestFactory for a
 * WaterfallLoader. resolvePlacement returns the loader's Either as it is, while load keeps only
 * the error.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import android.app.Application
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adprovider.AdProviderLogger
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.toAdType
import com.drabenex.xmediator.core.domain.buffer.utils.BufferUtils
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.waterfall.WaterfallEntityFactory
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.FillResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableAdResult
import com.drabenex.xmediator.core.infrastructure.providers.NameProvider
import com.drabenex.xmediator.core.infrastructure.providers.RandomUuidGenerator
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.withContext

internal class AdResolver(
    private val application: Application,
    private val resolveWaterfallFactory: AdapterRequestFactory,
    private val adCacheType: AdCacheType,
    private val adLifecycleFactory: WaterfallEntityFactory,
    private val dispatchers: CoroutineDispatchers
) {
    private val bidsFactory: BufferUtils = BufferUtils
    /**
     * A new generator per resolver; provideName gives the uuid of each load.
     */
    private val uuidGenerator: NameProvider = RandomUuidGenerator()

    suspend fun resolvePlacement(adLoadData: AdLoadData): Either<FillResult, LoadableAdResult> {
        // Checked before switching dispatchers, so a disabled app-open ad fails at once with a
        // RequestError and no bids are requested.
        if (adCacheType.toAdType() == AdType.APP_OPEN && !XMediatorToggles.isAppOpenAdEnabled) {
            return FillResult.RequestError(HttpError.Unexpected("ad type not enabled")).error()
        }

        return withContext(dispatchers.background) {
            AdProviderLogger.logDebug(adCacheType.toString()) { "to resolve $adLoadData" }

            val placementId = adLoadData.placementId
            val customProperties = adLoadData.customProperties
            // One uuid per call is shared by the prebid action, the tracker and the loader,
            // linking their work to this attempt.
            val uuid = uuidGenerator.provideName()
            // The entity id comes from placementId alone and is made before bids are requested.
            val resolvedWaterfall = adLifecycleFactory.createEntityId(placementId)
            val prebidAction = bidsFactory.createPrebidAction(placementId, uuid, application, adCacheType)

            // Bids are awaited before the tracking and the waterfall loader are created
            val bidResults = prebidAction.execute()

            val adType = adCacheType.toAdType()
            val tracking = DependencyContainer.createAdEventTracker(placementId, adType, uuid)

            val waterfallLoader = resolveWaterfallFactory.create(
                placementId = placementId,
                uuid = uuid,
                loadResultNotifier = tracking,
                size = (adCacheType as? AdCacheType.BannerFormat)?.size,
                adType = adCacheType.toAdType()
            )

            // The waterfall runs in the background context, so its Either is what withContext
            // returns.
            waterfallLoader.load(resolvedWaterfall, bidResults, customProperties)
        }
    }

    // Loads an ad of the placement into the ad repository; answers why it failed, or null.
    suspend fun load(placementId: String): FillResult? =
        when (val result = resolvePlacement(AdLoadData(placementId, CustomProperties()))) {
            is Either.Success -> null
            is Either.Error -> result.error
        }
}
