/*
 * Fetches the remote settings at most once per instance and applies them: it turns on internal
 * toggles and starts the logger with the request's test and verbose flags. The factory builds the
 * request, and the repository performs the network call with its own retries. Any exception thrown
 * while fetching or applying is logged and leaves the instance unfetched, so a later refresh tries
 * again. Every refresh that gets past the early exit ends by dispatching a SettingsFetchedEvent
 * that carries the outcome.
 */
package com.drabenex.xmediator.core.domain.initialization.settings

import com.drabenex.android.xmediator.device_properties.device.software.ErrorMessageBuilder
import com.drabenex.xmediator.core.domain.initialization.utils.initTag
import com.drabenex.xmediator.core.infrastructure.api.interceptors.ApiInterceptors
import com.drabenex.xmediator.core.infrastructure.api.interceptors.SettingsFetchedEvent
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class SettingsInitializer(
    private val settingsRequestFactory: SettingsFactory,
    private val settingsRepository: SettingsRepository
) : SettingsRefresher {

    private var settingsFetched: Boolean = false

    override fun hasFetchedSettings(): Boolean = settingsFetched

    /**
     * After a refresh returns, true means startWith completed, because any throw before or inside
     * it resets the flag to false.
     */
    override fun isLoggerStarted(): Boolean = settingsFetched

    override suspend fun refresh() {
        // The early return skips the event dispatch, so listeners are notified only by refreshes
        // that attempted a fetch.
        if (settingsFetched) {
            XMediatorLogger.info(Category.initTag) { alreadyFetchedMessage() }
            return
        }
        @Suppress("TooGenericExceptionCaught")
        try {
            val request = settingsRequestFactory.buildSettings()
            @Suppress("MaxLineLength")
            val settings = settingsRepository.fetchWithRetry(request)
            // Set before the toggles and logger steps, so the catch below must reset it if either
            // of them throws.
            settingsFetched = true
            XMediatorLogger.info(Category.initTag) { fetchedMessage() }
            XMediatorLogger.debug(Category.initTag) { settingsMessage(settings) }
            XMediatorToggles.setInternalToggles(settings.toggles)
            XMediatorLogger.startWith(request.isTest, request.isVerbose, settings.loggersConfiguration)
        } catch (e: Exception) {
            settingsFetched = false
            XMediatorLogger.error(Category.initTag) { fetchErrorMessage(e) }
        }

        // Runs on both success and failure. The event's flag tells listeners whether the settings
        // were applied.
        ApiInterceptors.register(SettingsFetchedEvent::class)
        ApiInterceptors.dispatch(SettingsFetchedEvent(settingsFetched))
    }

    companion object {
        internal fun alreadyFetchedMessage() = "Settings already fetched."

        internal fun fetchedMessage() = "Settings fetched successfully"
        internal fun fetchErrorMessage(e: Exception) =
            ErrorMessageBuilder.build(e, StringBuilder("Error fetching settings: "))
        internal fun settingsMessage(settings: Settings) = "Settings: $settings"
    }
}
