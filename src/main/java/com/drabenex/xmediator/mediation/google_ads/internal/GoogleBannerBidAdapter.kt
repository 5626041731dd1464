/*
 * Fetches a Google banner during bidding and turns it into a bid. getBids first checks the
 * placement cache. Otherwise it builds an AdView on the main dispatcher, starts the load and
 * suspends until AdListenerBridge or the request builder resumes it. A loaded view is priced off
 * the main thread and wrapped in a BidderAdapterResponse that carries this adapter; that response
 * is cached when a registry is given. load only logs a warning, so showing relies on view being
 * set here.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.banner.Embeddable
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.withContext

internal class GoogleBannerBidAdapter(
    private val context: Context,
    private val bidSlot: BidSlot,
    private val adRequestResolver: AdRequestHolder,
    private val bannerSize: BannerSize,
    val loadParams: AdParams,
    val logger: EcpmLogger,
    private val ecpmCalculator: EcpmCalculator,
    private val mainDispatcher: MainCoroutineDispatcher,
    private val placementRegistry: BannerAdOption?,
) : Embeddable, BidderAdapter, Loadable {
    override var loadListener: LoadableListener? = null
    /**
     * Created by requestAdView; AdListenerBridge returns it on load, and buildBidResponse reads
     * its responseInfo.
     */
    var adView: AdView? = null
    override var view: View? = null
    override var showListener: AdapterShowListener? = null
    override var networkImpressionAware: Boolean = true

    override fun load() {
        logger.logWarning { loadNotSupportedMessage() }
    }

    /**
     * A cache hit succeeds with no network call; otherwise a fresh request is made.
     */
    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        return getBidFromCache()?.let { Either.Success(it) } ?: requestAdView()
    }

    override fun destroy() {
        // Clearing view makes a later BiddableBannerAdapter.load report Unexpected.
        view = null
        loadListener = null
        showListener = null
        adView?.destroy()
        adView = null
    }

    private suspend fun requestAdView(): Either<AdapterLoadError, BidderAdapterResponse> {
        // The block runs on mainDispatcher, and it is the continuation that is later resumed with
        // a view or an error.
        val (response, error) = wrapCallback<Pair<AdView?, AdapterLoadError?>>(mainDispatcher) {
            logger.log { getBidsMessage() }

            adView = AdView(context)

            // Phone maps to the 320x50 BANNER, Tablet to the 728x90 LEADERBOARD, and Mrec to the
            // 300x250 MEDIUM_RECTANGLE.
            adView?.adSize = when (bannerSize) {
                BannerSize.Phone -> AdSize.BANNER
                BannerSize.Tablet -> AdSize.LEADERBOARD
                BannerSize.Mrec -> AdSize.MEDIUM_RECTANGLE
            }

            // bidSlot.bidID is both the ad unit id and the cache key.
            adView?.adUnitId = bidSlot.bidID
            if (loadParams.blockDescendantsFocusability) adView?.descendantFocusability =
                ViewGroup.FOCUS_BLOCK_DESCENDANTS
            // The bridge is attached before loadAd so its callbacks can resume the continuation.
            adView?.adListener = AdListenerBridge(
                adapter = this,
                continuation = it,
            )

            // If building the request fails, the continuation resumes with that error, loadAd is
            // never called and view is not updated.
            adRequestResolver.buildAdRequest(
                onResult = { result ->
                    when (result) {
                        is Either.Success -> {
                            adView?.loadAd(result.value)
                            view = adView
                        }

                        is Either.Error -> it.resume(Pair(null, result.error))
                    }
                }
            )
        }

        // A returned view goes on to pricing; otherwise the pair's error is used, or Unexpected if
        // the error is also null.
        return response?.let {
            estimateBid(it)
        } ?: Either.Error(error ?: AdapterLoadError.Unexpected)
    }

    /**
     * A cached entry gets a new bridge with a null continuation, so only show events reach this
     * adapter; view becomes the cached view, while adView is left as it was.
     */
    private fun getBidFromCache(): BidderAdapterResponse? = placementRegistry
        ?.cache
        ?.get(bidSlot.bidID)
        ?.let {
            it.adView.adListener = AdListenerBridge(
                adapter = this,
                continuation = null,
            )
            view = it.adView
            it.response
        }

    /**
     * Estimation runs on Dispatchers.Default, and a null estimate becomes RequestFailed with
     * adapterCode 100002.
     */
    private suspend fun estimateBid(adView: AdView): Either<AdapterLoadError, BidderAdapterResponse> =
        withContext(Dispatchers.Default) {
            ecpmCalculator.estimate(adView)
        }?.let { ecpmResult ->
            buildBidResponse(ecpmResult).also {
                // The response is cached under bidSlot.bidID, the key getBidFromCache reads, but
                // only when both adView and a registry exist.
                if (this.adView != null && placementRegistry != null)
                    placementRegistry.cache.set(
                        adResult = CachedBannerAd(
                            adView = this.adView!!,
                            response = it,
                        ),
                        placement = bidSlot.bidID,
                    )
            }.let { Either.Success(it) }
        } ?: Either.Error(
            AdapterLoadError.RequestFailed(
                adapterCode = 100002,
                reason = "Could not estimate ecpm for ad.",
            )
        )

    /**
     * localParams hold the placement id and this adapter under fixed keys; sub-network-name is
     * added only when responseInfo resolves a source name.
     */
    private fun buildBidResponse(ecpmResult: EcpmResult): BidderAdapterResponse {
        logger.logInfo { describeResponse(this) }
        val subNetworkName = adView?.responseInfo?.let { it.resolveSourceName() }

        return BidderAdapterResponse(
            ecpm = ecpmResult.ecpm,
            localParams = mutableMapOf<String, Any>(
                "google-placement-id" to bidSlot.bidID,
                "google-ad" to this
            ).apply {
                subNetworkName?.let { put("sub-network-name", it) }
            },
            type = bidSlot.bidType,
        )
    }
}

private fun loadNotSupportedMessage() =
    "Adapter load() called. It should not be called, only load through getBids()"

private fun getBidsMessage() = "Adapter getBids() called"

private fun describeResponse(adapter: GoogleBannerBidAdapter) =
    describeLoadedResponse(adapter.adView?.responseInfo)
