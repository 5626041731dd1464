package com.drabenex.xmediator.core

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.adprovider.waterfall.AdResolver
import com.drabenex.xmediator.core.utils.HostSupplier
import com.weldedor.android.xmediator.core.domain.context.DefaultActivityProvider
import com.weldedor.android.xmediator.core.domain.context.ToggleableActivityProvider
import com.weldedor.android.xmediator.core.domain.context.TopActivityProvider
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.Request
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Test helper: a MockWebServer as the back end behind the host setting, and DependencyContainer set up as the
 * SDK's start does (its application, app key and HTTP client; the activity and the app in the foreground).
 * One per class loader: the test classes using it share a sandbox of their own (see [SANDBOX]).
 */
internal object CoreServer {
    /** The @Config(instrumentedPackages) value that gives these tests a sandbox apart from the SDK-start tests. */
    const val SANDBOX = "com.drabenex.xmediator.core.sandbox"

    /** What the server answers; a test sets it, the default answers the ping and 200 with no body otherwise. */
    @Volatile var answer: (RecordedRequest) -> MockResponse? = { null }
    /**
     * Every request, in arrival order; the dispatcher adds from the server's threads while tests
     * read.
     */
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    val server = MockWebServer()
    val activityController = Robolectric.buildActivity(Activity::class.java)
    val activity: Activity get() = activityController.get()

    init {
        // Runs on the server's threads; answer is volatile so a test's new value is seen there.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += request
                // A null answer falls back to the pong for the ping and an empty 200 for
                // everything else.
                return answer(request) ?: if (request.path == "/xmediator/ping") json("""{"x3m-response":"pong"}""") else MockResponse()
            }
        }
        server.start()
        // The host is set before DependencyContainer.initialize, so its HTTP client points at this
        // server.
        HostSupplier.host = server.url("/").toString()
        val application = RuntimeEnvironment.getApplication()
        // What the lifecycle library's startup provider does, which Robolectric doesn't run.
        Class.forName("androidx.lifecycle.LifecycleDispatcher").getMethod("init", Context::class.java).invoke(null, application)
        ProcessLifecycleOwner.Companion::class.java.getMethod("init\$lifecycle_process_release", Context::class.java)
            .invoke(ProcessLifecycleOwner.Companion, application)
        // Created and resumed after the lifecycle is set up, so the app counts as in the
        // foreground.
        activityController.setup()
        DependencyContainer.initialize(application, "app-key", InitSettings())
        // Replaced after initialize, so the SDK finds this Activity.
        DependencyContainer.activityProvider = ToggleableActivityProvider(DefaultActivityProvider(activity), TopActivityProvider())
        // Read here so it is obtained during setup, after the host above is set.
        DependencyContainer.retrofit
    }

    fun json(body: String, code: Int = 200): MockResponse = MockResponse().setResponseCode(code).setBody(body)

    /** The JSON bodies posted to [path], oldest first. */
    fun posted(path: String): List<JSONObject> = requests.filter { it.path == path }.map { JSONObject(it.body.clone().readUtf8()) }

    /** The names of the events posted to xmediator/events for [placementId]. */
    fun eventNames(placementId: String) = posted("/xmediator/events").flatMap { batch ->
        val events = batch.getJSONArray("events")
        // Events of other placements are skipped; a batch without "events" throws.
        List(events.length()) { events.getJSONObject(it) }.filter { it.getString("placement_id") == placementId }.map { it.getString("name") }
    }

    /** A waterfall instance of the Google Ad Manager adapter; its stand-in SDK fills unless the id contains "nofill". */
    fun instance(id: String, ecpm: Float, timeoutMillis: Long = 10_000) =
        """{"id":"$id","name":"GAM","classname":"com.drabenex.xmediator.mediation.google_ads.XMediatorGoogleAdManagerMediationNetwork",
           "params":{"adunit_id":"/1/$id"},"ecpm":$ecpm,"timeout":$timeoutMillis,"mode":"mediation"}"""

    /** Sends a GET to [path] through the HTTP client and interceptors DependencyContainer set up; answers the status code. */
    fun get(path: String): Int = await {
        // execute() blocks, which is why it runs inside await; use closes the response.
        DependencyContainer.okHttpClient.newCall(Request.Builder().url(server.url(path)).build()).execute().use { it.code }
    }

    /** Resolves a placement the way the ad repository does, through the waterfall factory DependencyContainer builds. */
    fun resolve(placementId: String) = await {
        AdResolver(
            DependencyContainer.requireApplication(), DependencyContainer.adRepositoryWaterfallFactory, AdCacheType.interstitial,
            DependencyContainer.waterfallRegistry, DependencyContainer.coroutineDispatchers,
        ).resolvePlacement(AdLoadData(placementId, CustomProperties()))
    }

    /** Runs [block] off the main thread, running the main looper (its clock standing still) until it ends. */
    fun <T> await(block: suspend () -> T): T {
        // On IO, so blocking work never holds the main looper the loop below keeps running.
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        idleUntil { result.isCompleted }
        @Suppress("OPT_IN_USAGE")
        return result.getCompleted()
    }

    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            // idle() runs only what is already due and leaves the clock where it is; delayed tasks
            // need advance.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        check(condition()) { "timed out" }
    }

    /** Moves the main looper's clock (SystemClock) on by [millis], running what falls due. */
    fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}
