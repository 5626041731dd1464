/*
 * Drives the SDK through a start that fails, an uncaught thread crash, a process in the
 * not-responding state and two recorded process exits, then checks that a later successful start
 * posts exactly three error reports. Robolectric does not model processes in an error state, so a
 * shadow of ActivityManager returns whatever the test puts in its companion field. The order of
 * steps matters: crash handling and the ANR watchdog are installed by the first start, and reports
 * gathered while the back end is closed must survive until a start that reaches it.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking

import android.app.ActivityManager
import android.app.ActivityManager.ProcessErrorStateInfo
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Process
import com.drabenex.xmediator.backend.StartedSdk
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.di.DependencyContainer
import com.google.gson.JsonParser
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowActivityManager
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ErrorReportingTest.ProcessesInError::class])
class ErrorReportingTest {
    /** ActivityManager's processes in an error state, which Robolectric doesn't model: the ANR watchdog polls them. */
    @Implements(ActivityManager::class)
    class ProcessesInError : ShadowActivityManager() {
        @Implementation
        protected fun getProcessesInErrorState(): List<ProcessErrorStateInfo>? = inError

        companion object {
            /**
             * Kept in a companion object so the test and the shadow instance Robolectric creates
             * share one value; null means no process is in an error state.
             */
            var inError: List<ProcessErrorStateInfo>? = null
        }
    }

    /**
     * Builds an exit record with the given reason and description, stamped with the current time.
     */
    private fun exit(reason: Int, description: String) = ApplicationExitInfoBuilder.newBuilder().setReason(reason)
        .setDescription(description).setTimestamp(System.currentTimeMillis()).build()

    @Test
    fun crashAnrAndNativeCrashAreReportedAtTheNextStart() {
        val backend = StartedSdk.backend
        val context = RuntimeEnvironment.getApplication()
        // A start that fails (the back end is down) installs the crash handler and the ANR watchdog too
        backend.close()
        assertEquals(InitResult.Error.RequestFailed, StartedSdk.start())
        backend.start()

        // error() throws IllegalStateException("boom") on a new thread; join() makes the crash
        // handler finish before the assertion reads the recorded crashes.
        Thread { error("boom") }.apply { start(); join() }
        assertEquals("boom", StartedSdk.crashes.single().message) // the app's own handler still gets it
        // NOT_RESPONDING together with this process's uid makes the next poll see the app itself
        // as not responding.
        ProcessesInError.inError = listOf(ProcessErrorStateInfo().apply {
            condition = ProcessErrorStateInfo.NOT_RESPONDING; uid = Process.myUid(); shortMsg = "Input dispatching timed out"
        })
        StartedSdk.idleUntil { DependencyContainer.crashReportStore.getAll().any { it.type == "anr" } }
        // Cleared only after an anr report is stored, so later polls find no process in error.
        ProcessesInError.inError = null
        val activityManager = shadowOf(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
        activityManager.addApplicationExitInfo(exit(ApplicationExitInfo.REASON_CRASH_NATIVE, "SIGSEGV"))
        // The expected set below has no entry for this exit, so only the native-crash exit is
        // expected to produce a report.
        activityManager.addApplicationExitInfo(exit(ApplicationExitInfo.REASON_ANR, "not a native crash"))
        // A start while the back end is down can't send them (each report waits out its retries): they stay for the next start
        backend.close()
        assertEquals(InitResult.Error.RequestFailed, StartedSdk.start())
        // Waits up to 60000 ms until no child job is left in the error tracking scope, so the
        // failed sends are over before the back end comes back.
        StartedSdk.idleUntil(60_000) { DependencyContainer.errorTrackingScope.coroutineContext.job.children.none() }
        backend.start()

        assertTrue(StartedSdk.start() is InitResult.Success)
        // Parses each posted body, keeps its error_details object, drops type init, and formats
        // the rest as "type component message".
        fun reports() = backend.posted("xmediator/error").map { JsonParser.parseString(it).asJsonObject["error_details"].asJsonObject }
            .filter { it["type"].asString != "init" }.map { "${it["type"].asString} ${it["component"].asString} ${it["message"].asString}" }
        // Waits for at least three reports; the exact count checked afterwards catches any report
        // sent twice.
        StartedSdk.idleUntil { reports().size >= 3 }
        assertEquals(setOf("crash xmediator java.lang.IllegalStateException: boom", "anr xmediator Input dispatching timed out",
            "crash native SIGSEGV"), reports().toSet())
        assertEquals(3, reports().size)
    }
}
