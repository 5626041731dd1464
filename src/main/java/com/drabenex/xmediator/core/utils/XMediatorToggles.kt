/*
 * Holds the feature flags that gate SDK behaviour as two concurrent string sets: setToggles
 * replaces one wholesale and setInternalToggles replaces the other. A flag counts as on when its
 * name is present in either set. Every query property and method calls hasToggle at read time, so
 * results follow the latest set contents without caching. Names ending in _disabled turn a
 * default-on feature off, the other names turn a default-off feature on, and a few properties also
 * require another flag. extractLoggerCategories reads the union of both sets to build a
 * per-category logging level map from prefixed toggle names.
 */
package com.drabenex.xmediator.core.utils

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level

import java.util.Locale
import java.util.concurrent.ConcurrentSkipListSet

import kotlin.comparisons.compareValues

internal object XMediatorToggles {

    /**
     * Concurrent sorted set, so hasToggle can read it from any thread while another thread
     * rewrites it. Lookups compare whole strings, so names match exactly and case-sensitively.
     */
    private val remoteToggles = ConcurrentSkipListSet<String>()
    /**
     * Changed only through setInternalToggles and consulted exactly like the remote set, so a name
     * here enables a flag even when the remote set lacks it.
     */
    private val internalToggles = ConcurrentSkipListSet<String>()

    /**
     * JvmStatic exposes setToggles as a static method on the object for Java callers.
     */
    @JvmStatic
    fun setToggles(toggles: Set<String>) {
        // Clearing first makes the call a full replacement: names absent from the new set stop
        // counting as remote toggles, and internal toggles are left as they are. Passing an empty
        // set removes every remote toggle.
        remoteToggles.clear()
        remoteToggles.addAll(toggles)
    }

    fun autorefreshNetworkSdkEnabled(network: String?): Boolean {
        // A null network never enables autorefresh, even when the all-networks toggle is set.
        if (network == null) return false
        // Locale.ENGLISH keeps lowercasing independent of the device locale, so a network "AdMob"
        // builds "autorefresh_admob_sdk_enabled" on every device.
        val lowerNetwork = network.lowercase(Locale.ENGLISH)
        // Either the global toggle or the per-network one is enough, and unlike the impression
        // checks there is no per-network opt-out.
        return hasToggle("autorefresh_all_networks_sdk_enabled") || hasToggle("autorefresh_${lowerNetwork}_sdk_enabled")
    }

    internal fun trackNetworkSdkBannerImpressionEnabled(network: String?): Boolean {
        return isNetworkSdkImpressionEnabled(network, "banner")
    }

    internal fun trackNetworkSdkFullscreenImpressionEnabled(network: String?): Boolean {
        return isNetworkSdkImpressionEnabled(network, "fullscreen")
    }

    /**
     * True when the all-networks or the network-specific enable toggle exists and no
     * network-specific disable toggle exists, so the disable toggle wins. Example: with
     * "xmediator_all_networks_sdk_banner_impression_enabled" and
     * "xmediator_foo_sdk_banner_impression_disabled" present, network "Foo" gives false and
     * network "Bar" gives true. A null network gives false.
     */
    private fun isNetworkSdkImpressionEnabled(network: String?, adType: String): Boolean {
        if (network == null) return false
        val lowerNetwork = network.lowercase(Locale.ENGLISH)
        return (hasToggle("xmediator_all_networks_sdk_${adType}_impression_enabled") ||
                hasToggle("xmediator_${lowerNetwork}_sdk_${adType}_impression_enabled")) &&
                !hasToggle("xmediator_${lowerNetwork}_sdk_${adType}_impression_disabled")
    }

    /**
     * Single lookup point for every flag: a name is on when either set holds it, so the two
     * sources merge by union and neither can switch off a name the other holds.
     */
    private fun hasToggle(toggle: String) = toggle in remoteToggles || toggle in internalToggles
    /**
     * Builds a new set combining both sources at the moment of the call, so later setToggles calls
     * do not change a set already returned.
     */
    internal val all get() = remoteToggles + internalToggles

