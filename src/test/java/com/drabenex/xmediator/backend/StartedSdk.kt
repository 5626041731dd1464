package com.drabenex.xmediator.backend

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import com.drabenex.xmediator.core.api.XMediatorSdk
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Test helper: the stand-in back end, the SDK pointed at it through the "xmediator.host" setting, an app's Activity,
 * and a start through the SDK's own entry point. It lives as long as the Robolectric sandbox's class loader, as the
 * SDK's DependencyContainer does: Robolectric shares one sandbox among the test classes of a JVM, so a started SDK
 * stays started for the test classes after it unless each class runs in its own JVM (surefire reuseForks=false).
 */
object StartedSdk {
    const val APP_KEY = "stand-in-app-key"
    val PLACEMENTS = setOf("interstitial-1", "rewarded-1", "app-open-1", "banner-1", "banner-admobbidding")

    /** Exceptions no thread caught (each one would end an app's process). */
    val crashes = CopyOnWriteArrayList<Throwable>()

    /** The stand-in, started with [APP_KEY] accepted; first use also readies the app's process as its start would. */
    val backend: StandInBackend by lazy {
        startProcessLifecycle()
        // Set before the back end or the SDK starts, so an exception no thread catches from then
        // on is collected rather than printed, and a test can assert that none came.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        // The host property is set on first use of the back end, which is before any start can
        // read it.
        StandInBackend(APP_KEY).also { System.setProperty("xmediator.host", it.url()) }
    }

    /**
     * What androidx.startup's provider does when an app starts (Robolectric runs no providers): ProcessLifecycleOwner
     * follows the activities, so the SDK sees the app in the foreground while an Activity is resumed.
     */
    private fun startProcessLifecycle() {
        val context: Context = RuntimeEnvironment.getApplication()
        // Reflection: the lifecycle library runs these from its startup provider, and the second
        // is an internal method whose compiled name carries the module suffix.
        Class.forName("androidx.lifecycle.LifecycleDispatcher").getMethod("init", Context::class.java).invoke(null, context)
        ProcessLifecycleOwner.Companion::class.java.getMethod("init\$lifecycle_process_release", Context::class.java)
            .invoke(ProcessLifecycleOwner.Companion, context)
    }

    /**
     * Touches the back end first, so the process lifecycle already follows activities when this
     * one is created and resumed.
     */
    val activity: Activity by lazy { backend; Robolectric.buildActivity(Activity::class.java).setup().get() }

    /** Starts the SDK with [appKey] and waits for its init result; the mediation callback's result lands in [mediation]. */
    fun start(appKey: String = APP_KEY, settings: InitSettings = InitSettings(placementIds = PLACEMENTS)): InitResult {
        var result: InitResult? = null
        // The mediation result may come after the init result, so callers that need it wait for it
        // themselves.
        XMediatorSdk.initialize(activity, appKey, settings, { result = it }, { mediation = it })
        idleUntil { result != null }
        // Never null here: idleUntil throws when the time runs out first.
        return result!!
    }

    /**
     * Never cleared, so it keeps the mediation result of any earlier start in the same sandbox.
     */
    var mediation: MediationResult? = null

    /** Runs the main looper, its clock keeping pace with real time, until [condition] holds (at most [timeoutMillis]). */
    fun idleUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition() && System.currentTimeMillis() < end) {
            // Moves the looper clock 5 ms and runs what falls due, then sleeps 5 ms so HTTP
            // threads progress; the two clocks stay roughly in step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5))
            Thread.sleep(5)
        }
        check(condition()) { "timed out after $timeoutMillis ms" }
    }
}
