/*
 * Starts the SDK once with StartedSdk's app key and checks the Success result against what the
 * back end recorded: one init post with the key, the session id it handed out, a successful
 * network init for each network name it knows, and no crashes.
 */
package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.backend.StartedSdk
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.NetworkInitResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XMediatorSdkStartTest {
    @Test
    fun startsWithAnAppKeyThenAnswersAnotherKeyWithReInit() {
        val backend = StartedSdk.backend
        val result = StartedSdk.start() as InitResult.Success
        assertTrue(backend.posted("xmediator/init").single().contains(StartedSdk.APP_KEY))
        assertEquals(backend.sessionIds(), listOf(result.sessionId))
        // Network initialization finishes after start() returns, so the test waits for mediation
        // before reading it.
        StartedSdk.idleUntil { StartedSdk.mediation != null }
        val networks = StartedSdk.mediation!!.networks
        assertEquals(backend.networkNames(), networks.map { it.name })
        assertTrue(networks.all { it is NetworkInitResult.Success })
        assertEquals(emptyList<Throwable>(), StartedSdk.crashes)

        // Once started, a different key gets ReInit and the same key gets the earlier Success
        // back; neither sends another init request.
        assertEquals(InitResult.Error.ReInit, StartedSdk.start("another-key"))
        assertEquals(result, StartedSdk.start())
        assertEquals(1, backend.posted("xmediator/init").size)
    }
}
