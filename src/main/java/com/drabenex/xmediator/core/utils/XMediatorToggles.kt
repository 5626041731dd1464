package com.drabenex.xmediator.core.utils

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level

import java.util.Locale
import java.util.concurrent.ConcurrentSkipListSet

import kotlin.comparisons.compareValues

internal object XMediatorToggles {

    private val remoteToggles = ConcurrentSkipListSet<String>()
    private val internalToggles = ConcurrentSkipListSet<String>()

    @JvmStatic
    fun setToggles(toggles: Set<String>) {
        remoteToggles.clear()
        remoteToggles.addAll(toggles)
    }

    fun autorefreshNetworkSdkEnabled(network: String?): Boolean {
        if (network == null) return false
        val lowerNetwork = network.lowercase(Locale.ENGLISH)
        return hasToggle("autorefresh_all_networks_sdk_enabled") || hasToggle("autorefresh_${lowerNetwork}_sdk_enabled")
    }

    internal fun trackNetworkSdkBannerImpressionEnabled(network: String?): Boolean {
        return isNetworkSdkImpressionEnabled(network, "banner")
    }

    internal fun trackNetworkSdkFullscreenImpressionEnabled(network: String?): Boolean {
        return isNetworkSdkImpressionEnabled(network, "fullscreen")
    }

    private fun isNetworkSdkImpressionEnabled(network: String?, adType: String): Boolean {
        if (network == null) return false
        val lowerNetwork = network.lowercase(Locale.ENGLISH)
        return (hasToggle("xmediator_all_networks_sdk_${adType}_impression_enabled") ||
                hasToggle("xmediator_${lowerNetwork}_sdk_${adType}_impression_enabled")) &&
                !hasToggle("xmediator_${lowerNetwork}_sdk_${adType}_impression_disabled")
    }

    private fun hasToggle(toggle: String) = toggle in remoteToggles || toggle in internalToggles
    internal fun getAll() = remoteToggles + internalToggles

