/*
 * Gathers one server bid result per partner by running each partner's lookup as its own coroutine
 * in the caller's scope. AwaitAllBids launches the jobs, and the nested AwaitBidWithTimeout caps
 * each AwaitBidOrDefault call with the auction timeout, so each partner still yields a result when
 * no bid arrives.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions.prebid

import com.drabenex.xmediator.core.domain.core.Duration2
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadErrorMapper
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidResult
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withTimeoutOrNull

internal class AwaitAllBids(
    private val adapters: List<Partner>,
    private val bidder: ServerBidParamsResolver
) {
    // Requests every adapter's bid concurrently and waits for all of them
    suspend operator fun invoke(scope: CoroutineScope): List<ServerBidResult> {
        // Results come back in the same order as adapters, and an empty list gives an empty
        // result. If any job throws, awaitAll rethrows that failure instead of returning partial
        // results.
        return adapters.map {
            scope.async {
                AwaitBidWithTimeout(
                    bidder = bidder,
                    adapter = it
                )()
            }
        }.awaitAll()
    }

    private class AwaitBidWithTimeout(
        private val bidder: ServerBidParamsResolver,
        private val adapter: Partner,
    ) {
        // A bid that does not finish in time becomes a timeout error result
        suspend operator fun invoke(): ServerBidResult {
            // The timeout is read from InitializationState on each call. On expiry,
            // withTimeoutOrNull cancels the pending bid and yields null; the inner call never
            // returns null, so null here means only a timeout. The fallback records the full
            // timeout as its duration.
            return withTimeoutOrNull(InitializationState.timeouts.auctionTimeout) {
                AwaitBidOrDefault(
                    bidder = bidder,
                    adapter = adapter
                )()
            } ?: ServerBidResult(
                ServerBidConfiguration(
                    bidderId = adapter.id,
                    bidderName = adapter.name
                ),
                error(AdapterLoadErrorMapper.toInstanceError(AdapterLoadError.Timeout)),
                Duration2(InitializationState.timeouts.auctionTimeout)
            )
        }
    }
}
