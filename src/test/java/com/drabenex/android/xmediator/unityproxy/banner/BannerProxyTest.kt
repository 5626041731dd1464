/*
 * Robolectric tests driving BannerProxy as Unity would: calls run inside UnitySide.play, a
 * recording UnityBannerListener comes from listener, and awaitCall waits for a named callback and
 * returns its arguments. One test follows a banner through load, show, hide and destroy; the other
 * checks a no-fill.
 */
package com.drabenex.android.xmediator.unityproxy.banner

import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.drabenex.android.xmediator.unityproxy.dto.CustomPropertiesDto
import com.drabenex.android.xmediator.unityproxy.dto.ImpressionDataDto
import com.drabenex.android.xmediator.unityproxy.dto.InstanceDto
import com.drabenex.android.xmediator.unityproxy.dto.LoadErrorDto
import com.drabenex.android.xmediator.unityproxy.dto.LoadResultDto
import com.drabenex.xmediator.backend.StartedSdk
import com.weldedor.android.xmediator.unityproxy.UnitySide
import com.weldedor.android.xmediator.unityproxy.UnitySide.awaitCall
import com.weldedor.android.xmediator.unityproxy.UnitySide.listener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BannerProxyTest {
    @Test
    fun loadsWithCustomPropertiesShowsItselfThenHidesAndIsDestroyed() {
        val activity = StartedSdk.activity
        UnitySide.start()
        val unity = listener<UnityBannerListener>()
        // Only the fourth map has an entry, level to boss, which the waterfall request is checked
        // for below.
        val custom = CustomPropertiesDto(emptyMap(), emptyMap(), emptyMap(), mapOf("level" to "boss"), emptyMap(), emptyMap())
        val id = UnitySide.play {
            // Load, show and destroy of an id create never returned, made before any banner
            // exists.
            BannerProxy.load("no-such-banner", null); BannerProxy.show("no-such-banner", 1); BannerProxy.destroy("no-such-banner")
            // The created id is loaded with the custom properties and is what play returns for the
            // later calls.
            BannerProxy.create(activity, "banner-1", 0, 1, false, false, unity).also { BannerProxy.load(it, custom) }
        }
        UnitySide.play {
            val (result, extras) = unity.awaitCall("onLoaded")
            assertEquals(extras, (result as LoadResultDto).extras)
            // The winner is the first instance with RESULT_SUCCESS; the network impression must
            // name the single instance whose result is 0 there.
            val winner = result.instances.first { it.result == InstanceDto.RESULT_SUCCESS }
            assertEquals(winner.name, (unity.awaitCall("onNetworkImpression")[0] as Array<*>).filterIsInstance<InstanceDto>().single { it.result == 0 }.name)
            val impression = unity.awaitCall("onImpression")[0] as ImpressionDataDto
            assertEquals(listOf("banner-1", winner.name), listOf(impression.placementId, impression.networkName))
        }
        // The custom property must be in the last body posted to xmediator/waterfall.
        assertTrue(StartedSdk.backend.posted("xmediator/waterfall").last().contains("boss"))
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val view = content.getChildAt(content.childCount - 1)
        assertEquals(listOf(View.VISIBLE, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL), listOf(view.visibility, (view.layoutParams as FrameLayout.LayoutParams).gravity))

        UnitySide.play { BannerProxy.hide(id) }
        // Visibility is checked only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, view.visibility)
        // show after destroy must not restore the banner; once the looper runs, the view has no
        // parent.
        UnitySide.play { BannerProxy.destroy(id); BannerProxy.show(id) }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(view.parent)
    }

    @Test
    fun reportsANoFillToUnity() {
        val activity = StartedSdk.activity
        UnitySide.start()
        val unity = listener<UnityBannerListener>()
        UnitySide.play {
            BannerProxy.load(BannerProxy.create(activity, "banner-nofill", 0, 0, false, false, unity), null)
            val (error, result) = unity.awaitCall("onFailedToLoad")
            assertEquals(LoadErrorDto.NoFill, (error as LoadErrorDto).type)
            // The failed load still reports its result, with every instance marked RESULT_FAILURE.
            assertTrue((result as LoadResultDto).instances.all { it.result == InstanceDto.RESULT_FAILURE })
        }
    }
}
