/*
 * Checks that StartedSdk.start returns RequestFailed both when the back end refuses the key and
 * when it is closed, and that no mediation result is left afterwards.
 */
package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.backend.StartedSdk
import com.drabenex.xmediator.core.api.entities.InitResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class XMediatorSdkStartErrorsTest {
    @Test
    fun failsWhenTheBackEndRefusesTheKeyOrIsDown() {
        val backend = StartedSdk.backend
        assertEquals(InitResult.Error.RequestFailed, StartedSdk.start("unknown-key"))
        // The test expects two init posts carrying the key for a single start call.
        assertEquals(2, backend.posted("xmediator/init").count { "unknown-key" in it })

        backend.close()
        assertEquals(InitResult.Error.RequestFailed, StartedSdk.start("unknown-key"))
        assertNull(StartedSdk.mediation)
    }
}
