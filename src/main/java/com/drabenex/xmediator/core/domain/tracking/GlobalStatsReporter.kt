/*
 * Keeps counters for the whole install in a preferences DataStore and serves them as a
 * GlobalStatsReport. Each entry point first calls load(), which copies the stored values into
 * memory once, behind a mutex. Later changes are made to the in-memory fields and then written
 * back with dataStore.edit. Both reportInit and onCompleted count a session; the instance receives
 * onCompleted because it registers itself with the session manager in init. Every load and write
 * runs inside runSafely, so a failing store only logs a warning.
 */
package com.drabenex.xmediator.core.domain.tracking

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.initialization.InitializationCallback
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps the lifetime stats of the app install in the data store: the number of sessions, the time of the
 * first and of the last impression and the eCPM of the first impression of each ad type.
 */
internal class GlobalStatsReporter(
    private val clock: Clock,
    val dataStore: DataStore<Preferences>,
    sessionManager: SessionManager,
    dispatchers: CoroutineDispatchers,
) : InitializationCallback {

    /** Lifetime number of sessions. */
    var currentValue: Int = 0

    /** Time of the first impression, as a duration since the epoch. */
    var fetchedAtDuration: Duration? = null

    /**
     * Time of the latest impression in epoch milliseconds, as a Duration. It is null until an
     * impression is seen or one is loaded from the store.
     */
    private var lastAdDuration: Duration? = null
    /**
     * eCPM of the first impression per ad type. It is concurrent because impressions and loads can
     * run on different coroutines.
     */
    private val fcpmByAdType = ConcurrentHashMap<AdType, Float>()
    /**
     * onCompleted is not a suspend function, so it counts the session on this IO scope.
     * SupervisorJob keeps one failed count from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.io)
    /**
     * Lets only one coroutine read the store at a time, so two first calls cannot both add the
     * stored session count.
     */
    private val mutex = Mutex()
    /**
     * Set only after a read has completed. If the read throws, this stays false and the next call
     * reads again.
     */
    private var loaded = false

    init {
        // Registering here is what makes onCompleted run for each new session.
        sessionManager.activeListeners.add(this)
    }

    /**
     * Counts the session the SDK initialization starts.
     */
    suspend fun reportInit() {
        countSession()
    }

    /** A new session started. */
    override fun onCompleted() {
        scope.launch { countSession() }
    }

    /**
     * Records an impression: the first one of an ad type keeps its eCPM.
     */
    suspend fun storeFcpmIfFirst(adType: AdType, ecpm: Float) {
        runSafely {
            load()
            // This runs only when no first-ad time is known, either in memory or from the store.
            if (fetchedAtDuration == null) {
                RefreshDurationSuspendLambda(this)()
            }
            // The clock is read once, so the stored last-ad timestamp and the in-memory
            // lastAdDuration hold the same instant.
            val now = clock.nowMillis()
            lastAdDuration = now.toDuration(DurationUnit.MILLISECONDS)
            // putIfAbsent returns null only when the type had no eCPM yet, in memory or loaded
            // from the store. A later impression therefore never replaces it: with 1.5 and then
            // 2.0 for BANNER, 1.5 is kept.
            val isFirst = fcpmByAdType.putIfAbsent(adType, ecpm) == null
            // The last-ad timestamp is written on every impression; SaveFcpmSuspendLambda runs
            // only for the impression that set the type's first eCPM.
            dataStore.edit { preferences ->
                preferences[lastAdKey] = now
                if (isFirst) SaveFcpmSuspendLambda(this, fcpmByAdType)(preferences)
            }
        }
    }

    suspend fun report(): GlobalStatsReport {
        // A failed load is only logged, so the report is still built from whatever is in memory.
        runSafely { load() }
        // Example: a first ad at 1000 ms and now at 61000 ms give a timeSinceFirstAd of 60
        // seconds. Without a stored time, the value is Duration.ZERO.
        val now = clock.nowMillis().toDuration(DurationUnit.MILLISECONDS)
        return GlobalStatsReport(
            GlobalStatsReport.LifetimeStatsReport(
                timeSinceFirstAd = fetchedAtDuration?.let { now - it } ?: Duration.ZERO,
                timeSinceLastAd = lastAdDuration?.let { now - it } ?: Duration.ZERO,
                sessionCount = currentValue,
                fcpm = fcpmByAdType.toMap().takeIf { it.isNotEmpty() },
            )
        )
    }

    private suspend fun countSession() {
        runSafely {
            load()
            // The in-memory count is increased first and then written by SaveIntPreferencesLambda.
            // With 4 stored, the first session after start makes it 5.
            currentValue += 1
            dataStore.edit { SaveIntPreferencesLambda(this)(it) }
        }
    }

    /** Reads the stored stats once. */
    private suspend fun load() = mutex.withLock {
        if (loaded) return@withLock
        val preferences = dataStore.data.firstOrNull()
        // The stored count is added to the in-memory value, not put in its place. A missing store
        // or key adds 0.
        currentValue += preferences?.get(storedValueKey) ?: 0
        // A value already set in memory wins over the stored one, and the same holds for
        // lastAdDuration below.
        if (fetchedAtDuration == null) {
            fetchedAtDuration = preferences?.get(fechedAtDurationKey)?.toDuration(DurationUnit.MILLISECONDS)
        }
        if (lastAdDuration == null) {
            lastAdDuration = preferences?.get(lastAdKey)?.toDuration(DurationUnit.MILLISECONDS)
        }
        // Each ad type has its own float key, built from its value. putIfAbsent keeps any eCPM
        // already recorded in memory.
        AdType.entries.forEach { adType ->
            preferences?.get(floatPreferencesKey("x3m_fcpm_${adType.value}"))?.let { fcpmByAdType.putIfAbsent(adType, it) }
        }
        loaded = true
    }

    /**
     * Catches every Exception from the block and logs only its message, so callers of the reporter
     * never see a storage failure.
     */
    private suspend fun runSafely(block: suspend () -> Unit) {
        try {
            block()
        } catch (exception: Exception) {
            XMediatorLogger.warning { "Global stats could not be stored: ${exception.message}" }
        }
    }

    companion object {
        /**
         * Keys for the session count (an int) and for the first- and last-ad times (epoch
         * milliseconds, as longs).
         */
        val storedValueKey = intPreferencesKey("x3m_lifetime_session_count")
        val fechedAtDurationKey = longPreferencesKey("x3m_first_ad_timestamp")
        private val lastAdKey = longPreferencesKey("x3m_last_ad_timestamp")
    }
}
