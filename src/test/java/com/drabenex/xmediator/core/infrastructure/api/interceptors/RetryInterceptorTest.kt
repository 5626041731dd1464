/*
 * Checks that a request to /retry is sent at most three times in all when the connection drops.
 * CoreServer disconnects after the request while failures stays above zero. attempts() returns how
 * many /retry requests were recorded and the status code from CoreServer.get, or null if it threw
 * IOException.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors

import com.drabenex.xmediator.core.CoreServer
import com.drabenex.xmediator.core.di.DependencyContainer
import java.io.IOException
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(instrumentedPackages = [CoreServer.SANDBOX])
@RunWith(RobolectricTestRunner::class)
class RetryInterceptorTest {

    @Test
    fun requestsAreSentAgainTwiceOnConnectionFailure() {
        var failures = 0
        // No connection is kept for reuse: OkHttp itself retries once on a kept connection that fails
        CoreServer.answer = {
            when {
                // failures is checked before it is decremented, so failing = 2 disconnects the
                // first two attempts and lets the third through.
                it.path == "/retry" && failures-- > 0 -> MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
                it.path == "/retry" -> MockResponse().setHeader("Connection", "close")
                else -> CoreServer.json("""{"x3m-response":"pong"}""").setHeader("Connection", "close")
            }
        }
        // Emptying the pool first means there is no kept connection whose failure OkHttp would
        // retry on its own, adding attempts.
        DependencyContainer.okHttpClient.connectionPool.evictAll()
        fun attempts(failing: Int): Pair<Int, Int?> {
            failures = failing
            // Counts are taken as a difference, so requests recorded by earlier calls don't count.
            val before = CoreServer.requests.count { it.path == "/retry" }
            val code = try { CoreServer.get("retry") } catch (e: IOException) { null }
            return CoreServer.requests.count { it.path == "/retry" } - before to code
        }

        // Two failures: three attempts, the last answered with 200. Three failures: three
        // attempts, all dropped, so get throws and the code is null.
        assertEquals(3 to 200, attempts(failing = 2))
        assertEquals(3 to null, attempts(failing = 3))
    }
}
