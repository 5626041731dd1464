/*
 * Records per-session ad revenue and ad duration, then builds cached reports that pair session
 * stats with purchase batches for each configured timeframe. start launches session creation in
 * the background, registers a StatsInitializer with the session manager, and routes app-visibility
 * changes to a BannerAdTypeEventHandler. Ad events are written to the session store under whatever
 * session is current when they arrive. onInitialized saves the configuration that flush and
 * startUpdater later load. flush fills the reports field once, and currentSession then returns
 * that cached map; the updater links a ticker to clearing the current session's stored data.
 */
package com.drabenex.xmediator.core.domain.segmentation.stats

import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.core.WallClock
import com.drabenex.xmediator.core.domain.initialization.SessionManager
import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchaseBatch
import com.drabenex.xmediator.core.domain.segmentation.purchases.PurchasesService
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.SegmentationStatsRepository
import com.drabenex.xmediator.core.domain.segmentation.stats.repository.SessionStatsStore
import com.drabenex.xmediator.core.domain.segmentation.stats.util.TickerConfig
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.TimeUnit

/**
 * Implements SessionStatsTracker. The session manager, session store, scope and dispatchers are
 * internal, so collaborators such as StatsInitializer or the banner handler can reach them.
 */
internal class SegmentationStatsService(
    internal val sessionManager: SessionManager,
    internal val segmentationSessionRepository: SessionStatsStore,
    private val purchaseEventReporter: PurchasesService,
    private val segmentationSessionConfigurationRepository: SegmentationStatsRepository,
    internal val scope: CoroutineScope,
    private val appVisibilityState: AppVisibilityState,
    private val executorService: TickerConfig,
    internal val dispatchers: CoroutineDispatchers,
    private val timeProvider: WallClock
) : SessionStatsTracker {

    // Stays null until the reports have been generated once
    private var reports: SessionReportsMap? = null

    /**
     * createSession runs in a launched coroutine, so the listener registration and flow
     * subscription below can happen before the session has been created.
     */
    override fun start() {
        XMediatorLogger.info(Category.segmentation) { serviceStartedMessage() }
        scope.launch(dispatchers.background) {
            createSession()
        }
        sessionManager.activeListeners.add(StatsInitializer(this))

        // The handler is built once when this expression is evaluated, and each visibility
        // emission calls its invoke. Collection lasts as long as scope.
        appVisibilityState.visibilityFlow
            .onEach(BannerAdTypeEventHandler(this@SegmentationStatsService)::invoke)
            .launchIn(scope)
    }

    override suspend fun onAdRevenue(adType: AdType, ecpm: Float) {
        XMediatorLogger.info(Category.segmentation) { impressionMessage(adType, ecpm) }
        // getSession is called for every event, so revenue always goes to the session that is
        // current at the moment of the call.
        segmentationSessionRepository.updateAdTypeEcpm(sessionManager.getSession(), adType, ecpm)
    }

    override suspend fun onAdDuration(adType: AdType, duration: Long) {
        XMediatorLogger.info(Category.segmentation) { closeMessage(adType, duration) }
        segmentationSessionRepository.updateAdTypeDuration(sessionManager.getSession(), adType, duration)
    }

    override suspend fun onInitialized(
        config: SegmentationSessionConfiguration
    ) {
        XMediatorLogger.info(Category.segmentation) { savingConfigurationMessage(config) }
        segmentationSessionConfigurationRepository.saveConfiguration(config)
    }

    override suspend fun flush() {
        XMediatorLogger.info(Category.segmentation) { generatingReportsMessage() }
        // Nothing shown here resets reports, so after the first successful flush every later call
        // returns early, even if the configuration has changed.
        if (reports != null) {
            XMediatorLogger.debug(Category.segmentation) { reportsAlreadyGeneratedMessage() }
            return
        }
        // All timeframes share this single end time. For example, with end = 1,000,000 ms and a
        // 60-second timeframe, start = 1,000,000 − 60,000 = 940,000 ms.
        val end = timeProvider.nowMillis()
        val configuration = segmentationSessionConfigurationRepository.loadConfiguration()

        val timeframeReports = mutableMapOf<Int, SessionPurchasesReports>()

        configuration.reportTimeframesSeconds.forEach { seconds ->
            val start = end - seconds * 1000L
            // Each coroutineScope waits for both fetches of one timeframe before the loop moves
            // on. Timeframes therefore run one after another, while the two sources inside a
            // timeframe are fetched in parallel. If either fetch throws, the exception leaves
            // flush and reports stays null.
            coroutineScope {
                timeframeReportJob(timeframeReports, seconds, start, end)
            }
        }
        XMediatorLogger.debug(Category.segmentation) { generatedReportsMessage(timeframeReports) }
        // The map is keyed by timeframe seconds, so a duplicate entry in reportTimeframesSeconds
        // overwrites the earlier report.
        reports = SessionReportsMap(timeframeReports)
    }

    override fun currentSession(): SessionReportsMap? = reports

    internal fun startUpdater() {
        XMediatorLogger.debug(Category.segmentation) { startingUpdaterMessage() }
        // The callback is set before the launch. The ticker starts only after the configuration
        // load finishes, using intervalUpdateTimeMs as the period.
        executorService.onTick = { onTick(it) }
        scope.launch(dispatchers.background) {
            val configuration = segmentationSessionConfigurationRepository.loadConfiguration()
            executorService.start(configuration.intervalUpdateTimeMs, TimeUnit.MILLISECONDS)
        }
    }

    internal fun stopUpdater() {
        XMediatorLogger.debug(Category.segmentation) { stoppingUpdaterMessage() }
        executorService.onTick = null
        // Clear coroutines that earlier ticks have already launched are not cancelled here.
        executorService.stop()
    }

    private suspend fun CoroutineScope.timeframeReportJob(
        timeframeReports: MutableMap<Int, SessionPurchasesReports>,
        seconds: Int,
        start: Long,
        end: Long
    ) {
        val asyncStats = async(dispatchers.background) { sessionStatsFetch(start, end) }
        val asyncPurchases = async(dispatchers.background) { purchaseStatsFetch(start, end) }
        val stats = asyncStats.await()
        val purchases = asyncPurchases.await()
        // A timeframe is stored if at least one source returned data, and the missing side is
        // filled with an empty report. When both sources return null, that timeframe is left out
        // of the map.
        if (stats != null || purchases != null) {
            timeframeReports[seconds] = SessionPurchasesReports(
                sessionReport = stats ?: SessionStatsReport(0, 0L, 0L, emptyMap()),
                purchasesReport = purchases ?: PurchaseBatch(emptyList())
            )
            XMediatorLogger.debug(Category.segmentation) { timeframeMessage(seconds) }
        }
    }

    private suspend fun sessionStatsFetch(start: Long, end: Long): SessionStatsReport? {
        // The session report is generated from the current session's id and the window start.
        return segmentationSessionRepository.generateReport(sessionManager.getSession().id, start)
    }

    private suspend fun purchaseStatsFetch(start: Long, end: Long): PurchaseBatch? {
        // Purchases are requested for the same start–end window as the session stats.
        return purchaseEventReporter.getStats(start, end)
    }

    /**
     * Every tick launches one background coroutine that clears the current session's stored stats.
     */
    private fun onTick(elapsedTime: Long) {
        scope.launch(dispatchers.background) {
            saveSession()
        }
    }

    private suspend fun saveSession() {
        segmentationSessionRepository.clearSession(sessionManager.getSession())
    }

    /**
     * These builders run inside the lambdas passed to XMediatorLogger, so each message string is
     * built only when the logger evaluates that lambda.
     */
    private fun startingUpdaterMessage(): String = "Starting session updater"
    private fun stoppingUpdaterMessage(): String = "Stopping session updater"
    private fun serviceStartedMessage(): String = "Segmentation service started"
    private fun impressionMessage(adType: AdType, ecpm: Float): String = "Impression tracked: $adType, $ecpm"
    private fun closeMessage(adType: AdType, duration: Long): String = "Close tracked: $adType, $duration"
    private fun savingConfigurationMessage(config: SegmentationSessionConfiguration): String =
        "Saving configuration: $config"

    private fun generatingReportsMessage(): String = "Generating reports..."
    private fun reportsAlreadyGeneratedMessage(): String = "Reports already generated"
    private fun generatedReportsMessage(timeframeReports: Map<Int, SessionPurchasesReports>): String =
        "Generated reports: $timeframeReports"

    private fun timeframeMessage(seconds: Int): String = "Generated report for timeframe: $seconds"
}