    internal fun isAllowBannerReloadingEnabled() = !hasToggle("xmediator_allow_banner_ads_reloading_disabled")
    internal fun isDebuggerSuiteEnabled() = !hasToggle("xmediator_debugger_suite_disabled")
    internal fun isDebuggerSuiteShakeDetectionEnabled() = !hasToggle("xmediator_debugger_suite_shake_detection_disabled")
    internal fun getDebuggingSuiteDeveloperSettings() = hasToggle("debugging_suite_developer_settings")
    internal fun isDebuggingSuiteToolsEnabled() = hasToggle("debugging_suite_testing_tools")
    internal fun getDebuggingSuiteHeliumAdapters() = !hasToggle("debugging_suite_helium_adapters_disabled")
    internal fun isLoomitDebuggingSuiteEnabled() = hasToggle("loomit_debugging_suite")
    internal fun isDebuggingSuiteHeliumMetaAdapterEnabled() = hasToggle("debugging_suite_helium_meta_adapter")
    internal fun isDebuggingSuiteEventViewerEnabled() = !hasToggle("debugging_suite_event_viewer_disabled")
    internal fun getLiveTestingEnabled() = !hasToggle("xmediator_live_testing_disabled") && isDebuggerSuiteEnabled()
    internal fun getInitErrorTrackingEnabled() = !hasToggle("init_error_tracking_disabled")
    internal fun isInstanceCachingEnabled() = !hasToggle("instance_caching_disabled")
    internal fun isInstanceCachingX3MOnlyEnabled() = !hasToggle("instance_caching_x3m_only_disabled")
    internal fun isInstanceCachingAlreadyLoadedEnabled() = !hasToggle("instance_caching_already_loaded_disabled") && isInstanceCachingEnabled()
    internal fun isInstanceSoftTimeoutEnabled() = !hasToggle("instance_soft_timeout_disabled")
    internal fun isIgnoreReportedEcpmZeroEnabled() = !hasToggle("ignore_reported_ecpm_zero_disabled")
    internal fun isNetworkAutorefreshConfigurationEnabled() = !hasToggle("network_autorefresh_configuration_disabled")
    internal fun getViewabilityTransparencyDisabled() = hasToggle("banner_viewability_transparency_disabled")
    internal fun getViewabilityTransparencyRestrictiveEnabled() = hasToggle("banner_viewability_restrictive_transparency")
    internal fun getViewabilityObstructionDisabled() = hasToggle("banner_viewability_obstructed_disabled")
    internal fun isSettingsPreInitEnabled() = !hasToggle("settings_pre_init_disabled")
    internal fun isCMPConsentStringEnabled() = !hasToggle("xmediator_consent_strings_disabled")
    internal fun getBannerImpressionErrorEnabled() = !hasToggle("banner_impression_error_disabled")
    internal fun getStatsLocalEnabled() = !hasToggle("xmediator_historic_cpm_load_stats_properties_disabled")
    internal fun isPurchasesNotificationEnabled() = !hasToggle("purchases_notify_to_api_disabled")
    internal fun isFastFirstImpressionEnabled(): Boolean = !hasToggle("xmediator_fast_first_impression_disabled")
    internal fun isAppOpenAdEnabled(): Boolean = hasToggle("appopen_ad")
    internal fun isAllowBannerDisableAutorefresh(): Boolean = hasToggle("xmediator_allow_banner_disable_autorefresh")
    internal fun getBannerNetworkMissingImpression(): Boolean = hasToggle("banner_network_missing_impression")
    internal fun getBannerExponentialBackoffDisabled(): Boolean = hasToggle("xmediator_banner_exponential_backoff_disabled")
    internal fun isMetaViaAdMobDebugEnabled(): Boolean = hasToggle("xmediator_is_meta_via_admob_debug_enabled")
    internal fun isCircuitBreakerEnabled(): Boolean = !hasToggle("xmediator_is_circuit_breaker_disabled")
    internal fun getUseTopActivity(): Boolean = hasToggle("context_use_top_activity")
    internal fun getContextDisableDefaultProvider(): Boolean = hasToggle("context_disable_default_provider")
    internal fun isPurchasesSegmentationEnabled() = hasToggle("purchases_segmentation")
    internal fun isFullscreenScreenshotsReportEnabled() = hasToggle("fullscreen_screenshots_report")
    internal fun isRequestBodyCompressionEnabled() = !hasToggle("request_body_compression_disabled")
    internal fun getCarrierInfoEnabled() = !hasToggle("carrier_info_disabled")
    internal fun getFfiLegacyComparisonEnabled() = hasToggle("ffi_legacy_comparison_enabled")
    internal fun getCloseDelay() = !hasToggle("close_delay_disabled")
    internal fun getFullscreenCheckAdapterIsReady() = hasToggle("fullscreen_check_adapter_is_ready")
    internal fun isSendReportsRetryEnabled() = !hasToggle("xmediator_send_error_reports_retry_disabled")
    internal fun isEmptyBatchFixEnabled() = !hasToggle("empty_batch_fix_disabled")
    internal fun getAdapterVersionsEnabled() = !hasToggle("xmediator_adapter_versions_disabled")
    internal fun getDevicePropertiesEnabled() = !hasToggle("xmediator_device_properties_tracking_disabled")
    internal fun isCleanWaterfallCacheEnabled() = !hasToggle("xmediator_is_clean_waterfall_cache_disabled")
    internal fun isCleanSavedIsChildDirectedEnabled() = hasToggle("xmediator_clean_saved_is_child_directed_enabled")
    internal fun isRemoteLoggingDisabled() = hasToggle("xmediator_remote_logging_disabled")
    internal fun getInitCallbackWaitsForAdapters() = hasToggle("init_callback_waits_for_adapters")
    internal fun getExcludeUnknownHostExceptionEnabled() = hasToggle("exclude_unknown_host")
    internal fun getResetMediationNameMappingsCache() = hasToggle("reset_mediation_name_mappings_cache")
    internal fun getTrackingErrorEnabled() = !hasToggle("tracking_error_disabled")
    internal fun isPurchasesNotifyUnconvertedEnabled() = !hasToggle("purchases_notify_unconverted_disabled") && isPurchasesNotificationEnabled()
    internal fun getMediationNameMappingsCacheEnabled() = !hasToggle("mediation_name_mappings_cache_disabled")
    internal fun getMediationAdapterConfigurationEnabled() = !hasToggle("mediation_adapter_configuration_disabled")
    internal fun getAdapterInitTimeout() = !hasToggle("adapter_init_timeout_disabled")
    internal fun getReportedEcpmOverride() = !hasToggle("reported_ecpm_override_disabled")
    internal fun isSegmentationSessionStatsEnabled() = !hasToggle("segmentation_session_stats_disabled")
    internal fun isConsentInformationEnabled() = !hasToggle("xmediator_consent_information_disabled")
    internal fun isStatsFirstEcpmsEnabled() = !hasToggle("stats_first_ecpms_disabled")
    internal fun getBannerRequestCancellingFixEnabled() = !hasToggle("xmediator_banner_request_cancelling_fix_disabled")
    internal fun getFilterSkippedClientBids() = !hasToggle("filter_skipped_client_bids_disabled")
    internal fun getClearTimeControlCallbackOnCancel() = !hasToggle("clear_timeout_control_callback_disabled")
    internal fun getFullscreenRelaxedStateMachineEnabled() = hasToggle("xmediator_fullscreen_relaxed_state_machine_enabled")
    internal fun isPopulateExtrasEnabled() = hasToggle("xmediator_populate_extras_enabled")
    internal fun getAdRepositoryResetRetryOnClose() = hasToggle("ad_repository_reset_retry_on_close")
    internal fun getAdRepositoryBannerEnabled() = hasToggle("ad_repository_banner")
    internal fun getBannerAppBidderSizeEnabled() = !hasToggle("xmediator_banner_app_bidder_size_disabled")
    internal fun getSendUserCustomPropertiesToAdapters() = hasToggle("send_user_custom_properties_to_adapters")
    internal fun getForceTestDevice() = hasToggle("xmediator_force_test_device")
    internal fun getAdRepositoryBannerEmptyCache() = !hasToggle("ad_repository_ban_cache_empty_disabled")
    internal fun isApplicationErrorTrackingEnabled() = !hasToggle("xmediator_is_application_error_tracking_disabled")
    internal fun getClientSessionResetDisabled() = hasToggle("client_session_reset_disabled")
    internal fun isBannerManualLoadForceAutorefreshEnabled() = hasToggle("banner_manual_load_force_autorefresh")
    internal fun getDetectStrictModeViolationsEnabled() = hasToggle("xmediator_detect_strict_mode_violations_enabled")
    internal fun getHostSwitchingEnabled() = !hasToggle("host_switching_disabled")
    internal fun isLatencyFixDisabled() = hasToggle("xmediator_latency_fix_disabled")
    internal fun getRequestsCachingEnabled() = hasToggle("requests_caching")
    internal fun getSendCacheReport() = hasToggle("send_cache_report")
    internal fun isBannerBlockDescendantsFocusabilityEnabled() = !hasToggle("xmediator_banner_block_descendants_focusability_disabled")
    internal fun isLogMessageDeduplicatorEnabled() = hasToggle("log_message_deduplicator")
    internal fun isLoggerLocalConfigurationHardcodeEnabled() = hasToggle("logger_local_configuration_hardcode")
    internal fun isLoggerRemoteConfigurationHardcodeEnabled() = hasToggle("logger_remote_configuration_hardcode")
    internal fun getHasConsentByHasUserConsentEnabled() = !hasToggle("hasconsent_by_hasuserconsent_disabled")
    internal fun getGdprAppliesByEconomicAreaEnabled() = !hasToggle("gdprapplies_by_economicarea_disabled")
    internal fun getBatchNotificationsEnabled() = !hasToggle("batch_notifications_disabled")

