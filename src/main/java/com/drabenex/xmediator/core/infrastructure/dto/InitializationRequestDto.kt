/*
 * Builds the initialization request body from the domain InitializationRequest, to be serialized
 * under the Gson names on its constructor properties. Factory.fromDomain builds it, converting
 * nested domain objects through their own converters. It also flattens user properties, lifetime
 * stats and the CMP automation result into DTOs, converting units on the way. All fourteen
 * properties are read-only, and the hand-written equals, hashCode and toString each cover all of
 * them.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.initialization.entities.InitializationRequest
import com.google.gson.annotations.SerializedName

/**
 * This is not a data class, so equality, hashing and printing come only from the overrides below.
 */
internal class InitializationRequestDto(
    @SerializedName("session_id") private val sessionId: String,
    @SerializedName("app") private val app: AppDto,
    @SerializedName("sdk") private val sdk: SdkDto,
    @SerializedName("test") private val test: Boolean,
    @SerializedName("verbose") private val verbose: Boolean,
    @SerializedName("placement_ids") private val placementIds: List<String>?,
    @SerializedName("device") private val device: DeviceDto,
    @SerializedName("app_status") private val appStatus: VisibilityConfigDto,
    @SerializedName("user_properties") private val userProperties: UserAttributesDto,
    @SerializedName("consent") private val consent: ConsentDTO,
    @SerializedName("lts") private val lifeTimeScope: SessionStatsDTO?,
    @SerializedName("cmp_result") private val cmpAutomationResult: ProviderStatusDTO?,
    @SerializedName("tfs") private val behavioralStatsReportTimeSeries: List<WaterfallStatsDto>?,
    @SerializedName("debugging") private val debugging: DebuggingDTO?,
) {
    /**
     * Callers can reach this as InitializationRequestDto.fromDomain or through the Factory name.
     */
    companion object Factory {

        /**
         * Both app and sdk are derived from appDetails. In the user properties, a blank user id
         * becomes null. installDate's time value is integer-divided by 1000, so 1700000000123
         * becomes 1700000000. Purchase count, spend and currency are null when there is no
         * purchase summary. placementIds are copied into a List when present. The time series goes
         * through WaterfallStatsDto.StatsMapper, and a null debugging value stays null.
         */
        fun fromDomain(initializationRequest: InitializationRequest): InitializationRequestDto = InitializationRequestDto(
            sessionId = initializationRequest.sessionId,
            app = initializationRequest.appDetails.toDto(),
            sdk = initializationRequest.appDetails.toSdkDto(),
            test = initializationRequest.test,
            verbose = initializationRequest.verbose,
            placementIds = initializationRequest.placementIds?.toList(),
            device = DeviceDto.fromDevice(initializationRequest.device),
            appStatus = initializationRequest.appStatus.toDto(),
            userProperties = UserAttributesDto(
                appUserId = initializationRequest.userProperties.userId?.ifBlank { null },
                installDate = initializationRequest.userProperties.installDate?.time?.div(1000),
                iapCount = initializationRequest.userProperties.purchaseSummary?.numberOfPurchases,
                iapSpend = initializationRequest.userProperties.purchaseSummary?.totalAmountSpent,
                iapCurrency = initializationRequest.userProperties.purchaseSummary?.currencyCode,
                customProperties = initializationRequest.userProperties.customProperties.all
            ),
            consent = ConsentDTO.ConsentFactory.fromCmpEnrichedConsent(initializationRequest.consent),
            lifeTimeScope = with(initializationRequest.globalStatsReport.lifetimeStatsReport) {
                // lifeTimeScope is always built here, even though the property is nullable. The
                // durations are cut to whole seconds, so 90.9 seconds gives 90. A present fcpm map
                // is re-keyed by each key's value property, and when two keys share a value the
                // later entry wins.
                SessionStatsDTO(
                    timeSinceFirstAd.inWholeSeconds,
                    timeSinceLastAd.inWholeSeconds,
                    sessionCount,
                    fcpm?.mapKeys { it.key.value },
                )
            },
            cmpAutomationResult = initializationRequest.consent.cmpAutomationResult?.run {
                // This is only built when the consent carries a CMP automation result; otherwise
                // cmp_result is null. The status is sent as its code.
                ProviderStatusDTO(
                    status.code,
                    cmpProviderName,
                    cmpProviderVersion,
                    canRequestAds
                )
            },
            behavioralStatsReportTimeSeries = WaterfallStatsDto.StatsMapper.fromStats(initializationRequest.behavioralStatsReportTimeSeries),
            debugging = initializationRequest.debugging?.toDTO()
        )
    }

    /**
     * Prints all fourteen properties through their own toString, so consent and user properties
     * appear in full.
     */
    override fun toString(): String {
        return "InitializationRequestDTO(sessionId=$sessionId, app=$app, sdk=$sdk, test=$test, verbose=$verbose, placementIds=$placementIds, device=$device, appStatus=$appStatus, userProperties=$userProperties, consentInformation=$consent, lifeTimeScopeDto=$lifeTimeScope, cmpAutomationResult=$cmpAutomationResult, behavioralStatsReportTimeSeries=$behavioralStatsReportTimeSeries, debugging=$debugging)"
    }

    /**
     * Combines the properties in declaration order with multiplier 31, using 0 for nulls. It
     * covers the same properties as equals, so equal requests hash equally.
     */
    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + app.hashCode()
        result = 31 * result + sdk.hashCode()
        result = 31 * result + test.hashCode()
        result = 31 * result + verbose.hashCode()
        result = 31 * result + (placementIds?.hashCode() ?: 0)
        result = 31 * result + device.hashCode()
        result = 31 * result + appStatus.hashCode()
        result = 31 * result + userProperties.hashCode()
        result = 31 * result + consent.hashCode()
        result = 31 * result + (lifeTimeScope?.hashCode() ?: 0)
        result = 31 * result + (cmpAutomationResult?.hashCode() ?: 0)
        result = 31 * result + (behavioralStatsReportTimeSeries?.hashCode() ?: 0)
        result = 31 * result + (debugging?.hashCode() ?: 0)
        return result
    }

    /**
     * Compares each property in turn; lists compare by contents and nested DTOs by their own
     * equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InitializationRequestDto) return false

        if (sessionId != other.sessionId) return false
        if (app != other.app) return false
        if (sdk != other.sdk) return false
        if (test != other.test) return false
        if (verbose != other.verbose) return false
        if (placementIds != other.placementIds) return false
        if (device != other.device) return false
        if (appStatus != other.appStatus) return false
        if (userProperties != other.userProperties) return false
        if (consent != other.consent) return false
        if (lifeTimeScope != other.lifeTimeScope) return false
        if (cmpAutomationResult != other.cmpAutomationResult) return false
        if (behavioralStatsReportTimeSeries != other.behavioralStatsReportTimeSeries) return false
        if (debugging != other.debugging) return false

        return true
    }
}
