/*
 * Models a waterfall request body that Gson maps to JSON, with each field under its key. It
 * carries session, app, SDK and device details, placement id, lifecycle id and type, prebids,
 * consent, user and custom properties, scope statistics, cache state and debugging data. Only
 * placement id and type have getters; the other fields are private and appear only through Gson
 * output and toString. equals and hashCode walk all twenty-two fields in the same order, so two
 * requests match only when every field matches.
 */
package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.infrastructure.dto.notification.SessionScopeDto
import com.google.gson.annotations.SerializedName

/**
 * Silences the long-parameter-list lint for the twenty-two-argument constructor.
 */
@Suppress("LongParameterList")
internal class WaterfallRequest(
    @SerializedName("session_id") private val sessionId: String,
    @SerializedName("app") private val app: AppDto,
    @SerializedName("sdk") private val sdk: SdkDto,
    @SerializedName("placement_id") private val placementId: String,
    @SerializedName("lifecycle_id") private val lifecycleId: String,
    @SerializedName("type") private val type: String,
    @SerializedName("test") private val test: Boolean,
    @SerializedName("verbose") private val verbose: Boolean,
    @SerializedName("stats") private val stats: Map<String, @JvmSuppressWildcards Any>,
    @SerializedName("prebids") private val prebids: List<PrebidDto>,
    @SerializedName("device") private val device: DeviceDto?,
    @SerializedName("app_status") private val appStatus: VisibilityConfigDto?,
    @SerializedName("placement_size") private val placementSize: PlacementSizeDTO?,
    @SerializedName("user_properties") private val userProperties: UserAttributesDto,
    @SerializedName("custom_event_properties") private val customProperties: Map<String, @JvmSuppressWildcards Any>,
    @SerializedName("consent") private val consentInformation: ConsentDTO,
    @SerializedName("lts") private val lifetimeScopeDto: SessionStatsDTO?,
    @SerializedName("lcs") private val lifecycleScopeDto: ShowReportDTO,
    @SerializedName("sns") private val sessionScopeDto: SessionScopeDto?,
    @SerializedName("cache") private val cachesState: CachesStateDTO?,
    @SerializedName("tfs") private val behavioralStatsReportTimeSeries: List<WaterfallStatsDto>?,
    @SerializedName("debugging") private val debugging: DebuggingDTO?
) {
    // Exposes the private placementId unchanged.
    fun getPlacementId(): String = placementId

    // Returns the type string as held under "type", with no validation.
    fun getType(): String = type

    // Starts from the sessionId hash, then applies result = 31 * result + hash for each later
    // field, and null fields add 0. With just two fields hashing to 3 and 5, the result would be
    // 31 * 3 + 5 = 98.
    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + app.hashCode()
        result = 31 * result + sdk.hashCode()
        result = 31 * result + placementId.hashCode()
        result = 31 * result + lifecycleId.hashCode()
        result = 31 * result + type.hashCode()
        // Boolean hashes are 1231 for true and 1237 for false, so flipping test or verbose changes
        // the result.
        result = 31 * result + test.hashCode()
        result = 31 * result + verbose.hashCode()
        // Map and list hashes depend on their contents, so distinct collections with equal entries
        // hash alike.
        result = 31 * result + stats.hashCode()
        result = 31 * result + prebids.hashCode()
        // device and the other nullable fields below add 0 when null, keeping the hash defined for
        // partial requests.
        result = 31 * result + (device?.hashCode() ?: 0)
        result = 31 * result + (appStatus?.hashCode() ?: 0)
        result = 31 * result + (placementSize?.hashCode() ?: 0)
        result = 31 * result + userProperties.hashCode()
        result = 31 * result + customProperties.hashCode()
        result = 31 * result + consentInformation.hashCode()
        result = 31 * result + (lifetimeScopeDto?.hashCode() ?: 0)
        result = 31 * result + lifecycleScopeDto.hashCode()
        result = 31 * result + (sessionScopeDto?.hashCode() ?: 0)
        result = 31 * result + (cachesState?.hashCode() ?: 0)
        result = 31 * result + (behavioralStatsReportTimeSeries?.hashCode() ?: 0)
        result = 31 * result + (debugging?.hashCode() ?: 0)
        return result
    }

    // Checks identity, then type, then each field in hashCode's order, and returns false at the
    // first mismatch. Keeping the two field orders in step keeps equal requests hashing equally.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Kotlin classes are final unless marked open, so this check accepts only WaterfallRequest
        // instances.
        if (other !is WaterfallRequest) {
            return false
        }

        if (sessionId != other.sessionId) {
            return false
        }
        if (app != other.app) {
            return false
        }
        if (sdk != other.sdk) {
            return false
        }
        if (placementId != other.placementId) {
            return false
        }
        if (lifecycleId != other.lifecycleId) {
            return false
        }
        if (type != other.type) {
            return false
        }
        if (test != other.test) {
            return false
        }
        if (verbose != other.verbose) {
            return false
        }
        // Map equality compares entries, so values in stats must implement equals for two requests
        // to match.
        if (stats != other.stats) {
            return false
        }
        if (prebids != other.prebids) {
            return false
        }
        // Two null devices compare equal, so requests with no device can still match.
        if (device != other.device) {
            return false
        }
        if (appStatus != other.appStatus) {
            return false
        }
        if (placementSize != other.placementSize) {
            return false
        }
        if (userProperties != other.userProperties) {
            return false
        }
        if (customProperties != other.customProperties) {
            return false
        }
        if (consentInformation != other.consentInformation) {
            return false
        }
        if (lifetimeScopeDto != other.lifetimeScopeDto) {
            return false
        }
        if (lifecycleScopeDto != other.lifecycleScopeDto) {
            return false
        }
        if (sessionScopeDto != other.sessionScopeDto) {
            return false
        }
        if (cachesState != other.cachesState) {
            return false
        }
        if (behavioralStatsReportTimeSeries != other.behavioralStatsReportTimeSeries) {
            return false
        }
        if (debugging != other.debugging) {
            return false
        }

        return true
    }

    // Renders every field in constructor order, so the string grows with the prebids, stats and
    // time-series lists.
    override fun toString() =
        "WaterfallRequestDTO(sessionId=$sessionId, app=$app, sdk=$sdk, placementId=$placementId, lifecycleId=$lifecycleId, type=$type, test=$test, verbose=$verbose, stats=$stats, prebids=$prebids, device=$device, appStatus=$appStatus, placementSize=$placementSize, userProperties=$userProperties, customProperties=$customProperties, consentInformation=$consentInformation, lifetimeScopeDto=$lifetimeScopeDto, lifecycleScopeDto=$lifecycleScopeDto, sessionScopeDto=$sessionScopeDto, cachesState=$cachesState, behavioralStatsReportTimeSeries=$behavioralStatsReportTimeSeries, debugging=$debugging)"
}
