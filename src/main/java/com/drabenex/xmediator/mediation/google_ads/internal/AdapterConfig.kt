/*
 * Turns a loosely typed parameter map into an immutable adapter configuration. Factory.create
 * reads each key once, takes the application context from the passed context, and leaves the load
 * parameters to InitConfig.InitParamsParser.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.content.Context

internal class AdapterConfig(
    val applicationContext: Context,
    val loadParams: InitConfig,
    val testMode: Boolean,
    val mediationName: String,
    val adInstancePartnerName: String?,
    val blockDescendantsFocusability: Boolean,
    val admobBiddingCacheBanner: Boolean,
    val admobBiddingCacheInterstitial: Boolean,
    val admobBiddingCacheRewarded: Boolean,
    val ecpmLegacyDisabled: Boolean,
    val ecpmRecursive: Boolean,
    val ecpmRecursiveFallback: Boolean,
    ) {

    object Factory {

        @Suppress("CyclomaticComplexMethod")
        fun create(context: Context, params: Map<String, Any?>): AdapterConfig {
            val applicationContext = context.applicationContext
            val loadParams = InitConfig.InitParamsParser.parse(params)
            // Flags are read through toString(), so a Boolean true or the string "true" in any
            // case enables them, while a missing key or any other value gives false.
            val testMode = params["test"]?.toString().toBoolean()
            // A value that is not a String falls back to "XMediator" for the name and to null for
            // the partner name.
            val mediationName = params["mediation_name"] as? String ?: "XMediator"
            val adInstancePartnerName = params["ad_instance_partner_name"] as? String
            val blockDescendantsFocusability = params["block_descendants_focusability"]?.toString().toBoolean()
            val admobBiddingCacheBanner = params["adapter_admob_bidding_cache_ban"]?.toString().toBoolean()
            val admobBiddingCacheInterstitial = params["adapter_admob_bidding_cache_itt"]?.toString().toBoolean()
            val admobBiddingCacheRewarded = params["adapter_admob_bidding_cache_rew"]?.toString().toBoolean()
            // Unlike the other flags, this one defaults to true when the key is absent. When the
            // key is present it is true only for "true" ignoring case, so values such as "false"
            // or "1" disable it.
            val ecpmLegacyDisabled = params["adapter_admob_bidding_ecpm_legacy_disabled"]?.toString()?.toBoolean() ?: true
            val ecpmRecursive = params["adapter_admob_bidding_ecpm_recursive"]?.toString().toBoolean()
            val ecpmRecursiveFallback = params["adapter_admob_bidding_ecpm_recursive_fallback"]?.toString().toBoolean()

            return AdapterConfig(applicationContext,
                                 loadParams,
                                 testMode,
                                 mediationName,
                                 adInstancePartnerName,
                                 blockDescendantsFocusability,
                                 admobBiddingCacheBanner,
                                 admobBiddingCacheInterstitial,
                                 admobBiddingCacheRewarded,
                                 ecpmLegacyDisabled,
                                 ecpmRecursive,
                                 ecpmRecursiveFallback)
        }
    }
}
