/*
 * Turns a SettingsRequest into the init DTO, sends it through SettingsApi and maps the response to
 * domain Settings. fetchWithRetry makes up to three calls. The first two failures are logged and
 * swallowed. The third call is made outside the loop, so its exception reaches the caller, which
 * SettingsInitializer catches.
 */
package com.drabenex.xmediator.core.domain.initialization.settings

import com.drabenex.android.xmediator.device_properties.device.software.ErrorMessageBuilder
import com.drabenex.xmediator.core.domain.initialization.utils.initTag
import com.drabenex.xmediator.core.infrastructure.dto.DeviceDto
import com.drabenex.xmediator.core.infrastructure.dto.InitRequestDto
import com.drabenex.xmediator.core.infrastructure.dto.UserAttributesDto
import com.drabenex.xmediator.core.infrastructure.dto.toDto
import com.drabenex.xmediator.core.infrastructure.dto.toSdkDto
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class SettingsRepository(
    private val settingsApi: SettingsApi,
) {

    suspend fun fetchWithRetry(request: SettingsRequest): Settings {
        // repeat is inline, so the return inside the lambda exits fetchWithRetry on the first
        // success. The attempt index goes 0 and then 1.
        repeat(2) { attempt ->
            @Suppress("TooGenericExceptionCaught")
            try {
                return requestSettings(request)
            } catch (e: Exception) {
                XMediatorLogger.error(Category.initTag) { attemptFailureMessage(attempt, e) }
            }
        }
        // This is the final, third try. It is not wrapped in a try, so a failure here propagates.
        return requestSettings(request)
    }

    private suspend fun requestSettings(request: SettingsRequest): Settings {
        // For example, an install date of 1,700,000,000,999 ms truncates to 1,700,000,000 s. A
        // missing purchase summary sends all three purchase fields as null.
        val userProperties = request.userProperties
        // Blank user ids are sent as absent; the install date goes in seconds
        val userAttributesDto = UserAttributesDto(
            userProperties.userId?.takeIf { it.isNotBlank() },
            userProperties.installDate?.let { it.time / 1000 },
            userProperties.purchaseSummary?.numberOfPurchases,
            userProperties.purchaseSummary?.totalAmountSpent,
            userProperties.purchaseSummary?.currencyCode,
            userProperties.customProperties.all,
        )
        val initRequestDto = InitRequestDto(
            request.appDetails.toDto(),
            request.appDetails.toSdkDto(),
            request.isTest,
            request.isVerbose,
            DeviceDto.fromDevice(request.device),
            userAttributesDto,
        )
        // Any API or mapping exception escapes from here into the retry loop.
        return settingsApi.fetchSettings(initRequestDto).toDomain()
    }

    companion object {
        /**
         * The zero-based attempt index is shifted by one, so the logs read "Attempt #1" and
         * "Attempt #2".
         */
        internal fun attemptFailureMessage(attempt: Int, e: Exception) =
            ErrorMessageBuilder.build(
                e,
                StringBuilder("Attempt #").append(attempt + 1).append(" failed. Error fetching settings: ")
            )
    }
}
