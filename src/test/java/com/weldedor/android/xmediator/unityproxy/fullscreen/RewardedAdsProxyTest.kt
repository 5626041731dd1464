/*
 * Loads one rewarded placement and shows it through the showFromAdSpace overload that takes no
 * placement, then checks the reward, impression and dismissal reported to the listener.
 * onEarnedReward and onDismissed carry only the placement id.
 */
package com.weldedor.android.xmediator.unityproxy.fullscreen

import com.drabenex.android.xmediator.unityproxy.dto.ImpressionDataDto
import com.drabenex.xmediator.backend.StartedSdk
import com.weldedor.android.xmediator.unityproxy.UnitySide
import com.weldedor.android.xmediator.unityproxy.UnitySide.awaitCall
import com.weldedor.android.xmediator.unityproxy.UnitySide.listener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RewardedAdsProxyTest {
    @Test
    fun showsAnyReadyAdFromAnAdSpaceAndReportsTheReward() {
        val activity = StartedSdk.activity
        UnitySide.start()
        UnitySide.play {
            val unity = listener<UnityRewardedAdsListener>()
            RewardedAdsProxy.addListener(unity)
            RewardedAdsProxy.load("rewarded-1")
            unity.awaitCall("onLoaded")
            assertTrue(RewardedAdsProxy.isReady())

            // No placement is named here, yet the impression below names rewarded-1, the only one
            // loaded, along with the ad space.
            RewardedAdsProxy.showFromAdSpace(activity, "level-end")
            assertEquals(listOf("rewarded-1"), unity.awaitCall("onEarnedReward"))
            val impression = unity.awaitCall("onImpression")[1] as ImpressionDataDto
            assertEquals(listOf("rewarded-1", "level-end"), listOf(impression.placementId, impression.adSpace))
            assertEquals(listOf("rewarded-1"), unity.awaitCall("onDismissed"))
        }
    }
}
