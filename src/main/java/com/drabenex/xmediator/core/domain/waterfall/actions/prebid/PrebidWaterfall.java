/*
 * Bundles the prebid setup for one placement by keeping the placement id, ad type, clock and
 * client bid requester as fields and building two helpers from the arguments. The PrebidBidder
 * gets the client requester and consent snapshot loader, and the ServerBidParamsResolver gets the
 * server bid requester. Both helpers share the network registry, clock, application, ad type and
 * activity provider. The server requester and consent loader are not kept as fields here.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions.prebid;

import android.app.Application;

import com.drabenex.xmediator.core.domain.consent.ConsentSnapshotLoader;
import com.drabenex.xmediator.core.domain.core.Clock;
import com.drabenex.xmediator.core.domain.mediation.MediationNetworkRegistry;
import com.drabenex.xmediator.core.domain.prebid.ClientBidRequester;
import com.drabenex.xmediator.core.domain.prebid.ServerBidRequester;
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState;
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider;

import org.jetbrains.annotations.NotNull;

public final class PrebidWaterfall {
  @NotNull
  public final String adType;
  @NotNull
  public final Clock core;
  @NotNull
  public final String placementId;
  @NotNull
  public final PrebidBidder prebidLoader;
  @NotNull
  public final ClientBidRequester prebidConfig;
  @NotNull
  public final ServerBidParamsResolver serverBidParamsResolver;

  public PrebidWaterfall(String placementId, ClientBidRequester prebidConfig, ServerBidRequester bidLoader, MediationNetworkRegistry networkRegistry, ConsentSnapshotLoader consentSnapshotLoader, Clock core, Application application, String adType, ActivityProvider activityProvider) {
    InitializationState initializationState = InitializationState.instance;
    this.placementId = placementId;
    this.prebidConfig = prebidConfig;
    this.core = core;
    this.adType = adType;
    // Each instance builds its own bidder, bound to this placement id.
    this.prebidLoader = new PrebidBidder(placementId, networkRegistry, prebidConfig, consentSnapshotLoader, core, application, adType, activityProvider);
    this.serverBidParamsResolver = new ServerBidParamsResolver(networkRegistry, core, application, adType, bidLoader, activityProvider);
  }
}
