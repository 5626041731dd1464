package com.drabenex.xmediator.core.infrastructure.dto

import com.drabenex.xmediator.core.domain.consent.EconomicArea
import com.drabenex.xmediator.core.domain.initialization.entities.InitResponse
import com.drabenex.xmediator.core.utils.logging.config.LoggersConfiguration
import com.google.gson.annotations.SerializedName
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * There is only the implicit no-argument constructor, so every value arrives by field assignment
 * after construction. The initializers below are what remains when the JSON omits a key.
 */
internal class InitResponseDto {
    @SerializedName("session_id") private lateinit var sessionId: String
    @SerializedName("partners") private lateinit var partners: List<PartnerInitDto>
    /**
     * The default is 0, so a missing timeout reads the same as an explicit zero. Both timeouts
     * reach the domain object unchanged.
     */
    @SerializedName("init_timeout") private var initTimeout: Long = 0
    @SerializedName("auction_timeout") private var auctionTimeout: Long = 0
    @SerializedName("stats") private lateinit var stats: StatsDTO
    @SerializedName("retry_load") private var retryLoadConfiguration: RetryLoadConfigurationDTO? = null
    @SerializedName("toggles") lateinit var toggles: Set<String>
        private set
    @SerializedName("economic_area") private var economicArea: String? = null
    @SerializedName("remote_config") private lateinit var remoteConfig: Map<String, Any>
    @SerializedName("is_test_device") private var isTestDevice: Boolean = false
    @SerializedName("sleep_duration") private var sleepDuration: Long? = null
    @SerializedName("max_session_background_time") private var maxSessionBackgroundTime: Long? = null
    @SerializedName("ab_tests") private var abTests: List<InitGroupDto>? = null
    @SerializedName("ar") private var adRepositoryConfig: AdRepositoryConfigDto? = null
    @SerializedName("mappings") private var mappings: Map<String, NetworkGroupDTO>? = null
    @SerializedName("sbic") private var instanceCachingConfig: InstanceCachingConfigDto? = null
    @SerializedName("events_config") private var eventsConfig: EventsConfigDto? = null
    @SerializedName("loggers") private var loggersConfiguration: LoggersConfigurationDTO? = null
    @SerializedName("ssc") private var segmentationSessionConfiguration: SegmentationStatsDTO? = null
    @SerializedName("scope") private var scope: String? = null

    /**
     * The getter runs on every read, so each access builds a new InitResponse and maps all nested
     * lists and maps again. A null sleepDuration becomes 10000. Null mappings become an empty map,
     * and null loggers become LoggersConfiguration.disabled. Other absent nullable values stay
     * null. A present economic_area string is wrapped in EconomicArea.
     */
    val toDomain: InitResponse
        get() = InitResponse(
            sessionId = sessionId,
            partners = partners.map { it.toDomain() },
            initTimeout = initTimeout,
            auctionTimeout = auctionTimeout,
            stats = stats.toDomain(),
            retryLoadConfiguration = retryLoadConfiguration?.toDomain(),
            economicArea = economicArea?.let { EconomicArea(it) },
            remoteConfig = remoteConfig,
            isTestDevice = isTestDevice,
            pacingSleepDuration = sleepDuration ?: 10000L,
            maxSessionBackgroundTime = maxSessionBackgroundTime?.toDuration(DurationUnit.MILLISECONDS),
            abTests = abTests?.map { it.toDomain() },
            adRepositoryConfig = adRepositoryConfig?.toDomain(),
            mappings = mappings?.mapValues { it.value.toDomain() } ?: emptyMap(),
            instanceCachingConfig = instanceCachingConfig?.toDomain,
            eventsConfig = eventsConfig?.toDomain(),
            loggersConfiguration = loggersConfiguration?.toDomain() ?: LoggersConfiguration.disabled,
            segmentationSessionConfiguration = segmentationSessionConfiguration?.toDomain(),
            scope = scope,
        )

    /**
     * Combines the fields in declaration order with multiplier 31, using 0 for null nullable
     * fields. It must use the same fields as equals, so a new field needs adding to both.
     */
    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + partners.hashCode()
        result = 31 * result + initTimeout.hashCode()
        result = 31 * result + auctionTimeout.hashCode()
        result = 31 * result + stats.hashCode()
        result = 31 * result + (retryLoadConfiguration?.hashCode() ?: 0)
        result = 31 * result + toggles.hashCode()
        result = 31 * result + (economicArea?.hashCode() ?: 0)
        result = 31 * result + remoteConfig.hashCode()
        result = 31 * result + isTestDevice.hashCode()
        result = 31 * result + (sleepDuration?.hashCode() ?: 0)
        result = 31 * result + (maxSessionBackgroundTime?.hashCode() ?: 0)
        result = 31 * result + (abTests?.hashCode() ?: 0)
        result = 31 * result + (adRepositoryConfig?.hashCode() ?: 0)
        result = 31 * result + (mappings?.hashCode() ?: 0)
        result = 31 * result + (instanceCachingConfig?.hashCode() ?: 0)
        result = 31 * result + (eventsConfig?.hashCode() ?: 0)
        result = 31 * result + (loggersConfiguration?.hashCode() ?: 0)
        result = 31 * result + (segmentationSessionConfiguration?.hashCode() ?: 0)
        result = 31 * result + (scope?.hashCode() ?: 0)
        return result
    }

    /**
     * Compares field by field. Lists, sets and maps compare by contents, and nested DTOs by their
     * own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InitResponseDto) return false

        if (sessionId != other.sessionId) return false
        if (partners != other.partners) return false
        if (initTimeout != other.initTimeout) return false
        if (auctionTimeout != other.auctionTimeout) return false
        if (stats != other.stats) return false
        if (retryLoadConfiguration != other.retryLoadConfiguration) return false
        if (toggles != other.toggles) return false
        if (economicArea != other.economicArea) return false
        if (remoteConfig != other.remoteConfig) return false
        if (isTestDevice != other.isTestDevice) return false
        if (sleepDuration != other.sleepDuration) return false
        if (maxSessionBackgroundTime != other.maxSessionBackgroundTime) return false
        if (abTests != other.abTests) return false
        if (adRepositoryConfig != other.adRepositoryConfig) return false
        if (mappings != other.mappings) return false
        if (instanceCachingConfig != other.instanceCachingConfig) return false
        if (eventsConfig != other.eventsConfig) return false
        if (loggersConfiguration != other.loggersConfiguration) return false
        if (segmentationSessionConfiguration != other.segmentationSessionConfiguration) return false
        if (scope != other.scope) return false

        return true
    }

    /**
     * Prints every field through its own toString, so the full remote config and nested DTOs
     * appear. It throws if a lateinit field was never set.
     */
    override fun toString(): String {
        return "InitResponseDTO(sessionId=$sessionId, partners=$partners, initTimeout=$initTimeout, auctionTimeout=$auctionTimeout, stats=$stats, retryLoadConfigurationDTO=$retryLoadConfiguration, toggles=$toggles, economicArea=$economicArea, remoteConfig=$remoteConfig, isTestDevice=$isTestDevice, sleepDuration=$sleepDuration, maxSessionBackgroundTime=$maxSessionBackgroundTime, abTests=$abTests, adRepositoryConfig=$adRepositoryConfig, mappings=$mappings, instanceCachingConfig=$instanceCachingConfig, eventsConfig=$eventsConfig, loggersConfiguration=$loggersConfiguration, segmentationSessionConfiguration=$segmentationSessionConfiguration, scope=$scope)"
    }
}
