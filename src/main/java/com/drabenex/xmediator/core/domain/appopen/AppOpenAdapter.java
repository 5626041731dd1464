/*
 * App-open adapters reuse the interstitial adapter contract unchanged, adding no members.
 */
package com.drabenex.xmediator.core.domain.appopen;

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter;

public abstract class AppOpenAdapter extends InterstitialAdapter {
}
