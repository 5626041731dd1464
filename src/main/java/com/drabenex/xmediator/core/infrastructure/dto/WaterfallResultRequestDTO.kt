/*
 * Describes a waterfall's result for Gson to serialize into a request body, bundling session, app,
 * SDK, device, user and consent data with the per-instance results, the winner, extra instances,
 * cache state and behavioral statistics. Only placementId, type and nextPhase are readable from
 * other code; every other property is private and reaches the JSON solely through Gson's
 * reflection on the @SerializedName keys. equals, hashCode and toString each walk all 28
 * properties in declaration order.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.infrastructure.dto.notification.SessionScopeDto
import com.google.gson.annotations.SerializedName

/**
 * Seven properties are nullable: winningInstance, lifetimeScope, discardedCachedInstances,
 * sessionScopeDto, cachesState, waterfallInfo and behavioralStatsReportTimeSeries. With Gson's
 * default settings a null property is left out of the JSON rather than written as null.
 */
internal class WaterfallResultRequestDTO(
    @SerializedName("session_id")
    private val sessionId: String,
    @SerializedName("app")
    private val appInfo: AppDto,
    @SerializedName("sdk")
    private val sdkInfo: SdkDto,
    @SerializedName("placement_id")
    val placementId: String,
    @SerializedName("lifecycle_id")
    private val lifecycleId: String,
    @SerializedName("waterfall_id")
    private val waterfallId: String,
    @SerializedName("test")
    private val test: Boolean,
    @SerializedName("verbose")
    private val verbose: Boolean,
    @SerializedName("waterfall_result")
    private val waterfall: List<InstanceResultDto>,
    @SerializedName("winning_instance")
    private val winningInstance: InstanceResultDto?,
    @SerializedName("custom_event_properties")
    private val customEventProperties: Map<String, Any>,
    @SerializedName("user_properties")
    private val userProperties: UserAttributesDto,
    @SerializedName("type")
    val type: String,
    @SerializedName("device")
    private val device: DeviceDto,
    @SerializedName("stats")
    private val stats: Map<String, Any>,
    @SerializedName("notify_params")
    private val notifyParams: Map<String, Any?>,
    @SerializedName("extra_instances")
    private val extraInstances: List<InstanceResultDto>,
    @SerializedName("extra_instances_type")
    private val extraInstanceType: String,
    @SerializedName("instance_result_type")
    private val waterfallResultType: String,
    @SerializedName("consent")
    private val consentInformation: ConsentDTO,
    @SerializedName("lcs")
    private val lifecycleScope: ShowReportDTO,
    @SerializedName("lts")
    private val lifetimeScope: SessionStatsDTO?,
    @SerializedName("next_phase")
    val nextPhase: PhaseDto,
    @SerializedName("discarded_bid_instances")
    private val discardedCachedInstances: List<DiscardedCachedInstanceDto>?,
    @SerializedName("sns")
    private val sessionScopeDto: SessionScopeDto?,
    @SerializedName("cache")
    private val cachesState: CachesStateDTO?,
    @SerializedName("waterfall_info")
    private val waterfallInfo: WaterfallInfoDto?,
    @SerializedName("tfs")
    private val behavioralStatsReportTimeSeries: List<WaterfallStatsDto>?
) {

    // Nested values use their own equals, so consentInformation, whose ConsentDTO type keeps
    // identity equality, matches only when both requests hold the same instance.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WaterfallResultRequestDTO) return false

        if (sessionId != other.sessionId) return false
        if (appInfo != other.appInfo) return false
        if (sdkInfo != other.sdkInfo) return false
        if (placementId != other.placementId) return false
        if (lifecycleId != other.lifecycleId) return false
        if (waterfallId != other.waterfallId) return false
        if (test != other.test) return false
        if (verbose != other.verbose) return false
        // List comparisons are order-sensitive, so the same instance results in a different order
        // make the requests unequal.
        if (waterfall != other.waterfall) return false
        if (winningInstance != other.winningInstance) return false
        // Map equality compares entries by key and value, so customEventProperties, stats and
        // notifyParams match only when their values define equality by content.
        if (customEventProperties != other.customEventProperties) return false
        if (userProperties != other.userProperties) return false
        if (type != other.type) return false
        if (device != other.device) return false
        if (stats != other.stats) return false
        if (notifyParams != other.notifyParams) return false
        if (extraInstances != other.extraInstances) return false
        if (extraInstanceType != other.extraInstanceType) return false
        if (waterfallResultType != other.waterfallResultType) return false
        if (consentInformation != other.consentInformation) return false
        if (lifecycleScope != other.lifecycleScope) return false
        if (lifetimeScope != other.lifetimeScope) return false
        if (nextPhase != other.nextPhase) return false
        if (discardedCachedInstances != other.discardedCachedInstances) return false
        if (sessionScopeDto != other.sessionScopeDto) return false
        if (cachesState != other.cachesState) return false
        if (waterfallInfo != other.waterfallInfo) return false
        if (behavioralStatsReportTimeSeries != other.behavioralStatsReportTimeSeries) return false

        return true
    }

    // Folds each property into the running result with the usual 31 multiplier; Int arithmetic
    // wraps on overflow, which a hash tolerates. A new constructor property has to be added here
    // and in equals together so equal requests keep equal hashes.
    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + appInfo.hashCode()
        result = 31 * result + sdkInfo.hashCode()
        result = 31 * result + placementId.hashCode()
        result = 31 * result + lifecycleId.hashCode()
        result = 31 * result + waterfallId.hashCode()
        result = 31 * result + test.hashCode()
        result = 31 * result + verbose.hashCode()
        result = 31 * result + waterfall.hashCode()
        // A null property contributes 0: with result r before this line and no winning instance,
        // the new result is 31 * r.
        result = 31 * result + (winningInstance?.hashCode() ?: 0)
        result = 31 * result + customEventProperties.hashCode()
        result = 31 * result + userProperties.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + device.hashCode()
        result = 31 * result + stats.hashCode()
        result = 31 * result + notifyParams.hashCode()
        result = 31 * result + extraInstances.hashCode()
        result = 31 * result + extraInstanceType.hashCode()
        result = 31 * result + waterfallResultType.hashCode()
        // ConsentDTO does not override hashCode, so this adds an identity hash, in step with its
        // identity-based comparison in equals.
        result = 31 * result + consentInformation.hashCode()
        result = 31 * result + lifecycleScope.hashCode()
        result = 31 * result + (lifetimeScope?.hashCode() ?: 0)
        result = 31 * result + nextPhase.hashCode()
        result = 31 * result + (discardedCachedInstances?.hashCode() ?: 0)
        result = 31 * result + (sessionScopeDto?.hashCode() ?: 0)
        result = 31 * result + (cachesState?.hashCode() ?: 0)
        result = 31 * result + (waterfallInfo?.hashCode() ?: 0)
        result = 31 * result + (behavioralStatsReportTimeSeries?.hashCode() ?: 0)
        return result
    }

    // Prints every property, including consent strings, user properties and device data, so the
    // text carries everything the request sends.
    override fun toString(): String {
        return "WaterfallResultRequestDTO(" +
            "sessionId=$sessionId, " +
            "appInfo=$appInfo, " +
            "sdkInfo=$sdkInfo, " +
            "placementId=$placementId, " +
            "lifecycleId=$lifecycleId, " +
            "waterfallId=$waterfallId, " +
            "test=$test, " +
            "verbose=$verbose, " +
            "waterfall=$waterfall, " +
            "winningInstance=$winningInstance, " +
            "customEventProperties=$customEventProperties, " +
            "userProperties=$userProperties, " +
            "type=$type, " +
            "device=$device, " +
            "stats=$stats, " +
            "notifyParams=$notifyParams, " +
            "extraInstances=$extraInstances, " +
            "extraInstanceType=$extraInstanceType, " +
            "waterfallResultType=$waterfallResultType, " +
            "consentInformation=$consentInformation, " +
            "lifecycleScope=$lifecycleScope, " +
            "lifetimeScope=$lifetimeScope, " +
            "nextPhase=$nextPhase, " +
            "discardedCachedInstances=$discardedCachedInstances, " +
            "sessionScopeDto=$sessionScopeDto, " +
            "cachesState=$cachesState, " +
            "waterfallInfo=$waterfallInfo, " +
            "behavioralStatsReportTimeSeries=$behavioralStatsReportTimeSeries" +
            ")"
    }
}
