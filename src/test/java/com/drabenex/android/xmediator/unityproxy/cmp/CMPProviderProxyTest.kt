/*
 * Robolectric test of CMPProviderProxy, with the SDK started through UnitySide using consent
 * settings: the privacy form is available and shown until reset, after which it is neither.
 */
package com.drabenex.android.xmediator.unityproxy.cmp

import com.drabenex.android.xmediator.unityproxy.dto.CMPDebugSettingDto
import com.drabenex.android.xmediator.unityproxy.dto.ConsentInformationDto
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
class CMPProviderProxyTest {
    @Test
    fun showsThePrivacyFormOfAnEeaUserThenResets() {
        val activity = StartedSdk.activity
        UnitySide.start(settings = UnitySide.settings(ConsentInformationDto(null, null, null, true, CMPDebugSettingDto(1))))
        UnitySide.play {
            assertTrue(CMPProviderProxy.isPrivacyFormAvailable(activity))
            // A fresh listener for each show keeps the two onComplete calls apart.
            val shown = listener<UnityShowPrivacyFormCallback>()
            CMPProviderProxy.showPrivacyForm(activity, shown)
            // onComplete's only argument is null on success.
            assertEquals(listOf(null), shown.awaitCall("onComplete"))

            CMPProviderProxy.reset(activity)
            assertFalse(CMPProviderProxy.isPrivacyFormAvailable(activity))
            val refused = listener<UnityShowPrivacyFormCallback>()
            CMPProviderProxy.showPrivacyForm(activity, refused)
            // After reset the same call completes with a message instead of null.
            assertEquals(listOf("Privacy options form is not required."), refused.awaitCall("onComplete"))
        }
    }
}
