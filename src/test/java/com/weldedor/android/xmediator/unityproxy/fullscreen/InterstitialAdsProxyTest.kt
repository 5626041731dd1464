/*
 * Runs InterstitialAdsProxy through a failed show, a load and a show from an ad space inside one
 * UnitySide.play block, with one listener receiving every callback. The impression is checked
 * against the load result: its network and eCPM must be those of the waterfall's first successful
 * instance, and its waterfall id must be that of the load.
 */
package com.weldedor.android.xmediator.unityproxy.fullscreen

import com.drabenex.android.xmediator.unityproxy.dto.ImpressionDataDto
import com.drabenex.android.xmediator.unityproxy.dto.InstanceDto
import com.drabenex.android.xmediator.unityproxy.dto.LoadResultDto
import com.drabenex.android.xmediator.unityproxy.dto.ShowErrorDto
import com.drabenex.xmediator.backend.StartedSdk
import com.weldedor.android.xmediator.unityproxy.UnitySide
import com.weldedor.android.xmediator.unityproxy.UnitySide.awaitCall
import com.weldedor.android.xmediator.unityproxy.UnitySide.listener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InterstitialAdsProxyTest {
    @Test
    fun showBeforeLoadFailsThenLoadsAndShowsFromAnAdSpace() {
        val activity = StartedSdk.activity
        UnitySide.start()
        UnitySide.play {
            val unity = listener<UnityFullScreenListener>()
            InterstitialAdsProxy.addListener(unity)
            InterstitialAdsProxy.show(PLACEMENT, activity)
            val (failed, error) = unity.awaitCall("onFailedToShow")
            // A show with nothing loaded is reported through onFailedToShow with error type
            // NotRequested, and the placement stays not ready.
            assertEquals(listOf(PLACEMENT, ShowErrorDto.NotRequested), listOf(failed, (error as ShowErrorDto).type))
            assertFalse(InterstitialAdsProxy.isReady(PLACEMENT))

            InterstitialAdsProxy.load(PLACEMENT)
            val (loaded, result) = unity.awaitCall("onLoaded")
            // Taken as the instance the impression should name.
            val winner = (result as LoadResultDto).instances.first { it.result == InstanceDto.RESULT_SUCCESS }
            assertEquals(PLACEMENT, loaded)
            // The no-argument isReady is also true with this placement loaded.
            assertTrue(InterstitialAdsProxy.isReady(PLACEMENT) && InterstitialAdsProxy.isReady())

            InterstitialAdsProxy.showFromAdSpace(PLACEMENT, activity, "menu")
            assertEquals(listOf(PLACEMENT), unity.awaitCall("onShowed"))
            val impression = unity.awaitCall("onImpression")[1] as ImpressionDataDto
            // The ad space passed to showFromAdSpace comes back in the impression.
            assertEquals(listOf(PLACEMENT, winner.name, winner.successEcpm, "menu", result.waterfallId),
                listOf(impression.placementId, impression.networkName, impression.ecpm, impression.adSpace, impression.waterfallResult.waterfallId))
            assertEquals(listOf(PLACEMENT), unity.awaitCall("onDismissed"))
        }
    }

    private companion object {
        const val PLACEMENT = "interstitial-1"
    }
}
