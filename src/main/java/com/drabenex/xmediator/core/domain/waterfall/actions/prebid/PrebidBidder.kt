/*
 * Requests one client-side bid from a mediation partner and turns the adapter's answer into a
 * ClientBidResult that holds the bidder info, a bid or an error, and a latency. collectBid gets or
 * creates the partner's network, initializes it with the application and the current activity, and
 * times that step. requestBid then loads a consent snapshot, asks ClientBidRequester for a bidder
 * adapter, and times getBids. The reported latency is the sum of the init time and the bid time. A
 * successful bid leaves its local params in SharedCache under a random id, and that id travels in
 * the bid's params.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions.prebid

import android.app.Application
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.consent.ConsentSnapshotLoader
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.core.Duration2
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.InitPartner
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.mediation.MediationNetworkRegistry
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.toInstanceError
import com.drabenex.xmediator.core.domain.prebid.ClientBidRequester
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.domain.prebid.entities.BidderInfo
import com.drabenex.xmediator.core.domain.prebid.entities.ClientBid
import com.drabenex.xmediator.core.domain.prebid.entities.ClientBidResult
import com.drabenex.xmediator.core.infrastructure.repositories.SharedCache
import com.drabenex.xmediator.core.utils.measureTimeAndReturn
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * The uuid is used only as a prefix in log lines, so messages from the same bidder can be matched
 * up.
 */
