package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.domain.banner.AppVisibility
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.core.UptimeClock
import com.drabenex.xmediator.core.domain.core.WallClock
import com.drabenex.xmediator.core.domain.initialization.session.SessionInfo
import com.drabenex.xmediator.core.domain.initialization.session.SessionProvider
import com.drabenex.xmediator.core.domain.initialization.session.SessionTimer
import com.drabenex.xmediator.core.domain.initialization.utils.initTag
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Tracks the current session id, start time and background time. A new session starts after a
 * background stay of at least the timeout.
 */
internal class SessionManager(
    private val sessionFactory: SessionProvider,
    dispatchers: CoroutineDispatchers
) {

    private var backgroundStart: Duration? = null
    private val timeProvider = UptimeClock()
    private val standardTimeProvider = WallClock()
    val activeListeners = mutableSetOf<InitializationCallback>()

    /**
     * Defaults to 30 minutes.
     */
    var sessionTimeout: Duration = 1800L.toDuration(DurationUnit.SECONDS)

    var currentSession = SessionTimer(
        sessionFactory.uuidGenerator.provideName(),
        sessionFactory.timeProvider.nowMillis()
    )

    fun getSession(): SessionInfo {
        val start = currentSession.startDate
        // activeDuration holds accumulated background milliseconds, so subtracting it gives
        // foreground time. For example, 600000 ms elapsed with 120000 ms in background reports
        // 480000 ms active.
        val currentActive = currentSession.activeDuration
        val elapsedTotal = standardTimeProvider.nowMillis() - start

        return SessionInfo(
            id = currentSession.id,
            startDate = start,
            activeDuration = elapsedTotal - currentActive, // total time minus the time spent in background
            totalDuration = elapsedTotal
        )
    }

    // Listens to app visibility changes and updates session metrics:
    // - When the app goes to background, marks a timestamp to compute the background duration later.
    // - On any other change, adds the time spent in background since that timestamp; if it reaches the timeout, starts a new session.
    private val visibilityState = AppVisibilityState()
    /**
     * Visibility handling runs on the main dispatcher, so session replacement happens there.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(SupervisorJob() + dispatchers.main)

    init {
        visibilityState.visibilityFlow
            .onEach { visibility ->
                when (visibility) {
                    AppVisibility.Background -> {
                        // mark the timestamp when we went to background
                        backgroundStart = timeProvider.nowMillis().toDuration(DurationUnit.MILLISECONDS)
                    }

                    else -> {
                        // Calculate time spent on background since last timestamp
                        val start = backgroundStart
                        // Null until the first Background event, so a visible state at startup
                        // adds nothing.
                        if (start != null) {
                            val now = timeProvider.nowMillis().toDuration(DurationUnit.MILLISECONDS)
                            val backgroundDuration = now - start
                            // Accumulate the background time in the session
                            currentSession.activeDuration += backgroundDuration.inWholeMilliseconds
                            // With the toggle set, background time still accumulates but the
                            // session is never replaced. With the default timeout, 1900000 ms in
                            // background starts a new session.
                            if (!XMediatorToggles.clientSessionResetDisabled &&
                                backgroundDuration >= sessionTimeout
                            ) {
                                // Inactivity reached the timeout, start a new session
                                startNewSession(backgroundDuration)
                            }
                        }
                    }
                }
            }
            .launchIn(coroutineScope)
    }

    // The server may set how long the app can stay in background before a new session starts
    fun tryUpdateTimeout(timeout: Duration?) {
        // A null timeout keeps the current value.
        timeout?.let { sessionTimeout = it }
    }

    private fun startNewSession(backgroundDuration: Duration) {
        currentSession = SessionTimer(
            sessionFactory.uuidGenerator.provideName(),
            sessionFactory.timeProvider.nowMillis()
        )
        XMediatorLogger.info(Category.initTag) {
            "New session ${currentSession.id} after spending $backgroundDuration in background." +
                " Inactive time is $sessionTimeout "
        }
        // Listeners run after currentSession is replaced, so they see the new session.
        activeListeners.forEach { it.onCompleted() }
    }
}
