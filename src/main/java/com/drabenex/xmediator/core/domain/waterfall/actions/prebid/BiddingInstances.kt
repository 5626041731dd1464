/*
 * Runs client-side and server-side bidding at the same time for one prebid waterfall and merges
 * both result lists into a single BidResults. execute starts two async jobs in the caller's scope
 * and waits for both before it returns. Each task picks its partners from
 * InitializationState.placements by instance kind. Client bidding keeps only partners whose
 * bidConfig has an entry for the waterfall's placement id, then hands them to ClientBidCollector.
 * Server bidding passes the server-bidding placements and the params resolver to AwaitAllBids.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions.prebid

import com.drabenex.xmediator.core.domain.initialization.entities.InstanceKind
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.prebid.entities.BidResults
import com.drabenex.xmediator.core.domain.prebid.entities.ClientBidResult
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidResult
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal class BiddingInstances(private val request: PrebidWaterfall) {

    suspend fun execute(scope: CoroutineScope): BidResults {
        XMediatorLogger.info(Category.Prebid) {
            describeBiddingInstances(request)
        }
        // Both deferreds are started before either is awaited, so client and server bidding run at
        // the same time rather than one after the other.
        val clientBidding = scope.async {
            ClientBiddingTask(request).execute()
        }

        val serverBidding = scope.async {
            ServerBiddingTask(request).execute()
        }

        return BidResults(serverBidResults = serverBidding.await(), clientBidResults = clientBidding.await())
    }

    /**
     * The log lists client bidding and server bidding partners only, so client aggregators are
     * left out here even though the client task bids with them.
     */
    private fun describeBiddingInstances(waterfall: PrebidWaterfall): String =
        StringBuilder()
            .append("(${waterfall.adType}) Bidding instances ")
            .append(InitializationState.placements
                .filter { it.mode == InstanceKind.CLIENT_BIDDING || it.mode == InstanceKind.SERVER_BIDDING }
                .joinToString(",", "[", "]", transform = ::bidderName))
            .toString()


    private fun bidderName(partner: Partner) = partner.name

    private class ClientBiddingTask(private val waterfall: PrebidWaterfall) {
        suspend fun execute(): List<ClientBidResult> {
            val bidders = InitializationState.placements
                .filter { it.mode == InstanceKind.CLIENT_BIDDING || it.mode == InstanceKind.CLIENT_AGGREGATOR }
                .filter {
                    // Partners without a bidConfig are logged and dropped here, which keeps the
                    // non-null assertion in the next filter from throwing.
                    if (it.bidConfig == null) {
                        XMediatorLogger.warning(Category.Prebid) { "No bidConfig found for client bidder: ${it.name}" }
                    }
                    it.bidConfig != null
                }
                .filter { it.bidConfig!!.containsKey(waterfall.placementId) }

            // coroutineScope suspends until every coroutine started inside it has finished, so the
            // collector's result is complete when this returns.
            return coroutineScope { ClientBidCollector(waterfall.prebidLoader, bidders)() }
        }
    }

    private class ServerBiddingTask(private val waterfall: PrebidWaterfall) {
        /**
         * Only SERVER_BIDDING placements take part, and unlike the client path there is no
         * bidConfig or placement id check.
         */
        suspend fun execute(): List<ServerBidResult> =
            coroutineScope {
                AwaitAllBids(
                    InitializationState.placements.filter { it.mode == InstanceKind.SERVER_BIDDING },
                    waterfall.serverBidParamsResolver
                )()
            }
    }
}
