/*
 * Groups the init API, the prebid partner storage and the settings refresher so that
 * FetchSettingsAction can reach them. It also supplies the retry loop that the action uses. The
 * companion builds the log messages for toggles, retries and errors.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.android.xmediator.device_properties.device.software.ErrorMessageBuilder
import com.drabenex.xmediator.core.domain.initialization.entities.InitializationRequest
import com.drabenex.xmediator.core.domain.initialization.settings.SettingsRefresher
import com.drabenex.xmediator.core.domain.initialization.utils.initTag
import com.drabenex.xmediator.core.infrastructure.api.InitApi
import com.drabenex.xmediator.core.infrastructure.dto.InitResponseDto
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.apiRequest
import com.drabenex.xmediator.core.utils.handleRequest
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.delay

internal class SettingsRepository(
    val api: InitApi,
    val prebidPartnerRepository: StringListStorage,
    val settingsService: SettingsRefresher
) {
    companion object {
        /**
         * FetchSettingsAction calls this right after it applies new toggles, so the log shows the
         * values in force.
         */
        fun logToggles() {
            XMediatorLogger.debug(Category.initTag) { togglesMessage() }
        }

        private fun togglesMessage() = "Toggles: ${XMediatorToggles.all}"

        private fun retryingMessage() = "Retrying initialization after error."

        private fun stackTraceMessage(e: Exception) =
            "Stacktrace: " + e.stackTrace.joinToString("\n")

        private fun buildErrorMessage(e: Exception) =
            ErrorMessageBuilder.build(e, StringBuilder("Error: "))
    }

    // Posts the init request; the response's settings are applied on the way
    suspend fun initialize(request: InitializationRequest) = handleRequest { FetchSettingsAction(this, request)() }

    // Tries the action times - 1 times, logging and waiting after each failure, then makes one last attempt.
    suspend fun retryWithDelay(
        times: Int,
        initialDelay: Long = 2000,
        action: suspend () -> InitResponseDto
    ): InitResponseDto {
        // With times = 3, the loop makes two attempts, each followed by a log and a wait on
        // failure, and the final call below is the third. With times ≤ 1 the loop never runs, so
        // only the final call happens.
        repeat(times - 1) {
            try {
                // A success returns from retryWithDelay itself, which ends the repeat early.
                return action()
            } catch (e: Exception) {
                // The error message is logged at error level, while the full stack trace goes only
                // to debug.
                XMediatorLogger.error(Category.apiRequest) { buildErrorMessage(e) }
                XMediatorLogger.debug(Category.apiRequest) { stackTraceMessage(e) }
                // The wait is the same on every failure and does not grow.
                delay(initialDelay)
            }
        }
        XMediatorLogger.warning(Category.apiRequest) { retryingMessage() }
        // This last attempt has no catch, so its exception goes to the caller.
        return action()
    }
}
