package com.moloco.sdk.internal.publisher.nativead

import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.internal.publisher.AdShowHandler
import com.moloco.sdk.publisher.createAdInfo
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that builds the ad info from the renderer's ad unit id and the bid's price
 * and passes it to [handler], together with [timeout] and the bid's markup.
 */
internal class CreateAdInfoSuspendLambda(
    private val handler: AdShowHandler,
    private val renderer: NativeAdRenderer,
    private val bid: Bid,
    private val timeout: Long,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Reads renderer.adUnitId, bid.price and the markup each time the body runs, not at
     * construction. The scope argument is not passed to the handler.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        handler.show(
            createAdInfo(
                adUnitId = renderer.adUnitId,
                adPrice = bid.price
            ),
            timeout = timeout,
            adMarkup = bid.ext.markup
        )
    }
}
