/*
 * Builds the prebid action for a cached placement. It chooses a client and a server bid requester
 * from the ad's format, then passes both to DependencyContainer with the placement id, application
 * and uuid. PrebidAction wraps what DependencyContainer returns. Banners carry their size into the
 * client factory, and fullscreen ads are split by subtype.
 */
package com.drabenex.xmediator.core.domain.buffer.utils

import android.app.Application
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.prebid.ClientBidRequester
import com.drabenex.xmediator.core.domain.prebid.ServerBidRequester
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.PrebidAction
import com.drabenex.xmediator.core.infrastructure.prebid.BannerBidderAdapterFactory
import com.drabenex.xmediator.core.infrastructure.prebid.BannerServerBidderFactory
import com.drabenex.xmediator.core.infrastructure.prebid.InterstitialClientBidderFactory
import com.drabenex.xmediator.core.infrastructure.prebid.InterstitialServerBidderFactory
import com.drabenex.xmediator.core.infrastructure.prebid.UnsupportedClientBidderFactory
import com.drabenex.xmediator.core.infrastructure.prebid.UnsupportedServerBidderFactory
import com.drabenex.xmediator.core.infrastructure.prebid.VideoClientBidderFactory
import com.drabenex.xmediator.core.infrastructure.prebid.VideoServerBidderFactory

internal object BufferUtils {

    // Picks the client and server bidder factories of the ad format; app open has no bidding
    fun createPrebidAction(
        placementId: String,
        uuid: String,
        application: Application,
        adCacheType: AdCacheType,
    ): PrebidAction {
        // The explicit Pair types widen every branch to the two requester interfaces, so each
        // branch destructures into the same pair of variables. Because this when is an expression
        // with no else, a new format or subtype will not compile until it gets a branch here.
        val (clientBidRequester, serverBidRequester) = when (adCacheType) {
            is AdCacheType.BannerFormat ->
                Pair<ClientBidRequester, ServerBidRequester>(BannerBidderAdapterFactory(adCacheType.size), BannerServerBidderFactory())

            is AdCacheType.FullscreenFormat -> when (adCacheType.subtype) {
                AdCacheType.AdSubtype.InterstitialSubtype ->
                    Pair<ClientBidRequester, ServerBidRequester>(InterstitialClientBidderFactory(), InterstitialServerBidderFactory())

                // Rewarded ads use the video bidder factories.
                AdCacheType.AdSubtype.RewardedSubtype ->
                    Pair<ClientBidRequester, ServerBidRequester>(VideoClientBidderFactory(), VideoServerBidderFactory())

                AdCacheType.AdSubtype.AppOpenSubtype ->
                    Pair<ClientBidRequester, ServerBidRequester>(UnsupportedClientBidderFactory(), UnsupportedServerBidderFactory())
            }
        }
        // The arguments go in the order placement, client, server, application, uuid, which is not
        // this function's own parameter order.
        return PrebidAction(DependencyContainer.createPrebidAction(placementId, clientBidRequester, serverBidRequester, application, uuid))
    }
}
