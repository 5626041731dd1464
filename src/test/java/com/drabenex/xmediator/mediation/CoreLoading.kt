/*
 * Test helper for adapter tests. It runs the core's own AdapterLoader and PrebidBidder with a
 * Robolectric Application and a resumed Activity, and shows loaded adapters, returning each
 * outcome as a plain value. load and bid build the configuration or partner entry themselves and
 * run inside await, so their suspend work goes on Dispatchers.IO while the main looper keeps being
 * idled. show attaches recording listeners and waits for dismissal. The init block sets
 * DependencyContainer.application when the helper is created, before load or bid use the
 * container.
 */
package com.drabenex.xmediator.mediation

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.core.Duration2
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.TimeoutController
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.InstanceKind
import com.drabenex.xmediator.core.domain.initialization.entities.Partner
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.prebid.ClientBidRequester
import com.drabenex.xmediator.core.domain.prebid.entities.ClientBid
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.waterfall.actions.AdapterLoader
import com.drabenex.xmediator.core.domain.waterfall.actions.AdapterLoader2
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallResultListener
import com.drabenex.xmediator.core.domain.waterfall.actions.prebid.PrebidBidder
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallAdapterConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.result.AdNetworkType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Loads waterfall instances the way WaterfallResolver does: the core's AdapterLoader over the SDK's network registry. */
internal class CoreLoading {
    val application: Application = RuntimeEnvironment.getApplication()
    /**
     * Created, started and resumed by setup(); it is the activity load passes on, the one the
     * bidder's ActivityProvider returns, and the one show() targets.
     */
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    init {
        DependencyContainer.application = application
    }

    /** Runs [block] off the main thread, running what it posts to the main looper, until it ends (at most 5 s). */
    fun <T> await(block: suspend () -> T): T {
        // block runs on an IO thread so it can wait on work posted to the main looper, which is
        // drained on this thread by idleUntil.
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        // Returns only once block has completed; otherwise idleUntil fails the test after its 500
        // rounds.
        idleUntil { result.isCompleted }
        // getCompleted is an experimental coroutines call; it rethrows block's exception if block
        // failed.
        @Suppress("OPT_IN_USAGE")
        return result.getCompleted()
    }

    /**
     * Builds a single waterfall entry, iid-1, for classname with params and resolves it through
     * AdapterLoader. The instance's Duration2 and both TimeoutControllers get 10 000.
     */
    fun load(classname: String, params: Map<String, Any>, strategy: AdapterLoader2): LoadOutcome = await {
        val configuration = WaterfallAdapterConfiguration(
            "iid-1", "network", classname, AdNetworkType.OTHER, false, false, params, 1f, Duration2(10_000),
            0, null, InstanceKind.MEDIATION, null, 0, false,
        )
        // Completed by whichever listener call comes first; later complete() calls return false
        // and change nothing.
        val outcome = CompletableDeferred<LoadOutcome>()
        val listener = object : WaterfallResultListener {
            override fun onFailed(loadFailure: LoadOutcome.LoadFailure) { outcome.complete(loadFailure) }
            // onStarted also carries a LoadFailure and ends the wait the same way onFailed does.
            override fun onStarted(loadFailure: LoadOutcome.LoadFailure) { outcome.complete(loadFailure) }
            override fun onResult(success: LoadOutcome.LoadSuccess): Unit? = Unit.also { outcome.complete(success) }
        }
        // Each load gets a fresh random id and the caller's strategy; everything else comes from
        // DependencyContainer, with the activity held in a WeakReference.
        AdapterLoader(
            UUID.randomUUID().toString(),
            DependencyContainer.cachingMediationNetworkWrapperProvider,
            DependencyContainer.coroutineDispatchers,
            application,
            WeakReference(activity),
            strategy,
            DependencyContainer.currentTimeProvider(),
            DependencyContainer.storedConfigRepository,
            DependencyContainer.mediationRepository,
        ).load(
            WaterfallInstanceResolutionInfo(configuration, null), listener,
            TimeoutController(Duration2(10_000)), TimeoutController(Duration2(10_000)), CustomProperties(),
        )
        outcome.await()
    }

    /** Asks a client bidder for a bid the way the waterfall's PrebidBidder does; the bid's params go with the instance it wins. */
    fun bid(classname: String, params: Map<String, Any>, bidId: String, requester: ClientBidRequester): Either<InstanceError, ClientBid> = await {
        // Builds a PrebidBidder for "placement" with a random id. It then asks it for one bid for
        // bidId from a client-bidding partner, pid-1, of classname with timeout 10 000, and value
        // yields the Either.
        PrebidBidder(
            "placement", DependencyContainer.cachingMediationNetworkWrapperProvider, requester,
            DependencyContainer.cmpEnrichedConsentRepository, DependencyContainer.currentTimeProvider(), application,
            UUID.randomUUID().toString(), ActivityProvider { activity },
        ).collectBid(
            Partner("pid-1", "bidder", classname, params, null, 10_000, false, InstanceKind.CLIENT_BIDDING),
            BidSlot(null, bidId),
        ).value
    }

    /** Shows a loaded full-screen adapter and answers the events it reported, in order. */
    fun show(adapter: Any): List<String> {
        // Events in callback order; "reward" can appear only when the adapter is Rewardable.
        val events = mutableListOf<String>()
        (adapter as? Rewardable)?.rewardListener = RewardListener { events += "reward" }
        (adapter as Showable).showListener = ShowRecorder(events)
        // Fails unless the adapter is ready before show(); the earlier as-cast lets adapter be
        // used as Showable here.
        assertTrue(adapter.isReady())
        adapter.show(activity)
        // Waits for dismissed, so an adapter that fails to show and never dismisses makes the test
        // time out.
        idleUntil { "dismissed" in events }
        return events
    }

    /**
     * Both onNetworkImpression overloads log the same "impression" string, so either form counts
     * once per call.
     */
    class ShowRecorder(private val events: MutableList<String>) : AdapterShowListener {
        override fun onShowed() { events += "showed" }
        override fun onFailedToShow(error: AdapterShowError) { events += "failed:$error" }
        override fun onDismissed() { events += "dismissed" }
        override fun onClicked() { events += "clicked" }
        override fun onNetworkImpression(impressionInfo: AdapterImpressionInfo) { events += "impression" }
        override fun onNetworkImpression() { events += "impression" }
    }

    companion object {
        /**
         * Up to 500 rounds of running everything queued on the main looper, checking the
         * condition, then sleeping 10 ms, which is 5 s of sleep at most. A last check after the
         * loop fails with "timed out".
         */
        fun idleUntil(condition: () -> Boolean) {
            for (i in 0 until 500) {
                shadowOf(Looper.getMainLooper()).idle()
                if (condition()) return
                Thread.sleep(10)
            }
            assertTrue("timed out", condition())
        }
    }
}
