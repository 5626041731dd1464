/*
 * Turns the loose key/value map of an AppLovin mediation configuration into a typed
 * AppLovinInitParams, or into AdapterLoadError.InvalidConfiguration when the map is null or lacks
 * a non-blank sdk_key. The parser reads every value with safe casts or by key presence, so wrongly
 * typed values become null or false instead of throwing. Besides building the returned instance,
 * parse writes four process-wide auto-retry flags on the AppLovinInitParams companion. Those flags
 * therefore reflect whichever map was parsed last, not any particular instance.
 */
package com.drabenex.xmediator.mediation.applovin

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.mediation.applovin.internal.applovinCategory

/**
 * Nullable fields are null when their key was missing or not a String. The Boolean toggles come
 * from key presence, except isTest and isVerbose, which read the value.
 */
data class AppLovinInitParams(
    val sdkKey: String,
    val userId: String?,
    val isTest: Boolean,
    val isVerbose: Boolean,
    val mediationName: String,
    val versionName: String?,
    val initializationAdUnits: Set<String>?,
    val categoryLogging: Category,
    val enableBlackScreenFixes: Boolean,
    val enableByPassInitValidation: Boolean,
    val adaptersCanBeDisabled: Boolean,
    val adaptersCanBeNotInitialized: Boolean,
    val adaptersDisabled: Set<String>?,
    val userSdkInitializedFlagDisabled: Boolean,
    val disableB2BAdUnitsToggle: Boolean,
    val enableInitAdUnitsToggle: Boolean,
    val disableB2BAdUnitsString: String?
) {

    companion object {
        @JvmField
        var disableAutoRetriesInterstitial: Boolean = false
        @JvmField
        var disableAutoRetriesRewarded: Boolean = false
        @JvmField
        var disableAutoRetriesBanner: Boolean = false
        @JvmField
        var disableAutoRetriesApo: Boolean = false
    }

    abstract class InitParamsParser {
        companion object {
            /**
             * Has no side effect apart from the four companion flags. Callers get success only
             * with a non-blank sdk_key, and every other key is optional.
             */
            fun parse(
                params: Map<String, Any?>?,
                mediationName: String,
                versionName: String?,
                categoryLogging: Category
            ): Either<AdapterLoadError, AppLovinInitParams> {
                params?.let {
                    val sdkKey = params[SDK_KEY_PARAM] as? String
                    val userId = params[ADAPTER_USER_ID_PARAM] as? String
                    // The value is turned into a string first, so both Boolean true and the String
                    // "TRUE" give true, while any other value, such as "1" or "yes", gives false.
                    val isTest = params[IS_TEST_PARAM]
                        ?.toString()?.toBoolean() ?: false
                    val isVerbose = params[IS_VERBOSE_PARAM]
                        ?.toString()?.toBoolean() ?: false
                    // Only presence counts: a key mapped to false or to null still turns the fix
                    // on.
                    val enableBlackScreenFixes = params.containsKey(ADAPTER_BLACK_SCREEN_FIX_PARAM)
                    // Honoured only when the caller passes Category.applovinCategory; for any
                    // other logging category the bypass key is ignored.
                    val enableByPassInitValidation: Boolean =
                        if (categoryLogging == Category.applovinCategory)
                            params.containsKey(ADAPTER_BY_PASS_INIT_VALIDATION_PARAM)
                        else false

                    val initAdUnitsString = params[INIT_AD_UNITS_PARAM] as? String
                    // A list such as "unitA, unitB,unitA" becomes {"unitA", "unitB"}: entries are
                    // trimmed and duplicates collapse. A non-String value leaves the set null.
                    val initializationAdUnits = initAdUnitsString
                        ?.split(",")
                        ?.map(String::trim)
                        ?.toSet()

                    val adaptersCanBeDisabled = params.containsKey(ADAPTERS_CAN_BE_DISABLED)
                    val adaptersCanBeNotInitialized =
                        params.containsKey(ADAPTERS_CAN_BE_NOT_INITIALIZED)
                    // Either spelling of the key, with or without the adapter_max_ prefix, sets
                    // the flag.
                    val userSdkInitializedFlagDisabled =
                        params.containsKey(USE_SDK_INITIALIZED_FLAG_DISABLED) ||
                            params.containsKey(USE_SDK_INITIALIZED_FLAG_DISABLED_2)

                    // Every "adapter_max_" key, stripped of prefix and "_disabled" suffix, names a disabled adapter
                    val adaptersDisabled: Set<String>? =
                        if (adaptersCanBeDisabled || adaptersCanBeNotInitialized) {
                            params.filterKeys {
                                it.startsWith("adapter_max_")
                            }.mapKeys {
                                it.key
                                    .removePrefix("adapter_max_")
                                    .removeSuffix("_disabled")
                            }.map { it.key }
                                .toSet()
                        } else {
                            null
                        }
                    val disableB2BAdUnitsString = params[DISABLED_B2B_AD_UNITS] as? String
                    val disableB2BAdUnitsToggle = params.containsKey(DISABLED_B2B_AD_UNITS_TOGGLE)
                    // These writes happen before the sdk_key check, so a map that is then rejected
                    // still updates the shared flags.
                    disableAutoRetriesInterstitial = params.containsKey(DISABLE_AUTO_RETRIES_ITT)
                    disableAutoRetriesRewarded = params.containsKey(DISABLE_AUTO_RETRIES_REW)
                    disableAutoRetriesBanner = params.containsKey(DISABLE_AUTO_RETRIES_BAN)
                    disableAutoRetriesApo = params.containsKey(DISABLE_AUTO_RETRIES_APO)
                    val enableInitAdUnitsToggle = params.containsKey(ENABLE_INIT_ADUNITS_TOGGLE)
                    // isNullOrBlank rejects both a missing key and whitespace-only text, which is
                    // what guarantees the !! below finds a non-null value.
                    if (sdkKey.isNullOrBlank().not()) {
                        return success(
                            AppLovinInitParams(
                                sdkKey = sdkKey!!,
                                userId = userId,
                                isTest = isTest,
                                isVerbose = isVerbose,
                                mediationName = mediationName,
                                versionName = versionName,
                                initializationAdUnits = initializationAdUnits,
                                categoryLogging = categoryLogging,
                                enableBlackScreenFixes = enableBlackScreenFixes,
                                enableByPassInitValidation = enableByPassInitValidation,
                                adaptersCanBeDisabled = adaptersCanBeDisabled,
                                adaptersCanBeNotInitialized = adaptersCanBeNotInitialized,
                                adaptersDisabled = adaptersDisabled,
                                userSdkInitializedFlagDisabled = userSdkInitializedFlagDisabled,
                                disableB2BAdUnitsToggle = disableB2BAdUnitsToggle,
                                enableInitAdUnitsToggle = enableInitAdUnitsToggle,
                                disableB2BAdUnitsString = disableB2BAdUnitsString
                            )
                        )
                    }
                }

                // Reached for a null map and for a map whose sdk_key is missing, not a String, or
                // blank.
                return error(AdapterLoadError.InvalidConfiguration)
            }

            /**
             * Keys are matched exactly and case-sensitively against the map.
             */
            private const val INIT_AD_UNITS_PARAM = "init_ad_units"
            private const val SDK_KEY_PARAM = "sdk_key"
            private const val ADAPTER_USER_ID_PARAM = "adapter_user_id"
            private const val IS_TEST_PARAM = "test"
            private const val IS_VERBOSE_PARAM = "verbose"
            private const val ADAPTER_BLACK_SCREEN_FIX_PARAM = "adapter_applovin_fix_black_screen"
            private const val ADAPTER_BY_PASS_INIT_VALIDATION_PARAM =
                "adapter_applovin_bypass_init_validation"
            private const val DISABLED_B2B_AD_UNITS = "disabled_b2b_ad_units"

            private const val ADAPTERS_CAN_BE_DISABLED = "adapter_max_adapters_can_be_disabled"
            private const val ADAPTERS_CAN_BE_NOT_INITIALIZED =
                "adapter_max_adapters_can_not_be_initialized"
            private const val USE_SDK_INITIALIZED_FLAG_DISABLED =
                "use_sdk_initialized_flag_disabled"
            private const val USE_SDK_INITIALIZED_FLAG_DISABLED_2 =
                "adapter_max_use_sdk_initialized_flag_disabled"
            private const val DISABLED_B2B_AD_UNITS_TOGGLE = "adapter_max_disabled_b2b_ad_units"
            private const val DISABLE_AUTO_RETRIES_ITT = "adapter_max_disable_auto_retries_itt"
            private const val DISABLE_AUTO_RETRIES_REW = "adapter_max_disable_auto_retries_rew"
            private const val DISABLE_AUTO_RETRIES_BAN = "adapter_max_disable_auto_retries_ban"
            private const val DISABLE_AUTO_RETRIES_APO = "adapter_max_disable_auto_retries_apo"
            private const val ENABLE_INIT_ADUNITS_TOGGLE = "adapter_max_enable_init_ad_units"
        }
    }
}
