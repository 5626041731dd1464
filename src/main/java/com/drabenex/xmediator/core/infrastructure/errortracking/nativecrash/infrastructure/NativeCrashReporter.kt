/*
 * Finds native crashes of this app in Android's recorded process exit reasons and turns each one
 * not yet reported into an error report, using a DataStore string set to remember which were
 * reported. Callers fetch with getUnreportedCrashes, send the reports, then call markReported for
 * each one; until then the same crash comes back on every fetch.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.nativecrash.infrastructure

import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.model.ErrorReport
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.service.ErrorReportFactory
import com.drabenex.xmediator.core.infrastructure.repositories.InitializationState
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal class NativeCrashReporter(
    private val application: Application,
    private val dataStore: DataStore<Preferences>,
    private val errorReportFactory: ErrorReportFactory,
) {

    private val reportedKey = stringSetPreferencesKey("reported_native_crashes")
    private val logTag = Category("NATIVE-REPORTER")

    /**
     * Exit reason history needs API 30 (R); on older versions the result is always empty.
     */
    suspend fun getUnreportedCrashes(): List<ErrorReport> = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        XMediatorLogger.debug(logTag) { "Native crashes tracking not available for this Android version." }
        emptyList()
    } else {
        val activityManager = application.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The package name with pid 0 and a limit of 0 asks for every recorded exit of the app's
        // processes; only native crashes are kept.
        val nativeCrashes = activityManager.getHistoricalProcessExitReasons(application.packageName, 0, 0)
            .filter { it.reason == ApplicationExitInfo.REASON_CRASH_NATIVE }
        // A crash that exited at 123456 ms is checked against the key "123", so crashes within the
        // same second share one key and marking one hides the others.
        val reportedTimestamps = getReportedTimestamps()
        // Reported crashes are stored by their report timestamp, in seconds
        nativeCrashes
            .filter { !reportedTimestamps.contains((it.timestamp / 1000).toString()) }
            .map {
                // A new id per call, so a crash returned by two fetches gets two different ids.
                ErrorReport(
                    id = errorReportFactory.idProvider.invoke(),
                    type = "crash",
                    timestamp = it.timestamp / 1000,
                    component = "native",
                    message = it.description,
                    threadCount = 0,
                    stacktrace = null,
                    toggles = setOf(),
                    abTests = InitializationState.pendingItems
                )
            }.apply {
                XMediatorLogger.debug(logTag) { "Returning ${this.size} native crashes" }
            }
    }

    private suspend fun getReportedTimestamps(): Set<String> {
        val flow = dataStore.data.map { prefs -> prefs[reportedKey] }
        // Reads one snapshot of the store; if the key is absent, the result is an empty set.
        return flow.firstOrNull() ?: emptySet()
    }

    suspend fun markReported(report: ErrorReport) {
        XMediatorLogger.debug(logTag) { "setReported: $report" }
        dataStore.edit { prefs ->
            val current = prefs[reportedKey] ?: emptySet()
            // Set semantics make a repeated mark a no-op; the stored text matches the lookup in
            // getUnreportedCrashes because native reports already hold seconds.
            val upgraded = current.plus(report.timestamp.toString())
            prefs[reportedKey] = upgraded
        }
    }

}
