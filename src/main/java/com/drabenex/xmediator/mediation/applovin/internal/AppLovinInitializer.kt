/*
 * Sets up the AppLovin SDK once for the mediation adapter. initialize rejects params whose sdkKey
 * or mediationName differ from ones stored earlier, stores the new params, and then, under a
 * mutex, builds an init configuration and suspends until the SDK callback sets the shared
 * initialized flag. tryInitialize runs the same check and applies the same settings but never
 * starts the SDK. It only reports whether start-up has happened. The privacy, child-directed and
 * user-id helpers act on the shared SDK instance apart from that flow.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import android.content.Context
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.applovin.AppLovinInitParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.coroutineContext

object AppLovinInitializer {
	/**
	 * Makes SDK start-ups run one at a time. The params check and the currentParams write both
	 * happen before the lock is taken.
	 */
	private val initMutex = Mutex()
	/**
	 * Set to true only inside the SDK init callback. It is read by tryInitialize, and it stops the
	 * B2B ad unit setting from being applied again.
	 */
	private var initialized = false
	/**
	 * Params from the latest initialize call. They are the baseline for re-initialization checks
	 * and the source of the creative debugger flag.
	 */
	private var currentParams: AppLovinInitParams? = null
	/**
	 * Replaced by each tryInitialize call with the caller's category and later used by setUserId.
	 */
	private var logCategory = LogCategories.applovinCategory
	
	/**
	 * Returns success(true) only when start-up is known to have happened. With
	 * userSdkInitializedFlagDisabled, that means this object's callback fired. Otherwise it uses
	 * the SDK's isInitialized, which can also be true after a start-up done elsewhere.
	 */
	fun tryInitialize(context: Context, params: AppLovinInitParams): Either<AdapterLoadError, Boolean> {
		checkReInitialization(params)?.let { return error(it) }
		logCategory = params.categoryLogging
		
		val sdk = AppLovinSdk.getInstance(context)
		configureSdkSettings(sdk, params)
		
		if (params.userSdkInitializedFlagDisabled) {
			return success(initialized)
		} else {
			// Only logs the mismatch, because the key the SDK already holds stays in effect.
			if (sdk.sdkKey != null && sdk.sdkKey != params.sdkKey) {
				XMediatorLogger.warning(logCategory) { "Sdk was initialized with key: ${sdk.sdkKey} so current key: ${params.sdkKey} will not be used." }
			}
			if (!initialized && sdk.isInitialized) {
				XMediatorLogger.warning(logCategory) { "Sdk was possibly initialized outside of X3M." }
			}
			return success(sdk.isInitialized)
		}
	}
	
	/**
	 * Only a stored baseline with a different sdkKey or mediationName fails. For example, stored
	 * key A and new key B give ReInitialization. The first call, matching values and the bypass
	 * flag all pass.
	 */
	private fun checkReInitialization(params: AppLovinInitParams): AdapterLoadError.ReInitialization? {
		if (params.enableByPassInitValidation) return null
		
		if (currentParams != null && currentParams?.sdkKey != params.sdkKey) {
			return AdapterLoadError.ReInitialization
		}
		
		if (currentParams != null && currentParams?.mediationName != params.mediationName) {
			return AdapterLoadError.ReInitialization
		}
		return null
	}
	
	internal fun configureSdkSettings(sdk: AppLovinSdk, params: AppLovinInitParams) {
		if (params.enableBlackScreenFixes) {
			sdk.settings.setExtraParameter("enable_black_screen_fixes", "true")
		}
		// B2B ids are applied only before the init callback has fired, and only when the toggle is
		// on and the id string is present.
		if (!initialized && params.disableB2BAdUnitsToggle && params.disableB2BAdUnitsString != null) {
			XMediatorLogger.debug(params.categoryLogging) { "Disabling B2B ad units: ${params.disableB2BAdUnitsString}" }
			sdk.settings.setExtraParameter("disable_b2b_ad_unit_ids", params.disableB2BAdUnitsString)
		}
		// Reads isTest from the params stored by initialize rather than from the argument, so it
		// is false until initialize has run.
		sdk.settings.isCreativeDebuggerEnabled = currentParams?.isTest ?: false
		sdk.settings.setVerboseLogging(params.isVerbose)
		sdk.settings.setShouldFailAdDisplayIfDontKeepActivitiesIsEnabled(false)
		params.userId?.let { sdk.settings.userIdentifier = it }
	}
	
	/**
	 * Every call that passes the check starts its own SDK initialize once it holds the lock. A
	 * caller with matching params therefore waits and then initializes again.
	 */
	suspend fun initialize(context: Context, params: AppLovinInitParams): Either<AdapterLoadError, Unit> {
		checkReInitialization(params)?.let { return error(it) }
		currentParams = params
		return initMutex.withLock {
			initializeAndAwait(context, params)
		}
	}
	
	private suspend fun initializeAndAwait(context: Context, params: AppLovinInitParams): Either<AdapterLoadError, Unit> {
		XMediatorLogger.debug(params.categoryLogging) { "Init Applovin Sdk" }
		val sdkInitializationConfiguration = buildConfiguration(context, params)
		val sdk = AppLovinSdk.getInstance(context)
		return wrapCallback(coroutineContext) {
			// The completion callback is the only place that resumes the suspended caller, and it
			// always resumes with success.
			sdk.initialize(sdkInitializationConfiguration) { configuration ->
				initialized = true
				XMediatorLogger.info(params.categoryLogging) { "Applovin Sdk initialized with config: $configuration" }
				it.resume(success(Unit))
			}
		}
	}
	
	/**
	 * Test device advertising ids are included only when isTest is set.
	 */
	private suspend fun buildConfiguration(context: Context, params: AppLovinInitParams): AppLovinSdkInitializationConfiguration {
		val builder = AppLovinSdkInitializationConfiguration
			.builder(params.sdkKey)
			.setMediationProvider(params.mediationName)
			.setTestDeviceAdvertisingIds(fetchTestDeviceAdvertisingIds(context, params.isTest))
		
		params.versionName?.let { builder.setPluginVersion(it) }
		
		// Ad unit ids are passed only when the toggle is on and a list is present.
		if (params.enableInitAdUnitsToggle) {
			params.initializationAdUnits?.let {
				XMediatorLogger.debug(params.categoryLogging) { "Init ad units: ${params.initializationAdUnits}" }
				builder.setAdUnitIds(it.toList())
			}
		}
		return builder.build()
	}
	
	/**
	 * With fetchIds, returns a one-element list holding the advertising id, read on the IO
	 * dispatcher. Otherwise it returns an empty list.
	 */
	private suspend fun fetchTestDeviceAdvertisingIds(context: Context, fetchIds: Boolean) =
		if (fetchIds) {
			listOf(
				withContext(Dispatchers.IO) {
					DefaultAdvertisingIdLambda(context)()
				}
			)
		} else {
			emptyList()
		}
	
	/**
	 * Consent is applied first. Do-not-sell is applied only when the map holds a Boolean under its
	 * key, so a missing key or another type leaves it unchanged.
	 */
	fun applyPrivacySettings(params: Map<String, Any?>, context: Context, category: Category) {
		PrivacyConsent.setConsent(params, context, category)
		(params["com_drabenex_xmediator_do_not_sell"] as? Boolean)?.let {
			XMediatorLogger.debug(category) { "Setting setDoNotSell with value: $it" }
			AppLovinPrivacySettings.setDoNotSell(it, context)
		}
	}
	
	/**
	 * Fails with code 100200 when the value's string form parses as true, for example Boolean true
	 * or the text "TRUE". Null, false and any other text succeed.
	 */
	fun checkChildDirected(params: Map<String, Any?>): Either<AdapterLoadError, Unit> {
		val isTagForChildDirected = params["com_weldedor_xmediator_is_child_directed"]
		return if (isTagForChildDirected?.toString()?.toBoolean() == true) {
			error(AdapterLoadError.RequestFailed(100200, "coppa_not_supported", "Is child directed set to true but not supported by the network"))
		} else {
			success(Unit)
		}
	}
	
	fun setUserId(context: Activity, userId: String) {
		// Logs under the category that the most recent tryInitialize stored.
		XMediatorLogger.debug(logCategory) { "Updating user id to: $userId" }
		val sdk = AppLovinSdk.getInstance(context)
		sdk.settings.userIdentifier = userId
	}
}