    internal fun setInternalToggles(toggles: Set<String>) {
        internalToggles.clear()
        internalToggles.addAll(toggles)
    }

    internal fun extractLoggerCategories(): Map<Category, Level> {
        // Level of lowest verbosity among the remote level toggles
        val maxLevel = this.getAll()
            .asSequence()
            .filter { it.isRemoteLevelToggle() }
            .map { it.stripRemoteLevelPrefix() }
            .mapNotNull { it.parseLevel() }
            .sortedWith(VerbosityComparator())
            .firstOrNull() ?: Level.NONE

        if (maxLevel == Level.NONE) {
            return mapOf()
        }

        return this.getAll()
            .asSequence()
            .filter { it.isRemoteCategoryToggle() }
            .map { it.stripRemoteCategoryPrefix() }
            .map { it.toCategory() }
            .toList()
            .associateWith { maxLevel }
    }

    private object CategoryMapper : (String) -> Category {
        override fun invoke(it: String): Category = Category(it.uppercase(Locale.ENGLISH))
    }

    private class VerbosityComparator : Comparator<Level> {
        override fun compare(a: Level, b: Level): Int = compareValues(a.verbosity, b.verbosity)
    }

    private const val REMOTE_LEVEL_PREFIX = "remote_level_"
    private const val REMOTE_CATEGORY_PREFIX = "remote_category_"
    private fun String.isRemoteLevelToggle(): Boolean = this.startsWith(REMOTE_LEVEL_PREFIX)
    private fun String.stripRemoteLevelPrefix(): String = this.removePrefix(REMOTE_LEVEL_PREFIX)
    private fun String.parseLevel(): Level? = Level.fromStringOrNull(this)
    private fun String.isRemoteCategoryToggle(): Boolean = this.startsWith(REMOTE_CATEGORY_PREFIX)
    private fun String.stripRemoteCategoryPrefix(): String = this.removePrefix(REMOTE_CATEGORY_PREFIX)
    private fun String.toCategory(): Category = CategoryMapper(this)
}
