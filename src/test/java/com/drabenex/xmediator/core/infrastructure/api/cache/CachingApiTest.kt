/*
 * Checks waterfall caching behind the requests_caching toggle. CoreServer numbers each waterfall
 * answer wf-1, wf-2 and so on and gives it x3m-cache-ttl 60000, so a repeated id means the answer
 * came from the cache.
 */
package com.drabenex.xmediator.core.infrastructure.api.cache

import com.drabenex.xmediator.core.CoreServer
import com.drabenex.xmediator.core.CoreServer.instance
import com.drabenex.xmediator.core.CoreServer.json
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.XMediatorToggles
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(instrumentedPackages = [CoreServer.SANDBOX])
@RunWith(RobolectricTestRunner::class)
class CachingApiTest {

    @Test
    fun withRequestsCachingWaterfallsComeFromTheCacheUntilTheirTtlPasses() {
        var served = 0
        CoreServer.answer = {
            if (it.path != "/xmediator/waterfall") null
            else json("""{"waterfall_id":"wf-${++served}","instances":[${instance("cached", 1f)}]}""").addHeader("x3m-cache-ttl", "60000")
        }
        // Each call resolves the "caching" placement once and returns the waterfall id it got.
        fun waterfallId() = (CoreServer.resolve("caching") as Either.Success).value.loadResult.waterfallId

        // Every load asks the server unless the requests_caching toggle is on
        assertEquals(listOf("wf-1", "wf-2"), List(2) { waterfallId() })
        // With the toggle on, the next request still reaches the server (wf-3), and the one after
        // it is answered from the cache.
        XMediatorToggles.setToggles(setOf("requests_caching"))
        try {
            assertEquals(listOf("wf-3", "wf-3"), List(2) { waterfallId() })
            // 59 999 ms later the entry still answers; one more millisecond reaches the 60 000 ms
            // TTL and the server is asked again, giving wf-4.
            CoreServer.advance(59_999)
            assertEquals("wf-3", waterfallId())
            CoreServer.advance(1)
            assertEquals("wf-4", waterfallId())
        } finally {
            // Reset in finally so a failed assertion doesn't leave caching on for later tests.
            XMediatorToggles.setToggles(emptySet())
        }
    }
}
