/*
 * Holds the debugging suite's shared state and runs its own remote initialization once the SDK has
 * provided what it needs. App details and initialization status are exposed as state flows, so
 * collectors always see the latest value. The SDK reports its result through
 * setInitializationResult, which records the status, any scope and the partners. It also supplies
 * a request through setInitializationRequest. init then sends that request on a background
 * dispatcher, and setUp spreads the response across the mediation, network and A/B test services.
 * An "opened" flag is kept in memory and written to the DataStore, and setDataStore persists a
 * flag that was set before a store existed.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.initialization.entities.InitResponse
import com.drabenex.xmediator.core.domain.initialization.entities.InitializationRequest
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesManager
import com.drabenex.xmediator.core.infrastructure.dto.InitializationRequestDto
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.MediationService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.PackageManagerService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterInformation
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.api.DebuggingSuiteInitApi
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.dto.DebuggingSuiteInitResponseDTO
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.X3MNetworkRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

internal class DebuggingSuiteRepositoryDefault(
	private val networkRepository: NetworkRepository,
	private val x3MNetworkRepository: X3MNetworkRepository,
	private val abTestService: ABTestService,
	private val mediationService: MediationService,
	private val debuggingSuiteInitApi: DebuggingSuiteInitApi,
	private val userPropertiesService: UserPropertiesManager,
	private val coroutineDispatchers: CoroutineDispatchers,
	private val packageManagerService: PackageManagerService
) : DebuggingSuiteRepository {

	/**
	 * Starts as null until setAppDetails is called, and holds only the most recent value.
	 */
	private val mutableAppDetails = MutableStateFlow<AppDetails?>(null)
	override fun getAppDetails(): Flow<AppDetails?> = mutableAppDetails

	/**
	 * A cold flow, so each collection reads the current userId at that moment and emits it once.
	 */
	override fun getUserId(): Flow<String?> = flow {
		emit(userPropertiesService.userProperties.userId)
	}

	/**
	 * Starts at SdkNotInitialized. setInitializationResult moves it to SdkSucceeded or SdkFailed,
	 * and init moves it through Initializing to Succeeded or Failed.
	 */
	private val mutableInitializationStatus =
		MutableStateFlow<InitializationStatus>(InitializationStatus.SdkNotInitialized)
	override fun getInitializationStatus() =
		mutableInitializationStatus as Flow<InitializationStatus>

	/**
	 * Keeps the Loomit scope name unless a successful SDK response carries a non-null scope.
	 */
	private var scope: String = LoomitScopeName
	internal var dataStore: DataStore<Preferences>? = null
	/**
	 * Null means the suite was never marked as opened, which lets setDataStore skip persisting
	 * anything.
	 */
	private var debuggingSuiteOpened: Boolean? = null
	private var initialized: Boolean = false

	private var initializationRequest: InitializationRequest? = null

	/**
	 * Does nothing while no request is set. It also returns early while Initializing or after
	 * Succeeded, so a retry is possible only from the other states, such as Failed.
	 */
	override fun init() {
		log { "Init with request: $initializationRequest and status: ${mutableInitializationStatus.value}" }
		initializationRequest?.let { request ->
			if (mutableInitializationStatus.value == InitializationStatus.Initializing ||
				mutableInitializationStatus.value == InitializationStatus.Succeeded
			) return

			log { "Initializing Debugging suite" }
			// Set before the launch, so a second call made while the request is running returns
			// early.
			mutableInitializationStatus.value = InitializationStatus.Initializing
			CoroutineScope(coroutineDispatchers.background).launch {
				try {
					// Any throwable from the API call or from setUp lands in the catch, and the
					// status becomes Failed. Anything setUp saved before throwing stays saved.
					val status = debuggingSuiteInitApi.find(
						InitializationRequestDto.fromDomain(request)
					)
					setUp(status)
					initialized = true
					mutableInitializationStatus.value = InitializationStatus.Succeeded
					log { "Debugging suite initialized" }
				} catch (e: Throwable) {
					log { "error: ${e.message}" }
					mutableInitializationStatus.value = InitializationStatus.Failed
				}
			}
		}
	}

	/**
	 * Both conditions must hold. With the toggle on, a response scope different from the constant
	 * still makes this false.
	 */
	override fun isLoomitScope(): Boolean {
		return XMediatorToggles.isLoomitDebuggingSuiteEnabled &&
			scope == LoomitScopeName
	}

	override fun setAppDetails(appDetails: AppDetails) {
		log { "Init settings set" }
		mutableAppDetails.value = appDetails
	}

	override fun setDataStore(dataStore: DataStore<Preferences>) {
		this.dataStore = dataStore

		// Persist a flag that was set before the data store was available
		val opened = debuggingSuiteOpened ?: return
		// The closure reads dataStore when it runs, on the IO dispatcher, not when it is created.
		CoroutineScope(Dispatchers.IO).launch(
			block = DebuggingSuiteRepositoryDefaultPersistDebuggingSuiteOpenedClosure(this, opened)
		)
	}

	override fun setDebuggingSuiteOpened() {
		// The flag is set in memory first, so the opened state can still be written later by
		// setDataStore if no store exists yet, because the launched closure then returns without
		// writing.
		debuggingSuiteOpened = true

		CoroutineScope(Dispatchers.IO).launch(
			block = DebuggingSuiteRepositoryDefaultPersistDebuggingSuiteOpenedClosure(this, true)
		)
	}

	override fun setInitializationRequest(initializationRequest: InitializationRequest) {
		this.initializationRequest = initializationRequest
	}

	/**
	 * A failed result changes only the status, and the earlier scope and partners stay as they
	 * were.
	 */
	override fun setInitializationResult(result: Either<InitResult.Error, InitResponse>) {
		if (result is Either.Success) {
			mutableInitializationStatus.value = InitializationStatus.SdkSucceeded
			result.value.scope?.let { scope = it }
			x3MNetworkRepository.save(result.value.partners)
		} else {
			mutableInitializationStatus.value = InitializationStatus.SdkFailed
		}
		log { "Initialization result set" }
	}

	/**
	 * Returns false when no store is set, when the data flow ends without emitting, or when the
	 * key has never been written.
	 */
	override suspend fun wasDebuggingSuiteOpened(): Boolean {
		val store = dataStore ?: return false
		val preferences = store.data.firstOrNull()
		return preferences?.get(debuggingSuiteOpenedKey) ?: false
	}

	/**
	 * Each mediator is saved together with an adapter entry for its own single classname and one
	 * entry for each of its networks. The networks and A/B tests of the converted response are
	 * saved after that.
	 */
	private suspend fun setUp(dto: DebuggingSuiteInitResponseDTO) {
		val initResponse = dto.toDebuggingSuiteInitResponse()
		dto.mediators.forEach {
			val mediator = it.toMediator()
			val mediatorAdapter = AdapterInformation(
				id = it.id,
				classnames = listOf(it.classname)
			)
			val networksAdapters = it.networkClassnames.map { network ->
				AdapterInformation(
					id = network.id,
					classnames = network.adapterClassnames
				)
			}
			mediationService.save(mediator, mediatorAdapter, networksAdapters)
		}
		networkRepository.save(initResponse.networks)
		abTestService.save(initResponse.abTests)
	}

	override fun getUnityPackageManager(context: Context): String? {
		// Looks up a fixed application meta-data key through packageManagerService and returns
		// that service's result unchanged.
		return packageManagerService.getAppInfoMetaDataFrom(
            context,
            "com.weldedor.xmediator.UNITY_PACKAGE_VERSION"
        )
	}

	companion object {
		/**
		 * Used both as the default scope and as the value isLoomitScope compares against.
		 */
		const val LoomitScopeName = "mm"
		/**
		 * wasDebuggingSuiteOpened reads this key.
		 */
		val debuggingSuiteOpenedKey = booleanPreferencesKey("debugging_suite_opened")
	}

	/**
	 * Passes the message as a lambda and logs it under the debuggingSuite category.
	 */
	private fun log(message: () -> String) {
		XMediatorLogger.debug(Category.debuggingSuite, message)
	}
}

/**
 * A single instance, so every access to the extension property below returns the same Category
 * object.
 */
private val debuggingSuiteTag = Category("DEBUGGING-SUITE")

val Category.Companion.debuggingSuite: Category
    get() = debuggingSuiteTag
