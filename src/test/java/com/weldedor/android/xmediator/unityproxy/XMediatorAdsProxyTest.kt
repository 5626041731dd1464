/*
 * The test drives the Unity bridge from UnitySide's script thread, as a game would. It checks the
 * three init outcomes: failure while the back end is closed, success after restart, and a refused
 * second start. Inside a single play block it then reads and sets user properties and consent,
 * polling because the setters apply asynchronously, and opens the suite. The started activity is
 * checked on the main looper afterwards.
 */
package com.weldedor.android.xmediator.unityproxy

import com.drabenex.android.xmediator.unityproxy.dto.CMPDebugSettingDto
import com.drabenex.android.xmediator.unityproxy.dto.ConsentInformationDto
import com.drabenex.android.xmediator.unityproxy.dto.CustomPropertiesDto
import com.drabenex.android.xmediator.unityproxy.dto.InAppPurchaseSummaryDto
import com.drabenex.android.xmediator.unityproxy.dto.UserPropertiesDto
import com.drabenex.xmediator.backend.StartedSdk
import com.weldedor.android.xmediator.core.debuggingsuite.main.view.DebuggingSuiteActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class XMediatorAdsProxyTest {
    @Test
    fun startsThenReadsAndSetsUserPropertiesAndConsentThenOpensTheSuite() {
        val backend = StartedSdk.backend
        // With the back end closed, the init request fails.
        backend.close()
        val refused = UnitySide.start()
        // The failure returns code 1, no session id and this message.
        assertEquals(listOf(1, null, "Initialization request failed."), listOf(refused.result, refused.sessionId, refused.message))

        backend.start()
        // The first map holds int properties and the fourth holds string properties, which is how
        // they are read back below.
        val custom = CustomPropertiesDto(mapOf("level" to 12), emptyMap(), emptyMap(), mapOf("tier" to "gold"), emptyMap(), emptyMap())
        val user = UserPropertiesDto("player-7", 1_600_000_000_000, InAppPurchaseSummaryDto(9.99, "USD", 2), custom)
        val started = UnitySide.start(settings = UnitySide.settings(ConsentInformationDto(true, false, true, false, CMPDebugSettingDto(2)), user))
        // Success returns code 0 and the session id the back end issued most recently.
        assertEquals(listOf(0, backend.sessionIds().last(), null), listOf(started.result, started.sessionId, started.message))
        // A second start, even with another key, is refused with code 2.
        assertEquals(listOf(2, "SDK already initialized."), UnitySide.start("another-key").let { listOf(it.result, it.message) })

        val activity = StartedSdk.activity
        UnitySide.play {
            val read = XMediatorAdsProxy.getUserProperties()
            assertEquals(listOf("player-7", 1_600_000_000_000, 9.99, "USD", 2, mapOf("level" to 12), mapOf("tier" to "gold")),
                listOf(read.userId, read.installDate, read.inAppPurchaseSummary?.totalAmountSpent, read.inAppPurchaseSummary?.currencyCode,
                    read.inAppPurchaseSummary?.numberOfPurchases, read.customProperties?.intProperties, read.customProperties?.stringProperties))
            XMediatorAdsProxy.setUserProperties(UserPropertiesDto("player-8", null, null, null))
            // This busy-waits on the script thread; play keeps the main looper running meanwhile,
            // so the set can complete.
            while (XMediatorAdsProxy.getUserProperties().userId != "player-8") Thread.sleep(5)

            val consent = XMediatorAdsProxy.getConsentInformation()
            assertEquals(listOf(true, false, true, false), listOf(consent.hasUserConsent, consent.doNotSell, consent.isChildDirected, consent.isCMPAutomationEnabled))
            // The last two arguments are null, and CMP automation reads back as false below.
            XMediatorAdsProxy.setConsentInformation(ConsentInformationDto(false, true, false, null, null))
            var changed = XMediatorAdsProxy.getConsentInformation()
            // Polls until the new consent is applied before the other fields are checked.
            while (changed.hasUserConsent != false) changed = XMediatorAdsProxy.getConsentInformation().also { Thread.sleep(5) }
            assertEquals(listOf(true, false, false), listOf(changed.doNotSell, changed.isChildDirected, changed.isCMPAutomationEnabled))
            XMediatorAdsProxy.openDebuggerSuite(activity)
        }
        // Runs the work queued on the main looper, so the suite's start is recorded before the
        // next started activity is read.
        shadowOf(activity.mainLooper).idle()
        assertEquals(DebuggingSuiteActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