    /**
     * Properties that read a _disabled toggle default to true and flip to false once that toggle
     * is present. Those that read a plain name default to false.
     */
    internal val isAllowBannerReloadingEnabled get() = !hasToggle("xmediator_allow_banner_ads_reloading_disabled")
    internal val isDebuggerSuiteEnabled get() = !hasToggle("xmediator_debugger_suite_disabled")
    internal val isDebuggerSuiteShakeDetectionEnabled get() = !hasToggle("xmediator_debugger_suite_shake_detection_disabled")
    internal val debuggingSuiteDeveloperSettings get() = hasToggle("debugging_suite_developer_settings")
    internal val isDebuggingSuiteToolsEnabled get() = hasToggle("debugging_suite_testing_tools")
    internal val debuggingSuiteHeliumAdapters get() = !hasToggle("debugging_suite_helium_adapters_disabled")
    internal val isLoomitDebuggingSuiteEnabled get() = hasToggle("loomit_debugging_suite")
    internal val isDebuggingSuiteHeliumMetaAdapterEnabled get() = hasToggle("debugging_suite_helium_meta_adapter")
    internal val isDebuggingSuiteEventViewerEnabled get() = !hasToggle("debugging_suite_event_viewer_disabled")
    /**
     * Also requires the debugger suite flag, so adding xmediator_debugger_suite_disabled turns
     * live testing off as well.
     */
    internal val liveTestingEnabled get() = !hasToggle("xmediator_live_testing_disabled") && isDebuggerSuiteEnabled
    internal val initErrorTrackingEnabled get() = !hasToggle("init_error_tracking_disabled")
    internal val isInstanceCachingEnabled get() = !hasToggle("instance_caching_disabled")
    internal val isInstanceCachingX3MOnlyEnabled get() = !hasToggle("instance_caching_x3m_only_disabled")
    /**
     * Depends on isInstanceCachingEnabled, so disabling instance caching also disables this
     * sub-feature.
     */
    internal val isInstanceCachingAlreadyLoadedEnabled get() = !hasToggle("instance_caching_already_loaded_disabled") && isInstanceCachingEnabled
    internal val isInstanceSoftTimeoutEnabled get() = !hasToggle("instance_soft_timeout_disabled")
    internal val isIgnoreReportedEcpmZeroEnabled get() = !hasToggle("ignore_reported_ecpm_zero_disabled")
    internal val isNetworkAutorefreshConfigurationEnabled get() = !hasToggle("network_autorefresh_configuration_disabled")
    internal val viewabilityTransparencyDisabled get() = hasToggle("banner_viewability_transparency_disabled")
    internal val viewabilityTransparencyRestrictiveEnabled get() = hasToggle("banner_viewability_restrictive_transparency")
    internal val viewabilityObstructionDisabled get() = hasToggle("banner_viewability_obstructed_disabled")
    internal val isSettingsPreInitEnabled get() = !hasToggle("settings_pre_init_disabled")
    internal val isCMPConsentStringEnabled get() = !hasToggle("xmediator_consent_strings_disabled")
    internal val bannerImpressionErrorEnabled get() = !hasToggle("banner_impression_error_disabled")
    internal val statsLocalEnabled get() = !hasToggle("xmediator_historic_cpm_load_stats_properties_disabled")
    internal val isPurchasesNotificationEnabled get() = !hasToggle("purchases_notify_to_api_disabled")
    internal val isFastFirstImpressionEnabled: Boolean get() = !hasToggle("xmediator_fast_first_impression_disabled")
    internal val isAppOpenAdEnabled: Boolean get() = hasToggle("appopen_ad")
    internal val isAllowBannerDisableAutorefresh: Boolean get() = hasToggle("xmediator_allow_banner_disable_autorefresh")
    internal val bannerNetworkMissingImpression: Boolean get() = hasToggle("banner_network_missing_impression")
    internal val bannerExponentialBackoffDisabled: Boolean get() = hasToggle("xmediator_banner_exponential_backoff_disabled")
    internal val isMetaViaAdMobDebugEnabled: Boolean get() = hasToggle("xmediator_is_meta_via_admob_debug_enabled")
    internal val isCircuitBreakerEnabled: Boolean get() = !hasToggle("xmediator_is_circuit_breaker_disabled")
    internal val useTopActivity: Boolean get() = hasToggle("context_use_top_activity")
    internal val contextDisableDefaultProvider: Boolean get() = hasToggle("context_disable_default_provider")
    internal val isPurchasesSegmentationEnabled get() = hasToggle("purchases_segmentation")
    internal val isFullscreenScreenshotsReportEnabled get() = hasToggle("fullscreen_screenshots_report")
    internal val isRequestBodyCompressionEnabled get() = !hasToggle("request_body_compression_disabled")
    internal val carrierInfoEnabled get() = !hasToggle("carrier_info_disabled")
    internal val ffiLegacyComparisonEnabled get() = hasToggle("ffi_legacy_comparison_enabled")
    /**
     * A Boolean like its neighbours: true unless close_delay_disabled is present.
     */
    internal val closeDelay get() = !hasToggle("close_delay_disabled")
    internal val fullscreenCheckAdapterIsReady get() = hasToggle("fullscreen_check_adapter_is_ready")
    internal val isSendReportsRetryEnabled get() = !hasToggle("xmediator_send_error_reports_retry_disabled")
    internal val isEmptyBatchFixEnabled get() = !hasToggle("empty_batch_fix_disabled")
    internal val adapterVersionsEnabled get() = !hasToggle("xmediator_adapter_versions_disabled")
    internal val devicePropertiesEnabled get() = !hasToggle("xmediator_device_properties_tracking_disabled")
    internal val isCleanWaterfallCacheEnabled get() = !hasToggle("xmediator_is_clean_waterfall_cache_disabled")
    internal val isCleanSavedIsChildDirectedEnabled get() = hasToggle("xmediator_clean_saved_is_child_directed_enabled")
    internal val isRemoteLoggingDisabled get() = hasToggle("xmediator_remote_logging_disabled")
    internal val initCallbackWaitsForAdapters get() = hasToggle("init_callback_waits_for_adapters")
    internal val excludeUnknownHostExceptionEnabled get() = hasToggle("exclude_unknown_host")
    internal val resetMediationNameMappingsCache get() = hasToggle("reset_mediation_name_mappings_cache")
    internal val trackingErrorEnabled get() = !hasToggle("tracking_error_disabled")
    /**
     * Needs purchase notification itself to be on, so purchases_notify_to_api_disabled turns both
     * off.
     */
    internal val isPurchasesNotifyUnconvertedEnabled get() = !hasToggle("purchases_notify_unconverted_disabled") && isPurchasesNotificationEnabled
    internal val mediationNameMappingsCacheEnabled get() = !hasToggle("mediation_name_mappings_cache_disabled")
    internal val mediationAdapterConfigurationEnabled get() = !hasToggle("mediation_adapter_configuration_disabled")
    /**
     * Another Boolean gate that is on by default. It carries no timeout value.
     */
    internal val adapterInitTimeout get() = !hasToggle("adapter_init_timeout_disabled")
    internal val reportedEcpmOverride get() = !hasToggle("reported_ecpm_override_disabled")
    internal val isSegmentationSessionStatsEnabled get() = !hasToggle("segmentation_session_stats_disabled")
    internal val isConsentInformationEnabled get() = !hasToggle("xmediator_consent_information_disabled")
    internal val isStatsFirstEcpmsEnabled get() = !hasToggle("stats_first_ecpms_disabled")
    internal val bannerRequestCancellingFixEnabled get() = !hasToggle("xmediator_banner_request_cancelling_fix_disabled")
    internal val filterSkippedClientBids get() = !hasToggle("filter_skipped_client_bids_disabled")
    internal val clearTimeControlCallbackOnCancel get() = !hasToggle("clear_timeout_control_callback_disabled")
    internal val fullscreenRelaxedStateMachineEnabled get() = hasToggle("xmediator_fullscreen_relaxed_state_machine_enabled")
    internal val isPopulateExtrasEnabled get() = hasToggle("xmediator_populate_extras_enabled")
    internal val adRepositoryResetRetryOnClose get() = hasToggle("ad_repository_reset_retry_on_close")
    internal val adRepositoryBannerEnabled get() = hasToggle("ad_repository_banner")
    internal val bannerAppBidderSizeEnabled get() = !hasToggle("xmediator_banner_app_bidder_size_disabled")
    internal val sendUserCustomPropertiesToAdapters get() = hasToggle("send_user_custom_properties_to_adapters")
    internal val forceTestDevice get() = hasToggle("xmediator_force_test_device")
    internal val adRepositoryBannerEmptyCache get() = !hasToggle("ad_repository_ban_cache_empty_disabled")
    internal val isApplicationErrorTrackingEnabled get() = !hasToggle("xmediator_is_application_error_tracking_disabled")
    internal val clientSessionResetDisabled get() = hasToggle("client_session_reset_disabled")
    internal val isBannerManualLoadForceAutorefreshEnabled get() = hasToggle("banner_manual_load_force_autorefresh")
    internal val detectStrictModeViolationsEnabled get() = hasToggle("xmediator_detect_strict_mode_violations_enabled")
    internal val hostSwitchingEnabled get() = !hasToggle("host_switching_disabled")
    internal val isLatencyFixDisabled get() = hasToggle("xmediator_latency_fix_disabled")
    internal val requestsCachingEnabled get() = hasToggle("requests_caching")
    internal val sendCacheReport get() = hasToggle("send_cache_report")
    internal val isBannerBlockDescendantsFocusabilityEnabled get() = !hasToggle("xmediator_banner_block_descendants_focusability_disabled")
    internal val isLogMessageDeduplicatorEnabled get() = hasToggle("log_message_deduplicator")
    internal val isLoggerLocalConfigurationHardcodeEnabled get() = hasToggle("logger_local_configuration_hardcode")
    internal val isLoggerRemoteConfigurationHardcodeEnabled get() = hasToggle("logger_remote_configuration_hardcode")
    internal val hasConsentByHasUserConsentEnabled get() = !hasToggle("hasconsent_by_hasuserconsent_disabled")
    internal val gdprAppliesByEconomicAreaEnabled get() = !hasToggle("gdprapplies_by_economicarea_disabled")
    internal val batchNotificationsEnabled get() = !hasToggle("batch_notifications_disabled")

