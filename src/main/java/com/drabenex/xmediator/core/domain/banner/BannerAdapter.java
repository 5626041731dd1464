package com.drabenex.xmediator.core.domain.banner;

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;

/**
 * Base contract for all banner adapters. A concrete implementation should load or receive an ad and
 * provide its own [android.view.View].
 */
public interface BannerAdapter extends Loadable, Embeddable {
}
