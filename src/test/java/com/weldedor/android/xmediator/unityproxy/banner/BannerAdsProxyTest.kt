/*
 * Drives BannerAdsProxy through one placement's life as a game would, with each group of calls
 * inside a UnitySide.play block, and reads the resulting banner view through
 * XMediatorAds.banner.getView between blocks. The first block shows that load, show and hide made
 * before create leave no view. The listener it adds keeps receiving callbacks in the later blocks.
 */
package com.weldedor.android.xmediator.unityproxy.banner

import android.content.res.Resources
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.drabenex.android.xmediator.unityproxy.dto.ImpressionDataDto
import com.drabenex.android.xmediator.unityproxy.dto.LoadResultDto
import com.drabenex.xmediator.backend.StartedSdk
import com.weldedor.android.xmediator.core.api.XMediatorAds
import com.weldedor.android.xmediator.unityproxy.UnitySide
import com.weldedor.android.xmediator.unityproxy.UnitySide.awaitCall
import com.weldedor.android.xmediator.unityproxy.UnitySide.listener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BannerAdsProxyTest {
    @Test
    fun createsAtTheBottomLoadsThenShowsAtXYAndHides() {
        val activity = StartedSdk.activity
        UnitySide.start()
        val unity = listener<UnityBannerAdsListener>()
        UnitySide.play {
            BannerAdsProxy.addListener(unity)
            BannerAdsProxy.load(PLACEMENT)
            BannerAdsProxy.show(PLACEMENT, 1)
            BannerAdsProxy.hide(PLACEMENT)
        }
        assertNull(XMediatorAds.banner.getView(PLACEMENT))

        UnitySide.play {
            BannerAdsProxy.create(activity, PLACEMENT, 2, 1)
            BannerAdsProxy.load(PLACEMENT)
            assertEquals(PLACEMENT, unity.awaitCall("onLoaded").let { (placementId, result) -> placementId.also { result as LoadResultDto } })
        }
        val view = XMediatorAds.banner.getView(PLACEMENT)!!
        // After create and load, the view is in the activity's content frame but gone, placed at
        // bottom centre by create's position arguments.
        assertEquals(listOf<Any?>(activity.findViewById<View>(android.R.id.content), View.GONE, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL),
            listOf(view.parent, view.visibility, (view.layoutParams as FrameLayout.LayoutParams).gravity))

        UnitySide.play {
            BannerAdsProxy.setAdSpace(PLACEMENT, "lobby")
            BannerAdsProxy.show(PLACEMENT, 10, 20)
            val impression = unity.awaitCall("onImpression")[1] as ImpressionDataDto
            assertEquals(listOf(PLACEMENT, "lobby"), listOf(impression.placementId, impression.adSpace))
        }
        val params = view.layoutParams as FrameLayout.LayoutParams
        val density = Resources.getSystem().displayMetrics.density
        // Showing at x and y switches to top-left gravity, with the offsets as pixel margins
        // scaled by display density: at density 2.0, 10 and 20 give margins of 20 and 40.
        assertEquals(listOf(View.VISIBLE, Gravity.TOP or Gravity.LEFT, (10 * density).toInt(), (20 * density).toInt()),
            listOf(view.visibility, params.gravity, params.leftMargin, params.topMargin))

        UnitySide.play { BannerAdsProxy.show(PLACEMENT, 0); BannerAdsProxy.hide(PLACEMENT) }
        // Runs what is still queued on the main looper, so the last show and hide have taken
        // effect before the view is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Position 0 moves the view to top centre even though hide leaves it gone.
        assertEquals(listOf(View.GONE, Gravity.TOP or Gravity.CENTER_HORIZONTAL), listOf(view.visibility, (view.layoutParams as FrameLayout.LayoutParams).gravity))
    }

    private companion object {
        const val PLACEMENT = "banner-1"
    }
}