    /**
     * Full replacement of the internal set, mirroring setToggles. The remote set is left as it is.
     */
    internal fun setInternalToggles(toggles: Set<String>) {
        internalToggles.clear()
        internalToggles.addAll(toggles)
    }

    /**
     * Builds a category-to-level map from toggles in either set. The level comes from names with
     * the remote_level_ prefix whose remainder Level.fromStringOrNull accepts, and unparseable
     * ones are skipped. Categories come from remote_category_ names, and they all share that
     * single level.
     */
    internal fun extractLoggerCategories(): Map<Category, Level> {
        // Level of lowest verbosity among the remote level toggles
        val maxLevel = this.all
            .asSequence()
            .filter { it.isRemoteLevelToggle() }
            .map { it.stripRemoteLevelPrefix() }
            .mapNotNull { it.parseLevel() }
            .sortedWith(VerbosityComparator())
            .firstOrNull() ?: Level.NONE

        // When no level toggle parses, or the chosen level equals Level.NONE, the result is an
        // empty map even if category toggles exist.
        if (maxLevel == Level.NONE) {
            return mapOf()
        }

        // Example: "remote_category_network" becomes Category("NETWORK"). If the level toggles
        // parsed to levels of verbosity 2 and 4, the map pairs that category with the verbosity 2
        // level. A category toggle without any level toggle is dropped by the early return above.
        return this.all
            .asSequence()
            .filter { it.isRemoteCategoryToggle() }
            .map { it.stripRemoteCategoryPrefix() }
            .map { it.toCategory() }
            .toList()
            .associateWith { maxLevel }
    }

