/*
 * Resolves a partner's server bid in two steps: it resolves the bid data, then fetches its server
 * parameters. When either step gives nothing, it substitutes an error result tagged with the
 * partner's id and name.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions.prebid

import com.drabenex.xmediator.core.domain.core.Duration2
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadErrorMapper
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidResult

internal class AwaitBidOrDefault(
    private val bidder: ServerBidParamsResolver,
    private val adapter: Partner,
) {
    // A missing bid or missing result becomes an invalid class name error result
    suspend operator fun invoke(): ServerBidResult {
        // fetchServerParams runs only when resolveServerBid returns non-null. The fallback carries
        // a zero duration rather than an elapsed time.
        return bidder.resolveServerBid(adapter)?.let {
            bidder.fetchServerParams(it)
        } ?: ServerBidResult(
            ServerBidConfiguration(
                bidderId = adapter.id,
                bidderName = adapter.name
            ),
            error(AdapterLoadErrorMapper.toInstanceError(AdapterLoadError.InvalidClassname)), Duration2.zero
        )
    }
}
