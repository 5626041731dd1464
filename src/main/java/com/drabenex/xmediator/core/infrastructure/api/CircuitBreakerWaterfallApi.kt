/*
 * Wraps a WaterfallApi. postWaterfall goes to the server while the circuit is closed, counts
 * answers that carry a listed error code, and answers from the cache while the circuit is open.
 * postWaterfallNext always passes straight through. Calls share two fields: an atomic count of
 * consecutive listed errors and a volatile openUntil time in clock milliseconds.
 */
package com.drabenex.xmediator.core.infrastructure.api

import com.drabenex.xmediator.core.domain.core.Clock
import com.drabenex.xmediator.core.domain.core.WallClock
import com.drabenex.xmediator.core.domain.waterfall.actions.BidActions
import com.drabenex.xmediator.core.infrastructure.dto.CircuitBreakerConfigurationDTO
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallRequest
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponse
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResultRequestDTO
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * Waterfall requests behind a circuit breaker. Each successful waterfall is kept in [waterfallCache];
 * once the server answers [CircuitBreakerConfigurationDTO.errorCountThreshold] times in a row with one of
 * its error codes, the circuit opens for [CircuitBreakerConfigurationDTO.openCircuitTime] milliseconds,
 * and meanwhile the cached waterfall of the placement is served without asking the server.
 */
internal class CircuitBreakerWaterfallApi(
    private val api: WaterfallApi,
    private val waterfallCache: BidActions,
    coroutineDispatchers: CoroutineDispatchers,
    private val configuration: CircuitBreakerConfigurationDTO,
    private val clock: Clock = WallClock(),
) : WaterfallApi {

    /**
     * Cache writes run here, so postWaterfall returns without waiting for them. SupervisorJob
     * keeps one failed write from cancelling the rest.
     */
    private val scope = CoroutineScope(SupervisorJob() + coroutineDispatchers.io)
    private val category = Category(CircuitBreakerLogCategory.category)
    /**
     * Reset on each successful waterfall and whenever the circuit opens. Answers whose codes are
     * not listed leave it unchanged.
     */
    private val consecutiveErrors = AtomicInteger(0)

    /**
     * A value of 0 means closed, since the clock reads above it. Volatile makes a new deadline
     * visible to calls on other threads.
     */
    @Volatile
    private var openUntil = 0L

    override suspend fun postWaterfall(
        body: WaterfallRequest,
        placementId: String,
        adType: String
    ): Response<WaterfallResponse> {
        // Example: with a threshold of 3 and an openCircuitTime of 30000, a third listed error at
        // 1000 ms sets openUntil to 31000. Calls before 31000 never reach the server, and the
        // first call at or after 31000 goes to the server again.
        if (clock.nowMillis() < openUntil) {
            XMediatorLogger.debug(category) { "Circuit open, serving the cached waterfall of $placementId" }
            // While the circuit is open, a placement with nothing cached fails with an IOException
            // instead of returning an HTTP response.
            return cachedWaterfall(placementId)
                ?: throw IOException("Circuit open and no cached waterfall for placement $placementId")
        }

        // An exception thrown here, such as a network failure, reaches the caller and is not
        // counted as an error.
        val response = api.postWaterfall(body, placementId, adType)
        val waterfall = response.body()
        // A successful answer with no body goes to the branches below: it is counted if its code
        // is listed, and otherwise it is returned as it is.
        if (response.isSuccessful && waterfall != null) {
            consecutiveErrors.set(0)
            scope.launch { waterfallCache.requestBid(placementId, waterfall) }
        } else if (response.code() in configuration.errorCodes) {
            // incrementAndGet counts this answer before the comparison, so the threshold-th
            // consecutive listed error is the one that opens the circuit.
            if (consecutiveErrors.incrementAndGet() >= configuration.errorCountThreshold) {
                openUntil = clock.nowMillis() + configuration.openCircuitTime
                consecutiveErrors.set(0)
                XMediatorLogger.warning(category) {
                    "Opening circuit for ${configuration.openCircuitTime} ms after error ${response.code()}"
                }
            }
            // A listed error is replaced by the cached waterfall whenever one exists, whether or
            // not the circuit just opened, so the caller sees a success.
            return cachedWaterfall(placementId) ?: response
        }
        return response
    }

    /**
     * The next-waterfall call is neither counted, cached, nor blocked by an open circuit.
     */
    override suspend fun postWaterfallNext(
        body: WaterfallResultRequestDTO,
        placementId: String,
        adType: String
    ): Response<WaterfallResponse> = api.postWaterfallNext(body, placementId, adType)

    /**
     * Returns null when the cache has nothing for the placement; otherwise wraps the cached
     * waterfall in a 200 Response built locally.
     */
    private suspend fun cachedWaterfall(placementId: String): Response<WaterfallResponse>? =
        waterfallCache.fetchBid(placementId)?.let { Response.success(it) }
}