    /**
     * Uppercases with Locale.ENGLISH so the category name does not depend on the device locale.
     */
    private object CategoryMapper : (String) -> Category {
        override fun invoke(it: String): Category = Category(it.uppercase(Locale.ENGLISH))
    }

    /**
     * Orders levels by ascending verbosity, so firstOrNull in extractLoggerCategories picks the
     * least verbose parsed level.
     */
    private class VerbosityComparator : Comparator<Level> {
        override fun compare(a: Level, b: Level): Int = compareValues(a.verbosity, b.verbosity)
    }

    /**
     * Only an exact prefix match counts, and removePrefix strips it once, leaving the rest for
     * Level or Category parsing.
     */
    private const val REMOTE_LEVEL_PREFIX = "remote_level_"
    private const val REMOTE_CATEGORY_PREFIX = "remote_category_"
    private fun String.isRemoteLevelToggle(): Boolean = this.startsWith(REMOTE_LEVEL_PREFIX)
    private fun String.stripRemoteLevelPrefix(): String = this.removePrefix(REMOTE_LEVEL_PREFIX)
    private fun String.parseLevel(): Level? = Level.fromStringOrNull(this)
    private fun String.isRemoteCategoryToggle(): Boolean = this.startsWith(REMOTE_CATEGORY_PREFIX)
    private fun String.stripRemoteCategoryPrefix(): String = this.removePrefix(REMOTE_CATEGORY_PREFIX)
    private fun String.toCategory(): Category = CategoryMapper(this)
}