internal class PrebidBidder(
    val placementId: String,
    private val cachingMediationNetworkWrapperProvider: MediationNetworkRegistry,
    private val bidderAdapterFactory: ClientBidRequester,
    private val cmpEnrichedConsentRepository: ConsentSnapshotLoader,
    private val timeProvider: Clock,
    private val application: Application,
    private val uuid: String,
    private val activityProvider: ActivityProvider,
) {

    /**
     * elapsedSoFar is time already spent before this call, in milliseconds. It is reported as it
     * is when no adapter is obtained, and it is added to the getBids time otherwise.
     */
    suspend fun requestBid(
        network: ClientBidderNetwork,
        slot: BidSlot,
        partner: Partner,
        elapsedSoFar: Long,
    ): ClientBidResult {
        val snapshot = cmpEnrichedConsentRepository.loadSnapshot()
        // Consent is loaded again on each call rather than kept by the bidder, and only these four
        // fields are passed to the adapter.
        val consentConfiguration = ConsentConfiguration(
            snapshot.consentInformation.hasUserConsent,
            snapshot.consentInformation.doNotSell,
            snapshot.economicArea,
            snapshot.consentInformation.isChildDirected
        )
        when (val bidder = bidderAdapterFactory.requestBid(network, slot, consentConfiguration)) {
            is Either.Error -> {
                XMediatorLogger.warning(Category.Prebid) { describeFailure(partner, bidder) }
                // When the adapter can't be created, the result uses the partner's own name, and
                // its latency covers only the time spent before this call.
                return ClientBidResult(
                    configuration = BidderInfo(
                        bidderId = partner.id,
                        bidderName = partner.name,
                        bidSlot = slot,
                    ),
                    value = error(
                        bidder.error.toInstanceError()
                    ),
                    latency = Duration2(elapsedSoFar),
                )
            }

            is Either.Success -> {
                XMediatorLogger.info(Category.Prebid) { describeStart(partner) }

                XMediatorLogger.debug(Category.Prebid) { describeBidding(partner) }

                // Only getBids is timed here, so consent loading and adapter creation above fall
                // outside the measured span.
                val startTime = timeProvider.nowMillis()

                val bid = bidder.value.getBids()
                val elapsed = timeProvider.nowMillis() - startTime
                val elapsedDuration = Duration2(elapsed)
                val clientBidResult = toBidResult(partner, bid)
                // For example, 30 ms of network init before the call plus 120 ms in getBids gives
                // a reported latency of 150 ms.
                val duration = Duration2(elapsedDuration.millis + elapsedSoFar)

                // A successful bid may supply its own tracking name. The partner name is used
                // instead when that name is null or when the bid failed.
                val trackName = when (bid) {
                    is Either.Success -> {
                        bid.value.trackName ?: partner.name
                    }

                    else -> {
                        partner.name
                    }
                }
                XMediatorLogger.info(Category.Prebid) {
                    describeBidSuccess(
                        partner,
                        duration,
                        trackName
                    )
                }

                // The tracking name, not partner.name, becomes bidderName in the result, while
                // bidderId stays the partner id.
                return ClientBidResult(
                    configuration = BidderInfo(partner.id, trackName, slot),
                    value = clientBidResult,
                    latency = duration
                )
            }
        }
    }

    suspend fun collectBid(partner: Partner, slot: BidSlot): ClientBidResult {
        // measureTimeAndReturn returns the elapsed time together with the block's value. network
        // is null when the registry returns an error, and in that case initialize is never called.
        val (initTime, network) = measureTimeAndReturn(timeProvider) {
            when (val result = cachingMediationNetworkWrapperProvider.getOrCreateNetwork(partner.classname)) {
                is Either.Success -> result.value.also { network ->
                    network.initialize(
                        InitPartner(classname = partner.classname, name = partner.name, params = partner.params),
                        application,
                        WeakReference(activityProvider.provide())
                    )
                }
                is Either.Error -> null
            }
        }
        // Returns an InvalidClassname error with zero latency in two cases: when the network could
        // not be obtained, and when it does not implement ClientBidderNetwork. In both cases the
        // measured init time is not reported.
        val clientBidderNetwork = network?.network as? ClientBidderNetwork
            ?: return ClientBidResult(
                configuration = BidderInfo(partner.id, partner.name, slot),
                value = error(AdapterLoadError.InvalidClassname.toInstanceError()),
                latency = Duration2.zero
            )
        // The init time is passed on so that it counts toward the latency reported for the bid.
        return requestBid(clientBidderNetwork, slot, partner, initTime.millis)
    }

    private fun describeStart(partner: Partner) =
        "($uuid) (pid:${partner.id}) Starting bidding with partner ${partner.name}"

    private fun describeBidding(partner: Partner) =
        "($uuid) (pid:${partner.id}) $partner"

    private fun describeBidSuccess(partner: Partner, duration: Duration2, bidType: String) =
        "($uuid) (pid:${partner.id}) Bidding success in $duration ms with tracking name $bidType"

    private fun describeFailure(partner: Partner, bidder: Either.Error<*, *>) =
        "($uuid) (pid:${partner.id}) $partner failed with error ${bidder.error}"
    private fun describeSuccess(partner: Partner, result: Either.Success<*, BidderAdapterResponse>) =
        "($uuid) (pid:${partner.id}) Success with CPM ${result.value.ecpm}"
    private fun describeError(partner: Partner, error: InstanceError) =
        "($uuid) (pid:${partner.id}) Failure with error $error"

    private fun toBidResult(
        partner: Partner,
        result: Either<AdapterLoadError, BidderAdapterResponse>
    ): Either<InstanceError, ClientBid> = when (result) {
        is Either.Success -> {
            XMediatorLogger.info(Category.Prebid) { describeSuccess(partner, result) }
            // Local params stay in the shared cache; the bid only carries their id.
            val localParamsId = UUID.randomUUID().toString()
            SharedCache.cache[localParamsId] = result.value.localParams
            success(
                ClientBid(result.value.ecpm,
                    params = mapOf("local_params_id" to localParamsId) + result.value.serverParams
                )
            )
        }

        is Either.Error -> {
            val error = result.error.toInstanceError()
            XMediatorLogger.info(Category.Prebid) { describeError(partner, error) }
            // Adapter errors are converted to InstanceError and logged at info level, whereas
            // adapter creation failures above are logged as warnings.
            error(error)
        }
    }
}
