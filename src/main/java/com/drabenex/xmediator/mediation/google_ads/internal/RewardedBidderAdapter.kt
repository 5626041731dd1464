/*
 * Bids with a rewarded ad by driving a RewardedAdLoader. getBids() first returns any response
 * rewardedOption already holds for the bid id. Otherwise it installs a BidListener as the loader's
 * load listener, calls load() and suspends until the listener resumes with a response or an error.
 * The loader is created once per adapter, with the bid id as its ad unit id. The response's
 * google-ad entry points at this adapter, whose loader holds the loaded ad.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.content.Context
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import kotlinx.coroutines.MainCoroutineDispatcher

/** AdMob client bidding rewarded: getBids() loads a rewarded ad through its [loader] and bids the ecpm the load reports. */
internal class RewardedBidderAdapter(
    applicationContext: Context,
    private val bidSlot: BidSlot,
    adRequestHolder: AdRequestHolder,
    val logger: EcpmLogger,
    ecpmCalculator: EcpmCalculator,
    private val dispatcher: MainCoroutineDispatcher,
    private val rewardedOption: RewardedAdOption?,
) : BidderAdapter {

    val loader = RewardedAdLoader(applicationContext, bidSlot.bidID, adRequestHolder, logger, ecpmCalculator)

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        rewardedOption?.getResponse(bidSlot.bidID)?.let { return Either.Success(it) }

        return wrapCallback(dispatcher) { continuation ->
            logger.log { "Adapter getBids() called" }
            // The listener is set before load() so that it is in place when the load reports back.
            loader.loadListener = BidListener(continuation)
            loader.load()
        }
    }

    private inner class BidListener(
        private val continuation: SafeContinuation<Either<AdapterLoadError, BidderAdapterResponse>>
    ) : LoadableListener {

        /**
         * Ignores the auction bid id and builds the response from a default AdapterLoadInfo.
         */
        override fun onLoaded(auctionBidId: String?) {
            onLoaded(AdapterLoadInfo())
        }

        override fun onLoaded(adapterLoadInfo: AdapterLoadInfo) {
            // The ecpm is the extras' reported_ecpm when it is a Float, otherwise null. google-ad
            // names the outer adapter, not this listener.
            val response = BidderAdapterResponse(
                ecpm = adapterLoadInfo.extras?.get("reported_ecpm") as? Float,
                localParams = mutableMapOf<String, Any>(
                    "google-placement-id" to bidSlot.bidID,
                    "google-ad" to this@RewardedBidderAdapter
                ).apply {
                    adapterLoadInfo.subNetwork?.let { put("sub-network-name", it) }
                },
                type = bidSlot.bidType,
            )
            // Stores the response with the bid id in rewardedOption, the same holder getBids()
            // consults first.
            rewardedOption?.responses?.set(response, bidSlot.bidID)
            continuation.resume(Either.Success(response))
        }

        override fun onFailedToLoad(adapterLoadError: AdapterLoadError) {
            continuation.resume(Either.Error(adapterLoadError))
        }
    }
}
