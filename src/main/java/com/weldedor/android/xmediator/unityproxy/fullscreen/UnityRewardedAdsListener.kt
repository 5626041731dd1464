/*
 * Adds onEarnedReward to the full-screen callbacks for rewarded placements.
 */
package com.weldedor.android.xmediator.unityproxy.fullscreen

interface UnityRewardedAdsListener : UnityFullScreenListener {
    fun onEarnedReward(placementId: String)
}
