package com.weldedor.android.xmediator.core.fullscreen

import com.weldedor.android.xmediator.core.api.RewardedAds

/**
 * Rewarded-only event, sent through the same executor and listener set as the shared events.
 */
internal fun FullscreenEventNotifier<RewardedAds.Listener>.onEarnedReward(placementId: String) {
    runOnMainThread { listeners.forEach { it.onEarnedReward(placementId) } }
}
