/*
 * Drives EventBatcher instances built by hand from DependencyContainer parts against CoreServer.
 * It feeds them Clicked and Impression events for the placement "batching" and reads back the
 * /xmediator/events bodies CoreServer recorded. A real load first gives the LoadResult every
 * payload is made from. newBatches keeps a cursor over the posted batches so each assertion sees
 * only the new ones; the cases cover a full batch, a trigger, a banner trigger, and an idle-time
 * post that is retried after a server error.
 */
package com.drabenex.xmediator.core.domain.tracking.batch

import com.drabenex.xmediator.core.CoreServer
import com.drabenex.xmediator.core.CoreServer.instance
import com.drabenex.xmediator.core.CoreServer.json
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.tracking.BatchNotifierConfiguration
import com.drabenex.xmediator.core.domain.tracking.TrackingEvent
import com.drabenex.xmediator.core.domain.tracking.TrackingEvent.Clicked
import com.drabenex.xmediator.core.domain.tracking.TrackingEvent.Impression
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.infrastructure.repositories.BatchEventsRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(instrumentedPackages = [CoreServer.SANDBOX])
@RunWith(RobolectricTestRunner::class)
class EventBatcherTest {

    @Test
    fun eventsArePostedWhenTheBatchIsFullOnATriggerOrWhenIdle() {
        // Set just before the idle case so that one events post containing "batching" gets a 500;
        // the answer clears it, so the repost succeeds.
        var failNext = false
        CoreServer.answer = {
            when {
                it.path == "/xmediator/waterfall" -> json("""{"waterfall_id":"wf","instances":[${instance("batched", 1f)}]}""")
                // Reads a clone of the recorded body, leaving the recorded request's own buffer
                // unread.
                it.path == "/xmediator/events" && failNext && "batching" in it.body.clone().readUtf8() -> json("{}", 500).also { failNext = false }
                else -> null
            }
        }
        // One real waterfall resolution for the placement supplies the LoadResult for every
        // payload below.
        val loadResult = (CoreServer.resolve("batching") as Either.Success).value.loadResult
        // The load's own matched_request is posted as well; waiting for it here, and dropping
        // batches that contain it in newBatches, keeps it out of the counted batches.
        CoreServer.idleUntil { "matched_request" in CoreServer.eventNames("batching") }
        // As DependencyContainer builds its batchEventsTracker, with the configuration the init answer gives
        fun batcher(triggers: List<TrackingEvent>, maxSize: Int, maxIdleMillis: Long) = EventBatcher(
            BatchNotifierConfiguration(triggers, maxSize, maxIdleMillis, ignoreBanTriggers = true),
            BatchEventsRepository(DependencyContainer.batchEventsApi), BatchRequestFactory(DependencyContainer.coreConfig),
            DependencyContainer.coroutineDispatchers, DependencyContainer.sessionStatsTracker,
        )
        // Each event goes through CoreServer.await with a payload from a fresh ad event tracker of
        // the given ad type, so a banner impression can be told apart from an interstitial one.
        fun EventBatcher.handle(event: TrackingEvent, adType: AdType = AdType.INTERSTITIAL) = CoreServer.await {
            handle(event, DependencyContainer.createAdEventTracker("batching", adType, null).payloadFactory.createPayload(loadResult = loadResult))
        }
        var seen = 0
        // seen counts the batches already returned. Each batch becomes the sorted names of this
        // placement's events, and empty batches and the one holding matched_request are dropped.
        // For example, after the first case seen is 1, so newBatches(1) waits for a second batch
        // and returns only that one.
        fun newBatches(count: Int): List<List<String>> {
            fun batches() = CoreServer.posted("/xmediator/events").map { batch ->
                val events = batch.getJSONArray("events")
                List(events.length()) { events.getJSONObject(it) }.filter { it.getString("placement_id") == "batching" }.map { it.getString("name") }.sorted()
            }.filter { it.isNotEmpty() && "matched_request" !in it }
            CoreServer.idleUntil { batches().size >= seen + count }
            return batches().drop(seen).also { seen += it.size }
        }

        // Posted as soon as the batch is full or a trigger comes (a banner's trigger waits, as the configuration says)
        val full = batcher(listOf(Impression), maxSize = 3, maxIdleMillis = 60_000)
        // With maxSize 3 the third click fills the batch, which is posted without waiting the 60
        // 000 idle time.
        repeat(3) { full.handle(Clicked) }
        assertEquals(listOf(listOf("click", "click", "click")), newBatches(1))
        // A click and then an Impression, a trigger, post at once with two events even though the
        // batch isn't full.
        full.handle(Clicked)
        full.handle(Impression)
        assertEquals(listOf(listOf("click", "impression")), newBatches(1))
        // With ignoreBanTriggers set, the banner impression waits in the batch; the next two
        // clicks bring it to maxSize 3 and post all three.
        full.handle(Impression, AdType.BANNER)
        full.handle(Clicked)
        full.handle(Clicked)
        assertEquals(listOf(listOf("click", "click", "impression")), newBatches(1))

        // Otherwise posted after the idle time; a batch the server refuses is posted again
        val idle = batcher(emptyList(), maxSize = 100, maxIdleMillis = 200)
        // The first idle post gets a 500 and is sent again, so newBatches(2) sees the same single
        // click twice.
        failNext = true
        idle.handle(Clicked)
        assertEquals(listOf(listOf("click"), listOf("click")), newBatches(2))
    }
}
