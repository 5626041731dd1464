package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.CoreServer
import com.drabenex.xmediator.core.CoreServer.instance
import com.drabenex.xmediator.core.CoreServer.json
import com.drabenex.xmediator.core.domain.core.Either
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Shares CoreServer's sandbox, and with it one back end and container.
 */
@Config(instrumentedPackages = [CoreServer.SANDBOX])
@RunWith(RobolectricTestRunner::class)
class WaterfallLoaderTest {

    @Test
    fun fastAndBasicPhasesNextPhaseAndInstanceTimeouts() {
        // One answer for both placements, told apart by the placement header.
        CoreServer.answer = { request ->
            when (request.path) {
                // "late-nofill" has no time to answer (its late answer is a no-fill, so it can't win afterwards)
                "/xmediator/waterfall" -> json(
                    if (request.getHeader("x3m-placement-id") == "phases") {
                        """{"waterfall_id":"wf-main","fast_impression_instances":[${instance("fast", 2f)}],"next_phase":{"name":"postbid"},
                            "instances":[${instance("late-nofill", 5f, timeoutMillis = 0)},${instance("main", 3f)}]}"""
                    } else {
                        """{"waterfall_id":"wf-fast","fast_impression_instances":[${instance("fast", 2f)}],
                            "instances":[${instance("main-nofill", 3f)},${instance("cheap", 1f)}]}"""
                    }
                )
                "/xmediator/waterfall/next" -> json("""{"waterfall_id":"wf-postbid","instances":[${instance("postbid", 4f)}]}""")
                else -> null
            }
        }
        // "id:loaded" unless the outcome carries an error, e.g. "late-nofill:timeout".
        fun results(outcomes: JSONArray) = List(outcomes.length()) { outcomes.getJSONObject(it).run { getString("id") + ":" + optString("error", "loaded") } }

        // The fast phase loads first; the basic phase skips the instance that times out and stops at the first fill;
        // its result goes to waterfall/next with the next phase's name, and the next phase's fill wins
        val postbid = (CoreServer.resolve("phases") as Either.Success).value.loadResult
        val next = CoreServer.posted("/xmediator/waterfall/next").single()
        assertEquals("postbid", next.getJSONObject("next_phase").getString("name"))
        // A timeout of 0 makes "late-nofill" time out; "main" fills and ends the basic phase.
        assertEquals(listOf("late-nofill:timeout", "main:loaded"), results(next.getJSONArray("waterfall_result")))
        // The fast fill goes along as an extra instance, outside the basic phase's results.
        assertEquals(listOf("fast:loaded"), results(next.getJSONArray("extra_instances")))
        assertEquals("wf-postbid" to "postbid", postbid.waterfallId to postbid.firstSuccess?.information?.id)

        // Without a next phase: once the basic phase reaches instances worth less than the fast fill, the fast fill is the result
        val fast = (CoreServer.resolve("fast-reuse") as Either.Success).value.loadResult
        // Still one: this answer has no next_phase, so nothing more is posted.
        assertEquals(1, CoreServer.posted("/xmediator/waterfall/next").size)
        // "cheap" (1) is worth less than the fast fill (2), so it is never tried, and the fast
        // fill follows "main-nofill".
        assertEquals(listOf("main-nofill", "fast"), fast.instances.map { it.information.id })
        assertEquals("fast", fast.firstSuccess?.information?.id)
    }
}
